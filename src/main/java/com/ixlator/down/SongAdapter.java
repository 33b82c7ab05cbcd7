package com.ixlator.down;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of a tab's songs: the title, under it what the player or a download does with the song, and
 * where the tab downloads, the button that starts the song's download or cancels the running one.
 */
class SongAdapter extends RecyclerView.Adapter<SongAdapter.Row> {
    /** Plays (or downloads) the song at a position of the list. */
    interface OnSongClick {
        void onClick(List<Song> songs, int position);
    }

    final List<Song> songs = new ArrayList<>();
    private final Map<String, Integer> states = new HashMap<>();
    private final OnSongClick onClick;
    private final OnSongClick onDownload;

    SongAdapter(OnSongClick onClick) {
        this(onClick, null);
    }

    /** With onDownload, each row has a download button. */
    SongAdapter(OnSongClick onClick, OnSongClick onDownload) {
        this.onClick = onClick;
        this.onDownload = onDownload;
    }

    void setSongs(List<Song> list) {
        songs.clear();
        songs.addAll(list);
        notifyDataSetChanged();
    }

    /** Shows the state (a string resource) under the row of that song, 0 clears it; a song not listed is left alone. */
    void setState(Song song, int state) {
        for (int i = 0; song != null && i < songs.size(); i++) {
            if (songs.get(i).id.equals(song.id)) {
                states.put(song.id, state);
                notifyItemChanged(i);
            }
        }
    }

    /** The state shown under the song's row, 0 for none. */
    int getState(Song song) {
        return states.getOrDefault(song.id, 0);
    }

    @NonNull
    @Override
    public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.song_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Row row, int position) {
        Song song = songs.get(position);
        row.title.setText(song.title);
        int state = states.getOrDefault(song.id, 0);
        row.state.setText(state == 0 ? "" : row.itemView.getContext().getString(state));
        row.state.setVisibility(state == 0 ? View.GONE : View.VISIBLE);
        row.itemView.setOnClickListener(v -> onClick.onClick(new ArrayList<>(songs), row.getBindingAdapterPosition()));
        boolean downloading = state == R.string.state_downloading;
        row.download.setVisibility(onDownload == null ? View.GONE : View.VISIBLE);
        row.download.setImageResource(downloading ? android.R.drawable.ic_menu_close_clear_cancel : android.R.drawable.stat_sys_download);
        row.download.setContentDescription(row.itemView.getContext().getString(downloading ? R.string.cancel_download : R.string.download));
        row.download.setOnClickListener(v -> onDownload.onClick(new ArrayList<>(songs), row.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    static class Row extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView state;
        final ImageButton download;

        Row(View view) {
            super(view);
            title = view.findViewById(android.R.id.text1);
            state = view.findViewById(android.R.id.text2);
            download = view.findViewById(R.id.download);
        }
    }
}
