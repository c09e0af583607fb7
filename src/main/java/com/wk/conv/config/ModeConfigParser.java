/*
 * Reads the mode-config XML document and registers the conversion modes it declares through the
 * shared Modes registry. parseConfig, an override of the inherited module hook, dispatches each
 * module by its tag to one of four builders: store, package, process and end-process modes. Each
 * builder walks the module's child elements and loads the class named by impl-class-name using the
 * import list filled in the constructor. It then instantiates the class, applies any attribute
 * settings and registers the result. Package configurations look these modes up by name and fail
 * when a package mode is missing, so this parsing has to happen first.
 */
package com.wk.conv.config;

import com.wk.Controller;
import com.wk.conv.converter.DefaultConverter;
import com.wk.conv.mode.FieldEndProcessMode;
import com.wk.conv.mode.FieldMode;
import com.wk.conv.mode.FieldProcessMode;
import com.wk.conv.mode.Modes;
import com.wk.conv.mode.PackageMode;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.util.BaseConfigParser;
import com.wk.util.BeanUtil;
import com.wk.util.ClassUtil;
import com.wk.util.StringUtil;
import com.wk.util.xml.XMLCommonData;

import java.lang.reflect.Constructor;

/** configuration parser for conversion modes 
 *		the root tag is: mode-config 
 */
public class ModeConfigParser extends BaseConfigParser
{
	private static final Log logger = LogFactory.getLog();

	private static final String START_TAG			= "mode-config";

	/**
	 * Passes the root tag to the base parser and fills the import list before any file is parsed,
	 * since every impl-class-name in the file is resolved against it.
	 */
	public ModeConfigParser()
	{
		super(START_TAG);
		initImports();
	}
	
	/**
	 * Fills the inherited imports list, which ClassUtil.forName receives with every
	 * impl-class-name; it covers java.lang and three project packages.
	 */
	private void initImports()
	{
		imports.add( "java.lang" );		// import java.lang
		imports.add( StringUtil.getPackageName(StructConfig.class) );	// import com.wk.conv.config
		imports.add( StringUtil.getPackageName(DefaultConverter.class) );		// import com.wk.conv.converter
		imports.add( StringUtil.getPackageName(StringUtil.class) );		// import com.wk.util
	}

	/**
	 * Loads and parses the given file; a SystemException raised while parsing gets the file name
	 * added as a scene before it is rethrown, and other exceptions pass through unchanged.
	 */
	public void parseFile(String fileName)
	{
		try {
			loadConfigFromFile(fileName);
		}
		catch (SystemException e)
		{
			e.addScene("ConfigFile", fileName);
			throw e;
		}
	}
	
	/** parse one module of the mode configuration 
	 * @param mzId		prefix of the configuration
	 * @param moduleTag	tag name of the module
	 * @param e			the XML node of the module
	 */
	protected void parseConfig(String mzId, String moduleTag, XMLCommonData e)
	{
		// Tags other than these four fall through and are ignored without error.
		if (moduleTag.equals("field-store-mode"))
			parseStoreMode(mzId, e);
		else if (moduleTag.equals("package-mode"))
			parsePackageMode(mzId, e);
		else if (moduleTag.equals("field-process-mode"))
			parseProcessMode(mzId, e);
		else if (moduleTag.equals("field-end-process-mode"))
			parseEndProcessMode(mzId, e);
	}

	/**
	 * Builds one FieldMode per child element; the class must have a constructor taking exactly one
	 * String, which receives the mode name, otherwise con is null and the type check rejects the
	 * entry.
	 */
	private void parseStoreMode(String mzId, XMLCommonData e)
	{
		int n = e.childCount();
		for (int i = 0; i < n; i++)
		{
			XMLCommonData child	= e.getChild(i);
			
			String mode_name = child.getAttribute("name");
			String class_name = child.getAttribute("impl-class-name");
			Object obj = null;
			try
			{
			    Class clazz = ClassUtil.forName(class_name, imports);
			    Constructor con = ClassUtil.getExactConstructor(clazz, String.class);
			    if (con != null)
			    	obj = con.newInstance(mode_name);
			}
			catch (Exception ex)
			{
				logger.error("mode xml create instance fail: name={}, class={}", mode_name, class_name, ex);
				// obj stays null, so the type check below fails the parse with a SystemException.
			}
			// This check also rejects classes that instantiate fine but do not implement
			// FieldMode, and the error names both the mode and the class.
			if (!(obj instanceof FieldMode))
				throw new SystemException("SYS_CONFIG_MODE_IMPL_CLASS_IS_NOT_FIELD_MODE_TYPE").addScene("Name", mode_name).addScene("ImplClass", class_name);
			FieldMode mode = (FieldMode)obj;

			int m = child.childCount();
			// Only children named attribute are applied, each setting the bean property given by
			// its name attribute to the string in its value attribute; any other child tag is
			// skipped.
			for (int j = 0; j < m; j++)
			{
				XMLCommonData attrNode = child.getChild(j);
				String name = attrNode.getName();
				if (name.equals("attribute"))
				{
					String attr_name = attrNode.getAttribute("name");
					String attr_value = attrNode.getAttribute("value");
					BeanUtil.setProperty(mode, attr_name, attr_value);
				}
			}
			
			// Registration comes after the properties are set, so the mode is registered fully
			// configured.
			Modes.putFieldMode(mode);
		}
	}

