package com.ixlator.down;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.ExoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The one player of the app, shared by the screens, with its queue of songs. It tells MainActivity
 * (and through it both tabs) what the player does, on the broadcast MainActivity relays.
 */
public class PlayerHolder {
    static Player player;
    /** Whether the large player (not the mini one) shows it. */
    static boolean largeScreen;
    static List<Song> queue;

    /** Plays the songs from the first, in the mini player, and shows its title. */
    static void play(Context context, List<Song> songs) {
        Context app = context.getApplicationContext();
        if (player == null) {
            player = new ExoPlayer.Builder(app).build();
            Player played = player;
            player.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    if (state == Player.STATE_BUFFERING) {
                        send(app, played, 5);
                    } else if (state == Player.STATE_ENDED) {
                        send(app, played, 10);
                    }
                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    if (played.getPlaybackState() != Player.STATE_ENDED) {
                        send(app, played, isPlaying ? 2 : 6);
                    }
                    sendPlaying(app, isPlaying);
                }

                @Override
                public void onMediaItemTransition(MediaItem item, int reason) {
                    Song song = played == player ? current() : null;
                    if (song != null) {
                        sendTitle(app, song.title);
                    }
                }

                /** A song with a video track shows in the large player, one without in the mini player. */
                @Override
                public void onTracksChanged(@NonNull Tracks tracks) {
                    boolean video = tracks.containsType(C.TRACK_TYPE_VIDEO);
                    if (played == player && video != largeScreen) {
                        largeScreen = video;
                        sendShow(app, video);
                    }
                }

                @Override
                public void onPlayerError(@NonNull PlaybackException error) {
                    send(app, played, 1);
                }
            });
        }
        queue = new ArrayList<>(songs);
        largeScreen = false;
        List<MediaItem> items = new ArrayList<>();
        for (Song song : songs) {
            items.add(new MediaItem.Builder().setMediaId(song.id).setUri(song.url).build());
        }
        player.setMediaItems(items);
        player.prepare();
        player.setPlayWhenReady(true);
        App.setPlaybackActive(context, true);
        sendTitle(app, songs.get(0).title);
        sendShow(app, false);
    }

    /** Shows the player: the large one when {@code largeScreen}, else the mini one. */
    static void sendShow(Context app, boolean largeScreen) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(broadcast(app)
                .putExtra(StringResolver.getLocalizedString(app, R.string.AliosHallFederationCertain), 102)
                .putExtra(StringResolver.getLocalizedString(app, R.string.TreeEdwardEds), true)
                .putExtra(StringResolver.getLocalizedString(app, R.string.AbilitycitationFormWheeled), largeScreen));
    }

    /** The song the player is at, or null. */
    static Song current() {
        int index = player == null || queue == null ? -1 : player.getCurrentMediaItemIndex();
        return index >= 0 && index < queue.size() ? queue.get(index) : null;
    }

    private static void send(Context app, Player played, int state) {
        send(app, played == player ? current() : null, state);
    }

    /** Tells the tabs the state of the song played (none when it is null). */
    static void send(Context app, Song song, int state) {
        if (song != null) {
            LocalBroadcastManager.getInstance(app).sendBroadcast(broadcast(app)
                    .putExtra(StringResolver.getLocalizedString(app, R.string.AliosHallFederationCertain), state)
                    .putExtra(StringResolver.getLocalizedString(app, R.string.OutdoorsNorthPetter), song));
        }
    }

    /** Keeps the screen on while the player plays. */
    static void sendPlaying(Context app, boolean isPlaying) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(broadcast(app)
                .putExtra(StringResolver.getLocalizedString(app, R.string.AliosHallFederationCertain), 100)
                .putExtra(StringResolver.getLocalizedString(app, R.string.TreeEdwardEds), isPlaying));
    }

    static void sendTitle(Context app, String title) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(broadcast(app)
                .putExtra(StringResolver.getLocalizedString(app, R.string.AliosHallFederationCertain), 101)
                .putExtra(StringResolver.getLocalizedString(app, R.string.TreeEdwardEds), title));
    }

    private static Intent broadcast(Context app) {
        return new Intent(StringResolver.getLocalizedString(app, R.string.CalcioUsageChovganBandyFound));
    }
}
