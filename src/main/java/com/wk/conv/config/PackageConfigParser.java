/*
 * Builds the conversion structure tree for one package from the package-config XML document.
 * parseConfig, the inherited module hook, handles the package module. It creates the root
 * StructConfig, then recursively turns struct, array and field elements into StructConfig,
 * ArrayConfig and FieldConfig nodes. Modes come from the Modes registry, and field attributes come
 * from the dictionary selected by mzId. The modes therefore have to be registered before this
 * parser runs, and the finished tree is read back through getConfig.
 */
package com.wk.conv.config;

import com.wk.conv.mode.FieldEndProcessMode;
import com.wk.conv.mode.FieldMode;
import com.wk.conv.mode.FieldProcessMode;
import com.wk.conv.mode.Modes;
import com.wk.conv.mode.PackageMode;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.sdo.FieldType;
import com.wk.util.BaseConfigParser;
import com.wk.util.StringUtil;
import com.wk.util.xml.XMLCommonData;

import java.util.concurrent.atomic.AtomicInteger;

/** configuration parser for package structure 
 *		the root tag is: package-config
 */
public class PackageConfigParser extends BaseConfigParser
{
	private static final Log logger = LogFactory.getLog();

	private static final String START_TAG			= "package-config";
	
	/**
	 * Null until a package module is parsed; each further package module replaces it rather than
	 * merging into it.
	 */
	private StructConfig root_config = null;
	
	public PackageConfigParser()
	{
		super(START_TAG);
		initImports();
	}
	public StructConfig getConfig()
	{
		return root_config;
	}
	private void initImports()
	{
		imports.add("java.lang");					// import java.lang
		imports.add(StringUtil.getPackageName(StructConfig.class)); // import com.wk.conv.config
		imports.add(StringUtil.getPackageName(StringUtil.class));	// import com.wk.util
	}

	/**
	 * A SystemException from parsing gets the file name added as a scene before it is rethrown.
	 */
	public void parseFile(String fileName)
	{
		try 
		{
			loadConfigFromFile(fileName);
		}
		catch (SystemException e)
		{
			e.addScene("ConfigFile", fileName);
			throw e;
		}
	}

	/** parse one module of the package configuration 
	 * @param mzId		prefix of the configuration, selects the dictionary
	 * @param moduleTag	tag name of the module
	 * @param e			the XML node of the module
	 */
	protected void parseConfig(String mzId, String moduleTag, XMLCommonData e)
	{
		// Only the package module is handled; any other module tag leaves root_config untouched.
		if (moduleTag.equals("package"))
		{
			String mode_name = e.getAttribute("mode");
			String strict_str = e.getAttribute("strict");
			boolean is_strict = false;
			// Boolean.valueOf yields true only for "true" in any letter case, so "yes" or "1"
			// means not strict.
			if (strict_str != null)
				is_strict = Boolean.valueOf(strict_str).booleanValue();
			
			if (mode_name != null && mode_name.length() > 0)
			{
				PackageMode pkg_mode = Modes.getPackageMode(mode_name);
				// A named root mode that is not registered is fatal here, whereas parseStruct
				// passes its lookup result on without this check.
				if (pkg_mode == null)
					throw new SystemException("SYS_CONFIG_PACKAGE_MODE_NOT_FOUND").addScene("ModeName", mode_name);
				root_config = new StructConfig(null, pkg_mode, is_strict);
			}
			else
			{
				root_config = new StructConfig();
			}
			
			int n = e.childCount();
			if (n == 0)
				return;
			
			// parse child
			AtomicInteger no = new AtomicInteger();
			// One counter serves the whole package, so generated names for unnamed structs stay
			// unique across all nesting levels.
			for (int i = 0; i < n; i++)
			{
				XMLCommonData child = e.getChild(i);
				String tag = child.getName();
				ConvConfig obj = null;

				if (tag.equals("struct"))
					obj = parseStruct(mzId, child, is_strict, no);
				else if (tag.equals("array"))
					obj = parseArray(mzId, child, is_strict, no);
				else if (tag.equals("field"))
					obj = parseField(mzId, child);

				// Unknown tags yield null and are skipped; a child whose name repeats an earlier
				// one overwrites that entry.
				if (obj != null)
					root_config.putChild(obj);
			}
		}
	}

