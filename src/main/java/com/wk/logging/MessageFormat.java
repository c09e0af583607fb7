/*
 * Fills "{}" placeholders in a message with arguments in order. formatMessage always uses
 * normalFormatMessage, which scans the string on every call. fastFormatMessage asks a cache keyed
 * by the message. The cache's creator writes Java source for a LogFormat class with one branch per
 * argument count, compiles it with ClassCreator and instantiates it. When the creator fails, it
 * prints the stack trace and returns null; if the cache hands back null, fastFormatMessage falls
 * back to the scanning path.
 */
package com.wk.logging;

import com.wk.cache.Cache;
import com.wk.cache.CacheObjectCreator;
import com.wk.cache.HashCache;
import com.wk.util.ClassCreator;
import com.wk.util.ClassNameGenerator;
import com.wk.util.StringUtil;
import com.wk.util.UnsyncStringBuffer;

/**
 *  message string like "xxx {} xxx {} xxx {} xxx"
 */
public class MessageFormat {
	
	static  class LogFormatCreator implements CacheObjectCreator<String, LogFormat>{
		public LogFormat create(String key) {
			try {
				return getLogFormat(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	
	public static String formatMessage(String msg, Object[] args) {
		return normalFormatMessage(msg, args);
	}
	
	public static String normalFormatMessage(String msg, Object[] args) {
        int len = msg.length();

        UnsyncStringBuffer buff = new UnsyncStringBuffer(
                len + 50);

        int last = 0;
        int params = args.length;
        
        // i advances only on a "{}" match, and the scan stops when no '{' is left, when '{' is the
        // last char, or when the arguments run out. Example: "a {} b {x} {}" with [1, 2] gives "a
        // 1 b {x} 2", and extra arguments are ignored.
        for (int i = 0; i < params;) {
        	int pos = msg.indexOf('{', last);
                
            if (pos == -1 || pos == len - 1) {
            	break;
            }

            int next = msg.charAt(pos + 1);
            if (next == '}') {
            	buff.append(msg.substring(last, pos));
            	buff.append(args[i++]);
            	last = pos + 2;
            } else {
                buff.append(msg.substring(last, pos + 1));
                last = pos + 1;
            }
        }

        // Returns the original string itself when nothing was consumed, e.g. with no arguments or
        // no '{' at all.
        if (last == 0)
            return msg;

        buff.append(msg.substring(last, len));
        return buff.toString();
    }
	
	public static String fastFormatMessage(String msg, Object[] args) {
		LogFormat lf = format_cache.get(msg);
		if(lf == null) 
			return normalFormatMessage(msg, args);
		return lf.format(args);		
	}
	
	static final LogFormatCreator LOG_FORMAT_CREATOR = new LogFormatCreator(); 
	static final Cache<String, LogFormat> format_cache = new HashCache<String, LogFormat>(LOG_FORMAT_CREATOR);
	
	private static String escape(String str){
		
		
		// Backslashes are doubled first, so backslashes added by the later replacements are not
		// doubled again; the result is the body of a Java string literal.
		str = StringUtil.replace(str, "\\", "\\\\");
		str = StringUtil.replace(str, "\"", "\\\"");
		
		str = StringUtil.replace(str, "\n", "\\n");
		str = StringUtil.replace(str, "\r", "\\r");
		str = StringUtil.replace(str, "\t", "\\t");
		str = StringUtil.replace(str, "\b", "\\b");
		str = StringUtil.replace(str, "\f", "\\f");
		
		return str;
	}
	
	private static LogFormat getLogFormat(String msg) throws Exception {
		
		String method_start    =  
			"public String format(Object args[]) {\n";

		String method_end      =  "\n}";
		String origin_msg     =  "    return \"@ConstString\";\n";
		
		String new_buffer        =  "        com.wk.util.UnsyncStringBuffer buff = new com.wk.util.UnsyncStringBuffer(@Len);\n";
		String append_buff       =  "        buff";
		String append_str        =  ".append(\"@ConstString\")";
		String append_arg        =  ".append(args[@Index])";
		String append_end        =  ";\n" ;

		String if_part         =  "    int params = args.length;\n    if (params == 0) {\n        return \"@ConstString\";\n";
		String elseif_part     =  "    } else if (params == @Size) {\n";
		String else_part       =  "    } else {\n";
		String else_end        =  "    }\n";
		String return_str      =  "        return buff.toString();\n";
		
		StringBuilder buff = new StringBuilder(256);
		
		buff.append(method_start);
		 
		int len = msg.length();
		// Up to 128 placeholder positions fit in the array. A message with more makes the store
		// throw, and LogFormatCreator catches that, prints it and returns null.
		int tags[] = new int[128];
		
		int tag_count = 0;
		int last = 0;
		
		while (true) {
			int pos = msg.indexOf("{}", last);
			if (pos == -1) {
				break;
			}

			tags[tag_count++] = pos;
			
			last = pos + 2;
		}
		
		
		// The generated method returns the whole message for 0 arguments. For i from 1 to n-1
		// arguments, it fills only the first i placeholders and keeps the text after them,
		// including the remaining "{}", as a literal. The else branch fills all n placeholders for
		// n or more arguments. Example "x{}y{}": 1 argument gives "x"+a0+"y{}", and 2 or more give
		// "x"+a0+"y"+a1.
		if(tag_count != 0) {
			buff.append(StringUtil.replace(if_part, "@ConstString", escape(msg)));
			
			for(int i = 1; i <= tag_count; i ++){
				if(i == tag_count) {
					buff.append(else_part);
				} else {
					buff.append(StringUtil.replace(elseif_part, "@Size", String.valueOf(i)));
				}
				
				buff.append(StringUtil.replace(new_buffer, "@Len", String.valueOf(len + 50)));
				buff.append(append_buff);
				
				last = 0;
				for(int j = 0; j < i; j ++){
					int pos = tags[j];
					
					buff.append(StringUtil.replace(append_str, "@ConstString", escape(msg.substring(last, pos))));
					buff.append(StringUtil.replace(append_arg, "@Index", String.valueOf(j)));
					
					last = pos + 2;
				}
				if(len > last) {
					buff.append(StringUtil.replace(append_str, "@ConstString", escape(msg.substring(last, len))));
				}
				
				buff.append(append_end);
				buff.append(return_str);
				
			}
			buff.append(else_end);
		} else {
			buff.append(StringUtil.replace(origin_msg, "@ConstString", escape(msg)));
		}
		
		buff.append(method_end);
		
		ClassCreator ci = new ClassCreator();
		String clsName = ClassNameGenerator.getImplClassName(LogFormat.class, msg.hashCode());

		ci.setClassName(clsName);
		ci.addInterface(LogFormat.class);
		ci.addMethod(buff.toString());
		
		Class clazz = ci.makeClass(LogFormat.class);
		
		return (LogFormat)clazz.newInstance();
	}
	
}
