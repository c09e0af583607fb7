package com.wk.logging;

import static org.junit.Assert.*;

import com.wk.Controller;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The logging jobs as a user sets them up: a logger.properties beside the system.properties, read
 * when the framework starts. The logger configuration is one per JVM, so LogJobsTest runs this
 * class in a JVM of its own (the name keeps it out of the shared test JVM).
 */
public class LogJobs {

	private static File dir, config;

	@BeforeClass
	public static void start() throws Exception {
		dir = Files.createTempDirectory("logjobs").toFile();
		File conf = new File(dir, "config");
		conf.mkdirs();
		String d = dir.getPath() + "/";
		config = new File(conf, "logger.properties");
		write(config, "logger.watch.interval=1000\n"
				+ "logger.rootLogger=null\n"
				+ "appender.main=FILE\n"
				+ "appender.main.file=" + d + "main.log\n"
				+ "appender.main.pattern=%1c [%p] %m%n\n" // %1c: the whole category name
				+ "appender.roll=FILE\n"
				// fileName: the rolling store's own setter reads %i (file would keep it literally)
				+ "appender.roll.fileName=" + d + "roll.log.%i.gz\n"
				+ "appender.roll.maxFileSize=100\n"
				+ "appender.roll.maxBackupIndex=2\n"
				+ "appender.roll.pattern=%m%n\n"
				+ "appender.big=com.wk.logging.RollingFileLogStore\n"
				+ "appender.big.fileName=" + d + "big.log\n"
				+ "appender.big.maxFileSize=4G\n"
				+ "appender.big.maxBackupIndex=1\n"
				+ "appender.big.pattern=%m%n\n"
				+ "appender.bigf=FILE\n"
				+ "appender.bigf.fileName=" + d + "bigf.log.%i\n"
				+ "appender.bigf.maxFileSize=4G\n"
				+ "appender.bigf.maxBackupIndex=1\n"
				+ "appender.bigf.pattern=%m%n\n"
				+ "appender.pad=FILE\n"
				+ "appender.pad.file=" + d + "pad.log\n"
				+ "appender.pad.pattern=[%-5p][%6t][%-4m][%4m] %%m%n\n"
				+ "logger.level=main\n"
				+ "logger.level.type=WARN_UP\n"
				+ "logger.quiet=main\n"
				+ "logger.quiet.disable=ALL\n"
				+ "logger.delay=main\n"
				+ "logger.delay.type=INFO_UP,DELAY\n"
				+ "logger.roll=roll\n"
				+ "logger.big=big\n"
				+ "logger.bigf=bigf\n"
				+ "logger.pad=pad\n");
		File system = new File(conf, "system.properties");
		// the framework's classes, where the startup classes (LogOnVFrameStartup among them) are found
		String classes = new File(LogOnVFrameStartup.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		write(system, "system.name=logjobs\nsystem.app.classpath=" + classes + "\n");
		Controller.startup(system.getPath());
	}

	@Test
	public void fileStoreWithPatternLevelAndDisable() throws Exception {
		Log log = LogFactory.getLog("level.a");
		log.info("below the level");
		log.warn("warned {}", 1);
		log.error("failed {} {}", "a", "b");
		assertEquals(Arrays.asList("level.a [WARN] warned 1", "level.a [ERROR] failed a b"), lines("level."));

		// a disabled category writes nothing, nor do the categories below it
		for (Log quiet : new Log[] { LogFactory.getLog("quiet"), LogFactory.getLog("quiet.sub") }) {
			quiet.fatal("fatal");
			quiet.error("error");
			quiet.info("info");
		}
		assertEquals(0, lines("quiet").size());
	}

	@Test
	public void delayedEvents() throws Exception {
		Log log = LogFactory.getLog("delay.a");
		LogManager.setDelayAll();
		try {
			log.info("normal 1");
			log.dlog("delayed 1");
			log.flog(Log.INFO, "forced"); // not held back
			assertEquals(Arrays.asList("delay.a [INFO] forced"), lines("delay."));
			LogManager.logNormalEvent(); // writes the normal events, drops the delayed ones
			log.info("normal 2");
			log.dlog("delayed 2");
			LogManager.logAllEvent();
			LogManager.logAllEvent(); // the buffer was emptied
		}
		finally {
			LogManager.setNoDelayAll();
		}
		assertEquals(Arrays.asList("delay.a [INFO] forced", "delay.a [INFO] normal 1",
				"delay.a [INFO] normal 2", "delay.a [DELAY] delayed 2"), lines("delay."));
	}

	@Test
	public void rolledFilesAreCompressed() throws Exception {
		Log log = LogFactory.getLog("roll");
		for (int i = 0; i < 6; i++)
			log.info("message {} ........................................", i);
		// maxFileSize is 100 characters: the newest backups are gzipped, the oldest one is gone
		assertEquals("message 3", gunzip("roll.log.2.gz").substring(0, 9));
		assertEquals("message 4", gunzip("roll.log.1.gz").substring(0, 9));
		assertEquals("message 5", read(new File(dir, "roll.log")).substring(0, 9));
		assertEquals(Arrays.asList("roll.log", "roll.log.1.gz", "roll.log.2.gz"), files("roll"));
	}

	@Test
	public void rollsPastTwoGigabytes() throws Exception {
		// the rolling store (big) and the FILE store (bigf), both with maxFileSize 4G
		for (String name : new String[] { "big", "bigf" }) {
			// an existing log of 5 GB (sparse: its length set, nothing written) is appended to
			File big = new File(dir, name + ".log");
			try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
				f.setLength(5L << 30);
			}
			try {
				// the first message opens the file, and the count goes on from its length
				LogFactory.getLog(name).info("first");
				LogFactory.getLog(name).info("next");
				// past maxFileSize 4G: the old file becomes <name>.log.1, the next message starts a new log
				assertEquals(Arrays.asList(name + ".log", name + ".log.1"), files(name + "."));
				assertEquals((5L << 30) + "first\n".length(), new File(dir, name + ".log.1").length());
				assertEquals("next\n", read(big));
			} finally {
				big.delete();
				new File(dir, name + ".log.1").delete();
			}
		}
	}

