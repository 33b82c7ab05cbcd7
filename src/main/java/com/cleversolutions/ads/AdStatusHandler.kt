package com.cleversolutions.ads

import com.velvovik.sdk.AdContentInfo

/** The shown ad's details handed to banner listeners. */
interface AdStatusHandler : AdContentInfo
