package com.ixlator.down;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The older main screen's list of downloaded songs: the files of the download folder, each with the
 * content address it was found under (kept in the settings, by file path).
 */
public class DatabaseHelper {
    private static DatabaseHelper instance;
    private final Context context;

    private DatabaseHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    private SharedPreferences uris() {
        return context.getSharedPreferences("item_uris", Context.MODE_PRIVATE);
    }

    List<Song> getAllItems() {
        List<Song> items = new ArrayList<>();
        File[] files = App.getDownloadFolder(context).listFiles(File::isFile);
        if (files != null) {
            for (File file : files) {
                Song song = new Song(file.getName(), file.getName(), file.getAbsolutePath());
                song.path = uris().getString(file.getAbsolutePath(), file.getAbsolutePath());
                items.add(song);
            }
        }
        return items;
    }

    /** Records the content address of the song's file (its converted file once converted). */
    void updateItemUri(Song item, String uri) {
        uris().edit().putString(item.converted ? item.convertedPath : item.url, uri).apply();
        if (item.converted) {
            item.convertedPath = uri;
        } else {
            item.path = uri;
        }
    }
}
