/*
 * Callback that Result.success invokes each time a success is recorded.
 */
package com.wk.test.net.util;

public interface ResultEventListener {
	void onSuccessReturn();
}
