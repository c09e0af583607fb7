/*
 * Groups the JUnit 3 test classes into a single suite: those that shut down a server address and
 * those that shut down a partner, one class for each of the sync long, sync short, async long and
 * mix modes.
 */
package com.wk.net.impl;

import junit.framework.Test;
import junit.framework.TestSuite;

public class ShutDownServerAndPartnerTests {
	public static Test suite() {
		TestSuite suite = new TestSuite("Test for com.wk.net.impl");
		
		//测试shutdown服务地址
		suite.addTestSuite(TestShutDownServerAddressForSyncLong.class);
		suite.addTestSuite(TestShutDownServerAddressForSyncShort.class);
		suite.addTestSuite(TestShutDownServerAddressForAsyncLong.class);
		suite.addTestSuite(TestShutDownServerAddressForMix.class);
		
		//测试shutdown Partner
		suite.addTestSuite(TestShutDownPartnerForSyncLong.class);
		suite.addTestSuite(TestShutDownPartnerForSyncShort.class);
		suite.addTestSuite(TestShutDownPartnerForAsyncLong.class);
		suite.addTestSuite(TestShutDownPartnerForMix.class);		
		
		return suite;
	}
}
