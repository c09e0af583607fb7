/*
 * Builds the logging setup from a properties source: it reads the watch interval, sorts the other
 * keys by prefix into per-section maps, then builds the pattern nodes, appenders, the root
 * category and named categories, in that order. Appenders and categories live in per-instance
 * maps. The root category is a static field, so each instance that runs convert replaces the root
 * for every instance. After loading, setLogCategory and setLogAppender can replace entries at run
 * time, and getLogCategory resolves a dotted name to the closest configured category.
 */
package com.wk.logging;

import com.wk.expr.Expr;
import com.wk.util.BeanUtil;
import com.wk.util.ClassUtil;
import com.wk.util.FileUtil;
import com.wk.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

final class LoggerConfig
{
	/**
	 * Orders strings by length: with down true, longest first and nulls last; with down false,
	 * shortest first, and a null compares equal to anything.
	 */
	static class StringLengthComparator implements Comparator<String>, Serializable
	{
		static final long serialVersionUID = 6092630025691132716L;
		boolean down;

		public StringLengthComparator(boolean down)
		{
			this.down = down;
		}

		public int compare(String s1, String s2)
		{
			if(s1 == null && s2 == null)
				return 0;
			if(s1 == null)
				return down ? 1 : 0;
			if(s2 == null)
				return down ? -1 : 0;
			if(down)
				return s2.length() - s1.length();
			else
				return s1.length() - s2.length();
		}
	}

	/**
	 * Logger for this class's own messages.
	 */
	private static final Log	loglog			= LogFactory.getLog(LoggerConfig.class);

	private static final String CONFIG_FILE		= "logger.properties";
	
	/**
	 * Property keys and prefixes; the *_LENGTH values let convert strip a prefix with substring.
	 */
	private static final String	WATCH_TIME		= "logger.watch.interval";
	private static final String	ROOT			= "logger.rootLogger";
	private static final int	ROOT_LENGTH		= ROOT.length();
	private static final String LOGGER			= "logger.";
	private static final int	LOGGER_LENGTH	= LOGGER.length();
	private static final String	LOGGER_TYPE	= ".type";
	private static final String LOGGER_DISABLE  = ".disable";
	private static final String LOGGER_CONDITION  = ".condition";
	
	private static final String LOGGER_TYPE_DEFINE  = "logtype.";
	private static final int    LOGGER_TYPE_DEFINE_LENGTH = LOGGER_TYPE_DEFINE.length();
	
	private static final String LOGGER_STORE_DEFINE  = "logstore.";
	private static final int    LOGGER_STORE_DEFINE_LENGTH = LOGGER_STORE_DEFINE.length();

	private static final String APPENDER		= "appender.";
	private static final int	APPENDER_LENGTH	= APPENDER.length();
	private static final String	APPENDER_CONDITION = ".condition";
	private static final String APPENDER_PATTERN = ".pattern";
	
	private static final String PATTERN_NODE       = "pattern.node.";
	private static final int    PATTERN_NODE_LENGTH= PATTERN_NODE.length();
	
	private static final String EXPRESSION        = "expression.";
	private static final int    EXPRESSION_LENGTH = EXPRESSION.length();
	
	/**
	 * Shared built-in stores, pattern and conditions; the default appenders below wrap them, and
	 * new categories start from CONSOLE_APPENDER.
	 */
	static final LogStore		CONSOLE			= new WriterLogStore(System.out);
	static final LogStore		STDERR			= new WriterLogStore(System.err);
	static final LogStore		NULL_STORE		= new NullLogStore();
	static final LogPattern		DEFAULT_PATTERN= LogPattern.getInstance("%p %c - %m%n");
	static final LogEventCondition		TRUE_EVALUATOR = new TrueLogEventCondition();
	static final LogEventCondition		FALSE_EVALUATOR= new FalseLogEventCondition();

