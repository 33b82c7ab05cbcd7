// Stand-in for the Mintegral SDK (not served here): a group of native ads loaded together (not
// loaded here).
package com.mbridge.msdk.out;

public class Frame {
}
