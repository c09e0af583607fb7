/*
 * Checks license codes and license property files against a public RSA key and a DES key, both
 * read from classpath resources when the class loads. A code has six dash-separated blocks: name,
 * Base64 Chinese name, an 8-hex-digit IP, an expiry date, and two halves of a 16-hex-digit code.
 * checkLicenseCode rebuilds the text of the first four blocks, checks the IP and the expiry,
 * DES-decrypts the code and compares it with the first 8 bytes of the text's SHA digest.
 * checkLicenseFile instead RSA-decrypts the 'license' property and compares it with the same text
 * built from the file's properties.
 */
package com.wk.startup;

import com.wk.security.DESUtil;
import com.wk.security.RSAUtil;
import com.wk.util.Base64;
import com.wk.util.GBKProperties;
import com.wk.util.JaDate;
import com.wk.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.util.Enumeration;

public final class License {
	static final String PRIVATE_KEY_FILE = "private.key";
	static final String PUBLIC_KEY_FILE = "public.key";
	static final String DES_KEY_FILE = "des.key";
	
	static final String PROP_NAME = "name";
	static final String PROP_ZH_NAME = "zh_name";
	static final String PROP_IP = "ip";
	static final String PROP_EXPIRE_PERIOD = "expire_period";
	static final String PROP_EXPIRE_END_DATE = "expire_end_date";
	static final String PROP_LICENSE = "license";
	
	static final String SEP_CHAR = "-";
	
	/**
	 * Marker blocks meaning no IP binding and no expiry. Each one makes checkLicenseCode skip the
	 * matching check.
	 */
	static final String UNLIMITED_IP = "00000000";
	static final String UNLIMITED_TIME = "ULIMITED";
	
	static final int TEXT_CODE_LENGTH = 8;
	
	/** IP字节长度 4 */
	private static final int IP_BYTES_LENGTH = 4;
	
	private static final int LICENSE_BLOCK_SIZE = 6;
	/** 客户名最大字符数 */
	private static final int MAX_NAME_LENGTH = 4;
	/**
	 * Each IP byte takes two hex digits, so the IP block is 8 characters, e.g. 0A000005 for
	 * 10.0.0.5.
	 */
	private static final int BLOCK_IP_LENGTH = IP_BYTES_LENGTH * 2;
	private static final int BLOCK_CODE_LENGTH = 16;
	private static final int BLOCK_EXPIRE_LENGTH = 8;
	
	private static final RSAPublicKey public_key;
	private static final byte[] des_key;
	static {
		public_key = (RSAPublicKey)RSAUtil.readKeyFromFile("/public.key");
		// des.key holds the DES key in RSA-encrypted form, and it is decrypted here with the
		// public key.
		des_key = RSAUtil.decrypt(public_key, readDesKey("/des.key"));
	}
	
	public static void main(String[] args) throws Exception {
		if(args.length < 2) {
			printUsage();
			return;
		}
		
		String option = args[0];
		
		// Needs an option and a value: -c validates a code string, -f a license property file.
		if(option.equals("-c")) { //检查license code
			if(checkLicenseCode(args[1]))
				System.out.println("\nLicense是合法可用的!");
			else
				System.out.println("\n!!! License不合法 !!!");
		} else if(option.equals("-f")) { //检查客户配置文件中的license是否有效
			if(checkLicenseFile(new File(args[1])))
				System.out.println("\nLicense文件是合法可用的!");
			else
				System.out.println("\n!!! License文件不合法 !!!");
		} else {
			System.out.println("非法的选项："+option);
			printUsage();
		}
	}
	
	private static void printUsage() {
		StringBuffer sb = new StringBuffer();
		sb.append("Usage：")
			.append("\n\t<-c> <License code>")
			.append("\n\t<-f> <License file>")
			;
		System.out.println(sb.toString());
	}
	
	/**
	 * 检查客户端配置文件中的license信息是否合法
	 * 
	 * @param license_file
	 */
	public static boolean checkLicenseFile(File license_file) {
		GBKProperties props = loadProperties(license_file);
		// The property holds the encrypted text as hex, two digits per byte, so the byte array is
		// half the string length.
		String license_string = props.getString(PROP_LICENSE);
		
		byte[] license_bytes = new byte[license_string.length() / 2];
		StringUtil.fromHex(license_string, license_bytes);
		
		byte[] bytes = RSAUtil.decrypt(public_key, license_bytes);
		String text = generateCodeText(props);
		
		// new String decodes with the platform charset, so the decrypted bytes must match the text
		// under that charset.
		return text.equals(new String(bytes));
	}
	
