/*
 * Registers objects as MBeans in the platform MBean server (or a found or newly created one) and
 * records, under a key made of type plus name, each MBean's ObjectName and the name of its MBean
 * interface; every later lookup depends on entries that only the registerMBean overloads add.
 * Attribute values are read and written as strings through small classes generated at runtime from
 * Java source by ClassCreator, cached per interface and attribute. getMBeanObject hands out a
 * dynamic proxy whose calls JMXInvokerHandler turns into attribute reads, attribute writes or
 * operation invocations on the server. invokeMBeanMethod maps a ServiceData of named arguments
 * onto an MBean operation through a generated IMBeanInvoker, cached by type, name, method name and
 * argument count, and reports invoke failures as an error ServiceData instead of throwing.
 */
package com.wk.util;

import com.wk.beans.TypeLiteral;
import com.wk.beans.TypeResolver;
import com.wk.bytecode.BClass;
import com.wk.cache.Cache;
import com.wk.cache.CacheObjectCreator;
import com.wk.cache.HashCache;
import com.wk.db.EnumValue;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.sdo.ServiceData;
import com.wk.service.mbean.AttributeInfo;
import com.wk.service.mbean.MBeanTypeNameInfo;

import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.management.Attribute;
import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectInstance;
import javax.management.ObjectName;

public class MBeanUtil {
	
	/**
	 * Domain prefix, colon included, so key properties such as "type=Pool,name=db" are appended
	 * directly to form an ObjectName.
	 */
	public static final String MBEAN_DOMAIN_NAME = "com.wk.mbean:";
	private static final Log logger = LogFactory.getLog();
	/**
	 * Keyed by type concatenated with name, no separator, as passed to registerMBean; the
	 * ObjectName here is what attribute queries and proxies address on the server.
	 */
	private static final ConcurrentHashMap<String, ObjectName> regester_names_map = new ConcurrentHashMap<String, ObjectName>();
	
	/**
	 * Same key as the map above; the value is the runtime class name plus "MBean", which generated
	 * source casts to and which getMBeanObject loads as the proxy interface.
	 */
	private static final ConcurrentHashMap<String, String> regester_name_class_map = new ConcurrentHashMap<String, String>();
	
	/**
	 * HashSet is not thread-safe, so every read and write synchronizes on the set itself.
	 */
	private static final HashSet<String> typeNames = new HashSet<String>();
	
	/**
	 * Builds a string getter handler for a cache key by generating and compiling a class.
	 */
	private static class MBeanGetStrValueCreator implements CacheObjectCreator<PropKey, MBeanGetStrValueHandler>{
		public MBeanGetStrValueHandler create(PropKey key) {
			return createMBeanGetStrValue(key.mbeanClsName, key.attrName,key.type);
		}
	}
	
	private static final MBeanGetStrValueCreator MBEAN_GET_VALUE_CREATOR = new MBeanGetStrValueCreator();
	/**
	 * Cache given the creator above, which builds a getter handler from a PropKey's class name,
	 * attribute and type.
	 */
	private static final Cache<PropKey, MBeanGetStrValueHandler> mbean_get_cache = new HashCache<PropKey, MBeanGetStrValueHandler>(MBEAN_GET_VALUE_CREATOR);
	
	/**
	 * Cache key for the string getter and setter handlers; equality and hash use only the
	 * interface class name and attribute name, and type is carried along for the creator.
	 */
	private static class PropKey 
	{
		final String mbeanClsName;
		final String attrName;
		final String type;
		
		public PropKey(final String mbeanClsName, final String attrName,final String type) {
			this.mbeanClsName = mbeanClsName;
			this.attrName = attrName;
			this.type = type;
		}
		
		@Override
		public int hashCode() {
			// ORs the class-name hash with the attribute hash shifted left by 8 bits; for hashes 1
			// and 2 this gives 1 | 512 = 513.
			return mbeanClsName.hashCode() | (attrName.hashCode() << 8);
		}
		
		@Override
		public boolean equals(final Object obj) {
			if (this == obj) return true;
			if( !(obj instanceof PropKey) )
				return false;
			
			final PropKey key = (PropKey)obj;
			if( mbeanClsName.equals(key.mbeanClsName) && 
				attrName.equals(key.attrName))
				return true;
			else
				return false;
		}
	}
	
	/**
	 * Returns the cached handler for this interface and attribute, or the one the creator builds
	 * for it.
	 */
	private static MBeanGetStrValueHandler mbeanGetStrValueGetter(final String mbeanClsName, final String attrName,final String type) {
		final PropKey key = new PropKey(mbeanClsName, attrName, type);
		return mbean_get_cache.get(key);
	}
	
	/**
	 * Resolves the interface class name from the type+name registration, then lets the generated
	 * handler read the attribute from obj, which it casts to that interface.
	 */
	public static String getStringValue(final String type, final String name, final String attrname,final String attrType, final Object obj){
		final MBeanGetStrValueHandler bcl = mbeanGetStrValueGetter(regester_name_class_map.get(type+name), attrname,attrType);
		return bcl.getStringValue(obj);
	}	
	
	
	
	private static class MBeanSetStrValueCreator implements CacheObjectCreator<PropKey, MBeanSetStrValueHandler>{
		public MBeanSetStrValueHandler create(PropKey key) {
			return createMBeanSetStrValue(key.mbeanClsName, key.attrName,key.type);
		}
	}
	