	static final LogAppender 	CONSOLE_APPENDER	= new LogAppender("console",CONSOLE,DEFAULT_PATTERN,TRUE_EVALUATOR);
	static final LogAppender 	STDERR_APPENDER		= new LogAppender("stderr",STDERR,DEFAULT_PATTERN,TRUE_EVALUATOR);
	static final LogAppender 	NULL_APPENDER		= new LogAppender("null",NULL_STORE,DEFAULT_PATTERN,FALSE_EVALUATOR);

	private static final Comparator<String> DOWN_LENGTH_COMPARATOR= new StringLengthComparator(true);
	private static final Comparator<String> UP_LENGTH_COMPARATOR  = new StringLengthComparator(false);

	/**
	 * Static, so it is shared by all instances; doRootCategory and setLogCategory("rootLogger",
	 * ...) overwrite it.
	 */
	private static LogCategory	root;
	
	/**
	 * Set only when the configuration came from a plain file; left null for other resource URLs or
	 * a missing file.
	 */
	private String	config_file_name;

	/**
	 * Watch interval in milliseconds; convert raises positive values below MIN_WATCH_TIME to it,
	 * e.g. 500 becomes 1000, while 0 or negative values are kept.
	 */
	static final int MIN_WATCH_TIME=1*1000;
	static final int DEF_WATCH_TIME=1500;
	private int	watch_time=DEF_WATCH_TIME;

	/**
	 * Categories keyed by name without the "logger." prefix, appenders keyed by name without the
	 * "appender." prefix.
	 */
	HashMap<String,LogCategory>	category_map=new HashMap<String,LogCategory>();
	HashMap<String,LogAppender>	appender_map=new HashMap<String,LogAppender>();

	/**
	 * Level names to int values (defaults plus logtype.* entries), and logstore.* names to store
	 * class names.
	 */
	HashMap<String,Integer>  type_map=new HashMap<String,Integer>();
	HashMap<String,String>  store_map=new HashMap<String,String>();

	LoggerConfig()
	{
	}

	int getWatchTime()
	{
		return watch_time;
	}

	String getConfigFileName()
	{
		return config_file_name;
	}

	/**
	 * Skips categories with no log_name; root is always added last.
	 */
	List<LogCategoryInfo> getLogCategoryInfos()
	{
		List<LogCategoryInfo> list=new ArrayList<LogCategoryInfo>();
		LogCategory cat;
		for(Entry<String,LogCategory> entry:category_map.entrySet())
		{
			cat=entry.getValue();
			if(cat.log_name!=null)
				list.add(cat.getLogCategoryInfo());
		}
		list.add(root.getLogCategoryInfo());
		return list;
	}
	
	List<LogAppenderInfo> getLogAppenderInfos()
	{
		List<LogAppenderInfo> list=new ArrayList<LogAppenderInfo>();
		LogAppender appender;
		for(Entry<String,LogAppender> entry:appender_map.entrySet())
		{
			appender=entry.getValue();
			list.add(appender.getLogAppenderInfo());
		}
		return list;
	}
	
	String[] getLogAppenderNames()
	{
		List<String> list=new ArrayList<String>();
		LogAppender appender;
		for(Entry<String,LogAppender> entry:appender_map.entrySet())
		{
			appender=entry.getValue();
			list.add(appender.name);
		}
		return list.toArray(new String[list.size()]);
	}
	
	/**
	 * Replaces the root when the name is "rootLogger"; otherwise it replaces the first map entry
	 * whose category has this log_name, or adds a new entry under the name.
	 */
	void setLogCategory(String name,String appenderName,String type, String disable,String condition)
	{
		if(name==null) return;
		LogCategory cat=redoCategory(name,appenderName,type,disable,condition);
		LogCategory tcat;
		Entry<String,LogCategory> entry;
		if(name.equals("rootLogger"))
		{
			root=cat;
			return;
		}
		for(Iterator<Entry<String,LogCategory>> it=category_map.entrySet().iterator();it.hasNext();)
		{
			entry=it.next();
			tcat=entry.getValue();
			if(name.equals(tcat.log_name))
			{
				entry.setValue(cat);
				return;
			}
		}
		addCategory(name,cat);
		return;
	}
	
