package com.ixlator.down;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The older main screen's rating request: tells the backend's feedback address that the user asks to
 * rate, on a thread, and the listener how it went on the main thread.
 */
public class RatingTask {
    public interface Listener {
        void onStart();

        void onSuccess();

        void onFailure();
    }

    private final Listener listener;

    RatingTask(Listener listener) {
        this.listener = listener;
    }

    void execute(String... params) {
        Context context = App.getAppContext();
        Handler handler = new Handler(Looper.getMainLooper());
        listener.onStart();
        new Thread(() -> {
            boolean sent;
            try {
                UrlReader.read(StringResolver.getLocalizedString(context, R.string.backend_base_url)
                        + StringResolver.getLocalizedString(context, R.string.feedback));
                sent = true;
            } catch (Exception e) {
                e.printStackTrace();
                sent = false;
            }
            boolean result = sent;
            handler.post(() -> {
                if (result) {
                    listener.onSuccess();
                } else {
                    listener.onFailure();
                }
            });
        }).start();
    }
}
