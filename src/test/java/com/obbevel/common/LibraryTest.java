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
	static final int IMM = SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	static final String STORE = "https://play.google.com/store/apps/details?id=com.ralnoro.blocks";
	@After
	public void reset() {
		ObbevelActivity.noAds = false;
		ObbevelActivity.trackingEnabled = true;
		ObbevelActivity.adsDisabled = false;
	}
	static ActivityController<BoxBlocks> run(Intent i) throws Exception {
		StubServer.ensureStarted();
		return Robolectric.buildActivity(BoxBlocks.class, i).setup();
	}
	static Dialog back(Activity g) {
		assertTrue(g.dispatchKeyEvent(new KeyEvent(0, KEYCODE_BACK)));
		return ShadowDialog.getLatestDialog();
	}
	static ShadowActivity.IntentForResult click(Activity g, Dialog d, int id) {
		d.findViewById(id).performClick();
		return shadowOf(g).getNextStartedActivityForResult();
	}

	// Job 1: start-up: window, receiver, Settings, immersive flags put back
	@Test
	public void startUp() throws Exception {
		BoxBlocks g = Player.start();
		Window w = g.getWindow();
		assertTrue(w.hasFeature(Window.FEATURE_NO_TITLE) && (w.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(shadowOf(g.getApplication()).hasReceiverForIntent(new Intent(ACTION_USER_PRESENT)));
		Settings.getInstance().setInt("k", 5);
		assertEquals(5, g.getSharedPreferences("com.ralnoro.blocks_preferences", 0).getInt("k", 0));
		View d = w.getDecorView();
		assertEquals(IMM, d.getSystemUiVisibility() & IMM);
		d.setSystemUiVisibility(0);
		d.dispatchSystemUiVisibilityChanged(0);
		assertEquals(IMM, d.getSystemUiVisibility() & IMM);
		d.setSystemUiVisibility(0);
		g.onWindowFocusChanged(true);
		assertEquals(IMM, d.getSystemUiVisibility() & IMM);
	}

	// Job 2: back/menu key/menu button open the exit dialog; Start, Menu, Share, Rate; the return
	@Test
	public void exitDialog() throws Exception {
		BoxBlocks g = Player.start();
		back(g).dismiss();
		assertTrue(g.dispatchKeyEvent(new KeyEvent(0, KEYCODE_MENU)));
		Dialog d = ShadowDialog.getLatestDialog();
		d.dismiss();
		g.findViewById(R.id.menu_button).performClick();
		assertNotSame(d, d = ShadowDialog.getLatestDialog());
		assertEquals(g.getString(R.string.exit_title), ((TextView) d.findViewById(Ids.exitTitle)).getText().toString());
		int[] ids = {Ids.exitCloseButton, Ids.exitStartButton, Ids.exitMenuButton, Ids.exitShareButton, Ids.exitRateButton, Ids.exitMoreButton};
		int[] s = {R.string.exit_close, R.string.exit_start, R.string.exit_menu, R.string.exit_share, R.string.exit_rate, R.string.exit_more};
		float z = ((Button) d.findViewById(ids[0])).getTextSize();
		assertTrue(z > 9);
		for (int i = 0; i < 6; i++) {
			Button b = d.findViewById(ids[i]);
			assertEquals(g.getString(s[i]) + z, b.getText() + "" + b.getTextSize());
		}
		assertNull(click(g, d, Ids.exitStartButton));
		assertFalse(d.isShowing() || g.isFinishing());
		ShadowActivity.IntentForResult i = click(g, back(g), Ids.exitMenuButton);
		assertEquals(ScoresTab.class.getName() + 2, i.intent.getComponent().getClassName() + i.requestCode);
		TextView level = g.findViewById(R.id.level_text);
		level.setText("");
		shadowOf(g).receiveResult(i.intent, Activity.RESULT_OK, null);
		Player.idle(0);
		assertNotEquals("", level.getText().toString());
		d = back(g);
		i = click(g, d, Ids.exitShareButton);
		assertEquals(ACTION_CHOOSER + STORE + 2, i.intent.getAction() + ((Intent) i.intent.getParcelableExtra(EXTRA_INTENT)).getStringExtra(EXTRA_TEXT) + i.requestCode);
		i = click(g, d, Ids.exitRateButton);
		assertEquals(ACTION_VIEW + STORE + 2, i.intent.getAction() + i.intent.getData() + i.requestCode);
	}

	// Job 3: music on resume unless locked, on USER_PRESENT while resumed, paused, released
	@Test
	public void music() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.ralnoro.blocks/" + R.raw.music), new ShadowMediaPlayer.MediaInfo(1000, 0));
		MediaPlayer[] m = {null};
		ShadowMediaPlayer.setCreateListener((p, s) -> m[0] = p);
		ActivityController<BoxBlocks> c = run(null);
		BoxBlocks g = c.get();
		assertTrue(m[0].isPlaying() && m[0].isLooping());
		c.pause();
		shadowOf(g.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
		Intent u = new Intent(ACTION_USER_PRESENT);
		g.sendBroadcast(u);
		Player.idle(0);
		c.resume();
		assertFalse(m[0].isPlaying());
		g.sendBroadcast(u);
		Player.idle(0);
		assertTrue(m[0].isPlaying());
		g.finish();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(m[0]).getState());
	}

	// Job 4: Settings and GameStorage values survive a new activity
	@Test
	public void storage() throws Exception {
		GameStorage s = new GameStorage(Player.start(), "sasblocktangram");
		int n = s.getCount();
		s.setScore(42);
		s.setLastPosition(3);
		String id = s.getPlayerId();
		Settings.getInstance().saveSetting("k", "v");
		s = new GameStorage(Player.start(), "sasblocktangram");
		assertEquals("v", Settings.getInstance().getString("k"));
		assertEquals("42 " + (n + 1) + " 3 " + id + " Player " + id.substring(0, 5),
				s.getScore() + " " + s.getCount() + " " + s.getLastPosition() + " " + s.getPlayerId() + " " + s.getPlayerName());
		s.saveSetting("player_name", "Ann");
		assertEquals("Ann", s.getPlayerName());
	}
	public static class NoAdsGame extends ObbevelActivityNoAds {
		public void onCreate(Bundle b) {
			super.onCreate(b);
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
		NoAdsGame g = Robolectric.buildActivity(NoAdsGame.class).setup().get();
		assertEquals(0, ((ViewGroup) g.findViewById(R.id.banner)).getChildCount());
		back(g).findViewById(Ids.exitCloseButton).performClick();
		assertTrue(g.isFinishing() && ShadowLog.getLogsForTag("Tracker").isEmpty());
	}

	// Job 6: an https referrer is tracked; one without scheme is caught
	@Test
	public void referrer() throws Exception {
		run(new Intent().putExtra(EXTRA_REFERRER, Uri.parse("https://ref.example")));
		assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(l -> l.msg.contains("Referrer/ref.example/https")));
		assertNotNull(run(new Intent().putExtra(EXTRA_REFERRER_NAME, "ref.example")).get().findViewById(R.id.level_text));
	}
}