	private static final MBeanSetStrValueCreator MBEAN_SET_VALUE_CREATOR = new MBeanSetStrValueCreator();
	private static final Cache<PropKey, MBeanSetStrValueHandler> mbean_set_cache = new HashCache<PropKey, MBeanSetStrValueHandler>(MBEAN_SET_VALUE_CREATOR);
	/**
	 * Setter counterpart of mbeanGetStrValueGetter, using its own cache.
	 */
	private static MBeanSetStrValueHandler mbeanSetStrValueGetter(final String mbeanClsName, final String attrName,final String type) {
		final PropKey key = new PropKey(mbeanClsName, attrName,type);
		return mbean_set_cache.get(key);
	}
	/**
	 * Writes a string to an attribute of obj through a generated setter chosen by the
	 * registration's interface class name and the attribute name.
	 */
	public static void setStringValue(final String type, final String name, final String attrname,final String attrType, final Object obj, final String value){
		final MBeanSetStrValueHandler bcl = mbeanSetStrValueGetter(regester_name_class_map.get(type+name), attrname,attrType);
		bcl.setStringValue(obj, value);
	}	
	
	
	/**
	 * Returns one statement of generated source that reads the attribute into a local named obj;
	 * boolean uses the is-prefix and other primitives are boxed, so for type "int", interface
	 * a.FooMBean and attribute Count the statement becomes Integer obj =
	 * Integer.valueOf(((a.FooMBean)mbean).getCount()) once placeholders are replaced.
	 */
	private static String getWrapper(final String type){

		if( type.equals("boolean") ){
			return "\tBoolean obj = Boolean.valueOf(((@MBeanCls)mbean).is@attrbutire());\n";
		}else if( type.equals("int") ){
			return "\tInteger obj = Integer.valueOf(((@MBeanCls)mbean).get@attrbutire());\n";
		}else if( type.equals("long") ){
			return "\tLong obj = Long.valueOf(((@MBeanCls)mbean).get@attrbutire());\n";
		}else if( type.equals("float") ){
			return "\tFloat obj = Float.valueOf(((@MBeanCls)mbean).get@attrbutire());\n";
		}else if( type.equals("double") ){
			return "\tDouble obj = Double.valueOf(((@MBeanCls)mbean).get@attrbutire());\n";
		}else {
			return "\tObject obj = ((@MBeanCls)mbean).get@attrbutire();\n";
		}
	}
	
	/**
	 * Generates a class named from the interface, attribute and "Get" that implements
	 * MBeanGetStrValueHandler, with a getStringValue method that reads the attribute and renders
	 * it with String.valueOf, giving "null" for a null object value.
	 */
	private static MBeanGetStrValueHandler createMBeanGetStrValue(final String mbeanClsName, final String attrName,final String type){
		final String className = ClassNameGenerator.getClassName(mbeanClsName, attrName,"Get");
		ClassCreator ci = new ClassCreator();
		ci.setClassName(className);
		ci.addImport(AttributeInfo.class);
		ci.addInterface(MBeanGetStrValueHandler.class);
		
		final String objstr = getWrapper(type);
		// 生成方法的源码
		String methodStr = 
			"public String getStringValue(Object mbean) {\n" +
			objstr+
			"\treturn String.valueOf(obj);\n" +
			"}\n";
		// Placeholders are replaced only after assembly because the snippet from getWrapper
		// carries them too.
		methodStr = StringUtil.replace(methodStr, 
				new String[]{"@MBeanCls","@attrbutire"}, 
				new String[]{mbeanClsName,attrName});
		ci.addMethod(methodStr);
		
		// 返回生成好的Class
		try {
			Class clazz = ci.makeClass();
			// The generated class is instantiated through its no-argument constructor; compile or
			// instantiation failures are wrapped with the interface and attribute names.
			return (MBeanGetStrValueHandler)clazz.newInstance();
		} catch (Exception e) {
			throw new SystemException("SYS_GEN_MBEAN_GET_VALUE_ERROR", e).addScene("Name",mbeanClsName).addScene("attrName",attrName);
		}
		
	}	
	
	/**
	 * Returns a statement that parses value into a typed local obj; String is used as-is,
	 * Boolean.valueOf yields false for anything but "true" in any case, and any other type name
	 * must name a class with a static valueOf(String), e.g. java.lang.Integer gives
	 * java.lang.Integer obj = java.lang.Integer.valueOf(value).
	 */
	private static String getStringConvert(final String type){
		
		String rtu = "";
		if( type.equals("java.lang.String") ){
			rtu = "\t\tString obj = value;\n";
		}else if( type.equals("int") ){
			rtu = "\t\tint obj = Integer.valueOf(value).intValue();\n";
		}else if( type.equals("long") ){
			rtu = "\t\tlong obj = Long.valueOf(value).longValue();\n";
		}else if( type.equals("float") ){
			rtu = "\t\tfloat obj = Float.valueOf(value).floatValue();\n";
		}else if( type.equals("double") ){
			rtu = "\t\tdouble obj = Double.valueOf(value).doubleValue();\n";
		}else if( type.equals("boolean") ){
			rtu = "\t\tboolean obj = Boolean.valueOf(value).booleanValue();\n";
		}else{
			rtu = "\t\t" + type + " obj = "+type+".valueOf(value);\n";
		}
		return rtu;
	}
	/**
	 * Generates a class named from the interface, attribute and "Set" implementing
	 * MBeanSetStrValueHandler; inside the generated method a parse failure, such as "abc" for an
	 * int, or a setter failure is rethrown as SystemException carrying the attribute name and
	 * value.
	 */
	private static MBeanSetStrValueHandler createMBeanSetStrValue(final String mbeanClsName, final String attrName,final String type){
		final String className = ClassNameGenerator.getClassName(mbeanClsName, attrName,"Set");
		ClassCreator ci = new ClassCreator();
		ci.setClassName(className);
		ci.addImport(AttributeInfo.class);
		ci.addInterface(MBeanSetStrValueHandler.class);
		
				// 生成方法的源码
		String methodStr = 
			"public void setStringValue(Object mbean, String value) {\n"+
			"\ttry {\n"+
			getStringConvert(type) +
			"\t\t((@MBeanCls)mbean).set@attrbutire(obj);\n" +
			"\t} catch(Exception e) {\n"+
			"\t\tthrow new com.wk.lang.SystemException(\"SYS_MBEAN_SET_VALUE_ERROR\", e)\n"+
			"\t\t\t.addScene(\"name\", \"@attrbutire\")\n"+
			"\t\t\t.addScene(\"value\", value);\n"+
			"\t}\n"+
			"}\n";
		methodStr = StringUtil.replace(methodStr, 
				new String[]{"@MBeanCls","@attrbutire"}, 
				new String[]{mbeanClsName,attrName});
		
		System.out.println(methodStr);
		
		ci.addMethod(methodStr);
		
		// Compile or instantiation failures are wrapped with the interface and attribute names.
		try {
			Class clazz = ci.makeClass();
			return (MBeanSetStrValueHandler)clazz.newInstance();
		} catch (Exception e) {
			throw new SystemException("SYS_GEN_MBEAN_SET_VALUE_ERROR", e).addScene("Name",mbeanClsName).addScene("attrName",attrName);
		}
		
	}	

