// Stand-in for the AppLovin SDK (not served here): a holder of setting keys (its internal name).
// The stand-in reads no settings, so it registers none.
package com.applovin.impl;

public class o3 {
}
