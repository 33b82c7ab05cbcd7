package com.velvovik.mediation.core

/** A loader whose ad shows in one place at a time. */
abstract class MediationSingleAdBase : MediationAdLoader
