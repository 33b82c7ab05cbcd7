/*
 * Wraps a native ad image's URI, drawable and scale, fixed at construction, and returns them
 * unchanged through NativeAd.Image's getters; URI and drawable may be null.
 */
package com.velvovik.adapters.google.wrapper

import android.graphics.drawable.Drawable
import android.net.Uri
import com.google.android.gms.ads.nativead.NativeAd

/** A native ad's image as Google mediation reads it. */
internal class NativeAdImage(
    private val uri: Uri?,
    private val drawable: Drawable?,
    private val scale: Double
) : NativeAd.Image() {
    override fun getDrawable(): Drawable? = drawable
    override fun getUri(): Uri? = uri
    override fun getScale(): Double = scale
}
