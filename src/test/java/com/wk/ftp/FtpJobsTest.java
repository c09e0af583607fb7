package com.wk.ftp;

import static org.junit.Assert.*;

import com.wk.ChildJvm;
import com.wk.conv.mode.FtpUploadModeJobs;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs FtpJobs and FtpUploadModeJobs in a JVM of its own: FTPConfig reads /ftp.properties once per
 * JVM from the class path, so the file naming the server's port is written first, into a folder put
 * ahead of the class path. The jobs start the FTP server on that port.
 */
public class FtpJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			return s.getLocalPort();
		}
	}

	@Test
	public void ftpJobs() throws Exception {
		File dir = tmp.getRoot();
		File cp = tmp.newFolder("cp");
		for (String sub : new String[] {"home", "local", "tmp"}) {
			tmp.newFolder(sub);
		}
		int port = freePort();
		int closed = freePort();
		String server = "127.0.0.1:" + port;
		String props = String.join("\n",
				"channel=\"local\"",
				"server=\"srv\"",
				"is_sync=true",
				"async_start_wait_time=300L",
				"tmp_dir=${ftp.test.dir}/tmp",
				"passwd_crypt=true",
				"local.local=true",
				"local.download_dir=\"${ftp.test.dir}/local/\"",
				"local.upload_dir=\"${ftp.test.dir}/local/\"",
				// passwords are Base64 ("secret", "wrong")
				"srv.address=" + server, "srv.user=wk", "srv.passwd=c2VjcmV0", "srv.pasv=true",
				"srv.max_retry_count=2",
				"txt.address=" + server, "txt.user=wk", "txt.passwd=c2VjcmV0", "txt.pasv=true",
				"txt.transfer_mode=ascii",
				"walk.address=" + server, "walk.user=wk", "walk.passwd=c2VjcmV0", "walk.pasv=true",
				"walk.chdir=true", "walk.transfer_resume=true",
				"walk.download_dir=\"in/\"", "walk.upload_dir=\"out/a/b/\"",
				"badpw.address=" + server, "badpw.user=wk", "badpw.passwd=d3Jvbmc=", "badpw.pasv=true",
				"badpw.max_retry_count=3",
				"closed.address=127.0.0.1:" + closed, "closed.user=wk", "closed.passwd=c2VjcmV0",
				"closed.max_retry_count=2", "closed.connect_timeout=2000", "");
		Files.write(new File(cp, "ftp.properties").toPath(), props.getBytes(StandardCharsets.US_ASCII));

		ChildJvm run = ChildJvm.run("-cp", cp + File.pathSeparator + System.getProperty("java.class.path"),
				"-Dftp.test.dir=" + dir, "-Dftp.test.port=" + port,
				"org.junit.runner.JUnitCore", FtpJobs.class.getName(), FtpUploadModeJobs.class.getName());
		int report = run.out.lastIndexOf("\nTime: ");
		assertEquals(report < 0 ? run.toString() : run.out.substring(report), 0, run.exitCode);
		assertTrue(run.out.contains("\nOK (7 tests)"));
	}
}
