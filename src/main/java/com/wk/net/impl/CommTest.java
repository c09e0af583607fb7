/*
 * A test base that starts a server and a client comm manager for one of three message layouts (no
 * key, keyed, mix), sends numbered messages and counts each outcome. start() must run before any
 * send, since ccm is set only by startClient. runSend makes a new Result the static current one,
 * then sends asynchronously; MyActor records each Response into Result.current(), and waitComplete
 * blocks on its latch. The fault tests turn a NioTestSwitches entry on at the server or client,
 * run sends and assert how many ended as success, timeout or exception. Static helpers pick free
 * loopback ports, write SystemConfig settings and call manager MBeans.
 */
package com.wk.net.impl;

import com.wk.SystemConfig;
import com.wk.actor.Actor;
import com.wk.actor.FutureActor;
import com.wk.actor.IActor;
import com.wk.lang.Future;
import com.wk.lang.FutureImpl;
import com.wk.lang.SystemException;
import com.wk.net.ClientCommManager;
import com.wk.net.CommManagers;
import com.wk.net.Msg;
import com.wk.net.NullResponseActor;
import com.wk.net.Request;
import com.wk.net.Response;
import com.wk.net.WithKey;
import com.wk.net.WithType;
import com.wk.nio.ChannelBuffer;
import com.wk.nio.NioClient;
import com.wk.nio.NioConnection;
import com.wk.nio.NioConnectionFuture;
import com.wk.nio.NioTestSwitches;
import com.wk.test.TestCase;
import com.wk.util.MBeanUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.management.ObjectName;

/**
 * 通信包自动化测试基类, 子类只需要提供 client/server的 msg 类型即可
 */
public class CommTest<T extends Msg> extends TestCase {
  /**
   * Read by MyActor and the server actors on their own threads; tearDown sets both back to false.
   */
  protected static boolean print = false;
  protected static boolean server_print = false;
  /** 同步调用最大的超时时间 */
  protected static final long result_timeout = 120000l;
  /**
   * Upper bound for each single wait in runSyncSend; setTimeout replaces it.
   */
  protected long sync_timeout = result_timeout;
  /**
   * Message count used by the test methods that take no count.
   */
  protected int count = 1000;
  private final Class<T> msg_cls;
  private final String server_name, client_name;
  /**
   * Each run reserves a block of ids with getAndAdd, so ids never repeat within this instance: a
   * first run of 1000 sends 1..1000, the next starts at 1001.
   */
  private final AtomicInteger msg_seq = new AtomicInteger();
  /**
   * Looked up by name, and null when the name is null, so the fault and delay tests need the named
   * constructor.
   */
  private final NioTestSwitches server_switches, client_switches;
  
  /**
   * Null until startClient runs.
   */
  private ClientCommManager<T, IActor<Response<T>>> ccm;
  
  /**
   * Nothing is configured or started; start() would then throw, because a null msg_cls matches no
   * supported class.
   */
  public CommTest() {
    this(null, null, null, false);
  }
  
  public CommTest(String client_name, String server_name, Class<T> msg_cls) {
    this(client_name, server_name, msg_cls, true);
  }
  
  /**
   * With start_at_once the server manager is created first, then the client manager.
   */
  public CommTest(String client_name, String server_name, Class<T> msg_cls, boolean start_at_once) {
    this.msg_cls = msg_cls;
    this.server_name = server_name;
    this.client_name = client_name;
    this.server_switches = server_name == null ? null 
                            : NioTestSwitches.getInstance(server_name);
    this.client_switches = client_name == null ? null 
                            : NioTestSwitches.getInstance(client_name);
    if (start_at_once) {
      start();
    }
  }
  
  /**
   * 测试用例自动执行
   */
  protected void tearDown() {
    // 清除测试配置
    SystemConfig.getInstance().clear();
    // SystemConfig is cleared above, which also drops everything config() put there.
    setPrintOutput(false);
    setServerPrintOutput(false);
  }
   
  /**
   * Returns this so a constructed test can be started and used in one expression.
   */
  public CommTest<T> start() {
    startServer();
    startClient();
    return this;
  }
  
  public ClientCommManager<T, IActor<Response<T>>> getClientCM() {
    return ccm;
  }
  
