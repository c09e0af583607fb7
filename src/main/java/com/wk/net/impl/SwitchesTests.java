/*
 * Builds one JUnit 3 suite running the connection tests for the sync long, sync short, mix and
 * async long modes.
 */
package com.wk.net.impl;

import junit.framework.Test;
import junit.framework.TestSuite;

public class SwitchesTests {
	
	public static Test suite() {
		TestSuite suite = new TestSuite("Test for com.wk.net.impl");
		
		suite.addTestSuite(TestSyncLongConn.class);	
		suite.addTestSuite(TestSyncShortConn.class);
		suite.addTestSuite(TestMixConn.class);
		suite.addTestSuite(TestAsyncLongConn.class);
		
		return suite;
	}
	
}
