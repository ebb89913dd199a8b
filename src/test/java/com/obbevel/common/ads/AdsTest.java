package com.obbevel.common.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.obbevel.common.ObbevelActivity;
import com.obbevel.common.settings.Settings;
import com.obbevel.common.tracking.ObbevelCBAndTrackActivity;
import com.ralnoro.blocks.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class) @Config(qualifiers = "w360dp-h640dp-mdpi")
public class AdsTest {
    static final String P = "https://play.google.com/store/apps/details?id=com.ralnoro.";
    static final String Q = "&referrer=utm_source%3Dcom.ralnoro.blocks%26utm_medium%3Downgame%26utm_campaign%3D";
    BoxBlocks g;
    AdManager m;

    void start() throws Exception {
        g = Player.start();
        m = g.adManager;
        assertTrue(Player.await(() -> d() != null));
    }

    static Dialog d() { return ShadowDialog.getLatestDialog(); }

    static View v(int id) { return d().findViewById(id); }

    static View child(View v, int i) { return ((ViewGroup) v).getChildAt(i); }

    static void clickAd() { child(child(v(android.R.id.content), 0), 0).performClick(); }

    String opened() { return shadowOf(g).getNextStartedActivity().getDataString(); }

    void ad() { g.showInterstitial(); Player.idle(400); }

    @After public void reset() {
        ObbevelCBAndTrackActivity.noAds = ObbevelActivity.adsDisabled = AdFlags.adsDisabled = false;
        AdFlags.removeAdsCache = null;
    }

    @Test public void banner() throws Exception { // job 1: house banner after the network banner fails, rotation, click
        start();
        assertSame(m.nextView, m.viewFlipper.getCurrentView());
        new AdRefreshTimerTask(m).run();
        Player.idle(0);
        m.nextView.onAnimationEnd();
        Player.idle(10000);
        assertSame(m.nextView, m.viewFlipper.getCurrentView());
        m.nextView.performClick();
        assertEquals(P + "lines" + Q + "bannerad", opened());
        assertEquals(View.GONE, m.viewFlipper.getVisibility());
    }

    @Test public void startAd() throws Exception { // job 2: start ad after the fallback ad id, click
        start();
        assertNotNull(m.adId);
        assertEquals(m.adId, Settings.getInstance().getString("ad_id"));
        Dialog s = d();
        clickAd();
        assertEquals(P + "tiles" + Q + "frontad", opened());
        assertFalse(s.isShowing());
        m.startEnabled = true;
        m.showStart();
        clickAd();
        assertEquals(P + "lines" + Q + "frontad", opened());
    }

    @Test public void exitAndMenuAd() throws Exception { // job 3: More skips a clicked game and records the click; Close shows the exit ad
        start();
        Settings.getInstance().saveSetting("menu_ad_Tiles", "true");
        g.openOptionsMenu();
        v(R.id.exit_more_button).performClick();
        clickAd();
        assertEquals(P + "lines" + Q + "menuad", opened());
        assertEquals("true", Settings.getInstance().getString("menu_ad_Lines"));
        g.openOptionsMenu();
        v(R.id.exit_close_button).performClick();
        clickAd();
        assertEquals(P + "tiles" + Q + "exitad", opened());
        assertFalse(g.isFinishing());
        d().dismiss();
        Player.idle(0);
        assertTrue(g.isFinishing());
    }

    @Test public void betweenLevels() throws Exception { // job 4: interstitial (fallback while loading), then promo
        start();
        Player.solveFirstLevel(g);
        g.showInterstitial();
        g.adConfig = new AdConfig(g, "interstitial=unit-1");
        ad();
        assertTrue(Player.await(() -> v(R.id.offer_title) != null));
        ad();
        assertEquals(1, m.getInterval());
        g.adConfig = new AdConfig(g, "interval=1\npromo=id=com.ralnoro.tiles");
        ad();
        v(R.id.promo_layout).performClick();
        assertEquals(P + "tiles" + Q + "promo", opened());
        ad();
        Dialog p = d();
        child(child(v(R.id.promo_layout), 1), 0).performClick();
        assertFalse(p.isShowing());
        assertEquals(3, m.getInterval());
    }

    @Test public void offer() throws Exception { // job 5: the ad-remove offer from the exit dialog's extra button
        start();
        g.showExtraButton = true;
        g.openOptionsMenu();
        v(R.id.exit_close_button).performClick();
        assertTrue(Player.await(() -> v(R.id.offer_button) != null));
        int[] ids = {R.id.offer_title, R.string.offer_title, R.id.offer_text, R.string.offer_text, R.id.offer_button, R.string.offer_button};
        for (int i = 0; i < 6; i += 2) assertEquals(g.getString(ids[i + 1]), ((TextView) v(ids[i])).getText().toString());
        v(R.id.offer_button).performClick();
        assertEquals(P + "blocks.noads", opened());
        AdFlags.removeAdsCache = null;
        assertFalse(Settings.getInstance().isAdFree());
    }

    @Test public void noAds() throws Exception { // job 6: noAds, then a stored ad-free purchase
        ObbevelCBAndTrackActivity.noAds = true;
        for (int i = 0; i < 2; i++) {
            g = Player.start();
            g.showFallbackAd();
            g.openOptionsMenu();
            Dialog e = d();
            v(R.id.exit_more_button).performClick();
            assertNull(g.adManager.adLoader);
            assertEquals(0, g.adManager.viewFlipper.getChildCount());
            assertFalse(Player.await(() -> d() != e));
            reset();
            g.getSharedPreferences("com.ralnoro.blocks_preferences", 0).edit().putBoolean("ads_removed", true).commit();
        }
    }

    @Test public void removeInfoParse() { // rule: AdRemoveInfo.parse good, disabled, unreadable
        AdRemoveInfo i = AdRemoveInfo.parse("enabled=1\nurl=u");
        assertTrue(i.enabled);
        assertEquals("u", i.url);
        assertFalse(AdRemoveInfo.parse("enabled=0\n").enabled);
        assertNull(AdRemoveInfo.parse("enabled=1"));
        assertNull(AdRemoveInfo.parse("<html>"));
        assertNull(AdRemoveInfo.parse(null));
    }

    @Test public void promoInterval() throws Exception { // rule: showAd's promo interval (shown+1)*base turns
        start();
        ObbevelActivity.adsDisabled = true;
        g.showInterstitial();
        g.showInterstitial();
        g.adConfig = new AdConfig(g, "interval=2\npromo=id=x");
        String s = "";
        for (int i = 0; i < 6; i++) { ad(); s += m.getInterval(); }
        assertEquals("112233", s);
    }
}
