/*
 * Robolectric tests of the shared activity layer, run through BoxBlocks: window set-up, the exit
 * dialog and where its buttons lead, music across pause and unlock, persistence of Settings and
 * GameStorage, a no-ads subclass, and referrer tracking. run, back and click are the common steps.
 * back requires that the back key is consumed and returns the newest dialog. click presses a
 * dialog button and returns whatever activity it started for a result. Static flags on
 * ObbevelActivity are shared between tests, so reset restores them after each one.
 */
package com.obbevel.common;

import static android.content.Intent.*;
import static android.view.KeyEvent.*;
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.*;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.*;
import android.widget.*;
import com.obbevel.common.ads.AdManager;
import com.obbevel.common.settings.Settings;
import com.obbevel.common.storage.GameStorage;
import com.ralnoro.blocks.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class LibraryTest {
	/**
	 * Only these three bits are compared, so any other visibility flags the activity sets do not
	 * affect the checks.
	 */
	static final int IMMERSIVE_FLAGS = SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	static final String STORE = "https://play.google.com/store/apps/details?id=com.ralnoro.blocks";
	/**
	 * These statics outlive any activity instance. Without this reset, a test that changes them
	 * would leak its setting into the tests that follow.
	 */
	@After
	public void reset() {
		ObbevelActivity.noAds = false;
		ObbevelActivity.trackingEnabled = true;
		ObbevelActivity.adsDisabled = false;
	}
	/**
	 * The local StubServer is started before building, so requests made during create and resume
	 * have a server to reach. setup() drives the activity through create, start and resume.
	 */
	static ActivityController<BoxBlocks> run(Intent intent) throws Exception {
		StubServer.ensureStarted();
		return Robolectric.buildActivity(BoxBlocks.class, intent).setup();
	}
	static Dialog back(Activity activity) {
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, KEYCODE_BACK)));
		return ShadowDialog.getLatestDialog();
	}
	/**
	 * The result is null when the click started no activity for a result. The Start button's check
	 * relies on this.
	 */
	static ShadowActivity.IntentForResult click(Activity activity, Dialog dialog, int buttonId) {
		dialog.findViewById(buttonId).performClick();
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	// Job 1: start-up: window, receiver, Settings, immersive flags put back
	@Test
	public void startUp() throws Exception {
		BoxBlocks game = Player.start();
		Window window = game.getWindow();
		assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE) && (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(shadowOf(game.getApplication()).hasReceiverForIntent(new Intent(ACTION_USER_PRESENT)));
		Settings.getInstance().setInt("k", 5);
		// A value written through Settings must land in this preferences file, which is read back
		// directly here.
		assertEquals(5, game.getSharedPreferences("com.ralnoro.blocks_preferences", 0).getInt("k", 0));
		View decorView = window.getDecorView();
		assertEquals(IMMERSIVE_FLAGS, decorView.getSystemUiVisibility() & IMMERSIVE_FLAGS);
		// The flags are cleared and the change is dispatched, and the activity must then put all
		// three bits back. Regaining focus below must do the same.
		decorView.setSystemUiVisibility(0);
		decorView.dispatchSystemUiVisibilityChanged(0);
		assertEquals(IMMERSIVE_FLAGS, decorView.getSystemUiVisibility() & IMMERSIVE_FLAGS);
		decorView.setSystemUiVisibility(0);
		game.onWindowFocusChanged(true);
		assertEquals(IMMERSIVE_FLAGS, decorView.getSystemUiVisibility() & IMMERSIVE_FLAGS);
	}

	// Job 2: back/menu key/menu button open the exit dialog; Start, Menu, Share, Rate; the return
	@Test
	public void exitDialog() throws Exception {
		BoxBlocks game = Player.start();
		back(game).dismiss();
		assertTrue(game.dispatchKeyEvent(new KeyEvent(0, KEYCODE_MENU)));
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.dismiss();
		game.findViewById(R.id.menu_button).performClick();
		// Java evaluates the old dialog first and the assignment second, so this asserts that the
		// menu button opened a fresh dialog and keeps that dialog for the checks that follow.
		assertNotSame(dialog, dialog = ShadowDialog.getLatestDialog());
		assertEquals(game.getString(R.string.exit_title), ((TextView) dialog.findViewById(Ids.exitTitle)).getText().toString());
		int[] buttonIds = {Ids.exitCloseButton, Ids.exitStartButton, Ids.exitMenuButton, Ids.exitShareButton, Ids.exitRateButton, Ids.exitMoreButton};
		int[] words = {R.string.exit_close, R.string.exit_start, R.string.exit_menu, R.string.exit_share, R.string.exit_rate, R.string.exit_more};
		// All six buttons must use the first button's text size. Joining text and size lets a
		// single assertion cover both.
		float textSize = ((Button) dialog.findViewById(buttonIds[0])).getTextSize();
		assertTrue(textSize > 9);
		for (int i = 0; i < 6; i++) {
			Button button = dialog.findViewById(buttonIds[i]);
			assertEquals(game.getString(words[i]) + textSize, button.getText() + "" + button.getTextSize());
		}
		// Start only closes the dialog: no activity starts and the game does not finish.
		assertNull(click(game, dialog, Ids.exitStartButton));
		assertFalse(dialog.isShowing() || game.isFinishing());
		ShadowActivity.IntentForResult started = click(game, back(game), Ids.exitMenuButton);
		// Appending the request code to the class name checks in one step that Menu opens
		// ScoresTab with request code 2.
		assertEquals(ScoresTab.class.getName() + 2, started.intent.getComponent().getClassName() + started.requestCode);
		TextView level = game.findViewById(R.id.level_text);
		// The level text is blanked before the result is delivered, so a non-empty text afterwards
		// shows that returning from the scores tab refreshed the level display.
		level.setText("");
		shadowOf(game).receiveResult(started.intent, Activity.RESULT_OK, null);
		Player.idle(0);
		assertNotEquals("", level.getText().toString());
		dialog = back(game);
		started = click(game, dialog, Ids.exitShareButton);
		// Share must start a chooser whose wrapped intent carries the store link as its text, with
		// request code 2.
		assertEquals(ACTION_CHOOSER + STORE + 2, started.intent.getAction() + ((Intent) started.intent.getParcelableExtra(EXTRA_INTENT)).getStringExtra(EXTRA_TEXT) + started.requestCode);
		started = click(game, dialog, Ids.exitRateButton);
		assertEquals(ACTION_VIEW + STORE + 2, started.intent.getAction() + started.intent.getData() + started.requestCode);
	}

	// Job 3: music on resume unless locked, on USER_PRESENT while resumed, paused, released
	@Test
	public void music() throws Exception {
		// Registers a 1000 ms track with no preparation delay for the raw music resource, so
		// Robolectric's MediaPlayer can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.ralnoro.blocks/" + R.raw.music), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// A one-element array lets the create listener hand back the player the game creates.
		MediaPlayer[] music = {null};
		ShadowMediaPlayer.setCreateListener((created, source) -> music[0] = created);
		ActivityController<BoxBlocks> controller = run(null);
		BoxBlocks game = controller.get();
		assertTrue(music[0].isPlaying() && music[0].isLooping());
		controller.pause();
		// The keyguard is in restricted input mode while paused. Both the USER_PRESENT sent while
		// paused and the resume itself must then leave the music stopped.
		shadowOf(game.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
		Intent userPresent = new Intent(ACTION_USER_PRESENT);
		game.sendBroadcast(userPresent);
		Player.idle(0);
		controller.resume();
		assertFalse(music[0].isPlaying());
		// The same broadcast sent while resumed starts playback.
		game.sendBroadcast(userPresent);
		Player.idle(0);
		assertTrue(music[0].isPlaying());
		game.finish();
		// Finishing must release the player, which leaves it in the END state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music[0]).getState());
	}

	// Job 4: Settings and GameStorage values survive a new activity
	@Test
	public void storage() throws Exception {
		// The game is started again between writes, so values are only expected to match if they
		// were persisted rather than kept in memory.
		GameStorage storage = new GameStorage(Player.start(), "sasblocktangram");
		int solved = storage.getCount();
		storage.setScore(42);
		storage.setLastPosition(3);
		String playerId = storage.getPlayerId();
		Settings.getInstance().saveSetting("k", "v");
		storage = new GameStorage(Player.start(), "sasblocktangram");
		assertEquals("v", Settings.getInstance().getString("k"));
		// After the restart the count is expected one above the first reading. The default player
		// name is "Player " followed by the first five characters of the player id.
		assertEquals("42 " + (solved + 1) + " 3 " + playerId + " Player " + playerId.substring(0, 5),
				storage.getScore() + " " + storage.getCount() + " " + storage.getLastPosition() + " " + storage.getPlayerId() + " " + storage.getPlayerName());
		// A stored player_name setting overrides that default name.
		storage.saveSetting("player_name", "Ann");
		assertEquals("Ann", storage.getPlayerName());
	}
	/**
	 * A minimal game on ObbevelActivityNoAds that only sets the main layout and attaches an
	 * AdManager to the banner view, so the no-ads path can be seen in the banner.
	 */
	public static class NoAdsGame extends ObbevelActivityNoAds {
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(getContentLayout());
			adManager = new AdManager(this, findViewById(R.id.banner));
		}
		protected int getContentLayout() {
			return R.layout.main;
		}
		protected void onActivityReturned() {
		}
	}

	// Job 5: a game on ObbevelActivityNoAds runs untracked, without ads; Close finishes
	@Test
	public void noAds() throws Exception {
		NoAdsGame game = Robolectric.buildActivity(NoAdsGame.class).setup().get();
		// The banner gets no ad view.
		assertEquals(0, ((ViewGroup) game.findViewById(R.id.banner)).getChildCount());
		back(game).findViewById(Ids.exitCloseButton).performClick();
		// Close must finish the activity, and nothing may be logged under the Tracker tag.
		assertTrue(game.isFinishing() && ShadowLog.getLogsForTag("Tracker").isEmpty());
	}

	// Job 6: an https referrer is tracked; one without scheme is caught
	@Test
	public void referrer() throws Exception {
		run(new Intent().putExtra(EXTRA_REFERRER, Uri.parse("https://ref.example")));
		// The log entry must contain the referrer's host followed by its scheme.
		assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(entry -> entry.msg.contains("Referrer/ref.example/https")));
		// A referrer name without a scheme must not stop start-up. Finding the level text shows
		// that the layout was still set.
		assertNotNull(run(new Intent().putExtra(EXTRA_REFERRER_NAME, "ref.example")).get().findViewById(R.id.level_text));
	}
}
