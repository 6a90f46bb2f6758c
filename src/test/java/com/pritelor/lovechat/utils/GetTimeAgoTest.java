/*
 * Checks that GetTimeAgo words a past time for each span, from "just now" to days ago. It also
 * checks that a time given in seconds is read as seconds, and that the result is null for a future
 * time or for zero or negative input.
 */
package com.pritelor.lovechat.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class GetTimeAgoTest {
	/**
	 * All spans are in milliseconds. For example, 30 hours ago is worded as "yesterday" and 73
	 * hours as "3 days ago".
	 */
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;

	private static String ago(long millis) {
		return GetTimeAgo.getTimeAgo(System.currentTimeMillis() - millis, null);
	}

	@Test
	public void wordsEachSpanAndRefusesFutureOrNonPositiveTimes() {
		assertEquals("just now", ago(30 * 1000L));
		assertEquals("a minute ago", ago(90 * 1000L));
		assertEquals("10 minutes ago", ago(10 * MINUTE + 30 * 1000L));
		assertEquals("an hour ago", ago(70 * MINUTE));
		assertEquals("2 hours ago", ago(150 * MINUTE));
		assertEquals("yesterday", ago(30 * HOUR));
		assertEquals("3 days ago", ago(73 * HOUR));
		// a time in seconds is taken as such
		assertEquals("2 hours ago", GetTimeAgo.getTimeAgo((System.currentTimeMillis() - 150 * MINUTE) / 1000, null));
		assertNull(ago(-HOUR));
		assertNull(GetTimeAgo.getTimeAgo(0, null));
		assertNull(GetTimeAgo.getTimeAgo(-5, null));
	}
}
