/*
 * A small-style rating bar that shows a native ad's star rating, which it accepts as a double.
 */
package com.velvovik.sdk.nativead

import android.content.Context
import android.util.AttributeSet
import android.widget.RatingBar

/** Shows a native ad's star rating. */
class NativeAdStarRating @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RatingBar(context, attrs, android.R.attr.ratingBarStyleSmall) {
    /**
     * Narrows the double to float, the type RatingBar stores.
     */
    fun setRating(rating: Double) {
        this.rating = rating.toFloat()
    }
}
