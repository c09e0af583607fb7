/*
 * Keeps four name-keyed registries of conversion strategies (field, field process, field end
 * process and package modes), filled once by the static initializer when the class loads. Each get
 * method looks in its own map first. On a miss it asks the Controller's bean factory for a bean of
 * that name and type, and throws SystemException with the mode name as scene data if that also
 * yields null. Each put method adds or replaces an entry by the mode's own getName(), and each has
 * method checks only the map, never the bean factory.
 */
package com.wk.conv.mode;

import com.wk.Controller;
import com.wk.lang.SystemException;
import com.wk.util.Encoding;
import com.wk.util.JSONCaseType;

import java.util.HashMap;

/**
 * all kinds mode in the convert module
 * field modes define the behavior of pack/unpack various types of field.<br>
 * package mode defines the behavior of pack/unpack structure, maybe add/remove extra
 * informations enfore headers or adjust the content of the packed struct.<br>
 * field process modes defines the process functions when pack/unpack field.<br>
 * field end process modes is invoked after the structure is all packed/unpacked, its
 * work may be sending a message-end signals, receiving a response status, etc.
 */
public class Modes {
	
	/**
	 * Holds the built-in field modes; beans found through the factory fallback are never stored
	 * here, so every miss repeats the bean lookup.
	 */
	private static final HashMap<String, FieldMode> field_modes = new HashMap<String, FieldMode>();
	private static final HashMap<String, FieldProcessMode> process_modes = new HashMap<String, FieldProcessMode>();
	private static final HashMap<String, FieldEndProcessMode> end_process_modes = new HashMap<String, FieldEndProcessMode>();
	private static final HashMap<String, PackageMode> package_modes = new HashMap<String, PackageMode>();
	
	static{
		//field modes
		putFieldMode(new StandardFieldMode("standard"));
		putFieldMode(new ZoneDecimalFieldMode("zone"));
		putFieldMode(new PackDecimalFieldMode("pack"));
		//字符串，右对齐，去填充字符
		StringFieldMode str = new StringFieldMode("string");
		str.setLeftAlign(false);
		str.setTrimFillChar(true);
		putFieldMode(str);
		// Same right-aligned, trimmed setup as "string", differing only by setWithDigit(false).
		StringFieldMode strnodigit = new StringFieldMode("stringnodigit");
		strnodigit.setLeftAlign(false);
		strnodigit.setTrimFillChar(true);
		strnodigit.setWithDigit(false);
		putFieldMode(strnodigit);
		//EBCDIC
		StandardFieldMode std_ebcd = new StandardFieldMode("stdEBCD");
		std_ebcd.setEncoding(Encoding.EBCDIC_GBK);
		putFieldMode(std_ebcd);
		// Unlike "string", alignment and fill trimming are left at their StringFieldMode defaults;
		// only the encoding is set.
		StringFieldMode str_ebcd = new StringFieldMode("strEBCD");
		str_ebcd.setEncoding(Encoding.EBCDIC_GBK);
		putFieldMode(str_ebcd);
		//可变长字符串
		StringFieldMode varstring = new StringFieldMode("varstring");
		varstring.setEncoding(Encoding.GBK);
		varstring.setVarLen(true);
		putFieldMode(varstring);
		// Configured exactly like "varstring", so both names behave the same; "varstring" is also
		// the default field mode of SeperatorPackageMode.
		StringFieldMode varstr = new StringFieldMode("varstr");
		varstr.setEncoding(Encoding.GBK);
		varstr.setVarLen(true);
		putFieldMode(varstr);
		//ZF Definition
		ZfFieldMode zf_n_bank_account = new ZfFieldMode("zf_n_bank_account", "n_bank_account");
		putFieldMode(zf_n_bank_account);
		ZfFieldMode zf_n = new ZfFieldMode("zf_n", "n");
		putFieldMode(zf_n);
		ZfFieldMode zf_a = new ZfFieldMode("zf_a", "a");
		putFieldMode(zf_a);
		ZfFieldMode zf_x = new ZfFieldMode("zf_x", "x");
		putFieldMode(zf_x);
		ZfFieldMode zf_c = new ZfFieldMode("zf_c", "c");
		putFieldMode(zf_c);
		ZfFieldMode zf_G = new ZfFieldMode("zf_G", "G");
		putFieldMode(zf_G);
		ZfFieldMode zf_g = new ZfFieldMode("zf_g", "g");
		putFieldMode(zf_g);
		ZfFieldMode zf_F = new ZfFieldMode("zf_F", "F");
		putFieldMode(zf_F);
		ZfFieldMode zf_E = new ZfFieldMode("zf_E", "E");
		putFieldMode(zf_E);
		ZfFieldMode zf_E_BASE64 = new ZfFieldMode("zf_E_BASE64", "E_BASE64");
		putFieldMode(zf_E_BASE64);
		
		//standard package mode
		putPackageMode(new DefaultPackageMode("standard"));
		putPackageMode(new DefaultPackageMode("sequence"));
		//vrouter package mode
		putPackageMode(new VRouterPackageMode());
		// One VRouterPackageMode instance with setPackArrayStructName(true) is shared by the two
		// "…2" wrappers below and is not registered under its own name.
		VRouterPackageMode _VROUTER = new VRouterPackageMode("vrouter2");
		_VROUTER.setPackArrayStructName(true);
		putPackageMode(new VRouterStandardPackageMode("vrouterclient2", true, _VROUTER));
		putPackageMode(new VRouterStandardPackageMode("vrouterserver2", false, _VROUTER));
		putPackageMode(new VRouterStandardPackageMode("vrouterclient"));
		putPackageMode(new VRouterStandardPackageMode("vrouterserver", false));
		// Each of these four client modes wraps its own new VRouterPackageMode named "vrouter"
		// with a different pair of JSONCaseType values; those inner instances are not put into the
		// map, so they never overwrite a registry entry.
		putPackageMode(new VRouterStandardPackageMode("vrouterclient_ul", true, new VRouterPackageMode("vrouter", JSONCaseType.UPPERCASE, JSONCaseType.LOWERCASE)));
		putPackageMode(new VRouterStandardPackageMode("vrouterclient_lu", true, new VRouterPackageMode("vrouter", JSONCaseType.LOWERCASE, JSONCaseType.UPPERCASE)));
		putPackageMode(new VRouterStandardPackageMode("vrouterclient_upper", true, new VRouterPackageMode("vrouter", JSONCaseType.UPPERCASE, JSONCaseType.UPPERCASE)));
		putPackageMode(new VRouterStandardPackageMode("vrouterclient_lower", true, new VRouterPackageMode("vrouter", JSONCaseType.LOWERCASE, JSONCaseType.LOWERCASE)));
		//ISO8583
		putPackageMode(new ISO8583PackageMode());
		//JSON Package Mode
		putPackageMode(new JSONPackageMode());
		//seperator-string modes
		putPackageMode(new SeperatorPackageMode("seperator", "~"));
		// Only the first character of the separator string is used, as a single byte.
		putPackageMode(new SeperatorPackageMode("seperator2", "|"));
		//field process modes
		putFieldProcessMode(new FileLoadProcessMode("file-load"));
		//end process modes
		putFieldEndProcessMode(new FileStoreEndProcessMode("file-store"));
		// Although they are listed after the end-process entry, both FTP modes go into the field
		// process registry.
		putFieldProcessMode(new FTPDownloadProcessMode("ftp-download"));
		putFieldProcessMode(new FTPUploadProcessMode("ftp-upload"));
	}
	
