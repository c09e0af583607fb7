package com.wk.db;

import static org.junit.Assert.*;

import com.wk.ChildJvm;

import org.junit.Test;

/**
 * Runs DaoJobs in a JVM of its own: it makes the default DBSource and starts the framework, which
 * the shared test JVM can do only once.
 */
public class DaoJobsTest {

	@Test
	public void daoJobs() throws Exception {
		ChildJvm run = ChildJvm.run("org.junit.runner.JUnitCore", DaoJobs.class.getName());
		int report = run.out.lastIndexOf("\nTime: ");
		assertEquals(report < 0 ? run.toString() : run.out.substring(report), 0, run.exitCode);
		assertTrue(run.out.contains("\nOK (12 tests)"));
	}
}