	/**
	 * Builds a fresh category rather than changing the old one. It starts with the console
	 * appender, which doCategoryAppender replaces only if at least one named appender exists. The
	 * condition text is kept only if it compiles to a non-null condition.
	 */
	LogCategory redoCategory(String name,String appenderName,String type,String disable,String condition)
	{
		LogCategory cat=new LogCategory();
		cat.log_type=Integer.MAX_VALUE;
		cat.log_disabled=0;
		cat.appenders=new LogAppender[]{ CONSOLE_APPENDER };
		doCategoryAppender(cat,appenderName);
		cat.log_type=getType(type,type_map);
		cat.log_disabled=getType(disable,type_map);
		cat.log_condition=getLogCondition(condition);
		if(cat.log_condition!=null)
		{
			cat.condition_value=condition;
		}
		cat.log_name=name;
		return cat;
	}
	
	/**
	 * Turns the arguments into the same key layout convert would give doAppender. props is a ';'
	 * list such as "file=a;size=10", stored as name.file and name.size. Parts without exactly one
	 * '=' or with a blank value are dropped.
	 */
	void setLogAppender(String name,String type,String pattern,String condition,String props)
	{
		HashMap<String,String>   map=new HashMap<String,String>();
		map.put(name,type);
		map.put(name+APPENDER_PATTERN,pattern);
		map.put(name+APPENDER_CONDITION,condition);
		if(props!=null && props.length()>0) 
		{
			String[] props_a=props.split(";");
			String propstr;
			String[] kandv;
			for(String str:props_a) 
			{
				if(str==null || str.trim().equals("")) continue;
				propstr=str.trim();
				kandv=propstr.split("=");
				if(kandv==null || kandv.length!=2) continue;
				if(kandv[1]==null || kandv[1].trim().equals("")) continue;
				map.put(name+"."+kandv[0], kandv[1]);
			}
		}
		doAppender(map);
	}
	
	/**
	 * Walks up the dotted name until a mapped category is found; once no dot is left, it falls
	 * back to root, e.g. "a.b.c", then "a.b", then "a", then root.
	 */
	public LogCategory getLogCategory(String category)
	{
		LogCategory cat;
		for(;;)
		{
			cat=category_map.get(category);
			if(cat!=null)
				break;

			if(category.indexOf('.')==-1)
			{
				cat=root;
				break;
			}
			category=StringUtil.partWithoutLast(category);
		}
		return cat;
	}

