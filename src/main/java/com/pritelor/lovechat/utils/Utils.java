/*
 * Stateless helpers: a connectivity check, and two formatters that render epoch milliseconds in
 * the default locale and time zone.
 */
package com.pritelor.lovechat.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

	/**
	 * @return true when the active network is connected
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when there is no network, and that counts as not
		// connected.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Clock time of a message, e.g. 09:41 PM, in the device's time zone.
	 */
	public static String longToTime(long time) {
		// A new formatter on every call means no two threads share one, since SimpleDateFormat is
		// not thread-safe. The pattern hh is the 12-hour clock, so 21:41 shows as 09:41 PM.
		return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date(time));
	}

	/**
	 * Day of a message, e.g. 15 Dec 2026, in the device's time zone.
	 */
	public static String longToDate(long time) {
		return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(time));
	}
}
