/*
 * Passes the Unity Ads token to the signal request, turning a null token into an empty string.
 */
package com.velvovik.adapters.unity

import com.velvovik.mediation.core.MediationAdSignalRequest
import com.unity3d.ads.IUnityAdsTokenListener

internal class UnityTokenListener(
    private val signalRequest: MediationAdSignalRequest
) : IUnityAdsTokenListener {

    override fun onUnityAdsTokenReady(token: String?) {
        signalRequest.onSuccess(token.orEmpty())
    }
}
