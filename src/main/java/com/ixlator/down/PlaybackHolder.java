package com.ixlator.down;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.ArrayList;

/** The older main screen's player (ExoPlayer 2), with its queue; NaturallyAllowWorld shows and pauses it. */
public class PlaybackHolder {
    static SimpleExoPlayer player;
    /** Whether it plays a video (the large player), not a song (the mini player). */
    static boolean videoMode;
    static ArrayList<Song> queue;
}
