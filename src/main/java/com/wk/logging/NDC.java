package com.wk.logging;

import java.util.ArrayList;

/**
 * Nested Diagnostic Context: a per-thread stack of context words, printed by %x / %ndc.
 */
public final class NDC {

	private static ThreadLocal<ArrayList<String>> ndc = new ThreadLocal<ArrayList<String>>();

	private NDC() {

	}

	public static void push(String message) {
		ArrayList<String> stack = ndc.get();
		if (stack == null) {
			stack = new ArrayList<String>();
			ndc.set(stack);
		}
		stack.add(message);
	}

	public static String pop() {
		ArrayList<String> stack = ndc.get();
		if (stack == null || stack.isEmpty())
			return null;
		return stack.remove(stack.size() - 1);
	}

	/**
	 * The whole context of this thread, outermost first and separated by spaces; null when empty.
	 */
	public static String get() {
		ArrayList<String> stack = ndc.get();
		if (stack == null || stack.isEmpty())
			return null;
		return String.join(" ", stack);
	}
}