	void doAppender(HashMap<String,String> appender_key_map)
	{
		// Ascending length puts a bare appender name before its own "name.xxx" keys, so the
		// appender exists before its pattern, condition or properties are applied.
		String[] keys=sortkeys(appender_key_map.keySet(),false);
		String key,value;
		for(int i=0;i<keys.length;i++)
		{
			key=keys[i];
			if(key.indexOf('.')==-1)
			{
				LogAppender appender=new LogAppender(key);
				appender.pattern=DEFAULT_PATTERN;
				appender.evaluator=TRUE_EVALUATOR;
				addAppender(key,appender);
				value=appender_key_map.get(key);
				appender.storeType=value;
				// Built-in store names match in any case. Other values are tried first as a
				// logstore.* alias and then as a class name. If both fail, store stays null for
				// the alias pass below.
				String st=value.toUpperCase();
				if(st.equals("CONSOLE"))
					appender.store=CONSOLE;
				else if(st.equals("STDOUT"))
					appender.store=CONSOLE;
				else if(st.equals("STDERR"))
					appender.store=STDERR;
				else if(st.equals("NULL"))
					appender.store=NULL_STORE;
				else if(st.equals("FILE"))
					appender.store=new ComplexFileLogStore();
				else if(st.equals("MIXFILE"))
					appender.store=new MixFileLogStore();
				else if(st.equals("DYNFILE"))
					appender.store=new DynamicFileLogStore();
				else 
				{
					String store_class=store_map.get(value);
					if(store_class!=null) {
						try {
							appender.store=(LogStore) ClassUtil.newInstance(store_class);
						}catch(Exception ex) 
						{}
					}
					if(appender.store==null) {
						try {
							appender.store=(LogStore) ClassUtil.newInstance(value);
						}catch(Exception ex) 
						{}
					}
				}
			}
			else
			{
				String realkey=StringUtil.firstPart(key);

				LogAppender appender=getAppender(realkey);
				if(appender!=null)
				{
					value=appender_key_map.get(key);
					// An empty condition keeps TRUE_EVALUATOR. A condition that compiles to null
					// becomes FALSE_EVALUATOR, so the appender accepts no events.
					if(key.endsWith(APPENDER_CONDITION))
					{
						if(!value.equals(""))
						{
							LogEventCondition evaluator=getLogEventCondition(value);
							if(evaluator==null)
							{
								evaluator=FALSE_EVALUATOR;
							}
							appender.evaluator=evaluator;
							appender.condition=value;
						}
					}
					else if(key.endsWith(APPENDER_PATTERN))
					{
						LogPattern pattern=LogPattern.getInstance(value);
						appender.pattern=pattern;
					}
					else if(appender.store!=null)
					{
						// Only single-segment properties are set as bean properties on the store.
						// They are skipped while store is still null.
						String property=StringUtil.partWithoutFirst(key);
						if(property.indexOf('.')==-1)
						{
							BeanUtil.setProperty(appender.store,property,value,false);
						}
					}
				}
			}
		}
		// Alias pass: an appender whose type named neither a store nor a class takes the store of
		// the appender named by its type value, e.g. "appender.a=console" gives a the console
		// store.
		LogAppender appender;
		for(Iterator<Entry<String,LogAppender>> it=appender_map.entrySet().iterator();it.hasNext();)
		{
			Entry<String,LogAppender> entry=it.next();
			appender=entry.getValue();
			if(appender.store==null)
			{
				key=entry.getKey();
				value=appender_key_map.get(key);
				
				LogAppender app=getAppender(value);
				if(app!=null)
				{
					appender.store=app.store;
				}
			}
		}
	}

	/**
	 * New categories are copies made from the current static root, so doRootCategory must run
	 * before this is used.
	 */
	LogCategory getCategory(String key,boolean create_if_null)
	{
		LogCategory cat=getCategory(key);
		if(cat==null && create_if_null)
		{
			cat=createDefaultCategory();
			addCategory(key,cat);
		}
		return cat;
	}

	LogCategory getCategory(String key)
	{
		return category_map.get(key);
	}

	void addCategory(String key,LogCategory cat)
	{
		category_map.put(key,cat);
	}

	LogCategory createDefaultCategory()
	{
		LogCategory cat=new LogCategory(root);
		cat.log_disabled=0;
		return cat;
	}

	/**
	 * Names that match no appender are dropped; if none match, the category keeps its current
	 * appenders.
	 */
	void doCategoryAppender(LogCategory cat,String value)
	{
		ArrayList<LogAppender>	list=new ArrayList<LogAppender>();
		LogAppender appender;
		String type;
		String[] pr=StringUtil.split(value,',');
		for(int i=0;i<pr.length;i++)
		{
			type=pr[i];
			appender=getAppender(type);
			if(appender!=null)
				list.add(appender);
		}
		if(list.size()>0)
		{
			cat.appenders=list.toArray(new LogAppender[list.size()]);
		}
	}
	
	/**
	 * Reverse lookup in the default table only, so logtype.* names are never returned; unmatched
	 * values give "OFF".
	 */
	static String getTypeName(int tag)
	{
		for(TypeName tn:getDefaultTypeNames())
		{
			if(tn.type==tag)
				return tn.name;
		}
		return "OFF";
	}
	
