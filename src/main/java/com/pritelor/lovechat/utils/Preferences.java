/*
 * Static helpers over Android SharedPreferences. Each call opens the named preference file and
 * reads or writes one typed key, using fixed file names and keys for login and install data.
 * Writes go through commit, which saves synchronously on the calling thread. Getters return fixed
 * fallbacks when a key is missing, and getToken passes a stored string through Scripting.decrypt
 * before returning it as text.
 */
package com.pritelor.lovechat.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
	/**
	 * Every file is opened with MODE_PRIVATE, so only this app can read it.
	 */
	public static final int MODE = Context.MODE_PRIVATE;
	public static final String LOGIN = "LoginPreferences";
	public static final String LOGIN_TOKEN = "token";

	/**
	 * The install keys below share this one file; AppAdapter writes the flag, take, user id and
	 * user name when a download link is clicked.
	 */
	public static final String INSTALL = "InstallPreferences";
	public static final String INSTALL_IS_ALLOWED = "installIsAllowed";
	public static final String INSTALL_TAKE = "installTake";
	public static final String INSTALL_USER_ID = "installId";
	public static final String INSTALL_USER_NAME = "installName";
	public static final String INSTALL_PACKAGE_NAME_GIVEN = "installPackageNameGiveb";
	public static final String INSTALL_PACKAGE_NAME_INSTALLED = "installPackageNameInstall";

	/**
	 * Android caches SharedPreferences per file name, so repeated calls return the same loaded
	 * instance rather than rereading the file.
	 */
	public static SharedPreferences getPreferences(Context context, String PREFERENCE_NAME) {
		return context.getSharedPreferences(PREFERENCE_NAME, MODE);
	}

	public static SharedPreferences.Editor getEditor(Context context, String PREFERENCE_NAME) {
		return getPreferences(context, PREFERENCE_NAME).edit();
	}

	public static boolean isValidKey(Context context, String PREFERENCE_NAME, String key) {
		return getPreferences(context, PREFERENCE_NAME).contains(key);
	}

	/**
	 * Set Boolean Value
	 * 
	 * @param key
	 * @param value
	 */
	public static void setBoolean(Context context, String PREFERENCE_NAME, String key, boolean value) {
		getEditor(context, PREFERENCE_NAME).putBoolean(key, value).commit();
	}

	/**
	 * Get Boolean Value
	 * 
	 * @param key
	 * @return return true if keyis not exist
	 */
	public static boolean getBoolean(Context context, String PREFERENCE_NAME, String key) {
		return getPreferences(context, PREFERENCE_NAME).getBoolean(key, true);
	}

	/**
	 * As with the other setters, each call opens a fresh editor and commits it at once, so several
	 * values take one disk write each.
	 */
	public static void setInteger(Context context, String PREFERENCE_NAME, String key, int value) {
		getEditor(context, PREFERENCE_NAME).putInt(key, value).commit();
	}

	/**
	 * @param key
	 * @return return -1 if key is not exist
	 */
	public static int getInteger(Context context, String PREFERENCE_NAME, String key) {
		// A stored -1 cannot be told apart from a missing key here; use isValidKey when that
		// matters.
		return getPreferences(context, PREFERENCE_NAME).getInt(key, -1);
	}

	public static void setString(Context context, String PREFERENCE_NAME, String key, String value) {
		getEditor(context, PREFERENCE_NAME).putString(key, value).commit();
	}

	public static String getString(Context context, String PREFERENCE_NAME, String key) {
		// Returns null when the key is absent, as for INSTALL_USER_ID before any download click.
		return getPreferences(context, PREFERENCE_NAME).getString(key, null);
	}

	public static String getToken(Context context, String PREFERENCE_NAME, String key) {
		String token = null;
		// When the key is missing, encrypted is null and is passed to decrypt as is.
		String encrypted = getPreferences(context, PREFERENCE_NAME).getString(key, null);
		Scripting scripting = new Scripting();
		// Any exception from decrypt is printed and caught, leaving token null; the decrypted
		// bytes become text in the platform default charset, UTF-8 on Android.
		try {
			token = new String(scripting.decrypt(encrypted));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return token;
	}

	/**
	 * Set float Value
	 * 
	 * @param key
	 * @param value
	 */
	public static void setFloat(Context context, String PREFERENCE_NAME, String key, float value) {
		getEditor(context, PREFERENCE_NAME).putFloat(key, value).commit();
	}

	/**
	 * Get Float Value
	 * 
	 * @param key
	 * @return return -1 if key is not exist
	 */
	public static float getFloat(Context context, String PREFERENCE_NAME, String key) {
		// Like getInteger and getLong, -1 doubles as the missing-key result.
		return getPreferences(context, PREFERENCE_NAME).getFloat(key, -1);
	}

	/**
	 * Set Long Value
	 * 
	 * @param key
	 * @param value
	 */
	public static void setLong(Context context, String PREFERENCE_NAME, String key, long value) {
		getEditor(context, PREFERENCE_NAME).putLong(key, value).commit();
	}

	/**
	 * Get Long Value
	 * 
	 * @param key
	 * @return return -1 if key is not exist
	 */
	public static long getLong(Context context, String PREFERENCE_NAME, String key) {
		return getPreferences(context, PREFERENCE_NAME).getLong(key, -1);
	}

	/*
	 * Clear All Preferences
	 */
	public static void ClearSession(Context context, String PREFERENCE_NAME) {
		// clear followed by commit removes every key in this one file only; other preference files
		// keep their values.
		SharedPreferences.Editor prefsPrivateEditor = getEditor(context, PREFERENCE_NAME);
		prefsPrivateEditor.clear();
		prefsPrivateEditor.commit();
	}
}
