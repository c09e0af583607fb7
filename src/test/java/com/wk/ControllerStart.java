package com.wk;

import static org.junit.Assert.*;

import java.io.File;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.Test;

/**
 * The framework's start with the sample home, behind the licence check: Controller.startup(file).
 * Controller and SystemConfig are one per JVM, so ControllerStartTest runs this class in a JVM of
 * its own, with -Dvframe.home set to a copy of the home and its config directory on the class
 * path (the name keeps it out of the shared test JVM). main starts the framework from a file.
 */
public class ControllerStart {

	public static void main(String[] args) {
		Controller.startup(args[0]);
	}

	@Test
	public void startsWithTheSampleHome() throws Exception {
		File home = new File(System.getProperty("vframe.home"));
		AtomicInteger unloads = new AtomicInteger();
		Controller.registerUnload(unloads::incrementAndGet);

		Controller.startup(new File(home, "config/system.properties").getPath());

		// logger.properties sends the log to <home>/logs/system.log
		String log = new String(Files.readAllBytes(new File(home, "logs/system.log").toPath()), StandardCharsets.UTF_8);
		assertTrue(log, log.contains("Controller - RMI connector server successfully started"));
		// the startup classes system.startup.classes names, each created once, in @InitOrder order (1, 2, 8)
		String create = "Create startup class [class com.wk.";
		int logs = log.indexOf(create + "logging.LogOnVFrameStartup]");
		int tasks = log.indexOf(create + "task.TaskOnVFrameStartup]");
		int comms = log.indexOf(create + "net.CommOnVFrameStartup]");
		assertTrue(log, 0 <= logs && logs < tasks && tasks < comms && log.indexOf(create, comms + 1) < 0);
		assertTrue(log, log.indexOf("comm - start comm end") > comms);

		// a JMX client on 127.0.0.1 sees the framework's MBeans
		SystemConfig config = SystemConfig.getInstance();
		JMXConnector jmx = JMXConnectorFactory.connect(new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:"
				+ config.getJMXRmiConnectPort() + "/" + config.getJMXRmiConnectDomain()));
		try {
			MBeanServerConnection mbs = jmx.getMBeanServerConnection();
			ObjectName logControl = new ObjectName("com.wk.mbean:type=Logger,name=LogControl");
			ObjectName taskControl = new ObjectName("com.wk.mbean:type=Task,name=TaskControl");
			Set<ObjectName> names = mbs.queryNames(new ObjectName("com.wk.mbean:*"), null);
			assertTrue(names.toString(), names.contains(logControl) && names.contains(taskControl));

			// TaskOnVFrameStartup runs the tasks of task.properties
			String[] infos = (String[]) mbs.getAttribute(taskControl, "TaskInfos");
			assertEquals(1, infos.length);
			assertTrue(infos[0], infos[0].startsWith("name:\"memory\",type:\"INTERVAL\""));
			// (LogOnVFrameStartup's reload on change: LogJobsTest)
		} finally {
			jmx.close();
		}
		// the connector has no authentication: it is not reachable on this host's other addresses
		for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces()))
			for (InetAddress address : Collections.list(nif.getInetAddresses()))
				if (!address.isLoopbackAddress())
					try (Socket socket = new Socket()) {
						socket.connect(new InetSocketAddress(address, config.getJMXRmiConnectPort()), 2000);
						fail("JMX registry open on " + address);
					} catch (ConnectException | SocketTimeoutException refused) {
					}

		Controller.shutdown();
		assertEquals(1, unloads.get());
	}
}
