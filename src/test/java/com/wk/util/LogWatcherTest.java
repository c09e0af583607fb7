package com.wk.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

import com.wk.ChildJvm;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;

/**
 * LogWatcher reloads the logger configuration when its file changes. The configuration is one per
 * JVM, so the watching runs in a JVM of its own.
 */
public class LogWatcherTest {

	@Test
	public void changedConfigIsReloaded() throws Exception {
		ChildJvm run = ChildJvm.run(Child.class.getName());
		assertEquals(run.toString(), 0, run.exitCode);
		assertTrue(run.toString(), run.out.contains("Reload logger config file ["));
	}

	public static class Child {
		public static void main(String[] args) throws Exception {
			File dir = Files.createTempDirectory("logwatcher").toFile();
			File config = new File(dir, "logger.properties");
			File log = new File(dir, "main.log");
			String text = "logger.watch.interval=1000\nlogger.rootLogger=null\nappender.main=FILE\n"
					+ "appender.main.file=" + log.getPath() + "\nappender.main.pattern=%m%n\n";
			Files.write(config.toPath(), text.getBytes(StandardCharsets.UTF_8));
			LogFactory.configure(config.getPath());
			LogWatcher watcher = new LogWatcher();
			watcher.startup();

			Log logger = LogFactory.getLog("watch.a");
			logger.info("before");
			// a new file moved in place sends watch.a to the file appender
			File next = new File(dir, "next");
			Files.write(next.toPath(), (text + "logger.watch=main\n").getBytes(StandardCharsets.UTF_8));
			next.setLastModified(config.lastModified() + 2000);
			Files.move(next.toPath(), config.toPath(), StandardCopyOption.ATOMIC_MOVE);
			for (int i = 0; i < 100 && !log.exists(); i++) {
				Thread.sleep(100);
				logger.info("after");
			}
			watcher.shutdown();
			String written = log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
			System.exit(written.startsWith("after") ? 0 : 1);
		}
	}
}
