/*
 * Runs a communication manager that is client and server at once. The inherited client side sends
 * requests to partners, while a NioServer listens on the bind addresses and passes each inbound
 * packet to PacketHandler. PacketHandler sorts the packet as a request or a response. Requests are
 * wrapped in ServerRequestImpl and sent to the request actor, whose response goes back over an
 * outbound connection to a partner, not over the inbound connection. Responses either complete a
 * pending client request found by key or go to the response actor. Two periodic tasks expire
 * entries in server_requests and sample the counters that the show methods read.
 */
package com.wk.net.impl;

import com.wk.actor.IActor;
import com.wk.lang.NetworkException;
import com.wk.lang.SystemException;
import com.wk.net.MixCommManager;
import com.wk.net.Msg;
import com.wk.net.MsgKeyExtractor;
import com.wk.net.MsgType;
import com.wk.net.MsgTypeExtractor;
import com.wk.net.Request;
import com.wk.net.Response;
import com.wk.net.WithKey;
import com.wk.net.WithType;
import com.wk.nio.BindAddressInfo;
import com.wk.nio.ChannelBuffer;
import com.wk.nio.NioConnection;
import com.wk.nio.NioServer;
import com.wk.nio.NioServerInfo;
import com.wk.nio.PacketListenerBase;
import com.wk.threadpool.Task;
import com.wk.util.DelegateProxy;
import com.wk.util.FixedLenContainer;
import com.wk.util.GBKProperties;
import com.wk.util.JaDateTime;

import java.net.InetSocketAddress;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * TCP混合通信管理器实现类, 即同时是客户端又是服务端的网络通信管理实现类.
 */
public class MixCommManagerImpl<T extends Msg, R extends IActor<Response<T>>, S extends IActor<Request<T>>> extends ClientCommManagerImpl<T, R> implements MixCommManager<T, R, S> {
    
	/**
	 * Index i here lines up with server_port_infos[i] and, when match_partner is set, with
	 * partners[i].
	 */
	private final InetSocketAddress[] bind_addrs;
	/**
	 * Read from the "match_partner" property and false by default. When set, the reply to a
	 * request goes to the partner paired with the port the request arrived on.
	 */
	private final boolean match_partner;
  
    private class MatchResponseActor implements IActor<Response<T>> {
        
        /**
         * Fixed when the request arrives, from the local port of its inbound connection.
         */
        private final ClientCommManagerImpl<T, R>.Partner partner;
        
        public MatchResponseActor(Partner partner) {
            this.partner = partner;
        }
        
        /**
         * Writes through the paired partner only, then decrements the in-flight count that
         * onPacket incremented for this request.
         */
        public void send(Response<T> resp) {
            writeResponse(partner, resp);
            request_count.decrementAndGet();
        }
        
    };
    
    /**
     * Holds no state, so one shared instance, NON_MATCH_RESP_ACTOR, serves every request that
     * needs no partner match.
     */
    private class NonMatchResponseActor implements IActor<Response<T>> {
        public void send(Response<T> resp) {
            writeResponse(resp);
            request_count.decrementAndGet();
        }
    };
    
    /**
     * Obtains an outbound connection from the given selector and writes one response on it.
     */
    private class ResponseWriteConnCallback extends ConnectionCallback {
        private final Response<T> resp;
        
        public ResponseWriteConnCallback(Response<T> resp, PartnerSelector partner_selector) {
            super(partner_selector);
            this.resp = resp;
        }
        
        @Override
        public boolean retryCheck() {
            // Connection attempts go on only while the originating request, cast to RequestBase to
            // read its state, has not timed out.
            return !((RequestBase) resp.getRequest()).isTimeout();
        }
        
