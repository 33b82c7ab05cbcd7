package com.ixlator.down;

import java.io.Serializable;

/**
 * A song: what the search lists, the player plays and the download service fetches (its request
 * travels in broadcasts and service intents).
 */
public class Song implements Serializable {
    private static final long serialVersionUID = 1L;

    String id;
    String title;
    /** Where the player reads it: the backend's file address, or the downloaded file's. */
    String url;
    /** Set by the download service: the converter and quality forced for this download. */
    int forcedConverter = -1;
    int forcedQuality = 1;
    /** The older main screen's downloaded copy: its file (or content address), and its converted one. */
    boolean converted;
    String path;
    String convertedPath;

    Song(String id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }
}
