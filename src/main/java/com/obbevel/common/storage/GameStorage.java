package com.obbevel.common.storage;

import android.content.Context;

import com.obbevel.common.settings.Settings;

import java.util.UUID;

/**
 * One game's own stored values: progress, player and last known rank.
 */
public class GameStorage extends Settings {

	public GameStorage(Context context, String game) {
		// Each game has its own preferences file named by game, apart from the shared Settings
		// file.
		super(context.getSharedPreferences(game, Context.MODE_PRIVATE));
	}

	/**
	 * Levels solved so far.
	 */
	public int getCount() {
		return (getInt("count", 0));
	}

	public int getScore() {
		return (getInt("score", 0));
	}

	/**
	 * Stores the score and counts one more solved level.
	 */
	public void setScore(int score) {
		setInt("score", score);
		// Each call adds one to count, even when the score is unchanged.
		setInt("count", getCount() + 1);
	}

	/**
	 * A random id, made on the first call and kept.
	 */
	public String getPlayerId() {
		String id = getString("player_id");

		if (id == null) {
			id = UUID.randomUUID().toString();
			// Saved at once, so later calls and the default player name use the same id.
			saveSetting("player_id", id);
		}

		return (id);
	}

	/**
	 * The stored name, else "Player " and the first characters of the id.
	 */
	public String getPlayerName() {
		String name = getString("player_name");

		// A generated UUID string starts with 8 hex digits, so substring(0, 5) is in range for it,
		// e.g. "Player 3f2a9".
		return (name != null ? name : "Player " + getPlayerId().substring(0, 5));
	}

	/**
	 * The last known rank, 0 when none.
	 */
	public int getLastPosition() {
		return (getInt("last_position", 0));
	}

	public void setLastPosition(int position) {
		setInt("last_position", position);
	}
}
