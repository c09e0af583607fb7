/*
 * Turns a packet_type configuration string into a ReadListener, choosing among the length,
 * expr_length, fixed_length and eof forms. parseReadListener trims the string, uses a loose start
 * pattern to decide which form is meant, then applies that form's strict pattern. A string that
 * starts like a form but fails its strict pattern raises SystemException, while a string that
 * matches no form returns null. The private parse methods read the named options over their
 * defaults and build the matching reader.
 */
package com.wk.net.impl;

import com.wk.lang.SystemException;
import com.wk.nio.EOFPacketReader;
import com.wk.nio.ExprLengthPacketReader;
import com.wk.nio.FixedLengthPacketReader;
import com.wk.nio.LengthPacketReader;
import com.wk.nio.ReadListener;
import com.wk.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 此类如果当前的应用环境有缺省的packet_type的reader，
 * 可以在此类中通过packet_type的值来创建具体的type
 * reader。
 * 
 */
public class ParseReadListener {
	/**
	 * The start patterns look only at the leading keyword. "length abc" passes LENGTH_START, fails
	 * LENGTH_PATTERN and so gives the invalid-length error, not null.
	 */
	private static final Pattern LENGTH_START = Pattern.compile("length[ ]*[(]?.*");
	/**
	 * The parenthesised part is optional, so a bare "length" leaves group 2 null and every default
	 * applies. Group 2 is the inner text with its outer spaces trimmed.
	 */
	private static final Pattern LENGTH_PATTERN = Pattern.compile("length[ ]*([(][ ]*(.*?)[ ]*[)])?");
	private static final Pattern EXPR_LENGTH_START = Pattern.compile("expr_length[ ]*[(].*");
	private static final Pattern EXPR_LENGTH_PATTERN = Pattern.compile("expr_length[ ]*[(][ ]*(.*?)[ ]*[)]");
	private static final Pattern FIXED_LENGTH_START = Pattern.compile("fixed_length[ ]*[(].*");
	/**
	 * Accepts "fixed_length(1024)", "fixed_length ( length = 1024 )" or "len=1024". Group 1 takes
	 * digits only, so a sign or any other key fails the match.
	 */
	private static final Pattern FIXED_LENGTH_PATTERN = Pattern.compile("fixed_length[ ]*[(](?:[ ]*(?:length|len)[ ]*[=])?[ ]*([0-9]+)[ ]*[)]");
	/**
	 * Unlike the other forms, eof ignores case. The start pattern takes anything that begins with
	 * "eof", but the strict pattern needs exactly "eof" after trimming, so "EOF" works and "eof x"
	 * throws.
	 */
	private static final Pattern EOF_START = Pattern.compile("eof[ ]*.*",Pattern.CASE_INSENSITIVE);
	private static final Pattern EOF_PATTERN = Pattern.compile("eof",Pattern.CASE_INSENSITIVE);	
	/**
	 * These markers wrap an expression that is cut out before matching, so commas, equals signs or
	 * parentheses inside it cannot break the property split.
	 */
	private static final String CODE_START = "$CODE$[";
	private static final String CODE_END = "]$CODE$";
	/**
	 * 解析可读取监听器
	 * @param str 字符串类型定义
	 * @return 返回产生的可读取监听器
	 */
	public static ReadListener parseReadListener(String str){
		str = str.trim();
		Matcher matcher;
		if(LENGTH_START.matcher(str).matches()){
			matcher = LENGTH_PATTERN.matcher(str);
			if(matcher.matches()){
				return parseLength(str, matcher);
			}else{
				throw new SystemException("SYS_NET_INVALID_LENGTH_PACKET_TYPE")
				.addScene("PacketType", str);
			}
		}if(EXPR_LENGTH_START.matcher(str).matches()){
			return parseExprLength(str);
		}else if(FIXED_LENGTH_START.matcher(str).matches()){
			matcher = FIXED_LENGTH_PATTERN.matcher(str);
			if(matcher.matches()){
				return parseFixedLength(str, matcher);
			}else{
				throw new SystemException("SYS_NET_INVALID_FIXED_LENGTH_PACKET_TYPE")
				.addScene("PacketType", str);
			}
		}else if(EOF_START.matcher(str).matches()){
			matcher = EOF_PATTERN.matcher(str);
			if(matcher.matches()){
				return parseEof();
			}else{
				throw new SystemException("SYS_NET_INVALID_EOF_PACKET_TYPE")
				.addScene("PacketType", str);
			}
		}
		return null;
	}
	
