/*
 * Lists the files in the app's download folder as songs. It hides those whose title is marked
 * unfinished and reflects download and playback events in one shared progress bar and in per-row
 * state labels. MainActivity calls the event methods as events arrive. Completion, cancellation
 * and failure update the unfinished set and relist the folder, while the other events only relabel
 * the matching row. A title stays hidden until onComplete removes it from the set, which lasts as
 * long as this fragment instance. Tapping a row hands the listed songs and its position to
 * SearchFragment.play.
 */
package com.ixlator.down;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tab 1: the downloaded songs. MainActivity hands it the player and download events of the songs
 * it lists.
 */
public class LibraryFragment extends Fragment {
    /**
     * Created with the fragment rather than in onCreateView, so the adapter and its row states
     * survive the view being recreated.
     */
    private final SongAdapter adapter = new SongAdapter((songs, position) -> SearchFragment.play(this, songs, position));
    private TextView emptyText;
    private ProgressBar progressBar;
    /** The titles of the downloads that have not finished, cancelled and failed ones too: their files are not listed. */
    private final Set<String> unfinished = new HashSet<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        emptyText = view.findViewById(R.id.empty_text);
        emptyText.setText(R.string.library_empty);
        progressBar = view.findViewById(R.id.progress);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /** Lists the songs in the download folder, by name; a song's title is its file name without the extension. */
    void refresh() {
        Context context = getContext();
        // Without a context, as when the fragment is detached, files stays null and the list is
        // emptied rather than failing.
        File[] files = context == null ? null : App.getDownloadFolder(context).listFiles(File::isFile);
        List<Song> songs = new ArrayList<>();
        if (files != null) {
            // Sorts by File's natural order, the path; since all files share the folder, this
            // orders them by name, for example "a.mp3" before "b.mp3".
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName();
                // Only the last dot ends the title: "my.song.mp3" gives "my.song", and a name
                // without a dot is its own title.
                String title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
                // A file whose download was seen in progress, cancelled or failed stays hidden
                // even though its partial file is in the folder.
                if (!unfinished.contains(title)) {
                    songs.add(new Song(name, title, android.net.Uri.fromFile(file).toString()));
                }
            }
        }
        adapter.setSongs(songs);
        // emptyText is null until onCreateView runs, so an earlier refresh only updates the
        // adapter.
        if (emptyText != null) {
            emptyText.setVisibility(songs.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /** How many songs the download folder holds. */
    int getEntryCount() {
        Context context = getContext();
        // Counts every file, unfinished ones too, so the result can exceed the number of rows
        // refresh shows.
        File[] files = context == null ? null : App.getDownloadFolder(context).listFiles(File::isFile);
        return files == null ? 0 : files.length;
    }

    /** Shows a running download's progress; the bar goes once it is whole or the download ends. */
    void onProgress(String title, String url, int total, int progress, String extra, Context context) {
        // A null title, as onCancel and onError pass, only updates the bar.
        if (title != null) {
            unfinished.add(title);
        }
        if (progressBar != null) {
            progressBar.setMax(total);
            progressBar.setProgress(progress);
            // The bar hides once progress reaches total; with 0 and 0, as onCancel and onError
            // send, it hides at once.
            progressBar.setVisibility(progress < total ? View.VISIBLE : View.GONE);
        }
    }

    void onProgressAlt(String title, String url, int total, int progress, String extra, Context context) {
    }

    void onClear(Song song) {
        adapter.setState(song, 0);
    }

    void onPosition(Song song) {
    }

    void onStateChanged(Song song) {
    }

    void onComplete(Song song) {
        unfinished.remove(song.title);
        adapter.setState(song, R.string.state_finished);
        // The title has just left the unfinished set, so this relisting brings the finished file
        // into view.
        refresh();
    }

    void onCancel(Song song) {
        // Keeping the title in the set keeps the cancelled partial file out of the list after the
        // refresh below.
        unfinished.add(song.title);
        onProgress(null, null, 0, 0, null, null);
        adapter.setState(song, R.string.state_cancelled);
        refresh();
    }

    void onBuffering(Song song, Context context) {
        adapter.setState(song, R.string.state_buffering);
    }

    void onError(Song song, Context context) {
        unfinished.add(song.title);
        onProgress(null, null, 0, 0, null, context);
        adapter.setState(song, R.string.state_failed);
        refresh();
    }

    void onRetry(Song song, Context context) {
        adapter.setState(song, R.string.state_retrying);
    }

    void onPaused(Song song, Context context) {
        adapter.setState(song, R.string.state_paused);
    }

    void onResumed(Song song, Context context) {
        adapter.setState(song, R.string.state_playing);
    }

    void onStopped(Song song, Context context) {
        adapter.setState(song, R.string.state_stopped);
    }

    void onTrackChange(Song song, boolean flag, String mediaURI) {
    }

    void onTrackChangeAlt(Song song, boolean flag, String mediaURI) {
    }

    // The same events under the older main screen's names (NaturallyAllowWorld), by their codes.

    void refresh(boolean all) {
        refresh();
    }

    void onItemStarted(Song song, Context context) {
        onError(song, context);
    }

    void onItemFinished(Song song, Context context) {
        onResumed(song, context);
    }

    void onItemProgress(String title, String url, int total, int progress, String extra, Context context) {
        onProgress(title, url, total, progress, extra, context);
    }

    void onItemConverting(String title, String url, int total, int progress, String extra, Context context) {
        onProgressAlt(title, url, total, progress, extra, context);
    }

    void onItemFailed(Song song, Context context) {
        onBuffering(song, context);
    }

    void onItemCancelled(Song song, Context context) {
        onPaused(song, context);
    }

    void onItemQueued(Song song) {
        onStateChanged(song);
    }

    void onItemPaused(Song song) {
        onCancel(song);
    }

    void onItemResumed(Song song) {
        onPosition(song);
    }

    void onItemRemoved(Song song) {
        onComplete(song);
    }

    void onItemConverted(Song song, Context context) {
        onRetry(song, context);
    }

    void onItemConversionFailed(Song song, Context context) {
        onStopped(song, context);
    }

    void onItemAdded(Song song) {
        onClear(song);
    }

    void onItemRenamed(Song song, boolean flag, String mediaURI) {
        onTrackChange(song, flag, mediaURI);
    }

    void onItemMoved(Song song, boolean flag, String mediaURI) {
        onTrackChangeAlt(song, flag, mediaURI);
    }
}
