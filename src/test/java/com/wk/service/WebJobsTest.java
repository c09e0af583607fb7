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
 * Runs WebJobs in a JVM of its own, started from a home of its own: system.properties and
 * service.xml in home/config, that directory on the class path (service.xml is a class-path
 * resource), as a user runs the framework without the Bootstrap.
 */
public class WebJobsTest {

	static final String SERVICES = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<service-config>\n"
			+ "  <service name=\"web/greet\" class=\"com.wk.service.WebServices\" method=\"greet\"/>\n"
			+ "  <service name=\"web/pay\" class=\"com.wk.service.WebServices\" method=\"pay\"/>\n"
			+ "  <service name=\"nest\" class=\"com.wk.service.WebServices\" method=\"where\"/>\n"
			+ "  <service name=\"nest/deep\" class=\"com.wk.service.WebServices\" method=\"where\"/>\n"
			+ "  <service name=\"jvm/info\" class=\"com.wk.service.mbean.jvm.SUNJvmService\" method=\"getJvmInfo\"/>\n"
			+ "  <service name=\"mbean/types\" class=\"com.wk.service.mbean.MBeanService\" method=\"getMBeanTypeNames\"/>\n"
			+ "  <service name=\"mbean/attrs\" class=\"com.wk.service.mbean.MBeanService\" method=\"getMBeanAttributes\"/>\n"
			+ "  <service name=\"mbean/invoke\" class=\"com.wk.service.mbean.MBeanService\" method=\"invokeMBeanMethod\"/>\n"
			+ "  <service name=\"dyn\" class=\"com.wk.service.sys.DynamicService\">\n"
			+ "    <property name=\"packages\" value=\"com.wk.service\"/>\n"
			+ "  </service>\n"
			+ "</service-config>\n";

	@Test
	public void webJobs() throws Exception {
		File home = Files.createTempDirectory("web").toFile();
		File config = new File(home, "config");
		config.mkdirs();
		Files.write(new File(config, "system.properties").toPath(), "system.name=web\n".getBytes());
		Files.write(new File(config, "service.xml").toPath(), SERVICES.getBytes());

		// this -cp comes after ChildJvm's and replaces it: the same class path plus the config directory
		ChildJvm run;
		try {
			run = ChildJvm.run("-Dweb.home=" + home, "-cp",
					System.getProperty("java.class.path") + File.pathSeparator + config,
					"org.junit.runner.JUnitCore", WebJobs.class.getName());
		} finally {
			try (Stream<Path> files = Files.walk(home.toPath())) {
				files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			}
		}
		int report = run.out.lastIndexOf("\nTime: ");
		assertEquals(report < 0 ? run.toString() : run.out.substring(report), 0, run.exitCode);
		assertTrue(run.out.contains("\nOK (12 tests)"));
	}
}
