package com.ixlator.down;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;

/** The main screen's app bar (toolbar and tabs). */
public class MainAppBarLayout extends AppBarLayout {
    public MainAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
