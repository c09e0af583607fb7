/*
 * Handles the client side of message exchange. Each outgoing message becomes a RequestImpl, which
 * is registered for timeout and reply matching, given a connection to one of the configured remote
 * partners, written, and then paired with its reply or handed to a response actor. A
 * PartnerSelector picks which Partner to ask. Each Partner either lends pooled keep-alive
 * connections or opens fresh ones up to max_active, and it tracks failures with a growing retry
 * wait. Callbacks that get no connection wait in a queue, which is retried when a connection is
 * returned and on each timeout check. Background tasks started by the constructor check timeouts,
 * resend failed writes each second, sample the pending count and record hourly per-partner
 * statistics.
 */
package com.wk.net.impl;

import com.wk.actor.Actors;
import com.wk.actor.IActor;
import com.wk.lang.BaseException;
import com.wk.lang.Future;
import com.wk.lang.FutureCallback;
import com.wk.lang.FutureImpl;
import com.wk.lang.NetworkException;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.net.ClientCommManager;
import com.wk.net.Msg;
import com.wk.net.MsgKeyExtractor;
import com.wk.net.NullResponseActor;
import com.wk.net.RequestTimeInfo;
import com.wk.net.Response;
import com.wk.net.WithKey;
import com.wk.nio.ChannelBuffer;
import com.wk.nio.CloseListener;
import com.wk.nio.NioClient;
import com.wk.nio.NioClientInfo;
import com.wk.nio.NioConnection;
import com.wk.nio.NioTestSwitches;
import com.wk.nio.PacketListenerBase;
import com.wk.pool.FixedObjectPool;
import com.wk.pool.ObjectPool;
import com.wk.pool.PoolObjectCreator;
import com.wk.pool.PoolObjectListener;
import com.wk.pool.PoolTimeoutException;
import com.wk.pool.PooledObject;
import com.wk.threadpool.Task;
import com.wk.util.ClassUtil;
import com.wk.util.DelegateProxy;
import com.wk.util.FixedLenContainer;
import com.wk.util.GBKProperties;
import com.wk.util.JaDateTime;
import com.wk.util.StringUtil;

import java.io.IOException;
import java.lang.reflect.Array;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 客户端通信管理类
 */
