/*
 * Runs as a WorkManager job that streams the update APK over HTTP into the file named by
 * App.getUpdateApkPath and sends its state through report as it goes. The file's absolute path is
 * passed to App.setDownloadFile only after the download has finished and the connection is closed.
 * Any IOException on the way, an error status included, deletes the partial file, sends a failure
 * broadcast and returns Result.failure.
 */
package com.ixlator.down;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update APK from the backend, records its path (App.setDownloadFile) and tells the
 * update screen its state: 7344 with the percent while it runs, 7361 when done, 7333 when it failed.
 */
public class UpdateDownloadWorker extends Worker {
    public UpdateDownloadWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        File apk = new File(App.getUpdateApkPath(context));
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    StringResolver.getLocalizedString(context, R.string.backend_base_url)
                            + StringResolver.getLocalizedString(context, R.string.update_apk)).openConnection();
            try {
                // A status other than 200 is turned into an IOException, so it takes the same
                // failure path: the file is deleted and a failure broadcast is sent.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("update download: HTTP " + connection.getResponseCode());
                }
                // getContentLengthLong returns -1 when the server sends no length, and the check
                // before each progress report then skips every one.
                long total = connection.getContentLengthLong();
                long done = 0;
                byte[] buffer = new byte[16384];
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                    // read returns -1 at end of stream, which ends the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) {
                            // The product is taken in long, so large files do not overflow int.
                            // For example, 1,048,576 of 4,194,304 bytes done gives 25.
                            report(context, 7344, (int) (done * 100 / total));
                        }
                    }
                }
            } finally {
                // Runs on success and on error, so the connection is released either way.
                connection.disconnect();
            }
            // The output stream is already closed here, so the recorded file is complete.
            App.setDownloadFile(context, apk.getAbsolutePath());
            report(context, 7361, 100);
            return Result.success();
        } catch (IOException e) {
            e.printStackTrace();
            // The return value of delete is ignored. The file may not exist if the failure came
            // before it was opened.
            apk.delete();
            report(context, 7333, 0);
            return Result.failure();
        }
    }

    /**
     * Sends one local broadcast whose action and extra keys come from string resources. It reaches
     * only receivers registered with this process's LocalBroadcastManager.
     */
    private static void report(Context context, int state, int percent) {
        Intent intent = new Intent(StringResolver.getLocalizedString(context, R.string.HistoricIntercrosseWordOfficiallyMesoamerican));
        intent.putExtra(StringResolver.getLocalizedString(context, R.string.AliosHallFederationCertain), state);
        intent.putExtra(StringResolver.getLocalizedString(context, R.string.NinesGoverningLocaleWaterbased), percent);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
