package com.velvovik.sdk.nativead

/** A view that holds a native ad's asset views. */
interface NativeAdAssetViews
