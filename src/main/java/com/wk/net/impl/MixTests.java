/*
 * Builds a JUnit suite that runs the mix switch tests, then the mix connection tests.
 */
package com.wk.net.impl;

import junit.framework.Test;
import junit.framework.TestSuite;

public class MixTests {
    public static Test suite(){
    	TestSuite suite = new TestSuite("Test for com.wk.net.impl");
    	suite.addTestSuite(TestSwitchesMix.class);
    	suite.addTestSuite(TestConnMix.class);
    	return suite;
    }
}