	/**
	 * 注册mbean
	 */
	public static void registerMBean(final Object mbean,final String name)
	{
		// A null type makes the three-argument overload use the object's class name as the type.
		registerMBean(mbean, null, name);
	}

	/**
	 * Per-name counters behind the numeric suffixes in ObjectNames; access synchronizes on the
	 * map.
	 */
	private static HashMap<String, IntRef> name_map = new HashMap<String, IntRef>();

	/**
	 * First call for a name stores a counter at 0 and returns 0; each later call increments and
	 * returns it, so three calls for "Pool:db" return 0, 1, 2; a null or empty name returns 0
	 * without counting.
	 */
	private static int getUniqueID(final String name) {
		if (name == null || name.length() == 0) {
			return 0;
		}
		synchronized (name_map) {
			final IntRef seq = name_map.get(name);
			if (seq == null) {
				name_map.put(name, new IntRef(0));
				return 0;
			} else {
				seq.inc();
				return seq.get();
			}
		}
	}

	/**
	 * Builds the key properties, adding a suffix from the counter; the second call for type Pool
	 * and name db gives "type=Pool,name=db-1", and the third call for Pool with no name gives
	 * "type=Pool-2".
	 */
	private static String getTypeName(String type, String name) {
		String props;
		if (name != null && name.length() > 0) {
			int id = getUniqueID(type + ":" + name);
			props = "type=" + type;
			props += ",name="
					+ (id == 0 ? name : name + "-"+id);
		} else {
			int id = getUniqueID(type);
			props = "type="+ (id == 0 ? type : type+ "-"+ id );
		}
		return props;
	}

	/**
	 * Prefers the platform server; if that is null, uses the first server MBeanServerFactory knows
	 * of, else creates a new one.
	 */
	public static MBeanServer getMBeanServer() {
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		if( mbs == null ) {
			List<MBeanServer> mbs_list = MBeanServerFactory.findMBeanServer(null);
			if( mbs_list.size() > 0 ) {
				mbs =mbs_list.get(0);
			} else {
				mbs = MBeanServerFactory.createMBeanServer();
			}
		}	
		return mbs;
	}
	
	/**
	 * Both maps share the key type+key, so pairs whose concatenation matches, such as ("ab","c")
	 * and ("a","bc"), share an entry, and registering the same pair again replaces the previous
	 * values.
	 */
	private static void addToNamesMap(final String type, final String key, final ObjectName value, final String className){
		regester_name_class_map.put(type+key, className);
		regester_names_map.put(type+key, value);
		synchronized (typeNames) {
			typeNames.add(type);
		}
	}
	
	/**
	 * Copies the types into an array under the lock; order follows HashSet iteration, not
	 * registration order.
	 */
	public static String[] getMBeanTypes()
	{
		synchronized (typeNames) {
			String[] tnames = new String[typeNames.size()];
			Iterator<String> its = typeNames.iterator();
			int i=0;
			while(its.hasNext()) {
				tnames[i++] = its.next();
			}
			return tnames;
		}
	}
	
	public static String[] getMBeanNames(String typeName) {
		return getMBeanNames(typeName, MBEAN_DOMAIN_NAME);
	}
	/**
	 * domain_name must end with a colon, as MBEAN_DOMAIN_NAME does; each entry is the "name" key
	 * property, so an MBean registered without a name yields a null entry.
	 */
	public static String[] getMBeanNames(final String typeName,final String domain_name) {
		try {
			MBeanServer mbs = getMBeanServer();
			// For typeName "Pool" the pattern is "com.wk.mbean:type=Pool,*", which does not match
			// a suffixed type such as "type=Pool-1".
			final ObjectName mname = new ObjectName(domain_name + "type="+typeName+",*");
			final Set set = mbs.queryMBeans(mname, null);
			final String[] rts = new String[set.size()];
			int i=0;
			for(Iterator it=set.iterator(); it.hasNext();) {
				final ObjectInstance oi = (ObjectInstance)it.next();
				rts[i] = oi.getObjectName().getKeyProperty("name");
				i++;
			}
			return rts;
		} catch(Exception e) {
			throw new SystemException("SYS_MBEAN_GET_MBEAN_NAMES_ERROR",e).addScene("typeName",typeName);
		}
	}
	
	public static List<MBeanTypeNameInfo> getMBeanTypeNames() {
		// Pattern matching every MBean in the default domain.
		return getMBeanTypeNames(MBEAN_DOMAIN_NAME + "*");
	}
	/**
	 * Unlike getMBeanNames, the argument is a full ObjectName pattern, not a domain prefix; each
	 * result carries the name and type key properties, null where absent.
	 */
	public static List<MBeanTypeNameInfo> getMBeanTypeNames(final String domain_name) {
		try {
			MBeanServer mbs = getMBeanServer();
			final ObjectName mname = new ObjectName(domain_name);
			final Set set = mbs.queryMBeans(mname, null);
			final List<MBeanTypeNameInfo> list = new ArrayList<MBeanTypeNameInfo>();
			int i=0;
			for(Iterator it=set.iterator(); it.hasNext();) {
				final ObjectInstance oi = (ObjectInstance)it.next();
				final MBeanTypeNameInfo info = new MBeanTypeNameInfo();
				final ObjectName on = oi.getObjectName();
				info.setName(on.getKeyProperty("name"));
				info.setType(on.getKeyProperty("type"));
				list.add(info);
				i++;
			}
			return list;
		} catch(Exception e) {
			throw new SystemException("SYS_MBEAN_GET_MBEAN_TYPE_NAMES_ERROR",e);
		}
	}
	
