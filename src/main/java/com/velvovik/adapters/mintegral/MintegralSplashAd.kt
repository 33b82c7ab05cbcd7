/*
 * Presents a Mintegral splash ad inside a full-screen Dialog. The init block preloads through
 * MBSplashHandler, by token when a bid response exists. The load callbacks settle the request
 * once. show checks readiness with the same bidResponse, attaches the show listener and opens a
 * non-cancelable dialog holding an empty RelativeLayout. The SDK only draws into that container
 * after the dialog's onShow fires. Dismissal and show failure both close the dialog before
 * notifying the listener. destroy detaches both SDK listeners, destroys the handler and dismisses
 * any open dialog.
 */
package com.velvovik.adapters.mintegral

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.cleversolutions.ads.AdError
import com.mbridge.msdk.out.MBSplashHandler
import com.mbridge.msdk.out.MBSplashLoadListener
import com.mbridge.msdk.out.MBSplashShowListener
import com.mbridge.msdk.out.MBridgeIds

class MintegralSplashAd(
    request: MediationScreenAdRequest
) : MediationAdBase(), MediationAdLoader, MediationScreenAd,
    MBSplashLoadListener, MBSplashShowListener, DialogInterface.OnShowListener {

    private var request: MediationScreenAdRequest? = request
    /**
     * Set in init and cleared only by destroy, after which show reports NOT_READY and onShow gives
     * up.
     */
    private var splashHandler: MBSplashHandler?

    private val bidResponse = request.bidResponse.orEmpty()
    private var container: ViewGroup? = null

    private var dialog: Dialog? = null

    /**
     * Not cancelable, so only an SDK dismissal, a show failure or destroy closes it. Rendering is
     * deferred to onShow.
     */
    private fun showDialog(activity: Activity) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setOnShowListener(this)

        // Init view container
        val container = RelativeLayout(activity.applicationContext)
        // Kept so onShow can pass it to the handler; destroy clears it.
        this.container = container

        dialog.setContentView(container, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))

        // Stored before showing, so the dismiss paths can close it even if callbacks arrive during
        // show.
        this.dialog = dialog
        dialog.show()
    }

    init {
        val context = request.getContext()
        val handler = MBSplashHandler(request.getPlacementId(), request.unitId, false, 5)
        splashHandler = handler
        handler.setSplashLoadListener(this)
        handler.setOrientation(context.resources.configuration.orientation)
        handler.setSupportZoomOut(false)
        applyWatermark(request, handler)
        // Without a bid response the handler preloads normally; with one it preloads by token.
        if (bidResponse.isEmpty()) {
            handler.preLoad()
        } else {
            // S2S request
            handler.preLoadByToken(bidResponse)
        }
    }

    override fun show(listener: MediationAdListener) {
        val handler = splashHandler
        // Readiness is checked with the same bidResponse used for the preload.
        if (handler == null || !handler.isReady(bidResponse)) {
            listener.onAdFailedToShow(this, AdError.NOT_READY)
            return
        }
        // Without an activity the method returns without any callback to the listener.
        val activity = listener.getActivityForAd(this) ?: return
        // The show listener is attached only now; the load listener has been in place since init.
        handler.setSplashShowListener(this)
        showDialog(activity)
    }

    override fun destroy() {
        super.destroy()
        container = null
        // Listeners are detached before onDestroy, so teardown triggers no callbacks on this ad.
        splashHandler?.let {
            splashHandler = null
            it.setSplashShowListener(null)
            it.setSplashLoadListener(null)
            it.onDestroy()
        }
        dialog?.dismiss()
        dialog = null
    }

    override fun onDismiss(ids: MBridgeIds, type: Int) {
        dialog?.dismiss()
        dialog = null
        listener?.onAdDismissed(this)
    }

    /**
     * If the ad was destroyed before the dialog appeared, the dialog is just dismissed with no
     * callback. A throw from the handler becomes a show failure with null ids.
     */
    override fun onShow(dialogInterface: DialogInterface?) {
        val handler = splashHandler
        val container = container
        try {
            if (handler != null && container != null) {
                handler.show(container, bidResponse)
                return
            }
            dialogInterface?.dismiss()
        } catch (e: Throwable) {
            onShowFailed(null, e.localizedMessage)
        }
    }

    override fun onShowFailed(ids: MBridgeIds?, message: String?) {
        dialog?.dismiss()
        dialog = null
        listener?.onAdFailedToShow(this, message.toAdError())
    }

    override fun onShowSuccessed(ids: MBridgeIds) {
        listener?.onAdImpression(this)
    }

    override fun onAdClicked(ids: MBridgeIds) {
        listener?.onAdClicked(this)
    }

    /**
     * Once the request has been settled, a later load failure can only come during show, so it is
     * reported as a show failure.
     */
    override fun onLoadFailed(ids: MBridgeIds, message: String, type: Int) {
        val request = request
        if (request != null) {
            request.onFailed(message.toAdError())
            this.request = null
        } else onShowFailed(ids, message)
    }

    override fun onLoadSuccessed(ids: MBridgeIds, type: Int) {
        // The creative id is set before setScreenAd, so the request already sees it.
        creativeId = splashHandler?.creativeIdWithUnitId
        request?.setScreenAd(this)
        request = null
    }

    override fun isSupportZoomOut(ids: MBridgeIds, supportZoomOut: Boolean) {}
    override fun onAdTick(ids: MBridgeIds, time: Long) {}
    override fun onZoomOutPlayStart(ids: MBridgeIds) {}
    override fun onZoomOutPlayFinish(ids: MBridgeIds) {}
}
