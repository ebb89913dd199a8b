/*
 * Robolectric tests of AdManager inside BoxBlocks: the house banner and its rotation, the start,
 * menu and exit ads, interstitials with their fallback offer, promos and their interval, the
 * ad-remove offer, the no-ads paths and the AdRemoveInfo parser. start() fills the game and
 * adManager fields and waits until the start ad dialog appears, so most tests call it first. Each
 * store link is checked against STORE_PAGE plus a game suffix, REFERRER and the placement name.
 * reset clears the static ad flags and the cached ad-free answer.
 */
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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AdsTest {
    /**
     * The tests append a game suffix such as "tiles" or "lines" to this prefix.
     */
    static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.ralnoro.";
    /**
     * The campaign value is left open, and each test appends the ad placement, such as bannerad or
     * frontad.
     */
    static final String REFERRER = "&referrer=utm_source%3Dcom.ralnoro.blocks%26utm_medium%3Downgame%26utm_campaign%3D";
    BoxBlocks game;
    AdManager adManager;

    void start() throws Exception {
        game = Player.start();
        adManager = game.adManager;
        assertTrue(Player.await(() -> latestDialog() != null));
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static View dialogView(int viewId) {
        return latestDialog().findViewById(viewId);
    }

    static View childAt(View parent, int index) {
        return ((ViewGroup) parent).getChildAt(index);
    }

    /**
     * The ad view is the first child of the first child of the latest dialog's content view.
     */
    static void clickAd() {
        childAt(childAt(dialogView(android.R.id.content), 0), 0).performClick();
    }

    /**
     * Reading the next started activity also consumes it, so each call sees only the newest
     * launch.
     */
    String opened() {
        return shadowOf(game).getNextStartedActivity().getDataString();
    }

    /**
     * The 400 ms idle lets the delayed work that showInterstitial posts run before the test checks
     * its result.
     */
    void showAdBetweenLevels() {
        game.showInterstitial();
        Player.idle(400);
    }

    @After
    public void reset() {
        // A chained assignment clears all three no-ads flags at once.
        ObbevelCBAndTrackActivity.noAds = ObbevelActivity.adsDisabled = AdFlags.adsDisabled = false;
        AdFlags.removeAdsCache = null;
    }

    // job 1: house banner after the network banner fails, rotation, click
    @Test
    public void banner() throws Exception {
        start();
        assertSame(adManager.nextView, adManager.viewFlipper.getCurrentView());
        // One refresh is run by hand, its flip animation is ended and 10 s of looper time pass.
        // After this the house banner must be current again.
        new AdRefreshTimerTask(adManager).run();
        Player.idle(0);
        adManager.nextView.onAnimationEnd();
        Player.idle(10000);
        assertSame(adManager.nextView, adManager.viewFlipper.getCurrentView());
        adManager.nextView.performClick();
        assertEquals(STORE_PAGE + "lines" + REFERRER + "bannerad", opened());
        // Clicking the house banner also hides the whole flipper.
        assertEquals(View.GONE, adManager.viewFlipper.getVisibility());
    }

    // job 2: start ad after the fallback ad id, click
    @Test
    public void startAd() throws Exception {
        start();
        assertNotNull(adManager.adId);
        // The ad id in use must also be stored in Settings under ad_id.
        assertEquals(adManager.adId, Settings.getInstance().getString("ad_id"));
        Dialog startDialog = latestDialog();
        clickAd();
        assertEquals(STORE_PAGE + "tiles" + REFERRER + "frontad", opened());
        assertFalse(startDialog.isShowing());
        // The start ad is forced on, and a second start ad must point at the other game.
        adManager.startEnabled = true;
        adManager.showStart();
        clickAd();
        assertEquals(STORE_PAGE + "lines" + REFERRER + "frontad", opened());
    }

    // job 3: More skips a clicked game and records the click; Close shows the exit ad
    @Test
    public void exitAndMenuAd() throws Exception {
        start();
        // Marking the Tiles menu ad as clicked makes More offer the lines game. Clicking that ad
        // records menu_ad_Lines.
        Settings.getInstance().saveSetting("menu_ad_Tiles", "true");
        game.openOptionsMenu();
        dialogView(R.id.exit_more_button).performClick();
        clickAd();
        assertEquals(STORE_PAGE + "lines" + REFERRER + "menuad", opened());
        assertEquals("true", Settings.getInstance().getString("menu_ad_Lines"));
        game.openOptionsMenu();
        dialogView(R.id.exit_close_button).performClick();
        clickAd();
        assertEquals(STORE_PAGE + "tiles" + REFERRER + "exitad", opened());
        // The exit ad keeps the game running until the dialog is dismissed. Only then does the
        // game finish.
        assertFalse(game.isFinishing());
        latestDialog().dismiss();
        Player.idle(0);
        assertTrue(game.isFinishing());
    }

    // job 4: interstitial (fallback while loading), then promo
    @Test
    public void betweenLevels() throws Exception {
        start();
        Player.solveFirstLevel(game);
        game.showInterstitial();
        // An interstitial unit that is still loading makes the fallback offer dialog appear
        // instead.
        game.adConfig = new AdConfig(game, "interstitial=unit-1");
        showAdBetweenLevels();
        assertTrue(Player.await(() -> dialogView(R.id.offer_title) != null));
        showAdBetweenLevels();
        assertEquals(1, adManager.getInterval());
        // With a promo configured, clicking the promo layout opens the tiles store page under the
        // promo campaign.
        game.adConfig = new AdConfig(game, "interval=1\npromo=id=com.ralnoro.tiles");
        showAdBetweenLevels();
        dialogView(R.id.promo_layout).performClick();
        assertEquals(STORE_PAGE + "tiles" + REFERRER + "promo", opened());
        showAdBetweenLevels();
        Dialog promoDialog = latestDialog();
        // The first child of the promo layout's second child closes the dialog without opening
        // anything, and afterwards the interval reads 3.
        childAt(childAt(dialogView(R.id.promo_layout), 1), 0).performClick();
        assertFalse(promoDialog.isShowing());
        assertEquals(3, adManager.getInterval());
    }

    // job 5: the ad-remove offer from the exit dialog's extra button
    @Test
    public void offer() throws Exception {
        start();
        // With the extra button on, Close leads to the ad-remove offer, which arrives
        // asynchronously, so the test waits for it.
        game.showExtraButton = true;
        game.openOptionsMenu();
        dialogView(R.id.exit_close_button).performClick();
        assertTrue(Player.await(() -> dialogView(R.id.offer_button) != null));
        int[] viewsAndWords = {R.id.offer_title, R.string.offer_title, R.id.offer_text, R.string.offer_text, R.id.offer_button, R.string.offer_button};
        for (int i = 0; i < 6; i += 2) {
            assertEquals(game.getString(viewsAndWords[i + 1]), ((TextView) dialogView(viewsAndWords[i])).getText().toString());
        }
        dialogView(R.id.offer_button).performClick();
        assertEquals(STORE_PAGE + "blocks.noads", opened());
        // The cache is cleared so isAdFree reads its value again. Clicking the offer alone must
        // not make the game ad-free.
        AdFlags.removeAdsCache = null;
        assertFalse(Settings.getInstance().isAdFree());
    }

    // job 6: noAds, then a stored ad-free purchase
    @Test
    public void noAds() throws Exception {
        ObbevelCBAndTrackActivity.noAds = true;
        // The first pass runs with the static noAds flag. The second runs after reset with
        // ads_removed stored in preferences. Both passes must show no ad loader, an empty flipper
        // and no new dialog from More.
        for (int i = 0; i < 2; i++) {
            game = Player.start();
            game.showFallbackAd();
            game.openOptionsMenu();
            Dialog exitDialog = latestDialog();
            dialogView(R.id.exit_more_button).performClick();
            assertNull(game.adManager.adLoader);
            assertEquals(0, game.adManager.viewFlipper.getChildCount());
            // await returning false means no other dialog appeared within its 5 s of polling.
            assertFalse(Player.await(() -> latestDialog() != exitDialog));
            reset();
            game.getSharedPreferences("com.ralnoro.blocks_preferences", 0).edit().putBoolean("ads_removed", true).commit();
        }
    }

    // rule: AdRemoveInfo.parse good, disabled, unreadable
    @Test
    public void removeInfoParse() {
        // enabled=0 parses as a disabled entry even without a url. enabled=1 without a url, an
        // HTML page and null input all give null.
        AdRemoveInfo info = AdRemoveInfo.parse("enabled=1\nurl=u");
        assertTrue(info.enabled);
        assertEquals("u", info.url);
        assertFalse(AdRemoveInfo.parse("enabled=0\n").enabled);
        assertNull(AdRemoveInfo.parse("enabled=1"));
        assertNull(AdRemoveInfo.parse("<html>"));
        assertNull(AdRemoveInfo.parse(null));
    }

    // rule: showAd's promo interval (shown+1)*base turns
    @Test
    public void promoInterval() throws Exception {
        start();
        // With ads disabled and two interstitial calls made before a promo is configured, a base
        // interval of 2 must yield the intervals 1, 1, 2, 2, 3, 3 over six shows.
        ObbevelActivity.adsDisabled = true;
        game.showInterstitial();
        game.showInterstitial();
        game.adConfig = new AdConfig(game, "interval=2\npromo=id=x");
        String intervals = "";
        for (int i = 0; i < 6; i++) {
            showAdBetweenLevels();
            intervals += adManager.getInterval();
        }
        assertEquals("112233", intervals);
    }
}
