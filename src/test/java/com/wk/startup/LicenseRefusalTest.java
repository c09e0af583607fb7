/*
 * Starts the licence check in child JVMs, both through License's main and as a -javaagent through
 * Bootstrap, and asserts that every start fails. The failure shows up either as an initializer
 * error or, with no key in production mode, as exit code 1. No run may print the success messages.
 * startAgent builds a separate home and a manifest-only agent jar for each case, inside the rule's
 * temporary folder.
 */
package com.wk.startup;

import static org.junit.Assert.*;

import com.wk.ChildJvm;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * There is no licence key in this build, so every start through the licence check must fail.
 */
public class LicenseRefusalTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void licenseMainRefuses() throws Exception {
		// The child's stderr must show an ExceptionInInitializerError, meaning static
		// initialisation failed before any success text could be printed.
		ChildJvm run = ChildJvm.run("com.wk.startup.License", "-c", "NO-LICENCE");
		assertTrue(run.toString(), run.exitCode != 0);
		assertTrue(run.toString(), run.err.contains("ExceptionInInitializerError"));
		assertFalse(run.toString(), run.out.contains("合法可用"));
	}

	/** Starts the framework as a -javaagent, which goes through Bootstrap and the licence check. */
	private ChildJvm startAgent(String home, String properties) throws Exception {
		// Gives tmp/<home>/config; its parent is passed as vframe.home below.
		File config = tmp.newFolder(home, "config");
		// ISO-8859-1 is the encoding that Properties.load uses for byte streams.
		Files.write(new File(config, "system.properties").toPath(), properties.getBytes("ISO-8859-1"));
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().putValue("Premain-Class", "com.wk.startup.Agent");
		File agent = new File(tmp.getRoot(), home + ".jar");
		// The jar holds only the manifest, so the Premain-Class must be found on the child's own
		// class path.
		new JarOutputStream(new FileOutputStream(agent), manifest).close();
		// The JVM runs premain before main, so a refused licence check stops the child before the
		// named main class matters.
		return ChildJvm.run("-javaagent:" + agent.getPath(), "-Dvframe.home=" + config.getParent(),
				"com.wk.security.ANSIX9");
	}

	@Test
	public void bootstrapRefusesWithoutLicence() throws Exception {
		// Production mode without license.key must end with exit code 1 and both missing-licence
		// messages.
		ChildJvm missing = startAgent("nolicence", "system.production.mode=true\n");
		assertEquals(missing.toString(), 1, missing.exitCode);
		assertTrue(missing.toString(), missing.out.contains("License is missing!"));
		assertTrue(missing.toString(), missing.err.contains("License check failed"));

		// A key is present, so the check goes further and fails in a static initializer instead.
		ChildJvm key = startAgent("withkey", "license.key=NO-LICENCE\n");
		assertTrue(key.toString(), key.exitCode != 0);
		assertTrue(key.toString(), key.err.contains("ExceptionInInitializerError"));

		for (ChildJvm run : new ChildJvm[] { missing, key }) {
			assertFalse(run.toString(), run.out.contains("License check OK"));
			assertFalse(run.toString(), run.out.contains("Bootstrap end init"));
		}
	}
}
