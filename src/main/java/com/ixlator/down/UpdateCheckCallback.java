/*
 * Reports the progress of an UpdaterClass check on the info dialog's update button. onStart
 * disables the button. onResult either turns the button into a link to the download page that also
 * closes the dialog, or shows a no-update message and leaves it disabled. onError shows a failure
 * message and disables the button.
 */
package com.ixlator.down;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

class UpdateCheckCallback implements UpdaterClass.UpdaterClassListener {

    final AppCompatButton button;

    final Context context;

    final InfoDialog infoDialog;
    final AlertDialog dialog;

    UpdateCheckCallback(InfoDialog infoDialog, AppCompatButton button, Context context, AlertDialog dialog) {
        this.infoDialog = infoDialog;
        this.button = button;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onStart() {
        // No second check while one runs.
        button.setEnabled(false);
    }

    @Override
    public void onResult(boolean newVersionAvailable) {

        // Re-enabled first so that the download link set below can be clicked.
        button.setEnabled(true);

        if (newVersionAvailable) {
            button.setText(StringResolver.getLocalizedString(context, R.string.button_download_update));
            button.setOnClickListener(v -> {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StringResolver.getLocalizedString(context, R.string.download_page_url))));
                // Dismissing after starting the activity closes the info dialog behind the opened
                // page.
                dialog.dismiss();
            });
        } else {
            button.setText(StringResolver.getLocalizedString(context, R.string.no_update_available));
            // Disabled again, so the dialog cannot start a second check while it stays open.
            button.setEnabled(false);
        }

    }

    @Override
    public void onError() {
        button.setText(StringResolver.getLocalizedString(context, R.string.update_check_failed));
        // The button stays disabled after a failure, so no retry is possible from this dialog.
        button.setEnabled(false);
    }
}
