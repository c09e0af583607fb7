package com.wk.net.impl;

import static junit.framework.Assert.assertEquals;
import static junit.framework.Assert.assertTrue;

import com.wk.net.ChannelBufferMsg;
import com.wk.net.ClientCommManager;
import com.wk.net.CommManagers;
import com.wk.net.Msg;
import com.wk.net.NullRequestActor;
import com.wk.net.NullResponseActor;
import com.wk.nio.NioTestSwitches;
import com.wk.test.net.actor.MixServerRequestActor;
import com.wk.test.net.actor.MyActor;
import com.wk.test.net.actor.NokeyRequestActor;
import com.wk.test.net.actor.RequestActor;
import com.wk.test.net.msg.KeyedChannelBufferMsg;
import com.wk.test.net.msg.MixChannelBufferMsg;
import com.wk.test.net.util.MsgUtil;
import com.wk.test.net.util.Result;

/**
 * Sends through the loopback pair of a mode harness (SyncLongConn, SyncShortConn, AsyncLongConn,
 * MixConn) while a fault switch of NioTestSwitches is on at the client or the server, and checks
 * that every message ends as that fault makes it end. Each method sends count messages
 * (MsgUtil.createMsg) with ids from start_id on, from up to `threads` threads at once, waits at
 * most `wait` ms for their outcomes and turns the switch off again (the harnesses pass 20 threads
 * and a wait of 50 s, 500 s for the sync modes). The server answers with the
 * echo actors of com.wk.test.net.actor, picked by the message class; the comm.* keys of both names
 * must be in SystemConfig when this is built.
 */
public class TestNioTestSwitchesForAsync<T extends Msg> {

	/** Time a message that should be answered gets for its answer, in ms. */
	static final int ANSWER_TIMEOUT = 5000;
	/** Time a message that should time out gets; the delay switches wait twice as long. */
	static final int TIMEOUT = 300;

	private final Class<T> msg_cls;
	private final ClientCommManager<T, ?> client;
	private final NioTestSwitches server_switches, client_switches;
	private final int threads;
	private final int wait;

	public TestNioTestSwitchesForAsync(String server_name, String client_name, Class<T> msg_cls, int threads, int wait) {
		this.msg_cls = msg_cls;
		this.threads = threads;
		this.wait = wait;
		server(server_name, msg_cls);
		this.client = client(client_name, msg_cls);
		this.server_switches = NioTestSwitches.getInstance(server_name);
		this.client_switches = NioTestSwitches.getInstance(client_name);
	}

	/**
	 * The server manager of a name, answering with the echo actor for the message class; a mix
	 * manager for MixChannelBufferMsg.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void server(String name, Class<? extends Msg> msg_cls) {
		if (msg_cls == MixChannelBufferMsg.class)
			CommManagers.getMixCommManager(name, (Class) msg_cls, NullResponseActor.class, MixServerRequestActor.class);
		else
			CommManagers.getServerCommManager(name, (Class) msg_cls,
				(Class) (msg_cls == KeyedChannelBufferMsg.class ? RequestActor.class : NokeyRequestActor.class));
	}

	/** The client manager of a name as built here (a mix manager for MixChannelBufferMsg). */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <T extends Msg> ClientCommManager<T, ?> client(String name, Class<T> msg_cls) {
		if (msg_cls == MixChannelBufferMsg.class)
			return CommManagers.getMixCommManager(name, msg_cls, (Class) NullResponseActor.class, (Class) NullRequestActor.class);
		return CommManagers.getClientCommManager(name, msg_cls, (Class) NullResponseActor.class);
	}

