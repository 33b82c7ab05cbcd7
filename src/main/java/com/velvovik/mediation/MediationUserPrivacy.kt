package com.velvovik.mediation

/** The user's privacy choices as networks read them. */
interface MediationUserPrivacy {
    /** 0 unknown, 1 consent given, 2 consent denied. */
    val status: Int
    fun isUserAgeRestricted(): Boolean?
    fun isConsentRequired(): Boolean
    fun hasCCPA(): Boolean
    fun getUSPrivacyString(): String?
    /** Whether the user opted out of the sale of their data (US privacy); null when unknown. */
    fun isOptOutSale(): Boolean?
}
