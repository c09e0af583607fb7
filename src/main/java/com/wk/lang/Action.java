/*
 * A no-argument callback run only for its side effects.
 */
package com.wk.lang;

public interface Action {
	void act();
}
