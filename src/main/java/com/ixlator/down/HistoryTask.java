package com.ixlator.down;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Fetches the app's version history from the backend on a thread. */
public class HistoryTask {
    /** Told on the main thread: the start, then the history text or the failure. */
    public interface Listener {
        void onStart();

        void onSuccess(String history);

        void onFailure();
    }

    private final Listener listener;

    HistoryTask(Listener listener) {
        this.listener = listener;
    }

    void execute() {
        Handler main = new Handler(Looper.getMainLooper());
        Context context = App.getAppContext();
        listener.onStart();
        new Thread(() -> {
            try {
                String history = UrlReader.read(StringResolver.getLocalizedString(context, R.string.backend_base_url)
                        + StringResolver.getLocalizedString(context, R.string.history));
                main.post(() -> listener.onSuccess(history));
            } catch (Exception e) {
                e.printStackTrace();
                main.post(listener::onFailure);
            }
        }).start();
    }
}
