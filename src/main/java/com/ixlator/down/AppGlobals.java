package com.ixlator.down;

/** State and settings the screens share for the process's life. */
public class AppGlobals {
    /** A bought (or restored) subscription, or the trial: no ads. */
    static boolean isPremium = false;
    static boolean inTrial = false;
    /** Days from the first run that count as the free trial. */
    static int trialDays = 3;
    static boolean showInterstitials = true;
    /** Whether ads wait for the user's consent (the older main screen). */
    static boolean consentRequired = false;
    /** 0 light, 1 dark (App.applyTheme). */
    static int themeIndex = 0;
    /** Lets a restricted launch keep the full menu and tabs. */
    static boolean fullAccess = false;
    static boolean restrictedLaunch = false;
    static String lineSeparator = "\n";
    static String titleSeparator = " ";
    /** What a missing text setting reads as. */
    static String defaultString = "";
    /** The query the search tab starts with; not kept in the search history. */
    static String defaultQuery = "";
    /** Tells the feedback server where the feedback comes from. */
    static String feedbackSource = "app";
}