	/**
	 * True only for modes in the static map; a name that the bean factory could still supply
	 * reports false here, yet getFieldMode would succeed.
	 */
	public static boolean hasFieldMode(String name){
		return field_modes.containsKey(name);
	}

	public static FieldMode getFieldMode(String name) {
		FieldMode mode = field_modes.get(name);
		if(null == mode) mode = Controller.getInstance().getBeanFactory().getBean(name, FieldMode.class);
		if(null == mode)
			throw new SystemException("SYS_CONV_FIELD_MODE_NOT_FOUND").addScene("ModeName", name);
		return mode;
	}

	/**
	 * A null mode is silently ignored, and an existing entry with the same name is replaced, so
	 * this can override a built-in mode.
	 */
	public static void putFieldMode(FieldMode mode) {
		if(null != mode)
			field_modes.put(mode.getName(), mode);
	}
	
	public static boolean hasPackageMode(String name){
		return package_modes.containsKey(name);
	}
	
	public static PackageMode getPackageMode(String name){
		PackageMode mode = package_modes.get(name);
		if(null == mode) mode = Controller.getInstance().getBeanFactory().getBean(name, PackageMode.class);
		if(null == mode)
			throw new SystemException("SYS_CONV_PACKAGE_MODE_NOT_FOUND").addScene("ModeName", name);
		return mode;
	}
	
	public static void putPackageMode(PackageMode mode){
		if(null != mode)
			package_modes.put(mode.getName(), mode);
	}
	
	public static boolean hasFieldProcessMode(String name){
		return process_modes.containsKey(name);
	}

	public static FieldProcessMode getFieldProcessMode(String name) {
		FieldProcessMode mode = process_modes.get(name);
		if(null == mode) mode = Controller.getInstance().getBeanFactory().getBean(name, FieldProcessMode.class);
		if(null == mode)
			throw new SystemException("SYS_CONV_FIELD_PROCESS_MODE_NOT_FOUND").addScene("ModeName", name);
		return mode;
	}

	public static void putFieldProcessMode(FieldProcessMode mode) {
		if(null != mode)
			process_modes.put(mode.getName(), mode);
	}
	
	public static boolean hasFieldEndProcessMode(String name){
		return end_process_modes.containsKey(name);
	}

	public static FieldEndProcessMode getFieldEndProcessMode(String name) {
		FieldEndProcessMode mode = end_process_modes.get(name);
		if(null == mode) mode = Controller.getInstance().getBeanFactory().getBean(name, FieldEndProcessMode.class);
		if(null == mode)
			throw new SystemException("SYS_CONV_FIELD_END_PROCESS_MODE_NOT_FOUND").addScene("ModeName", name);
		return mode;
	}

	public static void putFieldEndProcessMode(FieldEndProcessMode mode) {
		if(null != mode)
			end_process_modes.put(mode.getName(), mode);
	}
}
