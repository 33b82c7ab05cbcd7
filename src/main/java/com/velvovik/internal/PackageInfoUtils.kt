package com.velvovik.internal

import android.app.Activity
import android.content.pm.ActivityInfo
import android.net.Uri
import android.widget.ImageView
import com.squareup.picasso.Picasso
import com.velvovik.internal.services.ServiceLocator

/** Package-manager and image look-ups. */
internal object PackageInfoUtils {
    @JvmStatic
    fun getActivityInfo(activity: Activity, flags: Int): ActivityInfo =
        activity.packageManager.getActivityInfo(activity.componentName, flags)

    /** Loads through the SDK's own Picasso (the one NativeAdRenderer cancels on), made from the application context. */
    @JvmStatic
    fun loadImageInto(uri: Uri, view: ImageView) {
        val picasso = ServiceLocator.picasso
            ?: Picasso.Builder(view.context.applicationContext).build().also { ServiceLocator.picasso = it }
        picasso.load(uri).into(view)
    }
}
