package com.wk.logging;

import static org.junit.Assert.*;

import com.wk.ChildJvm;

import org.junit.Test;

/**
 * Runs LogJobs in a JVM of its own: it starts the framework with its own logger.properties and
 * changes the logger configuration, which is one per JVM.
 */
public class LogJobsTest {

	@Test
	public void logJobs() throws Exception {
		ChildJvm run = ChildJvm.run("org.junit.runner.JUnitCore", LogJobs.class.getName());
		int report = run.out.lastIndexOf("\nTime: ");
		assertEquals(report < 0 ? run.toString() : run.out.substring(report), 0, run.exitCode);
		assertTrue(run.out.contains("\nOK (7 tests)"));
	}
}
