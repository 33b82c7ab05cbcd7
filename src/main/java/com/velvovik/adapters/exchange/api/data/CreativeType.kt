package com.velvovik.adapters.exchange.api.data

/** The creative kinds the exchange renders. */
enum class CreativeType { BANNER, INTERSTITIAL, VAST }
