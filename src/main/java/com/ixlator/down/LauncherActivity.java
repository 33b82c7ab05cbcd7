package com.ixlator.down;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** The launcher entry: starts MainActivity with the extra App.restart hands on (the current time), so the run is not restricted. */
public class LauncherActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(StringResolver.getLocalizedString(this, R.string.FaceFlickTsng), System.currentTimeMillis());
        startActivity(intent);
        finish();
    }
}