	/**
	 * Sends the messages with ids start_id to start_id+count-1 through client, split over up to
	 * `threads` threads, each to be answered within timeout ms, and waits at most wait ms for all
	 * their outcomes.
	 */
	public static <T extends Msg> Result send(final ClientCommManager<T, ?> client, final Class<T> msg_cls,
		final int start_id, final int count, final int timeout, int threads, long wait) {
		final Result result = new Result(count);
		final Thread[] senders = new Thread[Math.max(1, Math.min(threads, count))];
		for (int t = 0; t < senders.length; t++) {
			final int first = t;
			senders[t] = new Thread("sender-" + t) {
				public void run() {
					for (int i = first; i < count; i += senders.length)
						client.send(MsgUtil.createMsg(msg_cls, start_id + i), new MyActor<T>(result), timeout);
				}
			};
			senders[t].start();
		}
		long end = System.currentTimeMillis() + wait;
		try {
			for (Thread sender : senders)
				sender.join(wait);
			while (result.getSuccessCount() + result.getTimeoutCount() + result.getExceptionCount() < count
				&& System.currentTimeMillis() < end)
				Thread.sleep(10);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		result.print();
		return result;
	}

	private Result send(int start_id, int count, int timeout) {
		return send(client, msg_cls, start_id, count, timeout, threads, wait);
	}

	public void successSend(int start_id, int count) {
		assertEquals("answered", count, send(start_id, count, ANSWER_TIMEOUT).getSuccessCount());
	}

	/**
	 * Writes fail with an IOException (switch 4). Without retry every write fails, so the client
	 * sends again until the message's time is up; with retry only one write fails and the resent
	 * messages are answered.
	 */
	public void writeException(int start_id, int count, boolean server, boolean retry) {
		fault(NioTestSwitches.WRITE_IOEXCEPTION, server, retry, start_id, count);
	}

	/** The channel is closed while the client writes (switch 5); retry as in writeException. */
	public void clientWriteCloseException(int start_id, int count, boolean retry) {
		fault(NioTestSwitches.WRITE_ASYNC_CLOSE_EXCEPTION, false, retry, start_id, count);
	}

	public void serverWriteCloseException(int start_id, int count) {
		fault(NioTestSwitches.WRITE_ASYNC_CLOSE_EXCEPTION, true, false, start_id, count);
	}

	/** Reads fail with an IOException (switch 0), which closes the connection. */
	public void readExcetion(int start_id, int count, boolean server) {
		fault(NioTestSwitches.READ_ONE_IOEXCEPTION, server, false, start_id, count);
	}

	/** Writes wait longer than the client waits for the answer (switch 13). */
	public void writeTimeout(int start_id, int count, boolean server) {
		delay(NioTestSwitches.DELAY_WHEN_WRITE, server, start_id, count);
	}

	/** Reads wait longer than the client waits for the answer (switch 12). */
	public void readTimeout(int start_id, int count, boolean server) {
		delay(NioTestSwitches.DELAY_WHEN_READ, server, start_id, count);
	}

	/** The server's actor answers later than the client waits (switch 11). */
	public void serverProcessTimeout(int start_id, int count) {
		delay(NioTestSwitches.DELAY_WHEN_PROCESS_REQUEST, true, start_id, count);
	}

	private void fault(int index, boolean server, boolean retry, int start_id, int count) {
		NioTestSwitches switches = server ? server_switches : client_switches;
		String scene = "switch " + index + (server ? " at the server" : " at the client");
		boolean read = index == NioTestSwitches.READ_ONE_IOEXCEPTION;
		// a mix pair answers on another connection than the request came on
		boolean other_conn = client.isMix() && !(server && read);
		switches.turnOn(index, retry ? 1 : Integer.MAX_VALUE);
		Result result;
		try {
			result = send(start_id, count, !retry && (!server && !read || other_conn) ? TIMEOUT : ANSWER_TIMEOUT);
			assertTrue(scene + " was never reached", switches.getHappened(index) > 0);
		} finally {
			switches.turnOff(index);
		}
		if (retry)
			assertEquals(scene + ", resent and answered", count, result.getSuccessCount());
		else if (!server && !read)
			// the client sends again until the time is up; the timeout carries the write error
			assertEquals(scene + ", timed out after write errors", count, result.getTimeoutExceptionCount());
		else if (other_conn)
			assertEquals(scene + ", timed out", count, result.getTimeoutCount());
		else
			// the fault closes the connection the request went out on
			assertEquals(scene + ", failed", count, result.getExceptionCount());
	}

	private void delay(int index, boolean server, int start_id, int count) {
		NioTestSwitches switches = server ? server_switches : client_switches;
		switches.setDelay(index, 2 * TIMEOUT);
		Result result;
		try {
			result = send(start_id, count, TIMEOUT);
		} finally {
			switches.turnOff(index);
		}
		assertEquals("delay " + index + (server ? " at the server" : " at the client") + ", timed out",
			count, result.getTimeoutCount());
	}
}
