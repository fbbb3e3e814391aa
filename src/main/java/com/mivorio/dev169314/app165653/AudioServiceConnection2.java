/*
 * Connects the activity to the bound audio service. On connect it stores the service, refreshes
 * the now-playing display and starts the time blink if this playlist is paused, then reconciles
 * playlists. A non-empty service playlist that differs from the local one replaces it in the
 * activity and in the list adapter; otherwise the activity's playlist is pushed to the service.
 * Either way, preparePlaylist and then setPlaylistSize follow the playlist change.
 */
package com.mivorio.dev169314.app165653;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection2 implements ServiceConnection
{
    final Radio5618 activity;
    
    AudioServiceConnection2(final Radio5618 activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onServiceConnected(final ComponentName componentName, final IBinder binder) {
        // The binder must be an AudioCacheBinder, or this cast throws ClassCastException.
        this.activity.audioService = (AudioService)((AudioCacheBinder)binder).getService();
        this.activity.serviceBound = true;
        this.activity.updateNowPlayingUi();
        // The blink marks a paused track of this playlist; a stopped or playing service gets no
        // blink here.
        if (this.activity.audioService != null && this.activity.isPlayingThisPlaylist() && this.activity.audioService.getState() == PlaybackState.Paused) {
            this.activity.startTimeBlink();
        }
        if (this.activity.playlist != null && this.activity.audioService != null) {
            final Playlist servicePlaylist = this.activity.audioService.getPlaylist();
            if (servicePlaylist != null && servicePlaylist.size() != 0) {
                // Adopt the service's playlist when it differs from the local one
                if (this.activity.playlist.differsFrom(servicePlaylist)) {
                    this.activity.playlist = servicePlaylist;
                    this.activity.audioService.preparePlaylist();
                    this.activity.audioService.setPlaylistSize(this.activity.playlist.size());
                    final PlaylistAdapter playlistAdapter = (PlaylistAdapter)this.activity.getListAdapter();
                    if (playlistAdapter != null) {
                        playlistAdapter.setPlaylist(servicePlaylist);
                    }
                }
            }
            else {
                // Reached when the service has no playlist or an empty one, so the local list
                // seeds it.
                this.activity.audioService.setPlaylist(this.activity.playlist);
                this.activity.audioService.preparePlaylist();
                this.activity.audioService.setPlaylistSize(this.activity.playlist.size());
            }
        }
    }
    
    @Override
    public final void onServiceDisconnected(final ComponentName componentName) {
        // Only the flag is cleared; the audioService reference stays set.
        this.activity.serviceBound = false;
    }
}
