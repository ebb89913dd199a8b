/*
 * Abstract base activity that sets up a full-screen, immersive window, shared bold typefaces,
 * display metrics and settings, and keeps music playing only while it is in the foreground with
 * the screen unlocked. Back and menu keys open an exit dialog whose six buttons are sized from the
 * screen width and share one fitted text size. Ads go through showAd and showInterstitial, which
 * consult adManager's show counter and either show a promo image dialog, a Chartboost or Google
 * Mobile Ads interstitial, or the AdRemoveController fallback. Touch coordinates are mapped to
 * grid cells using the margin fields. Finishing or destroying the activity releases views, sound
 * and ad resources and then kills the whole process.
 */
package com.obbevel.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obbevel.common.ads.AdManager;
import com.obbevel.common.ads.AdRemoveController;
import com.obbevel.common.activity.ActivityHolder;
import com.obbevel.common.dialog.DialogHelper;
import com.obbevel.common.mode.GameMode;
import com.obbevel.common.settings.Settings;
import com.obbevel.common.sound.MusicPlayer;
import com.obbevel.common.sound.SoundPlayer;
import com.obbevel.common.theme.Theme;
import com.obbevel.common.tracking.ObbevelCBAndTrackActivity;
import com.obbevel.common.tracking.Tracker;
import com.obbevel.common.ui.AutoResizeTextViewNew;
import com.obbevel.common.ui.GridInfo;
import com.ralnoro.blocks.R;

public abstract class ObbevelActivity extends ObbevelCBAndTrackActivity {

	/**
	 * API level captured in onCreate; onWindowFocusChanged reads it to decide whether the
	 * immersive flags apply.
	 */
	private int sdkVersion;

	/**
	 * True between onResume and onPause.
	 */
	boolean resumed;

	public DisplayMetrics displayMetrics = null;
	/**
	 * Passed to setVolumeControlStream, so the hardware volume keys adjust music volume while this
	 * activity is shown.
	 */
	final int audioStream = AudioManager.STREAM_MUSIC;
	final int defaultMode = 1;
	/**
	 * Set in onCreate and cleared by the first showInterstitial call that passes the show-counter
	 * check, so that call shows nothing.
	 */
	protected boolean justCreated = false;

	public Theme theme;
	/**
	 * Horizontal grid margin in pixels for getColumnAt; at zero the edge rejection is skipped and
	 * cells span the full grid width.
	 */
	protected int gridMarginLeft = 0;
	/**
	 * Vertical grid margin for getRowAt, of which only a quarter is treated as the offset above
	 * the first row.
	 */
	protected int gridMarginTop = 0;

	public GameMode gameMode = GameMode.CLASSIC;

	/**
	 * When true, the exit dialog's first button shows the extra-button text and action instead of
	 * closing the dialog.
	 */
	public boolean showExtraButton = false;

	/**
	 * Returns the id of the layout of the particular activity
	 * 
	 * @return int id of the layout
	 */
	protected abstract int getContentLayout();

	/**
	 * Used to post delayed actions
	 */
	Handler handler = new Handler();

	/**
	 * Created by the first showAd call that reaches the interstitial branch, then reused.
	 */
	InterstitialAd interstitialAd = null;

	SparseArray pendingDialogs = new SparseArray();
	SparseArray listeners = new SparseArray();

