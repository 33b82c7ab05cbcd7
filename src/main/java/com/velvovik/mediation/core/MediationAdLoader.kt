package com.velvovik.mediation.core

/** A network's load of one ad. */
interface MediationAdLoader
