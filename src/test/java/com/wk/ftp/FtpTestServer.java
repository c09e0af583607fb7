/*
 * Starts an embedded Apache FtpServer at most once per JVM and keeps it in the static server
 * field. Repeated start calls share that instance because the method is synchronized and returns
 * early once the field is set. The listener, its passive-only data connections and the single user
 * are all configured before createServer. One ftplet watches each command's reply and feeds the
 * failedLogins counter, which tests read through failedLogins().
 */
package com.wk.ftp;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.FtpReply;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * The FTP server of the jobs run by FtpJobsTest: one per JVM, on 127.0.0.1 at the port the parent
 * test picked (system property ftp.test.port), user wk/secret with its folder
 * ${ftp.test.dir}/home. Only passive data connections are allowed. Counts the refused logins.
 */
public final class FtpTestServer {

	/**
	 * Resolved when the class loads, so ftp.test.dir must already be set; a null property makes
	 * the File constructor throw NullPointerException.
	 */
	public static final File DIR = new File(System.getProperty("ftp.test.dir"));
	public static final File HOME = new File(DIR, "home");
	public static final File LOCAL = new File(DIR, "local");
	public static final File TMP = new File(DIR, "tmp");

	/**
	 * Atomic because afterCommand runs on the server's session threads while the test thread reads
	 * the count.
	 */
	private static final AtomicInteger failedLogins = new AtomicInteger();
	private static FtpServer server;

	private FtpTestServer() {
	}

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// Integer.getInteger gives null when ftp.test.port is unset, and unboxing it then throws
		// NullPointerException.
		listener.setPort(Integer.getInteger("ftp.test.port"));
		DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
		// With active mode off, clients must use PASV, and the passive address keeps data sockets
		// on loopback too.
		data.setActiveEnabled(false);
		data.setPassiveAddress("127.0.0.1");
		listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
		factory.addListener("default", listener.createListener());

		BaseUser user = new BaseUser();
		user.setName("wk");
		user.setPassword("secret");
		user.setHomeDirectory(HOME.getPath());
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		// The user is saved into the manager only after it is installed, since save goes through
		// factory.getUserManager().
		factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
		factory.getUserManager().save(user);

		Map<String, Ftplet> ftplets = new LinkedHashMap<String, Ftplet>();
		ftplets.put("count", new DefaultFtplet() {
			@Override
			public FtpletResult afterCommand(FtpSession session, FtpRequest request, FtpReply reply) {
				// Only a PASS answered 530 counts; a USER command or another failure code leaves
				// the counter unchanged.
				if ("PASS".equals(request.getCommand()) && reply.getCode() == 530) {
					failedLogins.incrementAndGet();
				}
				// DEFAULT lets the server handle the command normally after counting.
				return FtpletResult.DEFAULT;
			}
		});
		factory.setFtplets(ftplets);
		server = factory.createServer();
		server.start();
	}

	/** PASS commands answered 530 since the server started. */
	public static int failedLogins() {
		return failedLogins.get();
	}
}
