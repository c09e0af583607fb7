package com.wk.test.pressure;

import static org.junit.Assert.*;

import com.wk.ChildJvm;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * LoadRun.main as the README runs it, in a JVM of its own: the README's worker.properties (two
 * CoreWorker threads calling com.example.CountTcmta, a query of the sample database, each in its
 * transaction) and a copy of the sample home with its JMX connector off, both on the class path.
 */
public class LoadRunTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void shortLoadOnTheSampleDatabase() throws Exception {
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
		Path props = home.toPath().resolve("config/system.properties");
		String text = new String(Files.readAllBytes(props), StandardCharsets.ISO_8859_1);
		Files.write(props, text.replace("system.jmx.rmi.connect.port=1099", "system.jmx.rmi.connect.port=0")
				.getBytes(StandardCharsets.ISO_8859_1));
		File conf = tmp.newFolder("conf");
		Files.write(new File(conf, "worker.properties").toPath(), ("printer.waittime=1000\n"
				+ "worker.class=com.wk.test.pressure.CoreWorker\n" + "worker.preclspath=com.example.\n"
				+ "count.tranclass=CountTcmta\n" + "count.threads=2\n" + "count.iteration=50\n"
				+ "count.pre_execute_times=2\n").getBytes(StandardCharsets.ISO_8859_1));

		ChildJvm run = ChildJvm.run("-Dvframe.home=" + home, "-cp", System.getProperty("java.class.path")
				+ File.pathSeparator + new File(home, "config") + File.pathSeparator + conf, LoadRun.class.getName());
		assertEquals(run.toString(), 0, run.exitCode);
		assertTrue(run.out, run.out.contains("测试子类名:\tcom.example.CountTcmta\n测试线程数:\t2\n测试循环次数:\t50"));
		assertTrue(run.out, run.out.contains("预热执行[2次]完成"));
		assertTrue(run.out, run.out.contains("并发度:2\n总交易:100 成功:100 失败:0\n"));
		assertTrue(run.out, run.out.contains("总耗时:"));
	}
}
