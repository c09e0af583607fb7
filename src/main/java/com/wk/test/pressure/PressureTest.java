/*
 * Standalone main that only prints a fixed greeting and exits.
 */
package com.wk.test.pressure;

public class PressureTest {
	public static void main(String[] args) {
		System.out.println("Hello World.");
	}
}