	/**
	 * First method to call to create an activity
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setVolumeControlStream(audioStream);

		// Class.forName initializes AsyncTask now, on the thread running onCreate; any failure is
		// ignored.
		try {
			Class.forName("android.os.AsyncTask");
		} catch (Throwable ignore) {
			// ignored
		}
		// Window features must be requested before any content is set, so this comes before
		// super.onCreate.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);

		Chartboost.onCreate(this);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		UserPresentReceiver userPresentReceiver = new UserPresentReceiver(this);
		// Reacts to the device being unlocked; the receiver is given this activity.
		registerReceiver(userPresentReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));

		try {
			typeface = Typeface.DEFAULT_BOLD;
			boldTypeface = Typeface.DEFAULT_BOLD;
		} catch (Exception ignored) {
			typeface = Typeface.DEFAULT;
			boldTypeface = Typeface.DEFAULT;
		}

		// Cached metrics are read later by getColumnAt, getBannerHeight and showAd; showExitDialog
		// overwrites them.
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		Settings.getInstance().init(this);

		justCreated = true;
		
		sdkVersion = android.os.Build.VERSION.SDK_INT;

		// From KitKat on, the status and navigation bars are hidden in sticky immersive mode, and
		// a listener on the decor view reacts to visibility changes.
		if (sdkVersion >= android.os.Build.VERSION_CODES.KITKAT) {
		  getWindow().getDecorView().setSystemUiVisibility(
		        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
		      | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		      |  View.SYSTEM_UI_FLAG_FULLSCREEN
		    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
		    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
		    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		  View decorView = getWindow().getDecorView();
		  decorView.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this, decorView));
		}
		
		 // Only http or https referrers are reported, as host plus scheme; a referrer whose scheme
		 // is null throws inside the condition and is only logged by the catch.
		 try {
	          if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
	              Uri referrer = getReferrer();
	              if (referrer != null &&  (referrer.getScheme().equals("http") || referrer.getScheme().equals("https")) ) {
	                  Tracker.getInstance().trackEvent("Referrer", referrer.getHost(), referrer.getScheme(), 0);
	              }
	          }
	      } catch (Exception e) {
	          e.printStackTrace();
	      }
	}
	
	/**
	 * Empty body without a super call, so nothing is written into outState.
	 */
	@Override
    protected void onSaveInstanceState(Bundle outState) {
    }

	public Typeface boldTypeface;

	/**
	 * Returns the bold face; onCreate sets both typeface fields to DEFAULT_BOLD, so all dialog
	 * text uses it.
	 */
	@Override
	public final Typeface getTypeface() {
		return (boldTypeface);
	}

	public Typeface typeface;
	
	@SuppressLint("NewApi")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      if (sdkVersion >= android.os.Build.VERSION_CODES.KITKAT) {
        // Regaining focus re-applies the same immersive flags set in onCreate.
        if(hasFocus) {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }
  }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and menu both open the exit dialog and consume the key; if building the dialog
		// throws, the key falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			try {
				showExitDialog();

