package com.wk.net.impl;

import com.wk.Controller;

import java.io.File;
import java.nio.file.Files;

import org.junit.runner.RunWith;
import org.junit.runners.AllTests;

/**
 * The comm layer's own suite (com.wk.net.impl.AllTests) with the groups named in the system
 * property comm.suites (its static methods testSwitches, testShutdownServerBindAddress, ...), on
 * the framework started from a system.properties of its own. Controller and SystemConfig are one
 * per JVM and CommTest clears SystemConfig after each test, so CommSuitesTest runs this class in a
 * JVM of its own (the name keeps it out of the shared test JVM).
 */
@RunWith(AllTests.class)
public class CommSuites {

	public static junit.framework.Test suite() throws Exception {
		File home = Files.createTempDirectory("commsuites").toFile();
		File config = new File(home, "config");
		config.mkdirs();
		File file = new File(config, "system.properties");
		File logger = new File(config, "logger.properties");
		for (File f : new File[] { home, config, file, logger })
			f.deleteOnExit();
		Files.write(file.toPath(), "system.name=commsuites\n".getBytes());
		// warnings and errors only: the faults the tests switch on are logged with their stack traces
		Files.write(logger.toPath(), "logger.rootLogger.type=WARN_UP\n".getBytes());
		Controller.startup(file.getPath());
		for (String group : System.getProperty("comm.suites").split(","))
			com.wk.net.impl.AllTests.class.getMethod(group).invoke(null);
		return com.wk.net.impl.AllTests.suite();
	}
}
