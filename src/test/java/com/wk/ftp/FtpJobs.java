package com.wk.ftp;

import static com.wk.ftp.FtpTestServer.HOME;
import static com.wk.ftp.FtpTestServer.LOCAL;
import static com.wk.ftp.FtpTestServer.TMP;
import static org.junit.Assert.*;

import com.wk.lang.Future;
import com.wk.sdo.ServiceData;

import java.io.File;
import java.net.ConnectException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * FTPService against the FTP server of FtpTestServer, with the ftp.properties FtpJobsTest writes:
 * group "local" is the folder ${ftp.test.dir}/local, the other groups are the server. Run by
 * FtpJobsTest in a JVM of its own.
 */
public class FtpJobs {

	@BeforeClass
	public static void startServer() throws Exception {
		FtpTestServer.start();
	}

	static byte[] randomBytes(int n, long seed) {
		byte[] b = new byte[n];
		new Random(seed).nextBytes(b);
		return b;
	}

	static void write(File f, byte[] b) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), b);
	}

	static byte[] read(File f) throws Exception {
		return Files.readAllBytes(f.toPath());
	}

	/** Waits for the transfer and fails with its error, if any. */
	static void done(Future<Boolean> f) {
		Boolean ok = f.get(30000);
		if (f.isException()) {
			throw new AssertionError("transfer failed", f.getException());
		}
		assertEquals(Boolean.TRUE, ok);
	}

	static FTPException failure(Future<Boolean> f) {
		f.get(30000);
		assertTrue(f.isException());
		return (FTPException) f.getException();
	}

	/**
	 * Binary: a synchronous upload (the server name gets the length appended) and an
	 * asynchronous download, which starts after async_start_wait_time and passes through the
	 * "._tp" file in tmp_dir.
	 */
	@Test
	public void binaryFile() throws Exception {
		byte[] bin = randomBytes(70000, 1);
		write(new File(LOCAL, "bin.dat"), bin);
		done(FTPService.transfer(true, "local", "srv", "bin.dat", new ServiceData()));
		assertArrayEquals(bin, read(new File(HOME, "bin.dat.70000")));

		write(new File(HOME, "dl.dat"), bin);
		long start = System.nanoTime();
		Future<Boolean> down = FTPService.transfer(false, "srv", "local", "dl.dat", new ServiceData());
		done(down);
		assertTrue((System.nanoTime() - start) / 1000000 >= 300);
		assertArrayEquals(bin, read(new File(LOCAL, "dl.dat.70000")));
		assertArrayEquals(bin, read(new File(TMP, "dl.dat._tp")));
	}

	/**
	 * Text in ASCII mode (transfer_mode=ascii): the lines arrive with the receiver's line ends
	 * (here "\n"), in both directions; the upload's name carries the sender's length.
	 */
	@Test
	public void textFile() throws Exception {
		byte[] crlf = "line 1\r\nline 2\r\n".getBytes(StandardCharsets.US_ASCII);
		byte[] lf = "line 1\nline 2\n".getBytes(StandardCharsets.US_ASCII);
		write(new File(LOCAL, "up.txt"), crlf);
		done(FTPService.transfer(false, "local", "txt", "up.txt", new ServiceData()));
		assertArrayEquals(lf, read(new File(HOME, "up.txt.16")));

		write(new File(HOME, "down.txt"), crlf);
		done(FTPService.transfer(true, "txt", "local", "down.txt", new ServiceData()));
		assertArrayEquals(lf, read(new File(LOCAL, "down.txt.14")));
	}

	/**
	 * A download whose "._tp" file is already partly there goes on from its length (REST): the
	 * bytes already held are kept, the rest comes from the server.
	 */
	@Test
	public void resumedDownload() throws Exception {
		byte[] big = randomBytes(100000, 2);
		write(new File(HOME, "in/big.dat"), big);
		byte[] part = new byte[40000];
		Arrays.fill(part, (byte) 'x');
		write(new File(TMP, "big.dat._tp"), part);
		done(FTPService.transfer(true, "walk", "local", "big.dat", new ServiceData()));

		byte[] expected = big.clone();
		System.arraycopy(part, 0, expected, 0, part.length);
		assertArrayEquals(expected, read(new File(LOCAL, "big.dat.100000")));
	}

	/**
	 * chdir mode walks the remote path a directory at a time: the upload creates out/a/b, the
	 * length and the delete find the file by listing its directory.
	 */
	@Test
	public void directoryWalk() throws Exception {
		write(new File(LOCAL, "walk.txt"), "hello".getBytes(StandardCharsets.US_ASCII));
		done(FTPService.transfer(true, "local", "walk", "walk.txt", new ServiceData()));
		File remote = new File(HOME, "out/a/b/walk.txt.5");
		assertTrue(remote.isFile());

		Ftp ftp = FTPService.getFTP("walk");
		try {
			assertEquals(5, ftp.getRemoteFileLength("out/a/b/walk.txt.5"));
			try {
				ftp.getRemoteFileLength("out/a/b/none.txt");
				fail();
			} catch (FTPException e) {
				assertEquals("SYS_FTP_REMOTE_FILE_NOT_EXISTED", e.getErrorCode());
			}
			ftp.deleteRemoteFile("out/a/b/walk.txt.5");
			assertFalse(remote.exists());
		} finally {
			ftp.disconnect();
		}
	}

	/**
	 * Through the Ftp itself, with a path from the root: an upload whose remote file is partly
	 * there appends the rest to it.
	 */
	@Test
	public void resumedUploadFromRoot() throws Exception {
		byte[] up = randomBytes(50000, 4);
		write(new File(HOME, "out/a/b/up.dat"), Arrays.copyOf(up, 20000));
		write(new File(LOCAL, "up.dat"), up);
		Ftp ftp = FTPService.getFTP("walk");
		try {
			ftp.upload(new File(LOCAL, "up.dat"), "/out/a/b/up.dat");
		} finally {
			ftp.disconnect();
		}
		assertArrayEquals(up, read(new File(HOME, "out/a/b/up.dat")));
	}

	/**
	 * A wrong password is tried max_retry_count (3) times, then the upload's error (the 530
	 * reply) ends the future; a closed port gives the connect error. A name with a ".." segment
	 * is refused at once.
	 */
	@Test
	public void errors() throws Exception {
		write(new File(LOCAL, "pw.dat"), randomBytes(10, 3));
		int refused = FtpTestServer.failedLogins();
		FTPException e = failure(FTPService.transfer(true, "local", "badpw", "pw.dat", new ServiceData()));
		assertEquals("SYS_FTP_UPLOAD_ERROR", e.getErrorCode());
		assertTrue(String.valueOf(e.getScene("reply")).startsWith("530"));
		assertEquals(3, FtpTestServer.failedLogins() - refused);

		e = failure(FTPService.transfer(true, "closed", "local", "pw.dat", new ServiceData()));
		assertEquals("SYS_FTP_CONNECT_ERROR", e.getErrorCode());
		assertTrue(e.getCause() instanceof ConnectException);

		try {
			FTPService.transfer(true, "local", "srv", "a/../pw.dat", new ServiceData());
			fail();
		} catch (FTPException x) {
			assertEquals("SYS_FTP_INVALID_FILE_NAME", x.getErrorCode());
		}
	}
}
