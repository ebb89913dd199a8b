package com.obbevel.common.ads;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.obbevel.common.ObbevelActivity;
import com.ralnoro.blocks.R;

/**
 * The game's ad config from the ad server's answer: lines "interstitial=unit", "interval=n" and
 * "promo=query" (other lines are ignored).
 */
public final class AdConfig {
    private final Context context;
    private String interstitialUnitId;
    /**
     * Used when the answer has no interval line.
     */
    private int baseInterval = 3;
    private String promoQuery;
    private ImageView promoImage;

    public AdConfig(Context context, String response) {
        this.context = context;
        for (String line : response.split("\n")) {
            // eq is -1 on a line without '=', so value is then the whole line. Such a line matches
            // none of the prefixes and is ignored.
            int eq = line.indexOf('=');
            String value = line.substring(eq + 1).trim();
            // A repeated key keeps its last value.
            if (line.startsWith("interstitial=")) {
                interstitialUnitId = value;
            } else if (line.startsWith("interval=")) {
                // Values below 1 become 1, e.g. "interval=0" gives 1. A value that isn't a number
                // throws NumberFormatException out of the constructor.
                baseInterval = Math.max(1, Integer.parseInt(value));
            } else if (line.startsWith("promo=")) {
                promoQuery = value;
            }
        }
    }

    /**
     * The promo picture (made once, a placeholder), or null when the config has no promo.
     */
    public ImageView getPromoImage() {
        // An empty query counts as no promo, the same as a missing one.
        if (promoQuery == null || promoQuery.length() == 0) {
            return null;
        }
        if (promoImage == null) {
            promoImage = new ImageView(context);
            // an own bitmap, not the resources' cached one, since destroy() recycles it
            promoImage.setImageDrawable(new BitmapDrawable(context.getResources(),
                    BitmapFactory.decodeResource(context.getResources(), R.drawable.promo)));
        }
        return promoImage;
    }

    /** The promoted game's store query, e.g. "id=com.example.game". */
    public String getPromoQuery() {
        return promoQuery;
    }

    public int getBaseInterval() {
        return baseInterval;
    }

    /**
     * A missing or empty unit id means interstitials are off.
     */
    public boolean isInterstitialEnabled() {
        return interstitialUnitId != null && interstitialUnitId.length() > 0;
    }

    public String getInterstitialUnitId() {
        return interstitialUnitId;
    }

    /**
     * The cached view keeps the recycled bitmap, so getPromoImage must not be used after this.
     */
    public void destroy() {
        if (promoImage != null) {
            ObbevelActivity.recycleDrawable(promoImage.getDrawable());
        }
    }
}
