package com.velvovik.mediation

import com.velvovik.mediation.core.MediationAdLoader

/** A network's loader of one ad. */
interface MediationAgent : MediationAdLoader
