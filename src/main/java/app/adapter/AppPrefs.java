/*
 * Keeps app settings in one private SharedPreferences file named after the package plus
 * "_preferences", reached through a lazily created singleton. Every getter and setter goes through
 * the static sharedPreferences field, so getInstance must be called with a Context before any
 * accessor. Writes use apply, so they reach disk asynchronously.
 */
package app.adapter;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {
	private static AppPrefs instance;
	private static SharedPreferences sharedPreferences;

	/**
	 * The application context is used so the static field does not keep the passed Context alive.
	 */
	private AppPrefs(Context context) {
		if (sharedPreferences == null) {
			sharedPreferences = context
					.getApplicationContext()
					.getSharedPreferences(context.getPackageName() + "_preferences",Context.MODE_PRIVATE);
		}
	}

	/**
	 * Not synchronized, so racing first calls may each build an instance, though both read the
	 * same preferences file.
	 */
	public static AppPrefs getInstance(Context context) {
		if (instance == null) {
			instance = new AppPrefs(context);
		}
		return instance;
	}
	public String getString(String key) {
		return sharedPreferences.getString(key, "");
	}

	public void putString(String key, String value) {
		sharedPreferences.edit().putString(key, value).apply();
	}
	public int getInt(String key) {
		// Returns -1 for a missing key; use the overload when -1 can be a stored value.
		return sharedPreferences.getInt(key, -1);
	}
	public int getInt(String key, int defaultValue) {
		return sharedPreferences.getInt(key, defaultValue);
	}
	public void putInt(String key, int value) {
		sharedPreferences.edit().putInt(key, value).apply();
	}

	public long getLong(String key, long defaultValue) {
		return sharedPreferences.getLong(key, defaultValue);
	}

	public void putLong(String key, long value) {
		sharedPreferences.edit().putLong(key, value).apply();
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return sharedPreferences.getBoolean(key, defaultValue);
	}

	public void putBoolean(String key, boolean value) {
		sharedPreferences.edit().putBoolean(key, value).apply();
	}
}
