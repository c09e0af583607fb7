/*
 * Maintains named switches that turn groups of caches on and off, either leaves toggled directly
 * or composites evaluated from an expression over leaves. Leaf names must be declared through
 * addMethodCacheNames before create will build them; get parses an expression with Parser and
 * stores a compound result as a composite under the full expression text. Each composite registers
 * with every leaf it references, so toggling a leaf clears that leaf's caches, flips its flag and
 * makes each dependent composite recompute from its tree. Registered listeners are notified
 * through fireAddEvent and fireGetEvent.
 */
package com.wk.db;

import com.wk.cache.RWCache;
import com.wk.cache.RWHashCache;
import com.wk.cache.RWTimeoutHashCache;
import com.wk.lang.Sync;
import com.wk.util.GeneralKey;
import com.wk.util.StringUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 该类是在MethodCache中控制缓存开关的类
 * 
 * 这是一个配置驱动类： 该类的缓存控制的条件通过MethodCache注释
 * 
 * 多个方法可以共享一个缓存，比如说login与getUserList两个方法都可能查询同一个JR_USER，那么在login时放入缓存 getUserList时使用该缓存。
 */
public class MethodCacheControl implements IEnabled{
	//注册MethodCacheControl
	private final static HashMap<String, MethodCacheControl> map = new HashMap<String, MethodCacheControl>(); 
	/**
	 * The built-in leaf, created and enabled at class load.
	 */
	private final static MethodCacheControl always;
	private static final Set<String> method_cache_names=new HashSet<String>();
	static{
		// Static initializers run in textual order, so this block has to follow the name set's
		// initializer; create reads the set and needs "always" in it.
		method_cache_names.add("always");
		always = create("always");
		always.enableCache();
	}

	/**
	 * Names are trimmed and null or blank entries skipped; nothing is ever removed, so the set
	 * only grows.
	 */
	static synchronized void addMethodCacheNames(String...names){
		if(names!=null){
			for(String name:names){
				if(!StringUtil.isEmpty(name)){
					method_cache_names.add(name.trim());
				}
			}
		}
	}

	/**
	 * Walks the expression tree: a leaf records the composite, any other node passes the call to
	 * both children, and null ends a branch.
	 */
	private synchronized void addCompositeCache(IEnabled cc_comp,MethodCacheControl cc){
		if(cc_comp==null)return;
		if(cc_comp instanceof MethodCacheControl){
			((MethodCacheControl)cc_comp).addCompositeCache(cc);
		}else{
			addCompositeCache(cc_comp.left(), cc);
			addCompositeCache(cc_comp.right(), cc);
		}
	}
	/**
	 * Created on first use; being a set, it holds a composite once even if the expression names
	 * the same leaf twice.
	 */
	private synchronized void addCompositeCache(MethodCacheControl cc){
		if(or_and_ccs==null){
			or_and_ccs=new HashSet<MethodCacheControl>();
		}
		or_and_ccs.add(cc);
	}
	/**
	 * 本方法返回一个永远缓存的对象
	 * @return
	 */
	public static MethodCacheControl getAlwaysCacheControl(){
		return always;
	}
	private static String getDefinedNames(){
		StringBuilder sb=new StringBuilder(64);
		for(String name:method_cache_names){
			sb.append(name);
			sb.append(' ');
		}
		// The set always holds "always", so there is a trailing space to drop; with "always" and
		// "login" declared the text is "always login" in set order.
		sb.deleteCharAt(sb.length()-1);
		return sb.toString();
	}
	static MethodCacheControl create(String name){
		// Only declared leaf names are accepted, and the error lists those names; one instance per
		// name is kept, so repeated calls return the same control.
		if(!method_cache_names.contains(name)){
			throw new DBException("SYS_DB_METHOD_CACHE_NAME_DOES_NOT_DEFINED").addScene("Name", name).addScene("DefinedNames", getDefinedNames());
		}
		synchronized (map) {
			MethodCacheControl cc = map.get(name);
			if (cc == null) {
				cc=new MethodCacheControl(name);
				map.put(name, cc);
			}
			return cc;
		}
	}
	public static MethodCacheControl get(String name) {
		if(name==null||name.trim().equals("")){
			throw new DBException("SYS_DB_CACHE_TYPE_CANNOT_BE_EMPTY");
		}
		synchronized (map) {
			MethodCacheControl cc = map.get(name);
			// Cached by the exact string given; a new string is parsed, a compound result becomes
			// a composite stored under that string, and a single-leaf result is returned as parsed
			// with no new entry.
			if (cc == null) {
				Parser parser = new Parser(name);
				IEnabled ccs = parser.parse();
				if (ccs instanceof MethodCacheControl) 
					cc=(MethodCacheControl) ccs;
				else{
					cc = new MethodCacheControl(name, ccs);
					map.put(name, cc);
				}
			}
			return cc;
		}			
	}

