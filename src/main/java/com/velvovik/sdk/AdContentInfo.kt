package com.velvovik.sdk

/** What is known about a shown ad: its format, network and revenue. */
interface AdContentInfo {
    val format: AdFormat
    var revenue: Double
    val network: String
    val shownImpressionId: String
    fun getMediationName(): String
    fun getSourceUnitId(): String?
    fun getCreativeId(): String
    fun getRevenuePrecision(): Int
    fun getSourceId(): Int
}
