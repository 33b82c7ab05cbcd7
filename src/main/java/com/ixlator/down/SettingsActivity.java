package com.ixlator.down;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** The older main screen's settings screen: the settings (OverlayFragment) on their own screen. */
public class SettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        App.applyTheme(this);
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new OverlayFragment()).commit();
        }
    }
}
