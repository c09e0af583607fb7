package com.wk;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs a class of this build in a JVM of its own, on the test class path, as a user would from
 * the command line, and collects its exit code and output (UTF-8).
 */
public final class ChildJvm {

	public final int exitCode;
	public final String out;
	public final String err;

	private ChildJvm(int exitCode, String out, String err) {
		this.exitCode = exitCode;
		this.out = out;
		this.err = err;
	}

	/** args: JVM options, then the main class and its arguments. */
	public static ChildJvm run(String... args) throws Exception {
		return start(args).await();
	}

	/** As run, with dir as the working directory of the child. */
	public static ChildJvm runIn(File dir, String... args) throws Exception {
		return start(dir, args).await();
	}

	public static Running start(String... args) throws Exception {
		return start(null, args);
	}

	public static Running start(File dir, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"--add-opens", "java.base/java.lang=ALL-UNNAMED",
				"-Dfile.encoding=UTF-8", "-Dsun.stdout.encoding=UTF-8", "-Dsun.stderr.encoding=UTF-8",
				"-cp", System.getProperty("java.class.path")));
		cmd.addAll(Arrays.asList(args));
		File out = File.createTempFile("child", ".out");
		File err = File.createTempFile("child", ".err");
		out.deleteOnExit();
		err.deleteOnExit();
		Process p = new ProcessBuilder(cmd).directory(dir).redirectOutput(out).redirectError(err).start();
		return new Running(p, out, err);
	}

	public static final class Running {
		public final Process process;
		private final File out, err;

		Running(Process process, File out, File err) {
			this.process = process;
			this.out = out;
			this.err = err;
		}

		public String out() throws Exception {
			return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		}

		/** Waits up to 30 s for text in the output; false when it hasn't come and the JVM ended or time ran out. */
		public boolean waitFor(String text) throws Exception {
			for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
				if (out().contains(text)) {
					return true;
				}
				if (!process.isAlive()) {
					break;
				}
			}
			return out().contains(text);
		}

		public ChildJvm await() throws Exception {
			if (!process.waitFor(60, TimeUnit.SECONDS)) {
				process.destroyForcibly();
				throw new AssertionError("child JVM did not end: " + out());
			}
			return new ChildJvm(process.exitValue(), out(),
					new String(Files.readAllBytes(err.toPath()), StandardCharsets.UTF_8));
		}
	}

	public String toString() {
		return "exit " + exitCode + "\n" + out + err;
	}
}
