/*
 * Builds and checks a named network endpoint's setup from a property set: connection mode, message
 * class and its creator, trusted peers, the packet type (resolved to a read listener or protocol),
 * timeout rules and bind addresses. The constructor resolves all of these at once and tags any
 * SystemException with the endpoint name, so a bad setup fails when the object is built.
 * Subclasses call getBindAddrs and createNioServer to listen. AcceptHandler turns away untrusted
 * peers and attaches the packet handler and read listener to each accepted connection.
 * ResponseWriteCallback records on the request whether writing its response worked.
 */
package com.wk.net.impl;

import com.wk.Controller;
import com.wk.actor.Actors;
import com.wk.actor.IActor;
import com.wk.beans.Injector;
import com.wk.lang.BaseException;
import com.wk.lang.FutureCallback;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.net.CommManager;
import com.wk.net.ConnectionMode;
import com.wk.net.Msg;
import com.wk.net.MsgCreator;
import com.wk.net.MsgKeyExtractor;
import com.wk.net.Protocol;
import com.wk.net.Request;
import com.wk.net.Response;
import com.wk.net.WithKey;
import com.wk.net.util.MsgCreatorUtil;
import com.wk.nio.AcceptListener;
import com.wk.nio.NioConnection;
import com.wk.nio.NioServer;
import com.wk.nio.NioTestSwitches;
import com.wk.nio.PacketListener;
import com.wk.nio.ReadListener;
import com.wk.threadpool.ThreadPool;
import com.wk.util.ClassUtil;
import com.wk.util.GBKProperties;
import com.wk.util.StringUtil;

import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

/**
 * Base for endpoints exchanging messages of type T; subclasses supply the request and response
 * actor classes.
 */
public abstract class AbstractCommManager<T extends Msg> implements CommManager<T>
{
	/**
	 * Fallbacks used when the timeout_check_interval and timeout properties are absent.
	 */
	protected static final int DEFAULT_CHECK_INTERVAL = 5000;
	protected static final int DEFAULT_TIMEOUT = 60000;
	protected static final String ENV_BIND_IP = "bindip";
	/**
	 * Process-wide default host from the bindip environment variable, or null when unset;
	 * getBindAddrs uses it for entries that give only a port.
	 */
	protected static InetAddress bind_ip_address;
	protected final Log logger;
	protected final Injector injector = Controller.getInstance().getInjector();
	protected final CommType comm_type;
	protected final String name;
	protected final ConnectionMode mode;
	protected final MsgCreator<T> msg_creator;
	protected final Class<T> msg_clazz;
	protected final boolean need_match_request;
	/**
	 * Null when trust_hosts is empty or holds only blanks, and null means every peer is accepted.
	 */
	protected final HashSet<InetAddress> trust_hosts;
	private final ReadListener read_listener;
	/**
	 * Non-null only when the packet type resolved to a Protocol, and then read_listener refers to
	 * the same object.
	 */
	protected final Protocol<T> protocol;
	protected final int timeout;
	protected final long timeout_check_interval;
	protected final GBKProperties props;
	protected final ThreadPool thread_pool;
	protected final String trust_host_str;
	protected final String packet_type_name;
	/**
	 * Both counters are bumped together on each rejected connection in AcceptHandler.
	 */
	protected final AtomicInteger untrust_count = new AtomicInteger();
	protected final AtomicInteger total_untrust_count = new AtomicInteger();
	protected final NioTestSwitches test_switches;
	private static final Pattern PROTOCOL_START;
	private static final Pattern PROTOCOL_PATTERN;

	/**
	 * Runs once per class load. An unresolvable bindip fails class initialisation, so no endpoint
	 * of any kind can be created.
	 */
	static
	{
		final String bind_ip = System.getenv(ENV_BIND_IP);
		if (!StringUtil.isEmpty(bind_ip))
		{
			try
			{
				AbstractCommManager.bind_ip_address = InetAddress.getByName(bind_ip);
			}
			catch (final UnknownHostException uhe)
			{
				throw new SystemException("SYS_INVALID_IP", uhe);
			}
		}
		else
		{
			AbstractCommManager.bind_ip_address = null;
		}
		PROTOCOL_START = Pattern.compile(".+[ ]*[(].*");
		// Accepts a name, an opening parenthesis and a closing parenthesis at the very end, e.g.
		// "http( /path )"; "http(/path" does not match.
		PROTOCOL_PATTERN = Pattern.compile(".+[ ]*[(][ ]*(.*)[ ]*[)]");
	}