	private StructConfig parseStruct(String mzId, XMLCommonData e, boolean is_strict, AtomicInteger no)
	{
		String name = e.getAttribute("name");
		if (name == null || name.length() == 0)
			name = '@' + Integer.toString( no.incrementAndGet() );
		String option = e.getAttribute("option");
		
		String mode_name = e.getAttribute("mode");
		PackageMode pkg_mode = null;
		if (mode_name != null && mode_name.length() > 0)
			pkg_mode = Modes.getPackageMode(mode_name);
		
		StructConfig struct = new StructConfig(name, pkg_mode, is_strict, option);
		int n = e.childCount();
		if (n == 0)
			return struct;
		// parse child
		for (int i = 0; i < n; i++)
		{
			XMLCommonData child	= e.getChild(i);
			String tag = child.getName();
			ConvConfig obj = null;
			
			if (tag.equals("struct"))		// is struct
				obj = parseStruct(mzId, child, is_strict, no);
			else if (tag.equals("array"))	// is array
				obj = parseArray(mzId, child, is_strict, no);
			else if (tag.equals("field"))	// is field
				obj = parseField(mzId, child);
			
			if (obj != null)
				struct.putChild(obj);
		}
		
		return struct;
	}

	/**
	 * The element must have exactly one child, which describes the array's element; the size
	 * attribute is passed on as an unparsed string.
	 */
	private ArrayConfig parseArray(String mzId, XMLCommonData e, boolean is_strict, AtomicInteger no)
	{
		ArrayConfig array = null;
		String size_str = e.getAttribute("size");

		// has one child
		if (e.childCount() != 1)
			throw new SystemException("SYS_CONFIG_PACKAGE_ARRAY_MUST_CONTAIN_ONE_CHILD_ONLY").addScene("ChildCount", e.childCount());

		XMLCommonData child	= e.getChild(0);
		String tag = child.getName();
		// The array is named by its child's raw name attribute, so an unnamed struct child does
		// not give the array its generated "@n" name; a child tag other than the three leaves
		// child_config null.
		String name = child.getAttribute("name");
		ConvConfig child_config = null;
		if (tag.equals("struct"))		// is struct
			child_config = parseStruct(mzId, child, is_strict, no);
		else if (tag.equals("array"))
			child_config = parseArray(mzId, child, is_strict, no);
		else if (tag.equals("field"))	// is field
			child_config = parseField(mzId, child);
		
		array = new ArrayConfig(name, size_str, child_config);
		return array;
	}
	
	/**
	 * A field name is mandatory because it keys both the dictionary lookup and the parent's child
	 * map.
	 */
	private FieldConfig parseField(String mzId, XMLCommonData e)
	{
		String name = e.getAttribute("name");
		if (name == null || name.length() == 0)
			throw new SystemException("SYS_CONFIG_PACKAGE_FIELD_MUST_HAS_NONE_EMPTY_NAME");
		
		FieldType type = null;
		int length = 0;
		int scale = 0;
		int size = 0;

		// attribute from dict
		FieldConfig dict_field;
		// An empty mzId or "global" selects the global dictionary; any other prefix selects the
		// dictionary for that module.
		if (mzId.length() == 0 || mzId.equals("global"))
			dict_field = Dict.getGlobalDict().getField(name);
		else
			dict_field = Dict.getDict(mzId).getField(name);
		if (dict_field != null)
		{
			type = dict_field.getType();
			length = dict_field.getLength();
			scale = dict_field.getScale();
			size = dict_field.getSize();
		}
		// attribute
		String str_type = e.getAttribute("type");
		// An explicit type attribute wins over the dictionary type; a field is rejected only when
		// neither supplies a type.
		if (str_type != null)
			type = FieldType.getFieldType(str_type);

		if (type == null)
			throw new SystemException("SYS_CONFIG_PACKAGE_FIELD_HAS_NO_TYPE_AND_NO_DICT_DEFINITION").addScene("Name", name);
		
		String option = e.getAttribute("option");

		String mode_name = e.getAttribute("store-mode");
		FieldMode store_mode = null;
		// Each of the three mode attributes is optional; a missing or empty name leaves that mode
		// null.
		if (!StringUtil.isEmpty(mode_name))
			store_mode = Modes.getFieldMode(mode_name);

		mode_name = e.getAttribute("process-mode");
		FieldProcessMode process_mode = null;
		if (!StringUtil.isEmpty(mode_name))
			process_mode = Modes.getFieldProcessMode(mode_name);

		mode_name = e.getAttribute("end-process-mode");
		FieldEndProcessMode end_process_mode = null;
		if (!StringUtil.isEmpty(mode_name))
			end_process_mode = Modes.getFieldEndProcessMode(mode_name);

		// Length, scale and size come from the dictionary entry, not from attributes; a field typed
		// only by its attribute gets 0 for each, so FieldConfig takes the type's own length.
		return new FieldConfig(name, type, length, scale, size, store_mode, 
					process_mode, end_process_mode, option);
	}
}
