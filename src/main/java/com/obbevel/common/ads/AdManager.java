package com.obbevel.common.ads;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obbevel.common.dialog.DialogHelper;
import com.obbevel.common.settings.Settings;
import com.obbevel.common.tracking.ObbevelCBAndTrackActivity;

import java.io.InputStream;
import java.net.URLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.Timer;
import java.util.UUID;

/**
 * The game's ads: the banner (network banner, else rotating house ads), the start, exit and
 * "more games" house ads, and the counters that pace the interstitials.
 */
public final class AdManager implements AdIdListener {
    /**
     * A "true" value under PREF_PREFIX + key makes showMenuAd skip that ad for good.
     */
    static final String PREF_PREFIX = "menu_ad_";

    final ObbevelCBAndTrackActivity activity;
    final Handler handler = new Handler(Looper.getMainLooper());
    final Settings prefs = Settings.getInstance();
    final AdFlags flags = new AdFlags();
    final ViewGroup adContainer;
    final ViewFlipper viewFlipper;
    AdView adView;
    AnimatedAdView nextView;
    boolean bannerLoaded;
    boolean bannerEnabled = true;
    boolean startEnabled = true;
    boolean exitEnabled = true;
    boolean menuAdVisible;
    View pendingView;
    Dialog menuAdDialog;
    Runnable animationEndTask;
    volatile String adId;
    Thread adLoader;

    /** House ads as {key, query}, set once by adLoader. */
    private volatile List<String[]> ads = Collections.emptyList();
    /**
     * -1 so that the first scheduleNextAd picks index 0.
     */
    private int bannerIndex = -1;
    private int startIndex;
    private int exitIndex;
    private int menuIndex;
    private int showCounter;
    private int shownCount;
    private boolean adClicked;