	/**
	 * An explicit msg_clazz wins over the msg_class property. Field order matters: mode must be
	 * set before checkTimeout and checkMatchRequest call isSync/isAsync, and protocol must be set
	 * before checkMatchRequest reads it.
	 */
	public AbstractCommManager(final String name, final Class<T> msg_clazz, final GBKProperties props, final CommType comm_type)
	{
		if (StringUtil.isEmpty(name))
		{
			throw new SystemException("SYS_NET_NULL_COMM_NAME");
		}
		if (props.size() == 0)
		{
			throw new SystemException("SYS_NET_NO_COMM_PROPERTIES").addScene("CommName", name);
		}
		this.logger = LogFactory.getLog("comm." + name);
		this.name = name;
		this.comm_type = comm_type;
		this.props = props;
		try
		{
			this.mode = this.getConnectionMode(props, comm_type);
			this.msg_clazz = ((msg_clazz == null) ? this.getMsgClazz(props) : msg_clazz);
			this.msg_creator = this.getMsgCreator(this.msg_clazz);
			this.trust_host_str = props.getString("trust_hosts");
			this.trust_hosts = this.getTrustHosts(this.trust_host_str);
			this.packet_type_name = this.getPacketTypeName(props);
			// Packet type resolution order: a listener parsed from the string, then a protocol,
			// then a ReadListener class loaded by that exact name, which throws if it cannot be
			// loaded. A Protocol also serves as the read listener.
			ReadListener rl = ParseReadListener.parseReadListener(this.packet_type_name);
			Protocol<T> prtl = null;
			if (rl == null)
			{
				rl = (prtl = this.getProtocol(this.msg_creator, this.packet_type_name));
			}
			if (rl == null)
			{
				rl = this.getReadListenerByClass(this.packet_type_name);
			}
			this.read_listener = rl;
			this.protocol = prtl;
			this.need_match_request = props.getBoolean("match_request", false);
			this.checkMatchRequest();
			this.timeout = props.getInt("timeout", DEFAULT_TIMEOUT);
			this.checkTimeout();
			this.timeout_check_interval = props.getTimeInterval("timeout_check_interval", DEFAULT_CHECK_INTERVAL);
			// The "misc" pool is looked up by name, not created per endpoint.
			this.thread_pool = ThreadPool.getThreadPool("misc");
			this.test_switches = NioTestSwitches.getInstance(name);
		}
		catch (final SystemException e)
		{
			// Only SystemException gets the CommName scene; other runtime exceptions pass through
			// unchanged.
			throw e.addScene("CommName", name);
		}
	}

	/**
	 * Zero is allowed, which means no timeout. A positive timeout needs sync mode or request
	 * matching. For example, an async endpoint with match_request absent keeps the default 60000
	 * and fails here, so it must set timeout=0.
	 */
	private void checkTimeout()
	{
		if (this.timeout < 0)
		{
			throw new SystemException("SYS_NET_TIMEOUT_MUST_GREATER_THAN_0");
		}
		if (this.timeout > 0 && this.isAsync() && !this.need_match_request)
		{
			throw new SystemException("SYS_NET_CANNOT_SEND_MSG_WITH_RESPONSE_FOR_ASYNC_AND_NON_MATCH_COMM_WITH_TIMEOUT");
		}
	}

	/**
	 * An async endpoint that matches responses to requests needs a key source: a protocol that
	 * extracts keys, or a message class that implements WithKey. When the packet type resolved to
	 * a plain listener, protocol is null and only WithKey can pass.
	 */
	private void checkMatchRequest()
	{
		if ((!this.isSync()) && this.need_match_request)
		{
			if (!(this.protocol instanceof MsgKeyExtractor) && !WithKey.class.isAssignableFrom(this.msg_clazz))
			{
				throw new SystemException("SYS_NET_ASYNC_REQUEST_MUST_KEYED_MSG_OR_KEYED_PROTOCOL").addScene("Protocol", this.protocol)
						.addScene("MsgClassName", this.msg_clazz.getName());
			}
		}
	}

	@Override
	public String getName()
	{
		return this.name;
	}

