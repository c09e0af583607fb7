package com.wk.net.impl;

import com.wk.net.CommManagers;
import com.wk.net.Msg;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * Blocking reads (NioConnection.configBlockingRead): CommTest.runSyncRead writes one frame of
 * items to an echo server and reads the echo back item by item, printing each.
 */
public class TestSyncRead extends CommTest<Msg> {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void testSyncRead() throws Exception {
		final int port = port("sync_read_server");
		config("sync_read_server", "type=server", "connection_mode=SYNC_LONG_CONNECTION", "packet_type=length",
			"bind_address=" + port);
		CommManagers.getServerCommManager("sync_read_server", com.wk.net.ChannelBufferMsg.class, (Class) EchoActor.class);

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		Thread reader = new Thread(new Runnable() {
			public void run() {
				runSyncRead(port, 3);
			}
		});
		reader.setDaemon(true);
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			reader.start();
			reader.join(10000);
		} finally {
			System.setOut(out);
		}
		String text = printed.toString("UTF-8");
		assertFalse("still reading: " + text, reader.isAlive());
		int length = 0;
		for (int i = 1; i <= 3; i++) {
			assertTrue(text, text.contains(i + "hello中文world" + i));
			// int i, then the text after its 4-byte length (ChannelBuffer.putUTF)
			length += 4 + 4 + ("hello中文world" + i).getBytes(StandardCharsets.UTF_8).length;
		}
		assertTrue(text, text.contains("Length=" + length));
	}
}