	/**
	 * Uses a fresh default map, so levels defined by logtype.* entries are not recognized here.
	 */
	static int getType(String value)
	{
		HashMap<String,Integer> type_map=new HashMap<String,Integer>();
		setDefaultType(type_map);
		return getType(value,type_map);
	}
	/**
	 * Comma list combined with bitwise OR: numbers are parsed, names are looked up, and unknown
	 * names add 0. OFF or ALL anywhere returns at once, e.g. "DEBUG,OFF" gives Log.OFF, while
	 * "ERROR,WARN" gives Log.ERROR|Log.WARN.
	 */
	static int getType(String value,HashMap<String,Integer>  type_map)
	{
		int type=0;
		String[] types;
		String str,str_upcase;
		types=StringUtil.split(value,',');
		for(int i=0;i<types.length;i++)
		{
			str=types[i];
			str_upcase=str.toUpperCase();
			if(str_upcase.equals("OFF"))
				return Log.OFF;
			if(str_upcase.equals("ALL"))
				return Integer.MAX_VALUE;

			try
			{
				type|=StringUtil.str2int(str);
			}
			catch(NumberFormatException nfe)
			{
				type|=getLoggerType(str_upcase,type_map);
			}
		}
		return type;
	}
	
	/**
	 * HashMap order is arbitrary. condition_is_set stops a later .type or .disable entry from
	 * clearing a condition set by a .condition entry, so the result does not depend on entry
	 * order. Only the appender-list branch sets log_name.
	 */
	void doCategory(HashMap<String,String> category_key_map)
	{
		String key;
		String value;
		LogCategory cat;
		for(Iterator<Entry<String,String>> it=category_key_map.entrySet().iterator();it.hasNext();)
		{
			Entry<String,String> entry=it.next();
			
			key=entry.getKey();
			value=entry.getValue();
			if(key.endsWith(LOGGER_TYPE))
			{
				// it is log type
				key=StringUtil.partWithoutLast(key);
				cat=getCategory(key,true);
				cat.log_type=getType(value,type_map);
				if(!cat.condition_is_set)cat.log_condition=null;
			}
			else if(key.endsWith(LOGGER_DISABLE))
			{
				key=StringUtil.partWithoutLast(key);
				cat=getCategory(key,true);
				cat.log_disabled=getType(value,type_map);
				if(!cat.condition_is_set)cat.log_condition=null;
			}
			else if(key.endsWith(LOGGER_CONDITION))
			{
				key=StringUtil.partWithoutLast(key);
				cat=getCategory(key,true);
				cat.log_condition=getLogCondition(value);
				cat.condition_value=value;
				cat.condition_is_set=true;
			}
			else  // it is category appender
			{
				cat=getCategory(key,true);
				cat.log_name=key;
				doCategoryAppender(cat,value);
			}
		}
	}

	String[] sortkeys(Set<String> keys,boolean down)
	{
		String[] skeys=keys.toArray(new String[keys.size()]);
		Arrays.sort(skeys,down?DOWN_LENGTH_COMPARATOR:UP_LENGTH_COMPARATOR);
		return skeys;
	}

	LogAppender getAppender(String key)
	{
		return appender_map.get(key);
	}

	void addAppender(String key,LogAppender appender)
	{
		addAppender(key,appender,false);
	}

	/**
	 * With check_exist, an existing entry wins; convert relies on this so user-defined console,
	 * stdout, stderr or null appenders are not replaced.
	 */
	void addAppender(String key,LogAppender appender,boolean check_exist)
	{
		if(check_exist)
		{
			if(getAppender(key)==null)
				appender_map.put(key,appender);
		}
		else
		{
			appender_map.put(key,appender);
		}
	}

	void createDefaultAppender()
	{
		addAppender("null",NULL_APPENDER,true);
		addAppender("console",CONSOLE_APPENDER,true);
		// "stdout" and "console" share one appender object.
		addAppender("stdout",CONSOLE_APPENDER,true);
		addAppender("stderr",STDERR_APPENDER,true);
	}

