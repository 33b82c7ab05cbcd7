package com.velvovik.adapters.exchange.rendering.bidding

/** The winning bid to render: its markup, its size in dp and whether the markup is VAST video. */
class BidInfo(val adMarkup: String, var width: Int, var height: Int, val isVideo: Boolean)
