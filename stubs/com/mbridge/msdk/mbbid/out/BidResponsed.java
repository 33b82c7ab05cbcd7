// Stand-in for the Mintegral SDK (not served here): a bid: the token its ad loads with, and its
// price. Win and loss notices go nowhere here.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

public class BidResponsed {
    private final String bidToken;
    private final String price;

    protected BidResponsed(String bidToken, String price) {
        this.bidToken = bidToken;
        this.price = price;
    }

    public String getBidToken() {
        return bidToken;
    }

    /** The bid's price in USD CPM, as text. */
    public String getPrice() {
        return price;
    }

    public void sendWinNotice(Context context) {
    }

    public void sendLossNotice(Context context, BidLossCode code) {
    }
}
