package com.wk.net;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.wk.ChildJvm;
import com.wk.Controller;
import com.wk.actor.FutureActor;
import com.wk.lang.FutureImpl;
import com.wk.lang.RemoteService;
import com.wk.lang.RuntimeBussinessException;
import com.wk.net.impl.RequestInfo;
import com.wk.nio.ChannelBuffer;
import com.wk.outsystem.RemoteServiceClient;
import com.wk.outsystem.RemoteServiceGenerator;
import com.wk.sdo.ServiceData;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The comm jobs, run as a user runs them: the framework started from a system.properties
 * holding the comm.* and outsystem.* keys, an EchoServer started by its main in a JVM of its own.
 * It holds two stand-ins for out-system hosts: an HTTP handler on the JDK's HTTP server answering
 * in the framework's reply shape (behind http://), and ServiceActor, the same JSON service behind
 * tcp:// on a comm server.
 * Controller and SystemConfig are one per JVM, so CommJobsTest runs this class in a fresh JVM
 * (the name keeps it out of the shared test JVM).
 */
public class CommJobs {

	private static ChildJvm.Running echo_server;
	private static HttpServer http;
	private static int echo_port, down_port;

	/** count free ports, their sockets all open until every port is known, so no two are equal */
	static int[] freePorts(int count) throws Exception {
		ServerSocket[] sockets = new ServerSocket[count];
		int[] ports = new int[count];
		try {
			for (int i = 0; i < count; i++) {
				sockets[i] = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				ports[i] = sockets[i].getLocalPort();
			}
		} finally {
			for (ServerSocket s : sockets)
				if (s != null)
					s.close();
		}
		return ports;
	}

