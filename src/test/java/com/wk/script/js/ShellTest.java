/*
 * Checks the JavaScript shell and the Net TCP server. The first test redirects System.in, out and
 * err, feeds Shell.main a script of lines ending in quit(), and then searches the captured
 * streams. The second test starts a keep-alive server on a free loopback port in a daemon thread
 * and sends two length-framed requests on one socket. It then waits for the server side of that
 * socket to close after the client does.
 */
package com.wk.script.js;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ShellTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Shell.main once: the quit flag is static and stays set. */
	@Test
	public void runsScriptFileAndInteractiveLines() throws Exception {
		File script = tmp.newFile("hello.js");
		Files.write(script.toPath(), ("var x = 6 * 7;\n" + "function greet(n) { return 'hello ' + n; }\n"
				+ "print('loaded ' + x);\n").getBytes(StandardCharsets.UTF_8));
		// Backslashes become slashes so a Windows temp path survives inside the quoted load
		// argument; the line after quit() checks that input stops being read there.
		String input = "load('" + script.getPath().replace('\\', '/') + "')\n" + "greet('wk')\n"
				+ "function f(a) {\n" + "  return a + 1;\n" + "}\n" + "f(x)\n" + "noSuchName\n"
				+ "var P = Packages.com.wk.script.js.Packet\n" + "P.unpack('json', P.pack('json', '{\"a\":\"b\"}'))\n" + "quit()\n"
				+ "print('after quit')\n";
		// The real streams are saved and restored in finally, so a failing shell cannot leave the
		// JVM's console redirected.
		InputStream in0 = System.in;
		PrintStream out0 = System.out, err0 = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();
		try {
			System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
			System.setOut(new PrintStream(out, true));
			System.setErr(new PrintStream(err, true));
			Shell.main(new String[0]);
		}
		finally {
			System.setIn(in0);
			System.setOut(out0);
			System.setErr(err0);
		}
		String o = out.toString(), e = err.toString();
		assertTrue(o, o.contains("loaded 42"));
		// results go to stderr after the prompt; a multi-line function is one unit
		assertTrue(e, e.contains("js> hello wk"));
		assertTrue(e, e.contains("js> 43"));
		// a message packed and unpacked by a package mode, as JSON
		assertTrue(e, e.contains("js> {\n\"a\":\"b\"\n}"));
		assertTrue(e, e.contains("js: ReferenceError: \"noSuchName\" is not defined."));
		// print goes to stdout, so "loaded 42" appears there, while the prompt and results appear
		// on stderr.
		assertFalse(o, o.contains("after quit"));
	}

	/** A keep-alive Net server answers each framed request on one connection and closes it when the peer does. */
	@Test
	public void keepAliveServerServesTheConnectionThenClosesIt() throws Exception {
		// Port 0 makes the system pick a free port; it is closed at once so Net can bind it.
		ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int port = probe.getLocalPort();
		probe.close();
		final Net server = Net.newTcpServer(port);
		server.setKeepAlive(true);
		// A one-element array lets the anonymous handler hand the server-side socket back to the
		// test thread.
		final Socket[] served = new Socket[1];
		Thread listener = new Thread(new Runnable() {
			public void run() {
				try {
					server.tcp_listen(new Handler() {
						public byte[] handle(Socket conn, byte[] request) {
							served[0] = conn;
							return ("re " + new String(request, StandardCharsets.US_ASCII)).getBytes(StandardCharsets.US_ASCII);
						}
					});
				} catch (IOException e) {
				}
			}
		});
		listener.setDaemon(true);
		listener.start();
		Socket client = new Socket("127.0.0.1", port);
		client.setSoTimeout(5000);
		OutputStream os = client.getOutputStream();
		DataInputStream is = new DataInputStream(client.getInputStream());
		// Each reply is 12 bytes: a four-digit length, here 0008, then the eight bytes "re hello"
		// or "re world".
		byte[] answer = new byte[12];
		// Requests carry a four-digit decimal length before the body: 0005 for the five bytes of
		// hello.
		for (String request : new String[] { "0005hello", "0005world" }) {
			os.write(request.getBytes(StandardCharsets.US_ASCII));
			os.flush();
			is.readFully(answer);
			assertEquals("0008re " + request.substring(4), new String(answer, StandardCharsets.US_ASCII));
		}
		client.close();
		// Polls up to 100 times at 50 ms, about five seconds, for the server to close its side.
		for (int i = 0; i < 100 && !served[0].isClosed(); i++)
			Thread.sleep(50);
		assertTrue(served[0].isClosed());
	}
}
