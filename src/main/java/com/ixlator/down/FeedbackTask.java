package com.ixlator.down;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

/** Sends the user's feedback (rating, text, source) to the backend on a thread. */
public class FeedbackTask {
    /** Told the backend's answer on the main thread, or null when it could not be sent. */
    public interface Callback {
        void onResult(String response);
    }

    private final Context context;
    private final Callback callback;

    FeedbackTask(Context context, Callback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    void execute(String rating, String feedback, String source) {
        new Thread(() -> {
            String response;
            try {
                Map<String, String> form = new LinkedHashMap<>();
                form.put("rating", rating);
                form.put("feedback", feedback);
                form.put("source", source);
                response = UrlReader.post(StringResolver.getLocalizedString(context, R.string.backend_base_url)
                        + StringResolver.getLocalizedString(context, R.string.feedback), form);
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }
            String result = response;
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
        }).start();
    }
}
