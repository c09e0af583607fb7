/*
 * Copies a snapshot of one thread's state out of java.lang.management.ThreadInfo into a read-only
 * object. The fields have getters but no setters, so from() is the only code here that fills them;
 * an instance built directly with new keeps zeros, false and nulls.
 */
package com.wk.service.mbean.jvm;

import java.lang.management.ThreadInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * State of one live thread, filled from the JVM's ThreadInfo by JvmService.getThreadInfos.
 */
public class JvmThreadInfo {

	private long thread_id;
	private String thread_name;
	private String thread_state;
	private long blocked_count;
	private long blocked_time;
	private long waited_count;
	private long waited_time;
	private String lock_name;
	private String lock_owner_name;
	private boolean in_native;
	private boolean suspended;

	/**
	 * Null entries (threads that ended before their info was taken) are skipped.
	 */
	public static List<JvmThreadInfo> from(ThreadInfo[] infos) {
		// Capacity is infos.length, but the list can end up shorter because null entries are
		// skipped; a null array itself throws NullPointerException here.
		List<JvmThreadInfo> list = new ArrayList<JvmThreadInfo>(infos.length);
		for (ThreadInfo ti : infos) {
			if (ti == null)
				continue;
			JvmThreadInfo info = new JvmThreadInfo();
			info.thread_id = ti.getThreadId();
			info.thread_name = ti.getThreadName();
			// Thread.State.toString() gives the constant name, e.g. RUNNABLE, WAITING or BLOCKED.
			info.thread_state = ti.getThreadState().toString();
			info.blocked_count = ti.getBlockedCount();
			// ThreadInfo reports -1 for blocked and waited times when thread contention monitoring
			// is not enabled, and that -1 is copied unchanged.
			info.blocked_time = ti.getBlockedTime();
			info.waited_count = ti.getWaitedCount();
			info.waited_time = ti.getWaitedTime();
			// The lock name is null when the thread is not blocked or waiting on an object; the
			// owner name is also null when no thread owns that lock.
			info.lock_name = ti.getLockName();
			info.lock_owner_name = ti.getLockOwnerName();
			info.in_native = ti.isInNative();
			info.suspended = ti.isSuspended();
			list.add(info);
		}
		return list;
	}

	public long getThread_id() {
		return thread_id;
	}

	public String getThread_name() {
		return thread_name;
	}

	public String getThread_state() {
		return thread_state;
	}

	public long getBlocked_count() {
		return blocked_count;
	}

	public long getBlocked_time() {
		return blocked_time;
	}

	public long getWaited_count() {
		return waited_count;
	}

	public long getWaited_time() {
		return waited_time;
	}

	public String getLock_name() {
		return lock_name;
	}

	public String getLock_owner_name() {
		return lock_owner_name;
	}

	public boolean isIn_native() {
		return in_native;
	}

	public boolean isSuspended() {
		return suspended;
	}
}
