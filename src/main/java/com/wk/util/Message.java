/*
 * Pairs a message id with named scene values kept in order, and resolves its text lazily. The id
 * selects a format from a MessageTemplate; on its first call getMessage formats the scenes with it
 * and caches the result. Text passed at creation bypasses the template.
 */
package com.wk.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class Message {
	private final MessageTemplate msgtemp;
	private final String msgid;
	private String msg;
	private Map<String, Object> scenes;

	public static Message getSysMessage(String msgid) {
		return new Message(MessageTemplate.getSysMessageTemplate(), msgid, null);
	}

	public static Message getSysMessage(String msgid, String msg) {
		return new Message(MessageTemplate.getSysMessageTemplate(), msgid, msg);
	}

	public static Message getMessage(String msgid) {
		return getMessage(msgid, null);
	}

	public static Message getMessage(String msgid, String msg) {
		// Ids starting with "SYS_" use the system template and all others the application
		// template; a null msgid throws NullPointerException here.
		if (msgid.startsWith("SYS_"))
			return new Message(MessageTemplate.getSysMessageTemplate(), msgid, msg);
		
		return new Message(MessageTemplate.getAppMessageTemplate(), msgid, msg);
	}

	public static Message getMessage(MessageTemplate msgtemp, String msgid) {
		return new Message(msgtemp, msgid, null);
	}

	public static Message getMessage(MessageTemplate msgtemp, String msgid, String msg) {
		return new Message(msgtemp, msgid, msg);
	}

	private Message(MessageTemplate msgtemp, String msgid, String msg) {
		this.msgtemp = msgtemp;
		this.msgid = msgid;
		this.msg = msg;
	}

	public Message addScene(String key, Object obj) {
		return addScene(true, key, obj);
	}

	public Message addScene(boolean cond, String key, Object obj) {
		// Pairs with a false condition, a null key or a null value are dropped silently, and a
		// repeated key replaces the earlier value. Returning this allows chaining, as in
		// addScene("Class", c).addScene("Property", p).
		if (cond && key != null && obj != null) {
			if (scenes == null)
				scenes = new LinkedHashMap<String, Object>();
			scenes.put(key, obj);
		}
		return this;
	}

	public Object getScene(String key) {
		if (scenes == null)
			return null;
		return scenes.get(key);
	}

	/**
	 * Returns the live map itself, or null if no scene was ever added.
	 */
	public Map<String, Object> getScenes() {
		return scenes;
	}

	public String getMessageId() {
		return msgid;
	}

	public String getMessage() {
		// The text is computed only once, so scenes added after the first call do not change it.
		// When the template has no format for the id, the id itself becomes the text.
		if (msg == null) {
			final MessageFormat msgfmt = msgtemp.getMessageFormat(msgid);
			if (msgfmt != null)
				msg = msgfmt.format(scenes);
			else
				msg = msgid;
		}
		return msg;
	}
	
	public String toString() {
		return getMessage();
	}
	
}
