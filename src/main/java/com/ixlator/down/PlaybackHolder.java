package com.ixlator.down;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Tracks;

import java.util.ArrayList;
import java.util.List;

/**
 * The older main screen's player (ExoPlayer 2), with its queue; its search tab plays songs in it and
 * NaturallyAllowWorld shows and pauses it. It tells the screen what it does as PlayerHolder does.
 */
public class PlaybackHolder {
    static SimpleExoPlayer player;
    /** Whether it plays a video (the large player), not a song (the mini player). */
    static boolean videoMode;
    static ArrayList<Song> queue;

    /** Plays the songs from the first, in the mini player, and shows its title. */
    static void play(Context context, List<Song> songs) {
        Context app = context.getApplicationContext();
        if (player == null) {
            player = new SimpleExoPlayer.Builder(app).build();
            player.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    if (state == Player.STATE_BUFFERING || state == Player.STATE_ENDED) {
                        PlayerHolder.send(app, current(), state == Player.STATE_BUFFERING ? 5 : 10);
                    }
                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    if (player.getPlaybackState() != Player.STATE_ENDED) {
                        PlayerHolder.send(app, current(), isPlaying ? 2 : 6);
                    }
                    PlayerHolder.sendPlaying(app, isPlaying);
                }

                @Override
                public void onMediaItemTransition(MediaItem item, int reason) {
                    Song song = current();
                    if (song != null) {
                        PlayerHolder.sendTitle(app, song.title);
                    }
                }

                @Override
                public void onTracksChanged(@NonNull Tracks tracks) {
                    boolean video = tracks.containsType(C.TRACK_TYPE_VIDEO);
                    if (video != videoMode) {
                        videoMode = video;
                        PlayerHolder.sendShow(app, video);
                    }
                }

                @Override
                public void onPlayerError(@NonNull PlaybackException error) {
                    PlayerHolder.send(app, current(), 1);
                }
            });
        }
        queue = new ArrayList<>(songs);
        videoMode = false;
        List<MediaItem> items = new ArrayList<>();
        for (Song song : songs) {
            items.add(new MediaItem.Builder().setMediaId(song.id).setUri(song.url).build());
        }
        player.setMediaItems(items);
        player.prepare();
        player.setPlayWhenReady(true);
        App.setPlaybackActive(context, true);
        PlayerHolder.sendTitle(app, songs.get(0).title);
        PlayerHolder.sendShow(app, false);
    }

    /** The song the player is at, or null. */
    private static Song current() {
        int index = player == null || queue == null ? -1 : player.getCurrentMediaItemIndex();
        return index >= 0 && index < queue.size() ? queue.get(index) : null;
    }
}
