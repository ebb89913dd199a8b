package com.obbevel.common.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.obbevel.common.ads.AdFlags;

/**
 * Stored values of the app, kept in SharedPreferences. Writes are committed at once, since the
 * game kills its process on exit.
 */
public class Settings {

	/**
	 * Read once when the class loads. The system property, when set, overrides the default server.
	 */
	public static final String SERVER = System.getProperty("obbevel.server", "http://games.example");

	/** Set by a purchase of the ad-free version; nothing in this app writes it. */
	private static final String AD_FREE = "ads_removed";

	/**
	 * Built without prefs: init must run before any getter or setter is used, or prefs is null.
	 */
	private static final Settings instance = new Settings();

	private SharedPreferences prefs;

	protected Settings() {
	}

	/**
	 * Lets subclasses bind to their own preferences file instead of the shared one.
	 */
	protected Settings(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	public static Settings getInstance() {
		return (instance);
	}

	/**
	 * Binds the shared instance to the app's default preferences.
	 */
	public void init(Context context) {
		// The same file name PreferenceManager uses for the default preferences.
		prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
	}

	public int getInt(String key, int def) {
		return (prefs.getInt(key, def));
	}

	public void setInt(String key, int value) {
		// commit() writes synchronously, so the value survives the process being killed right
		// after.
		prefs.edit().putInt(key, value).commit();
	}

	/**
	 * Returns null when the key is missing.
	 */
	public String getString(String key) {
		return (prefs.getString(key, null));
	}

	public void saveSetting(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	/**
	 * Reads the purchase flag once per process and caches it in AdFlags.removeAdsCache.
	 */
	public boolean isAdFree() {
		// A Boolean that is null means not read yet. Nothing here resets it, so a change later in
		// the process is not seen.
		if (AdFlags.removeAdsCache == null) {
			AdFlags.removeAdsCache = prefs.getBoolean(AD_FREE, false);
		}

		return (AdFlags.removeAdsCache);
	}
}