        @Override
        public void done(Connection<T> conn) {
            // The connection is returned in finally, so it goes back to its owner even if write
            // throws.
            try {
                conn.write(resp, new ResponseWriteCallback(resp));
            } finally {
                conn.returnConnection();
            }
        }
        
    }
        
    
    
    
    /**
     * Used as a concurrent set, with key and value the same request. ServerCheckTask iterates it
     * while recordServerResponseCount removes from it, and ConcurrentHashMap iterators do not
     * throw ConcurrentModificationException.
     */
    private final ConcurrentHashMap<ServerRequestImpl<T>, ServerRequestImpl<T>> server_requests = new ConcurrentHashMap<ServerRequestImpl<T>, ServerRequestImpl<T>>(); 

    private final NioServer server;
    private final IActor<Request<T>> request_actor;
    
    /**
     * In-flight server requests, incremented in onPacket and decremented by the response actors.
     * request_total_count is only ever incremented.
     */
    protected final AtomicInteger request_count = new AtomicInteger();
    protected final AtomicInteger request_total_count = new AtomicInteger();
    /**
     * Capacity RECORD_COUNT = 24*60*60*1000 / 300000 = 288, which is one day of samples at one per
     * RECORD_TIME_INTERVAL.
     */
    protected final FixedLenContainer<Integer> server_request_queue_counts = new FixedLenContainer<Integer>(ManagerControl.RECORD_COUNT);
    /**
     * Set by MixMonitorTask on each run and used as the last record time for all three
     * PeriodCountInfo results.
     */
    protected final AtomicLong last_server_request_record_time = new AtomicLong();
    
    //read error count
    protected final AtomicInteger read_exp_count = new AtomicInteger();
    /**
     * Running total that is never reset, unlike read_exp_count, which MixMonitorTask resets each
     * interval.
     */
    protected final AtomicInteger total_read_exp_count = new AtomicInteger();
    protected final FixedLenContainer<Integer> read_exp_counts = new FixedLenContainer<Integer>(ManagerControl.RECORD_COUNT);
    
    //untrust msg count
    protected final FixedLenContainer<Integer> untrust_msg_counts = new FixedLenContainer<Integer>(ManagerControl.RECORD_COUNT);
    
    //for ServerRequestInfo show.
    private final AtomicInteger server_total_succeed_count = new AtomicInteger();
    /**
     * These totals cover all bind addresses, and each ServerPortInfo keeps the same counts for one
     * address.
     */
    private final AtomicInteger server_total_failed_count = new AtomicInteger();
    private final AtomicInteger server_total_timeout_exp_count = new AtomicInteger();
    private final AtomicInteger server_total_timeout_no_exp_count = new AtomicInteger(); 
    private final AtomicLong server_last_request_queue_record_time = new AtomicLong();

    /**
     * One entry per bind address, in the same order as bind_addrs.
     */
    private final ServerPortInfo[] server_port_infos; //for show.
    
    /**
     * Java runs instance field initializers after super() returns, so the superclass fields read
     * here and PACKET_HANDLER are ready. checkMatchPartner must follow getBindAddrs because it
     * compares the two array lengths. MixMonitorTask is scheduled with RECORD_TIME_INTERVAL,
     * 300000 ms, passed as both its delay and interval arguments.
     */
    public MixCommManagerImpl(String name, Class<T> msg_clazz, Class<IActor<Response<T>>> resp_actor_clazz, 
    		Class<? extends IActor<Request<T>>> request_actor_clazz, GBKProperties out_props) {
        super(name, msg_clazz, resp_actor_clazz, out_props, CommType.MIX);
        
        checkWithType();
        
        this.match_partner = props.getBoolean("match_partner", false);
        this.bind_addrs = getBindAddrs();
        checkMatchPartner();
        
        this.server = createNioServer(this.bind_addrs, new AcceptHandler(PACKET_HANDLER));
        this.request_actor = getRequestActor(request_actor_clazz);
        
        // timeout_check_interval from the superclass is passed as both the delay and the interval
        // argument.
        thread_pool.executeAfter(new ServerCheckTask(), this.timeout_check_interval, this.timeout_check_interval);

        //for show server info.
        int size = this.bind_addrs.length;
        server_port_infos = new ServerPortInfo[size];
        for (int i = 0; i < size; ++i) {
            server_port_infos[i] = new ServerPortInfo(this.bind_addrs[i]);
        }
        
        //read error count, request queue count, untrust msg count
        thread_pool.executeAfter(new MixMonitorTask(), ManagerControl.RECORD_TIME_INTERVAL, ManagerControl.RECORD_TIME_INTERVAL);
    }
    
