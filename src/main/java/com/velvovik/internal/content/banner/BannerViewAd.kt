/*
 * Drives one CASBannerView. The constructor reads a size from XML attributes and shows a
 * placeholder in the layout editor. loadAd ends or destroys the shown ad before loading, and
 * onContentLoaded puts the network's view into the banner. Results, clicks and impressions reach
 * the app through viewListener, and refreshing resumes only while the banner is on screen.
 * onContentLoaded sets impression flag 32 before any impression notice can pass. The posted
 * destroyAd empties the view only when no new ad took the old one's place.
 */
package com.velvovik.internal.content.banner

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velvovik.internal.AdEventUtils
import com.velvovik.internal.ErrorFormatter
import com.velvovik.internal.content.AdContentBase
import com.velvovik.internal.content.LoadFailureError
import com.velvovik.internal.content.MediationAdContent
import com.velvovik.internal.main.MainAdAdapter
import com.velvovik.internal.services.AdErrorEvent
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationSingleAd
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.android.R
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdViewListener
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.android.CASBannerView

internal class BannerViewAd(
    context: Context,
    view: CASBannerView,
    casID: String,
    attrs: AttributeSet?,
    defStyle: Int
) : AdContentBase(context, BannerRequest(AdFormat.BANNER, casID)) {

    /**
     * Every use null-checks it, and onContentLoaded destroys an ad that arrives while it is null.
     */
    @JvmField
    val bannerView: CASBannerView? = view
    @JvmField
    var viewListener: AdViewListener? = null
    @JvmField
    val refresher: BannerRefreshJob = BannerRefreshJob(this)

    /**
     * Last bannerRefresh value read from an initialized adapter, including -1.
     */
    @JvmField
    var lastPriority: Int = -1

    /** Set by the view: not shown, or destroyed. */
    @JvmField
    var paused = false
    @JvmField
    var destroyed = false

    /**
     * Set only when the adapter value is above -1, so a later -1 keeps the previous value;
     * volatile makes writes visible to other threads.
     */
    @Volatile
    @JvmField
    var validPriority: Int = -1

    init {
        if (attrs != null) {
            val array = context.obtainStyledAttributes(
                attrs, R.styleable.CASBannerView, defStyle, 0
            )
            // A value of 0 keeps the request's default size. Values 1, 3, 4 and 5 pick adaptive,
            // smart, leaderboard and medium rectangle, and any other value picks BANNER.
            val size = array.getInt(R.styleable.CASBannerView_bannerSize, 0)
            array.recycle()

            if (size != 0) setAdSize(when(size) {
                1 -> AdSize.getAdaptiveBannerInScreen(context)
                3 -> AdSize.getSmartBanner(context)
                4 -> AdSize.LEADERBOARD
                5 -> AdSize.MEDIUM_RECTANGLE
                else -> AdSize.BANNER
            })
        }

        if (view.isInEditMode) {
            val fakeBanner = TextView(context)
            fakeBanner.setBackgroundColor(Color.rgb(0, 196, 147))
            fakeBanner.setTextColor(Color.BLACK)
            fakeBanner.text = "CAS Banner View"
            fakeBanner.gravity = Gravity.CENTER

            // Editor preview shows adaptive sizes as a standard banner
            if (getAdSize().isAdaptive()) setAdSize(AdSize.BANNER)

            // The pixel size of the chosen AdSize gives the placeholder's dimensions.
            val size = getAdSize().toPixels(context)

            view.addView(fakeBanner, size.x, size.y)
        }
    }

    override fun loadAd(format: AdFormat) {
        // A call made while loading or already loaded only logs, in debug mode.
        if (!loading && !loaded) {
            currentAd?.let { ad ->
                if (ad is MediationBannerAgent) {
                    try {
                        ad.setVisible(false)
                        ad.onImpressionComplete()
                    } catch (e: Throwable) {
                        val sourceName = if (ad.getNetworkId() == 32)
                            ad.getSourceName() else AdNetwork.getName(ad.getNetworkId())
                        Log.println(
                            Log.WARN, "CAS.AI",
                            "${getLogTag()} > $sourceName: Impression complete" +
                                    ErrorFormatter.format(e, StringBuilder(": "))
                        )
                    }
                } else if (ad is MediationSingleAd) {
                    if (CAS.settings.getDebugMode()) {
                        val sourceName = if (ad.getNetworkId() == 32)
                            ad.getSourceName() else AdNetwork.getName(ad.getNetworkId())
                        Log.println(
                            Log.DEBUG, "CAS.AI",
                            "${getLogTag()} > $sourceName: Single Ad destroy before load new ad"
                        )
                    }
                    // A single ad is destroyed instead of loading: the clear and onLoadCompleted
                    // are posted, and this call returns without starting a load.
                    CASHandler.post {
                        destroySingleAd(this)
                    }
                    return
                }
            }

            (request as BannerRequest).apply {
                // An empty casId falls back to the current manager's id; with no manager it stays
                // empty.
                if (casId.isEmpty()) CAS.manager?.let {
                    casId = it.managerId
                }
            }
            super.loadAd(request.format)
        } else {
            if (CAS.settings.getDebugMode()) {
                Log.println(
                    Log.DEBUG, "CAS.AI",
                    getLogTag() + ": Loading Ad in progress, please wait for the load response"
                )
            }
        }
    }

    fun setAdSize(adSize: AdSize) {
        (request as BannerRequest).setAdSize(adSize)
    }

    override fun onAdFailed(error: AdError) {
        if (error.getCode() == 1) {
            // Need to clear current banner ad and notify attached view
            clearCurrentAd(false)
        }

        // With no ad left, the view gets onAdViewFailed. If an older ad is still shown, the view
        // is told it loaded, and that ad's visible-time count restarts.
        if (currentAd == null) {
            notifyViewFailed(error)
            return
        }

        refresher.visibleSeconds = 0
        notifyViewLoaded()
    }

    override fun destroyAd(ad: MediationAd) {
        // A refresh's new ad already shows in the view (its delivery runs before this posted
        // destroy): only the network's old ad goes. Otherwise refresh stops and the child views
        // are removed before the network destroys the ad.
        if (currentAd != null) return super.destroyAd(ad)
        refresher.cancel()
        try {
            bannerView?.removeAllViews()
        } catch (e: Throwable) {
            Log.println(
                Log.ERROR, "CAS.AI",
                getLogTag() + ": Remove all child views" + ErrorFormatter.format(e, StringBuilder(": "))
            )
        }
        super.destroyAd(ad)
    }

    /**
     * Appends the current size so log lines from different banner sizes can be told apart.
     */
    override fun getLogTag(): String {
        return super.getLogTag() + getAdSize()
    }

    fun requestNextAd() {
        // Loads only when auto reload is on, nothing is loading or loaded, no ad is held, and an
        // id is available from the request or the manager.
        if (autoReloadEnabled && !loading && !loaded && currentAd == null &&
            (request.casId.isNotEmpty() || CAS.manager != null)
        ) {
            startLoad(null, 1)
        }
    }

    override fun handleAdClicked(ad: MediationAd) {
        bannerView?.let { view ->
            viewListener?.onAdViewClicked(view)
        }
    }

    override fun handleAdImpression(impression: MediationAdContent) {
        // Notify only after the ad view is delivered
        if ((impression.flags and 32) != 32) return
        // and once per ad: an impression the network reports while its view is made comes both
        // from onContentLoaded and from the notice onAdImpression posts
        if (impression.markFlag(64)) return

        try {
            bannerView?.let { view ->
                viewListener?.onAdViewPresented(view, impression)
            }
        } catch (e: Throwable) {
            Log.println(
                Log.ERROR, "CAS.AI",
                getLogTag() + ": On Ad View impression" + ErrorFormatter.format(e, StringBuilder(": "))
            )
        }
    }

    /**
     * Clears the single ad and then calls onLoadCompleted in place of a load.
     */
    private fun destroySingleAd(unit: BannerViewAd) {
        unit.clearCurrentAd(false)
        unit.onLoadCompleted()
    }

    override fun selectLoader(mainAdapter: MainAdAdapter) {
        super.selectLoader(mainAdapter)
        // The refresh setting is read only from an initialized adapter; otherwise both priority
        // fields keep their values.
        if (mainAdapter.isInitialized) {
            val priority = mainAdapter.sourceQueue.settings.bannerRefresh
            lastPriority = priority
            if (priority > -1) validPriority = priority
        }
    }

    /**
     * Unlike onAdFailed, a failed show always clears the ad and tells the view before trying the
     * next load.
     */
    override fun handleAdFailed(ad: MediationAd, error: AdError) {
        if (CAS.settings.getDebugMode()) {
            val sourceName = if (ad.getNetworkId() == 32)
                ad.getSourceName() else AdNetwork.getName(ad.getNetworkId())
            Log.println(Log.DEBUG, "CAS.AI", "${getLogTag()} > $sourceName: Failed: $error")
        }
        clearCurrentAd(false)
        notifyViewFailed(error)
        requestNextAd()
    }

    /**
     * Listener errors are logged and not rethrown; notifyViewLoaded handles them the same way.
     */
    fun notifyViewFailed(e: AdError) {
        try {
            bannerView?.let { view ->
                viewListener?.onAdViewFailed(view, e)
            }
        } catch (e: Throwable) {
            Log.println(
                Log.ERROR, "CAS.AI",
                getLogTag() + ": Ad View Failed" + ErrorFormatter.format(e, StringBuilder(": "))
            )
        }
    }

    fun notifyViewLoaded() {
        try {
            bannerView?.let { view ->
                viewListener?.onAdViewLoaded(view)
            }
        } catch (e: Throwable) {
            Log.println(
                Log.ERROR, "CAS.AI",
                getLogTag() + ": On Ad View Loaded" + ErrorFormatter.format(e, StringBuilder(": "))
            )
        }
    }

    fun getAdSize(): AdSize {
        return (request as BannerRequest).adSize
    }

    /**
     * animate=true is ignored here, so handleAdExpired leaves an expired banner and its view in
     * place while the replacement loads; onAdLoaded later clears it with animate=false.
     */
    override fun clearCurrentAd(animate: Boolean) {
        if (animate) return
        super.clearCurrentAd(animate)
    }

    override fun onContentLoaded(ad: MediationAd) {
        val banner = bannerView
        // With no view to show it in, the ad is destroyed at once and cleared.
        if (banner == null) {
            try {
                ad.destroy()
            } catch (e: Throwable) {
                Log.println(
                    Log.ERROR, "CAS.AI",
                    getLogTag() + ": On Destroy" + ErrorFormatter.format(e, StringBuilder(": "))
                )
            }
            clearCurrentAd(false)
            return
        }
        // A new ad starts its visible-time count from zero.
        refresher.visibleSeconds = 0

        try {
            val bannerAd = ad as MediationBannerAd
            ad.setListener(this)
            val param = request as BannerRequest
            val view = bannerAd.createView(param, this)
            // A view that still has a parent would make addView throw IllegalStateException, so it
            // is detached first.
            AdEventUtils.detachFromParent(view)

            try {
                banner.removeAllViews()
            } catch (e: Throwable) {
                Log.println(
                    Log.ERROR, "CAS.AI",
                    getLogTag() + ": Remove all child" + ": " + Log.getStackTraceString(e)
                )
            }

            banner.addView(view)
            // Forces visibility in case the network returns a hidden view.
            if (view.visibility != View.VISIBLE) {
                view.visibility = View.VISIBLE
            }
            notifyViewLoaded()

            // Setting flag 32 opens handleAdImpression's gate. If flag 2 is already set, the
            // impression notice is delivered now rather than waiting for the posted one.
            currentImpression?.apply {
                markFlag(32)
                if ((flags and 2) == 2) {
                    handleAdImpression(this)
                }
            }
            currentImpression?.onShown(ad, this)

            // Refresh resumes and the next load is requested only when the banner is attached,
            // visible and in a visible window. Its parent must also be shown when it is a
            // ViewGroup.
            if (banner.parent != null && banner.visibility == View.VISIBLE
                && banner.windowVisibility == View.VISIBLE
            ) {
                val windowManagerView = banner.parent as? ViewGroup
                // check if View is attached to some ViewGroup that called setVisibility
                if (windowManagerView == null || windowManagerView.isShown) {
                    refresher.resumeRefresh(this)
                    requestNextAd()
                }
            }
            // The view tree is logged only when verbose logging and debug mode are both on.
            if (ServiceLocator.isVerboseLogging()) {
                if (CAS.settings.getDebugMode()) {
                    val sb = StringBuilder("\n")
                    appendViewTree(sb, banner, "", true, 1)
                    Log.println(Log.VERBOSE, "CAS.AI", getLogTag() + ": " + sb.toString())
                }
            }
        } catch (e: Throwable) {
            // Any failure while building or attaching the view, including a cast failure for a
            // non-banner ad, raises an AdErrorEvent. The ad is then cleared and loading restarts
            // with argument 3.
            Log.println(
                Log.ERROR, "CAS.AI",
                getLogTag() + ": Render banner ad failed" + ErrorFormatter.format(e, StringBuilder(": "))
            )
            val errorEvent = AdErrorEvent(
                16,
                request.casId,
                LoadFailureError("Render banner ad failed", e),
                ad.getNetworkId(),
                request.format,
                request.source
            )
            CASHandler.execute(errorEvent)
            clearCurrentAd(false)
            startLoad(null, 3)
        }
    }

    companion object {
        /**
         * Appends the view hierarchy as a text tree.
         * @param viewSpacer indent of the current level
         * @param isLast marker that the node is the last one of its level
         */
        @JvmStatic
        fun appendViewTree(
            builder: StringBuilder,
            view: View,
            viewSpacer: String,
            isLast: Boolean,
            level: Int
        ) {
            // Lines are written for levels 1 to 4 and recursion stops at level 4, so this guard
            // matters only for a first call above 4.
            if (level > 4) return
            // Example: a last node at level 1 prints "└── CASBannerView (w=-1, h=-2)". Its
            // children are indented with four spaces, while a non-last node's children get "│   ".
            val spacer = if (isLast) "└── " else "├── "
            val params: ViewGroup.LayoutParams? = view.layoutParams
            // Missing layout params print as -1, the same as MATCH_PARENT.
            val width: Int = params?.width ?: -1
            val height: Int = params?.height ?: -1
            val tag: Any? = view.tag
            val tagText = if (tag == null) "" else " tag=$tag"
            var idText = ""
            val id: Int = view.id

            // If resource lookup fails, the numeric id is shown.
            if (id != View.NO_ID) {
                idText = try {
                    " id=" + view.resources.getResourceEntryName(id)
                } catch (e: Exception) {
                    " id=$id"
                }
            }
            builder.append(viewSpacer)
                .append(spacer)
                .append(view.javaClass.simpleName)
                .append(" (w=$width, h=$height)")
                .append(idText)
                .append(tagText)
                .append("\n")

            if (view is ViewGroup && level < 4) {
                val childSpacer = StringBuilder()
                    .append(viewSpacer)
                    .append(if (isLast) "    " else "│   ").toString()
                // The last child is flagged so it gets the closing branch marker.
                for (i in 0 until view.childCount) {
                    appendViewTree(
                        builder, view.getChildAt(i), childSpacer,
                        i == view.childCount - 1,  1 + level
                    )
                }
            }
        }
    }
}
