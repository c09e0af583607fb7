package com.wk;

import static org.junit.Assert.*;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the framework in a JVM of its own (ControllerStart): the sample home (home/ of the
 * project) copied to a temp dir as shipped, but for a JMX port of the test's choosing.
 */
public class ControllerStartTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void startsWithTheSampleHome() throws Exception {
		File home = tmp.newFolder("home");
		Path sample = new File("home").toPath();
		try (Stream<Path> files = Files.walk(sample)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path to = home.toPath().resolve(sample.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(to);
				else
					Files.copy(p, to);
			}
		}
		File config = new File(home, "config");
		File props = new File(config, "system.properties");
		ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int port = s.getLocalPort();
		s.close();
		String text = new String(Files.readAllBytes(props.toPath()), StandardCharsets.ISO_8859_1)
				.replace("system.jmx.rmi.connect.port=1099", "system.jmx.rmi.connect.port=" + port);
		assertTrue(text.contains("=" + port));
		Files.write(props.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));

		// the last -cp wins: the config directory (beans.xml, task.properties), then the test class path
		ChildJvm run = ChildJvm.run("-cp", config + File.pathSeparator + System.getProperty("java.class.path"),
				"-Dvframe.home=" + home, "-Djava.rmi.server.hostname=127.0.0.1",
				"org.junit.runner.JUnitCore", ControllerStart.class.getName());
		int report = run.out.lastIndexOf("\nTime: ");
		assertEquals(report < 0 ? run.toString() : run.out.substring(report), 0, run.exitCode);
		assertTrue(run.out.contains("\nOK (1 test)"));
	}

	@Test
	public void missingConfigFileStopsTheStart() throws Exception {
		File missing = new File(tmp.getRoot(), "config/system.properties");
		ChildJvm run = ChildJvm.run(ControllerStart.class.getName(), missing.getPath());
		assertEquals(run.toString(), 1, run.exitCode);
		assertTrue(run.err, run.err.contains("java.lang.RuntimeException: Cannot find config file [system.properties]"));
		assertFalse(run.out.contains("startup ok"));
	}
}
