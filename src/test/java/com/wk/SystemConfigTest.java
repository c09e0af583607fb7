/*
 * Writes a system.properties file in GBK into a temporary home/config folder, loads it with
 * SystemConfig.loadSystemConfig and checks the typed getters, the fallback values and the prefix
 * groups. SystemConfig keeps a static instance, so the test swaps that field out by reflection
 * before loading and puts the old value back in finally, which leaves the config seen by other
 * tests in the same JVM as it was.
 */
package com.wk;

import static org.junit.Assert.*;

import com.wk.util.GBKProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SystemConfigTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void loadsSystemPropertiesIntoTypedValuesAndGroups() throws Exception {
		File config = tmp.newFolder("home", "config");
		File classes = tmp.newFolder("home", "classes");
		// The blank multicast_port value and the backslash continuation are deliberate: the
		// asserts below expect the blank to give 5722 and the continued line to give the two
		// trimmed names "a.B" and "c.D".
		String text = "# system config\n"
				+ "system.name = 测试系统\n"
				+ "system.dynamic.classpath=" + classes.getPath().replace('\\', '/') + "\n"
				+ "system.jmx.http.port=8088\n"
				+ "system.cluster.multicast_port=\n"
				+ "system.startup.classes=a.B, \\\n    c.D\n"
				+ "comm.bank.type=client\n"
				+ "comm.bank.remote_address=localhost:9000\n"
				+ "comm.shop.type=server\n";
		File file = new File(config, "system.properties");
		OutputStream out = new FileOutputStream(file);
		// Encoded as GBK, so the Chinese system name can only come back equal if the loader also
		// decodes the file as GBK.
		out.write(text.getBytes("GBK"));
		out.close();

		// SystemConfig keeps one instance per JVM: load ours, then put back what was there
		Field field = SystemConfig.class.getDeclaredField("instance");
		field.setAccessible(true);
		Object saved = field.get(null);
		// Cleared so that the assertSame below checks the instance made by this load and not one
		// left by an earlier test.
		field.set(null, null);
		try {
			SystemConfig sc = SystemConfig.loadSystemConfig(file.getPath());
			assertSame(sc, SystemConfig.getInstance());
			assertEquals("测试系统", sc.getSystemName());
			assertEquals(config.getPath(), sc.getConfigPath());
			// The expected class path is the dynamic classpath folder, then the config folder,
			// joined by ";".
			assertEquals(classes.getPath() + ";" + config.getPath(), sc.getAppClassPath());
			assertEquals(8088, sc.getJMXHttpPort());
			// The multicast port was left blank, and the multicast address and time zone are
			// absent, so these are the fallback values.
			assertEquals(5722, sc.getClusterMulticastPort());
			assertEquals("224.5.7.221", sc.getClusterMulticastAddress());
			assertEquals("GMT+08", sc.getTimeZone());
			assertEquals(Arrays.asList("a.B", "c.D"), Arrays.asList(sc.getStartupClasses()));

			// The "comm." prefix is stripped, leaving bank.type, bank.remote_address and
			// shop.type, which is 3 keys; the group names are their first segments, "bank" and
			// "shop".
			GBKProperties comm = sc.getProperties("comm.");
			assertEquals(3, comm.size());
			assertEquals("localhost:9000", comm.getString("bank.remote_address"));
			assertArrayEquals(new String[] { "bank", "shop" }, comm.getGroupNames());
			assertEquals("server", comm.getProperties("shop.").getString("type"));
		}
		finally {
			// Runs even when an assert fails, so a broken test cannot leave its config installed
			// for the rest of the JVM.
			field.set(null, saved);
		}
	}
}