	/**
	 * Keys keep their full "logger.rootLogger" prefix, because convert stores root keys
	 * unstripped. Other keys that merely start with it are ignored.
	 */
	void doRootCategory(HashMap<String,String> rootcat_key_map)
	{
		LogCategory	root=new LogCategory();
		root.log_type=Integer.MAX_VALUE;
		root.appenders=new LogAppender[]{CONSOLE_APPENDER};
		root.log_name="rootLogger";

		if(rootcat_key_map!=null)
		{
			String key, value;
			for(Iterator<Entry<String,String>> it=rootcat_key_map.entrySet().iterator();it.hasNext();)
			{
				Entry<String,String> entry=it.next();
				key=entry.getKey();
				value=entry.getValue();
				if(key.equals("logger.rootLogger"))
					doCategoryAppender(root,value);
				else if(key.equals("logger.rootLogger.disable"))
					root.log_disabled=getType(value,type_map);
				else if(key.equals("logger.rootLogger.type"))
					root.log_type=getType(value,type_map);
				else if(key.equals("logger.rootLogger.condition")) {
					root.log_condition=getLogCondition(value);
					root.condition_value=value;
				}
			}
		}
		// Published only after the local root is fully built; doCategory depends on this static
		// root for new categories.
		LoggerConfig.root=root;
	}

	/**
	 * Each value names a PatternNode class registered under its key; a class that fails to load or
	 * is not a PatternNode is skipped silently.
	 */
	void doPatternNode(Map<String,String> pattern_node_key_map)
	{
		String key;
		String value;
		for(Iterator<Entry<String,String>> it=pattern_node_key_map.entrySet().iterator();it.hasNext();)
		{
			Entry<String,String> entry=it.next();
			key=entry.getKey();
			value=entry.getValue();
			try {
				PatternNode node=(PatternNode) ClassUtil.newInstance(value);
				LogPattern.registerPatternNode(key,node);
			}catch(Exception ex) {
			}
		}
	}
	
	void doExpression(Map expr_key_map)
	{
		return;
	}
	
	static int getLoggerType(String key,HashMap<String,Integer>  type_map)
	{
		Integer  type=type_map.get(key);
		if(type==null) return 0;
		return type;
	}
	
	/**
	 * Non-numeric values are ignored, so the name stays undefined and getType treats it as 0.
	 */
	void doLoggerTypeDefine(String key,String value)
	{
		try
		{
			int type=StringUtil.str2int(value);
			type_map.put(key, type);
		}
		catch(NumberFormatException nfe)
		{
		}
	}
	
	static class TypeName
	{
		int type;
		String name;
	}
	
	/**
	 * The *_UP entries are fixed combined values stored under names so a configuration can refer
	 * to them.
	 */
	static void setDefaultType(HashMap<String,Integer>  type_map)
	{
		type_map.put("FATAL", Log.FATAL);
		type_map.put("ERROR", Log.ERROR);
		type_map.put("ERROR_UP", 6);
		type_map.put("WARN", Log.WARN);
		type_map.put("WARN_UP", 14);
		type_map.put("INFO", Log.INFO);
		type_map.put("INFO_UP", 30);
		type_map.put("DEBUG", Log.DEBUG);
		type_map.put("DEBUG_UP", 62);
		type_map.put("CFLOW", Log.CFLOW);
		type_map.put("DFLOW", Log.DFLOW);
		type_map.put("PERF", Log.PERF);
		type_map.put("DELAY", Log.DELAY);
		type_map.put("SECURITY", Log.SECURITY);
		type_map.put("TRANSACTION", Log.TRANSACTION);
		type_map.put("OUTERSYSTEM", Log.OUTERSYSTEM);
		type_map.put("CONFIG", Log.CONFIG);
		type_map.put("MONITOR", Log.MONITOR);
		type_map.put("CODEGEN", Log.CODEGEN);
		type_map.put("ALL",Integer.MAX_VALUE);
		type_map.put("OFF",Log.OFF);
	}
	
