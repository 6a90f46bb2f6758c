/*
 * Holds one message's fields, which only the five-argument constructor sets and nothing changes
 * afterwards. The no-argument constructor leaves every field null, and time is a boxed Long, so
 * callers must allow for a null time or caption.
 */
package com.pritelor.lovechat.entities;

/**
 * Plain data holder for one chat message. type is "text", "image" or "video"; message holds the
 * text or the media URL, message_text an optional caption, from the sender's user id.
 */
public class Messages {

	private String message, type, from, message_text;
	private Long time;

	public Messages() {
	}

	public Messages(String message, String type, Long time, String from, String message_text) {
		this.message = message;
		this.type = type;
		this.time = time;
		this.from = from;
		this.message_text = message_text;
	}

	public String getMessage() {
		return message;
	}

	public String getType() {
		return type;
	}

	public Long getTime() {
		return time;
	}

	public String getFrom() {
		return from;
	}

	public String getMessage_text() {
		return message_text;
	}
}