	@Sync
	private List<MethodCacheListener> listeners=null;
	/**
	 * Synchronized so two first registrations cannot each create a list; the copy-on-write list
	 * lets the fire methods iterate while others register.
	 */
	public synchronized void registerListener(MethodCacheListener mcl){
		if(listeners==null){
			listeners=new CopyOnWriteArrayList<MethodCacheListener>();
		}
		listeners.add(mcl);
	}
	public void unregisterListener(MethodCacheListener mcl) {
		if(listeners!=null)
			listeners.remove(mcl);
	}
	void fireAddEvent(EntityDao<?> dao,GeneralKey key,Object obj){
		// Reads the field once into a local so the loop sees one list; listeners run on the
		// caller's thread in registration order, and an exception from one skips the rest.
		List<MethodCacheListener> listeners=this.listeners;
		if(listeners!=null){
			for(MethodCacheListener mcl:listeners){
				mcl.onCacheAdd(dao, key, obj);
			}
		}
	}
	void fireGetEvent(EntityDao<?> dao,GeneralKey key,Object obj){
		List<MethodCacheListener> listeners=this.listeners;
		if(listeners!=null){
			for(MethodCacheListener mcl:listeners){
				mcl.onCacheGet(dao,key, obj);
			}
		}
	}	


	private final String name;
	/**
	 * Every cache attached to this control; enable, disable and clearCache clear each of them.
	 */
	private final ConcurrentLinkedQueue<RWCache> caches=new ConcurrentLinkedQueue<RWCache>();
	/**
	 * The expression tree for a composite, null for a leaf; it decides whether enable and disable
	 * are allowed.
	 */
	private final IEnabled ccs;

	@Sync
	private volatile Set<MethodCacheControl> or_and_ccs;
	private MethodCacheControl(String name){
		this(name,null);
	}
	/**
	 * A composite registers itself with its leaves, and its enabled flag starts from their
	 * current state.
	 */
	private MethodCacheControl(String name,IEnabled ccs) {
		this.name = name;
		this.ccs=ccs;
		addCompositeCache(ccs,this);
		checkEnableDisable();
	}

	public String getName() {
		return name;
	}

	public void addCache(RWCache cache) {
		caches.add(cache);
	}
	/**
	 * 如果timeout小于等于0，则创建永远也不会过期的cache，否则会创建一个超时的缓存
	 * @param timeout
	 * @return
	 */
	public RWCache addHashCache(int timeout){
		// addHashCache(0) gives a non-expiring cache and addHashCache(60) a timed one; either way
		// it is registered so toggles clear it.
		RWCache cache = (timeout<=0)?new RWHashCache<Object, Object>():new RWTimeoutHashCache<Object, Object>(timeout);
		addCache(cache);
		return cache;
	}
	public void removeCache(RWCache cache) {
		caches.remove(cache);
	}

	@Sync
	private volatile boolean enabled=false;
	public boolean isCacheEnabled(){
		return enabled;
	}
	
	/**
	 * A leaf has no children; tree walks stop at it by type before asking.
	 */
	public IEnabled left(){
		return null;
	}
	public IEnabled right(){
		return null;
	}	
	private void checkEnableDisable() {
		if(this.ccs!=null){
			// Copies the tree's current answer; a leaf has no tree, so its flag stays as enable or
			// disable left it.
			this.enabled=this.ccs.isCacheEnabled();
		}
	}
	public void enableCache() {
		if(this.ccs!=null){
			// A composite's flag comes only from its leaves, so toggling it directly is rejected.
			throw new DBException("SYS_DB_CANNOT_ENABLE_COMPOSITE_CACHE").addScene("CacheName", name);
		}		
		// Caches are cleared on every call, even when the flag already had this value.
		this.clearCache();
		enabled=true;
		// Each dependent composite then re-reads its tree; for a or b, disabling a leaves the
		// composite on while b is enabled.
		if(or_and_ccs!=null){
			for(MethodCacheControl cc:or_and_ccs){
				cc.checkEnableDisable();
			}
		}
	}
	public void disableCache() {
		if(this.ccs!=null){
			throw new DBException("SYS_DB_CANNOT_DISABLE_COMPOSITE_CACHE").addScene("CacheName", name);
		}
		this.clearCache();
		enabled=false;
		if(or_and_ccs!=null){
			for(MethodCacheControl cc:or_and_ccs){
				cc.checkEnableDisable();
			}
		}
	}
	public void clearCache() {
		for (RWCache cache: caches) {
			cache.clear();
		}
	}
	@Override
	public String toString() {
		// A composite prints its tree, such as
		// Or[left=MethodCacheControl[name=a],right=MethodCacheControl[name=b]].
		if(ccs==null){
			return "MethodCacheControl[name=" + name + "]";
		}else{
			return ccs.toString();
		}
	}
}
