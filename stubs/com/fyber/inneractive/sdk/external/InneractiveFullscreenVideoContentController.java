// Stand-in for the DT Exchange (Fyber Marketplace) SDK (not served here): plays the video of a
// full-screen ad.
package com.fyber.inneractive.sdk.external;

public class InneractiveFullscreenVideoContentController {
}
