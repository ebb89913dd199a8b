package com.obbevel.common.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * The pool for sound effects; this game loads none, so it only resumes and releases the pool.
 */
public final class SoundPlayer {

	private static final SoundPlayer instance = new SoundPlayer();

	private SoundPool pool = null;

	public static SoundPlayer getInstance() {
		return (instance);
	}

	public void resume(Context context) {
		if (pool == null) {
			// Up to 4 streams at once, on the music stream.
			pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		}

		pool.autoResume();
	}

	public void release() {
		if (pool != null) {
			pool.release();
			// Nulled so a later resume builds a new pool.
			pool = null;
		}
	}
}