    /**
     * In async mode PacketHandler must tell requests from responses, which needs either a WithType
     * message class or a MsgTypeExtractor protocol. Checking here rejects the setup at
     * construction, before the first packet would fail with SYS_NET_ASYNC_NULL_MSG_TYPE.
     */
    private void checkWithType() {
        if (this.isSync()) { //同步模式的混合通讯
            return;
        } else { //异步模式的混合通讯
            if (!WithType.class.isAssignableFrom(msg_clazz) && 
                    !(this.protocol instanceof MsgTypeExtractor)) {
                throw new SystemException("SYS_NET_ASYNC_SERVER_REQUEST_MUST_TYPED_MSG_OR_TYPED_PROTOCOL")
                    .addScene("Protocol", this.protocol)
                    .addScene("MsgClassName", msg_clazz.getName());
            }
        }
    }
    
    /**
     * findPartner pairs bind address i with partners[i], so the counts must be equal; for example,
     * two bind ports and three remote addresses are rejected.
     */
    private void checkMatchPartner() {
        if (this.match_partner) {
            if (this.bind_addrs.length != this.partners.length) {
                throw new SystemException("SYS_NET_REMOTE_ADDRESS_COUNT_AND_BIND_PORT_COUNT_NOT_EQUAL_FOR_MATCH_PARTNER_COMM")
                    .addScene("CommName", this.name);
            }
        }
    }
    
    /**
     * When DelegateProxy reports the actor as a proxy, the superclass of its runtime class is
     * returned instead of the proxy class. The result is null when there is no request actor.
     */
    @Override
    public Class<? extends IActor> getRequestActorClass() {
        if (this.request_actor != null) {
            return (Class<? extends IActor>) (DelegateProxy.isProxy(this.request_actor) ? this.request_actor.getClass().getSuperclass() : 
                    this.request_actor.getClass());
        }
        return null;
    }
    
    protected void startupServerBindAddress(int index) {
        server.startup(index);
    }
    
    protected void shutdownServerBindAddress(int index) {
        server.shutdown(index);
    }
    
    /**
     * The client side shuts down first, then the listening server.
     */
    @Override
    public void shutdown() {
        super.shutdown();
        server.shutdown();
    }
    
    protected void stopServer() {
        server.stop();
    }
    
    protected void startServer() {
        server.start();
    }
    
    /**
     * Matches on port only, and the first bind address with that port wins. Example: with bind
     * ports 9001 and 9002, a connection accepted on local port 9002 maps to partners[1]. Returns
     * null when no port matches.
     */
    private Partner findPartner(InetSocketAddress local) {
        int port = local.getPort();
        for (int i = 0; i < bind_addrs.length; ++i) {
            InetSocketAddress addr = bind_addrs[i];
            if (addr.getPort() == port) {
                return this.partners[i];
            }
        }
        return null;
    }
    
    private NonMatchResponseActor NON_MATCH_RESP_ACTOR = new NonMatchResponseActor();
    
    /**
     * Each call builds a new callback, and tryConnect lets the shared partner selector pick the
     * connection.
     */
    private void writeResponse(Response<T> resp) {  
        new ResponseWriteConnCallback(resp, getPartnerSelector()).tryConnect();
    }
    
