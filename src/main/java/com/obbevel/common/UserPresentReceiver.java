package com.obbevel.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obbevel.common.sound.MusicPlayer;
import com.obbevel.common.sound.SoundPlayer;
import com.ralnoro.blocks.R;

/**
 * Starts the music and sounds when the screen is unlocked while the game is resumed (onResume
 * left them silent behind the keyguard).
 */
final class UserPresentReceiver extends BroadcastReceiver {
	final ObbevelActivity activity;

	UserPresentReceiver(ObbevelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// USER_PRESENT comes on every unlock. The resumed check keeps audio off when the unlock
		// happens while the game is paused.
		if (Intent.ACTION_USER_PRESENT.equals(intent.getAction()) && activity.resumed) {
			// R.raw.music is the game's own track.
			MusicPlayer.getInstance().play(activity, R.raw.music);
			SoundPlayer.getInstance().resume(activity);
		}
	}
}
