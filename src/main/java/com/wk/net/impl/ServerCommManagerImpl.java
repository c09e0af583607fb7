/*
 * Accepts connections on a set of bind addresses, turns each received packet into a
 * ServerRequestImpl and hands it to the configured request actor, then writes the actor's response
 * back on the same connection through ResponseActor. PacketHandler is where inbound data enters
 * and ResponseActor where replies leave; request_count is raised in one and lowered in the other,
 * so it tracks requests still awaiting an answer. Two scheduled tasks share this state:
 * ServerCheckTask expires timed-out entries in server_requests, and MonitorTask samples and resets
 * the per-interval counters. recordServerResponseCount sorts each finished request into totals and
 * per-port counters that the monitoring getters expose.
 */
package com.wk.net.impl;

import com.wk.actor.IActor;
import com.wk.lang.NetworkException;
import com.wk.net.Msg;
import com.wk.net.Request;
import com.wk.net.Response;
import com.wk.net.ServerCommManager;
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
 * NIO服务器端通讯管理
 *
 * @param <T> 消息对象
 */
public class ServerCommManagerImpl<T extends Msg, R extends IActor<Request<T>>> extends AbstractCommManager<T> implements
        ServerCommManager<T, R> {
    /**
     * Addresses the server listens on; server_port_infos is built in the same order, so index i
     * refers to the same address in both arrays.
     */
    protected final InetSocketAddress[] bind_addrs;
    protected final NioServer server;

    /**
     * Receives every request built in onPacket, so onPacket requires it to be non-null;
     * getRequestActorClass and getRequest_actor_class_name handle null.
     */
    protected final IActor<Request<T>> request_actor;

    /**
     * 消息响应Actor类
     */
    private class ResponseActor implements IActor<Response<T>> {
        /**
         * Connection the request arrived on; the response is written back on it.
         */
        private NioConnection conn;

        public ResponseActor(NioConnection conn) {
            this.conn = conn;
        }

        /**
         * Builds the reply bytes, queues them on the connection and, without keep-alive, shuts
         * down the output so the peer sees end of stream. With a protocol, packResponse gets the
         * request buffer saved in onPacket plus both messages; without one the response message
         * serializes itself. The cast requires the request to be a ServerRequestImpl, which holds
         * for requests made by onPacket. request_count drops right after write is called, not when
         * the write completes.
         */
        public void send(Response<T> resp) {
            ChannelBuffer buffer;
            if (protocol != null) {
                ChannelBuffer request_buffer = ((ServerRequestImpl<T>) resp.getRequest()).getRequestBuffer();
                buffer = protocol.packResponse(request_buffer, resp.getRequestMsg(), resp.getResponseMsg());
            } else {
                buffer = resp.getResponseMsg().toChannelBuffer();
            }
            conn.write(buffer, new ResponseWriteCallback(resp));
            if (!isKeepAlive()) {
                conn.shutdownOutput();
            }
            request_count.decrementAndGet();
        }
    }

    /**
     * Requests tracked for timeout checking, each stored as both key and value. ServerCheckTask
     * and recordServerResponseCount remove entries from different threads, which the concurrent
     * map allows even during iteration.
     */
    protected final ConcurrentHashMap<ServerRequestImpl<T>, ServerRequestImpl<T>> server_requests = new ConcurrentHashMap<>();
    protected final ServerPortInfo[] server_port_infos;

    /********************* 监控记录属性 ********************/
    protected final AtomicInteger request_count = new AtomicInteger();
    /**
     * request_total_count counts every packet ever received and is never reset;
     * request_queue_counts keeps the recent samples of request_count taken by MonitorTask, sized
     * by RECORD_COUNT.
     */
    protected final AtomicInteger request_total_count = new AtomicInteger();
    protected final FixedLenContainer<Integer> request_queue_counts = new FixedLenContainer<Integer>(ManagerControl.RECORD_COUNT);

    /**
     * read_exp_count is the per-interval read error count zeroed by MonitorTask, while
     * total_read_exp_count keeps the running total.
     */
    protected final AtomicInteger read_exp_count = new AtomicInteger();
    protected final AtomicInteger total_read_exp_count = new AtomicInteger();
    protected final FixedLenContainer<Integer> read_exp_counts = new FixedLenContainer<Integer>(ManagerControl.RECORD_COUNT);

    /**
     * Time of the last MonitorTask run, reported as the last record time by all three
     * PeriodCountInfo builders.
     */
    protected final AtomicLong last_server_request_record_time = new AtomicLong();
    protected final FixedLenContainer<Integer> untrust_msg_counts = new FixedLenContainer<Integer>(ManagerControl.RECORD_COUNT);

    /**
     * 监控系统请求统计字段
     */
    private final AtomicInteger server_total_succeed_count = new AtomicInteger();
    /**
     * These totals are changed only by recordServerResponseCount and never reset; a finished
     * request whose port is found raises exactly one of succeed, failed, timeout with exception or
     * timeout without exception.
     */
    private final AtomicInteger server_total_failed_count = new AtomicInteger();
    private final AtomicInteger server_total_timeout_exp_count = new AtomicInteger();
    private final AtomicInteger server_total_timeout_no_exp_count = new AtomicInteger();
    private final AtomicLong server_last_request_queue_record_time = new AtomicLong();

    /**
     * Order matters here: PACKET_HANDLER is already set because field initializers run before this
     * body, and server_port_infos is filled before MonitorTask is scheduled because that task
     * walks the array. ServerCheckTask can be scheduled earlier since it only touches
     * server_requests. Each task gets its interval constant as both timing arguments.
     */
    public ServerCommManagerImpl(String name, Class<T> msg_clazz, Class<IActor<Request<T>>> request_actor_clazz, GBKProperties out_prop) {
        super(name, msg_clazz, out_prop, CommType.SERVER);
        request_actor = getRequestActor(request_actor_clazz);
        bind_addrs = getBindAddrs();
        int size = bind_addrs.length;
        server = createNioServer(bind_addrs, new AbstractCommManager.AcceptHandler(PACKET_HANDLER));

        thread_pool.executeAfter(new ServerCheckTask(), timeout_check_interval, timeout_check_interval);
        server_port_infos = new ServerPortInfo[size];
        for (int i = 0; i < size; i++)
            server_port_infos[i] = new ServerPortInfo(bind_addrs[i]);
        thread_pool.executeAfter(new MonitorTask(), ManagerControl.RECORD_TIME_INTERVAL, ManagerControl.RECORD_TIME_INTERVAL);
    }

    /**
     * When DelegateProxy.isProxy reports request_actor as a proxy, the proxy class's superclass is
     * returned; otherwise the actor's runtime class, or null when there is no actor.
     */
    public Class<? extends IActor> getRequestActorClass() {
        if (request_actor != null) {
            return (Class<? extends IActor>) (DelegateProxy.isProxy(request_actor) ? request_actor.getClass()
                    .getSuperclass() : request_actor.getClass());
        }
        return null;
    }

    public Class<? extends IActor> getResponseActorClass() {
        return null;
    }

    public void startupServerBindAddress(int index) {
        server.startup(index);
    }

    public void shutdownServerBindAddress(int index) {
        server.shutdown(index);
    }

    public void shutdown() {
        server.shutdown();
    }

    public void stopServer() {
        server.stop();
    }

    public void startServer() {
        server.start();
    }

    public boolean isServerStarted() {
        return server.isServerStarted();
    }

    /**
     * Compares every tracked request with one shared current time, removing each timed-out one
     * through the iterator before calling setTimeout on it. The concurrent map's iterator is
     * weakly consistent, so entries added or removed during the walk do not make it throw.
     */
    private class ServerCheckTask extends Task {

        @Override
        protected void execute() throws InterruptedException {
            long now = System.currentTimeMillis();
            Iterator<Map.Entry<ServerRequestImpl<T>, ServerRequestImpl<T>>> it = server_requests.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<ServerRequestImpl<T>, ServerRequestImpl<T>> entry = it.next();
                ServerRequestImpl<T> request = entry.getKey();
                if (request.isTimeout(now)) {
                    it.remove();
                    request.setTimeout();
                }
            }
        }
    }

    /**
     * Set during field initialization, before the constructor body passes it to AcceptHandler.
     */
    private final PacketHandler PACKET_HANDLER = new PacketHandler();

    /**
     * 报文处理
     */
    private class PacketHandler extends PacketListenerBase {

        @Override
        public void onEOF(NioConnection nio_conn) {
            // Without keep-alive, a connection with an attached request stays open after the
            // peer's EOF so the response can still be written, and ResponseActor shuts its output
            // down afterwards. Keep-alive connections, and connections that never delivered a
            // packet, are closed at once.
            if (!isKeepAlive() && nio_conn.attachment() != null) return;
            nio_conn.close();
        }

        public void onPacket(NioConnection nio_conn, ChannelBuffer buffer) {
            // Duplicate taken before unpack or create reads the buffer, so ResponseActor can hand
            // the request bytes as received to packResponse.
            ChannelBuffer request_buff = buffer.duplicate();
            T request_msg;
            if (protocol != null) {
                request_msg = protocol.unpack(buffer);
            } else {
                request_msg = msg_creator.create(buffer);
            }
            ServerRequestImpl<T> request = new ServerRequestImpl<>(ServerCommManagerImpl.this, request_msg,
                    new ResponseActor(nio_conn));
            request.setRequestBuffer(request_buff);
            request.setNioConnection(nio_conn);
            // The attachment marks the connection as having a pending request, which onEOF checks.
            if (!isKeepAlive()) {
                nio_conn.attach(request);
            }
            // Counters go up before send, so a response produced during send, which decrements
            // request_count, cannot run ahead of the increment.
            request_count.incrementAndGet();
            request_total_count.incrementAndGet();
            request_actor.send(request);
        }

        @Override
        public void onException(NioConnection conn, NetworkException ne) {
            super.onException(conn, ne);
            read_exp_count.incrementAndGet();
            total_read_exp_count.incrementAndGet();
        }

    }

    /**
     * Takes one sample per run: request_count is recorded as a current level and left alone, while
     * read_exp_count and untrust_count are read and zeroed, so their samples are per-interval
     * counts. Example: 3 read errors since the last run are stored as 3, and the next interval
     * starts from 0. Each port then drains its own counters.
     */
    private class MonitorTask extends Task {

        protected void execute() throws InterruptedException {
            request_queue_counts.add(request_count.get());
            read_exp_counts.add(read_exp_count.getAndSet(0));
            untrust_msg_counts.add(untrust_count.getAndSet(0));
            last_server_request_record_time.set(System.currentTimeMillis());
            for (int i = 0; i < server_port_infos.length; i++) {
                server_port_infos[i].recordServerRequestInfo();
            }
        }
    }

    /************ 监控 begin ********************/
    protected NioServerInfo getNioServerInfo() {
        return server.getNioServerInfo();
    }

    /**
     * Returns the runtime class name as it is, without the proxy unwrapping done in
     * getRequestActorClass, and an empty string when there is no actor.
     */
    protected String getRequest_actor_class_name() {
        if (request_actor != null)
            return request_actor.getClass().getName();
        return "";
    }

    protected int getServerRequestQueueCount() {
        return request_count.get();
    }

    protected int getServerRequestTotalCount() {
        return request_total_count.get();
    }

    /**
     * Takes a finished request: drops it from server_requests, finds its port by the connection's
     * local port, and returns without counting if no bind address matches. A write success adds
     * total, send and process times to that port; otherwise a timeout is split by whether an
     * exception was recorded, and anything else counts as failed. successResponseCount is decided
     * on its own, independent of that three-way choice.
     */
    protected void recordServerResponseCount(ServerRequestImpl<T> request) {
        server_requests.remove(request);
        NioConnection conn = request.getNioConnection();
        int index = findBindAddrIndex(conn.getLocalAddress());
        if (index < 0 ) return;
        if (index >= bind_addrs.length) return;
        ServerPortInfo info = server_port_infos[index];

        ServerRequestTimeInfo time_info = request.getRequestTimeInfo();
        if (request.isWriteSuccess()) {
            server_total_succeed_count.incrementAndGet();
            info.totalTime.addAndGet(time_info.getRequestTotalTime());
            info.succeedCount.incrementAndGet();
            info.writeTime.addAndGet(time_info.getResponseSendTime());
            info.processTime.addAndGet(time_info.getProcessTime());
        } else if (request.isTimeout()) {
            if (request.getLastException() != null) {
                server_total_timeout_exp_count.incrementAndGet();
                info.timeoutExpCount.incrementAndGet();
            } else {
                server_total_timeout_no_exp_count.incrementAndGet();
                info.timeoutNoExpCount.incrementAndGet();
            }
        } else {
            server_total_failed_count.incrementAndGet();
            info.failedCount.incrementAndGet();
        }
        if (request.isResponseSuccess()) info.successResponseCount.incrementAndGet();
    }

    /**
     * Matches on port alone, ignoring the host: with bind addresses on ports 9000 and 8080, a
     * local port of 8080 gives 1 and an unmatched port gives -1. Two bind addresses sharing a port
     * both map to the first.
     */
    private int findBindAddrIndex(InetSocketAddress addr) {
        int size = bind_addrs.length;
        for (int i = 0; i < size; i++) {
            if (addr.getPort() == bind_addrs[i].getPort()) return i;
        }
        return -1;
    }

    protected int getActiveInboundConnectionTotalCount() {
        return server.getNioServerInfo().getActiveConnectionTotalCount();
    }

    protected int getServerTotalRequestSucceedCount() {
        return server_total_succeed_count.get();
    }

    protected int getServerTotalRequestFailedCount() {
        return server_total_failed_count.get();
    }

    protected int getServerTotalRequestOverTimeHasExpCount() {
        return server_total_timeout_exp_count.get();
    }

    protected int getServerTotalRequestOverTimeNoExpCount() {
        return server_total_timeout_no_exp_count.get();
    }

    /**
     * An out-of-range index returns null rather than throwing.
     */
    protected List<ServerRequestInfo> getServerRequestInfos(int index) {
        if (index < 0 || index >= server_port_infos.length) return null;
        return  server_port_infos[index].getServerRequestInfos();
    }
    
    /**
     * The three PeriodCountInfo builders share the interval constant and MonitorTask's timestamp,
     * because all their samples are taken in the same run.
     */
    protected PeriodCountInfo getServerRequestQueueCountInfo() {
    	PeriodCountInfo info = new PeriodCountInfo();
    	info.setCounts(request_queue_counts.getList());
    	info.setIntervalTime(ManagerControl.RECORD_TIME_INTERVAL);
    	info.setLast_record_time(JaDateTime.valueOf(last_server_request_record_time.get()));
    	return info;
    }
    
    protected int getTotalReadRxpCount() {
    	return total_read_exp_count.get();
    }
    
    protected int getTotalUntrustCount() {
    	return total_untrust_count.get();
    }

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

    protected BindAddressInfo[] getBindAddressInfos() {
    	return server.getBindAddressInfos();
    }
    
    /************ 监控 end ********************/

}
