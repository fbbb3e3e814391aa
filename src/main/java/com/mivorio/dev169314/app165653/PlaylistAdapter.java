/*
 * Feeds a Playlist to a ListView, one row per entry, reusing recycled rows and showing a marker on
 * the current entry. setPlaylist swaps the source and tells the list to redraw; a null playlist
 * shows no rows.
 */
package com.mivorio.dev169314.app165653;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The station list: a row a playlist entry with its title and description, the current one
 * marked.
 */
final class PlaylistAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private Playlist playlist;

    PlaylistAdapter(Context context, Playlist playlist) {
        inflater = LayoutInflater.from(context);
        this.playlist = playlist;
    }

    void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return playlist == null ? 0 : playlist.size();
    }

    @Override
    public AudioItem getItem(int position) {
        return playlist == null ? null : playlist.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids follow list order and change when the playlist is
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled in place instead of being inflated again.
        View row = convertView != null ? convertView
                : inflater.inflate(R.layout.radio_station_row, parent, false);
        AudioItem item = getItem(position);
        ((TextView) row.findViewById(R.id.station_title)).setText(item.getTitle());
        ((TextView) row.findViewById(R.id.station_description)).setText(item.getDescription());
        // INVISIBLE rather than GONE keeps the marker's space, so every row's text lines up.
        row.findViewById(R.id.station_marker).setVisibility(
                playlist.isCurrent(position) ? View.VISIBLE : View.INVISIBLE);
        return row;
    }
}
