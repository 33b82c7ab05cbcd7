package com.ixlator.down;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Tab 0: the search results. MainActivity hands it searches, shared text and the player and download
 * events of the songs it lists.
 */
public class SearchFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        ((TextView) view.findViewById(R.id.empty_text)).setText(R.string.search_empty);
        return view;
    }

    void search(String query, Context context) {
    }

    void handleShare(Activity activity) {
    }

    void stopPlayback() {
    }

    void setKeepScreenFlags(boolean isOn, boolean isPaused) {
    }

    void onProgress(int total, int progress) {
    }

    void onProgressAlt(int total, int progress) {
    }

    void onClear(Song song) {
    }

    void onPosition(Song song) {
    }

    void onStateChanged(Song song) {
    }

    void onBuffering(Song song) {
    }

    void onError(Song song) {
    }

    void onRetry(Song song) {
    }

    void onComplete(Song song) {
    }

    void onCancel(Song song) {
    }

    void onPaused(Song song) {
    }

    void onResumed(Song song) {
    }

    void onStopped(Song song) {
    }

    void onTrackChange(Song song) {
    }

    void onTrackChangeAlt(Song song) {
    }

    void onDownloadReady(Song song) {
    }
}