	/**
	 * Throws if type+name was never registered; an empty or null list then returns without
	 * touching the server. Each requested name is matched exactly against the server's attribute
	 * info, names that match no writable attribute are skipped, and any failure, the generated
	 * setter's SystemException included, is rewrapped with the ObjectName.
	 */
	public static void setMBeanAttributes(final String type, final String name, final List<AttributeInfo> attrInfos){
		final ObjectName mname = regester_names_map.get(type+name);
		if( mname == null ) {
			throw new SystemException("SYS_MBEAN_SET_ATTRIBUTE_NOT_FOUND_MBEAN").addScene("MbeanName",name);
		}
		
		if( attrInfos == null || attrInfos.size() == 0)
		{
			return;
		}
		
		try {
			// obj is the JMX proxy, so the generated setter's setX call reaches the server as
			// setAttribute.
			Object obj = getMBeanObject(type,name);
			MBeanServer mbs = getMBeanServer();
			MBeanInfo mbinfo = mbs.getMBeanInfo(mname);
			MBeanAttributeInfo[] infos = mbinfo.getAttributes();
			for(final AttributeInfo attrinfo : attrInfos) {
				final String attrName = attrinfo.getAttributeName();
				final String value = attrinfo.getValue();
				for(final MBeanAttributeInfo info : infos) {
					if( attrName.equals( info.getName() ) && info.isWritable()) {
						setStringValue(type, name, attrName, info.getType(), obj, value);						
					}
				}
			}			
		} catch(Exception e ) {
			throw new SystemException("SYS_MBEAN_SET_ATRRIBUTES_ERROR",e).addScene("ObjectName",mname);
		}
	}	
	
	
	/**
	 * Returns an empty list for an unregistered type+name; otherwise reads each readable
	 * attribute's value as a string through the proxy and a generated getter.
	 */
	public static List<AttributeInfo> getMBeanAttributes(final String type, final String name)
	{
		final ObjectName mname = regester_names_map.get(type+name);
		final List<AttributeInfo> list = new ArrayList<AttributeInfo>();
		if( mname == null ) {
			return list;
		}		
		
		try {
			Object obj = getMBeanObject(type,name);
			MBeanServer mbs = getMBeanServer();
			MBeanInfo mbinfo = mbs.getMBeanInfo(mname);
			MBeanAttributeInfo[] infos = mbinfo.getAttributes();
			for(MBeanAttributeInfo info : infos) {
				final AttributeInfo attrinfo = new AttributeInfo();
				final String attrType = info.getType();
				// JMX type names of reference-type arrays start with "[L", e.g.
				// "[Ljava.lang.String;"; primitive arrays such as "[I" are not skipped here.
				if( attrType.startsWith("[L") )	//不包括所有的数组列表
				{
					continue;
				}
				
				if( info.isReadable() == false )
				{
					continue;
				}
				attrinfo.setAttributeName(info.getName());
				attrinfo.setAttributeType(attrType);
				
				attrinfo.setBool(info.isIs());
				attrinfo.setRead(info.isReadable());
				attrinfo.setWrite(info.isWritable());
				attrinfo.setValue(getStringValue(type,name, info.getName(), attrType, obj));
				list.add(attrinfo);
			}
			return list;
		} catch(Exception e ) {
			throw new SystemException("SYS_MBEAN_GET_ATRRIBUTES_ERROR",e).addScene("ObjectName",mname);
		}
	}
	
	
	/**
	 * Appends "MBean" to the runtime class name, e.g. a.Foo gives a.FooMBean.
	 */
	private static String getMBeanClsName(final Object mbean)
	{
		return mbean.getClass().getName() + "MBean";
	}
	/**
	 * 注册mbean
	 */
	public static void registerMBean(final Object mbean,final ObjectName mname)
	{
		// Unregisters any MBean already under exactly this name, with a warning, then registers;
		// the map key uses the name's "type" and "name" key properties, and string concatenation
		// turns a missing name property into the text "null".
		final MBeanServer mbs = getMBeanServer();
		try {
			if( mbs.isRegistered(mname) )
			{
				mbs.unregisterMBean(mname);
				logger.flog(Log.WARN, "duplicate register bean with name [{}]", mname);
			}
			mbs.registerMBean(mbean, mname);
			addToNamesMap(mname.getKeyProperty("type"), mname.getKeyProperty("name"), mname, getMBeanClsName(mbean));
		} catch(Exception e) {
			throw new SystemException("SYS_REGISTER_MBEAN_ERROR",e).addScene("Class", mbean.getClass()).addScene("Name", mname).addScene("MBean", mbean);
		}
	}
	
	/**
	 * 注册mbean
	 */
	public static void registerMBean(final Object mbean, final String type,final String name)
	{
		// Defaults the type to the object's class name when none is given.
		final String _type = (type == null || type.length() == 0) ? mbean.getClass().getName() : type;
		final MBeanServer mbs = getMBeanServer();
		ObjectName mname = null;
		// Loops only when registerMBean throws InstanceAlreadyExistsException; each retry calls
		// getTypeName again, which advances the counter and yields a new suffix, while any other
		// exception leaves the loop by being rethrown.
		while( true ) {
			try {
				final String props = getTypeName(_type,name);
				mname = new ObjectName(MBEAN_DOMAIN_NAME + props);
				if( mbs.isRegistered(mname) )
				{
					mbs.unregisterMBean(mname);
					logger.flog(Log.WARN, "duplicate register bean with name [{}]", mname);
				}
				mbs.registerMBean(mbean, mname);
				// Recorded under the caller's unsuffixed name, so a later registration with the
				// same type and name replaces the map entries.
				addToNamesMap(_type,name,mname, getMBeanClsName(mbean));
				logger.info("Success register bean with name [{}]", mname);
				break;
			} catch(InstanceAlreadyExistsException iae ) {
				
			} catch(Exception e) {
				throw new SystemException("SYS_REGISTER_MBEAN_ERROR",e).addScene("Class", mbean.getClass()).addScene("Name", mname).addScene("MBean", mbean);
			}
		}
	}
	
