/*
 * Reads XML configuration from a string or a classpath resource whose root holds the tag given to
 * the constructor. parseStart walks that element's children in order. An include child loads
 * another resource recursively under an extended prefix, an import child adds package names to a
 * shared list, and any other child goes to the subclass's parseConfig. parseExpr evaluates
 * expressions against the collected imports.
 */
package com.wk.util;

import com.wk.expr.Expr;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.util.xml.XMLCommonData;
import com.wk.util.xml.store.XMLoader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseConfigParser {

	private static final Log logger = LogFactory.getLog();

	/**
	 * Because the list is static, packages imported through any parser instance are seen by every
	 * later parseExpr call.
	 */
	protected static final List<String> imports = new ArrayList();

	protected final String start_tag;

	protected BaseConfigParser(String start_tag) {
		this.start_tag = start_tag;
	}

	protected void loadConfigFromString(String buff) {
		XMLCommonData data = new XMLCommonData();
		XMLoader.load(data, buff);
		XMLCommonData config = data.getChild(start_tag);
		if(config == null) {
			logger.warn("Buffer [{}] is not starts [{}]", buff, start_tag);
			return;
		}
		parseStart("", config);
	}

	protected void loadConfigFromFile(String config_file) {
		loadConfigFromFile("", config_file);
	}

	protected void loadConfigFromFile(String prefix, String config_file) {
		logger.info("Load config file [{}]", config_file);
		InputStream in = ClassUtil.getResourceAsStream(config_file);
		if(in == null) {
			logger.warn("Config file [{}] not exist", config_file);
			return;
		}
		try {
			loadConfigFromStream(prefix, in);
		} finally {
			// The stream is closed even when parsing throws.
			FileUtil.close(in);
		}
	}

	private void loadConfigFromStream(InputStream in) {
		loadConfigFromStream("", in);
	}

	private void loadConfigFromStream(String prefix, InputStream in) {
		XMLCommonData data = new XMLCommonData();
		XMLoader.load(data, in);
		XMLCommonData config = data.getChild(start_tag);
		if(config == null) {
			logger.warn("Input data not starts with tag [{}]", start_tag);
			return;
		}
		parseStart(prefix, config);
	}

	abstract protected void parseConfig(String prefix, String name, XMLCommonData config);

	protected void onParseStart(String prefix, XMLCommonData config) {}

	protected void parseStart(String prefix, XMLCommonData config) {
		onParseStart(prefix, config);
		// Children are handled in document order, so expressions parsed for earlier siblings do
		// not see an import that comes later.
		int count = config.childCount();
		XMLCommonData child;
		String name;
		for(int i=0;i<count;i++) {
			child = config.getChild(i);
			name = child.getName();
			if(name.equals("include")) {
				parseInclude(prefix, child);
			} else if(name.equals("import")) {
				parseImport(child);
			} else {
				parseConfig(prefix, name, child);
			}
		}
	}

	protected void parseInclude(String prefix, XMLCommonData include) {
		String file = include.getAttribute("file", "resource");
		if(file != null && file.length() > 0) {
			// A name such as conf/db.xml becomes /conf/db.xml before the resource lookup.
			if(file.charAt(0) != '/') file = "/" + file;
			// The include's prefix goes in front of the current one: a current prefix a/ with an
			// include prefix b gives b/a/.
			prefix = addPrefix(prefix, include.getAttribute("prefix"));
			loadConfigFromFile(prefix, file);
		}
	}

	protected String addPrefix(String str, String prefix) {
		// A null or empty prefix leaves str unchanged; otherwise a slash is added only when prefix
		// lacks one, e.g. (x, dir) gives dir/x and (x, dir/) also gives dir/x.
		if(prefix == null || prefix.equals("")) return str;
		char last = prefix.charAt(prefix.length() - 1);
		if(last != '/')
			return prefix + "/" + str;
		else
			return prefix + str;
	}

	protected void parseImport(XMLCommonData import_config) {
		String packages = import_config.getAttribute("package", "packages");
		if(StringUtil.isEmpty(packages)) return;

		// Each comma-separated entry loses a trailing . or .*, so com.a.* becomes com.a and com.b.
		// becomes com.b.
		String[] pks = StringUtil.split(packages, ',');
		String pak;
		for(int i=0;i<pks.length;i++) {
			pak = pks[i];
			if(pak.endsWith(".")) {
				pak = pak.substring(0, pak.length() - 1);
			} else if(pak.endsWith(".*")) {
				pak = pak.substring(0, pak.length() - 2);
			}
			imports.add(pak);
		}
	}

	protected Object parseExpr(XMLCommonData expr_config) {
		String value = expr_config.getAttribute("value");
		// The value attribute takes precedence over the element's text.
		if(value == null) {
			value = expr_config.getValue();
		}
		if(!StringUtil.isEmpty(value)) {
			try {
				String[] expr_imports = imports.toArray(new String[imports.size()]);
				Expr exp = Expr.getExpr(value, expr_imports, Object.class);
				return exp.eval();
			} catch(Exception e) {
				logger.error("Parse expression error [{}]", value, e);
				return null;
			}
		}
		return null;
	}

	protected String getValue(XMLCommonData config) {
		String value = config.getAttribute("value");
		if(value == null) {
			value = config.getValue();
		}
		return value;
	}

}