  @SuppressWarnings("unchecked")
  public void startClient() {
    // Classes are compared exactly, so a subclass of the three message types is rejected. Mix
    // clients get MyActor for responses and MixRequestActor for requests the peer sends.
    if (msg_cls == MixChannelBufferMsg.class) {
      this.ccm = (ClientCommManager<T, IActor<Response<T>>>) CommManagers.getMixCommManager(client_name, MixChannelBufferMsg.class, MyActor.class, MixRequestActor.class);
    } else if (msg_cls == KeyedChannelBufferMsg.class) {
      this.ccm = (ClientCommManager<T, IActor<Response<T>>>) CommManagers.getClientCommManager(client_name, KeyedChannelBufferMsg.class, MyActor.class);
    } else if (msg_cls == ChannelBufferMsg.class) {
      this.ccm = (ClientCommManager<T, IActor<Response<T>>>) CommManagers.getClientCommManager(client_name, ChannelBufferMsg.class, MyActor.class);
    } else {
      throw (SystemException) new SystemException("SYS_TEST_COMM_MSG_TYPE_NOT_SUPPORTED").addScene("MsgType", msg_cls);
    }
  }
  
  /**
   * The manager is not kept; each layout gets the request actor that understands its framing, and
   * the mix server answers nothing it receives as a response.
   */
  public void startServer() {
    if (msg_cls == MixChannelBufferMsg.class) {
      CommManagers.getMixCommManager(server_name, MixChannelBufferMsg.class, NullResponseActor.class, MixServerRequestActor.class);
    } else if (msg_cls == KeyedChannelBufferMsg.class) {
      CommManagers.getServerCommManager(server_name, KeyedChannelBufferMsg.class, RequestActor.class);
    } else if (msg_cls == ChannelBufferMsg.class) {
      CommManagers.getServerCommManager(server_name, ChannelBufferMsg.class, NokeyRequestActor.class);
    } else {
      throw (SystemException) new SystemException("SYS_TEST_COMM_MSG_TYPE_NOT_SUPPORTED").addScene("MsgType", msg_cls);
    }
  }
  
  public void setTimeout(long timeout) {
    this.sync_timeout = timeout;
  }
  /**
   * 是否需要打印日志
   */
  public static void setPrintOutput(boolean isPrintOutput) {
    print = isPrintOutput;
  }
  public static void setServerPrintOutput(boolean isPrintOutput) {
    server_print = isPrintOutput;
  }
  
  /**
   * 客户端异步发送消息的基本测试
   */
  public void sendTest() {
    sendTest(this.count);
  }
  
  public void sendTest(int count) {
    Result result = runSend(count);
    // Passes only if every message got a successful response before waitComplete gave up.
    assertEquals(count, result.success);
  }
  
  public void syncSendTest() {
    syncSendTest(this.count);
  }
  
  public void syncSendTest(int count) {
    Result result = runSyncSend(count);
    assertEquals(count, result.success);
    
  }
  
  /**
   * 服务端超时测试
   */
  public void serverTimeoutTest(int delay) {
    serverTimeoutTest(delay, this.count);
  }
  
  public void serverTimeoutTest(int delay, int count) {
    // 11: 服务端请求处理延迟
    server_switches.setDelay(NioTestSwitches.DELAY_WHEN_PROCESS_REQUEST, delay);
    Result result = runSend(count);
    assertEquals(count, result.timeout);
  }
  
  /**
   * 读取异常测试
   */
  public void readExceptionTest(boolean server) {
    readExceptionTest(server, this.count);
  }
  
  public void readExceptionTest(boolean server, int count) {
    Result result = runException(server, NioTestSwitches.READ_ONE_IOEXCEPTION, count);
    // On a mix client a read fault ends as a timeout, not an exception; every other case expects
    // exceptions.
    if (!server && msg_cls == MixChannelBufferMsg.class) {
      assertEquals(count, result.timeout);
    } else {
      assertEquals(count, result.exception);
    }
    
  }
  
  /**
   * 读消息解包异常
   */
  public void readPacketExceptionTest(boolean server) {
    readPacketExceptionTest(server, this.count);
  }
  
  public void readPacketExceptionTest(boolean server, int count) {
    Result result = runException(server, NioTestSwitches.READ_LISTENER_INVALID_PACKET_EXCEPTION, count);
    if (!server && msg_cls == MixChannelBufferMsg.class) {
      assertEquals(count, result.timeout);
    } else {
      assertEquals(count, result.exception);
    }
    
  }
  
  /**
   * 写操作异常
   */
  public void writeIOExceptionTest(boolean server) {
    writeIOExceptionTest(server, this.count);
  }
  
  public void writeIOExceptionTest(boolean server, int count) {
    Result result = runException(server, NioTestSwitches.WRITE_IOEXCEPTION, count);
    // Only the non-mix server side reports write faults as exceptions; on the client or in mix
    // mode they surface as timeouts.
    if (server && msg_cls != MixChannelBufferMsg.class) {
      assertEquals(count, result.exception);
    } else {
      assertEquals(count, result.timeout);
    }
    
  }
  