	TypeName[] tns;
	
	static TypeName[] default_tns;
	
	/**
	 * Inverts name to value; when several names share a value, the one that survives depends on
	 * HashMap iteration order.
	 */
	static TypeName[] genTypeTable(HashMap<String,Integer> type_map)
	{
		HashMap<Integer,String> type_to_name_map=new HashMap<Integer,String>();
		Map.Entry<String,Integer> entry;
		for(Iterator<Entry<String,Integer>> it=type_map.entrySet().iterator();it.hasNext();)
		{
			entry=it.next();
			String name=entry.getKey();
			Integer type=entry.getValue();
			type_to_name_map.put(type, name);
		}
		
		TypeName[] tns=new TypeName[type_to_name_map.size()];
		int count=0;
		for(Iterator<Entry<Integer,String>> tnit=type_to_name_map.entrySet().iterator();tnit.hasNext();)
		{
			Entry<Integer,String>  tnentry=tnit.next();
			Integer  type=tnentry.getKey();
			String   name=tnentry.getValue();
			TypeName tn=new TypeName();
			tn.name=name;
			tn.type=type;
			tns[count++]=tn;
		}
		return tns;
	}
	
	TypeName[] getTypeNames()
	{
		return this.tns;
	}
	
	/**
	 * Built on first call from the defaults and cached in the static field.
	 */
	static TypeName[]  getDefaultTypeNames()
	{
		if(default_tns==null)
		{
			HashMap<String,Integer>  type_map=new HashMap<String,Integer>();
			setDefaultType(type_map);
			default_tns=genTypeTable(type_map);
		}
		return default_tns;
	}
	
	/**
	 * The type map is filled first so logtype.* entries can add to or override the defaults. The
	 * ROOT test must come before LOGGER, because "logger.rootLogger" also starts with "logger.".
	 * The watch key is excluded from categories.
	 */
	void convert(Properties prop)
	{
		HashMap<String,String> appender_key_map=new HashMap<String,String>();
		HashMap<String,String> rootcat_key_map=new HashMap<String,String>();
		HashMap<String,String> category_key_map=new HashMap<String,String>();
		HashMap<String,String> pattern_node_key_map=new HashMap<String,String>();
		HashMap<String,String> expr_key_map=new HashMap<String,String>();
		
		setDefaultType(type_map);

		{
			String wtime=prop.getProperty(WATCH_TIME);
			if(wtime!=null)
			{
				try
				{
					watch_time=StringUtil.str2int(wtime);
					if(watch_time<MIN_WATCH_TIME && watch_time>0)
						watch_time=MIN_WATCH_TIME;
				}
				catch(NumberFormatException nfe)
				{
				}
			}
		}

		String key,value;
		String rootinfo=null;
		for(Iterator it=prop.entrySet().iterator();it.hasNext();)
		{
			Map.Entry entry=(Map.Entry)it.next();
			key=(String)entry.getKey();
			value=((String)entry.getValue()).trim();
			if(key.startsWith(ROOT))
			{
				rootcat_key_map.put(key,value);
			}
			else if(key.startsWith(LOGGER) && (!key.startsWith(WATCH_TIME)))
			{
				category_key_map.put(key.substring(LOGGER_LENGTH),value);
			}
			else if(key.startsWith(APPENDER))
			{
				appender_key_map.put(key.substring(APPENDER_LENGTH),value);
			}
			else if(key.startsWith(PATTERN_NODE))
			{
				pattern_node_key_map.put(key.substring(PATTERN_NODE_LENGTH),value);
			}
			else if(key.startsWith(EXPRESSION))
			{
				expr_key_map.put(key.substring(EXPRESSION_LENGTH),value);
			}
			else if(key.startsWith(LOGGER_TYPE_DEFINE))
			{
				doLoggerTypeDefine(key.substring(LOGGER_TYPE_DEFINE_LENGTH),value);
			}
			else if(key.startsWith(LOGGER_STORE_DEFINE))
			{
				store_map.put(key.substring(LOGGER_STORE_DEFINE_LENGTH),value);
			}
		}
		// Order matters: pattern nodes are registered before doAppender creates patterns, and user
		// appenders come before the check_exist defaults. The root must exist before doCategory
		// copies it.
		this.tns=genTypeTable(this.type_map);
		doExpression(expr_key_map);
		doPatternNode(pattern_node_key_map);
		doAppender(appender_key_map);
		createDefaultAppender();
		doRootCategory(rootcat_key_map);
		doCategory(category_key_map);
	}
	
