package com.ixlator.down;

import androidx.media3.common.Player;

import java.util.List;

/** The one player of the app, shared by the screens, with its queue of songs. */
public class PlayerHolder {
    static Player player;
    /** Whether the large player (not the mini one) shows it. */
    static boolean largeScreen;
    static List<Song> queue;
}
