/*
 * Starts two ClusterNode JVMs, each with its own temporary home whose system.properties turns
 * cluster mode on, binds to loopback from a free port and shares one random multicast group and
 * port. The receiver starts first; once it prints its NODE line, the sender starts with a text
 * argument, and the test waits for the receiver to print that text as an APPCACHE message. Both
 * processes are killed in finally, even when an assert fails.
 */
package com.wk.cluster;

import static org.junit.Assert.*;

import com.wk.ChildJvm;

import java.io.File;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClusterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

	/**
	 * Returns the -Dvframe.home option for a child JVM, pointing at the parent of the new config
	 * folder.
	 */
	private String home(String name, String group, int multicastPort) throws Exception {
		int port;
		// Opening and closing a server socket on port 0 gives a free TCP port to use as this
		// node's bind start port.
		try (ServerSocket s = new ServerSocket(0, 1, LOOPBACK)) {
			port = s.getLocalPort();
		}
		File dir = tmp.newFolder(name, "config");
		File file = new File(dir, "system.properties");
		String text = "system.cluster.mode=true\n"
				+ "system.cluster.bind_address=127.0.0.1\n"
				+ "system.cluster.bind_start_port=" + port + "\n"
				+ "system.cluster.multicast_address=" + group + "\n"
				+ "system.cluster.multicast_port=" + multicastPort + "\n";
		Files.write(file.toPath(), text.getBytes("GBK"));
		return "-Dvframe.home=" + dir.getParent();
	}

	@Test
	public void twoNodesOnLoopbackPassAnAppCacheCommand() throws Exception {
		// discovery goes over a multicast group and port of the test's choosing
		Random random = new Random();
		String group = "239.255." + (1 + random.nextInt(254)) + "." + (1 + random.nextInt(254));
		int multicastPort;
		// A UDP socket on port 0 gives a free port for multicast, which both homes use.
		try (DatagramSocket s = new DatagramSocket(0, LOOPBACK)) {
			multicastPort = s.getLocalPort();
		}
		String a = home("a", group, multicastPort);
		String b = home("b", group, multicastPort);

		ChildJvm.Running receiver = ChildJvm.start(b, "com.wk.cluster.ClusterNode");
		ChildJvm.Running sender = null;
		try {
			assertTrue(receiver.out(), receiver.waitFor("NODE "));
			// The Chinese text checks that the message reaches the receiver intact, since the node
			// sends it as UTF-8 bytes and prints it decoded from UTF-8.
			sender = ChildJvm.start(a, "com.wk.cluster.ClusterNode", "invalidate 客户表 42");
			assertTrue(receiver.out() + "\n---\n" + sender.out(), receiver.waitFor("APPCACHE invalidate 客户表 42"));
			// The sender reports its partner list; it must contain the receiver at its loopback
			// address.
			assertTrue(sender.out(), sender.out().contains("PARTNERS [127.0.0.1:"));
		} finally {
			receiver.process.destroyForcibly();
			if (sender != null) {
				sender.process.destroyForcibly();
			}
		}
	}
}