    /**
     * OnePartnerSelector limits the attempt to the single paired partner.
     */
    private void writeResponse(ClientCommManagerImpl<T, R>.Partner partner, Response<T> resp) {
        new ResponseWriteConnCallback(resp, new ClientCommManagerImpl.OnePartnerSelector(partner)).tryConnect();
    }

    private final PacketHandler PACKET_HANDLER = new PacketHandler();
    
    /**
     * 报文接收处理器
     */
    private class PacketHandler extends PacketListenerBase {

        @Override
        public void onPacket(NioConnection nio_conn, ChannelBuffer buffer) {
        	// Taken before key and type extraction and unpack, so the request can keep the packet
        	// as received.
        	ChannelBuffer request_buff = buffer.duplicate();
        	
            // The key and the type are read from the buffer before unpack, because unpack may move
            // its read position, as LengthProtocol.unpack does.
            Object key = (protocol instanceof MsgKeyExtractor) ? 
                    ((MsgKeyExtractor) protocol).getKey(buffer) : null;
            
            MsgType msg_type = (protocol instanceof MsgTypeExtractor) ? 
            		((MsgTypeExtractor) protocol).getMsgType(buffer) : null;
            	
            T msg;
            // Without a protocol, the whole packet is given to the message creator.
            if (protocol != null) {
                msg = protocol.unpack(buffer);
            } else {
                msg = msg_creator.create(buffer);
            }
            
            // The protocol's type wins, and the message's own WithType flag is only the fallback.
            if (msg_type == null && msg instanceof WithType) {
                msg_type = ((WithType) msg).isRequest() ? MsgType.REQUEST : MsgType.RESPONSE;
            }
            
            if (msg_type == null) {
            	throw new SystemException("SYS_NET_ASYNC_NULL_MSG_TYPE");
            }
            
            if (msg_type == MsgType.REQUEST) { //请求消息
            	ServerRequestImpl<T> request;
                // When no bind port matches the local port, the packet is rejected with an
                // exception instead of being answered through some other partner.
                if (match_partner) { //需要与Partner匹配
                    Partner partner = findPartner(nio_conn.getLocalAddress());
                    if (partner == null) {
                        throw new SystemException("SYS_NET_MATCH_PARTNER_NULL_UNREACHABLE");
                    }
                    request = new ServerRequestImpl<T>(MixCommManagerImpl.this, msg, new MatchResponseActor(partner));
                } else { //无需要匹配，任何一个Partner均可
                	request = new ServerRequestImpl<T>(MixCommManagerImpl.this, msg, NON_MATCH_RESP_ACTOR);
                }
                
            	// The raw buffer and inbound connection travel with the request;
            	// recordServerResponseCount later uses the connection's local address to find the
            	// port statistics.
            	request.setRequestBuffer(request_buff);
            	request.setNioConnection(nio_conn);
                
            	// Counted before the actor gets the request, so a response written straight away
            	// still finds the in-flight count it decrements.
            	request_count.incrementAndGet();
            	request_total_count.incrementAndGet();
                
                request_actor.send(request);
            } else { //响应消息
                // A key from the protocol takes precedence, and the WithKey message key is used
                // only when the protocol gave none.
                if (needMatchRequest()) { //需要匹配请求消息
                    key = (key == null && (msg instanceof WithKey)) ? ((WithKey) msg).getKey() : key;
                    
                    if (key == null) {
                        throw new SystemException("SYS_NET_ASYNC_REQUEST_NULL_MSG_KEY");
                    }

                    // Removing the pending entry means each response can complete at most one
                    // request. A response with no pending entry is logged and dropped.
                    RequestImpl<T> request = removeMatchedRequest(key);
                    if (request != null) {
                        request.doResponse(msg);
                    } else {
                        logger.warn("Receive unmatched response message [{}]", msg);
                    }
                } else { //不需要匹配请求消息
                    // Without request matching, every response goes to the response actor.
                    resp_actor.send(ResponseImpl.create(msg));
                }
            }
        }

