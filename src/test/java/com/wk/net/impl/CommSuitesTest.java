/*
 * Runs each named group of the comm layer's suite in a child JVM. JUnitCore is started on
 * CommSuites with the group passed as the comm.suites system property. The child must exit with 0
 * and print "OK (n tests)" with the expected count.
 */
package com.wk.net.impl;

import static org.junit.Assert.*;

import com.wk.ChildJvm;

import org.junit.Test;

/**
 * Runs each group of the comm layer's own suite (AllTests) through CommSuites in a JVM of its own.
 */
public class CommSuitesTest {

	private static void run(String group, int tests) throws Exception {
		ChildJvm run = ChildJvm.run("-Dcomm.suites=" + group, "org.junit.runner.JUnitCore", CommSuites.class.getName());
		// The child's report from its last "\nTime: " line on is used as the failure message; if
		// there is no such line, the whole child run is printed instead.
		int report = run.out.lastIndexOf("\nTime: ");
		assertEquals(report < 0 ? run.toString() : run.out.substring(report), 0, run.exitCode);
		assertTrue(run.out.substring(report), run.out.contains("\nOK (" + tests + " tests)"));
	}

	@Test
	public void switches() throws Exception {
		run("testSwitches", 12);
	}

	@Test
	public void shutdownServerBindAddress() throws Exception {
		run("testShutdownServerBindAddress", 4);
	}

	@Test
	public void shutdownPartner() throws Exception {
		run("testShutdownPartner", 4);
	}

	@Test
	public void mix() throws Exception {
		run("testMix", 4);
	}

	@Test
	public void other() throws Exception {
		run("testOther", 5);
	}
}
