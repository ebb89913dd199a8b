/* Stands in for the Google Mobile Ads SDK's ad request (outside SDK); own code written from its callers. */
package com.google.android.gms.ads;

/** An ad request; it carries no options. */
public final class AdRequest {
    /** Builds the request. */
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