public class ClientCommManagerImpl<T extends Msg, R extends IActor<Response<T>>> extends
		AbstractCommManager<T> implements ClientCommManager<T, R>, CloseListener {

	private static final int DEFAULT_MAX_PARTNER_RETRY_WAIT_TIME = 30 * 60 * 1000; // 30分钟
	private static final int DEFAULT_SYNC_CONN_MAX_ACTIVE = 100;// 同步最大连接数
	private static final int DEFAULT_ASYNC_CONN_MAX_ACTIVE = 20;// 异步最大连接数
	private static final NullResponseActor NULL_RESPONSE_ACTOR = new NullResponseActor();
	/**
	 * Remote partners in the order listed in remote_address, primaries first; each partner's index
	 * equals its position here, which the selectors and last_index rely on.
	 */
	protected final Partner[] partners;
	/**
	 * When true, selectors start after the partner that last got a new connection (last_index)
	 * instead of at the first one; defaults to true.
	 */
	protected final boolean round_robin;
	/**
	 * Cap in milliseconds that a failed partner's retry wait keeps doubling toward; see
	 * Partner.failAt.
	 */
	protected final int max_partner_retry_wait_time;
	/**
	 * Passed to each pool; derived as !mode.isSync(), so it is set only outside sync mode.
	 */
	protected final boolean round_fetch;
	protected final int max_active;
	protected final int min_active;
	/**
	 * These four times are -1 when not configured and are passed as they are to each
	 * FixedObjectPool.
	 */
	protected final long conn_live_time;
	protected final long conn_idle_time;
	protected final long conn_inactive_time;
	protected final long conn_check_interval;
	protected final IActor<Response<T>> resp_actor;
	private final PartnerSelectMode partner_select_mode;
	/**
	 * Primaries are partners[0..last_primary-1]; a value of zero or below means all partners are
	 * treated alike.
	 */
	private final int last_primary;// primary服务器的数量
	/**
	 * requests holds sync requests awaiting a reply and exists only for sync mode with timeout >
	 * 0; no_response_requests holds requests that expect no reply until their write completes, so
	 * they can still time out. Both maps use the request as its own key.
	 */
	private final ConcurrentHashMap<RequestImpl<T>, RequestImpl<T>> requests, no_response_requests;
	/**
	 * Async requests awaiting a reply, keyed by message key; present only with matching on in
	 * async mode. A reply, a timeout or a failure removes the entry, whichever comes first.
	 */
	private final Map<Object, RequestImpl<T>> match_requests;
	/**
	 * Opens every connection of this manager, with the worker count taken from the worker property
	 * (default 1).
	 */
	private final NioClient client;
	private final AtomicInteger total_succeed_count = new AtomicInteger();// 总共成功多少个请求
	private final AtomicInteger total_failed_count = new AtomicInteger();// 总共失败多少个请求
	private final AtomicInteger total_timeout_exp_count = new AtomicInteger();// 总共因处理异常超时多少个请求
	private final AtomicInteger total_timeout_no_exp_count = new AtomicInteger();// 总共超时多少个请求
	private final AtomicLong last_request_queue_record_time = new AtomicLong();// 记录请求队列最后记录时间
	protected final AtomicInteger total_unmatched_count = new AtomicInteger();// 未匹配响应个数总数
	protected final FixedLenContainer<Integer> request_queue_counts = new FixedLenContainer<Integer>(ManagerControl.RECORD_COUNT);// 请求队列记录(每5分钟1次，每天288次)
	/**
	 * Connections opened without a pool, kept for monitoring; its capacity is max_active.
	 */
	protected final FixedLenContainer<Connection<T>> none_pool_connections;
	private static final int DELAY_TASK_INTERVAL = 500;
	/**
	 * Test-only task that holds back completed connection futures; null unless a connect delay is
	 * switched on when the manager is built.
	 */
	private final ConnectDelayTask conn_delay_task;
	/**
	 * Pairs a connection future with the connection that will later complete it.
	 */
	static class DelayFuture {
		final FutureImpl future;
		final Object conn;

		public DelayFuture(FutureImpl future, Object conn) {
			this.future = future;
			this.conn = conn;
		}
	}

	/**
	 * Completes each held future with its connection after the configured delay, so callers see
	 * connection creation as slow.
	 */
	class ConnectDelayTask extends NioTestSwitches.DelayTask<DelayFuture> {
		ConnectDelayTask(int delay) {
			super(delay);
		}

		@Override
		protected void afterDelay(DelayFuture obj) {
			obj.future.set(obj.conn);
		}
	}

	/**
	 * Index of the partner that most recently got a new connection; read by every selector when
	 * round_robin is on.
	 */
	private final AtomicInteger last_index = new AtomicInteger();
	/**
	 * Requests whose write failed before their retry time had come; drained each second by
	 * RequestRetryTask.
	 */
	private final ConcurrentLinkedQueue<RequestImpl<T>> request_retry_queue = new ConcurrentLinkedQueue<RequestImpl<T>>();
	/**
	 * Callbacks that found no usable partner or free connection; one is retried each time a
	 * connection is returned, and all are retried by CheckTask.
	 */
	private final Queue<ConnectionCallback> conn_wait_callback_queue = new ConcurrentLinkedQueue<ConnectionCallback>();
	/**
	 * Holds callbacks that fail again while retryAllConnCallbacks drains the wait queue, so that
	 * drain does not keep polling the callbacks it just put back.
	 */
	private final Queue<ConnectionCallback> tmp_callback_queue = new ConcurrentLinkedQueue<ConnectionCallback>();
	/**
	 * True only while retryAllConnCallbacks drains; ConnectionCallback.tryConnect reads it to
	 * choose which queue to use.
	 */
	private volatile boolean in_retry_conns = false;
	/**
	 * One packet listener shared by all connections; it finds per-connection state through the
	 * NioConnection attachment.
	 */
	private final PacketHandler PACKET_HANDLER = new PacketHandler();
	// Keep-alive sends to an explicit address share one partner, and so one connection pool, per address.
	private final Map<InetSocketAddress, Partner> address_partners = new ConcurrentHashMap<InetSocketAddress, Partner>();

	public ClientCommManagerImpl(String name, Class<T> msg_clazz,
			Class<? extends IActor<Response<T>>> resp_actor_clazz,
			GBKProperties props) {
		this(name, msg_clazz, resp_actor_clazz, props, CommType.CLIENT);
	}

	/**
	 * Reads configuration and starts the background tasks. The order of steps matters: max_active,
	 * min_active, the conn_* times, round_fetch and client are set before getPartners, because
	 * each Partner builds its pool from them in its constructor. Any SystemException is rethrown
	 * with the manager name added as a scene.
	 */
	protected ClientCommManagerImpl(String name, Class<T> msg_clazz,
			Class<? extends IActor<Response<T>>> resp_actor_clazz,
			GBKProperties props, CommType type) {
		super(name, msg_clazz, props, type);
		try {
			this.round_fetch = !mode.isSync();
			this.round_robin = props.getBoolean("round_robin", true);
			// With remote_address "a:1,b:2;c:3" this is 2, which gives PRIMARY_BACKUP; without a
			// ';' it is -1 and every partner is tried in turn.
			this.last_primary = getLastPrimaryIndex();
			this.partner_select_mode = (this.last_primary > 0) ? PartnerSelectMode.PRIMARY_BACKUP : PartnerSelectMode.ALL;
			this.max_partner_retry_wait_time = props.getInt("max_partner_retry_wait_time", DEFAULT_MAX_PARTNER_RETRY_WAIT_TIME);
			// Accepts either max_conn_cache_size or max_active as the key; the default per partner
			// is 100 connections in sync mode and 20 in async mode.
			this.max_active = props.getInt("max_conn_cache_size", "max_active",
							mode.isSync() ? DEFAULT_SYNC_CONN_MAX_ACTIVE : DEFAULT_ASYNC_CONN_MAX_ACTIVE);
			this.min_active = props.getInt("min_conn_cache_size", "min_active", 0);
			this.conn_live_time = props.getTimeInterval("conn_live_time", -1L);
			this.conn_idle_time = props.getTimeInterval("conn_idle_time", -1L);
			this.conn_inactive_time = props.getTimeInterval("conn_inactive_time", -1L);
			this.conn_check_interval = props.getTimeInterval("conn_check_interval", -1L);
			this.resp_actor = createResponseActor(resp_actor_clazz);
			this.client = new NioClient(props.getInt("worker", 1));
			this.partners = getPartners();
			no_response_requests = new ConcurrentHashMap<RequestImpl<T>, RequestImpl<T>>();
			// Sync requests are indexed only when they can time out; with timeout <= 0 a sync
			// reply is still found through the connection's last request.
			this.requests = (this.timeout > 0 && mode.isSync()) ? new ConcurrentHashMap<RequestImpl<T>, RequestImpl<T>>() : null;
			// Without matching, async replies are not tied to requests and go to resp_actor.
			this.match_requests = (need_match_request && !mode.isSync()) ? new ConcurrentHashMap<Object, RequestImpl<T>>() : null;
			// Checks timeouts and retries waiting connection callbacks every
			// timeout_check_interval, starting after one interval.
			thread_pool.executeAfter(new CheckTask(), timeout_check_interval, timeout_check_interval);
			// Samples the pending request count every RECORD_TIME_INTERVAL.
			thread_pool.executeAfter(new RequestQueueCountTask(), ManagerControl.RECORD_TIME_INTERVAL, ManagerControl.RECORD_TIME_INTERVAL);
			none_pool_connections = new FixedLenContainer<Connection<T>>(this.max_active);
			
			// 1秒后开始，每秒重试一次请求
			thread_pool.executeAfter(new RequestRetryTask(), 1000L, 1000L);
			
			// 仪表盘任务，每小时记录每个服务器的情况，从下个小时整点开始，每隔1小时记录1次
			JaDateTime jdt = JaDateTime.now().addHour(1);
			// Truncates to the start of the hour: at 10:17:30 the next-hour time 11:17:30 becomes
			// 11:00:00.000, so the first run comes about 42.5 minutes later and the rest follow
			// hourly.
			jdt = JaDateTime.valueOf(jdt.toDateString() + " " + jdt.getHourString() + ":00:00.000");
			thread_pool.executeAfter(new MonitorTask(), jdt.longValue()-System.currentTimeMillis(), 60*60*1000L);
			
			// Test switch: a positive delay makes new connections wait before they are handed out,
			// and the task holding them then runs every 500 ms.
			int delay = test_switches.getDelayValue(NioTestSwitches.DELAY_AFTER_CONNECTION_CREATE);
			conn_delay_task = (delay > 0) ? new ConnectDelayTask(delay) : null;
			if (conn_delay_task != null) {
				thread_pool.executeAfter(conn_delay_task, DELAY_TASK_INTERVAL, DELAY_TASK_INTERVAL);
			}
		} catch (SystemException e) {
			throw e.addScene("CommName", name);
		}
	}

	@Override
	public Class<? extends IActor> getRequestActorClass() {
		return null;
	}

	@Override
	public Class<? extends IActor> getResponseActorClass() {
		// For a DelegateProxy the superclass is reported, so callers see the actor's own class
		// instead of the proxy class.
		if (resp_actor != null) {
			return (Class<? extends IActor>) (DelegateProxy.isProxy(resp_actor) ?
						resp_actor.getClass().getSuperclass() :
						resp_actor.getClass());
		}
		return null;
	}

	/**
	 * Only the NIO client is shut down; partner status and the scheduled tasks are not touched
	 * here.
	 */
	public void shutdown() {
		client.shutdown();
	}

	public Future<Boolean> send(T msg) {
		return send(msg, null, timeout);
	}

	public Future<Boolean> send(T msg, int timeout) {
		return send(msg, null, timeout);
	}

	public Future<Boolean> send(T msg, IActor<Response<T>> actor) {
		return send(msg, actor, timeout);
	}

	public Future<Boolean> send(T msg, IActor<Response<T>> actor, int timeout) {
		return send(msg, actor, timeout, getPartnerSelector());
	}

	/**
	 * Sends to one explicit address instead of the configured partners; see OneAddressSelector for
	 * how that partner is shared.
	 */
	public Future<Boolean> send(T msg, InetSocketAddress address, IActor<Response<T>> actor) {
		return send(msg, actor, timeout, new OneAddressSelector(address));
	}

	public Future<Boolean> send(T msg, InetSocketAddress address, IActor<Response<T>> actor, int timeout) {
		return send(msg, actor, timeout, new OneAddressSelector(address));
	}

	/**
	 * Core send path. It rejects a null message. In async mode without matching it also rejects a
	 * per-call actor, because there PacketHandler sends every reply to resp_actor and the actor
	 * would never be used. The timeout clock starts only when timeout > 0; otherwise start stays
	 * 0.
	 */
	protected Future<Boolean> send(T msg, IActor<Response<T>> actor, int timeout, PartnerSelector partner_selector) {
		if (msg == null) {
			throw new SystemException("SYS_NET_NULL_MSG").addScene("comm_name", name);
		}

		// 检查是否往异步使用中，发送一个需要处理响应的消息且用回调接收
		if (actor != null && isAsync() && !need_match_request) {
			throw new SystemException("SYS_NET_CANNOT_SEND_MSG_WITH_RESPONSE_ACTOR_FOR_ASYNC_AND_NON_MATCH_COMM")
					.addScene("comm_name", name);
		}

		FutureImpl<Boolean> write_future = new FutureImpl<Boolean>();
		// A null actor falls back to the manager's response actor, which is NULL_RESPONSE_ACTOR
		// when none is configured.
		actor = actor == null ? resp_actor : actor;
		long start = (timeout > 0) ? System.currentTimeMillis() : 0;
		// Passes true here, whereas sendAll and sendNoResponse pass false.
		RequestImpl<T> request = new RequestImpl(this, msg, actor, start, write_future, true, timeout);
		sendRequest(request, partner_selector);
		return write_future;
	}

	/**
	 * Broadcasts one separate request to each configured partner, each bound to that partner
	 * alone, with no actor and no callback. Partners created for explicit addresses are not
	 * included.
	 */
	public void sendAll(T msg) {
		if (msg == null) {
			throw new SystemException("SYS_NET_NULL_MSG").addScene("comm_name", name);
		}
		
		long start = (timeout > 0) ? System.currentTimeMillis() : 0;
		for (Partner partner : partners) {
			RequestImpl<T> request = new RequestImpl<T>(this, msg, (IActor<Response<T>>) null, start, (FutureCallback<Boolean>) null, false, timeout);
			sendRequest(request, new OnePartnerSelector(partner));
		}
	}

	/**
	 * Sends without waiting for a reply; the callback goes to the request, and the partner is
	 * chosen by the default selector.
	 */
	public void sendNoResponse(T msg, FutureCallback<Boolean> callback) {
		if (msg == null) {
			throw new SystemException("SYS_NET_NULL_MSG").addScene("comm_name", name);
		}
		long start = (timeout > 0) ? System.currentTimeMillis() : 0;
		RequestImpl<T> request = new RequestImpl<T>(this, msg, (IActor<Response<T>>) null, start, callback, false, timeout);
		sendRequest(request);
	}

	/**
	 * Lends a connection to the caller. The future completes once a partner yields one; until then
	 * the callback may sit in the wait queue. The caller then holds the connection, and nothing
	 * here returns it.
	 */
	public Future<Connection<T>> getFutureConnection() {
		final FutureImpl<Connection<T>> connFuture = new FutureImpl<Connection<T>>();
		ConnectionCallback callback = new ConnectionCallback(getPartnerSelector()) {
			public void done(Connection<T> connection) {
				connFuture.set(connection);
			}
		};
		callback.tryConnect();
		return connFuture;
	}

	/**
	 * Builds a new selector on each call, because AllPartnerSelector keeps its own position across
	 * the retries of one request.
	 */
	protected PartnerSelector getPartnerSelector() {
		switch (partner_select_mode) {
		case PRIMARY_BACKUP:
			return new PrimaryBackupPartnerSelector();
		case ALL:
			return new AllPartnerSelector();
		default:
			return new AllPartnerSelector();
		}
	}

	private void sendRequest(RequestImpl<T> request) {
		sendRequest(request, getPartnerSelector());
	}

	/**
	 * Registers the request before any connection is sought, so CheckTask can time it out even
	 * while it waits for one. No-reply requests go into no_response_requests, sync ones into
	 * requests when that map exists, and async ones under their WithKey key when matching is on. A
	 * null or duplicate key throws here, before any connection is taken.
	 */
	private void sendRequest(final RequestImpl<T> request, PartnerSelector partner_selector) {
		if (!request.needResponse()) {
			no_response_requests.put(request, request);
		} else {
			// 放入索引
			if (requests != null) {
				requests.put(request, request);
			} else if (match_requests != null) {
				T msg = request.getRequestMsg();
				// A message that does not implement WithKey is not indexed, so
				// removeMatchedRequest cannot find its request by key.
				if (msg instanceof WithKey) {
					Object key = ((WithKey)msg).getKey();
					if (key == null) {
						throw new SystemException("SYS_NET_ASYNC_REQUEST_NULL_MSG_KEY").addScene("comm_name", name);
					}
					addMatchRequest(key, request);
					// The key is kept on the request, so a write failure or a connection close can
					// remove this entry later.
					request.setKey(key);
				}
			}
		}
		
		logger.debug("send request[{}]", request);
		RequestWriteConnCallback callback = new RequestWriteConnCallback(request, partner_selector);
		callback.tryConnect();
	}

	/**
	 * Runs once a connection is held. A request that timed out while waiting is answered with a
	 * timeout, and its connection is given back without being used.
	 */
	private void send(Connection<T> conn, RequestImpl<T> request) {
		if (request.needResponse() && request.isTimeout()) {
			conn.returnConnection();
			request.doTimeoutResponse();
		} else {
			RequestWriteCallback callback = new RequestWriteCallback(request);
			try {
				// If the write throws, the async match entry is removed so that no later reply can
				// be paired with a request that already got its error.
				conn.write(request, callback);
			} catch (Throwable t) {
				if (match_requests != null && request.getKey() != null) {
					match_requests.remove(request.getKey());
				}
				request.doExceptionResponse(t);
			} finally {
				
				// 同步长连接还需要接收响应
				if (!isKeepAlive()) {
					conn.shutdownOutput();
				} else if (!request.needResponse() || isAsync()) {
					conn.returnConnection();
				}
			}
		}
	}

	/**
	 * Indexes outside the array are ignored. A partner that is shut down fails canRetry until
	 * start() sets it OK again.
	 */
	protected void shutdownPartner(int index) {
		if (index >= 0 && index < partners.length) {
			partners[index].shutdown();
		}
	}

	/**
	 * Setting OK also resets the partner's fail time and sets its retry wait back to the start
	 * value.
	 */
	protected void startPartner(int index) {
		if (index >= 0 && index < partners.length) {
			partners[index].start();
		}
	}

	boolean needMatchRequest() {
		return need_match_request;
	}

	/**
	 * A null key returns null without touching the map, so a request that never got a key is
	 * treated as already gone.
	 */
	RequestImpl<T> removeMatchedRequest(Object key) {
		if (key == null) {
			return null;
		}
		RequestImpl<T> request = match_requests.remove(key);
		logger.debug("remove and get match request, [{}] = {}", key, request);
		return request;
	}

	void addMatchRequest(Object key, RequestImpl<T> request) {
		T msg = request.getRequestMsg();
		logger.debug("put match request, [{}] = {}", key, request);
		// Duplicate keys are rejected. When this throws, the earlier request under this key is
		// kept.
		if (match_requests.putIfAbsent(key, request) != null) {
			throw new SystemException("SYS_NET_ASYNC_REQUEST_DUPLICATE_KEY").addScene("CommName", name).addScene("RequestMsg", msg)
					.addScene("MsgKey", key);
		}
	}

	/**
	 * Returns true when the test delay is on; conn_delay_task then completes the future later, so
	 * the caller must not complete it.
	 */
	private boolean testDelay(FutureImpl future, Connection conn) {
		int delay = test_switches.getDelay(NioTestSwitches.DELAY_AFTER_CONNECTION_CREATE);
		if (delay > 0) {
			conn_delay_task.addDelayedObject(new DelayFuture(future, conn));
			return true;
		}
		return false;
	}

	/**
	 * Resolution order: with neither a class nor a response_actor name, NULL_RESPONSE_ACTOR is
	 * used. Otherwise Actors.getActor is asked by name and class. If that yields nothing, the
	 * class named by response_actor is loaded when no class was passed, and the injector supplies
	 * the bean.
	 */
	private IActor<Response<T>> createResponseActor(Class<? extends IActor<Response<T>>> resp_actor_clazz) {
		String actor_name = props.getString("response_actor");
		if (resp_actor_clazz == null && StringUtil.isEmpty(actor_name)) {
			return NULL_RESPONSE_ACTOR;
		}

		IActor<Response<T>> actor = Actors.getActor(actor_name, resp_actor_clazz);
		if (actor == null) {
			if (resp_actor_clazz == null) {
				try {
					resp_actor_clazz = (Class<? extends IActor<Response<T>>>) ClassUtil.forName(actor_name);
				} catch (ClassNotFoundException cnfe) {
					throw new SystemException("SYS_NET_RESPONSE_ACTOR_CLASS_NOT_FOUND").addScene("ResponseActor", actor_name);
				}
			}
			actor = (IActor<Response<T>>) injector.getBean(resp_actor_clazz);
		}
		return actor;
	}

	// 取primary服务器的数量，未用';'分隔主备服务器时不大于0
	private int getLastPrimaryIndex() {
		String addr_string = props.getString("remote_address");
		if (StringUtil.isEmpty(addr_string)) {
			throw new SystemException("SYS_NET_REMOTE_ADDRESS_MUST_NOT_NULL_UNDER_CLIENT_OR_MIX_TYPE");
		}
		int index = addr_string.indexOf(";");
		// A ';' at position 0 gives 0, which also selects ALL mode.
		return (index > 0) ? addr_string.substring(0, index).split(",").length : index;
	}

	/**
	 * Parses remote_address as host:port entries separated by ',' or ';'. Turning ';' into ','
	 * keeps the primaries ahead of the backups, so indexes 0..last_primary-1 are the primaries.
	 * Blank entries are skipped and host names are resolved here. A malformed entry, or a list
	 * with no valid entry, throws.
	 */
	private Partner[] getPartners() {
		String remote_address_all = props.getString("remote_address");
		if (StringUtil.isEmpty(remote_address_all)
				&& comm_type != CommType.SERVER) {
			throw new SystemException("SYS_NET_REMOTE_ADDRESS_MUST_NOT_NULL_UNDER_CLIENT_OR_MIX_TYPE");
		}

		List<Partner> partners = new ArrayList<Partner>();
		remote_address_all = remote_address_all.replace(';', ',');
		String[] remote_addresses = remote_address_all.split(",");
		int index = 0;
		for (String s : remote_addresses) {
			String address = s.trim();
			if (StringUtil.isEmpty(address)) {
				continue;
			}
			String[] host_port = address.split(":");
			// Exactly one ':' is accepted, so each entry must have the form host:port.
			if (host_port.length != 2) {
				throw new SystemException("SYS_NET_INVALID_REMOTE_ADDRESS_FORMAT").addScene("Address", address);
			}
			String host = host_port[0].trim();
			int port = 0;
			try {
				InetAddress inet_addr = InetAddress.getByName(host);
				port = Integer.parseInt(host_port[1]);
				partners.add(new Partner(new InetSocketAddress(inet_addr, port), max_partner_retry_wait_time, index++));
			} catch (UnknownHostException uhe) {
				throw new SystemException("SYS_NET_INVALID_REMOTE_ADDRESS", uhe).addScene("Host", host);
			} catch (NumberFormatException nfe) {
				throw new SystemException("SYS_NET_REMOTE_ADDRESS_PORT_MUST_INTEGER").addScene("Address", address)
						.addScene("Port", host_port[1]);
			}
		}
		logger.debug("has [{}] partners", partners.size());
		if (partners.size() == 0) {
			throw new SystemException("SYS_NET_NO_VALID_REMOTE_ADDRESS").addScene("RemoteAddress", remote_address_all);
		}
		return partners.toArray((Partner[]) Array.newInstance(Partner.class, partners.size()));
	}

	/**
	 * Builds one pool per partner, sized by max_active and min_active and using round_fetch in
	 * async mode. The getPoolObjectList override copies the pool's non-null slots, which
	 * monitoring reads as the partner's live connections.
	 */
	private ObjectPool<PoolableConnection<T>> createPool(Partner partner) {
		PoolableConnectionCreator creator = new PoolableConnectionCreator(partner);
		return new FixedObjectPool<PoolableConnection<T>>("NioConnectionPool"+partner.addr, creator, creator,
				max_active, min_active, false, round_fetch, 0L, conn_check_interval,
				conn_live_time, conn_idle_time, conn_inactive_time) {
			@Override
			@SuppressWarnings("unchecked")
			public PoolableConnection<T>[] getPoolObjectList() {
				PooledObject[] mlist = this.list;
				List<PoolableConnection<T>> plist = new ArrayList<PoolableConnection<T>>();
				for (PooledObject<PoolableConnection<T>> t : mlist) {
					if (t != null) {
						plist.add(t.getObject());
					}
				}
				PoolableConnection<T>[] ts = plist.toArray(new PoolableConnection[plist.size()]);
				return ts;
			}
		};
	}

	/**
	 * Called after a failed write; a false result means the request was already finished elsewhere
	 * and stops any retry. In sync mode it succeeds only if the request was still pending on its
	 * connection; the request then leaves the index and the connection is returned. In async mode
	 * with matching it gives false once the key is gone, for example after a timeout. Other async
	 * requests give true.
	 */
	private boolean clearExceptionRequest(final RequestImpl<T> request) {
		if (isSync()) {
			boolean clear_ok = clearSyncRequest(request);
			if (clear_ok) {
				if (requests != null) {
					requests.remove(request);
				}
				request.getConnection().returnConnection();
			}
			return clear_ok;
		} else if (need_match_request) {
			if (removeMatchedRequest(request.getKey()) == null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True only when this request was still the connection's pending request; false when the
	 * request has no connection.
	 */
	private boolean clearSyncRequest(final RequestImpl<T> request) {
		logger.debug("clear : {}", request);
		Connection<T> conn = request.getConnection();
		if (conn != null) {
			if (conn.clearRequest(request)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Fails the requests that were written on a connection that closed. In sync mode only the
	 * connection's last request is failed, and only if its write had succeeded; the connection is
	 * returned either way. In async mode every matched request bound to this connection with a
	 * successful write is failed. Requests whose write never completed are left to
	 * RequestWriteCallback.
	 */
	private void clearConnectionRequests(Connection<T> conn, NetworkException ne) {
		if (isSync()) {
			RequestImpl<T> request = conn.last_sync_request.get();
			if (request != null && request.isWriteSuccess() && conn.clearRequest(request)) {
				if (requests != null) {
					requests.remove(request);
				}
				request.doExceptionResponse(ne);
			}
			conn.returnConnection();
		} else {
			if (match_requests != null) {
				// A ConcurrentHashMap allows removal while its entry set is being iterated, so
				// removing inside this loop is permitted.
				for (Map.Entry<Object, RequestImpl<T>> entry : match_requests.entrySet()) {
					RequestImpl<T> request = entry.getValue();
					if (request != null && request.getConnection() == conn && request.isWriteSuccess()) {
						match_requests.remove(entry.getKey());
						request.doExceptionResponse(ne);
					}
				}
			}
		}
	}

	/**
	 * CloseListener hook that every connection gets in NioConnCallback.done; the attachment is the
	 * Connection built in onConnection.
	 */
	public void onClose(NioConnection nio_conn, NetworkException ne) {
		clearConnectionRequests((Connection<T>) nio_conn.attachment(), ne);
	}

	/**
	 * Removes each timed-out entry through the iterator before answering it, so a reply that
	 * arrives later finds nothing to match. In sync mode, a request still pending on its
	 * connection causes that connection to be closed instead of returned. There a reply is matched
	 * only as the connection's last request, so a late reply must not reach a later request.
	 */
	private void checkTimeoutRequests(Iterator<Map.Entry<?, RequestImpl<T>>> it, long now) {
		while (it.hasNext()) {
			Map.Entry<?, RequestImpl<T>> entry = it.next();
			RequestImpl<T> request = entry.getValue();
			if (request != null && request.isTimeout(now)) {
				if (logger.isDebugEnabled()) {
					logger.debug("{} checked timeout, key = {}", request, entry.getKey());
				}
				it.remove();

				// 如果是同步，还需删除连接里的
				if (isSync()) {
					if (clearSyncRequest(request)) {
						request.getConnection().closeReally();
					}
				}
				request.doTimeoutResponse();
			}
		}
	}

	/**
	 * Drains the wait queue and retries each callback once. A callback that still gets no
	 * connection goes to tmp_callback_queue while in_retry_conns is set; put back into the queue
	 * being drained, it would keep the loop from ending. Those callbacks are moved back after the
	 * flag is cleared.
	 */
	private void retryAllConnCallbacks() {
		this.in_retry_conns = true;
		System.currentTimeMillis();
		Queue<ConnectionCallback> cwcq = this.conn_wait_callback_queue;
		if (cwcq.size() > 0) {
			logger.debug("wait queue size : {}", cwcq.size());
			while (true) {
				ConnectionCallback callback = cwcq.poll();
				if (callback == null) {
					break;
				}
				logger.debug("retry callback[{}]", callback);
				callback.tryConnect();
			}
		}
		
		// 重试期间未取到连接的callback暂存在tmp_callback_queue里，需放回等待队列
		this.in_retry_conns = false;
		while (true) {
			ConnectionCallback callback = this.tmp_callback_queue.poll();
			if (callback == null) {
				break;
			}
			cwcq.offer(callback);
		}
	}

	/**
	 * Unlike getResponseActorClass, this reports the runtime class, including a proxy class; empty
	 * when there is no actor.
	 */
	protected String getResp_actor_class_name() {
		if (this.resp_actor != null) {
			return this.resp_actor.getClass().getName();
		}
		return "";
	}

	protected String[] getPartnerNames() {
		int count = partners.length;
		String[] ps = new String[count];
		for (int i = 0; i < count; i++) {
			ps[i] = partners[i].toString();
		}
		return ps;
	}

	/**
	 * Matched async requests are read before sync ones; returns null when there is no index and
	 * when the index is empty.
	 */
	public List<RequestInfo> getCurrentRequestInfos() {
		Collection<RequestImpl<T>> values = null;
		if (match_requests != null) {
			values = match_requests.values();
		} else if (requests != null) {
			values = requests.values();
		} else {
			return null;
		}

		if (values.size() > 0) {
			Iterator<RequestImpl<T>> it = values.iterator();
			List<RequestInfo> list = new ArrayList<RequestInfo>();
			while (it.hasNext()) {
				RequestImpl<T> r = it.next();
				list.add(r.getRequestInfo());
			}
			return list;
		} else {
			return null;
		}
	}
	
	protected double getAverageResponseTime(int index) {
		if (index >= 0 && index < partners.length) {
			return partners[index].getCurrentRequestInfo().getAverageResponseTime();
		}
		return 0;
	}

	protected PartnerInfo getPartnerInfo(int index) {
		if (index >= 0 && index < partners.length) {
			return partners[index].getPartnerInfo();
		}
		return null;
	}

	protected ConnectionInfo[] findPartnerConnectionInfo(int index) {
		if (index >= 0 && index < partners.length) {
			return partners[index].getPartnerConnectionInfo();
		}
		return null;
	}

	protected List<PartnerChangeInfo> getPartnerChangerInfo(int index) {
		if (index >= 0 && index < partners.length) {
			return partners[index].partner_change_infos.getList();
		}
		return null;
	}

	protected PeriodCountInfo getRequestQueueCountInfo() {
		PeriodCountInfo info = new PeriodCountInfo();
		info.setCounts(this.request_queue_counts.getList());
		info.setIntervalTime(ManagerControl.RECORD_TIME_INTERVAL);
		info.setLast_record_time(JaDateTime.valueOf(this.last_request_queue_record_time.get()));
		return info;
	}

	/**
	 * At most one of requests and match_requests exists, since one needs sync and the other async,
	 * so the order of these checks does not change the result.
	 */
	protected int getRequestQueueCount() {
		if (requests != null) {
			return requests.size();
		} else if (match_requests != null) {
			return match_requests.size();
		} else {
			return 0;
		}
	}

	protected List<PartnerRequestInfo> getPartnerRequestInfo(int index) {
		if (index >= 0 && index < partners.length) {
			return partners[index].getPartnerRequestInfos();
		}
		return null;
	}

	protected NioClientInfo getNioClientInfo() {
		return client.getNioClientInfo();
	}

	/**
	 * Sums over the configured partners only; partners created for explicit addresses are not
	 * counted.
	 */
	protected int getActiveConnectionTotalCount() {
		int total = 0;
		for (Partner partner : partners) {
			total += partner.getActiveConnectionCount();
		}
		return total;
	}

	protected int getTotalRequestSucceedCount() {
		return total_succeed_count.get();
	}

	protected int getTotalRequestFailedCount() {
		return total_failed_count.get();
	}

	protected int getTotalRequestOverTimeHasExpCount() {
		return total_timeout_exp_count.get();
	}

	protected int getTotalRequestOverTimeNoExpCount() {
		return total_timeout_no_exp_count.get();
	}

	protected int getTotalUnmatchedCount() {
		return total_unmatched_count.get();
	}

	/**
	 * Each finished request falls into exactly one bucket: success first, then timeout, split by
	 * whether an exception came before it, and otherwise failure. Per-partner counters are updated
	 * only when a connection was assigned, and response and total times are added for successes
	 * only.
	 */
	protected void recordResponseCount(RequestImpl<T> request) {
		if (request.isSuccess()) {
			total_succeed_count.incrementAndGet();
		} else if (request.isTimeout()) {
			if (request.getLastException() != null) {
				total_timeout_exp_count.incrementAndGet();
			} else {
				total_timeout_no_exp_count.incrementAndGet();
			}
		} else {
			total_failed_count.incrementAndGet();
		}

		Connection<T> conn = request.getConnection();
		RequestTimeInfo time_info = request.getRequestTimeInfo();
		if (conn != null) {
			if (request.isSuccess()) {
				conn.partner.succeedCount.incrementAndGet();
				conn.partner.responseTime.addAndGet(time_info.getResponseTime());
				conn.partner.totalTime.addAndGet(time_info.getRequestTotalTime());
			} else if (request.isTimeout()) {
				if (request.getLastException() != null) {
					conn.partner.timeoutExpCount.incrementAndGet();
				} else {
					conn.partner.timeoutNoExpCount.incrementAndGet();
				}
			} else {
				conn.partner.failedCount.incrementAndGet();
			}
		}
	}

	private static enum PartnerSelectMode {
		ALL, PRIMARY_BACKUP
    }

	/**
	 * Opens connections to one partner for its pool and checks pooled connections: a closed NIO
	 * connection is refused on borrow and on return, destroy closes one that is still open, and
	 * onCheck never rejects.
	 */
	private class PoolableConnectionCreator implements PoolObjectCreator<PoolableConnection<T>>,
			PoolObjectListener<PoolableConnection<T>> {
		private final Partner partner;

		public PoolableConnectionCreator(Partner partner) {
			this.partner = partner;
		}

		/**
		 * Test switch CONNECT_IO_EXCEPTION fails the future without connecting; otherwise
		 * PoolConnCallback completes it.
		 */
		public Future<PoolableConnection<T>> create() {
			FutureImpl<PoolableConnection<T>> future = new FutureImpl<PoolableConnection<T>>();
			// 模拟连接异常
			if (test_switches != null && test_switches.testOn(NioTestSwitches.CONNECT_IO_EXCEPTION)) {
				future.setException(new IOException("CONNECT_IO_EXCEPTION"));
				return future;
			}
			client.connect(partner.addr, new PoolConnCallback(partner, future));
			return future;
		}

		public void destroy(PoolableConnection<T> obj) {
			NioConnection nio_conn = obj.getNioConnection();
			if (!nio_conn.isClosed()) {
				logger.flog(Log.WARN, "Destroy {}", nio_conn);
				nio_conn.close();
			}
		}

		public boolean onBorrow(PoolableConnection<T> conn, boolean new_obj) {
			return !conn.getNioConnection().isClosed();
		}

		public boolean onReturn(PoolableConnection<T> conn) {
			return !conn.getNioConnection().isClosed();
		}

		public boolean onCheck(PoolableConnection<T> conn) {
			return true;
		}
	}

	/**
	 * partnerConnect returns a future for a connection, or null when no partner can give one now;
	 * null parks the callback in a wait queue.
	 */
	protected abstract class PartnerSelector {
		abstract Future<Connection<T>> partnerConnect();

		/**
		 * Null both when the partner is failed and still waiting or is shut down, and when it has
		 * no connection to give because of a pool timeout or max_active.
		 */
		protected Future<Connection<T>> getPartnerConnection(Partner partner) {
			if (partner.canRetry()) {
				Future<Connection<T>> future = partner.getConnection();
				logger.debug("try partner[{}] " + ((future == null) ? "fail" : "success"), partner);
				return future;
			}
			return null;
		}
	}

	protected class OneAddressSelector extends OnePartnerSelector {
		public OneAddressSelector(InetSocketAddress addr) {
			// The partner has index 0 and is not part of partners. Without keep-alive it is built
			// per send, so its failure state is not shared with other sends. With keep-alive one
			// partner per address is kept, so the sends to that address share its pool's
			// connections and its failure state; client.shutdown() closes those connections with
			// the other partners' ones.
			super(mode.isKeepAlive() ? getAddressPartner(addr) : new Partner(addr, max_partner_retry_wait_time, 0));
		}
	}

	/**
	 * Synchronized on the map, so two first sends to the same address cannot build two partners
	 * and therefore two pools.
	 */
	private Partner getAddressPartner(InetSocketAddress addr) {
		synchronized (address_partners) {
			Partner partner = address_partners.get(addr);
			if (partner == null) {
				partner = new Partner(addr, max_partner_retry_wait_time, 0);
				address_partners.put(addr, partner);
			}
			return partner;
		}
	}

	/**
	 * Always asks the same partner, with no fallback to others.
	 */
	protected class OnePartnerSelector extends PartnerSelector {
		private final Partner partner;

		public OnePartnerSelector(Partner partner) {
			this.partner = partner;
		}

		@Override
		public Future<Connection<T>> partnerConnect() {
			return getPartnerConnection(partner);
		}
	}

	/**
	 * 尝试所有远程地址。从start_index开始，依次尝试每个远程地址 
	 */
	private class AllPartnerSelector extends PartnerSelector {
		/**
		 * Starts one past the round-robin position and wraps: with 3 partners and last_index 2 it
		 * is 0.
		 */
		private final int start_index;
		/**
		 * Position reached by earlier calls on this selector; -1 before the first call and after a
		 * full cycle. Keeping it lets a retry after a connect error move on to the next partner.
		 */
		private int curr_index = -1;

		AllPartnerSelector() {
			int index = round_robin ? last_index.get() : 0;
			this.start_index = (index + 1) % partners.length;
			logger.debug("round_robin = {}, parner count = {}, start_index = {}", round_robin, partners.length, start_index);
		}

		@Override
		public Future<Connection<T>> partnerConnect() {
			logger.debug("{} : try partner", this);
			// 如果只有1个服务器
			if (partners.length == 1) {
				// A single partner is asked every time, with no cycle bookkeeping.
				return getPartnerConnection(partners[0]);
			}

			// 依次尝试，跳过不可重试的服务器
			while (true) {
				int index;
				if (curr_index == -1) {
					index = curr_index = start_index;
				} else {
					index = ++curr_index;
					index = index % partners.length;
					if (index == start_index) {
						curr_index = -1;
						logger.debug("back to start[{}], retry fail", start_index);
						return null;
					}
				}
				logger.debug("got partner[{}]", index);
				Future<Connection<T>> future = getPartnerConnection(partners[index]);
				if (future != null) {
					return future;
				}
			}
		}
	}

	/**
	 * 先尝试primary服务器，都不可用时再尝试backup服务器
	 */
	private class PrimaryBackupPartnerSelector extends PartnerSelector {
		/**
		 * Backups are asked only when no primary passes canRetry. If some primary passes but none
		 * yields a connection, the result is null and the callback waits instead of falling back
		 * to a backup.
		 */
		@Override
		public Future<Connection<T>> partnerConnect() {
			// 先主后备，先取一个可重试的primary服务器起始下标
			int start_index = getFirstUsablePartnerIndex();
			return (start_index < 0) ? tryBackup() : tryPrimary(start_index);
		}

		// 从start_index开始依次尝试primary服务器
		private Future<Connection<T>> tryPrimary(int start_index) {
			for (int i = 0; i < last_primary; i++) {
				int partner_index = (start_index + i) % last_primary;
				Future<Connection<T>> future = getPartnerConnection(partners[partner_index]);
				if (future != null) {
					return future;
				}
			}
			return null;
		}

		// 依次尝试backup服务器，round_robin时从上次使用的下一个开始
		private Future<Connection<T>> tryBackup() {
			// Maps last_index to a position among the backups. With 4 partners, 2 primaries and
			// last_index 2, start is 3 and then 1, so partner 3 is tried before 2. A last_index
			// that falls among the primaries starts at the first backup.
			int start = round_robin ? last_index.get() + 1 : last_primary;
			start = (start < last_primary) ? 0 : start - last_primary;
			int size = partners.length - last_primary;
			for (int i = 0; i < size; i++) {
				int partner_index = ((start + i) % size) + last_primary;
				// The first backup that passes canRetry decides the result, even when it has no
				// connection to give; later backups are not asked.
				if (partners[partner_index].canRetry()) {
					return getPartnerConnection(partners[partner_index]);
				}
			}
			return null;
		}

		// 获取从last_index+1开始或0开始的一个可用的primary服务器下标（跳过等待时间未到的服务器）
		private int getFirstUsablePartnerIndex() {
			// A start at or past the primaries wraps to 0: with 2 primaries and last_index 1,
			// start is 2 and becomes 0.
			int start = round_robin ? last_index.get() + 1 : 0;
			start = (start < last_primary) ? start : 0;
			for (int i = 0; i < last_primary; i++) {
				int partner_index = (start + i) % last_primary;
				if (partners[partner_index].canRetry()) {
					return partner_index;
				}
			}
			return -1;
		}
	}

	/**
	 * Turns each received packet into a response message and gives it to its request, or to
	 * resp_actor when replies are not matched.
	 */
	private class PacketHandler extends PacketListenerBase {
		@SuppressWarnings("unchecked")
		public void onPacket(NioConnection nio_conn, ChannelBuffer buffer) {
			Connection<T> conn = (Connection<T>) nio_conn.attachment();
			// When the protocol can extract a key, it is read from the raw buffer before
			// unpacking; otherwise the key may come from the unpacked message.
			Object key = (protocol instanceof MsgKeyExtractor) ?
							((MsgKeyExtractor) protocol).getKey(buffer) : null;
			T response_msg;
			if (protocol != null) {
				response_msg = protocol.unpack(buffer);
			} else {
				response_msg = msg_creator.create(buffer);
			}

			RequestImpl<T> request = null;
			if (isSync()) {
				// In sync mode the reply belongs to whatever request is pending on this
				// connection.
				request = conn.clearLastRequest();
			} else if (match_requests != null) {
				key = (key == null && response_msg instanceof WithKey) ?
							((WithKey) response_msg).getKey() : key;
				if (key == null) {
					throw new SystemException("SYS_NET_ASYNC_REQUEST_NULL_MSG_KEY").addScene("CommName", name);
				}
				request = removeMatchedRequest(key);
			}

			// A matched sync reply leaves the index and frees the connection before the request is
			// answered.
			if (request != null) {
				if (isSync()) {
					if (requests != null) {
						requests.remove(request);
					}
					conn.returnConnection();
				}
				request.doResponse(response_msg);
			} else if (needMatchRequest()) {
				total_unmatched_count.incrementAndGet();
				logger.warn("Receive unmatched response message [{}] may timeout", response_msg);
			} else {
				resp_actor.send(ResponseImpl.create(response_msg));
			}
		}
	}

	/**
	 * Shared handling for a new NIO connection. Listeners are attached before the connection is
	 * handed out, so no packet or close goes unseen. The partner is set OK, and with round_robin
	 * last_index moves to its index, which is 0 for partners created for explicit addresses.
	 * Borrowing an existing pooled connection does not pass through here and leaves last_index
	 * unchanged.
	 */
	private abstract class NioConnCallback implements FutureCallback<NioConnection> {
		protected final Partner partner;

		public NioConnCallback(Partner partner) {
			this.partner = partner;
		}

		public void done(NioConnection nio_conn) {
			logger.info("Create nio connection to [{}] is {}", partner, nio_conn);
			nio_conn.setPacketListener(PACKET_HANDLER);
			nio_conn.setCloseListener(ClientCommManagerImpl.this);
			nio_conn.setReadListener(getReadListener());
			nio_conn.setTestSwitches(test_switches);
			partner.successAt(System.currentTimeMillis());
			if (round_robin) {
				logger.debug("change last index from [{}] to [{}]", last_index.get(), partner.index);
				last_index.set(partner.index);
			}
			onConnection(nio_conn);
		}

		public void exception(Throwable t) {
			logger.warn("Create connection to [{}] failed", partner, t);
			// A NetworkException is unwrapped once. Only a ConnectException marks the partner
			// failed and starts its retry wait; other errors leave its status as it was.
			Throwable cause = (t instanceof NetworkException) ? t.getCause() : t;
			
			if (cause instanceof ConnectException) {
				partner.failAt(System.currentTimeMillis());
			}
			
			onException(t);
		}

		protected abstract void onConnection(NioConnection nio_conn);

		protected abstract void onException(Throwable t);
	}

	/**
	 * Completes the pool's create future with a PoolableConnection attached to the NIO connection,
	 * where PacketHandler and onClose find it.
	 */
	private class PoolConnCallback extends NioConnCallback {
		private final FutureImpl<PoolableConnection<T>> future;

		public PoolConnCallback(Partner partner, FutureImpl<PoolableConnection<T>> future) {
			super(partner);
			this.future = future;
		}

		protected void onConnection(NioConnection nio_conn) {
			PoolableConnection conn = new PoolableConnection<T>(nio_conn, ClientCommManagerImpl.this, partner);
			nio_conn.attach(conn);
			if (testDelay(future, conn)) {
				return;
			}
			future.set(conn);
		}

		protected void onException(Throwable t) {
			future.setException(t);
		}
	}

	/**
	 * Serves partners without a pool. The slot that Partner.getConnection reserved in
	 * curr_conn_size is released here on failure, or by returnConnection after use. A successful
	 * connection is also listed in none_pool_connections.
	 */
	private class NonPoolConnCallback extends NioConnCallback {
		private final FutureImpl<Connection<T>> future;

		public NonPoolConnCallback(Partner partner, FutureImpl<Connection<T>> future) {
			super(partner);
			this.future = future;
		}

		protected void onConnection(NioConnection nio_conn) {
			Connection<T> conn = new Connection<T>(nio_conn, ClientCommManagerImpl.this, partner);
			nio_conn.attach(conn);
			if (testDelay(future, conn)) {
				return;
			}
			future.set(conn);
			none_pool_connections.add(conn);
		}

		protected void onException(Throwable t) {
			future.setException(t);
			partner.curr_conn_size.decrementAndGet();
		}
	}

	/**
	 * One remote address with its connection source, health state and statistics. Status starts at
	 * -1 and the constructor sets it OK. FAIL makes canRetry wait wait_time ms after the last
	 * failure, and SHUTDOWN refuses until start() is called.
	 */
	protected class Partner {
		protected static final int OK = 0;
		protected static final int FAIL = 1;
		protected static final int SHUTDOWN = 2;
		private static final int START_WAIT_TIME = 5 * 1000;
		private final int index;// 第几个，从0开始编号
		private final InetSocketAddress addr;
		private final AtomicInteger curr_conn_size = new AtomicInteger();// 该服务器当前连接数量
		private final ObjectPool<PoolableConnection<T>> pool;// 连接池，只有长连接模式才有连接池
		private final AtomicInteger status = new AtomicInteger(-1);// 服务器状态
		private long last_fail_time; // 最后1次失败时间
		private int wait_time;// 等待时间
		final AtomicLong sendTime = new AtomicLong(); // 发送时间
		final AtomicLong connectTime = new AtomicLong(); // 连接服务器时间
		final AtomicLong responseTime = new AtomicLong();// 响应用时总和
		final AtomicLong totalTime = new AtomicLong(); // 请求总用时总和
		final AtomicInteger connectCount = new AtomicInteger(); // 连接服务器成功次数
		final AtomicInteger connectFailCount = new AtomicInteger(); // 连接服务器失败次数
		final AtomicInteger sendCount = new AtomicInteger(); // 发送次数
		final AtomicInteger succeedCount = new AtomicInteger(); // 成功次数
		final AtomicInteger failedCount = new AtomicInteger(); // 失败次数
		final AtomicInteger timeoutExpCount = new AtomicInteger(); // 超时(异常引起的)次数
		final AtomicInteger timeoutNoExpCount = new AtomicInteger(); // 超时(无异常引起的)次数
		
		final FixedLenContainer<PartnerRequestInfo> partner_request_infos = new FixedLenContainer<PartnerRequestInfo>(ManagerControl.RECORD_ONE_DAY_COUNT);// 最近24条每小时请求统计
		final FixedLenContainer<PartnerChangeInfo> partner_change_infos = new FixedLenContainer<PartnerChangeInfo>(ManagerControl.RECORD_PARTNER_CHANGE_COUNT);

		public Partner(InetSocketAddress addr, int max_partner_retry_wait_time, int index) {
			this.addr = addr;
			this.index = index;
			this.pool = mode.isKeepAlive() ? createPool(this) : null;
			start();
		}

		public void shutdown() {
			setStatus(SHUTDOWN);
		}

		public void start() {
			setStatus(OK);
		}

		/**
		 * With a pool, it borrows asynchronously, and a pool timeout gives null. Without a pool,
		 * it reserves a slot by incrementing first and checking after: with max_active 20 and 20
		 * connections open, the 21st call sees 21, undoes it and returns null.
		 */
		public Future<Connection<T>> getConnection() {
			if (pool != null) {
				try {
					return (Future) pool.borrowObjectAsync();
				} catch (PoolTimeoutException pte) {
				}
			} else {
				if (this.curr_conn_size.incrementAndGet() <= max_active) {
					FutureImpl<Connection<T>> future = new FutureImpl<Connection<T>>();
					if (test_switches!=null && test_switches.testOn(NioTestSwitches.CONNECT_IO_EXCEPTION)) {
						future.setException(new IOException("CONNECT_IO_EXCEPTION"));
						return future;
					}
					
					logger.debug("connect to {}", addr);	
					client.connect(addr, new NonPoolConnCallback(this, future));
					return future;
				} else {
					this.curr_conn_size.decrementAndGet();
				}
			}
			return null;
		}

		/**
		 * Frees the slot of a non-pool connection and drops the connection from the monitoring
		 * list, then wakes one waiting callback on the thread pool, since a connection may now be
		 * free.
		 */
		public void returnConnection(Connection<T> conn) {
			if (pool == null) {
				this.curr_conn_size.decrementAndGet();
			}
			
			none_pool_connections.remove(conn);

			// 连接已归还，重试一个等待连接的回调
			thread_pool.execute(new RetryOneConnTask());
		}

		private class RetryOneConnTask extends Task {
			@Override
			protected void execute() throws InterruptedException {
				ConnectionCallback callback = conn_wait_callback_queue.poll();
				if (callback != null) {
					callback.tryConnect();
				}
			}
		}

		public boolean canRetry() {
			return canRetry(System.currentTimeMillis());
		}

		/**
		 * FAIL passes once wait_time has elapsed since the last failure; OK passes; SHUTDOWN and
		 * the initial -1 do not.
		 */
		public boolean canRetry(long now) {
			int stat = status.get();
			if (stat == FAIL) {
				return isWaitEnough(now);
			} else {
				return stat == OK;
			}
		}

		/**
		 * The wait doubles only when a failure comes after the previous wait had run out and the
		 * wait is still below the cap. Starting at 5000 ms it goes 10000, 20000, up to 1280000,
		 * then 2560000, after which it stops doubling under the default cap of 1800000. The first
		 * failure after an OK keeps 5000, because last_fail_time is then 0.
		 */
		public void failAt(long time) {
			setStatus(FAIL);
			if (last_fail_time > 0 && isWaitEnough(time)) {
				if (wait_time < max_partner_retry_wait_time) {
					long tmp = wait_time;
					wait_time = wait_time << 1;
					logger.debug("change wait time from [{}] to [{}]", tmp, wait_time);
				}
			}
			last_fail_time = time;
		}

		private boolean isWaitEnough(long time) {
			long elapsed = time - last_fail_time;
			logger.debug("check can retry, elapsed=[{}], wait_time=[{}]", elapsed, wait_time);
			if (elapsed >= wait_time) {
				return true;
			}
			return false;
		}

		/**
		 * The time argument is not used; setting OK resets the fail time and the wait.
		 */
		public void successAt(long time) {
			setStatus(OK);
		}

		/**
		 * Records a change entry on the first set and on each real change, but not when the same
		 * status is set again. Setting OK resets last_fail_time to 0 and wait_time to
		 * START_WAIT_TIME.
		 */
		private void setStatus(int new_status) {
			if (status.get() == -1 || status.get() != new_status) {
				partner_change_infos.add(new PartnerChangeInfo(JaDateTime.now(), new_status));
			}
			status.set(new_status);
			if (new_status == OK) {
				last_fail_time = 0;
				wait_time = START_WAIT_TIME;
			}
		}

		public String toString() {
			return addr.toString();
		}

		/**
		 * Reports the pool's active count for pooled partners and the reserved-slot count
		 * otherwise.
		 */
		public PartnerInfo getPartnerInfo() {
			PartnerInfo p = new PartnerInfo();
			p.setAddr(addr.toString());
			p.setMax_retry_time(max_partner_retry_wait_time);
			p.setIndex(index);
			if (pool == null) {
				p.setCurr_conn_size(curr_conn_size.get());
			} else {
				p.setCurr_conn_size(pool.getNumActive());
			}
			p.setStatus(status.get());
			p.setWait_time(wait_time);
			// A value of 0 means no failure since the last OK and is shown as empty.
			p.setLast_fail_time((last_fail_time == 0) ? "" : JaDateTime.valueOf(last_fail_time).toString());
			return p;
		}

		/**
		 * 获取当前partner中的连接信息
		 */
		public ConnectionInfo[] getPartnerConnectionInfo() {
			Connection<T>[] conns = getConnections();
			if (conns != null) {
				int count = conns.length;
				ConnectionInfo[] connInfos = new ConnectionInfo[count];
				for (int i = 0; i < count; i++) {
					connInfos[i] = conns[i].getConnectionInfo();
				}
				return connInfos;
			} else {
				return null;
			}
		}

		/**
		 * 获取当前partner活跃的连接总数
		 */
		public int getActiveConnectionCount() {
			if (pool != null) {
				// Counts occupied pool slots, as listed by the createPool override.
				return ((FixedObjectPool) pool).getPoolObjectList().length;
			} else {
				return none_pool_connections.getList().size();
			}
		}

		private Connection<T>[] getConnections() {
			if (pool != null) {
				return (Connection[]) ((FixedObjectPool) pool).getPoolObjectList();
			} else {
				List<Connection<T>> list = none_pool_connections.getList();
				return list.toArray(new Connection[list.size()]);
			}
		}

		/**
		 * Returns the hourly snapshots plus one live entry for the current hour; when the stored
		 * list is full, the oldest entry is dropped, so the result has RECORD_ONE_DAY_COUNT
		 * entries.
		 */
		public List<PartnerRequestInfo> getPartnerRequestInfos() {
			List<PartnerRequestInfo> list = partner_request_infos.getList();
			// 最多保留24条，再追加当前统计
			if (list.size() == ManagerControl.RECORD_ONE_DAY_COUNT) {
				list.remove(0);
			}
			list.add(getCurrentRequestInfo());
			return list;
		}

		/**
		 * Reads the running counters without resetting them, unlike recordPartnerRequestInfo.
		 */
		public PartnerRequestInfo getCurrentRequestInfo() {
			PartnerRequestInfo info = new PartnerRequestInfo();
			info.setSucceedCount(succeedCount.get());
			info.setFailedCount(failedCount.get());
			info.setTimeoutExpCount(timeoutExpCount.get());
			info.setTimeoutNoExpCount(timeoutNoExpCount.get());
			info.setConnectTime(connectTime.get());
			info.setSendTime(sendTime.get());
			info.setResponseTime(responseTime.get());
			info.setTotalTime(totalTime.get());
			info.setLast_record_time(JaDateTime.now());
			info.setConnectCount(connectCount.get());
			info.setSendCount(sendCount.get());
			return info;
		}
		
		/**
		 * Called hourly by MonitorTask; getAndSet(0) takes each counter and starts the next hour
		 * from zero. The connect total is successes plus failures, so 8 connects and 2 failures
		 * give 10.
		 */
		public void recordPartnerRequestInfo() {
			PartnerRequestInfo info = new PartnerRequestInfo();
			info.setSucceedCount(succeedCount.getAndSet(0));
			info.setFailedCount(failedCount.getAndSet(0));
			info.setTimeoutExpCount(timeoutExpCount.getAndSet(0));
			info.setTimeoutNoExpCount(timeoutNoExpCount.getAndSet(0));
			info.setConnectTime(connectTime.getAndSet(0));
			info.setSendTime(sendTime.getAndSet(0));
			info.setResponseTime(responseTime.getAndSet(0));
			info.setTotalTime(totalTime.getAndSet(0));
			info.setLast_record_time(JaDateTime.now());
			int connected = connectCount.getAndSet(0);
			info.setConnectCount(connected);
			info.setConnectTotalCount(connected + connectFailCount.getAndSet(0));
			info.setSendCount(sendCount.getAndSet(0));
			partner_request_infos.add(info);
		}
	}

	/**
	 * A pending need for one connection. tryConnect asks the selector; a returned future gets this
	 * callback attached, while null parks the callback until a returned connection or CheckTask
	 * retries it.
	 */
	protected abstract class ConnectionCallback implements
			FutureCallback<Connection<T>> {
		private final PartnerSelector partner_selector;

		protected ConnectionCallback(PartnerSelector partner_selector) {
			this.partner_selector = partner_selector;
		}

		/**
		 * Hook that lets a subclass drop the callback before each attempt; the base version always
		 * goes on.
		 */
		protected boolean retryCheck() {
			return true;
		}

		public void tryConnect() {
			if (!retryCheck()) {
				return;
			}
			Future<Connection<T>> future = partner_selector.partnerConnect();
			if (future != null) {
				future.addCallback(this);
			} else {
				if (in_retry_conns) {
					tmp_callback_queue.offer(this);
				} else {
					conn_wait_callback_queue.offer(this);
				}
			}
		}

		/**
		 * A failed connect is retried on the thread pool, not in the callback's thread; with
		 * AllPartnerSelector the retry starts after the partner that failed.
		 */
		public void exception(Throwable t) {
			if (logger.isDebugEnabled()) {
				logger.debug("{} connect error", this, t);
			} else {
				logger.warn("{} connect error : {}", this, BaseException.getErrorMessage(t));
			}
			thread_pool.execute(new Task() {
				public void execute() {
					tryConnect();
				}
			});
		}
	}

	private class RequestWriteCallback implements FutureCallback<Boolean> {
		final RequestImpl<T> request;

		public RequestWriteCallback(RequestImpl<T> request) {
			this.request = request;
		}

		/**
		 * A no-reply request is finished once written, so it leaves its timeout index. Every
		 * request is marked written, which lets clearConnectionRequests fail it if its connection
		 * closes.
		 */
		public void done(Boolean success) {
			if (!request.needResponse()) {
				no_response_requests.remove(request);
			}
			request.setWriteSuccess();
		}

		/**
		 * If clearing fails, the request already got its outcome elsewhere and nothing more is
		 * done. Otherwise, when the request allows a retry for this error, it is resent at once if
		 * its retry time has come, or queued for RequestWriteTask to pick up later. Resends go
		 * through sendRequest with the default selector.
		 */
		public void exception(Throwable t) {
			logger.error("{} : write error", request, t);
			request.setWriteFail(t);
			if (request.needResponse()) {
				if (!clearExceptionRequest(request)) {
					return;
				}
			}

			if (request.canRetry(t)) {
				logger.warn("{} send retry", request);
				long now = System.currentTimeMillis();
				if (request.isTimeToRetry(now)) {
					sendRequest(request);
				} else {
					request_retry_queue.offer(request);
				}
			}
		}
	}

	/**
	 * Gets a connection for one request, then writes the request with send(conn, request).
	 */
	private class RequestWriteConnCallback extends ConnectionCallback {
		final RequestImpl<T> request;

		public RequestWriteConnCallback(RequestImpl<T> request,
				PartnerSelector partner_selector) {
			super(partner_selector);
			this.request = request;
		}

		public void done(Connection<T> conn) {
			logger.debug("{} got connection[{}]", request, conn);
			request.setConnection(conn);
			send(conn, request);
		}

		/**
		 * A request that timed out while waiting for a connection gets its timeout response here
		 * and stops asking for connections.
		 */
		protected boolean retryCheck() {
			if (request.isTimeout()) {
				request.doTimeoutResponse();
				return false;
			}
			return true;
		}

		public String toString() {
			return request.toString();
		}
	}

	/**
	 * The index is picked by mode, so it is match_requests when async and requests when sync, and
	 * either may be null.
	 */
	private class CheckTask extends Task {
		protected void execute() throws InterruptedException {
			long now = System.currentTimeMillis();
			Map requests = isAsync() ? match_requests : ClientCommManagerImpl.this.requests;
			Iterator<Map.Entry<?, RequestImpl<T>>> it;
			// 1.检查超时请求
			if (requests != null) {
				if (requests.size() > 0) {
					logger.debug("requests size : {}", requests.size());
				}
				it = requests.entrySet().iterator();
				checkTimeoutRequests(it, now);
			}

			// 2.重试所有等待连接的回调
			retryAllConnCallbacks();

			// 3.检查无需响应请求（对于无需响应的请求，也需要处理超时异常）
			it = (Iterator) no_response_requests.entrySet().iterator();
			checkTimeoutRequests(it, now);
		}
	}
	
	/**
	 * At most one of the two indexes exists, so this samples whichever is present, or 0, and
	 * stamps the time of the sample.
	 */
	private class RequestQueueCountTask extends Task {
		protected void execute() throws InterruptedException {
			if (requests != null) {
				request_queue_counts.add(requests.size());
			} else {
				request_queue_counts.add(match_requests != null ? match_requests.size() : 0);
			}
			last_request_queue_record_time.set(System.currentTimeMillis());
		}
	}
	
	// 重试任务
	// 请求发送失败后，放入这里
	private class RequestRetryTask extends Task {
		/**
		 * Drains the whole queue each second; each request goes back through sendRequest, which
		 * registers it in its index again.
		 */
		protected void execute() throws InterruptedException {
			while (true) {
				RequestImpl<T> request = request_retry_queue.poll();
				if (request == null) { // 队列无数据，结束本次重试
					return;
				}
				sendRequest(request);
			}
		}
	}

	private class MonitorTask extends Task {
		@Override
		protected void execute() throws InterruptedException {
			// Records only the configured partners; partners created for explicit addresses get no
			// hourly entries.
			for (int i=0; i<partners.length; i++) {
				Partner partner = partners[i];
				partner.recordPartnerRequestInfo();
			}
		}
	}
}
