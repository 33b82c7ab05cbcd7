package com.ixlator.down;

/**
 * Constants the download services share.
 */
public class AppConstants {
    /** Key suffix of a "group" download entry (the odd actions), beside the single entry's suffix. */
    public static final String GROUP_SUFFIX = "#group";
}
