/*
 * Builds a throwaway home holding the config files that the framework reads, then runs DbJobs
 * through JUnitCore in a child JVM, with that config directory added to the class path. The home
 * is deleted in a finally block, so it is gone whether or not the run succeeds. The test passes
 * only if the child exits with 0 and JUnit reports exactly four passing tests. The SERVICES text
 * defines every database service that DbJobs calls. These are SQL queries, table CRUD, entity and
 * DAO access, and one service backed by a DbJobs method.
 */
package com.wk.service;

import static org.junit.Assert.*;

import com.wk.ChildJvm;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * Runs DbJobs in a JVM of its own, from a home whose config directory (on the class path) holds
 * system.properties, service.xml with the built-in database services, and defaultdb.properties
 * naming an H2 database in memory.
 */
public class DbJobsTest {

	/**
	 * Written out as config/service.xml. The SQL sits inside XML attributes, so ">=" must be
	 * written as "&gt;=". The ":price" marker is a named parameter that the calling job supplies.
	 */
	static final String SERVICES = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<service-config>\n"
			+ "  <service name=\"book/page\" class=\"com.wk.service.sys.SqlService\">\n"
			+ "    <property name=\"sql\" value=\"select id, title, price from service_book where price &gt;= :price order by id\"/>\n"
			+ "    <property name=\"querytype\" value=\"page\"/>\n"
			+ "  </service>\n"
			+ "  <service name=\"book/count\" class=\"com.wk.service.sys.SqlService\">\n"
			+ "    <property name=\"sql\" value=\"select count(*) from service_book\"/>\n"
			+ "    <property name=\"querytype\" value=\"int\"/>\n"
			+ "    <property name=\"valuename\" value=\"count\"/>\n"
			+ "  </service>\n"
			+ "  <service name=\"nosuch/list\" class=\"com.wk.service.sys.SqlService\">\n"
			+ "    <property name=\"sql\" value=\"select * from service_no_such_table\"/>\n"
			+ "    <property name=\"querytype\" value=\"list\"/>\n"
			+ "  </service>\n"
			+ "  <service name=\"book/insert\" class=\"com.wk.service.sys.CrudService\">\n"
			+ "    <property name=\"method\" value=\"insert\"/>\n"
			+ "    <property name=\"table\" value=\"service_book\"/>\n"
			+ "    <property name=\"primarykey\" value=\"id\"/>\n"
			+ "  </service>\n"
			+ "  <service name=\"book/update\" class=\"com.wk.service.sys.CrudService\">\n"
			+ "    <property name=\"method\" value=\"update\"/>\n"
			+ "    <property name=\"table\" value=\"service_book\"/>\n"
			+ "    <property name=\"primarykey\" value=\"id\"/>\n"
			+ "  </service>\n"
			+ "  <service name=\"book/delete\" class=\"com.wk.service.sys.CrudService\">\n"
			+ "    <property name=\"method\" value=\"delete\"/>\n"
			+ "    <property name=\"table\" value=\"service_book\"/>\n"
			+ "    <property name=\"primarykey\" value=\"id\"/>\n"
			+ "  </service>\n"
			+ "  <service name=\"book/pageAll\" class=\"com.wk.service.sys.CrudService\">\n"
			+ "    <property name=\"method\" value=\"pageAll\"/>\n"
			+ "    <property name=\"table\" value=\"service_book\"/>\n"
			+ "    <property name=\"primarykey\" value=\"id\"/>\n"
			+ "  </service>\n"
			+ "  <service name=\"entity\" class=\"com.wk.service.sys.EntityService\">\n"
			+ "    <property name=\"packages\" value=\"com.wk.service\"/>\n"
			+ "  </service>\n"
			+ "  <service name=\"dao/cheap\" class=\"com.wk.service.sys.DaoService\">\n"
			+ "    <property name=\"dao\" value=\"com.wk.service.DbJobs$BookDao\"/>\n"
			+ "    <property name=\"method\" value=\"pageCheap\"/>\n"
			+ "  </service>\n"
			+ "  <service name=\"book/insertThenFail\" class=\"com.wk.service.DbJobs\" method=\"insertThenFail\"/>\n"
			+ "</service-config>\n";

	@Test
	public void dbJobs() throws Exception {
		// A fresh temporary directory per run, so nothing is left over from earlier runs or shared
		// with WebJobsTest's home.
		File home = Files.createTempDirectory("db").toFile();
		File config = new File(home, "config");
		config.mkdirs();
		Files.write(new File(config, "system.properties").toPath(), "system.name=db\n".getBytes());
		Files.write(new File(config, "service.xml").toPath(), SERVICES.getBytes());
		// The URL comes from DbJobs.URL, so the child's connection settings and the jobs that use
		// them name the same in-memory database.
		Files.write(new File(config, "defaultdb.properties").toPath(), ("db.jdbc.driver=org.h2.Driver\n"
				+ "db.jdbc.url=" + DbJobs.URL + "\ndb.jdbc.user=sa\ndb.jdbc.password=\n"
				+ "db.jdbc.pool=nopool\ndb.jdbc.encoding=UTF-8\n").getBytes());

		ChildJvm run;
		// try/finally so the temporary home is removed even when starting or waiting for the child
		// throws.
		try {
			// The config directory goes last on the class path, which lets the child find
			// service.xml and the properties files as class-path resources; web.home points the
			// framework at the home itself.
			run = ChildJvm.run("-Dweb.home=" + home, "-cp",
					System.getProperty("java.class.path") + File.pathSeparator + config,
					"org.junit.runner.JUnitCore", DbJobs.class.getName());
		} finally {
			try (Stream<Path> files = Files.walk(home.toPath())) {
				// Deepest paths first: reverse order puts each file before its directory, and
				// File.delete cannot remove a directory that is not yet empty.
				files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			}
		}
		// JUnitCore prints "Time: " before its failure report and summary. The assertion message
		// is that tail when present, otherwise the whole run, so a failure shows why the child
		// failed.
		int report = run.out.lastIndexOf("\nTime: ");
		assertEquals(report < 0 ? run.toString() : run.out.substring(report), 0, run.exitCode);
		// The count is pinned: adding or removing a test in DbJobs means changing "4" here.
		assertTrue(run.out.contains("\nOK (4 tests)"));
	}
}