	/**
	 * 检查license是否合法
	 * 
	 * @param license
	 */
	public static boolean checkLicenseCode(String license) {
		if(license == null)
			throw new RuntimeException("LICENSE_MUST_NOT_NULL");
		
		// Exactly six blocks are required. split drops trailing empty strings, so a trailing dash
		// adds no block.
		String[] ss = license.split(SEP_CHAR);
		if(ss.length != LICENSE_BLOCK_SIZE)
			throw new RuntimeException("BAD_LICENSE_FORMAT: " + license);
		
		// 客户名
		String name = ss[0];
		String zh_name = Base64.decodeString(ss[1]);
		
		// 0.0.0.0 不限制
		String ip = ss[2];
		if(!ip.equals(UNLIMITED_IP))
			checkIp(ip);
		
		String expire_date_string = ss[3];
		// The unlimited marker is tested first so isDateExpire never sees it. An expired date
		// throws instead of returning false.
		if(!UNLIMITED_TIME.equals(expire_date_string) && isDateExpire(expire_date_string))
			throw new RuntimeException("LICENSE_EXPIRED: " + expire_date_string);

		String part1 = ss[4];
		String part2 = ss[5];
		
		// The name block is used as given, while generateCodeText upper-cases the name, so a file
		// and a code give the same text only when the name block is upper-case.
		String text = buildLicenseText(name, zh_name, ip, expire_date_string);

		// Blocks five and six are joined into the single 16-digit code.
		return isLicenseCodeValid(text, part1 + part2);
	}
	
	static GBKProperties loadProperties(File customer_props_file) {
		if(customer_props_file == null)
			throw new RuntimeException("CUSTOMER_PROPS_FILE_MUST_NOT_NULL");
			
		if(!customer_props_file.exists())
			throw new RuntimeException("CUSTOMER_PROPS_FILE_NOT_EXISTS: " + customer_props_file);
		
		GBKProperties props = new GBKProperties();
		FileInputStream fis = null;
		
		try {
			fis = new FileInputStream(customer_props_file);
			props.load(fis);
		} catch(FileNotFoundException fnfe) {
			throw new RuntimeException("CUSTOMER_PROPS_FILE_NOT_FOUND: " + customer_props_file, fnfe);
		} catch(IOException ioe) {
			throw new RuntimeException("READ_CUSTOMER_PROPS_FILE_ERROR: " + customer_props_file, ioe);
		} finally {
			if(fis != null) {
				try {
					fis.close();
				} catch(IOException e) {}
			}
		}
		
		return props;
	}

	/**
	 * 根据客户属性文件，生成license text
	 * 
	 * @param props
	 */
	static String generateCodeText(GBKProperties props) {
		if(props == null)
			throw new RuntimeException("CUSTOMER_PROPS_MUST_NOT_NULL");

		String name = props.getString(PROP_NAME);
		String zh_name = props.getString(PROP_ZH_NAME);
		
		String ip_string = props.getString(PROP_IP);
		String ip;
		// An empty IP property means no binding. Otherwise the host is resolved and its address
		// bytes are written as hex, two digits per byte.
		if(StringUtil.isEmpty(ip_string))
			ip = UNLIMITED_IP;
		else {
			try {
				InetAddress ip_address = InetAddress.getByName(ip_string);
				ip = new String(StringUtil.toHex(ip_address.getAddress()));
			} catch(UnknownHostException uhe) {
				throw new RuntimeException("INVALID_IP_ADDRESS: " + ip_string, uhe);
			}
		}
		
		// An explicit end date wins. Otherwise a positive expire_period counts that many days from
		// today, and having neither gives the unlimited marker.
		JaDate expire_end_date = JaDate.valueOf(props.getString(PROP_EXPIRE_END_DATE));
		if(expire_end_date == null) {
			int expire_period = props.getInt(PROP_EXPIRE_PERIOD, -1);
			if(expire_period > 0)
				expire_end_date = JaDate.today().addDay(expire_period);
		}
		
		String expire_date_string = (expire_end_date != null) ? expire_end_date.toSimpleDateString() : UNLIMITED_TIME;
		
		return buildLicenseText(name.toUpperCase(), zh_name, ip, expire_date_string);
	}

	private static String buildLicenseText(String name, String zh_name, String ip, String expire_date_string) {
		StringBuffer sb = new StringBuffer();
		// Every block, the last included, is followed by '-', so the text ends with a dash, e.g.
		// ABC-<base64>-00000000-ULIMITED-.
		sb.append(name).append(SEP_CHAR)
			.append(Base64.encode(zh_name)).append(SEP_CHAR)
			.append(ip).append(SEP_CHAR)
			.append(expire_date_string).append(SEP_CHAR);
		
		return sb.toString();
	}
	
	private static boolean isDateExpire(String expire_date_string) {
		// The date block must be exactly 8 characters. Expiry means today is after the end date,
		// so the end date itself still passes.
		if(expire_date_string.length() != TEXT_CODE_LENGTH)
			throw new RuntimeException("EXPIRE_DATE_LENGTH_NOT_EQUALS_8: " + expire_date_string);
		
		JaDate end_date = JaDate.valueOf(expire_date_string);
		
		return JaDate.today().isAfter(end_date);
	}
	