  /**
   * 发送过程中channel会关闭
   */
  public void writeAsynCloseExceptionTest(boolean server) {
    writeAsynCloseExceptionTest(server, this.count);
  }
    
  public void writeAsynCloseExceptionTest(boolean server, int count) {
    Result result = runException(server, NioTestSwitches.WRITE_ASYNC_CLOSE_EXCEPTION, count);
    if (server && msg_cls != MixChannelBufferMsg.class) {
      assertEquals(count, result.exception);
    } else {
      assertEquals(count, result.timeout);
    }
    
  }
  
  /**
   * 测试过程中连接刚连上就关闭了
   */
  public void connectionCloseExceptionTest() {
    connectionCloseExceptionTest(this.count);
  }
    
  public void connectionCloseExceptionTest(int count) {
    // Runs against the server's switches; every send is expected to fail with an exception.
    Result result = runException(true, NioTestSwitches.CLOSE_CONNECTION_AFTER_ACCEPT, count);
    assertEquals(count, result.exception);
  }
  
  /**
   * 连接延迟测试
   */
  public void connectDelayTest(int delay) {
    connectDelayTest(delay, this.count);
  }
  
  public void connectDelayTest(int delay, int count) {
    
    // 10: 客户端连接初始化延迟
    client_switches.setDelay(NioTestSwitches.DELAY_AFTER_CONNECTION_CREATE, delay);
    Result result = runSend(count);
    assertEquals(count, result.success);
  }
  
  /**
   * Plain sendTest runs between fault runs check that the pair works again after each fault has
   * been turned off.
   */
  public void allTest() {
    sendTest(1000);
    readExceptionTest(false, 500);
    
    sendTest();
    readExceptionTest(true, 500);
    
    readPacketExceptionTest(false, 500);
    
    sendTest();
    readPacketExceptionTest(true, 500);
    
    writeIOExceptionTest(false, 500);
    writeIOExceptionTest(true, 500);
    
    writeAsynCloseExceptionTest(false, 500);
    writeAsynCloseExceptionTest(true, 500);
    
    // 连接延迟
    connectDelayTest(1000, 500);
    
  }
  
  private Result runException(boolean server,
                              int switch_index,
                              int count) {
    // Uses a ratio of 100 for every fault run.
    return runException(server, switch_index, 100, count);
  }
  
  private Result runException(boolean server,
                              int switch_index,
                              int ratio,
                              int count) {
    NioTestSwitches switches = server ? server_switches : client_switches;
    // The switch stays on only for the one runSend below and is turned off once it returns.
    switches.turnOn(switch_index, Integer.MAX_VALUE, ratio);
    Result result = runSend(count);
    switches.turnOff(switch_index);
    return result;
  }

  public Result runSend(int count) {
    // Creating the Result also makes it the current one that MyActor writes to; a response
    // arriving after a later create counts in the later Result.
    Result result = Result.create(count);
    final int start_no = msg_seq.getAndAdd(count);
    // Ids run from start_no + 1 to start_no + count: with start_no 1000 and count 500 they are
    // 1001..1500.
    for (int i = start_no + 1; i <= start_no + count; i++) {
      T msg = createMsg(i);
      ccm.send(msg); // 异步发送
    }
    // Outcomes come back through MyActor; this waits until count of them have arrived or
    // result_timeout passes.
    result.waitComplete();
    return result;
  }
  
  /**
   * Sends one message at a time and waits for it, counting straight into the returned Result
   * rather than through MyActor.
   */
  public Result runSyncSend(int count) {
    Result result = Result.create(count);
    final int start_no = msg_seq.getAndAdd(count);
    for (int i = start_no + 1; i <= start_no + count; i++) {
      T msg = createMsg(i);
      FutureImpl<Response<T>> future = new FutureImpl<Response<T>>();
      Future<Boolean> write_future = ccm.send(msg, new FutureActor(future)); // 异步发送
      // A failed write is only printed; the outcome is still taken from the response future.
      if (write_future.isException()) {
        write_future.getException().printStackTrace();
      }
      // Blocks for at most sync_timeout.
      Response<T> resp = future.get(sync_timeout);
      if (resp.isSuccess()) {
        result.success();
      } else if (resp.isTimeout()) {
        result.timeout();
      } else {
        result.exception(resp.getException());
      }
    }
    return result;
  }
  
