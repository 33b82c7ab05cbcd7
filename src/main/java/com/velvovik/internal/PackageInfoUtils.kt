package com.velvovik.internal

import android.app.Activity
import android.content.pm.ActivityInfo
import android.net.Uri
import android.widget.ImageView
import com.squareup.picasso.Picasso

/** Package-manager and image look-ups. */
internal object PackageInfoUtils {
    @JvmStatic
    fun getActivityInfo(activity: Activity, flags: Int): ActivityInfo =
        activity.packageManager.getActivityInfo(activity.componentName, flags)

    @JvmStatic
    fun loadImageInto(uri: Uri, view: ImageView) {
        Picasso.get().load(uri).into(view)
    }
}
