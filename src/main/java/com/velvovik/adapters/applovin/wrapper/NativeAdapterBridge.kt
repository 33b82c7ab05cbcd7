package com.velvovik.adapters.applovin.wrapper

import android.content.Context
import android.os.Bundle
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import java.lang.ref.WeakReference

/**
 * Forwards native content to MaxNativeAdAdapterListener. Display failures are not reported to
 * AppLovin; onAdFailedToShow goes to the forward listener instead.
 */
internal class NativeAdapterBridge(
    private val listener: MaxNativeAdAdapterListener
) : BaseAdapterBridge(AdFormat.NATIVE) {

    /**
     * Held weakly, so this bridge does not keep it alive. Once it is collected, onAdFailedToShow
     * calls are dropped.
     */
    private var listenerRef: WeakReference<MediationAdListener>? = null

    /** Where display events of a rendered ad go, as callers set it. */
    var forwardListener: WeakReference<MediationAdListener>?
        @JvmName("forwardListenerOf") get() = listenerRef
        @JvmName("forwardListenerTo") set(value) = setForwardListener(value)

    override fun onAdImpression(ad: MediationAd) {
        listener.onNativeAdDisplayed(createCreativeBundle(ad))
    }

    override fun onAdClicked(ad: MediationAd) {
        listener.onNativeAdClicked()
    }

    override fun handleAdLoaded(request: MediationAdUnitRequest, ad: MediationAd) {
        // The ad must be MediationNativeAdContent, otherwise this cast throws before anything is
        // posted.
        val content = ad as MediationNativeAdContent
        val context = request.getContext()
        super.handleAdLoaded(request, ad)
        // Building is handed to CASHandler.postDelayed with 10, and the context is captured beforehand.
        CASHandler.postDelayed(10) {
            buildNativeAdAsync(this, content, context)
        }
    }

    private fun buildNativeAd(
        content: MediationNativeAdContent,
        context: Context
    ) {
        val builder = MaxNativeAd.Builder()
            .setTitle(content.headline)
            .setBody(content.body)
            .setAdvertiser(content.advertiser)
            .setCallToAction(content.callToAction)
            .setMediaContentAspectRatio(content.mediaAspectRatio)
            .setStarRating(content.starRating)
            .setMediaView(content.createMediaView(context))
            .setOptionsView(content.createAdChoicesView(context))
        // icon is preferred over iconUri, and mediaImage over mediaImageUri for the main image. If
        // both are null, that image is left unset.
        if (content.icon != null)
            builder.setIcon(MaxNativeAd.MaxNativeAdImage(content.icon))
        else if (content.iconUri != null)
            builder.setIcon(MaxNativeAd.MaxNativeAdImage(content.iconUri))
        if (content.mediaImage != null)
            builder.setMainImage(MaxNativeAd.MaxNativeAdImage(content.mediaImage))
        else if (content.mediaImageUri != null)
            builder.setMainImage(MaxNativeAd.MaxNativeAdImage(content.mediaImageUri))

        // The content's listener is this bridge before onNativeAdLoaded, as in the base load path.
        content.listener = this

        listener.onNativeAdLoaded(NativeAdWrapper(content, builder), createCreativeBundle(content))
    }

    override fun notifyLoadFailed(error: MaxAdapterError) {
        listener.onNativeAdLoadFailed(error)
    }

    /**
     * Deliberately empty, because native display failures go through onAdFailedToShow instead.
     */
    override fun notifyDisplayFailed(error: MaxAdapterError, creativeBundle: Bundle?) {
    }

    override fun onAdFailedToShow(ad: MediationAd, error: AdError) {
        listenerRef?.get()?.onAdFailedToShow(ad, error)
    }

    fun setForwardListener(listener: WeakReference<MediationAdListener>?) {
        listenerRef = listener
    }

    companion object {
        private fun buildNativeAdAsync(bridge: NativeAdapterBridge,
                                       content: MediationNativeAdContent,
                                       context: Context) {
            bridge.buildNativeAd(content, context)
        }
    }
}
