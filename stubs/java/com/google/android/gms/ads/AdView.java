/* Stands in for the Google Mobile Ads SDK's banner view (outside SDK); own code written from its callers. */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A banner that shows nothing. A load succeeds only with a non-empty ad unit id; the listener is
 * called at once on the caller's thread.
 */
public class AdView extends FrameLayout {
    private String unitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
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
