package com.ixlator.down;

import android.content.Intent;
import android.net.Uri;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * Asks the user for lasting (scoped-storage) access to a download folder: the system's folder
 * picker, then the persisted read/write grant, which becomes the download folder.
 */
public class StoragePermissions {
    /** Told whether a folder was granted. */
    public interface Callback {
        void onResult(boolean granted);
    }

    private final ComponentActivity activity;

    private StoragePermissions(ComponentActivity activity) {
        this.activity = activity;
    }

    static StoragePermissions with(ComponentActivity activity) {
        return new StoragePermissions(activity);
    }

    void request(Callback callback) {
        ActivityResultLauncher<Uri>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("storage_permissions",
                new ActivityResultContracts.OpenDocumentTree(), folder -> {
                    launcher[0].unregister();
                    if (folder != null) {
                        activity.getContentResolver().takePersistableUriPermission(folder,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        App.setDownloadFolderUri(activity, folder.toString());
                    }
                    callback.onResult(folder != null);
                });
        launcher[0].launch(null);
    }
}