				return (true);
			} catch (Exception e) {
				e.printStackTrace();

			}
		}

		return (super.onKeyDown(keyCode, event));
	}

	/**
	 * Builds the dialog on the activity ActivityHolder reports as current, which may differ from
	 * this one, and sizes everything from that screen's width: for 1080 pixels the dialog is 792 x
	 * 589, the title 792 x 180 and each button 360 x 108.
	 */
	private void showExitDialog() {
		ActivityHolder activityHolder = ActivityHolder.getInstance();
		AppContext ctx = activityHolder.getCurrent();

		final Dialog dialog = new Dialog(ctx.getActivity(), android.R.style.Theme_Translucent);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Overwrites the shared displayMetrics field with the current activity's metrics; the
		// button margins below read that field.
		displayMetrics = new DisplayMetrics();
		Activity activity = ctx.getActivity();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		int width = displayMetrics.widthPixels;

		// Index order is close, start, menu, share, rate, more; the sizing loop walks all six.
		final Button[] buttons = new Button[6];

		dialog.setContentView(Layouts.exitDialog);
		dialog.getWindow().setLayout(11 * width / 15, 6 * width / 11);

		AutoResizeTextViewNew textView = (AutoResizeTextViewNew)dialog.findViewById(Ids.exitTitle);
		textView.setTextSize(200);
                textView.setTypeface(activityHolder.getCurrent().getTypeface());
		textView.setLayoutParams(new LinearLayout.LayoutParams(11 * width / 15, width / 6));
		textView.setPadding(width / 15, width / 50, width / 15, width / 40);
		textView.setGravity(Gravity.CENTER);

		final Button closeButton = (Button)dialog.findViewById(Ids.exitCloseButton);
		closeButton.setTypeface(activityHolder.getCurrent().getTypeface());
		closeButton.setGravity(Gravity.CENTER);
		buttons[0] = closeButton;

		if (showExtraButton) {
			closeButton.setText(Strings.extraButtonText);
			closeButton.setOnClickListener(new ExtraButtonClickListener(this, dialog));

		}
		else {
			closeButton.setOnClickListener(new CloseButtonClickListener(this, dialog));

		}

		Button startButton = (Button)dialog.findViewById(Ids.exitStartButton);
		startButton.setTypeface(activityHolder.getCurrent().getTypeface());
		startButton.setGravity(Gravity.CENTER);
		buttons[1] = startButton;
		startButton.setOnClickListener(new StartButtonClickListener(this, dialog));


		Button menuButton = (Button)dialog.findViewById(Ids.exitMenuButton);
		menuButton.setTypeface(activityHolder.getCurrent().getTypeface());
		menuButton.setGravity(Gravity.CENTER);

		buttons[2] = menuButton;

		menuButton.setOnClickListener(new MenuButtonClickListener(this, dialog));



		Button shareButton = (Button)dialog.findViewById(Ids.exitShareButton);
		shareButton.setTypeface(activityHolder.getCurrent().getTypeface());
		shareButton.setGravity(Gravity.CENTER);
		buttons[3] = shareButton;

		shareButton.setOnClickListener(new ShareButtonClickListener(this, dialog));

		Button rateButton = (Button)dialog.findViewById(Ids.exitRateButton);
		rateButton.setTypeface(activityHolder.getCurrent().getTypeface());
		rateButton.setGravity(Gravity.CENTER);
		buttons[4] = rateButton;

		rateButton.setOnClickListener(new RateButtonClickListener(this, dialog));

		Button moreButton = (Button)dialog.findViewById(Ids.exitMoreButton);
		moreButton.setTypeface(activityHolder.getCurrent().getTypeface());
		moreButton.setGravity(Gravity.CENTER);
		buttons[5] = moreButton;

		// Unlike the other listeners, this one gets only the activity, not the dialog.
		moreButton.setOnClickListener(new MoreButtonClickListener(this));

		DisplayMetrics metrics = this.displayMetrics;

		LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Left-column buttons get the wide outer margin on the left, right-column ones on the
		// right: at width 1080 that is 27 + 4 = 31 px outside, 4 px between the columns and 9 px
		// above and below.
		leftParams.leftMargin = (metrics.widthPixels / 40 + metrics.widthPixels / 240);
		leftParams.rightMargin = (metrics.widthPixels / 240);
		leftParams.bottomMargin = (metrics.widthPixels / 120);
		leftParams.topMargin = (metrics.widthPixels / 120);
		leftParams.width = (metrics.widthPixels / 3);
		leftParams.height = (metrics.widthPixels / 10);

		LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rightParams.leftMargin = (metrics.widthPixels / 240);
		rightParams.rightMargin = (metrics.widthPixels / 40 + metrics.widthPixels / 240);
		rightParams.bottomMargin = (metrics.widthPixels / 120);
		rightParams.topMargin = (metrics.widthPixels / 120);
		rightParams.width = (metrics.widthPixels / 3);
		rightParams.height = (metrics.widthPixels / 10);

		// Each params object is shared by the three buttons of its column.
		closeButton.setLayoutParams(leftParams);
		startButton.setLayoutParams(rightParams);
		rateButton.setLayoutParams(leftParams);
		menuButton.setLayoutParams(leftParams);
		shareButton.setLayoutParams(rightParams);
		moreButton.setLayoutParams(rightParams);

		int maximumIndex = 0;

		int maximumLength = 0;

		// Picks the longest label by character count (the first wins on ties) and gives every
		// button a black drop shadow.
		for (int i = 0; i < 6; i++) {
			if (buttons[i].getText().length() > maximumLength) {
				maximumLength = buttons[i].getText().length();
				maximumIndex = i;
			}

			buttons[i].setShadowLayer(2, 1, 1, Color.BLACK);
		}

		{
			// The size fitted to the longest label is applied to all six so the buttons match.
			float size = fitTextSize(buttons[maximumIndex]);

			closeButton.setTextSize(size);

			startButton.setTextSize(size);

			rateButton.setTextSize(size);

			menuButton.setTextSize(size);

			shareButton.setTextSize(size);

			moreButton.setTextSize(size);

		}

		// Back or a touch outside the dialog dismisses it.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		DialogHelper.show(dialog);

	}

	/**
	 * Target box is 80% of the inner layout width and half the layout height; e.g. a 360 x 108
	 * button with no padding gives 288 x 54. Needs layout params with pixel width and height
	 * already set, and getText() must be a String.
	 */
	public static float fitTextSize(Button button) {
		final int targetWidth = (int)((button.getLayoutParams().width - button.getPaddingLeft() - button
				.getPaddingRight()) * 0.8);
		final int targetHeight = button.getLayoutParams().height / 2;

		button.setTextSize(0);

		int iTextSize = 0;

		TextPaint paint;
		Rect bounds;
		int currentWidth = 1;
		int currentHeight = 1;

		// Grows the size by one per step until the measured text bounds exceed either target, so
		// the returned value is the first size that overflows, and the button is left set to it.
		while (currentWidth <= targetWidth & currentHeight <= targetHeight) {
			iTextSize++;
			button.setTextSize(iTextSize);

			paint = button.getPaint();
			bounds = new Rect();
			paint.getTextBounds((String)button.getText(), 0, button.getText().length(), bounds);

			currentHeight = (bounds.bottom - bounds.top);
			currentWidth = (bounds.right - bounds.left);
		}

		return (iTextSize);
	}

	/**
	 * The options menu key path shows the same exit dialog.
	 */
	@Override
	public void openOptionsMenu() {
		showExitDialog();
	}

	public final void showInterstitial() {
		// While the counter is zero, a call only increments it; later calls go through the ad
		// checks.
		if (adManager.getShowCounter() > 0) {
			if (justCreated) {
				justCreated = false;
			}
			else {
				if (noAds == false) {
					boolean chartboostReady = false;

					// Chartboost is only used on Honeycomb and above; if no interstitial is
					// cached, one is requested and this call moves on.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
						if (Chartboost.hasInterstitial("Default")) {
							chartboostReady = true;
						}
						else {
							Chartboost.cacheInterstitial("Default");
						}

						if (chartboostReady) {
							Chartboost.showInterstitial("Default");

							return;
						}
					}

					// Otherwise the ad is left to DelayedAdRunnable, posted 400 ms later on
					// handler.
					if (adConfig != null) {
						handler.postDelayed(new DelayedAdRunnable(this), 400);
					}
				}
			}
		}
		else {
			adManager.incrementShowCounter();

		}
	}

	@Override
	protected void onActivityResult(final int request, final int result, final Intent data) {
		super.onActivityResult(request, result, data);

		// Request 2 always reports back; request 0 does so unless cancelled; other request codes
		// are ignored.
		switch (request) {
			case 2: {
				onActivityReturned();
			}
			break;

			case 0: {

				switch (result) {
					case Activity.RESULT_CANCELED:
						// finish() here also kills the process.
						this.finish();

						break;

					default:
						onActivityReturned();
				}
			}
			break;
		}
	}

	/**
	 * Returns -1 for touches in the outer half of the margin on either side of the screen.
	 */
	public int getColumnAt(final MotionEvent event, final GridView grid, GridInfo info) {
		int column = -1;

		if (gridMarginLeft > 0) {
			if (event.getX() < gridMarginLeft / 2 || event.getX() > (displayMetrics.widthPixels - gridMarginLeft / 2)) {
				return (column);
			}

		}

		// Cell width is (grid width - margin) / column count; e.g. margin 40, grid 1040, 8 columns
		// gives 125 px cells, and x = 300 maps to (300 - 20) / 125 = 2.24, truncated to column 2.
		column = (int)((event.getX() - gridMarginLeft / 2) / ((grid.getWidth() - gridMarginLeft) / info.getColumnCount()));

		return (column);
	}

	public int getRowAt(final MotionEvent event, final GridView grid, GridInfo info) {
		int row = -1;

		// Only touches above a quarter of the top margin are rejected; there is no lower bound
		// check.
		if (gridMarginTop > 0) {
			if (event.getY() < gridMarginTop / 4)
				return (row);

		}

		// E.g. margin 80 gives a 20 px offset; grid 1220 with 12 rows gives 100 px rows, so y =
		// 275 maps to floor(2.55) = row 2.
		row = (int)(Math.floor((event.getY() - gridMarginTop / 4) / ((grid.getHeight() - gridMarginTop / 4) / info.getRowCount())));

		return (row);
	}

	public final int getBannerHeight() {
		return (AdManager.getBannerHeight(this, displayMetrics));
	}

	/**
	 * Called when the activity goes to the background - pauses the music
	 */
	@Override
	protected void onPause() {
		super.onPause();

		// Music pauses whenever the activity leaves the foreground.
		MusicPlayer.getInstance().pause();

		resumed = false;
	}

	/**
	 * Called when the activity returns to the foreground - starts the main
	 * music and the sounds unless the screen is locked
	 */
	@Override
	protected void onResume() {
		super.onResume();

		KeyguardManager kgMgr = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);

		// While the lock screen restricts input, music and sounds stay off; resumed becomes true
		// either way.
		boolean showing = kgMgr.inKeyguardRestrictedInputMode();

		if (!showing) {
			MusicPlayer.getInstance().play(this, R.raw.music);
			SoundPlayer.getInstance().resume(this);
		}

		resumed = true;
	}

	/**
	 * Called after the activity is destroyed - releases resources and kills
	 * the process
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Every destroy ends in exitApp, which kills the process.
		exitApp();
	}

	@Override
	public void finish() {
		// Ad exit handling runs before finishing; exitApp then kills the process, so later
		// lifecycle callbacks such as onDestroy do not run.
		new AdRemoveController(adManager, this).onExit();

		super.finish();

		exitApp();
	}

	/**
	 * Cleanup failures are swallowed; the finally block kills the process regardless, so nothing
	 * after a call to this method runs.
	 */
	private void exitApp() {
		try {
			recycleViews(getWindow().getDecorView());

			SoundPlayer.getInstance().release();
			MusicPlayer.getInstance().release();

			if (adConfig != null) {
				adConfig.destroy();
			}
		}
		catch (Exception e) {

		}
		finally {

			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * Clears background drawable callbacks depth-first, then detaches the children of each group.
	 */
	public static void recycleViews(final View v) {
		if (v.getBackground() != null)
			v.getBackground().setCallback(null);

		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup)v).getChildCount(); i++) {
				recycleViews(((ViewGroup)v).getChildAt(i));
			}

			// AdapterView does not support removeAllViews, so its children are left attached.
			if (!(v instanceof AdapterView))
				((ViewGroup)v).removeAllViews();

		}
	}

	/**
	 * Detaches the callback and recycles the bitmap of a BitmapDrawable unless it is absent or
	 * already recycled; null input does nothing.
	 */
	public static void recycleDrawable(final Drawable drawable) {
		if (drawable != null) {
			drawable.setCallback(null);

			if (drawable instanceof BitmapDrawable) {
				if (((BitmapDrawable)drawable).getBitmap() != null) {
					if (!((BitmapDrawable)drawable).getBitmap().isRecycled()) {
						((BitmapDrawable)drawable).getBitmap().recycle();
					}

				}
			}

		}
	}

	/**
	 * Shows the promo dialog or an interstitial when one is due, otherwise the
	 * fallback ad
	 */
	final void showAd(final double factor) {
		// Does nothing until adManager, adConfig and displayMetrics are all set.
		if (adManager != null && adConfig != null && displayMetrics != null) {
			if (adConfig.getPromoImage() != null) {
				adManager.incrementShowCounter();

				// E.g. interval 3, factor 0.5 and base 2 give (int)1.5 = 1, so 1 * 2 + 2 = 4 and
				// the promo shows on counts 4, 8, 12; other counts show the fallback ad.
				int interval = (int)(adManager.getInterval() * factor) * adConfig.getBaseInterval() + adConfig.getBaseInterval();

				if (adManager.getShowCounter() % interval == 0) {
					adManager.onAdShown();

					Dialog dialog = new Dialog(this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(Layouts.promoDialog);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

					RelativeLayout layout = (RelativeLayout)dialog.findViewById(Ids.promoLayout);
					layout.setOnClickListener(new PromoDialogClickListener(this, dialog));
					layout.setSoundEffectsEnabled(false);

					LinearLayout closeLayout = new LinearLayout(this);
					ImageView closeView = new ImageView(this);
					closeView.setImageDrawable(loadDrawable(Drawables.closeIcon));
					closeView.setOnClickListener(new PromoCloseClickListener(this, dialog));
					closeLayout.setGravity(Gravity.TOP | Gravity.RIGHT);
					closeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
					closeLayout.addView(closeView);

					// Scaled height example: width 1080 and a 600 x 800 image give 1440; on a 1920
					// px screen the top offset is (1920 - 1440) / 2 = 240.
					ImageView promoImage = adConfig.getPromoImage();

					// height of the image when scaled to the screen width
					double scaledHeight = displayMetrics.widthPixels * ((double)promoImage.getDrawable()
							.getIntrinsicHeight() / promoImage.getDrawable().getIntrinsicWidth());

					int topOffset = (int)(displayMetrics.heightPixels > scaledHeight
							? (displayMetrics.heightPixels - scaledHeight) / 2.0 : 0.0);

					// Offsets above 20 are reduced by 20, so 240 becomes 220.
					if (topOffset > 20) {
						topOffset -= 20;
					}

					// Only on screens exactly 800 px wide is an extra 70 or 134 added, depending
					// on whether the offset exceeds 300.
					closeView.setPadding(0, displayMetrics.widthPixels == 800 ? topOffset + (topOffset > 300 ? 70 : 134) : topOffset, 0, 0);

					// The promo image view is reused across calls, and a view with a parent cannot
					// be added again, so its old parent is emptied first.
					if (promoImage.getParent() != null) {
						((ViewGroup)promoImage.getParent()).removeAllViews();
					}

					layout.addView(promoImage, displayMetrics.widthPixels, displayMetrics.heightPixels);
					layout.addView(closeLayout);

					DialogHelper.show(dialog);
				}
				else {
					showFallbackAd();
				}
			}
			else {
				// Interstitials run only when ads are allowed and enabled in adConfig; every path
				// that does not show one ends in the fallback ad.
				if (!noAds && adConfig.isInterstitialEnabled()) {
					boolean ready;

					if (!noAds && adConfig != null) {
						// The first call creates the ad and starts loading, so it is never ready
						// on that call.
						if (interstitialAd == null) {
							interstitialAd = new InterstitialAd(this);
							interstitialAd.setAdUnitId(adConfig.getInterstitialUnitId());
							loadInterstitial();
							interstitialAd.setAdListener(new InterstitialListener(this));
							ready = false;
						}
						else {
							// Later calls show it only if it has loaded and adManager is not
							// suppressing ads.
							ready = interstitialAd.isLoaded() && !adManager.isAdSuppressed();
						}
					}
					else {
						ready = false;
					}

					if (ready) {
						adManager.onAdShown();
						runOnUiThread(new InterstitialShowRunnable(this));
						return;
					}

					// Requests another load, which does nothing if one is already loaded.
					loadInterstitial();
				}

				showFallbackAd();
			}
		}
	}

	public void showFallbackAd() {
		new AdRemoveController(adManager, this).show();
    }
	
	public static boolean adsDisabled = false;

    /**
     * Loads only when nothing is loaded yet, then sets InterstitialLoadListener; on first
     * creation, showAd replaces that listener with InterstitialListener right after. Exceptions
     * are only logged.
     */
    final void loadInterstitial() {
        try {
            if (interstitialAd.isLoaded() == false) {
                interstitialAd.loadAd(new AdRequest.Builder().build());
                interstitialAd.setAdListener(new InterstitialLoadListener(this));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Up to three attempts with System.gc() between them; a third failure propagates to the
	 * caller.
	 */
	private Drawable loadDrawable(final int id) {
		Drawable loadedDrawable = null;

		try {
			loadedDrawable = getResources().getDrawable(id);
		}
		catch (Throwable ex) {
			System.gc();

			try {
				loadedDrawable = getResources().getDrawable(id);
			}
			catch (Throwable tr) {
				System.gc();

				loadedDrawable = getResources().getDrawable(id);
			}
		}

		return (loadedDrawable);
	}
	@Override
    protected void onStart() {
      super.onStart();
      if (!noAds)
      {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
          // Pre-caches a Chartboost interstitial so showInterstitial can find one ready.
          Chartboost.cacheInterstitial("Default");
        }
      }
    }
	
	/**
	 * Below API 22 the referrer comes from EXTRA_REFERRER, or failing that from
	 * EXTRA_REFERRER_NAME parsed as a Uri; a parse failure returns null.
	 */
	@Override
	public Uri getReferrer() {
        Uri referrer;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            referrer = super.getReferrer();
        } else {
            Intent intent = this.getIntent();
            referrer = null;
            if (intent != null && intent.getExtras() != null) {
                referrer = (Uri) intent.getExtras().get(Intent.EXTRA_REFERRER);
                if (referrer == null) {
                    String str = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME);
                    if (str != null) {
                        try {
                            return Uri.parse(str);
                        } catch (Exception e) {
                            return referrer;
                        }
                    }
                }
            }
        }
        return referrer;
    }
}
