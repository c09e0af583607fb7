/*
 * Holds the member configurations of one struct node in a conversion tree, together with its
 * package mode and strictness. Members live in a name-keyed map that preserves insertion order, so
 * iterator, size and toString follow the order of putChild calls. The typed getters filter a name
 * lookup by node kind. toString renders the tree recursively, indenting struct members four spaces
 * per nesting level.
 */
package com.wk.conv.config;

import com.wk.conv.mode.PackageMode;
import com.wk.util.StringUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** config information for struct */
public class StructConfig extends ConvConfig
{
	// content data
	private final LinkedHashMap<String, ConvConfig> config_map = new LinkedHashMap<String, ConvConfig>();
	private final PackageMode package_mode;
	private final boolean is_strict;
	/**
	 * Changed only through setAnonymous, since no constructor sets it; toString reports it in the
	 * struct header.
	 */
	private boolean anonymous;
	
	/** copy all info from src to dest */
	public static void copy(StructConfig src_config, StructConfig dest_config)
	{
		// Child objects are shared, not cloned, and a destination child with the same name is
		// replaced in its existing position.
		for (Iterator<ConvConfig> it = src_config.iterator(); it.hasNext(); )
			dest_config.putChild(it.next());
	}
	
	/** constructor */
	public StructConfig()
	{
		this(null, null, false, null);
	}
	
	public StructConfig(PackageMode mode)
	{
		this(null, mode, false, null);
	}
	
	public StructConfig(PackageMode mode, boolean is_strict)
	{
		this(null, mode, is_strict, null);
	}
	
	public StructConfig(PackageMode mode, boolean is_strict, String option)
	{
		this(null, mode, is_strict, option);
	}
	
	public StructConfig(String name)
	{
		this(name, null, false, null);
	}
	
	public StructConfig(String name, PackageMode mode)
	{
		this(name, mode, false, null);
	}
	
	public StructConfig(String name, PackageMode mode, boolean is_strict)
	{
		this(name, mode, is_strict, null);
	}
	
	public StructConfig(String name, PackageMode mode, boolean is_strict, String option)
	{
		this(name, mode, is_strict, option, false);
	}
	
	/**
	 * The only constructor that stores state; every shorter form delegates here with is_required
	 * false, is_strict false when omitted, and a missing name, mode or option as null.
	 */
	public StructConfig(String name, PackageMode mode, boolean is_strict, String option, boolean is_required)
	{
		super(name, is_required, option);
		this.package_mode = mode;
		this.is_strict = is_strict;
	}

	public boolean isStruct()
	{
		return true;
	}
	
	public void setAnonymous(boolean anonymous)
	{
		this.anonymous = anonymous;
	}
	
	public boolean isAnonymous()
	{
		return anonymous;
	}
	
	public boolean isStrict()
	{
		return is_strict;
	}
	
	/** iterator over the member configs */
	public Iterator<ConvConfig> iterator()
	{
		return config_map.values().iterator();
	}
	
	/** get total member count */
	public int size()
	{
		return config_map.size();
	}

	// attribute methods
	public PackageMode getPackageMode()
	{
		return package_mode;
	}
	
	/**
	 * Returns null both when no child has the name and when the child is of another kind, such as
	 * getStruct on a field's name.
	 */
	public StructConfig getStruct(String name)
	{
		ConvConfig obj = getChild(name);
		if (obj != null && obj.isStruct())
			return (StructConfig)obj;
		return null;
    }
	
	public ArrayConfig getArray(String name)
	{
		ConvConfig obj = getChild(name);
		if (obj != null && obj.isArray())
			return (ArrayConfig)obj;
		return null;
    }
	
	public FieldConfig getField(String name)
	{
		ConvConfig obj = getChild(name);
		if (obj != null && obj.isField())
			return (FieldConfig)obj;
		return null;
    }
	
	public boolean hasChild(String child_name)
	{
		return config_map.containsKey(child_name);
	}
	
	public ConvConfig getChild(String child_name)
	{
		if (child_name == null)
			return null;
		return config_map.get(child_name);
	}
	
	/**
	 * Null configs are ignored; putting a name again replaces the old config but keeps its
	 * original position in iteration order.
	 */
	public void putChild(ConvConfig obj)
	{
		if (obj == null)
			return;
		config_map.put(obj.getName(), obj);
	}
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		toString(sb, 0, this);
		return sb.toString();
	}

	/**
	 * A struct prints a header with its mode name and strict and anonymous flags, then its members
	 * one level deeper; an array prints only its element config between brackets; anything else
	 * uses its own toString.
	 */
	private void toString(StringBuffer buff, int level, Object obj)
	{
		if (obj instanceof StructConfig)
		{
			// (mode=, strict=, anonymous=) {
			StructConfig struct_config = (StructConfig)obj;
			buff.append( StringUtil.padWidth(' ', level*4) );
			buff.append("(mode=").append(struct_config.package_mode==null?"":struct_config.package_mode.getName()).append(", strict=")
				.append(struct_config.is_strict).append(", anonymous=").append(struct_config.anonymous).append(") ");
			buff.append("{\n");
			struct_config.toString(buff, level+1);
			buff.append("\n}");
		}
		else if (obj instanceof ArrayConfig)
		{
			// [
			buff.append("[\n");
			ArrayConfig array_config = (ArrayConfig)obj;
			if (array_config != null)
			{
				ConvConfig content_config = array_config.getElementConfig();
				toString(buff, level+1, content_config);
			}
			buff.append("\n]");
		}
		else
		{
			buff.append(obj);
		}
	}
	
	/**
	 * Members are joined by a comma and a newline, each written as "key: value" after level*4
	 * spaces; for example, members a and b at level 1 each get four spaces before "a: " and "b: ".
	 */
	private void toString(StringBuffer buff, int level)
	{
		Iterator<Map.Entry<String, ConvConfig>> it = config_map.entrySet().iterator();
		boolean first_time = true;
		while (it.hasNext()) 
		{
			Map.Entry<String, ConvConfig> entry = it.next();
			String key = entry.getKey();
			Object obj = entry.getValue();
			
			// ,
			if (first_time)
				first_time = false;
			else
				buff.append(",\n");
			
			// name:
			buff.append( StringUtil.padWidth(' ', level*4) );
			buff.append(key);
			buff.append(": ");
			toString(buff, level, obj);
		}
	}
}
