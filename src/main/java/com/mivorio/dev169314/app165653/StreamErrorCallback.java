/*
 * Acts on the media info result after a stream error. An offline or empty result shows an error.
 * An online stream restarts playback unless a stop was requested, in which case an error is shown.
 */
package com.mivorio.dev169314.app165653;

final class StreamErrorCallback implements MediaInfoListener
{
    final AudioService service;
    StreamErrorCallback(AudioService service)
    {
        this.service = service;
    }

    @Override
    public final void onMediaInfo(MediaInfo mediaInfo)
    {
        if (mediaInfo != null && mediaInfo != MediaInfo.empty()) {
            if (!mediaInfo.isOnline()) {
                this.service.showError(this.service.getString(R.string.shoutcast_stream_offline));
            } else if (!this.service.stopRequested) {
                // Restart sequence: post the progress runnable after 100 ms, stop the progress
                // timer, reset the state to Stopped, then begin playback.
                this.service.handler.postDelayed(this.service.progressRunnable, 100);
                this.service.progressTimer.stop();
                this.service.playerState = PlaybackState.Stopped;
                this.service.beginPlayback();
            } else {
                this.service.showError(this.service.getString(R.string.error_accessing_audio_file));
            }
        } else {
            this.service.showError(this.service.getString(R.string.error_accessing_audio_file));
        }
    }
}