    public AdManager(ObbevelCBAndTrackActivity activity, ViewFlipper viewFlipper) {
        this.activity = activity;
        this.viewFlipper = viewFlipper;
        // The flipper doubles as the container the banner views are swapped in.
        adContainer = viewFlipper;
        // With noAds or ad-free, no banner views and no loader are made, so adView, nextView and
        // adLoader stay null and the house-ad lists stay empty.
        if (ObbevelCBAndTrackActivity.noAds) {
            return;
        }
        if (prefs.isAdFree()) {
            AdFlags.disableAds();
            return;
        }
        viewFlipper.setInAnimation(activity, android.R.anim.fade_in);
        nextView = new AnimatedAdView(this, activity);
        nextView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getBannerHeight(activity, null)));
        adView = new AdView(activity);
        adView.setAdListener(new AdLoadListener(this));
        adContainer.addView(adView);
        // The network fetch runs off the main thread; its results come back through handler.
        adLoader = new Thread(this::loadAds);
        adLoader.start();
    }

    /** Reads the config and the house ads from the ad server (on adLoader). */
    private void loadAds() {
        try {
            URLConnection conn = new URL(Settings.SERVER + "/ads?id=" + activity.getPackageName()
                    + "&market=" + getStoreName()).openConnection();
            // 10 s for the connect and for each read. A timeout lands in the catch below.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            String text;
            try (InputStream in = conn.getInputStream()) {
                // The "\A" delimiter reads the whole stream as one token. An empty body throws
                // NoSuchElementException, which is caught below.
                text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            }
            List<String[]> list = new ArrayList<>();
            for (String line : text.split("\n")) {
                // Splits at the first run of spaces, e.g. "ad=blocks id=com.example.blocks" gives
                // {"blocks", "id=com.example.blocks"}. Lines with a single token are skipped.
                String[] ad = line.trim().split(" +", 2);
                if (ad.length == 2 && ad[0].startsWith("ad=")) {
                    list.add(new String[] {ad[0].substring(3), ad[1]});
                }
            }
            // Set before ads is published and before the posts, so startBanner and AdStartRunnable
            // see the new config.
            activity.adConfig = new AdConfig(activity, text);
            // Published whole in one volatile write. Readers copy the reference once, so a list
            // never changes under them.
            ads = list;
            handler.post(this::startBanner);
            handler.post(new AdStartRunnable(this));
        } catch (Exception ex) {
            // On any failure ads stays empty and adConfig is not replaced, so no rotation, start,
            // exit or menu ad shows.
            System.err.println("Error on ad config load:" + ex.getMessage());
        }
    }

    /** Shows the first house ad in nextView, requests the network banner and starts the refresh. */
    private void startBanner() {
        scheduleNextAd();
        adView.loadAd(new AdRequest.Builder().build());
        // A daemon timer, so it doesn't keep the process alive. The first refresh comes after 30
        // s, then every 30 s.
        new Timer(true).schedule(new AdRefreshTimerTask(this), 30000, 30000);
    }

    void loadAdId(AdIdListener listener) {
        new AdIdLoadTask(this, listener).execute();
    }

    public void onAdIdLoaded() {
        handler.post(new AdStartRunnable(this));
    }

    /** A random id made once and kept in prefs. */
    String fallbackAdId() {
        String id = prefs.getString("ad_id");
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.saveSetting("ad_id", id);
        }
        return id;
    }

    /** Puts the house banner into the flipper instead of the failed network banner. */
    void loadFallback() {
        // This drops adView, so the network banner is no longer shown.
        adContainer.removeAllViews();
        adContainer.addView(nextView);
    }

    /** Moves nextView to the next house ad; drops other pending rotations, so one chain runs. */
    void scheduleNextAd() {
        handler.removeCallbacks(animationEndTask);
        List<String[]> list = ads;
        if (list.isEmpty()) {
            return;
        }
        // Wraps around, e.g. with 3 ads: -1, 0, 1, 2, 0.
        bannerIndex = (bannerIndex + 1) % list.size();
        String[] ad = list.get(bannerIndex);
        nextView.setName(ad[0]);
        nextView.setOnClickListener(new AdBannerClickListener(this, ad[1]));
    }

    void showStart() {
        List<String[]> list = ads;
        // Indexes only ever grow through updateAds, so they are wrapped by modulo when read.
        if (startEnabled && !list.isEmpty() && !flags.isEnabled()) {
            String[] ad = list.get(startIndex % list.size());
            showAdDialog(page(ad[0], new AdStartClickListener(this, ad[1])));
        }
    }

    /**
     * Shows the exit house ad; the game finishes when its dialog is closed. Returns false when no
     * exit ad is shown (the caller finishes then).
     */
    public boolean showExit() {
        List<String[]> list = ads;
        if (!exitEnabled || list.isEmpty() || flags.isEnabled()) {
            return false;
        }
        String[] ad = list.get(exitIndex % list.size());
        // Any dismissal, whether a tap beside the ad or the back key, finishes the activity.
        showAdDialog(page(ad[0], new AdExitClickListener(this, ad[1]))).setOnDismissListener(d -> activity.finish());
        return true;
    }

    /** Shows the next "more games" ad that was not clicked before. */
    public void showMenuAd() {
        List<String[]> list = ads;
        if (menuAdVisible) {
            return;
        }
        // Starts at menuIndex and goes once round the list. When every ad was clicked, nothing
        // shows.
        for (int i = 0; i < list.size(); i++) {
            String[] ad = list.get((menuIndex + i) % list.size());
            if (!"true".equals(prefs.getString(PREF_PREFIX + ad[0]))) {
                // menuIndex may pass list.size(); every read wraps it by modulo.
                menuIndex += i;
                menuAdVisible = true;
                pendingView = page(ad[0], new MenuAdClickListener(this, ad[0], ad[1]));
                menuAdDialog = showAdDialog(pendingView);
                // Clearing this state on dismiss lets the next call show a new ad.
                menuAdDialog.setOnDismissListener(d -> {
                    menuAdVisible = false;
                    menuAdDialog = null;
                    pendingView = null;
                });
                return;
            }
        }
    }

    private AdPageView page(String name, View.OnClickListener listener) {
        AdPageView page = new AdPageView(activity);
        page.setName(name);
        page.setOnClickListener(listener);
        return page;
    }

    /** A dialog with the ad in its middle; a tap beside the ad closes it. */
    private Dialog showAdDialog(View page) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        FrameLayout frame = new FrameLayout(activity);
        // Taps on the page go to its own listener, so only taps beside it reach this one.
        frame.setOnClickListener(v -> dialog.dismiss());
        // 80% of the screen width at 2:1, e.g. 1080 px wide gives an 864×432 page.
        int width = activity.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        frame.addView(page, new FrameLayout.LayoutParams(width, width / 2, Gravity.CENTER));
        dialog.setContentView(frame);
        // The back key cancels, which also dismisses and runs the dismiss listener.
        dialog.setCancelable(true);
        // If the window is gone, the dialog is not shown but is still returned, so callers attach
        // listeners to it either way.
        DialogHelper.show(dialog);
        return dialog;
    }

    /** Moves the named slots to their next house ad. */
    public void updateAds(boolean exit, boolean start, boolean menu) {
        if (exit) {
            exitIndex++;
        }
        if (start) {
            startIndex++;
        }
        if (menu) {
            menuIndex++;
        }
    }

    void setBannerVisible(boolean visible) {
        viewFlipper.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setAdClicked(boolean clicked) {
        adClicked = clicked;
    }

    /** True once an ad was clicked: no more interstitials then. */
    public boolean isAdSuppressed() {
        return adClicked;
    }

    public int getShowCounter() {
        return showCounter;
    }

    public void incrementShowCounter() {
        showCounter++;
    }

    /** The number of ads shown so far. */
    public int getInterval() {
        return shownCount;
    }

    public void onAdShown() {
        shownCount++;
    }

    public static String getStoreName() {
        // Always "market"; it is sent as the market parameter of the ad request.
        return "market";
    }

    /** The banner height in pixels for the screen's height (32, 50 or 90 dp). */
    public static int getBannerHeight(Activity activity, DisplayMetrics dm) {
        if (dm == null) {
            dm = activity.getResources().getDisplayMetrics();
        }
        // Height in dp, e.g. 1920 px at density 3 is 640 dp, which gives 50 dp = 150 px.
        float dp = dm.heightPixels / dm.density;
        return (int) ((dp <= 400 ? 32 : dp <= 720 ? 50 : 90) * dm.density);
    }
}
