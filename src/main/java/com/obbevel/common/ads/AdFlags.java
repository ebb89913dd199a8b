package com.obbevel.common.ads;

public final class AdFlags {
// - - - Ad Remove Flag - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    public static boolean adsDisabled;
    /**
     * Null means no cached value yet; a boxed Boolean allows three states.
     */
    public static Boolean removeAdsCache = null;

    static {
        adsDisabled = false;
    }

    /**
     * Sets a process-wide flag; nothing here resets it.
     */
    public static void disableAds() {
        adsDisabled = true;
    }

    /**
     * True when ads are removed (adsDisabled), despite the name.
     */
    public boolean isEnabled() {
        return adsDisabled;
    }
}
