/*
 * Starts the framework with Controller.startup from the home named by -Dweb.home, then serves it
 * from embedded Jetty on a free loopback port under /app. HandlerServlet takes every *.do request
 * and FileUploadServlet takes /fileupload. start fills the static server, base and webroot fields
 * that every test relies on, so no request can be made before it runs. Tests send requests through
 * get and post, and each reply is wrapped in Reply. Reply checks the status and length, decodes
 * the body, and has() then looks for expected JSON fragments. WebServices.reversed is static state
 * shared with the pay service.
 */
package com.wk.service;

import static org.junit.Assert.*;

import com.wk.Controller;
import com.wk.servlet.FileUploadServlet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web-service surface in a servlet container (embedded Jetty on 127.0.0.1): the framework
 * started from the home given in -Dweb.home (its config directory is on the class path, where
 * service.xml is looked up), the real ServletRequestHandler behind a servlet mapped to *.do as
 * ActionServlet is in web.xml, minus the Bootstrap, and FileUploadServlet at /fileupload.
 * Controller is one per JVM, so WebJobsTest runs this class in a JVM of its own.
 */
public class WebJobs {

	/**
	 * Kept so stop can shut Jetty down after the last test.
	 */
	private static Server server;
	private static String base;
	/**
	 * Context resource base; the upload tests read saved files back from its upload folder.
	 */
	private static File webroot;

	/** ActionServlet's work after the Bootstrap: one ServletRequestHandler built with the servlet's config. */
	public static class HandlerServlet extends HttpServlet {
		private ServletRequestHandler handler;

		@Override
		public void init() {
			// One handler per servlet instance, built once in init from the servlet's config;
			// service assumes the container has already called init.
			handler = new ServletRequestHandler(getServletConfig());
		}

		@Override
		protected void service(HttpServletRequest request, HttpServletResponse response) {
			// The request and response travel together as an Object[] in update's second argument;
			// the first argument is left null.
			handler.update(null, new Object[] { request, response });
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		File home = new File(System.getProperty("web.home"));
		// The framework is started before Jetty, from system.properties in the home's config
		// directory.
		Controller.startup(new File(home, "config/system.properties").getPath());

		webroot = new File(home, "webapp");
		// Created up front because the upload tests expect the saved files under webroot/upload.
		new File(webroot, "upload").mkdirs();
		// Port 0 lets the system pick a free port, so parallel runs do not clash; the port
		// actually bound is read back when base is built.
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/app");
		context.setResourceBase(webroot.getPath());
		context.addServlet(HandlerServlet.class, "*.do");
		context.addServlet(FileUploadServlet.class, "/fileupload");
		server.setHandler(context);
		server.start();
		// The Server(InetSocketAddress) constructor creates exactly one connector, so index 0 is
		// the one that was just bound.
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/app";
	}

	@AfterClass
	public static void stop() throws Exception {
		// The null check covers a start that failed before server was assigned; @AfterClass runs
		// anyway.
		if (server != null)
			server.stop();
	}

	/**
	 * The whole response, read at construction: content type, declared length (-1 when absent) and
	 * decoded body.
	 */
	static final class Reply {
		final String type, body;
		final long length;

		Reply(HttpURLConnection c) throws Exception {
			// Any status other than 200 fails the test before the body is read.
			assertEquals(200, c.getResponseCode());
			type = c.getContentType();
			length = c.getContentLengthLong();
			InputStream in = c.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			// Copies in 4096-byte chunks until read signals end of stream.
			for (int n; (n = in.read(b)) > 0;)
				out.write(b, 0, n);
			// The upload servlet answers in GBK and everything else here answers in UTF-8, so the
			// charset is taken from the content type.
			body = out.toString(type.contains("GBK") ? "GBK" : "UTF-8");
			// When Content-Length is sent, it must equal the bytes actually received. A header of
			// 120 with 118 bytes read fails and reports "type 120 118".
			assertTrue(type + " " + length + " " + out.size(), length < 0 || length == out.size());
		}

		/** Asserts each piece is in the body. */
		Reply has(String... pieces) {
			for (String piece : pieces)
				assertTrue(piece + " in\n" + body, body.contains(piece));
			return this;
		}
	}

	static Reply get(String path) throws Exception {
		return new Reply((HttpURLConnection) new URL(base + path).openConnection());
	}

	/**
	 * setDoOutput must be set before getOutputStream. Closing the stream sends the body before
	 * Reply asks for the response code.
	 */
	static Reply post(String path, String contentType, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", contentType);
		OutputStream out = c.getOutputStream();
		out.write(body);
		out.close();
		return new Reply(c);
	}

