package com.velvovik.adapters.exchange.rendering.models

/** Details of a loaded creative. */
class AdDetails