	private static boolean isLicenseCodeValid(String text, String code) {
		if(code.length() != BLOCK_CODE_LENGTH)
			throw new RuntimeException("CODE_LENGTH_INVALID: " + code);

		// 16 hex digits give 8 bytes. These are DES-decrypted and compared, as hex, with the first
		// 8 digest bytes of the text.
		byte[] code_bytes = new byte[code.length() / 2];
		StringUtil.fromHex(code, code_bytes);
		byte[] code_string = DESUtil.decrypt(des_key, code_bytes);
		String code_hex_string = new String(StringUtil.toHex(code_string));
		String digest_hex_string = new String(StringUtil.toHex(generateDigest(text)));
		
		return digest_hex_string.equals(code_hex_string);
	}

	static byte[] generateDigest(String data) {
		byte[] digest = null;
		
		try {
			// The digest is taken over the text's platform-charset bytes and cut to its first
			// TEXT_CODE_LENGTH (8) bytes to match the code length.
			MessageDigest md = MessageDigest.getInstance("SHA");
			digest = md.digest(data.getBytes());
		} catch(NoSuchAlgorithmException e) { // never happen
			throw new RuntimeException("ALGORITHM_NOT_FOUND");
		}
		
		byte[] hex_bytes = new byte[TEXT_CODE_LENGTH];
		System.arraycopy(digest, 0, hex_bytes, 0, hex_bytes.length);
		
		return hex_bytes;
	}
	
	private static void checkName(String name) {
		if(StringUtil.isEmpty(name))
			throw new RuntimeException("CUSTOMER_NAME_MUST_NOT_NULL");
		
		if(name.length() > MAX_NAME_LENGTH)
			throw new RuntimeException("CUSTOMER_NAME_TOO_LONG");
	}
	
	private static InetAddress ip2Address(String ip) {
		if(StringUtil.isEmpty(ip))
			throw new RuntimeException("EMPTY_IP_ADDRESS");
		
		if(ip.length() != BLOCK_IP_LENGTH)
			throw new RuntimeException("INVALID_IP_ADDRESS_SIZE: " + ip);
		
		byte[] ip_bytes = new byte[BLOCK_IP_LENGTH / 2];
		StringUtil.fromHex(ip, ip_bytes);
		
		try {
			return InetAddress.getByAddress(ip_bytes);
		} catch(UnknownHostException uhe) {
			throw new RuntimeException("INVALID_IP_ADDRESS_SIZE: " + ip, uhe);
		}
	}
	
	private static void checkIp(String ip) {
		InetAddress address = ip2Address(ip);
		
		// When the licensed address ends in .0, the comparison prefix keeps only the text up to
		// and including the last dot, so it covers a network; otherwise the full address text is
		// kept.
		String prefix = address.toString();
		
		int last_index = prefix.lastIndexOf(".");
		int last_no = Integer.parseInt(prefix.substring(last_index + 1));
		
		// xxx.00 network，必须限制到前面网络
		if(last_no == 0)
			prefix = prefix.substring(0, last_index + 1);
		
		Enumeration<NetworkInterface> nis;
		
		try {
			nis = NetworkInterface.getNetworkInterfaces();
		} catch(SocketException se) {
			throw new RuntimeException("GET_NETWORK_INTERFACES_ERROR", se);
		}

		// Scans every address of every local interface and returns at the first one whose text
		// after the slash starts with the prefix, or that equals the licensed address.
		while(nis.hasMoreElements()) {
			Enumeration<InetAddress> addrs = nis.nextElement().getInetAddresses();
			while(addrs.hasMoreElements()) {
				InetAddress local_addr = addrs.nextElement();
				
				String addr_string = local_addr.toString();
				addr_string = addr_string.substring(addr_string.indexOf("/") + 1);
				if(addr_string.startsWith(prefix))
					return;
				else if(address.equals(local_addr))
					return;
			}
		}
		
		throw new RuntimeException("NOT_LOCAL_IP_ADDRESS: " + address);
	}
	
	private static byte[] readDesKey(String file_path) {
		// Reads at most 512 bytes of the resource and returns a copy trimmed to the bytes actually
		// read.
		byte[] image = new byte[512];
		BufferedInputStream input = null;
		
		try {
			input = new BufferedInputStream(License.class.getResourceAsStream(file_path));
			
			int remain = image.length;
			
			// Each read continues where the last one stopped. The loop ends when read returns -1
			// at end of stream, or when the buffer is full.
			for(int count = input.read(image); count > 0 && remain > 0;
					count = input.read(image, image.length - remain, remain)) {
				if(count > 0)
					remain -= count;
			}
			
			byte[] result = new byte[image.length - remain];
			System.arraycopy(image, 0, result, 0, result.length);
			
			return result;
		} catch(IOException e) {
			throw new RuntimeException("READ_FILE_ERROR: " + file_path, e);
		} finally {
			try {
				if(input != null)
					input.close();
			} catch(IOException e) {
				throw new RuntimeException("CLOSE_FILE_ERROR: " + file_path, e);
			}
		}
	}

	
	/**
	 * Decodes the second block without validating the code. A code with fewer than two blocks
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static String getZhName(String license_code) {
		String[] ss = license_code.split(SEP_CHAR);
		return Base64.decodeString(ss[1]);
	}
	
}
