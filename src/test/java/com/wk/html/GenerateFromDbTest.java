package com.wk.html;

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
 * GenerateDao.main and GenerateHtml.main as the README runs them: each in a JVM of its own, with
 * a copy of the sample home (its config directory on the class path holds the default data
 * source, H2 filled by sample.sql; its JMX connector off, as the README says) and a working
 * directory of its own for the written files.
 */
public class GenerateFromDbTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void generatorsReadTheSampleDatabase() throws Exception {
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
		// the sample's JMX connector (port 1099) would keep GenerateDao's JVM running after its output
		Path props = home.toPath().resolve("config/system.properties");
		String text = new String(Files.readAllBytes(props), StandardCharsets.ISO_8859_1);
		assertTrue(text.contains("system.jmx.rmi.connect.port=1099"));
		Files.write(props, text.replace("system.jmx.rmi.connect.port=1099", "system.jmx.rmi.connect.port=0")
				.getBytes(StandardCharsets.ISO_8859_1));
		File work = tmp.newFolder("work");
		String cp = System.getProperty("java.class.path") + File.pathSeparator + new File(home, "config");

		ChildJvm dao = ChildJvm.runIn(work, "-Dvframe.home=" + home, "-cp", cp, GenerateDao.class.getName(), "TCMTA");
		assertEquals(dao.toString(), 0, dao.exitCode);
		assertTrue(dao.out, dao.out.contains("name=bktrcd,\ttype=12"));
		assertTrue(dao.out, dao.out.contains("name=trcnds,\ttype=12"));

		ChildJvm html = ChildJvm.runIn(work, "-Dvframe.home=" + home, "-cp", cp, GenerateHtml.class.getName(),
				"com.example.LoanInputInfo");
		assertEquals(html.toString(), 0, html.exitCode);
		// the session ServiceNameByCls opened for its two queries is closed after them
		assertTrue(html.out, html.out.substring(html.out.indexOf("sql=")).contains("INFO Session - Close Session"));
		String page = new String(Files.readAllBytes(new File(work, "LoanInputInfo.html").toPath()));
		assertTrue(page, page.contains("<p class='form-title'>Loan application(100201)</p>"));
		assertTrue(page, page.contains("name='amount'"));
		String js = new String(Files.readAllBytes(new File(work, "LoanInputInfo.js").toPath()));
		assertTrue(js, js.contains("new RemoteCall(\"100201.do\")"));
	}
}
