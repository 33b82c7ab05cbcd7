package com.ixlator.down;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.File;

/**
 * Tab 1: the downloaded songs. MainActivity hands it the player and download events of the songs
 * it lists.
 */
public class LibraryFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        ((TextView) view.findViewById(R.id.empty_text)).setText(R.string.library_empty);
        return view;
    }

    /** How many songs the download folder holds. */
    int getEntryCount() {
        Context context = getContext();
        File[] files = context == null ? null : App.getDownloadFolder(context).listFiles(File::isFile);
        return files == null ? 0 : files.length;
    }

    void onProgress(String title, String url, int total, int progress, String extra, Context context) {
    }

    void onProgressAlt(String title, String url, int total, int progress, String extra, Context context) {
    }

    void onClear(Song song) {
    }

    void onPosition(Song song) {
    }

    void onStateChanged(Song song) {
    }

    void onComplete(Song song) {
    }

    void onCancel(Song song) {
    }

    void onBuffering(Song song, Context context) {
    }

    void onError(Song song, Context context) {
    }

    void onRetry(Song song, Context context) {
    }

    void onPaused(Song song, Context context) {
    }

    void onResumed(Song song, Context context) {
    }

    void onStopped(Song song, Context context) {
    }

    void onTrackChange(Song song, boolean flag, String mediaURI) {
    }

    void onTrackChangeAlt(Song song, boolean flag, String mediaURI) {
    }
}
