/*
 * Keeps a process-wide registry of communication managers, built lazily from the system
 * configuration entries under "comm.<name>.". The public getters read those properties and pass
 * them to getCommManager0. That method returns a cached manager or calls createCommManager to
 * build one. The getters then check that the result has the requested role and throw a
 * SystemException if not. Managers are cached under their name plus message and actor classes; mix
 * managers are also cached by name alone, so any later request for that name reuses them. Both
 * maps are only touched while holding the lock on cms.
 */
package com.wk.net;

import com.wk.SystemConfig;
import com.wk.actor.Actors;
import com.wk.actor.IActor;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.net.impl.AbstractCommManager;
import com.wk.net.impl.ClientCommManagerImpl;
import com.wk.net.impl.ClientControl;
import com.wk.net.impl.MixCommManagerImpl;
import com.wk.net.impl.MixControl;
import com.wk.net.impl.ServerCommManagerImpl;
import com.wk.net.impl.ServerControl;
import com.wk.util.ClassUtil;
import com.wk.util.GBKProperties;
import com.wk.util.MBeanUtil;
import com.wk.util.StringUtil;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class CommManagers
{
	public static final String CM_PREFIX = "comm.";
	private static final Log logger = LogFactory.getLog("comm");
	
	/**
	 * Every created manager, keyed by name and classes; read and written only inside
	 * synchronized(cms).
	 */
	private static final HashMap<Key, CommManager<?>> cms = new HashMap<Key, CommManager<?>>();
	/**
	 * Mix managers keyed by name alone; guarded by the same cms lock.
	 */
	private static final HashMap<String, CommManager<?>> mixcms = new HashMap<String, CommManager<?>>();
	private static final SystemConfig config = SystemConfig.getInstance();
	
	@SuppressWarnings("unchecked")
	public static <T extends Msg, R extends IActor<Response<T>>>
			ClientCommManager<T, R> getClientCommManager(final String name, final Class<T> msg_clazz, final Class<R> resp_actor_clazz)
	{
		final GBKProperties props = config.getProperties(CM_PREFIX + name + ".");
		return getClientCommManager(name, msg_clazz, resp_actor_clazz, props);
	}
	
	@SuppressWarnings("unchecked")
	public static <T extends Msg, R extends IActor<Response<T>>>
			ClientCommManager<T, R> getClientCommManager(final String name, final Class<T> msg_clazz, final Class<R> resp_actor_clazz, final GBKProperties props)
	{
		Class<? extends IActor> request_actor_class = null;
		
		// The optional request_actor value is first looked up as a registered actor name, and that
		// actor's class is used. Only when no such actor exists is it loaded as a class name; if
		// loading fails, the result is SYS_NET_REQUEST_ACTOR_CLASS_NOT_FOUND.
		final String request_actor = props.get("request_actor");
		if (!StringUtil.isEmpty(request_actor))
		{
			final IActor actor = Actors.getActor(request_actor);
			if (actor != null)
				request_actor_class = actor.getClass();
			if (request_actor_class == null)
			{
				try
				{
					request_actor_class = (Class<? extends IActor>) Class.forName(request_actor);
				}
				catch (final Throwable t)
				{
					throw new SystemException("SYS_NET_REQUEST_ACTOR_CLASS_NOT_FOUND", t)
						.addScene("ClassName", request_actor)
						.addScene("CommName", name);
				}
			}
		}
		// Lookup is by name, so a name configured as server could be found here; hence the role
		// check afterwards. A mix manager passes because it is also a ClientCommManager.
		final CommManager cm = getCommManager0(name, msg_clazz, resp_actor_clazz, request_actor_class, props);
		if (cm instanceof ClientCommManager<?, ?>)
			return (ClientCommManager<T, R>) cm;
		throw new SystemException("SYS_NET_NOT_CLIENT_COMM_MANAGER")
			.addScene("CommName", name);
	}
	
	@SuppressWarnings("unchecked")
	public static <T extends Msg, R extends IActor<Request<T>>> ServerCommManager<T, R> getServerCommManager(final String name, final Class<T> msg_clazz, final Class<R> req_actor_clazz)
	{
		final GBKProperties props = config.getProperties(CM_PREFIX + name + ".");
		// A server manager has no response actor, so null takes that place in the cache key.
		final CommManager cm = getCommManager0(name, msg_clazz, null, req_actor_clazz, props);
		if (cm instanceof ServerCommManager<?, ?>)
			return (ServerCommManager<T, R>) cm;
		throw new SystemException("SYS_NET_NOT_SERVER_COMM_MANAGER")
			.addScene("CommName", name);
	}
	
	@SuppressWarnings("unchecked")
	public static <T extends Msg,
		R extends IActor<Response<T>>, S extends IActor<Request<T>>> MixCommManager<T, R, S> getMixCommManager(final String name, final Class<T> msg_clazz, final Class<R> resp_actor_clazz, final Class<S> req_actor_clazz)
	{
		final GBKProperties props = config.getProperties(CM_PREFIX + name + ".");
		final CommManager cm = getCommManager0(name, msg_clazz, resp_actor_clazz, req_actor_clazz, props);
		if (cm instanceof MixCommManager<?, ?, ?>)
			return (MixCommManager<T, R, S>) cm;
		throw new SystemException("SYS_NET_NOT_SERVER_COMM_MANAGER")
			.addScene("CommName", name);
	}
	
	private static CommManager getCommManager0(final String name, final Class<? extends Msg> clazz, final Class<? extends IActor> resp_actor_clazz, final Class<? extends IActor> req_actor_clazz, final GBKProperties props)
	{
		// A null or empty name is rejected before the lock is taken.
		if (StringUtil.isEmpty(name))
			throw new SystemException("SYS_NET_COMM_NAME_IS_EMPTY");
		
		synchronized(cms)
		{
			Key key = new Key(name, clazz, resp_actor_clazz, req_actor_clazz);
			CommManager cm = cms.get(key);
			
			// mix managers are shared by name, whatever classes are asked for
			if (cm == null)
				cm = mixcms.get(name);
			if (cm == null)
			{
				// Creation runs while the lock is held, so two threads asking for the same
				// uncached name cannot both build and register a manager; all other lookups wait
				// meanwhile.
				AbstractCommManager acm = createCommManager(name, clazz, resp_actor_clazz, req_actor_clazz, props);
				// The entry is stored under the classes the new manager reports, not the ones
				// requested, so later lookups hit it only when their classes match those reported
				// values.
				key = new Key(name, acm.getMsgClass(), acm.getResponseActorClass(), acm.getRequestActorClass());
				cms.put(key, acm);
				if (acm instanceof MixCommManager)
					mixcms.put(name, acm);
				cm = acm;
			}
			return cm;
		}
	}

	@SuppressWarnings("unchecked")
	private static AbstractCommManager createCommManager(final String name, final Class<? extends Msg> msg_clazz,
		final Class<? extends IActor> resp_actor_clazz, final Class<? extends IActor> req_actor_clazz,
		final GBKProperties props)
	{
		// An empty property set means no comm.<name>. entries exist at all.
		if (props.size() == 0)
			throw new SystemException("SYS_NET_NO_COMM_PROPERTIES")
				.addScene("CommName", name);
		
		String type = props.getString("type");
		if (type == null)
			throw new SystemException("SYS_NET_NULL_COMM_TYPE")
				.addScene("CommName", name);
		// The type is trimmed and then compared ignoring case, so "Server " selects the server
		// branch.
		type = type.trim();
		
		AbstractCommManager cm = null;
		
		final String clazz = props.getString("class");
		if (!StringUtil.isEmpty(clazz))
		{
			try
			{
				final Class cls = ClassUtil.classFromName(clazz);
				// A mix class needs a public five-argument constructor (name, message class,
				// response actor class, request actor class, properties). Any other class needs a
				// four-argument one: a client class receives the response actor class and a server
				// class the request actor class.
				if (MixCommManager.class.isAssignableFrom(cls))
				{
					final Constructor cons = cls.getConstructor(
						String.class, Class.class, Class.class, Class.class, GBKProperties.class);
					cm = (AbstractCommManager)
						ClassUtil.newInstance(cls, cons, false, name, msg_clazz, resp_actor_clazz, req_actor_clazz, props);
				}
				else
				{
					final Constructor cons = cls.getConstructor(String.class, Class.class, Class.class, GBKProperties.class);
					if (ClientCommManager.class.isAssignableFrom(cls))
						cm = (AbstractCommManager) ClassUtil.newInstance(cls, cons, false, name, msg_clazz, resp_actor_clazz, props);
					else if (ServerCommManager.class.isAssignableFrom(cls))
						cm = (AbstractCommManager) ClassUtil.newInstance(cls, cons, false, name, msg_clazz, req_actor_clazz, props);
					else
						throw new SystemException("SYS_NET_INVALID_COMM_CLASS")
							.addScene("Class", clazz)
							.addScene("CommName", name);
				}
			}
			catch (final Throwable t)
			{
				// Every failure in this block, including a missing constructor and the
				// SYS_NET_INVALID_COMM_CLASS thrown just above, is rethrown as
				// SYS_NET_CREATE_COMM_INSTANCE_ERROR.
				throw new SystemException("SYS_NET_CREATE_COMM_INSTANCE_ERROR", t)
					.addScene("CommName", name);
			}
		}
		
		// The type still picks the branch after a custom class was built, and the instance is cast
		// to that branch's default implementation for its control MBean. So a custom class must
		// extend ServerCommManagerImpl, ClientCommManagerImpl or MixCommManagerImpl to match its
		// type, or the cast throws ClassCastException.
		if (type.equalsIgnoreCase("server"))
		{
			if (cm == null)
				cm = new ServerCommManagerImpl(name, msg_clazz, req_actor_clazz, props);
			MBeanUtil.registerMBean(new ServerControl((ServerCommManagerImpl) cm), "net", cm.getName());
		}
		else if (type.equalsIgnoreCase("client"))
		{
			if (cm == null)
				cm = new ClientCommManagerImpl(name, msg_clazz, resp_actor_clazz, props);
			MBeanUtil.registerMBean(new ClientControl((ClientCommManagerImpl) cm), "net", cm.getName());
		}
		else if (type.equalsIgnoreCase("mix"))
		{
			if (cm == null)
				cm = new MixCommManagerImpl(name, msg_clazz, resp_actor_clazz, req_actor_clazz, props); 
			MBeanUtil.registerMBean(new MixControl((MixCommManagerImpl) cm), "net", cm.getName());
		}
		else
			throw new SystemException("SYS_NET_INVALID_COMM_TYPE")
				.addScene("CommName", name)
				.addScene("CommType", type);

		logger.flog(Log.INFO, "Create connection manager [{}] success", name);
		return cm;
	}
	
	/**
	 * Cache key of a name plus three classes; classes are compared by identity, and null counts as
	 * its own value.
	 */
	private static class Key
	{
		final String name;
		final Class<? extends Msg> msg_clazz;
		final Class<? extends IActor> resp_actor_clazz;
		final Class<? extends IActor> req_actor_clazz;
		public Key(final String name, final Class<? extends Msg> msg_clazz,
			final Class<? extends IActor> resp_actor_clazz, final Class<? extends IActor> req_actor_clazz)
		{
			this.name = name;
			this.msg_clazz = msg_clazz;
			this.resp_actor_clazz = resp_actor_clazz;
			this.req_actor_clazz = req_actor_clazz;
		}
		@Override
		public int hashCode()
		{
			// Only the message class and the name feed the hash; a null message class gives 0,
			// leaving just name.hashCode(). Keys that differ only in actor classes land in the
			// same bucket and are told apart by equals.
			return (this.msg_clazz != null ? this.msg_clazz.hashCode() : 0) << 8 | this.name.hashCode();
		}
		@Override
		public boolean equals(final Object obj)
		{
			if (obj == null)
				return false;
			try
			{
				// A non-Key argument makes this cast fail, and the catch below turns that into
				// false.
				final Key key = (Key) obj;
				if (this.msg_clazz == key.msg_clazz && this.resp_actor_clazz == key.resp_actor_clazz
					&& req_actor_clazz == key.req_actor_clazz && this.name.equals(key.name))
					return true;
				return false;
			}
			catch (Exception e)
			{
				return false;
			}
		}
		@Override
		public String toString()
		{
			return this.name + "_" + (this.msg_clazz == null ? "null" : this.msg_clazz.getName())
				+ "_" + (this.req_actor_clazz == null ? "null" : this.req_actor_clazz.getName())
				+ "_" + (this.resp_actor_clazz == null ? "null" : this.resp_actor_clazz.getName());
		}
	}
	
	/**
	 * Drops registry entries only; it neither calls shutdown nor unregisters the MBean. The mix
	 * entry goes by name whatever classes are given, while entries under other class combinations
	 * stay cached.
	 */
	public static void removeCommManager(final String comm_name, final Class<? extends Msg> msg_clazz,
		final Class<? extends IActor> resp_actor_clazz, final Class<? extends IActor> req_actor_clazz)
	{
		Key key = new Key(comm_name, msg_clazz, resp_actor_clazz, req_actor_clazz);
		synchronized(cms)
		{
			cms.remove(key);
			mixcms.remove(comm_name);
		}
	}
}