	/**
	 * Unlike the other builders, a failure to load or construct the class aborts at once with a
	 * SystemException, and attribute children are not applied to package modes.
	 */
	private void parsePackageMode(String mzId, XMLCommonData e)
	{
		int n = e.childCount();
		for (int i = 0; i < n; i++)
		{
			XMLCommonData child	= e.getChild(i);
			
			String mode_name = child.getAttribute("name");
			String class_name = child.getAttribute("impl-class-name");
			Object obj = null;
			try
			{
			    Class clazz = ClassUtil.forName(class_name, imports);
			    Constructor con = ClassUtil.getExactConstructor(clazz, String.class);
			    if (con != null)
			    	obj = con.newInstance(mode_name);
			}
			catch (Exception ex)
			{
				logger.error("mode xml create instance fail: class={}", class_name, ex);
				throw new SystemException("SYS_CONFIG_MODE_IMPL_CLASS_IS_NOT_FIELD_MODE_TYPE").addScene("Name", mode_name).addScene("ImplClass", class_name);
			}

			// A class without a String-only constructor leaves obj null; the mode is then fetched
			// as a PackageMode from the controller's bean factory under the mode name.
			if (obj == null)
			{
				obj = Controller.getInstance().getBeanFactory().getBean(mode_name, PackageMode.class);
			}
			if (!(obj instanceof PackageMode))
				throw new SystemException("SYS_CONFIG_MODE_IMPL_CLASS_IS_NOT_FIELD_MODE_TYPE").addScene("Name", mode_name).addScene("ImplClass", class_name);

			Modes.putPackageMode( (PackageMode) obj);
		}
	}

	/**
	 * Process modes are built with the no-argument constructor, so the mode name never reaches the
	 * instance; here it appears only in error scenes.
	 */
	private void parseProcessMode(String mzId, XMLCommonData e)
	{
		int n = e.childCount();
		for (int i = 0; i < n; i++)
		{
			XMLCommonData child	= e.getChild(i);
			
			String mode_name = child.getAttribute("name");
			String class_name = child.getAttribute("impl-class-name");
			Object obj = null;
			try
			{
			    obj = ClassUtil.forName(class_name, imports).newInstance();
			}
			catch (Exception ex)
			{
				logger.error("mode xml create instance fail: class={}", class_name, ex);
				// obj stays null, so the type check below fails the parse with a SystemException.
			}
			if (!(obj instanceof FieldProcessMode))
				throw new SystemException("SYS_CONFIG_MODE_IMPL_CLASS_IS_NOT_FIELD_MODE_TYPE").addScene("Name", mode_name).addScene("ImplClass", class_name);
			FieldProcessMode process_mode = (FieldProcessMode)obj;
			
			int m = child.childCount();
			for (int j = 0; j < m; j++)
			{
				XMLCommonData attrNode = child.getChild(j);
				String name = attrNode.getName();
				if (name.equals("attribute"))
				{
					String attr_name = attrNode.getAttribute("name");
					String attr_value = attrNode.getAttribute("value");
					BeanUtil.setProperty(process_mode, attr_name, attr_value);
				}
			}
			
			Modes.putFieldProcessMode(process_mode);
		}
	}

	/**
	 * Same steps as parseProcessMode, but the instance must implement FieldEndProcessMode and is
	 * registered through putFieldEndProcessMode.
	 */
	private void parseEndProcessMode(String mzId, XMLCommonData e)
	{
		int n = e.childCount();
		for (int i = 0; i < n; i++)
		{
			XMLCommonData child	= e.getChild(i);
			
			String mode_name = child.getAttribute("name");
			String class_name = child.getAttribute("impl-class-name");
			Object obj = null;
			try
			{
			    obj = ClassUtil.forName(class_name, imports).newInstance();
			}
			catch (Exception ex)
			{
				logger.error("mode xml create instance fail: class={}", class_name, ex);
				// obj stays null, so the type check below fails the parse with a SystemException.
			}
			if (!(obj instanceof FieldEndProcessMode))
				throw new SystemException("SYS_CONFIG_MODE_IMPL_CLASS_IS_NOT_FIELD_MODE_TYPE").addScene("Name", mode_name).addScene("ImplClass", class_name);
			FieldEndProcessMode end_process_mode = (FieldEndProcessMode)obj;
			
			int m = child.childCount();
			for (int j = 0; j < m; j++)
			{
				XMLCommonData attrNode = child.getChild(j);
				String name = attrNode.getName();
				if (name.equals("attribute"))
				{
					String attr_name = attrNode.getAttribute("name");
					String attr_value = attrNode.getAttribute("value");
					BeanUtil.setProperty(end_process_mode, attr_name, attr_value);
				}
			}
			
			Modes.putFieldEndProcessMode(end_process_mode);
		}
	}
}
