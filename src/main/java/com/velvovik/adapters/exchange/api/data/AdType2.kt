package com.velvovik.adapters.exchange.api.data

/** The creative kinds the exchange renders. */
enum class AdType2 { BANNER, INTERSTITIAL, VAST }
