/* Stands in for the Google Mobile Ads SDK's ad request builder (outside SDK); own code written from its callers. */
package com.google.android.gms.ads;

public final class c_2 {
    /** An ad request; it carries no options. */
    public static final class Request {
    }

    /** Builds the request. */
    public Request a() {
        return new Request();
    }
}