	@Test
	public void patternWidthsAndLiteralPercent() throws Exception {
		LogFactory.getLog("pad").info("ab");
		// %-5p and %-4m pad on the right, %6t and %4m on the left; %%m is the literal text "%m"
		assertEquals("[INFO ][  main][ab  ][  ab] %m\n", read(new File(dir, "pad.log")));
	}

	@Test
	public void logControlOverJmxChangesCategory() throws Exception {
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		ObjectName control = new ObjectName("com.wk.mbean:type=Logger,name=LogControl");
		Log log = LogFactory.getLog("jmx.a");
		log.error("to the root, which writes nothing");
		mbs.invoke(control, "setLogCategory", new Object[] { "jmx", "main", "ERROR", "", "" },
				new String[] { "java.lang.String", "java.lang.String", "java.lang.String", "java.lang.String", "java.lang.String" });
		mbs.invoke(control, "refreshLogger", null, null);
		log.warn("not an error");
		log.error("an error");
		assertEquals(Arrays.asList("jmx.a [ERROR] an error"), lines("jmx."));

		String shown = null;
		for (LogCategoryInfo info : (List<LogCategoryInfo>) mbs.getAttribute(control, "LogCategoryInfos"))
			if ("jmx".equals(info.getName()))
				shown = info.getAppender() + " " + info.getType();
		assertEquals("main ERROR", shown);
	}

	@Test
	public void changedConfigIsReloaded() throws Exception {
		Log log = LogFactory.getLog("watch.a");
		log.info("before the change");
		// the watcher sees one change of the modification time: a new file moved in place
		File next = new File(config.getPath() + ".new");
		write(next, read(config) + "logger.watch=main\n");
		next.setLastModified(config.lastModified() + 2000);
		Files.move(next.toPath(), config.toPath(), StandardCopyOption.ATOMIC_MOVE);
		for (int i = 0; i < 100 && lines("watch.").isEmpty(); i++) {
			Thread.sleep(100);
			log.info("after the change");
		}
		assertEquals(Arrays.asList("watch.a [INFO] after the change"), lines("watch."));
	}

	private static List<String> lines(String prefix) throws IOException {
		List<String> list = new ArrayList<String>();
		File file = new File(dir, "main.log");
		for (String line : file.exists() ? Files.readAllLines(file.toPath()) : list)
			if (line.startsWith(prefix))
				list.add(line);
		return list;
	}

	private static List<String> files(String prefix) {
		List<String> list = new ArrayList<String>();
		for (String name : dir.list())
			if (name.startsWith(prefix))
				list.add(name);
		list.sort(null);
		return list;
	}

	private static String gunzip(String name) throws IOException {
		try (GZIPInputStream in = new GZIPInputStream(new FileInputStream(new File(dir, name)))) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static void write(File file, String text) throws IOException {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
