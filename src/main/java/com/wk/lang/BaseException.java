/*
 * Base for runtime exceptions that each hold a Message. That Message supplies the error code (its
 * message id), the text getMessage returns, and named scene values added through the chainable
 * addScene. toString lays out the class name, code, text, scenes and the cause's message. The
 * constructors differ in where the Message comes from, whether a cause is attached and whether a
 * stack trace is written.
 */
package com.wk.lang;

import com.wk.util.Message;
import com.wk.util.MessageTemplate;
import com.wk.util.StringUtil;

import java.util.Iterator;
import java.util.Map;

public abstract class BaseException extends RuntimeException {
	protected final Message message;

	private final boolean strace;

	/**
	 * Gives the error code for a BaseException and the plain message otherwise. A null t throws
	 * NullPointerException.
	 */
	public static String getErrorMessage(Throwable t) {
		return (t instanceof BaseException) ?
			((BaseException)t).getErrorCode() :t.getMessage();
	}

	public BaseException(Message message) {
		// Not through the constructor below, which fixes the cause to null; initCause still works.
		this.message = message;
		this.strace = true;
	}

	public BaseException(Message message, boolean strace) {
		// writableStackTrace follows strace, so false skips stack capture. The cause is fixed to
		// null here, so a later initCause throws IllegalStateException.
		super(null, null, true, strace);
		this.message = message;
		this.strace = strace;
	}

	public BaseException(MessageTemplate msgtemp, String msgid) {
		this(Message.getMessage(msgtemp, msgid));
	}

	public BaseException(MessageTemplate msgtemp, String msgid,
			Throwable e) {
		// RuntimeException(Throwable) also sets the detail text to the cause's toString, but
		// getMessage below ignores it.
		super(e);
		this.message = Message.getMessage(msgtemp, msgid);
		this.strace = true;
	}

	/** 获取错误码 */
	public String getErrorCode() {
		return message.getMessageId();
	}

	/** 添加异常场景 */
	public BaseException addScene(String name, Object obj) {
		// A null obj is dropped, so the name stays absent. The method returns this so that calls
		// can chain.
		if(obj!=null) {
			message.addScene(name, obj);
		}
		return this;
	}

	/** 添加异常场景 */
	public BaseException addScene(boolean cond, String name, Object obj) {
		if(cond && obj!=null) {
			message.addScene(name, obj);
		}
		return this;
	}

	/** 获取场景对象 */
	public Object getScene(String name) {
		return message.getScene(name);
	}
	
	/** 获取异常场景 */
	public Map<String, Object> getScenes() {
		return message.getScenes();
	}

	@Override
	public String getMessage() {
		return message.getMessage();
	}

	/** 获取内部消息  */
	public Message getInnerMessage() {
		return message;
	}

	public String toString() {
		StringBuilder buf = new StringBuilder(256);
		buf.append(getClass().getName()).append(":\n");

		String errCode = getErrorCode();
		if(errCode!=null) {
			buf.append("ErrorCode:[").append(errCode).append("]").append("\n");
		}
		buf.append("ErrorMsg:[").append(message.getMessage()).append("]").append("\n");

		Map<String, Object> scenes = message.getScenes();
		if(scenes !=null) {
			buf.append("SceneInfo:\r\n");
			Iterator<Map.Entry<String, Object>> it = scenes.entrySet().iterator();
			while(it.hasNext()) {
				Map.Entry<String, Object> entry = it.next();
				String name = entry.getKey();
				buf.append("\t");
				buf.append(name);
				buf.append(":[");

				Object val = entry.getValue();
				// A byte array's default toString shows only its type and hash, so its contents
				// are printed as hex instead.
				if(val instanceof byte[]) {
					buf.append(StringUtil.bytesToHexString((byte[])val));
				} else {
					buf.append(val);
				}
				buf.append("]\n");
			}
		}

		Throwable cause = getCause();
		if(cause!=null) {
			buf.append("Caused by:[").append(cause.getMessage()).append("]\n");
		}
		return buf.toString();
	}

}