	/**
	 * A missing resource or a read failure still runs convert with empty properties. That gives a
	 * root that accepts every type on the console, plus the default appenders.
	 */
	void init(ClassLoader cl)
	{
		URL url=cl.getResource(CONFIG_FILE);
		if(url!=null)
		{
			if(url.getProtocol().equals("file"))
			{
				this.config_file_name=FileUtil.toFile(url).getPath();
			}
			InputStream in=null;
			try
			{
				in=url.openStream();
				Properties prop=new Properties();
				prop.load(in);
				convert(prop);
			}catch(IOException ex)
			{
				ex.printStackTrace();
				convert(new Properties());
			}finally
			{
				FileUtil.close(in);
			}
		}
		else
		{
			convert(new Properties());
		}
	}
	
	/**
	 * Any exception while loading is printed, and the defaults are applied as with a missing file.
	 */
	void init(String config_file)
	{
		File file=new File(config_file);
		
		if(file.exists())
		{
			this.config_file_name=file.getPath();
			InputStream in=null;
			try
			{
				in=new FileInputStream(file);
				Properties prop=new Properties();
				prop.load(in);
				convert(prop);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				convert(new Properties());
			}
			finally
			{
				if(in!=null) try{ in.close(); }catch(IOException ex){}
			}
		}
		else
		{
			convert(new Properties());
		}
	}
	
	public static LoggerConfig getInstance(String config_file)
	{
		LoggerConfig config=new LoggerConfig();
		config.init(config_file);
		return config;
	}

	public static LoggerConfig getInstance(ClassLoader cl)
	{
		LoggerConfig config=new LoggerConfig();
		config.init(cl);
		return config;
	}
	
	/**
	 * Reads only logger.simplelog.type from the classpath resource; a missing resource, an empty
	 * value or an IOException yields 30.
	 */
	public static int getSimpleLogType()
	{
		int INFO_UP = 30;
		InputStream in= LoggerConfig.class.getClassLoader().getResourceAsStream(CONFIG_FILE);
	    if(in==null) 
	    	return INFO_UP;
	    try {
	    	Properties prop=new Properties();
	    	prop.load(in);
			String type=prop.getProperty("logger.simplelog.type");
			if(StringUtil.isEmpty(type)) return INFO_UP;
			HashMap<String,Integer> type_map=new HashMap<String,Integer>();
			setDefaultType(type_map);
			return getType(type,type_map);
	    }catch(IOException ioe) 
	    {
	    	
	    }finally 
	    {
	    	FileUtil.close(in);
	    }
	    return INFO_UP;
	}
	
	/**
	 * Package names handed to Expr.compile with every condition expression.
	 */
	static String[] imports=new String[]{
		"java.util",
		StringUtil.getPackageName(LoggerConfig.class),
		StringUtil.getPackageName(StringUtil.class)
	};
	
	/**
	 * Compiles a category condition as a LogCondition with the name "type"; getLogEventCondition
	 * does the same for appender conditions with "logger".
	 */
	static LogCondition getLogCondition(String expr)
	{
		return Expr.compile(expr,imports,LogCondition.class,"type");
	}
	
	static LogEventCondition  getLogEventCondition(String expr)
	{
		return Expr.compile(expr,imports,LogEventCondition.class,"logger");
	}
}
