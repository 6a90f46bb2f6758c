/*
 * Registers itself as the process-wide instance in onCreate, so getInstance gives null before that
 * runs. The Volley queue is created lazily on first use, and every request is tagged before it is
 * queued so a group can later be cancelled by tag.
 */
package com.pritelor.lovechat.utils;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's Application. Holds the one Volley RequestQueue that every screen sends through.
 */
public class Chat extends Application {

	private static Chat mInstance;
	private RequestQueue mRequestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}

	public static synchronized Chat getInstance() {
		return mInstance;
	}

	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		req.setTag(tag);
		getRequestQueue().add(req);
	}
}
