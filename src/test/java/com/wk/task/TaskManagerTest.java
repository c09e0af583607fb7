/*
 * Starts TaskManager.main in a child JVM, against a temporary home whose config directory holds a
 * generated task.properties, and reads the child's standard output for lines printed by the two
 * Task subclasses. taskManager builds that home and launches the process. The first test polls
 * run.out() until enough "tick" and "daily" lines appear or 30 s pass, then destroys the child in
 * finally. The second test waits for a child given a bad interval to exit, then checks its exit
 * code and error text. lines counts only whole-line matches, so log prefixes or partial text never
 * count.
 */
package com.wk.task;

import static org.junit.Assert.*;

import com.wk.ChildJvm;
import com.wk.threadpool.Task;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * TaskManager.main as a user runs it: a JVM of its own with -Dvframe.home, the config directory
 * (system.properties, task.properties) on the class path.
 */
public class TaskManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Prints one "tick" line per run; the first test counts these lines to see that the interval
	 * task repeats.
	 */
	public static class Tick extends Task {
		protected void execute() {
			System.out.println("tick");
		}
	}

	public static class Daily extends Task {
		protected void execute() {
			System.out.println("daily");
		}
	}

	/**
	 * Makes the folder "home" under the rule's temporary folder; TemporaryFolder.newFolder throws
	 * if the folder exists, so this can run once per test.
	 */
	private ChildJvm.Running taskManager(String tasks) throws Exception {
		File home = tmp.newFolder("home");
		File config = new File(home, "config");
		config.mkdirs();
		// system.properties sets only system.name, so every other system setting stays at its
		// default.
		Files.write(new File(config, "system.properties").toPath(), "system.name=tasks\n".getBytes());
		Files.write(new File(config, "task.properties").toPath(), tasks.getBytes());
		// the last -cp wins: the config directory, then the test class path
		return ChildJvm.start("-cp", config + File.pathSeparator + System.getProperty("java.class.path"),
				"-Dvframe.home=" + home, TaskManager.class.getName());
	}

	@Test
	public void runsTheIntervalTaskRepeatedlyAndTheDailyTaskAtItsTime() throws Exception {
		// the framework's time zone (system.timezone, GMT+08 by default) decides the day's times;
		// two times, the later one for a slow start
		LocalTime at = LocalTime.now(ZoneId.of("GMT+08")).plusSeconds(4);
		LocalTime later = at.plusSeconds(10);
		// Near midnight the additions wrap into the next day, e.g. 23:59:58 plus 4 s gives
		// 00:00:02, which fails the first check; a later that wraps fails the second, and the test
		// is skipped instead of waiting a day.
		Assume.assumeTrue("not at midnight", at.isAfter(LocalTime.of(0, 0, 10)) && later.isAfter(at));
		DateTimeFormatter hms = DateTimeFormatter.ofPattern("HH:mm:ss");
		// Both start values lie far in the past, so both tasks are already active when the child
		// loads them.
		ChildJvm.Running run = taskManager("tick.type=interval\n"
				+ "tick.class=" + Tick.class.getName() + "\n"
				+ "tick.interval=1ss\n"
				+ "tick.interval.time=2000-01-01 00:00:00\n"
				+ "daily.type=day\n"
				+ "daily.class=" + Daily.class.getName() + "\n"
				+ "daily.day.time=" + at.format(hms) + "," + later.format(hms) + "\n"
				+ "daily.day.start=2000-01-01\n");
		try {
			long end = System.currentTimeMillis() + 30000;
			String out = run.out();
			// Loops until at least one "daily" line and more than three "tick" lines appear, or
			// until the 30 s deadline passes; the asserts below report the collected output as
			// their message.
			while (!(lines(out, "daily") > 0 && lines(out, "tick") > 3) && System.currentTimeMillis() < end) {
				Thread.sleep(200);
				out = run.out();
			}
			assertTrue(out, lines(out, "tick") > 3);
			assertTrue(out, lines(out, "daily") > 0);
			// The manager must still be running after its tasks have fired, not exit once they are
			// scheduled.
			assertTrue(run.process.isAlive());
		} finally {
			// Destroying the child in finally keeps a failed assertion from leaving the JVM
			// running.
			run.process.destroy();
		}
	}

	@Test
	public void malformedTaskLineStopsTheStart() throws Exception {
		// "5xx" is an interval the loader rejects; await waits for the child to exit.
		ChildJvm result = taskManager("tick.type=interval\n"
				+ "tick.class=" + Tick.class.getName() + "\n"
				+ "tick.interval=5xx\n").await();
		assertEquals(result.toString(), 1, result.exitCode);
		assertTrue(result.err, result.err.contains("SYS_TASK_LOAD_CONFIG_ERROR"));
		assertTrue(result.err, result.err.contains("SYS_TASK_CONFIG_ERROR"));
		assertTrue(result.err, result.err.contains("tick.interval") && result.err.contains("[5xx]"));
		// No "tick" line means no task ran before the start was stopped.
		assertEquals(0, lines(result.out, "tick"));
	}

	private static long lines(String out, String line) {
		// Splits on LF or CRLF so output counts on any platform; equals needs the whole line to
		// match.
		return Arrays.stream(out.split("\r?\n")).filter(line::equals).count();
	}
}
