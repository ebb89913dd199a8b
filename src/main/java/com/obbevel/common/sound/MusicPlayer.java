package com.obbevel.common.sound;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * The game's background music, one looping MediaPlayer.
 */
public final class MusicPlayer {

	private static final MusicPlayer instance = new MusicPlayer();

	private MediaPlayer player = null;
	/**
	 * Resource id of the loaded track, 0 before any has loaded.
	 */
	private int playing = 0;

	public static MusicPlayer getInstance() {
		return (instance);
	}

	/**
	 * Starts res in a loop, or resumes it when paused. MediaPlayer.create returns null when the
	 * file can't be played: then nothing plays.
	 */
	public void play(Context context, int res) {
		// A different resource replaces the player. The same one keeps its position and resumes.
		if (player != null && playing != res) {
			release();
		}

		if (player == null) {
			player = MediaPlayer.create(context, res);

			if (player == null) {
				return;
			}

			playing = res;
			player.setLooping(true);
		}

		if (!player.isPlaying()) {
			player.start();
		}
	}

	public void pause() {
		if (player != null && player.isPlaying()) {
			player.pause();
		}
	}

	public void release() {
		if (player != null) {
			player.release();
			// Nulled so the next play creates a new player. playing keeps the old id but is not
			// checked while player is null.
			player = null;
		}
	}
}
