/*
 * Groups three test classes, TestReadListener, TestRoundRobin and TestMatchPartner, into one JUnit
 * suite that runs them in that order.
 */
package com.wk.net.impl;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * 一些零碎的测试
 * 
 */
public class OtherTests {
    public static Test suite(){
    	TestSuite suite = new TestSuite("Test for com.wk.net.impl");
    	suite.addTestSuite(TestReadListener.class);
    	suite.addTestSuite(TestRoundRobin.class);
    	suite.addTestSuite(TestMatchPartner.class);
    	return suite;
    }
}