  /**
   * Bypasses the comm managers: it writes one length-prefixed frame of count (int, UTF) pairs over
   * a raw NioClient connection, then reads the reply back with blocking reads and prints it.
   */
  public static void runSyncRead(int port, int count) {
    InetSocketAddress addr = new InetSocketAddress("127.0.0.1", port);
    NioClient client = new NioClient();
    NioConnectionFuture future = client.connect(addr, null);
    NioConnection conn = future.get();
    // 写数据
    ChannelBuffer buffer = ChannelBuffer.allocateDynamic(1024);
    // Reserves four bytes for the length prefix, which is only known after all pairs are written.
    buffer.skipWriteBytes(4);
    for (int i = 1 ; i <= count; i++) {
      buffer.putInt(i);
      buffer.putUTF("hello中文world"+ i);
    }
    if (print) System.out.println("Total="+ (buffer.readableBytes() - 4));
    // Fills the reserved prefix at offset 0; the length excludes the four prefix bytes.
    buffer.putInt(0, buffer.readableBytes() - 4);
    conn.write(buffer);
    // 读数据...
    conn.configBlockingRead(true);
    System.out.println("Length=" + conn.readInt());
    for (int i = 1 ; i <= count; i++) {
      System.out.println(conn.readInt() + conn.readUTF());
    }
  }
  
  
  
  ///////////// shared by the Test* classes of the suites (AllTests) /////////////

  private static final Map<Object, Integer> ports = new HashMap<Object, Integer>();
  /**
   * Shared by every port() call; access goes through the synchronized method.
   */
  private static final Random random = new Random();

  /**
   * The port that stands for a port the loopback harnesses name (SyncLongConn's 10000, MixConn's
   * 40000 and 40001, a comm name): a free loopback port, picked on first use and kept for the JVM,
   * so both sides agree and no fixed port is bound. It lies below the ephemeral range (32768 up),
   * so no outgoing connection takes it while a test has its server shut down.
   */
  public static synchronized int port(Object of) {
    // A key keeps its port for the life of the JVM, so the client and server configuration of one
    // pair agree.
    Integer port = ports.get(of);
    if (port == null) {
      do {
        // nextInt(12000) gives 0..11999, so ports fall in 20000..31999.
        port = 20000 + random.nextInt(12000);
      } while (ports.containsValue(port) || !bindable(port));
      ports.put(of, port);
    }
    return port;
  }

  /** Puts each "key=value" setting into SystemConfig as comm.&lt;name&gt;.key. */
  public static void config(String name, String... settings) {
    for (String setting : settings) {
      // Splits at the first '=', so a value may contain '=': "packet_type=length(max=1000)" gives
      // key packet_type and value length(max=1000). A setting without '=' makes substring throw.
      int eq = setting.indexOf('=');
      SystemConfig.getInstance().put(CommManagers.CM_PREFIX + name + "." + setting.substring(0, eq), setting.substring(eq + 1));
    }
  }

  /**
   * Starts a mode harness (ConnBase) whose managers look for timed out requests every 100 ms (the
   * harnesses leave timeout_check_interval at its 5 s), as the short timeouts of the sends need.
   */
  public static void start(ConnBase conn, String... names) {
    // The settings must be in place before startServer so the managers read the 100 ms interval
    // when they are created.
    for (String name : names)
      config(name, "timeout_check_interval=100");
    conn.startServer();
  }

  /**
   * Configures this test's names as a mix pair of CommTest's mix messages (the length counts the
   * id and the type), on free ports, the client waiting timeout ms for an answer.
   */
  protected void configMixPair(int timeout) {
    // The client binds its own port and targets the server's, and the server does the reverse;
    // port() caches per name, so both sides see the same pair.
    String packet_type = "packet_type=length(max=1000)";
    config(client_name, "type=mix", packet_type, "match_request=true", "timeout=" + timeout, "timeout_check_interval=100",
           "bind_address=" + port(client_name), "remote_address=127.0.0.1:" + port(server_name));
    // Only the server side also sets match_partner.
    config(server_name, "type=mix", packet_type, "match_request=true", "match_partner=true", "timeout_check_interval=100",
           "bind_address=" + port(server_name), "remote_address=127.0.0.1:" + port(client_name));
  }

  /** Invokes an operation taking an index on the MBean of a comm manager (ServerControl, ClientControl, MixControl). */
  static void invoke(String name, String operation, int index) throws Exception {
    // The "int" signature makes the MBean server match the boxed index to an int parameter.
    MBeanUtil.getMBeanServer().invoke(new ObjectName(MBeanUtil.MBEAN_DOMAIN_NAME + "type=net,name=" + name),
        operation, new Object[] { index }, new String[] { "int" });
  }

  /** The loopback address with the port, as a server records where a request came in. */
  static InetSocketAddress loopback(int port) {
    return new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
  }

