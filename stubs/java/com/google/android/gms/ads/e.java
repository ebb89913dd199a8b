/* Stands in for the Google Mobile Ads SDK's banner view (outside SDK); own code written from its callers. */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A banner that shows nothing. A load succeeds only with a non-empty ad unit id; the listener is
 * called at once on the caller's thread.
 */
public class e extends FrameLayout {
    private String unitId;
    private AdListener listener;

    public e(Context context) {
        super(context);
    }

    /** Sets the ad unit id. */
    public void a(String unitId) {
        this.unitId = unitId;
    }

    public void a(AdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad. */
    public void a(c_2.Request request) {
        if (listener == null) {
            return;
        }
        if (unitId != null && unitId.length() > 0) {
            listener.onAdLoaded();
        } else {
            listener.onAdFailedToLoad(1);
        }
    }
}