	@BeforeClass
	public static void start() throws Exception {
		// a JSON service over http, answering in the framework's reply shape; bound first, so no
		// port picked below is its
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/svc/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] reply = reply(exchange.getRequestURI().getPath(), readAll(exchange.getRequestBody()));
				exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
				exchange.sendResponseHeaders(200, reply.length);
				OutputStream out = exchange.getResponseBody();
				out.write(reply);
				out.close();
			}
		});
		http.start();

		int[] ports = freePorts(6);
		echo_port = ports[0];
		down_port = ports[1];
		int upper_port = ports[2], mix_a = ports[3], mix_b = ports[4], svc_port = ports[5];

		File home = Files.createTempDirectory("comm").toFile();
		home.deleteOnExit();

		// the EchoServer of the README, in its own JVM (bindip=127.0.0.1 comes from the environment),
		// listening before the framework starts; it says so once it does
		File echo_config = new File(home, "echo/config");
		echo_config.mkdirs();
		Files.write(new File(echo_config, "system.properties").toPath(), "system.name=echo\n".getBytes());
		echo_server = ChildJvm.start("-Dvframe.home=" + echo_config.getParent(),
				"com.wk.net.impl.EchoServer", String.valueOf(echo_port));
		if (!echo_server.waitFor(">>> EchoServer started")) {
			ChildJvm.Running failed = echo_server;
			echo_server = null;
			failed.process.destroyForcibly();
			fail("EchoServer did not start: " + failed.await());
		}

		String props = "system.name=comm\n"
				+ "system.startup.classes=com.wk.net.CommOnVFrameStartup\n"
				// client of the EchoServer: 4-byte length that counts itself
				+ "comm.echo.type=client\n"
				+ "comm.echo.connection_mode=SYNC_LONG_CONNECTION\n"
				+ "comm.echo.packet_type=length(adjust=-4)\n"
				+ "comm.echo.remote_address=127.0.0.1:" + echo_port + "\n"
				+ "comm.echo.msg_class=com.wk.net.ChannelBufferMsg\n"
				+ "comm.echo.timeout=5000\n"
				// the same without a timeout, and an async one that hands every answer to its actor
				+ "comm.echo0.type=client\n"
				+ "comm.echo0.connection_mode=SYNC_LONG_CONNECTION\n"
				+ "comm.echo0.packet_type=length(adjust=-4)\n"
				+ "comm.echo0.remote_address=127.0.0.1:" + echo_port + "\n"
				+ "comm.echo0.msg_class=com.wk.net.ChannelBufferMsg\n"
				+ "comm.echo0.timeout=0\n"
				+ "comm.echoa.type=client\n"
				+ "comm.echoa.connection_mode=ASYNC_LONG_CONNECTION\n"
				+ "comm.echoa.packet_type=length(adjust=-4)\n"
				+ "comm.echoa.remote_address=127.0.0.1:" + echo_port + "\n"
				+ "comm.echoa.msg_class=com.wk.net.ChannelBufferMsg\n"
				+ "comm.echoa.timeout=0\n"
				// a keep-alive client that sends to an explicit address, shut down by its test
				+ "comm.keep.type=client\n"
				+ "comm.keep.connection_mode=SYNC_LONG_CONNECTION\n"
				+ "comm.keep.packet_type=length(adjust=-4)\n"
				+ "comm.keep.remote_address=127.0.0.1:" + echo_port + "\n"
				+ "comm.keep.msg_class=com.wk.net.ChannelBufferMsg\n"
				+ "comm.keep.timeout=5000\n"
				// a server the startup class starts, and its client
				+ "comm.upper.type=server\n"
				+ "comm.upper.connection_mode=SYNC_SHORT_CONNECTION\n"
				+ "comm.upper.packet_type=length\n"
				+ "comm.upper.bind_address=127.0.0.1:" + upper_port + "\n"
				+ "comm.upper.msg_class=com.wk.net.ChannelBufferMsg\n"
				+ "comm.upper.request_actor=" + UpperActor.class.getName() + "\n"
				+ "comm.upperclient.type=client\n"
				+ "comm.upperclient.connection_mode=SYNC_SHORT_CONNECTION\n"
				+ "comm.upperclient.packet_type=length\n"
				+ "comm.upperclient.remote_address=127.0.0.1:" + upper_port + "\n"
				+ "comm.upperclient.msg_class=com.wk.net.ChannelBufferMsg\n"
				+ "comm.upperclient.timeout=5000\n"
				// two mix managers, each the other's partner
				+ mix("mixa", mix_a, mix_b)
				+ mix("mixb", mix_b, mix_a)
				// a client whose server is down
				+ "comm.down.type=client\n"
				+ "comm.down.connection_mode=SYNC_LONG_CONNECTION\n"
				+ "comm.down.packet_type=length\n"
				+ "comm.down.remote_address=127.0.0.1:" + down_port + "\n"
				+ "comm.down.msg_class=com.wk.net.ChannelBufferMsg\n"
				+ "comm.down.timeout=1000\n"
				+ "comm.down.timeout_check_interval=200\n"
				// the tcp service (TcpTransport's framing) and the out systems
				+ "comm.svc.type=server\n"
				+ "comm.svc.connection_mode=SYNC_LONG_CONNECTION\n"
				+ "comm.svc.packet_type=com.wk.net.impl.LengthProtocol(len=4)\n"
				+ "comm.svc.bind_address=127.0.0.1:" + svc_port + "\n"
				+ "comm.svc.msg_class=com.wk.net.ChannelBufferMsg\n"
				+ "comm.svc.request_actor=" + ServiceActor.class.getName() + "\n"
				+ "outsystem.web.url=http://127.0.0.1:" + http.getAddress().getPort() + "/svc\n"
				+ "outsystem.web.request.type=json\n"
				+ "outsystem.web.response.type=json\n"
				+ "outsystem.tcp.url=tcp://127.0.0.1:" + svc_port + "\n"
				+ "outsystem.tcp.request.type=json\n"
				+ "outsystem.tcp.response.type=json\n";
		File config = new File(home, "comm/config");
		config.mkdirs();
		File file = new File(config, "system.properties");
		Files.write(file.toPath(), props.getBytes());
		Controller.startup(file.getPath());
	}

	private static String mix(String name, int bind, int partner) {
		String p = "comm." + name + ".";
		return p + "type=mix\n"
				+ p + "packet_type=vframe\n"
				+ p + "match_request=true\n"
				+ p + "timeout=5000\n"
				+ p + "bind_address=127.0.0.1:" + bind + "\n"
				+ p + "remote_address=127.0.0.1:" + partner + "\n"
				+ p + "msg_class=com.wk.net.ChannelBufferMsg\n"
				+ p + "request_actor=" + UpperActor.class.getName() + "\n";
	}

	@AfterClass
	public static void stop() throws Exception {
		if (http != null)
			http.stop(0);
		if (echo_server != null) {
			// EchoServer stops on a line on its standard input
			echo_server.process.getOutputStream().write('\n');
			echo_server.process.getOutputStream().flush();
			ChildJvm run = echo_server.await();
			assertEquals(run.toString(), 0, run.exitCode);
			assertTrue(run.out.contains(">>> EchoServer stopped."));
		}
	}

	/** Answers with the request's text in upper case. */
	public static class UpperActor extends com.wk.actor.Actor<Request<ChannelBufferMsg>> {
		@Override
		protected void act(Request<ChannelBufferMsg> req) {
			ChannelBuffer in = req.getRequestMsg().toChannelBuffer();
			byte[] bs = new byte[in.readableBytes()];
			in.getBytes(bs);
			req.doResponse(new ChannelBufferMsg(buffer(new String(bs, StandardCharsets.UTF_8).toUpperCase())));
		}
	}

	/** The response actor of echoa: keeps the answer it gets. */
	public static class AnswerActor extends com.wk.actor.Actor<Response<ChannelBufferMsg>> {
		static final FutureImpl<Response<ChannelBufferMsg>> answer = new FutureImpl<Response<ChannelBufferMsg>>();

		@Override
		protected void act(Response<ChannelBufferMsg> resp) {
			answer.set(resp);
		}
	}

	/** The JSON service behind tcp://, same answers as the http one. */
	public static class ServiceActor extends com.wk.actor.Actor<Request<ChannelBufferMsg>> {
		@Override
		protected void act(Request<ChannelBufferMsg> req) {
			ChannelBuffer in = req.getRequestMsg().toChannelBuffer();
			byte[] bs = new byte[in.readableBytes()];
			in.getBytes(bs);
			byte[] reply = reply("/svc/user/get.do", bs);
			ChannelBuffer out = ChannelBuffer.allocate(reply.length);
			out.putBytes(reply);
			req.doResponse(new ChannelBufferMsg(out));
		}
	}

	/** An out-system service as a Java type whose calls RemoteServiceGenerator makes. */
	public abstract static class UserService {
		@RemoteService("user/get")
		public abstract void check(ServiceData in);
	}

	/** A known user comes back in appdata; an unknown one fails with code E404. */
	static byte[] reply(String path, byte[] request) {
		String json = new String(request, StandardCharsets.UTF_8);
		String reply;
		if (!path.equals("/svc/user/get.do"))
			reply = "{\"sys_header\":{\"status\":\"fail\",\"scode\":\"E400\",\"message\":\"bad path " + path + "\"},\"appdata\":{}}";
		else if (json.contains("\"tom\""))
			reply = "{\"sys_header\":{\"status\":\"ok\"},\n\"appdata\":{\"name\":\"tom\",\"age\":30}}";
		else
			reply = "{\"sys_header\":{\"status\":\"fail\",\n\"scode\":\"E404\",\n\"message\":\"no such user\"},\n\"appdata\":{}}";
		return reply.getBytes(StandardCharsets.UTF_8);
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		byte[] bs = in.readAllBytes();
		in.close();
		return bs;
	}

	static ChannelBuffer buffer(String text) {
		byte[] bs = text.getBytes(StandardCharsets.UTF_8);
		ChannelBuffer buffer = ChannelBuffer.allocate(bs.length);
		buffer.putBytes(bs);
		return buffer;
	}

	/** A frame of the EchoServer: a 4-byte length counting itself, then the text. */
	static ChannelBuffer frame(String text) {
		byte[] bs = text.getBytes(StandardCharsets.UTF_8);
		ChannelBuffer buffer = ChannelBuffer.allocate(bs.length + 4);
		buffer.putInt(bs.length + 4);
		buffer.putBytes(bs);
		return buffer;
	}

	static String text(Msg msg, int skip) {
		ChannelBuffer buffer = msg.toChannelBuffer();
		buffer.skipReadBytes(skip);
		byte[] bs = new byte[buffer.readableBytes()];
		buffer.getBytes(bs);
		return new String(bs, StandardCharsets.UTF_8);
	}

	static FutureImpl<Response<ChannelBufferMsg>> send(ClientCommManager<ChannelBufferMsg, ?> client, ChannelBuffer buffer) {
		FutureImpl<Response<ChannelBufferMsg>> future = new FutureImpl<Response<ChannelBufferMsg>>();
		client.send(new ChannelBufferMsg(buffer), new FutureActor<Response<ChannelBufferMsg>>(future));
		return future;
	}

	static String answer(FutureImpl<Response<ChannelBufferMsg>> future, int skip) throws Exception {
		Response<ChannelBufferMsg> resp = future.get(10000);
		assertTrue("response: timeout=" + resp.isTimeout() + " " + resp.getException(), resp.isSuccess());
		return text(resp.getResponseMsg(), skip);
	}

	@Test
	public void echoClientSyncAndAsync() throws Exception {
		ClientCommManager<ChannelBufferMsg, ?> echo = CommManagers.getClientCommManager("echo", ChannelBufferMsg.class, null);
		// sync: each answer before the next message
		for (int i = 1; i <= 3; i++) {
			FutureImpl<Response<ChannelBufferMsg>> future = send(echo, frame("hello " + i));
			assertEquals("hello " + i, answer(future, 4));
		}
		// async: all messages out first, then the answers, each to its own request
		List<FutureImpl<Response<ChannelBufferMsg>>> futures = new ArrayList<FutureImpl<Response<ChannelBufferMsg>>>();
		for (int i = 1; i <= 5; i++)
			futures.add(send(echo, frame("message " + i + " 中文")));
		for (int i = 1; i <= 5; i++)
			assertEquals("message " + i + " 中文", answer(futures.get(i - 1), 4));
		// a sync client without a timeout gets its answer too
		ClientCommManager<ChannelBufferMsg, ?> untimed = CommManagers.getClientCommManager("echo0", ChannelBufferMsg.class, null);
		assertEquals("no timeout", answer(send(untimed, frame("no timeout")), 4));
		// an async client that matches no request hands the answer to its response actor
		ClientCommManager<ChannelBufferMsg, ?> async = CommManagers.getClientCommManager("echoa", ChannelBufferMsg.class, AnswerActor.class);
		async.send(new ChannelBufferMsg(frame("unmatched")));
		assertEquals("unmatched", answer(AnswerActor.answer, 4));
	}

	/**
	 * Keep-alive sends to an explicit address reuse one connection, which the manager's shutdown
	 * closes. The address is a stand-in echo server that counts the connections it accepts.
	 */
	@Test
	public void keepAliveSendsToAnAddressShareOneConnection() throws Exception {
		final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		final AtomicInteger accepted = new AtomicInteger();
		final FutureImpl<Boolean> closed = new FutureImpl<Boolean>();
		Thread acceptor = new Thread() {
			public void run() {
				try {
					while (true) {
						final Socket conn = server.accept();
						accepted.incrementAndGet();
						Thread echo = new Thread() {
							public void run() {
								try {
									DataInputStream in = new DataInputStream(conn.getInputStream());
									DataOutputStream out = new DataOutputStream(conn.getOutputStream());
									while (true) {
										byte[] body = new byte[in.readInt() - 4];
										in.readFully(body);
										out.writeInt(body.length + 4);
										out.write(body);
									}
								} catch (IOException e) {
									closed.set(true);
								}
							}
						};
						echo.setDaemon(true);
						echo.start();
					}
				} catch (IOException e) {
				}
			}
		};
		acceptor.setDaemon(true);
		acceptor.start();
		try {
			ClientCommManager<ChannelBufferMsg, ?> keep = CommManagers.getClientCommManager("keep", ChannelBufferMsg.class, null);
			InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), server.getLocalPort());
			for (int i = 1; i <= 3; i++) {
				FutureImpl<Response<ChannelBufferMsg>> future = new FutureImpl<Response<ChannelBufferMsg>>();
				keep.send(new ChannelBufferMsg(frame("to address " + i)), address, new FutureActor<Response<ChannelBufferMsg>>(future));
				assertEquals("to address " + i, answer(future, 4));
			}
			assertEquals(1, accepted.get());
			keep.shutdown();
			assertTrue(closed.get(5000));
		} finally {
			server.close();
		}
	}

	@Test
	public void serverStartedByStartupClass() throws Exception {
		ClientCommManager<ChannelBufferMsg, ?> client = CommManagers.getClientCommManager("upperclient", ChannelBufferMsg.class, null);
		for (int i = 1; i <= 3; i++) {
			ChannelBuffer buffer = ChannelBuffer.allocate(64);
			byte[] bs = ("short connection " + i).getBytes(StandardCharsets.UTF_8);
			buffer.putInt(bs.length);
			buffer.putBytes(bs);
			assertEquals("SHORT CONNECTION " + i, answer(send(client, buffer), 4));
		}
	}

	@Test
	public void mixManagersAnswerEachOther() throws Exception {
		MixCommManager<ChannelBufferMsg, ?, ?> a = CommManagers.getMixCommManager("mixa", null, null, null);
		MixCommManager<ChannelBufferMsg, ?, ?> b = CommManagers.getMixCommManager("mixb", null, null, null);
		List<FutureImpl<Response<ChannelBufferMsg>>> futures = new ArrayList<FutureImpl<Response<ChannelBufferMsg>>>();
		for (int i = 1; i <= 3; i++) {
			futures.add(send(a, buffer("from a " + i)));
			futures.add(send(b, buffer("from b " + i)));
		}
		for (int i = 1; i <= 3; i++) {
			assertEquals("FROM A " + i, answer(futures.get(2 * i - 2), 0));
			assertEquals("FROM B " + i, answer(futures.get(2 * i - 1), 0));
		}
	}

	@Test
	public void clientWhoseServerIsDownGetsError() throws Exception {
		// the client keeps trying to connect until the request's timeout, then answers with it
		ClientCommManager<ChannelBufferMsg, ?> down = CommManagers.getClientCommManager("down", ChannelBufferMsg.class, null);
		long start = System.currentTimeMillis();
		FutureImpl<Response<ChannelBufferMsg>> future = send(down, frame("anyone?"));
		// the manager's MBean shows the request while it waits
		MBeanServer jmx = ManagementFactory.getPlatformMBeanServer();
		ObjectName control = new ObjectName("com.wk.mbean:type=net,name=down");
		List<?> pending = (List<?>) jmx.invoke(control, "findCurrentRequestInfos", null, null);
		assertEquals(1, pending.size());
		assertFalse(((RequestInfo) pending.get(0)).isResponsed());

		Response<ChannelBufferMsg> resp = future.get(10000);
		assertTrue(resp.isTimeout());
		assertFalse(resp.isSuccess());
		assertNull(resp.getResponseMsg());
		assertTrue(System.currentTimeMillis() - start >= 1000);
		// counted just after the answer went out
		for (int i = 0; i < 50 && !Integer.valueOf(1).equals(jmx.getAttribute(control, "TotalRequestOverTimeNoExpCount")); i++)
			Thread.sleep(20);
		assertEquals(1, jmx.getAttribute(control, "TotalRequestOverTimeNoExpCount"));
	}

	@Test
	public void outSystemCallsOverHttpAndTcp() throws Exception {
		for (String system : new String[] { "web", "tcp" }) {
			ServiceData in = new ServiceData();
			in.putString("name", "tom");
			ServiceData user = RemoteServiceClient.getInstance(system).executeService("user/get", in, ServiceData.class);
			assertEquals(system, "tom", user.getString("name"));
			assertEquals(system, 30, user.getInt("age"));
			// a void call that succeeds returns
			RemoteServiceGenerator.get(system, UserService.class).check(in);

			in.putString("name", "jerry");
			try {
				RemoteServiceClient.getInstance(system).executeService("user/get", in, ServiceData.class);
				fail(system);
			} catch (RuntimeBussinessException e) {
				assertEquals(system, "E404", e.getErrorCode());
			}
		}
	}
}