        @Override
        public void onException(NioConnection nio_conn, NetworkException ne) {
            // The base handling runs first, then both the interval count and the running total go
            // up.
            super.onException(nio_conn, ne);
            
            read_exp_count.incrementAndGet();
            total_read_exp_count.incrementAndGet();
        }
        
    }
    
    /**
     * 服务端请求超时检查任务, 移除已超时的请求并将其置为超时.
     */
    private class ServerCheckTask extends Task {

        @Override
        protected void execute() throws InterruptedException {
            // One timestamp is used for every entry in this pass.
            long now = System.currentTimeMillis();
            Iterator<Map.Entry<ServerRequestImpl<T>, ServerRequestImpl<T>>> it = server_requests.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<ServerRequestImpl<T>, ServerRequestImpl<T>> entry = it.next();
                ServerRequestImpl<T> request = entry.getKey();
                if (request.isTimeout(now)) {
                    // The entry is taken out through the iterator before the request is marked as
                    // timed out, so this pass never handles it twice.
                    it.remove();
                    request.setTimeout();
                }
            }
        }
        
    }
    
    /**
     * 定期记录请求队列计数、不可信报文计数、读异常计数及各端口的请求信息.
     */
    private class MixMonitorTask extends Task {
        
        @Override
        protected void execute() throws InterruptedException {

            // The request queue count is an in-flight gauge and is only read. getAndSet(0) reads and
            // resets each interval counter in one step, so every slot holds one interval's count and
            // increments between the two steps are not lost.
            server_request_queue_counts.add(request_count.get());
            last_server_request_record_time.set(System.currentTimeMillis());
            
            untrust_msg_counts.add(untrust_count.getAndSet(0));
            read_exp_counts.add(read_exp_count.getAndSet(0));
            
            // Each port records its own request statistics in the same interval as the global
            // counts.
            for (int i = 0; i < server_port_infos.length; ++i) {
                server_port_infos[i].recordServerRequestInfo();
            }
        }
    }
    
    //////////////////////////////////////////////////////////////////
    //
    //               Methods for show.
    //
    //////////////////////////////////////////////////////////////////
    
    protected NioServerInfo getNioServerInfo() {
        return server.getNioServerInfo();
    }
    
    protected int getActiveInboundConnectionTotalCount() {
        return server.getNioServerInfo().getActiveConnectionTotalCount();
    }

    protected boolean isServerStarted() {
        return server.isServerStarted();
    }

    protected boolean isMatchPartner() {
        return match_partner;
    }
    
    /**
     * Returns the runtime class name, which for a proxied actor is the proxy class, unlike
     * getRequestActorClass; it returns an empty string when there is no actor.
     */
    protected String getRequest_actor_class_name() {
        if (this.request_actor != null) {
            return this.request_actor.getClass().getName();
        } else {
            return "";
        }
    }
    
    protected BindAddressInfo[] getBindAddressInfos() {
        return this.server.getBindAddressInfos();
    }

    protected int getServerTotalRequestSucceedCount() {
        return this.server_total_succeed_count.get();
    }

    protected int getServerTotalRequestFailedCount() {
        return this.server_total_failed_count.get();
    }

    protected int getServerTotalRequestOverTimeHasExpCount() {
        return this.server_total_timeout_exp_count.get();
    }

    protected int getServerTotalRequestOverTimeNoExpCount() {
        return this.server_total_timeout_no_exp_count.get();
    }
    
    /**
     * An index outside the bind address range gives null rather than an exception.
     */
    protected List<ServerRequestInfo> getServerRequestInfos(int index) {
        if (index < 0 || index >= this.server_port_infos.length) {
            return null;
        }
        return this.server_port_infos[index].getServerRequestInfos();
    }
    
    protected int getServerRequestQueueCount() {
        return this.request_count.get();
    }
    protected int getServerRequestTotalCount() {
        return this.request_total_count.get();
    }
    
    /**
     * Removing the request first keeps ServerCheckTask from expiring a request that has already
     * been answered. Success is checked before timeout, so a request counts in exactly one bucket.
     * Timeouts are split by whether an exception was recorded, and each outcome goes into the
     * global total and into the counts of its port.
     */
    protected void recordServerResponseCount(ServerRequestImpl request) {
        this.server_requests.remove(request);
        
        NioConnection conn = request.getNioConnection();
        // Compares the full local address, host and port, unlike findPartner, except that a
        // wildcard bind address matches on port. If nothing matches, -1 is returned and nothing
        // is counted.
        int index = this.findBindAddrIndex(conn.getLocalAddress());
        if (index < 0 || index >= this.bind_addrs.length) {
            return;
        }
        ServerPortInfo info = this.server_port_infos[index];
        ServerRequestTimeInfo time_info = request.getRequestTimeInfo();

        // Only successful requests add to the three timing sums, so an average time is the sum
        // divided by succeedCount.
        if (request.isSuccess()) {
            this.server_total_succeed_count.incrementAndGet();
            info.succeedCount.incrementAndGet();
            info.writeTime.addAndGet(time_info.getResponseSendTime());
            info.processTime.addAndGet(time_info.getProcessTime());
            info.totalTime.addAndGet(time_info.getRequestTotalTime());
        } else if (request.isTimeout()) {
            if (request.getLastException() != null) {
                this.server_total_timeout_exp_count.incrementAndGet();
                info.timeoutExpCount.incrementAndGet();
            } else {
                this.server_total_timeout_no_exp_count.incrementAndGet();
                info.timeoutNoExpCount.incrementAndGet();
            }
        } else {
            // Any request that neither succeeded nor timed out counts as failed.
            this.server_total_failed_count.incrementAndGet();
            info.failedCount.incrementAndGet();
        }
        
    }
    
    private int findBindAddrIndex(InetSocketAddress addr) {
        int size = this.bind_addrs.length;
        for (int i = 0; i < size; ++i) {
            if (addr.equals(this.bind_addrs[i]) || (this.bind_addrs[i].getAddress() != null
                    && this.bind_addrs[i].getAddress().isAnyLocalAddress()
                    && this.bind_addrs[i].getPort() == addr.getPort())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Running total of read exceptions since start, never reset by MixMonitorTask.
     */
    protected int getTotalReadRxpCount() {
        return total_read_exp_count.get();
    }

    protected int getTotalUntrustCount() {
        return total_untrust_count.get();
    }
    
    /**
     * The three PeriodCountInfo getters share one last record time, because MixMonitorTask samples
     * all three histories in the same run.
     */
    protected PeriodCountInfo getReadExceptionCounts() {
        PeriodCountInfo info = new PeriodCountInfo();
        info.setCounts(read_exp_counts.getList());
        info.setIntervalTime(ManagerControl.RECORD_TIME_INTERVAL);
        info.setLast_record_time(JaDateTime.valueOf(last_server_request_record_time.get()));
        return info;
    }
    
    protected PeriodCountInfo getUntrustMsgCounts() {
        PeriodCountInfo info = new PeriodCountInfo();
        info.setCounts(untrust_msg_counts.getList());
        info.setIntervalTime(ManagerControl.RECORD_TIME_INTERVAL);
        info.setLast_record_time(JaDateTime.valueOf(last_server_request_record_time.get()));
        return info;
    }
    
    protected PeriodCountInfo getServerRequestQueueCountInfo() {
        PeriodCountInfo info = new PeriodCountInfo();
        info.setCounts(server_request_queue_counts.getList());
        info.setIntervalTime(ManagerControl.RECORD_TIME_INTERVAL);
        info.setLast_record_time(JaDateTime.valueOf(last_server_request_record_time.get()));
        return info;
    }

    
}
