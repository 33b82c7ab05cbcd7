// Stand-in for the AppLovin SDK (not served here): holds the package name the SDK reports as the
// app's (its internal name); null means the app's own.
package com.applovin.impl.sdk;

public class l {
    static String j;
}