	/**
	 * Defaults are offset 0, length 4, adjustment 0, max 8192, binary and no encoding. For
	 * example, "length (offset=0, len=4, adjust=6, max=100, is_string=false)" changes adjustment
	 * to 6 and max to 100. A repeated name keeps its last value.
	 */
	private static ReadListener parseLength(String str, Matcher matcher){
		int offset = 0;
		int length = 4;
		int adjustment = 0;
		int max_length = 8192;
		boolean is_string = false;
		String encoding = null;
		String propsStr = matcher.group(2);
		if(propsStr != null){
			// Splits on commas and the spaces around them; empty entries, such as one left by a
			// trailing comma, are skipped below.
			String props[] = propsStr.split("[ ]*[,][ ]*");
			for(String prop : props){
				if(StringUtil.isEmpty(prop))
					continue;
				String fields[] = prop.split("[ ]*[=][ ]*");
				// Needs exactly one '=' with text after it. "a=b=c" gives three fields, and
				// "offset=" gives one, because split drops trailing empty strings.
				if(fields.length != 2){/*necessary*/
					throw new SystemException("SYS_NET_INVALIDE_LENGTH_PACKET_TYPE_PROPERTY")
					.addScene("PacketType", str)
					.addScene("Property", prop);
				}
				String name = fields[0];
				String curr_value = fields[1];
				try{
					if("offset".equals(name) || "start".equals(name)){
						offset = Integer.parseInt(curr_value);
					}else if("length".equals(name) || "len".equals(name)){
						length = Integer.parseInt(curr_value);
					}else if("adjust".equals(name) || "adjustment".equals(name)){
						adjustment = Integer.parseInt(curr_value);
					}else if("max".equals(name) || "maxlength".equals(name)){
						max_length = Integer.parseInt(curr_value);
					}else if("string".equals(name) || "string_type".equals(name) || "is_string".equals(name)){
						// Boolean.valueOf yields true only for "true" in any case; any other text
						// means false, with no error.
						is_string = Boolean.valueOf(curr_value);
					}else if("encoding".equals(name) || "charset".equals(name)){
						encoding = curr_value;
					}else{
						throw new SystemException("SYS_NET_INVALIDE_LENGTH_PACKET_TYPE_PROPERTY_NAME")
						.addScene("PacketType", str)
						.addScene("PropertyName", name);
					}
				}catch(NumberFormatException nfe){
					throw new SystemException("SYS_NET_INVALIDE_LENGTH_PACKET_TYPE_PROPERTY")
					.addScene("PacketType", str)
					.addScene("Property", prop);
				}
			}
		}
		// The constructor takes max_length first, in a different order from the parsing above.
		return new LengthPacketReader(max_length, offset, length, adjustment, is_string, encoding);
	}
	
	private static ReadListener parseExprLength(String str){
		int min_length = 0;
		int max_length = 8192;
		String expr = null;
		int start = str.indexOf(CODE_START);
		int end = str.indexOf(CODE_END);
		String code = null;
		if(start > 0){
			// This also covers a missing closing marker, where end is -1.
			if(end < start){
				throw new SystemException("SYS_NET_INVALID_EXPR_LENGTH_PACKET_TYPE")
				.addScene("PacketType", str);
			}
			// For example, "expr_length(min=4, expr=$CODE$[a,b]$CODE$, max=100)" gives code "a,b"
			// and leaves "expr_length(min=4, expr=, max=100)" to be matched.
			code = str.substring( start+CODE_START.length(), end);
			str = str.substring(0, start) + str.substring(end+CODE_END.length());
		}
		Matcher matcher = EXPR_LENGTH_PATTERN.matcher(str);
		if(matcher.matches()){
			String props[] = matcher.group(1).split("[ ]*[,][ ]*");
			for(String prop : props){
				if(StringUtil.isEmpty(prop))
					continue;
				String fields[];
				String name, curr_value; 
				fields = prop.split("[ ]*[=][ ]*");
				// When code was taken out, an entry such as "expr=" (one field) is allowed. A
				// "min" with no value still fails later, because parseInt(null) throws
				// NumberFormatException.
				if(fields.length != 2 && StringUtil.isEmpty(code)){/*necessary*/
					throw new SystemException("SYS_NET_INVALIDE_EXPR_LENGTH_PACKET_TYPE_PROPERTY")
					.addScene("PacketType", str)
					.addScene("Property", prop);
				}
				name = fields[0];
				curr_value = fields.length < 2 ? null : fields[1];
				try{
					if("min".equals(name) || "minlength".equals(name)){
						min_length = Integer.parseInt(curr_value);
					}else if("expr".equals(name)){
						// The cut-out code takes priority over any inline value.
						expr = code == null ? curr_value : code;
					}else if("max".equals(name) || "maxlength".equals(name)){
						max_length = Integer.parseInt(curr_value);
					}else{
						throw new SystemException("SYS_NET_INVALIDE_LENGTH_PACKET_TYPE_PROPERTY_NAME")
						.addScene("PacketType", str)
						.addScene("PropertyName", name);
					}
				}catch(NumberFormatException nfe){
					throw new SystemException("SYS_NET_INVALIDE_LENGTH_PACKET_TYPE_PROPERTY")
					.addScene("PacketType", str)
					.addScene("Property", prop);
				}
			}
		}else{
			throw new SystemException("SYS_NET_INVALID_EXPR_LENGTH_PACKET_TYPE")
			.addScene("PacketType", str);
		}
		if(expr == null){
			throw new SystemException("SYS_NET_EXPR_LENGTH_PACKET_TYPE_NO_EXPR_SPECIFIED")
			.addScene("PacketType", str);
		}
		// Strips one leading and one trailing double quote, so "\"len*2\"" becomes len*2. A lone
		// quote becomes empty and is rejected just below.
		if(expr.charAt(0) == '"'){
			expr = expr.substring(1);
		}
		if(expr.length( )> 0&& expr.charAt(expr.length()-1) == '"'){
			expr = expr.substring(0, expr.length()-1);
		}
		if(StringUtil.isEmpty(expr)){
			throw new SystemException("SYS_NET_EXPR_LENGTH_PACKET_TYPE_EMPTY_EXPR")
			.addScene("PacketType", str);
		}
		return new ExprLengthPacketReader(min_length, max_length, expr);
	}
	
	private static ReadListener parseFixedLength(String str, Matcher matcher){
		// The group holds digits only, but a digit string beyond the int range throws
		// NumberFormatException directly, not SystemException.
		int length = Integer.parseInt(matcher.group(1));
		return new FixedLengthPacketReader(length);
	}
	
	private static ReadListener parseEof(){
		return new EOFPacketReader();
	}
	/**
	 * Parses one sample fixed_length string and throws the result away.
	 */
	public static void main(String args[]){
		parseReadListener("fixed_length ( length = 1024 ) ");
	}
}