	static Reply post(String path, String contentType, String body) throws Exception {
		// String bodies always go out as UTF-8, which is why jsonBody's non-ASCII name arrives
		// intact under charset=UTF-8.
		return post(path, contentType, body.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The exact start of a successful reply, newlines included; appending a value (OK + "50}")
	 * pins appdata itself.
	 */
	private static final String OK = "{\"sys_header\":{\n\"status\":\"ok\"\n},\n\"appdata\":";
	private static final String JSON_TYPE = "text/x-json; charset=UTF-8";

	@Test
	public void formPost() throws Exception {
		Reply reply = post("/web/greet.do", "application/x-www-form-urlencoded", "name=tom&age=30");
		assertEquals(JSON_TYPE, reply.type);
		assertTrue(reply.length > 0);
		reply.has(OK, "\"greeting\":\"hello tom\"", "\"next_age\":31", "\"remote_ip\":\"127.0.0.1\"",
				"\"servlet_path\":\"/web/greet.do\"");
		// a JSON parameter stands for the whole request; the other parameters are not read
		post("/web/greet.do", "application/x-www-form-urlencoded",
				"name=ann&JSON=" + URLEncoder.encode("{\"name\":\"bob\",\"age\":5}", "UTF-8"))
				.has(OK, "\"greeting\":\"hello bob\"", "\"next_age\":6");
	}

	@Test
	public void jsonBody() throws Exception {
		// 40 becomes next_age 41, and the name checks that the UTF-8 body is decoded correctly.
		post("/web/greet.do", "application/json; charset=UTF-8", "{\"name\":\"张三\",\"age\":40}")
				.has(OK, "\"greeting\":\"hello 张三\"", "\"next_age\":41");
		// a -lowercase type folds the request's keys and names the reply's type the same way
		Reply lower = post("/web/greet.do", "text/x-json-lowercase", "{\"NAME\":\"LI\",\"Age\":2}");
		// The reply's content type repeats the request's -lowercase form, and the upper- and
		// mixed-case keys still reach greet's parameters.
		assertEquals("text/x-json-lowercase; charset=UTF-8", lower.type);
		lower.has(OK, "\"greeting\":\"hello LI\"", "\"next_age\":3");
	}

	@Test
	public void get() throws Exception {
		get("/web/greet.do?name=ann&age=7").has(OK, "\"greeting\":\"hello ann\"", "\"next_age\":8");
	}

	@Test
	public void unknownService() throws Exception {
		get("/no/such.do").has("\"status\":\"except\"", "\"scode\":\"SYS_SVC_NOT_FOUND\"",
				"\"errscene\":{\n\"ServicePath\":\"no/such\"\n}", "\"appdata\":{}}");
	}

	/** A path not registered whole goes to the longest registered prefix, the rest being the path info. */
	@Test
	public void longestPrefixService() throws Exception {
		get("/nest/deep/rest.do").has(OK, "\"service\":\"nest/deep\"", "\"path_info\":\"/rest\"");
		get("/nest/other.do").has(OK, "\"service\":\"nest\"", "\"path_info\":\"/other\"");
	}

	/** A service that throws replies except, and the reverse actions it booked run, newest first. */
	@Test
	public void failingServiceReversesItsWork() throws Exception {
		// reversed is static and shared, so it is cleared here to make the exact-list check below
		// independent of earlier tests.
		WebServices.reversed.clear();
		// 50 is not over pay's limit of 100, so pay returns 50 and appdata is just that number.
		post("/web/pay.do", "application/json", "{\"account\":\"A1\",\"amount\":50}").has(OK + "50}");
		assertEquals("a service that succeeds drops its reverse actions", 0, WebServices.reversed.size());

		// 500 is over the limit, so pay throws after booking "unlock A1" and then "credit A1 500".
		post("/web/pay.do", "application/json", "{\"account\":\"A1\",\"amount\":500}")
				.has("\"status\":\"except\"", "\"scode\":\"SYS_SVC_EXEC_EXCEPT\"", "over the limit",
						"\"errscene\":{\n\"ServiceName\":\"web/pay\"\n}", "\"appdata\":{}}");
		// The booking order was unlock then credit, so newest first gives credit then unlock.
		assertEquals(Arrays.asList("credit A1 500", "unlock A1"), WebServices.reversed);
	}

	@Test
	public void mbeanService() throws Exception {
		// the logging control the framework registers at start, read through MBeanUtil
		get("/mbean/attrs.do?type=Logger&name=LogControl").has(OK + "[{",
				"\"attributeName\":\"LogCategoryInfos\"", "name:\\\"rootLogger\\\"", "\"read\":true");
		// a method called through the invoker MBeanUtil generates for it
		post("/mbean/invoke.do", "application/json", "{\"mbeanType\":\"Logger\",\"mbeanName\":\"LogControl\","
				+ "\"mbeanMName\":\"getLogAppenderNames\",\"mbeanArgs\":{}}").has(OK + "{",
				"\"returnType\":\"java.lang.String[]\"", "\"value\":[");
	}

	@Test
	public void jvmService() throws Exception {
		// The service runs in this same JVM, so its reported name and processor count must equal
		// the ones read locally.
		String name = ManagementFactory.getRuntimeMXBean().getName();
		get("/jvm/info.do").has(OK, "\"jvm_name\":\"" + name + "\"",
				"\"cpu_count\":" + Runtime.getRuntime().availableProcessors(), "\"memory_physical\":");
	}

	@Test
	public void dynamicService() throws Exception {
		// The registry is fetched from the bean factory so the test can watch a sub-service
		// appear.
		ServiceRegistry registry = Controller.getInstance().getBeanFactory().getBean(ServiceRegistry.class);
		// Before the first call there is no "dyn/WebServices/greet"; the call through dyn is what
		// registers it.
		assertNull(registry.getService("dyn/WebServices/greet"));
		get("/dyn/WebServices/greet.do?name=dyn&age=1").has(OK, "\"greeting\":\"hello dyn\"", "\"next_age\":2");
		assertNotNull("the sub-service stays registered", registry.getService("dyn/WebServices/greet"));

		get("/dyn/NoSuchClass/run.do").has("\"status\":\"except\"", "\"scode\":\"SYS_NO_CLASS_MATCH_PATH\"");
	}

	@Test
	public void uploadTwoFiles() throws Exception {
		// Fills the file with a repeating a-to-z pattern: byte 0 is 'a', byte 25 is 'z' and byte
		// 26 is 'a' again. A mistake at any buffer join therefore shows up as a byte mismatch.
		byte[] big = new byte[10000]; // more than the servlet's 4 KiB buffer
		for (int i = 0; i < big.length; i++)
			big[i] = (byte) ('a' + i % 26);
		// Multipart framing: each part starts with "--" plus the boundary, and the body ends with
		// "--" plus the boundary plus "--".
		String b = "----wkBoundary7MA4YWxk";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"f1\"; filename=\"big.txt\"\r\n"
				+ "Content-Type: text/plain\r\n\r\n").getBytes());
		body.write(big);
		// The second file name carries a Windows path; the assertions below expect it saved as
		// plain small.txt.
		body.write(("\r\n--" + b + "\r\nContent-Disposition: form-data; name=\"f2\"; filename=\"C:\\docs\\small.txt\"\r\n"
				+ "Content-Type: text/plain\r\n\r\nsmall one\r\n--" + b + "--\r\n").getBytes());

		Reply reply = post("/fileupload", "multipart/form-data; boundary=" + b, body.toByteArray());
		// The upload servlet's reply type is fixed, and Reply relies on the GBK in it to decode
		// the body.
		assertEquals("text/html;charset=GBK", reply.type);
		// The first argument of the script call reports success: true here, false in
		// uploadWithoutFile.
		reply.has("parent._on_upload_over(true, ");
		File upload = new File(webroot, "upload");
		assertArrayEquals(big, Files.readAllBytes(new File(upload, "big.txt").toPath()));
		assertEquals("small one", new String(Files.readAllBytes(new File(upload, "small.txt").toPath())));
	}

	@Test
	public void uploadAfterATextField() throws Exception {
		// A plain form field comes before the file part, so the servlet must skip a part without a
		// filename and still save the one after it.
		String b = "----wkBoundaryText";
		String body = "--" + b + "\r\nContent-Disposition: form-data; name=\"note\"\r\n\r\nsome text\r\n--" + b
				+ "\r\nContent-Disposition: form-data; name=\"f\"; filename=\"after.txt\"\r\n"
				+ "Content-Type: text/plain\r\n\r\nafter the field\r\n--" + b + "--\r\n";
		post("/fileupload", "multipart/form-data; boundary=" + b, body.getBytes()).has("parent._on_upload_over(true, ");
		assertEquals("after the field", new String(Files.readAllBytes(new File(webroot, "upload/after.txt").toPath())));
	}

	@Test
	public void uploadWithoutFile() throws Exception {
		// A non-multipart post carries no file, so the reply reports false.
		post("/fileupload", "application/x-www-form-urlencoded", "name=x").has("parent._on_upload_over(false, ");
	}
}
