/*
 * Collects the endpoint tests into one shared JUnit suite, grouped by theme: the four working
 * modes, release of bind addresses after server shutdown, partner shutdown, mixed mode, and
 * others.
 */
package com.wk.net.impl;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests
{
	/**
	 * Created empty at class load. Each static grouping method adds its test classes, and calling
	 * one twice adds them twice.
	 */
	private static final TestSuite suite;
	static
	{
		suite = new TestSuite("Test for com.wk.net.impl");
		// ///////////
		// 主要测试端口的四种不同工作模式.
		// ///////////
	}

	public static void testSwitches()
	{
		suite.addTestSuite(TestSyncLongConn.class);
		suite.addTestSuite(TestSyncShortConn.class);
		suite.addTestSuite(TestMixConn.class);
		suite.addTestSuite(TestAsyncLongConn.class);
	}

	// //////////////////
	// 测试当Server端Shutdown时,对应绑定地址释放;
	// //////////////////
	public static void testShutdownServerBindAddress()
	{
		suite.addTestSuite(TestShutDownServerAddressForSyncLong.class);
		suite.addTestSuite(TestShutDownServerAddressForSyncShort.class);
		suite.addTestSuite(TestShutDownServerAddressForAsyncLong.class);
		suite.addTestSuite(TestShutDownServerAddressForMix.class);
	}

	// ////////
	// ///Shutdown Partner的四种方式, Sync Short/ Sync Long / Async Long/Mix;
	// ////////
	public static void testShutdownPartner()
	{
		suite.addTestSuite(TestShutDownPartnerForSyncLong.class);
		suite.addTestSuite(TestShutDownPartnerForSyncShort.class);
		suite.addTestSuite(TestShutDownPartnerForAsyncLong.class);
		suite.addTestSuite(TestShutDownPartnerForMix.class);
	}

	// ////////
	// 混合模式相关的测试
	// ////////
	public static void testMix()
	{
		suite.addTestSuite(TestSwitchesMix.class);
		suite.addTestSuite(TestConnMix.class);
	}

	// //////////////
	// 这列放一些杂七杂八的测试
	// /////////////
	public static void testOther()
	{
		suite.addTestSuite(TestReadListener.class);
		suite.addTestSuite(TestRoundRobin.class);
		suite.addTestSuite(TestPrimaryAddress.class);
		suite.addTestSuite(TestMatchPartner.class);
		suite.addTestSuite(TestSyncRead.class);
	}

	/**
	 * Returns the shared suite holding only the groups added so far.
	 */
	public static Test suite()
	{
		return suite;
	}
}
