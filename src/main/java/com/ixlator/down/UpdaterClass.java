/*
 * Runs as an AsyncTask. onPreExecute calls listener.onStart, and doInBackground fetches text from
 * an address joined from two resolved strings and records flags in the default shared preferences.
 * onPostExecute turns the Boolean result into onError for null or onResult otherwise. The context
 * is held only weakly, so the task does not keep it alive.
 */
package com.ixlator.down;

import android.content.Context;
import android.os.AsyncTask;

import androidx.preference.PreferenceManager;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Reads a remote version number in the background and reports whether it is above the installed
 * version code (533); a newer one is kept for the about dialog and the menu's badge.
 */
class UpdaterClass extends AsyncTask<Void, Void, Boolean> {
    private final WeakReference<Context> contextRef;
    private final UpdaterClassListener listener;

    interface UpdaterClassListener {
        void onStart();
        void onResult(boolean newVersion);
        void onError();
    }

    UpdaterClass(final Context context, final UpdaterClassListener listener) {
        this.contextRef = new WeakReference<>(context);
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onStart();
    }

    @Override
    protected Boolean doInBackground(final Void... param) {
        String response;
        try {
            response = UrlReader.read(StringResolver.getLocalizedString(contextRef.get(), R.string.uyvr)
                    + StringResolver.getLocalizedString(contextRef.get(), R.string.ved));
        } catch (IOException e) {
            e.printStackTrace();
            // null: the check failed (onError), not "no new version".
            return null;
        }
        try {
            // A null read falls through to false, so onResult(false) is reported rather than
            // onError.
            if (response != null) {
                // A value of -2 sets the preference named by R.string.nseg to true, and any other
                // number removes it; non-numeric text throws here, before either write, and ends
                // as false.
                if (Integer.parseInt(response) == -2) {
                    PreferenceManager.getDefaultSharedPreferences(contextRef.get()).edit().putBoolean(StringResolver.getLocalizedString(contextRef.get(), R.string.nseg), true).apply();
                } else {
                    PreferenceManager.getDefaultSharedPreferences(contextRef.get()).edit().remove(StringResolver.getLocalizedString(contextRef.get(), R.string.nseg)).apply();
                }
                // Example: "540" gives 540 > 533, so the flag and 540 are stored and true is
                // returned; "533" or lower stores nothing and returns false, leaving any earlier
                // stored version in place.
                int remoteCode = Integer.parseInt(response);
                if (remoteCode > 533) {
                    PreferenceManager.getDefaultSharedPreferences(contextRef.get()).edit()
                            .putBoolean(StringResolver.getLocalizedString(contextRef.get(), R.string.RinkballMayHornlikeOftenBurti), true)
                            .putInt(StringResolver.getLocalizedString(contextRef.get(), R.string.pref_key_new_version_code), remoteCode).apply();
                }
                return remoteCode > 533;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Also reached after a NumberFormatException, which is reported as no new version.
        return false;
    }

    @Override
    protected void onPostExecute(final Boolean newVersion) {
        super.onPostExecute(newVersion);
        // Null comes only from a failed read.
        if (newVersion == null) {
            listener.onError();
        } else {
            listener.onResult(newVersion);
        }
    }

}
