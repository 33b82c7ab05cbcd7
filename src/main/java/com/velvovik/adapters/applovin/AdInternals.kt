package com.velvovik.adapters.applovin

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import com.applovin.impl.sdk.k
import com.applovin.impl.sdk.l
import com.applovin.impl.sdk.p_2
import com.applovin.impl.v2
import com.applovin.impl.w4
import com.applovin.mediation.MaxAd
import com.applovin.sdk.AppLovinSdk
import com.velvovik.mediation.api.MediationAdFactory

internal fun AppLovinSdk.getSdkInternal(): k {
    return a()
}

internal fun AppLovinSdk.getSdkServices(): w4 {
    return getSdkInternal().p0()
}

internal fun AppLovinSdk.getSdkSettings(): p_2 {
    return getSdkInternal().a0()
}

internal fun v2.getAdView(): View? {
    return y()
}

internal fun MaxAd.toV2Ad(): v2? {
    return this as? v2
}

/**
 * Null unless b() returns a name containing "MediationAdapter". Any throwable from b() is
 * swallowed, so networkId falls back to the waterfall.
 */
internal val v2.adapterClassName: String?
    get() {
        var result: String? = null
        try {
            val packageClassName = b()
            if (packageClassName != null && packageClassName.contains("MediationAdapter")) {
                result = packageClassName
            }
        } catch (e: Throwable) {
        }
        if (result == null && MediationAdFactory.isDetailedLogging()) {
            Log.e("CAS.AI_C", "Failed to get adapter class name")
        }
        return result
    }

/**
 * The method is looked up on the superclass of v2 because getDeclaredMethod only finds methods
 * declared on that exact class.
 */
@SuppressLint("DiscouragedPrivateApi")
internal fun v2.setInternalAdValue(key: String, value: Int) {
    try {
        val method = v2::class.java.superclass.getDeclaredMethod("c", String::class.java, Int::class.java)
        method.isAccessible = true
        method.invoke(this, key, value)
    } catch (e: Throwable) {
        // Failure is logged and not rethrown, so the caller carries on unchanged.
        Log.w("CAS.AI_C", "setInternalAdValue failed", e)
    }
}

internal fun v2.clearAdValue() {
    // This is the same key that AppLovinSettings sets to false.
    setInternalAdValue("susaode", 0)
}

// AppLovin vender internal method remove ad from winners list
fun AppLovinSdk.removeWinningAd(spec: v2) {
    getSdkSettings().a(spec)
    if (MediationAdFactory.isDetailedLogging()) {
        Log.d("CAS.AI_C", "Winning ad removed from AL tracker ${spec.getAdUnitId()}")
    }
}

/**
 * The static field is set with a null receiver. A missing field or a failed set is only logged.
 */
fun overridePackageName(name: String) {
    try {
        val field = l::class.java.getDeclaredField("j")
        field.isAccessible = true
        field.set(null, name)
    } catch (e: Throwable) {
        Log.w("CAS.AI_C", "Failed to override package name", e)
    }
}