	/**
	 * True when any interface in the class's interface list, as ClassUtil.getAllInterfaces returns
	 * it, is named the class name plus "MBean", e.g. a.Foo implementing a.FooMBean.
	 */
	public static boolean isMBeanClass(final Class<?> cls)
	{
		final String mbinfname = cls.getName() + "MBean"; 
		final List<Class<?>> infs = ClassUtil.getAllInterfaces(cls);
		for( final Class<?> inf : infs ) {
			if( inf.getName().equals(mbinfname) ) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Generates interface pkg.MB<Simple>MBean declaring every public method not declared by
	 * Object, then a class pkg.MB<Simple> built by BClass from cls that implements it, so the pair
	 * follows the Name/NameMBean convention; com.x.Pool gives com.x.MBPoolMBean and com.x.MBPool.
	 */
	public static Object createMBeanFrom(final Class<?> cls)
	{
		if( ClassUtil.isAbstract(cls) ) {
			throw new SystemException("SYS_INJECT_ABSTRACT_MBEAN_CLASS").addScene("Class", cls);
		}
		
		final String fullname = cls.getName();
		// In the default package pos is -1, so the package prefix is empty; otherwise it keeps the
		// trailing dot.
		final int pos = fullname.lastIndexOf('.');
		final String cname = pos == -1 ? fullname : fullname.substring(pos+1);
		final String pname = pos == -1 ? "" : fullname.substring(0, pos+1);		
		
		final BClass ifbclass = new BClass(pname+"MB"+ cname +"MBean", null);
		
		final List<Method> mths = ClassUtil.getAllMethods(cls);
		for( final Method mth : mths) {
				if( ClassUtil.isPublic(mth) && mth.getDeclaringClass() != Object.class )
				ifbclass.createMethod(mth);
		}
		
		Class mif = null;
		try {
			mif = ifbclass.makeClass(cls);
		} catch(Exception e) {
			throw new SystemException("SYS_GEN_MBEAN_INTERFACE",e).addScene("Class", cls);
		}
		
		final BClass bclass = new BClass( pname+"MB" + cname, cls);
		bclass.setInterfaces(mif);

		try {
			// The generated class is instantiated through its no-argument constructor; failures
			// are wrapped with cls.
			return bclass.makeClass(cls).newInstance();
		} catch (Exception e) {
			throw new SystemException("SYS_GEN_CREATE_MBEAN",e).addScene("Class",cls);
		}
		
	}

	/**
	 * Loads the registered interface name (class name plus "MBean") and proxies it onto the
	 * registered ObjectName.
	 */
	public static <T> T getMBeanObject(final String type, final String name)
	{
		final ObjectName mname = regester_names_map.get(type+name);
		final String clsName = regester_name_class_map.get(type+name);
		
		
		Class<T> cls = null;
		try {
			cls = ClassUtil.classFromName(clsName);
			return getMBeanObject(cls, mname);
		} catch (ClassNotFoundException cnfe) {
			throw new SystemException("SYS_MBEAN_GET_OBJECT_ERROR",cnfe).addScene("ClassName",clsName)
			.addScene("type",type).addScene("name",name);
		}
	}
	
	/**
	 * Parses the string into an ObjectName; a malformed string becomes a SystemException naming
	 * it.
	 */
	public static <T> T getMBeanObject(final Class<T> cls, final String object_name)
	{
		try {
			return getMBeanObject(cls, new ObjectName(object_name));
		} catch (MalformedObjectNameException cnfe) {
			throw new SystemException("SYS_MBEAN_GET_OBJECT_ERROR",cnfe).addScene("ClassName",cls.getName())
			.addScene("object_name",object_name);
		}
	}
	
	/**
	 * Each call builds a new proxy; nothing checks here that the name is registered, so a bad name
	 * surfaces only when a proxy method runs.
	 */
	public static <T> T getMBeanObject(final Class<T> cls, final ObjectName mbeanName)
	{
		JMXWrapper<T> jmxWrapper = new JMXWrapper<T>(cls, mbeanName);
		return jmxWrapper.getProxy();
	}
	
	/**
	 * Pairs an interface with an ObjectName and builds a java.lang.reflect.Proxy for it using the
	 * interface's class loader.
	 */
	private static class JMXWrapper<T> {

		private Class<T> fInterface;
		private ObjectName name;
		private JMXInvokerHandler handler;

		public JMXWrapper(Class<T> interfaces, ObjectName name) {
			this.fInterface = interfaces;
			this.name = name;
		}

		@SuppressWarnings("unchecked")
		public T getProxy() {
			handler = new JMXInvokerHandler(name);
			T object = (T) java.lang.reflect.Proxy.newProxyInstance(fInterface
					.getClassLoader(), new Class[] { fInterface }, handler);
			return object;
		}
	}
	
	/**
	 * Forwards proxy calls to the MBean server for one ObjectName.
	 */
	private static class JMXInvokerHandler implements InvocationHandler {
		private ObjectName name;

		public JMXInvokerHandler(ObjectName name) {
			this.name = name;
		}

		/**
		 * Proxy passes null args for no-argument methods, which the tests below rely on: isX()
		 * returning boolean or Boolean reads attribute X, getX() reads attribute X, setX(v)
		 * returning void writes attribute X, and anything else is invoked as an operation, so
		 * getCount() becomes getAttribute(name, "Count").
		 */
		public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {

			MBeanServer mbs = getMBeanServer();
			final String operationName = method.getName();
			final Class[] classes = method.getParameterTypes();
			final Class<?> returnType = method.getReturnType();
			
			// convert class to string
			String[] signature = new String[classes.length];
			// Class.getName gives the JMX signature form, e.g. "int" for a primitive and
			// "[Ljava.lang.String;" for a String array.
			for (int i = 0; i < signature.length; i++) {
				signature[i] = classes[i].getName();
			}
			
			logger.info("MBean [{}] start invoke method [{}] return type[{}]", name, operationName, returnType.getName());
			
			Object object = null;
			if( operationName.startsWith("is") 
					&& args == null 
					&& (returnType == boolean.class || returnType == Boolean.class) ) {
				object = mbs.getAttribute(name, operationName.substring(2));
			} else if( operationName.startsWith("get") && args == null ) {
				object = mbs.getAttribute(name, operationName.substring(3));		
			} else if( operationName.startsWith("set") && args != null && args.length == 1 && returnType == void.class ) {
				mbs.setAttribute(name, new Attribute(operationName.substring(3), args[0]));
			} else {
				object = mbs.invoke(name, operationName, args, signature);
			}
			return object;
		}
	}
	
	/**
	 * Builds an invoker for a key by generating and compiling a class.
	 */
	private static class MBeanInvokerCreator implements CacheObjectCreator<InvokerKey, IMBeanInvoker>{
		public IMBeanInvoker create(InvokerKey key) {
			return createMBeanInvoker(key.type, key.name,key.mname,key.argCount);
		}
	}
	private static final MBeanInvokerCreator GETTER_MBEAN_INVOKER_CREATOR = new MBeanInvokerCreator();
	private static final Cache<InvokerKey, IMBeanInvoker> mbean_invoke_cache = new HashCache<InvokerKey, IMBeanInvoker>(GETTER_MBEAN_INVOKER_CREATOR);
	
	/**
	 * Invoker cache key; all four fields take part in equality and in the hash, where argCount,
	 * type, name and method name hashes are ORed after shifts of 0, 8, 16 and 24 bits.
	 */
	private static class InvokerKey 
	{
		final String type;
		final String name;
		final String mname;
		final int argCount;
		
		public InvokerKey(final String type, final String name,final String mname, final int argCount) {
			this.type = type;
			this.name = name;
			this.mname = mname;
			this.argCount = argCount;
		}
		
		@Override
		public int hashCode() {
			return argCount | (type.hashCode() << 8) | (name.hashCode() << 16) | (mname.hashCode() << 24);
		}
		
		@Override
		public boolean equals(final Object obj) {
			if (this == obj) return true;
			if( !(obj instanceof InvokerKey) )
				return false;
			
			final InvokerKey key = (InvokerKey)obj;
			if( argCount == key.argCount	&& 
				type.equals(key.type) &&
				name.equals(key.name) &&
				mname.equals(key.mname))
				return true;
			else
				return false;
		}
	}
	
	/**
	 * Returns the cached invoker for this MBean, method and argument count, or the one the creator
	 * builds for it.
	 */
	private static IMBeanInvoker mbeanInvokerGetter(final String type,final String name,final String mname, final int argCount)
	{
		final InvokerKey key = new InvokerKey(type, name,mname,argCount);
		return mbean_invoke_cache.get(key);
	}
	
	/**
	 * Loads the implementation class by stripping the suffix from the registered interface name,
	 * e.g. a.PoolMBean gives a.Pool, finds the method by name and parameter count, and collects
	 * lower-cased parameter names, resolved raw parameter types and the return type for the
	 * generated wrapper; a missing method or class throws SystemException.
	 */
	public static IMBeanInvoker createMBeanInvoker(final String type, final String name, final String mname, final int argCount)
	{
		String mbeanClsName = regester_name_class_map.get(type+name);
		if( mbeanClsName == null ) {
			throw new SystemException("SYS_MBEAN_SERVICE_UNFIND_MBEAN").addScene("type",type).addScene("name",name);
		}
		
		Class mbeanClass = null;
		Class[] arg_class = null;
		String[] arg_names = null;
		Class	responseClass = null;
		
		try {
			if( mbeanClsName.endsWith("MBean") )
				mbeanClsName = mbeanClsName.substring(0, mbeanClsName.length()-5);
			if( mbeanClsName.endsWith("MXBean") )
				mbeanClsName = mbeanClsName.substring(0, mbeanClsName.length()-6);
			mbeanClass = Class.forName(mbeanClsName);
		} catch(ClassNotFoundException cnfe) {
			throw new SystemException("SYS_MBEAN_CLASS_NOT_FOUND",cnfe).addScene("MBeanClassName",mbeanClsName);
		}
		
		IMBeanInvoker invoker = null;
		Method handlerInvoker = ClassUtil.getMethod(mbeanClass, mname, argCount);
			
		if( handlerInvoker != null )
		{
			try {
				arg_names = ParamNames.getParameterNames(handlerInvoker);
				if( arg_names != null ) {
					for(int i=0; i<arg_names.length; i++) {
						// Names are lower-cased, e.g. maxSize becomes maxsize, and checkParams
						// compares them exactly with the ServiceData keys, so callers must use
						// lower-case keys.
						arg_names[i] = arg_names[i].toLowerCase();
					}
				}
				
				//获取参数的类型,resolver为class的
				final TypeResolver resolver= new TypeResolver(mbeanClass);
				// Parameter types come from a TypeResolver built on the implementation class, and
				// only their raw classes are kept.
				final List<TypeLiteral<?>> list = resolver.getParameterTypes(handlerInvoker);
				final int size = list.size();
				arg_class = new Class[size];
				for( int i=0; i<size; i++) {
					arg_class[i] = list.get(i).getRawType();
				}
				//返回值类型
				responseClass = handlerInvoker.getReturnType();
				// Primitive return types are used as declared; others are resolved through the
				// same resolver.
				if (!PrimitiveUtil.isPrimitive(responseClass)) {
					responseClass = resolver.getReturnType(handlerInvoker).getRawType();
				}
				invoker = createMBeanInvokerWrapper(type,name, mname, mbeanClass,arg_class, arg_names, responseClass,handlerInvoker);
				return invoker;
			} catch( Exception e ) {
				throw new SystemException("SYS_MBEAN_GENERATE_INVOKE_ERROR",e).addScene("MethodName",handlerInvoker);
			}
		} else {
			throw new SystemException("SYS_MBEAN_METHOD_NOT_FOUND").addScene("MBeanClassName",mbeanClsName).addScene("Method",mname).addScene("ParamsCount",Integer.valueOf(argCount));
		}
	}
	
	
	/**
	 * Generates a class in com.wk.service.mbean extending IMBeanInvoker whose invoke method checks
	 * argument names, records the return type, reads each argument from insd, calls the method on
	 * the JMX proxy from getMBeanObject and stores any result under "value"; exceptions become
	 * SystemException carrying the interface name, method signature and parameter names.
	 */
	private static IMBeanInvoker createMBeanInvokerWrapper(final String type,final String name, final String mname,final Class mbeancls, 
			final Class[] arg_cls, final String[] arg_names, final Class returnType, final Method handlerInvoker)
	{ 
		final String className = "com.wk.service.mbean."+ClassNameGenerator.getClassName(mbeancls, type,name, mname);
		final ClassCreator ci = new ClassCreator();
		ci.setClassName(className);
		ci.addImport(ServiceData.class);
		ci.addImport(StringUtil.class);
		ci.setSuperClass(IMBeanInvoker.class);
		
		// Decides whether the generated call assigns a local named value and stores it in outsd.
		final boolean isreturn = returnType != void.class;
		
		// 生成方法的源码
		String methodStr = 
			"public ServiceData invoke(ServiceData insd) {\n" +
			"\ttry {\n"+
			"\t\tServiceData outsd = new ServiceData();\n"+
			getVerifyParams(arg_names) + 
			getDefineReturnType(returnType)+
			getParamNameStr(arg_cls, arg_names,returnType) +
			"\t\t@mbeanCls mbean = (@mbeanCls)MBeanUtil.getMBeanObject(\"@type\", \"@name\");\n"+
			"\t\t@returnValuembean.@mthodName(@args);\n" +
			(isreturn ? "\t\toutsd.@putvalue(\"value\", value);\n":"")+
			"\t\treturn outsd;\n"+
			"\t} catch(Exception e) {\n"+
			"\t\tthrow new com.wk.lang.SystemException(\"SYS_MBEAN_INVOKER_ERROR\", e)\n"+
			"\t\t\t.addScene(\"MbeanName\", \"@mbeanCls\")\n"+
			"\t\t\t.addScene(\"MethodName\", \"@mthodsig\")\n"+
			"\t\t\t.addScene(\"MethodParamName\", \"@pargs\");\n"+
			"\t}\n"+
			"}\n";
		
		
		// For long resize(int, String) the replacements give "long value = mbean.resize(arg0,
		// arg1);" followed by outsd.putLong("value", value); with no parameters the call is
		// mbean.resize().
		final int count = arg_cls.length;
		// The cast uses the MBean interface because the proxy from getMBeanObject implements only
		// that interface.
		final String rs_mbeanCls = mbeancls.getName()+"MBean";
		final String rs_returnValue = isreturn ? ClassUtil.getName(returnType)+" value = " : "";
		String rs_args = "";
		for( int i=0; i<count; i++) {
			if( i == count - 1 )
			{
				rs_args += "arg"+i; 
			} else {
				rs_args += "arg"+i+", "; 
			}
		}
		final String rs_putvalue = isreturn ? getSDSetValueString(returnType) : "";
		String rs_pargs = StringUtil.toString(arg_names);
		// Uses an empty string when there are no parameter names to list.
		rs_pargs = rs_pargs == null ? "" : rs_pargs;
		
		methodStr = StringUtil.replace(methodStr, 
				new String[]{"@mbeanCls","@type","@name","@mthodName","@returnValue","@args","@putvalue","@mthodsig","@pargs"}, 
				new String[]{rs_mbeanCls,type,name,mname,rs_returnValue,rs_args,rs_putvalue,handlerInvoker.toString(),rs_pargs});
		
		ci.addMethod(methodStr);
		
		// 返回生成好的Class
		try {
			Class clazz = ci.makeClass();
			return (IMBeanInvoker)clazz.newInstance();
		} catch (Exception e) {
			throw new SystemException("SYS_GEN_MBEAN_INVOKER_ERROR",e).addScene("MbeanClsName",mbeancls.getName()).addScene("type",type).addScene("name",name)
			.addScene("MethodName",mname).addScene("MethodArgNames",StringUtil.toString(arg_names));
		}
	}	
	
	
	/**
	 * Emits nothing when parameter names are unavailable; otherwise, for names a and b, emits
	 * String[] argNames = {"a", "b"}; checkParams(insd, argNames); an empty array gives a check
	 * that passes.
	 */
	private static String getVerifyParams(String[] arg_names)
	{
		final StringBuffer sb = new StringBuffer(128);
		if( arg_names != null)
		{
			sb.append("\t\tString[] argNames = {");
			int count = arg_names.length;
			for( int i=0; i<count; i++) {
				sb.append("\"").append(arg_names[i]).append("\"");
				if( i != count - 1 )
				{
					sb.append(", ");
				}
			}
			sb.append("};\n");
			sb.append("\t\tcheckParams(insd, argNames);\n");
		}
		
		return sb.toString();
	}
	
	/**
	 * Stores the declared return type under "returnType", the same key invokeMBeanMethod sets to
	 * "error" on failure.
	 */
	private static String getDefineReturnType(Class returnType)
	{
		if( returnType == void.class )
			return "\t\toutsd.putString(\"returnType\",\"void\");\n";
		else 
		{
			return "\t\toutsd.putString(\"returnType\",\""+ClassUtil.getName(returnType)+"\");\n";
		}
	}
	
	
	/**
	 * Emits one local per parameter, e.g. int parameter size gives int arg0 = insd.getInt("size");
	 * a class that maps to getServiceData but is not ServiceData is converted with
	 * ConverterUtil.serviceData2Bean; needs a name for every parameter.
	 */
	private static String getParamNameStr(Class[] arg_cls, String[] arg_names,Class returnType)
	{
		final int count = arg_cls.length;
		final StringBuffer sb = new StringBuffer();
		for( int i=0; i<count; i++) {
			final Class argCls = arg_cls[i];
			final String parmCls = ClassUtil.getName(argCls);
			final String getString = getSDGetValueString(argCls);
			sb.append("\t\t").append(parmCls).append(" arg").append(i);
			if( getString.equals("getServiceData") && argCls != ServiceData.class){
				sb.append(" = (").append(parmCls).append(")");
				sb.append("ConverterUtil.serviceData2Bean(insd.getServiceData(\"").append(arg_names[i]).append("\"), ").append(parmCls).append(".class);\n");
			} else {
				sb.append(" = insd.").append(getString);
				sb.append("(\"").append(arg_names[i]).append("\");\n");
			}
		}
		return sb.toString();
	}
	
	/**
	 * Order matters: named built-in types come first, then arrays of application-loaded classes
	 * are rejected before the class-loader test, because such arrays also report a non-null loader
	 * and would otherwise pass as beans; JDK classes and primitive arrays have a null loader and
	 * fall through to the array cases, while unlisted JDK types such as float reach the final
	 * exception.
	 */
	public static String getSDGetValueString(Class type) {
		if (type == String.class) {
			return "getString";
		} else if (type == byte.class || type == Byte.class ) {
			return "getByte";
		} else if (type == int.class || type == Integer.class ) {
			return "getInt";
		} else if (type == long.class || type == Long.class) {
			return "getLong";
		} else if (type == double.class || type == Double.class) {
			return "getDouble";
		} else if (type == BigDecimal.class) {
			return "getBigDecimal";
		} else if( type == boolean.class || type == Boolean.class ) {
			return "getBoolean";
		} else if (type == JaDate.class) {
			return "getJaDate";
		} else if (type == JaDateTime.class) {
			return "getJaDateTime";
		} else if (type == JaTime.class) {
			return "getJaTime";
		} else if (EnumValue.class.isAssignableFrom(type)) {
			return "getEnumValue";
		} else if ( isBeanArray(type)) {
			throw new SystemException("SYS_UNSUPPORT_GET_BEAN_ARRAY").addScene("Class",type.getName());
		} else if ((type == ServiceData.class) ||(type.getClassLoader() != null) ) {
			return "getServiceData";
		} else if (type == String[].class) {
			return "getStringArray";
		} else if (type == byte[].class) {
			return "getImage";
		} else if (type == int[].class) {
			return "getIntArray";
		} else if (type == long[].class) {
			return "getLongArray";
		} else if ( type == double[].class) {
			return "getDoubleArray";
		} else if ( isBigDecimalArray(type)) {
			return "getBigDecimalArray";
		} else if ( type == boolean[].class) {
			return "getBoolArray";
		} else {
			throw new SystemException("SYS_UNSUPPORT_GET_TYPE").addScene("Class",type.getName());
		}
	}
	
	/**
	 * Non-array types have a null component type and give false.
	 */
	private static boolean isBigDecimalArray(final Class type)
	{
		final Class subtype = type.getComponentType();
		if( subtype != null && subtype == java.math.BigDecimal.class ) {
			return true;
		} else {
			return false;
		}		
	}
	
	/**
	 * True for arrays whose element class has a non-null loader, so String[] and int[] give false.
	 */
	private static boolean isBeanArray(final Class type)
	{
		final Class subtype = type.getComponentType();
		if( subtype != null && subtype.getClassLoader() != null ) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Picks the ServiceData put method for a return type. Types with a non-null class loader,
	 * other than arrays, are written with putBean.
	 */
	public static String getSDSetValueString(Class type) {
		if (type == String.class) {
			return "putString";
		} else if (type == byte.class || type == Byte.class ) {
			return "putByte";
		} else if (type == int.class || type == Integer.class ) {
			return "putInt";
		} else if (type == long.class || type == Long.class) {
			return "putLong";
		} else if (type == double.class || type == Double.class) {
			return "putDouble";
		} else if (type == BigDecimal.class) {
			return "putBigDecimal";
		} else if( type == boolean.class || type == Boolean.class ) {
			return "putBoolean";
		} else if (type == JaDate.class) {
			return "putJaDate";
		} else if (type == JaDateTime.class) {
			return "putJaDataTime";
		} else if (type == JaTime.class) {
			return "putJaTime";
		} else if (EnumValue.class.isAssignableFrom(type)) {
			return "putEnumValue";
		} else if (type == List.class) {
			return "putList";
		} else if (type.getClassLoader() != null && !type.isArray()) {
			return "putBean";
		} else if (type == String[].class) {
			return "putStringArray";
		} else if (type == byte[].class) {
			return "putImage";
		} else if (type == int[].class) {
			return "putIntArray";
		} else if (type == long[].class) {
			return "putLongArray";
		} else if ( type == double[].class) {
			return "putDoubleArray";
		} else if ( isBigDecimalArray(type)) {
			return "putBigDecimalArray";
		} else if ( type == boolean[].class) {
			return "putBoolArray";
		} else if ( isBeanArray(type) ) {
			return "putBeanArray";
		} else {
			throw new SystemException("SYS_UNSUPPORT_PUT_TYPE").addScene("Class",type.getName());
		}
	}
	
	
	/**
	 * Base class of generated invokers; checkParams throws when any expected name is absent from
	 * the input keys, listing expected and actual keys, and extra keys pass the check.
	 */
	public abstract static class IMBeanInvoker {
		public abstract ServiceData invoke(ServiceData sd);
		public void checkParams(final ServiceData insd, final String[] params)
		{
			final String[] keys = insd.getKeys();
			for( final String s : params) {
				if( StringUtil.isExistStringInArray(s, keys) == false  ) {
					throw new SystemException("SYS_MBEAN_INVOKE_PARAMS_UNMATCH")
					.addScene("ParamNotFound", s)
					.addScene("ParamShouldBe",StringUtil.toString(params))
					.addScene("ParamIs",StringUtil.toString(keys));
				}
			}
		}
	}	
	/**
	 * The argument count is the entry count of the ServiceData, so {"size": 10} selects a
	 * one-parameter method and a null args becomes an empty ServiceData selecting a no-parameter
	 * one; failures while building the invoker propagate, while failures inside invoke return a
	 * ServiceData with returnType "error" and errorMsg.
	 */
	public static ServiceData invokeMBeanMethod(final String type,final String name,final String mname, ServiceData args)
	{
		final String mbeanClsName = regester_name_class_map.get(type+name);
		if( mbeanClsName == null ) {
			throw new SystemException("SYS_MBEAN_SERVICE_UNFIND_MBEAN").addScene("type",type).addScene("name",name);
		}
		
		if( args == null ) args = new ServiceData();
		IMBeanInvoker invoker = mbeanInvokerGetter(type, name,mname,args.size());
		ServiceData sd = null;
		try {
			sd = invoker.invoke(args);
		} catch(SystemException se) {
			sd = new ServiceData();
			sd.putString("returnType", "error");
			sd.putString("errorMsg", se.getMessage());
			logger.error("MBean invoke system error", se);
		} catch(Throwable e) {
			sd = new ServiceData();
			sd.putString("returnType", "error");
			sd.putString("errorMsg", e.getMessage());
			logger.error("MBean invoke unknow error", e);
		}
		return sd;
	}
}
