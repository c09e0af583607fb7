package com.wk.net;

import static org.junit.Assert.*;

import com.wk.ChildJvm;

import org.junit.Test;

/**
 * Runs CommJobs in a JVM of its own: it starts the framework from its own system.properties,
 * which the shared test JVM cannot do twice.
 */
public class CommJobsTest {

	@Test
	public void commJobs() throws Exception {
		ChildJvm run = ChildJvm.run("org.junit.runner.JUnitCore", CommJobs.class.getName());
		int report = run.out.lastIndexOf("\nTime: ");
		assertEquals(report < 0 ? run.toString() : run.out.substring(report), 0, run.exitCode);
		assertTrue(run.out.contains("\nOK (6 tests)"));
	}
}