	@Override
	public boolean isMix()
	{
		if (this.comm_type == CommType.MIX)
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean isClient()
	{
		if (this.comm_type == CommType.CLIENT)
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean isServer()
	{
		if (this.comm_type == CommType.SERVER)
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean isKeepAlive()
	{
		return this.mode.isKeepAlive();
	}

	@Override
	public boolean isSync()
	{
		return this.mode.isSync();
	}

	@Override
	public boolean isAsync()
	{
		return !this.mode.isSync();
	}

	@Override
	public boolean isSameConnection()
	{
		return this.mode.isSameConnection();
	}

	@Override
	public ConnectionMode getConnectionMode()
	{
		return this.mode;
	}

	@Override
	public int getReceiveTimeout()
	{
		return this.timeout;
	}

	@Override
	public Class<T> getMsgClass()
	{
		return this.msg_clazz;
	}

	@SuppressWarnings("rawtypes")
	public abstract Class<? extends IActor> getRequestActorClass();

	@SuppressWarnings("rawtypes")
	public abstract Class<? extends IActor> getResponseActorClass();

	@Override
	public String toString()
	{
		return this.name;
	}

	protected Protocol<T> getProtocol()
	{
		return this.protocol;
	}

	protected ReadListener getReadListener()
	{
		return this.read_listener;
	}

	protected InetSocketAddress[] getBindAddrs()
	{
		final String bind_addr_str = this.props.getString("bind_address");
		if (StringUtil.isEmpty(bind_addr_str))
		{
			throw new SystemException("SYS_NET_NULL_BIND_ADDRESS");
		}
		final List<InetSocketAddress> bind_addresses = new ArrayList<InetSocketAddress>();
		final String[] ports_str = bind_addr_str.split(",");
		for (final String s : ports_str)
		{
			final String address = s.trim();
			if (!StringUtil.isEmpty(address))
			{
				String host = null;
				final String[] addr_parts = address.split(":");
				String port_str;
				if (addr_parts.length > 2)
				{
					throw new SystemException("SYS_NET_INVALID_BIND_ADDRESS_FORMAT").addScene("Address", address);
				}
				if (addr_parts.length == 2)
				{
					host = addr_parts[0].trim();
					port_str = addr_parts[1].trim();
				}
				else
				{
					port_str = addr_parts[0].trim();
				}
				InetAddress addr = null;
				if (host != null)
				{
					try
					{
						addr = InetAddress.getByName(host);
					}
					catch (final UnknownHostException uhe)
					{
						throw new SystemException("SYS_NET_INVALID_BIND_HOST", uhe).addScene("HostName", host);
					}
				}
				else if (AbstractCommManager.bind_ip_address != null)
				{
					addr = AbstractCommManager.bind_ip_address;
				}
				// The port is not range-checked here. InetSocketAddress throws
				// IllegalArgumentException outside 0..65535.
				int port = 0;
				try
				{
					port = Integer.parseInt(port_str);
				}
				catch (final NumberFormatException nfe)
				{
					throw new SystemException("SYS_NET_BIND_PORT_MUST_INTEGER").addScene("BindAddress", address);
				}
				bind_addresses.add(new InetSocketAddress(addr, port));
			}
		}
		// Reached when the value holds only separators, e.g. " , ".
		if (bind_addresses.size() == 0)
		{
			throw new SystemException("SYS_NET_BIND_ADDRESS_MUST_SPECIFIED").addScene("BindAddress", bind_addr_str);
		}
		return bind_addresses.toArray(new InetSocketAddress[bind_addresses.size()]);
	}

	/**
	 * serverworker defaults to 1 and worker to the processor count. A backlog of -1 is passed
	 * through when the property is unset. Every address is bound with the same listener before
	 * start().
	 */
	protected NioServer createNioServer(final InetSocketAddress[] bind_addresses, final AcceptListener listener)
	{
		final int backlog = this.props.getInt("backlog", -1);
		final NioServer server = new NioServer(this.props.getInt("serverworker", 1), this.props.getInt("worker", Runtime.getRuntime()
				.availableProcessors()));
		InetSocketAddress[] addrs_copy;
		for (int length = (addrs_copy = bind_addresses).length, i = 0; i < length; ++i)
		{
			final InetSocketAddress addr = addrs_copy[i];
			server.bind(addr.getAddress(), addr.getPort(), listener, backlog);
		}
		server.start();
		return server;
	}

	/**
	 * An actor registered under request_actor wins. Otherwise the passed class is used, or failing
	 * that the class named by request_actor, and the instance comes from the injector.
	 */
	@SuppressWarnings("unchecked")
	protected IActor<Request<T>> getRequestActor(final Class<? extends IActor<Request<T>>> request_actor_clazz)
	{
		final String actor_name = this.props.getString("request_actor");
		if (request_actor_clazz == null && StringUtil.isEmpty(actor_name))
		{
			throw new SystemException("SYS_NET_NULL_REQUEST_ACTOR_CLASS_AND_NULL_ACTOR_NAME");
		}
		IActor<Request<T>> actor = Actors.getActor(actor_name);
		if (actor == null)
		{
			Class<? extends IActor<Request<T>>> tmp_actor_class = request_actor_clazz;
			if (tmp_actor_class == null)
			{
				try
				{
					tmp_actor_class = (Class<? extends IActor<Request<T>>>) ClassUtil.forName(actor_name);
				}
				catch (final ClassNotFoundException cnfe)
				{
					throw new SystemException("SYS_NET_REQUEST_ACTOR_CLASS_NOT_FOUND").addScene("RequestActor", actor_name);
				}
			}
			actor = this.injector.getBean(tmp_actor_class);
		}
		return actor;
	}

	private String getPacketTypeName(final GBKProperties props)
	{
		final String packet_type_name = props.getString("packet_type");
		if (StringUtil.isEmpty(packet_type_name))
		{
			throw new SystemException("SYS_NET_NULL_PACKET_TYPE");
		}
		return packet_type_name;
	}

	/**
	 * MIX always gets ASYNC_DOUBLE_CONNECTION and ignores connection_mode. For the other types the
	 * value is upper-cased before lookup, so "async_double_connection" becomes
	 * ASYNC_DOUBLE_CONNECTION and is then rejected for SERVER or CLIENT.
	 */
	private ConnectionMode getConnectionMode(final GBKProperties props, final CommType comm_type)
	{
		if (comm_type == CommType.MIX)
		{
			return ConnectionMode.ASYNC_DOUBLE_CONNECTION;
		}
		final String smode_str = props.getString("connection_mode");
		if (StringUtil.isEmpty(smode_str))
		{
			throw new SystemException("SYS_NET_INVALID_CONNECTION_MODE").addScene("Mode", smode_str);
		}
		final String smode = smode_str.toUpperCase();
		ConnectionMode mode = null;
		try
		{
			mode = Enum.valueOf(ConnectionMode.class, smode);
		}
		catch (final IllegalArgumentException e)
		{
			throw new SystemException("SYS_NET_INVALID_CONNECTION_MODE").addScene("Mode", smode);
		}
		switch (comm_type)
		{
			case SERVER:
			case CLIENT:
			{
				if (mode == ConnectionMode.ASYNC_DOUBLE_CONNECTION)
				{
					throw new SystemException("SYS_NET_ONLY_MIX_CAN_USE_ASYNC_DOUBLE_CONNECTION_MODE");
				}
				break;
			}
			default:
			{
				throw new SystemException("SYS_NET_UNEXPECTED_COMM_TYPE").addScene("CommType", comm_type);
			}
		}
		return mode;
	}

	@SuppressWarnings("unchecked")
	private Class<T> getMsgClazz(final GBKProperties props)
	{
		final String msg_class_name = props.getString("msg_class");
		if (StringUtil.isEmpty(msg_class_name))
		{
			throw new SystemException("SYS_NET_NO_MSG_CLASS_NAME");
		}
		try
		{
			final Class<?> clazz = ClassUtil.forName(msg_class_name);
			// This SystemException is not caught by the ClassNotFoundException handler below, so
			// it reaches the constructor unchanged.
			if (!Msg.class.isAssignableFrom(clazz))
			{
				throw new SystemException("SYS_NET_CLASS_NAME_NOT_MSG_TYPE").addScene("MsgClassName", msg_class_name);
			}
			return (Class<T>) clazz;
		}
		catch (final ClassNotFoundException cnfe)
		{
			throw new SystemException("SYS_NET_CANNOT_LOAD_MSG_CLASS", cnfe).addScene("MsgClassName", msg_class_name);
		}
	}

	/**
	 * Looks first for a class named after the message class plus "Creator", e.g. a.b.Foo gives
	 * a.b.FooCreator, built through its no-arg constructor. If no such class is found,
	 * MsgCreatorUtil supplies the creator.
	 */
	private MsgCreator<T> getMsgCreator(final Class<T> msg_clazz)
	{
		final String msg_creator_class_name = msg_clazz.getName() + "Creator";
		final Class<?> msg_creator_clazz = ClassUtil.getClass(msg_creator_class_name);
		if (msg_creator_clazz != null)
		{
			if (!MsgCreator.class.isAssignableFrom(msg_creator_clazz))
			{
				throw new SystemException("SYS_NET_CLASS_NAME_NOT_MSG_CREATOR_TYPE").addScene("MsgCreatorClassName", msg_creator_class_name);
			}
			try
			{
				return (MsgCreator<T>) msg_creator_clazz.newInstance();
			}
			catch (final Exception e)
			{
				throw new SystemException("SYS_NET_INSTANTIATION_MSG_CREATOR_FAILED", e).addScene("MsgCreatorClassName",
						msg_creator_class_name);
			}
		}
		return MsgCreatorUtil.getMsgCreator(msg_clazz);
	}

	/**
	 * Returns null, so the caller falls back to a listener class, when the string has "(" but does
	 * not fit PROTOCOL_PATTERN, or when the named class is not a Protocol. "vf"/"vframe" and
	 * "http" are built in. Other names are looked up as a bean and then as a class.
	 */
	private Protocol<T> getProtocol(final MsgCreator<T> msg_creator, final String protocol_string)
	{
		final int index = protocol_string.indexOf("(");
		if (index > 0 && !AbstractCommManager.PROTOCOL_PATTERN.matcher(protocol_string).matches())
		{
			return null;
		}
		// A "(" at index 0 does not count as a parameter list, so the whole string becomes the
		// name, e.g. "(x)".
		final String protocol_name = (index > 0) ? protocol_string.substring(0, index).trim() : protocol_string;
		String protocol_params = null;
		if (index > 0)
		{
			// lastIndexOf keeps nested parentheses inside the parameters, e.g. "p(a(b))" gives
			// params "a(b)".
			final int end_index = protocol_string.lastIndexOf(")");
			protocol_params = protocol_string.substring(index + 1, end_index).trim();
		}
		this.logger.debug("protocol_name=[{}], params=[{}]", protocol_name, protocol_params);
		if (!protocol_name.equalsIgnoreCase("vframe") && !protocol_name.equalsIgnoreCase("vf"))
		{
			if (protocol_name.equalsIgnoreCase("http"))
			{
				return new HttpProtocol<T>(msg_creator, protocol_params);
			}
			Protocol<T> protocol = Controller.getInstance().getBeanFactory().getBean(protocol_name, Protocol.class);
			if (protocol == null)
			{
				final Class<?> protocol_clazz = ClassUtil.getClass(protocol_name);
				if (protocol_clazz != null)
				{
					if (!Protocol.class.isAssignableFrom(protocol_clazz))
					{
						return null;
					}
					try
					{
						// With parameters, only the (MsgCreator, String) constructor is tried.
						// Without them, (MsgCreator) is preferred and (MsgCreator, String) is
						// called with null parameters. Reflection failures end up as
						// SYS_NET_INSTANTIATION_PROTOCOL_FAILED.
						if (protocol_params != null)
						{
							Constructor<?> cons = protocol_clazz.getConstructor(MsgCreator.class, String.class);
							if (cons == null)
							{
								return null;
							}
							return (Protocol<T>) cons.newInstance(msg_creator, protocol_params);
						}
						Constructor<?> cons;
						try
						{
							cons = protocol_clazz.getConstructor(MsgCreator.class);
						}
						catch (final NoSuchMethodException nsme)
						{
							// fall back to the (MsgCreator, String) constructor below
							cons = null;
						}
						if (cons == null)
						{
							cons = protocol_clazz.getConstructor(MsgCreator.class, String.class);
							if (cons == null)
							{
								return null;
							}
							return (Protocol<T>) cons.newInstance(msg_creator, protocol_params);
						}
						return (Protocol<T>) cons.newInstance(msg_creator);
					}
					catch (final Exception e)
					{
						throw new SystemException("SYS_NET_INSTANTIATION_PROTOCOL_FAILED", e).addScene("ProtocolString", protocol_string);
					}
				}
			}
			// Null here when no bean was found and no class of that name exists.
			return protocol;
		}
		return new VFrameProtocol<T>(msg_creator);
	}

	/**
	 * Last resort for the packet type. The class must implement ReadListener, and the injector,
	 * not a constructor, supplies the instance.
	 */
	private ReadListener getReadListenerByClass(final String read_listner_cls_name)
	{
		final Class<?> clazz;
		try
		{
			clazz = ClassUtil.forName(read_listner_cls_name);
		}
		catch (final ClassNotFoundException cnfe)
		{
			throw new SystemException("SYS_NET_CANNOT_LOAD_READ_LISTENER_CLASS", cnfe).addScene("ClassName", read_listner_cls_name);
		}
		if (!ReadListener.class.isAssignableFrom(clazz))
		{
			throw new SystemException("SYS_NET_CLASS_NAME_NOT_READ_LISTENER_CLASS_TYPE").addScene("Class", clazz);
		}
		return (ReadListener) this.injector.getBean(clazz);
	}

	/**
	 * Each name is resolved once, at construction, to a single address. A name that later resolves
	 * differently is not re-checked, and an "a, ,b" list yields two entries.
	 */
	private HashSet<InetAddress> getTrustHosts(final String trust_hosts_all)
	{
		if (StringUtil.isEmpty(trust_hosts_all))
		{
			return null;
		}
		final HashSet<InetAddress> set = new HashSet<InetAddress>();
		final String[] hosts = trust_hosts_all.split(",");
		for (final String s : hosts)
		{
			final String host = s.trim();
			if (!StringUtil.isEmpty(host))
			{
				try
				{
					set.add(InetAddress.getByName(host));
				}
				catch (final UnknownHostException uhe)
				{
					throw new SystemException("SYS_NET_INVALID_HOST_ADDRESS", uhe).addScene("Host", host);
				}
			}
		}
		return (set.size() == 0) ? null : set;
	}

	/**
	 * MIX forces the ASYNC_DOUBLE_CONNECTION mode, and SERVER and CLIENT may not use it.
	 */
	protected static enum CommType
	{
		SERVER,
		CLIENT,
		MIX;
	}

	/**
	 * Filters each accepted connection against trust_hosts, then installs the shared listeners.
	 */
	protected class AcceptHandler implements AcceptListener
	{
		private final PacketListener packet_handler;

		public AcceptHandler(final PacketListener packet_handler)
		{
			this.packet_handler = packet_handler;
		}

		@Override
		public void onAccept(final NioConnection conn)
		{
			AbstractCommManager.this.logger.info("Accepted: {}", conn);
			if (AbstractCommManager.this.trust_hosts != null)
			{
				final InetSocketAddress remote_sock_addr = conn.getRemoteAddress();
				// A connection whose remote address is null skips the trust check and is accepted.
				if (remote_sock_addr != null)
				{
					final InetAddress from = remote_sock_addr.getAddress();
					if (!AbstractCommManager.this.trust_hosts.contains(from))
					{
						AbstractCommManager.this.untrust_count.incrementAndGet();
						AbstractCommManager.this.total_untrust_count.incrementAndGet();
						AbstractCommManager.this.logger.error("Receive connection from untrusted host [{}] to [{}]", from,
								conn.getLocalAddress());
						// A rejected connection is closed before any listener is attached.
						conn.close();
						return;
					}
				}
			}
			conn.setPacketListener(this.packet_handler);
			conn.setReadListener(AbstractCommManager.this.getReadListener());
			conn.setTestSwitches(AbstractCommManager.this.test_switches);
			// The test switch closes the connection only after full setup, so the close path runs
			// with listeners in place.
			if (AbstractCommManager.this.test_switches.testOn(NioTestSwitches.CLOSE_CONNECTION_AFTER_ACCEPT))
			{
				conn.close();
			}
		}
	}

	/**
	 * Records the outcome of writing a response on its request, which must be a RequestBase.
	 */
	protected class ResponseWriteCallback implements FutureCallback<Boolean>
	{
		private final Response<T> resp;

		public ResponseWriteCallback(final Response<T> resp)
		{
			this.resp = resp;
		}

		/**
		 * The Boolean result is ignored; completion alone marks the write as successful.
		 */
		@Override
		public void done(final Boolean success)
		{
			((RequestBase)this.resp.getRequest()).setWriteSuccess();
		}

		@Override
		public void exception(final Throwable t)
		{
			final RequestBase<T> req = (RequestBase<T>)this.resp.getRequest();
			req.setWriteFail(t);
			// The full stack trace is logged only at debug level; otherwise only the error message
			// is logged, at error level.
			if (AbstractCommManager.this.logger.isDebugEnabled())
			{
				AbstractCommManager.this.logger.debug("Write response msg for {} fail!", req, t);
			}
			else
			{
				AbstractCommManager.this.logger.error("Write response msg for {} fail : {}", req, BaseException.getErrorMessage(t));
			}
		}
	}
}