  /** Whether a new server socket can bind the loopback port, that is nothing listens on it. */
  static boolean bindable(int port) {
    // Reuse is set before bind so a port left in TIME_WAIT still counts as free;
    // try-with-resources closes the probe so it never keeps the port.
    try (ServerSocket socket = new ServerSocket()) {
      socket.setReuseAddress(true);
      socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  /** The fault switches at the client of a mode harness; each send checks its own outcome. */
  protected static void clientSwitchesTest(ConnBase conn) {
    // Each case sends with the value 10 and must report its expected outcome.
    assertTrue(conn.sendClientWriteExceptionMsg(10));
    assertTrue(conn.sendClientWriteExceptionRetryMsg(10));
    assertTrue(conn.sendClientWriteCloseExceptionMsg(10));
    assertTrue(conn.sendClientWriteCloseExceptionRetryMsg(10));
    assertTrue(conn.sendClientWriteTimeoutMsg(10));
    assertTrue(conn.sendClientReadExceptionMsg(10));
    assertTrue(conn.sendClientReadTimeoutMsg(10));
    assertTrue(conn.sendSuccessMsg(10));
  }

  /** The fault switches at the server of a mode harness; each send checks its own outcome. */
  protected static void serverSwitchesTest(ConnBase conn) {
    assertTrue(conn.sendServerReadExceptionMsg(10));
    assertTrue(conn.sendServerReadTimeoutMsg(10));
    assertTrue(conn.sendServerProcessTimeoutMsg(10));
    assertTrue(conn.sendServerWriteTimeoutMsg(10));
    assertTrue(conn.sendServerWriteExceptionMsg(10));
    assertTrue(conn.sendServerWriteClostExceptionMsg(10));
    assertTrue(conn.sendSuccessMsg(10));
  }

  /**
   * Shuts the server bind address of a started mode harness down through the server's MBean: the
   * port is free for others and nothing reaches the server; started again (and the client's
   * partner with it), the pair answers again.
   */
  protected static <M extends Msg> void shutDownServerAddressTest(ConnBase conn, String server_name, int port,
                                                                  String client_name, Class<M> msg_cls) throws Exception {
    // The pair must answer before the shutdown, so a later failure points at the shutdown.
    assertTrue(conn.sendSuccessMsg(5));
    invoke(server_name, "shutdownServerBindAddress", 0);
    try {
      // the selector closes the listening channel on its next pass
      for (int i = 0; i < 200 && !bindable(port); i++)
        Thread.sleep(10);
      assertTrue("bind address released", bindable(port));
      // The report is cleared so the counts below cover only this send.
      com.wk.test.net.util.Result.clearReport();
      com.wk.test.net.util.Result result = TestNioTestSwitchesForAsync.send(TestNioTestSwitchesForAsync.client(client_name, msg_cls), msg_cls,
          1000000, 5, TestNioTestSwitchesForAsync.TIMEOUT, 1, 10000);
      // Nothing may succeed or even reach the server while the bind address is down.
      assertEquals(0, result.getSuccessCount());
      assertEquals(0, result.getArriveServerCount());
    } finally {
      // Runs even when an assertion fails, so later tests find the server listening and the
      // client's partner started.
      invoke(server_name, "startupServerBindAddress", 0);
      invoke(client_name, "startPartner", 0);
    }
    // Once restarted the port is taken again, so a fresh bind must fail.
    assertFalse("listening again", bindable(port));
    assertTrue(conn.sendSuccessMsg(5));
  }

  /**
   * Shuts the only partner of the client of a started mode harness down through the client's
   * MBean: its messages time out unsent; started again, the pair answers again.
   */
  protected static <M extends Msg> void shutDownPartnerTest(ConnBase conn, String client_name, Class<M> msg_cls) throws Exception {
    assertTrue(conn.sendSuccessMsg(5));
    invoke(client_name, "shutdownPartner", 0);
    try {
      com.wk.test.net.util.Result.clearReport();
      com.wk.test.net.util.Result result = TestNioTestSwitchesForAsync.send(TestNioTestSwitchesForAsync.client(client_name, msg_cls), msg_cls,
          2000000, 5, TestNioTestSwitchesForAsync.TIMEOUT, 1, 10000);
      // All 5 messages must end as plain timeouts, with none reaching the server.
      assertEquals(5, result.getTimeoutNoExceptionCount());
      assertEquals(0, result.getArriveServerCount());
    } finally {
      invoke(client_name, "startPartner", 0);
    }
    assertTrue(conn.sendSuccessMsg(5));
  }

  static String msgToString(Msg msg) {
    if (msg != null) {
      ChannelBuffer buffer = msg.toChannelBuffer();
      // Only messages without key or type print their body, and their whole buffer is the body.
      byte[] bs = new byte[0];
      // MixChannelBufferMsg extends KeyedChannelBufferMsg, so mix messages are WithKey and print
      // their key; only plain messages copy their bytes.
      if (!(msg instanceof WithKey) && !(msg instanceof WithType)) {
        bs = new byte[buffer.readableBytes()];
        buffer.getBytes(bs);
      }
      // The WithType text is reached only for a message that is WithType but not WithKey; plain
      // messages print a space and their body.
      return msg instanceof WithKey ? ("key="+ ((WithKey)msg).getKey()) : "" +
          (msg instanceof WithType ? ("request="+ ((WithType)msg).isRequest()) : " "+ new String(bs));
    }
    return "";
  }

  static void printResponse(Response resp) {
    // The request is cast to RequestImpl; it or its connection may be null, and then no connection
    // is printed.
    RequestImpl request = (RequestImpl)resp.getRequest();
    NioConnection nio_conn = null;
    if (request != null) {
      Connection conn = request.getConnection();
      nio_conn = conn == null ? null : conn.getNioConnection();
    }
      
    Msg req_msg = resp.getRequestMsg();
    Msg rsp_msg = resp.getResponseMsg();
    
    if (resp.isSuccess()) {
      System.out.println("response msg="+ msgToString(rsp_msg)
          +", request msg="+ msgToString(req_msg));
    } else if (resp.isTimeout()) {
      System.out.println("response timeout : id="+ (req_msg instanceof WithKey ? ((WithKey)req_msg).getKey() : "")
          +", request="+ request
          +", request_conn="+ nio_conn
          );
    } else {
      System.out.println("response exception : "+ resp.getException()
         +", request="+ request
          );
    }
  }
  
  /**
   * Counts into whichever Result was created last, so the client's outcomes land in the run that
   * is waiting.
   */
  public static class MyActor<T extends Msg> extends Actor<Response<T>> {
    @Override
    public void act(Response<T> resp) {
      if (CommTest.print)
        CommTest.printResponse(resp);
      Result result = Result.current();
      if (resp.isSuccess()) {
        result.success();
      } else if (resp.isTimeout()) {
        result.timeout();
      } else {
        result.exception(resp.getException());
      }
    }
  }

  
  /**
   * Checks the mix framing len(4) + id(4) + type(2) + body, where len counts id, type and body:
   * for "hello7" len is 12 and 6 bytes remain after the header, so 12 == 6 + 6.
   */
  static class MixServerRequestActor extends Actor<Request<MixChannelBufferMsg>> {
    
    protected void act(Request<MixChannelBufferMsg> req) {
      ChannelBuffer buffer = req.getRequestMsg().toChannelBuffer();
      int len = buffer.getInt();
      int id = buffer.getInt();
      buffer.getShort(); // type
      int size = buffer.readableBytes();
      if (len != 6 + size) {
        System.out.println("invalid data *********** len="+ len +" size="+ size);
        // A frame whose length does not match gets no response.
        return;
      }
      
      byte[] bs = new byte[size];
      buffer.getBytes(bs);
      if (CommTest.server_print)
        System.out.println("get msg size="+ size +" id= "+ id +" value=["+ new String(bs) +"]");
      
      // Only RequestImpl and ServerRequestImpl are handled; another Request type would fail the
      // cast.
      NioConnection nio_conn =  req instanceof RequestImpl ? ((RequestImpl)req).getConnection().getNioConnection()
                              : ((ServerRequestImpl)req).getNioConnection();
      
      NioTestSwitches test_switches = nio_conn == null ? null : nio_conn.getTestSwitches();
      
      // If the connection has switches with a process delay, the answer is held back that long; an
      // interrupt ends the sleep early and is ignored.
      if (test_switches != null) {
        int delay = test_switches.getDelay(NioTestSwitches.DELAY_WHEN_PROCESS_REQUEST);
        if (delay > 0) {
          try {Thread.sleep(delay);} catch (InterruptedException e) {}
        }
      }
      
      //construct response message
      MixChannelBufferMsg msg = createMixResponseMsg(id);
      req.doResponse(msg);
      if (CommTest.server_print)
        System.out.println("Send msg len=" + msg.toChannelBuffer().readableBytes());
    }
  }

  /**
   * Requests that reach the mix client are only printed and never answered.
   */
  public static class MixRequestActor extends Actor<Request<MixChannelBufferMsg>> {
    @Override
    protected void act(Request<MixChannelBufferMsg> req) {
      if (CommTest.server_print)
        System.out.println("request msg="+ CommTest.msgToString(req.getRequestMsg()));
    }
  }
  
  static class RequestActor extends Actor<Request<KeyedChannelBufferMsg>> {
    
    protected void act(Request<KeyedChannelBufferMsg> req) {
      ChannelBuffer buffer = req.getRequestMsg().toChannelBuffer();
      int len = buffer.getInt();
      int id = buffer.getInt();
      int size = buffer.readableBytes();
      // Keyed framing is len(4) + id(4) + body with len counting id and body: "hello7" gives len
      // 10 and 6 remaining bytes.
      if (len != 4 + size) {
        System.out.println("invalid data *********** len="+ len +" size="+ size);
        return;
      }
      
      byte[] bs = new byte[size];
      buffer.getBytes(bs);
      if (CommTest.server_print)
        System.out.println("get msg size="+ size +" id= "+ id +" value=["+ new String(bs) +"]");
      
      NioConnection nio_conn =  req instanceof RequestImpl ? ((RequestImpl)req).getConnection().getNioConnection()
                              : ((ServerRequestImpl)req).getNioConnection();
      
      NioTestSwitches test_switches = nio_conn == null ? null : nio_conn.getTestSwitches();
      
      if (test_switches != null) {
        int delay = test_switches.getDelay(NioTestSwitches.DELAY_WHEN_PROCESS_REQUEST);
        if (delay > 0) {
          try {Thread.sleep(delay);} catch (InterruptedException e) {}
        }
      }
      
      //construct response message
      ChannelBuffer send_buf = ChannelBuffer.allocateDynamic((size * 2) + 4 + 4);
      send_buf.putInt((size * 2) + 4);
      send_buf.putInt(id);
      send_buf.putBytes(bs);
      send_buf.putBytes(bs);
      req.doResponse(new KeyedChannelBufferMsg(send_buf));
      if (CommTest.server_print)
        System.out.println("Send msg len=" + send_buf.readableBytes());
      
    }
  }
  
  /**
   * A plain message has no header, so the whole buffer is the body and the reply is that body
   * twice: "hello7" becomes "hello7hello7".
   */
  static class NokeyRequestActor extends Actor<Request<ChannelBufferMsg>> {
    
    protected void act(Request<ChannelBufferMsg> req) {
      ChannelBuffer buffer = req.getRequestMsg().toChannelBuffer();
      int size = buffer.readableBytes();
      byte[] bs = new byte[size];
      buffer.getBytes(bs);
      if (CommTest.server_print)
        System.out.println("get msg size="+ size +" value=["+ new String(bs) +"]");
      
      NioConnection nio_conn =  req instanceof RequestImpl ? ((RequestImpl)req).getConnection().getNioConnection()
                              : ((ServerRequestImpl)req).getNioConnection();
      
      NioTestSwitches test_switches = nio_conn == null ? null : nio_conn.getTestSwitches();
      
      if (test_switches != null) {
        int delay = test_switches.getDelay(NioTestSwitches.DELAY_WHEN_PROCESS_REQUEST);
        if (delay > 0) {
          try {Thread.sleep(delay);} catch (InterruptedException e) {}
        }
      }
      
      //construct response message
      ChannelBuffer send_buf = ChannelBuffer.allocateDynamic(size * 2);
      send_buf.putBytes(bs);
      send_buf.putBytes(bs);
      req.doResponse(new ChannelBufferMsg(send_buf));
      if (CommTest.server_print)
        System.out.println("Send msg len=" + send_buf.readableBytes());
    }
  }
  
  /**
   * One Result collects the outcomes of one run; the static current_result is replaced by each
   * create.
   */
  @SuppressWarnings("rawtypes")
  protected static class Result {
    
    protected static Result current_result;
    
    final int count;
    final CountDownLatch latch;
    /**
     * Increments happen under the instance lock, and volatile lets print read the latest counts
     * from another thread.
     */
    volatile int success, timeout, exception;
    Throwable last_exception;
    
    public static Result create(int count) {
      current_result = new Result(count);
      return current_result;
    }
    
    public static Result current() {
      return current_result;
    }

    /**
     * The latch falls by one for each outcome of any kind, so waitComplete returns once count
     * outcomes have been recorded.
     */
    private Result(int count) {
      this.count = count;
      this.latch = new CountDownLatch(count);
    }

    public synchronized void success() {
      success++;
      latch.countDown();
    }

    public synchronized void timeout() {
      timeout++;
      latch.countDown();
    }

    public synchronized void exception(Throwable t) {
      exception++;
      this.last_exception = t;
      latch.countDown();
    }

    /**
     * Never throws: after result_timeout (120 s) it prints a notice and returns, leaving the
     * caller's count assertions to fail.
     */
    public void waitComplete() {
      try {
        latch.await(result_timeout, TimeUnit.MILLISECONDS);
        if (latch.getCount() > 0) {
          System.out.println(">>>>>> run test timeout");
        }
      } catch (Exception e) {}
      print();
    }
    
    public void print() {
      // Finished is count minus what is left on the latch.
      System.out.println(">>>>>> finished="+ (count - latch.getCount()) +", success="+ success +", timeout="+ timeout +", exception="+ exception);
    }

  }
  
  public static ChannelBufferMsg createNokeyRequestMsg(int id) {
    // The body is the bytes of "hello" plus the id in the platform default charset.
    byte[] bs = ("hello"+ id).getBytes();
    ChannelBuffer buffer = ChannelBuffer.allocate(bs.length);
    buffer.putBytes(bs);
    return new ChannelBufferMsg(buffer);
  }
  
  public static KeyedChannelBufferMsg createKeyedRequestMsg(int id) {
    byte[] bs = ("hello"+ id).getBytes();
    ChannelBuffer buffer = ChannelBuffer.allocate(bs.length + 4 + 4);
    // The length counts id and body but not itself: id 7 gives "hello7", len 10 and a 14-byte
    // buffer.
    buffer.putInt(bs.length + 4);
    buffer.putInt(id);
    buffer.putBytes(bs);
    return new KeyedChannelBufferMsg(buffer);
  }
  
  public static MixChannelBufferMsg createMixRequestMsg(int id) {
    byte[] bs = ("hello"+ id).getBytes();
    ChannelBuffer buffer = ChannelBuffer.allocate(bs.length + 4 + 4 + 2);
    // The length counts id, type and body: id 7 gives len 12 and a 16-byte buffer; type 1 marks a
    // request.
    buffer.putInt(bs.length + 4 + 2);
    buffer.putInt(id);
    buffer.putShort((short)1);// request
    buffer.putBytes(bs);
    return new MixChannelBufferMsg(buffer);
  }
  
  public static MixChannelBufferMsg createMixResponseMsg(int id) {
    byte[] bs = ("hello"+ id).getBytes();
    ChannelBuffer buffer = ChannelBuffer.allocate(bs.length * 2 + 4 + 4 + 2);
    // Type 2 marks a response and the body appears twice: id 7 gives len 18 and a 22-byte buffer.
    buffer.putInt(bs.length * 2 + 4 + 2);
    buffer.putInt(id);
    buffer.putShort((short)2);// not request
    buffer.putBytes(bs);
    buffer.putBytes(bs);
    return new MixChannelBufferMsg(buffer);
  }
  
  /**
   * Returns null for any other class; startServer and startClient already reject those.
   */
  protected T createMsg(int id) {
    if (msg_cls == ChannelBufferMsg.class) {
      return (T)createNokeyRequestMsg(id);
    } else if (msg_cls == KeyedChannelBufferMsg.class) {
      return (T)createKeyedRequestMsg(id);
    } else if (msg_cls == MixChannelBufferMsg.class) {
      return (T)createMixRequestMsg(id);
    }
    return null;
  }

  /**
   * 无 key 测试用例: 整个缓冲区即消息内容
   */
  public static class ChannelBufferMsg implements Msg {
    protected final ChannelBuffer buffer;
    
    public ChannelBufferMsg(ChannelBuffer buffer) {
      this.buffer = buffer;
    }
    
    public ChannelBuffer toChannelBuffer() {
      return buffer;
    }
    
    public String toString() {
      return "Msg[ buffer length="+ buffer.readableBytes() +"]";
    }
  }
    
  /**
   * id key 测试用例: len(4) + id(4) + pkt
   */
  public static class KeyedChannelBufferMsg extends ChannelBufferMsg implements WithKey {
    protected final int id;
    
    public KeyedChannelBufferMsg(ChannelBuffer buffer) {
      super(buffer);
      // The id is read at offset 4, just after the length prefix.
      id = buffer.getInt(4);
    }
    
    public Object getKey() {
      return id;
    }
    
    public String toString() {
      return "Msg[id="+ id +" buffer length="+ buffer.readableBytes() +"]";
    }
  }
  
  /**
   * type: 混合测试用例, len(4) + id(4) + type(2) + pkt
   */
  public static class MixChannelBufferMsg extends KeyedChannelBufferMsg implements WithType {
    private final short type;
    
    public MixChannelBufferMsg(ChannelBuffer buffer) {
      super(buffer);
      // The type is read at offset 8, after the length and the id; isRequest is true only for type
      // 1.
      type = buffer.getShort(8);
    }
    
    @Override
    public boolean isRequest() {
      if (type == 1) return true;
      else return false;
    }
  }

}
