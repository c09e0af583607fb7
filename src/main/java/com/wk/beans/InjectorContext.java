/*
 * Describes one injection request: the Key being resolved, the Injector resolving it, and the
 * context of the request that led to it, which forms a chain up to a root whose parent is null.
 * While the constructor fires the injector's create event, listeners may add named attachments.
 * After that the attachment list is frozen and folded into the hash. Two contexts are equal when
 * their keys and attachment chains are equal, so repeated requests for the same key with the same
 * attachments compare equal. Instances are not thread-safe.
 */
package com.wk.beans;

import com.wk.lang.SystemException;
import java.util.Objects;

/**
 * Injector的上下文<br>
 * <br>
 * 
 * <b>注意：</b><br>
 * 此类不是线程安全的！<br>
 * 
 */
public final class InjectorContext<T> {
	/**
	 * Null for a root context built by create(injector, key).
	 */
	private final InjectorContext<?> parent;
	private final Injector injector;
	private final Key<T> key;
	
	private final int hashcode;
	
	/**
	 * Head of a singly linked list of attachments, newest first; null when none were added.
	 */
	private Attachment attachment;
	
	/**
	 * True only while fireContextCreateEvent runs inside the constructor; setAttachment rejects
	 * every call made when it is false.
	 */
	private boolean creating;
	private Object object;
	
	private InjectorContext(InjectorContext<?> parent, Injector injector, Key<T> key) {
		this.parent = parent;
		this.injector = injector;
		this.key = key;
		
		// The flag is raised before the event so listeners can attach values, and cleared right
		// after so later setAttachment calls fail.
		creating = true;
		injector.fireContextCreateEvent(this);
		creating = false;
		
		// Computed after the event because attachments can only appear during it and never change
		// afterwards; e.g. key hash 3 with attachment hash 5 gives (3 << 8) + 5 = 773.
		int h = key.hashCode();
		if (attachment != null) {
			h = (h << 8) + attachment.hashCode();
		}
		hashcode = h;
	}
	
	public void setObject(Object obj) {
		object = obj;
	}
	
	
	/**
	 * Skips the direct parent and returns the object set on the parent's parent; returns null if
	 * either link is missing or no object was set there.
	 */
	public Object getParentObject() {
		InjectorContext<?> parent = this.parent;
		if (parent == null) {
			return null;
		}
		parent = parent.parent;
		if (parent == null) {
			return null;
		}
		
		return parent.object;
	}
	
	
	/**
	 * 在上下文创建事件中可以注册属性<br>
	 * <br>
	 * 此方法不保证线程安全,由调用者自行保证<br>
	 * 
	 * @param name 属性名 不能为null不能重名!
	 * @param value 属性值
	 * @throws SystemException 设置了空的属性名 throws SYS_INJECT_ADD_ATTACHMENT_WITH_NULL_NAME<br>
	 * <br>
	 *                         设置了重复的属性名 throws SYS_INJECT_ADD_ATTACHMENT_WITH_DUPLICATE_NAME<br>
	 * <br>
	 *                         或者在创建事件完成后设置 throws SYS_INJECT_ADD_ATTACHMENT_AFTER_CREATE
	 */
	public void setAttachment(String name, Object value) {
		if (!creating) {
			throw new SystemException("SYS_INJECT_ADD_ATTACHMENT_AFTER_CREATE")
					.addScene("Context", this)
					.addScene("Name", name)
					.addScene("Value", value);
		}
		if (name == null) {
			throw new SystemException("SYS_INJECT_ADD_ATTACHMENT_WITH_NULL_NAME")
					.addScene("Context", this);
		}
		// Walks the whole chain so a duplicate is caught anywhere, not only at the head; stored
		// names are never null because of the check above.
		if (attachment != null) {
			for (Attachment attach = attachment; attach != null; attach = attach.next) {
				if (attach.name.equals(name)) {
					throw new SystemException("SYS_INJECT_ADD_ATTACHMENT_WITH_DUPLICATE_NAME")
							.addScene("Context", this)
							.addScene("Name", name)
							.addScene("Value", value);
				}
			}
			
			// New entries are pushed at the front, so the chain runs in reverse insertion order,
			// and equality between contexts depends on that order.
			attachment = new Attachment(name, value, attachment);
		} else {
			attachment = new Attachment(name, value, null);
		}
	}
	
	
	/**
	 * Linear walk; returns null both for an absent name and for a name stored with a null value.
	 */
	public Object getAttachment(String name) {
		for (Attachment attach = attachment; attach != null; attach = attach.next) {
			if (attach.name.equals(name)) {
				return attach.value;
			}
		}
		
		return null;
	}
	
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(256);
		sb.append("Context=[\n");
		sb.append("    Key=").append(key);
		if (parent != null) {
			// The parent prints through its own toString, so the text nests once per ancestor.
			sb.append("\n").append("    parent=").append(parent);
		}
		sb.append("\n]");
		
		return sb.toString();
	}
	
	
	@Override
	public int hashCode() {
		return hashcode;
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof InjectorContext)) {
			return false;
		}
		
		InjectorContext<T> context = (InjectorContext<T>) obj;
		if (!key.equals(context.key)) {
			return false;
		}
		if (!Objects.equals(attachment, context.attachment)) {
			return false;
		}
		
		return true;
	}
	
	
	public Key<T> getKey() {
		return key;
	}
	
	
	public InjectorContext<?> getParent() {
		return parent;
	}
	
	
	public Injector getInjector() {
		return injector;
	}
	
	
	/**
	 * Builds a new context instead of copying this one, so the create event fires again and this
	 * context's attachments are not carried over.
	 */
	InjectorContext<T> withKey(Key<T> key) {
		return new InjectorContext<T>(parent, injector, key);
	}
	
	
	static <T> InjectorContext<T> create(InjectorContext<?> parent, Injector injector, Key<T> key) {
		return new InjectorContext<T>(parent, injector, key);
	}
	
	
	static <T> InjectorContext<T> create(Injector injector, Key<T> key) {
		return new InjectorContext<T>(null, injector, key);
	}
	
	private static class Attachment {
		final String name;
		final Object value;
		final Attachment next;
		
		final int hashcode;
		
		public Attachment(String name, Object value, Attachment next) {
			this.name = name;
			this.value = value;
			this.next = next;
			
			this.hashcode = computeHashcode();
		}
		
		private int computeHashcode() {
			int h = name.hashCode();
			if (value != null) {
				h = (h << 8) + value.hashCode();
			}
			if (next != null) {
				h = (h << 8) + next.hashCode();
			}
			return h;
		}
		
		@Override
		public int hashCode() {
			return hashcode;
		}
		
		
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof Attachment)) {
				return false;
			}
			
			Attachment attach = (Attachment) obj;
			if (!name.equals(attach.name)) {
				return false;
			}
			if (!Objects.equals(value, attach.value)) {
				return false;
			}
			if (!Objects.equals(next, attach.next)) {
				return false;
			}
			
			return true;
		}
		
	}
}
