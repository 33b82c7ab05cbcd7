/*
 * Lists the backend's search results for a query and lets each row play the songs from that row
 * onward or start and cancel the song's download. A query comes from the SEARCH or SEND intent
 * that started the activity, or from the search box. The query is fetched on a worker thread and
 * the list is updated on the main thread. Rows keep a per-song state text that the activity
 * updates by calling the event methods below, which set it in the shared adapter. Playback and
 * downloads go to one of two players and two services, depending on whether the activity is a
 * NaturallyAllowWorld.
 */
package com.ixlator.down;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Tab 0: the search results. MainActivity hands it searches, shared text and the player and download
 * events of the songs it lists.
 */
public class SearchFragment extends Fragment {
    /**
     * Because a download callback is given, every row shows a download button. Both callbacks
     * receive a copy of the listed songs and the tapped row's position.
     */
    private final SongAdapter adapter = new SongAdapter((songs, position) -> play(this, songs, position), this::download);
    private TextView emptyText;
    private ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        emptyText = view.findViewById(R.id.empty_text);
        progressBar = view.findViewById(R.id.progress);
        // The list stays empty until a search returns, so the hint text shows at first.
        showEmpty(R.string.search_empty);
        return view;
    }

    /** Plays a tab's songs from that position: the older main screen in its own player (ExoPlayer 2), the current one in PlayerHolder's. */
    static void play(Fragment fragment, List<Song> songs, int position) {
        // The queue is the tail of the list from the tapped row, so with five songs and position 2
        // the player gets songs 2, 3 and 4 and starts at song 2.
        if (fragment.requireActivity() instanceof NaturallyAllowWorld) {
            PlaybackHolder.play(fragment.requireContext(), songs.subList(position, songs.size()));
        } else {
            PlayerHolder.play(fragment.requireContext(), songs.subList(position, songs.size()));
        }
    }

    /** A search or shared text that started the screen is run once the tab is there. */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Intent intent = requireActivity().getIntent();
        // The null check keeps a recreated fragment, for example after rotation, from running the
        // starting search again.
        if (savedInstanceState == null && Intent.ACTION_SEARCH.equals(intent.getAction())) {
            search(intent.getStringExtra(SearchManager.QUERY), requireContext());
        } else if (savedInstanceState == null && Intent.ACTION_SEND.equals(intent.getAction())) {
            handleShare(requireActivity());
        }
    }

    /** The search button: the system's search box, which sends its query back as a SEARCH intent. */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        SearchManager searchManager = (SearchManager) requireContext().getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = new SearchView(requireContext());
        searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().getComponentName()));
        menu.add(R.string.search_hint).setIcon(android.R.drawable.ic_menu_search).setActionView(searchView)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
    }

    /** Asks the backend for the songs matching the query and lists them. */
    void search(String query, Context context) {
        // A null or blank query clears the list without calling the backend.
        if (query == null || query.trim().isEmpty()) {
            adapter.setSongs(new ArrayList<>());
            showEmpty(R.string.search_empty);
            return;
        }
        // The worker thread keeps only the application context, so it does not hold on to the
        // activity.
        Context app = context.getApplicationContext();
        new Thread(() -> {
            List<Song> found = null;
            try {
                // The query is trimmed and URL-encoded as UTF-8, so "a b" is sent as q=a+b.
                JSONArray results = new JSONArray(UrlReader.read(StringResolver.getLocalizedString(app, R.string.backend_base_url)
                        + StringResolver.getLocalizedString(app, R.string.search) + "?q=" + URLEncoder.encode(query.trim(), "UTF-8")));
                // The list is created only after the response parses as a JSON array. A row
                // missing id, title or url throws and ends the loop, leaving the rows before it as
                // the result.
                found = new ArrayList<>();
                for (int i = 0; i < results.length(); i++) {
                    JSONObject song = results.getJSONObject(i);
                    found.add(new Song(song.getString("id"), song.getString("title"), song.getString("url")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<Song> songs = found;
            // Adapter and view changes must run on the main thread, so the result is posted there.
            new Handler(Looper.getMainLooper()).post(() -> {
                adapter.setSongs(songs == null ? new ArrayList<>() : songs);
                // A null result means the request or parse failed before any list existed, so the
                // failure text is chosen. An empty list gets the no-results text, and a non-empty
                // list hides the text in showEmpty.
                showEmpty(songs == null ? R.string.search_failed : R.string.search_none);
            });
        }).start();
    }

    /** Searches the text shared with the app. */
    void handleShare(Activity activity) {
        search(activity.getIntent().getStringExtra(Intent.EXTRA_TEXT), activity);
    }

    /**
     * A row's download button: has the download service fetch the song (command 2, a single download),
     * or cancel it (command 10) while it runs. The older main screen's service is DownloadService, with its own keys.
     */
    private void download(List<Song> songs, int position) {
        Context context = requireContext();
        Song song = songs.get(position);
        // The row's shown state decides the action: a row shown as downloading sends cancel (10),
        // any other state sends download (2).
        boolean running = adapter.getState(song) == R.string.state_downloading;
        boolean older = requireActivity() instanceof NaturallyAllowWorld;
        // The row is marked downloading before the service starts, so its button turns into cancel
        // at once. On cancel, the state is left for the service's cancel event to change.
        if (!running) {
            adapter.setState(song, R.string.state_downloading);
        }
        // The extra keys differ between the two services, so the same flag picks both the service
        // class and its key strings.
        ContextCompat.startForegroundService(context, new Intent(context, older ? DownloadService.class : EnforcerFreestyleFloorsRussiaReferences.class)
                .putExtra(StringResolver.getLocalizedString(context, older ? R.string.mkk0 : R.string.AliosHallFederationCertain), running ? 10 : 2)
                .putExtra(StringResolver.getLocalizedString(context, older ? R.string.mmh3 : R.string.OutdoorsNorthPetter), song));
    }

    /** Shows the text while the list is empty. */
    private void showEmpty(int text) {
        if (emptyText != null) {
            emptyText.setText(text);
            // The given text is set even when it stays hidden, and it shows only while the adapter
            // has no rows.
            emptyText.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    void stopPlayback() {
        // When nothing is playing, current() is null and setState leaves every row as it was.
        adapter.setState(PlayerHolder.current(), R.string.state_stopped);
    }

    void setKeepScreenFlags(boolean isOn, boolean isPaused) {
        Activity activity = getActivity();
        if (activity != null) {
            // The screen is kept on only while isOn is true and isPaused is false.
            activity.findViewById(android.R.id.content).setKeepScreenOn(isOn && !isPaused);
        }
    }

    /** Shows a running download's progress; the bar goes once it is whole or the download ends. */
    void onProgress(int total, int progress) {
        if (progressBar != null) {
            // With total 100 and progress 40 the bar shows at 40. At progress 100, or with (0, 0)
            // as the error and cancel handlers pass, 0 < 0 is false and the bar is hidden.
            progressBar.setMax(total);
            progressBar.setProgress(progress);
            progressBar.setVisibility(progress < total ? View.VISIBLE : View.GONE);
        }
    }

    void onProgressAlt(int total, int progress) {
    }

    void onClear(Song song) {
        // State 0 removes the row's state text.
        adapter.setState(song, 0);
    }

    void onPosition(Song song) {
    }

    void onStateChanged(Song song) {
    }

    void onBuffering(Song song) {
        adapter.setState(song, R.string.state_buffering);
    }

    void onError(Song song) {
        onProgress(0, 0);
        adapter.setState(song, R.string.state_failed);
    }

    void onRetry(Song song) {
        adapter.setState(song, R.string.state_retrying);
    }

    void onComplete(Song song) {
        adapter.setState(song, R.string.state_finished);
    }

    void onCancel(Song song) {
        onProgress(0, 0);
        adapter.setState(song, R.string.state_cancelled);
    }

    void onPaused(Song song) {
        adapter.setState(song, R.string.state_paused);
    }

    void onResumed(Song song) {
        adapter.setState(song, R.string.state_playing);
    }

    void onStopped(Song song) {
        adapter.setState(song, R.string.state_stopped);
    }

    void onTrackChange(Song song) {
    }

    void onTrackChangeAlt(Song song) {
    }

    void onDownloadReady(Song song) {
        adapter.setState(song, R.string.state_downloaded);
    }

    // The same events under the older main screen's names (NaturallyAllowWorld), by their codes.

    /** The older screen pauses its own player only: this pauses the current one too. */
    void pausePlayback() {
        if (PlayerHolder.player != null) {
            // Clearing play-when-ready pauses the shared player. Its listener then broadcasts that
            // playback stopped, and the current row is marked stopped below.
            PlayerHolder.player.setPlayWhenReady(false);
        }
        stopPlayback();
    }

    void handleSharedIntent(Activity activity) {
        handleShare(activity);
    }

    void refreshItem(Song song) {
        onDownloadReady(song);
    }

    void onItemStarted(Song song) {
        onError(song);
    }

    void onItemFinished(Song song) {
        onResumed(song);
    }

    void onItemProgress(int total, int progress) {
        onProgress(total, progress);
    }

    void onItemConverting(int total, int progress) {
        onProgressAlt(total, progress);
    }

    void onItemFailed(Song song) {
        onBuffering(song);
    }

    void onItemCancelled(Song song) {
        onPaused(song);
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

    void onItemConverted(Song song) {
        onRetry(song);
    }

    void onItemConversionFailed(Song song) {
        onStopped(song);
    }

    void onItemUpdated(Song song) {
        onClear(song);
    }

    void onItemRenamed(Song song) {
        onTrackChange(song);
    }

    void onItemMoved(Song song) {
        onTrackChangeAlt(song);
    }
}
