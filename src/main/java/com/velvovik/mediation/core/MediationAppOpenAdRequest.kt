package com.velvovik.mediation.core

/** A full-screen request of this format. */
interface MediationAppOpenAdRequest : MediationScreenAdRequest
