package com.wk.startup.loader.zip;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Hashtable;
import java.util.Properties;

public class Handler extends URLStreamHandler {
	public URLConnection openConnection(URL url) {
		return new ZipURLConnection(url);
	}

	/**
	 * Handler classes named through java.protocol.handler.pkgs are looked up via the system class
	 * loader. When this class is loaded elsewhere, it is put straight into URL's private handlers
	 * table under "zip" where the JDK allows it (not on 9+); ZipSource's URLs carry a Handler
	 * themselves.
	 */
	public static void init() {
		Class c = Handler.class;
		if (c.getClassLoader() != ClassLoader.getSystemClassLoader()) {
			// 如果不是系统加载的 URL 则必须手工加载
			try {
				Field[] flds = URL.class.getDeclaredFields();
				for (Field fld : flds) {
					if (fld.getName().equals("handlers")
							&& fld.getType() == Hashtable.class) {
						boolean acc = fld.isAccessible();
						if (!fld.trySetAccessible()) break;
						@SuppressWarnings("unchecked")
						Hashtable<String, URLStreamHandler> handlers = (Hashtable<String, URLStreamHandler>) fld
								.get(null);
						if (handlers != null) {
							handlers.put("zip", new Handler());
						}
						// The accessible flag is restored. If no such field exists, nothing is
						// registered.
						fld.setAccessible(acc);
						break;
					}
				}
			} catch (Exception e) {
				// Failures are only printed; init never throws.
				e.printStackTrace();
			}
		} else {
			// 系统加载的 URL，则不用额外加入 handler
			Properties properties = System.getProperties();
			String s = properties.getProperty("java.protocol.handler.pkgs");
			if (s == null) {
				s = "com.wk.startup.loader";
			} else {
				// The '|' separator keeps any handler packages already listed.
				s += "|com.wk.startup.loader";
			}
			properties.put("java.protocol.handler.pkgs", s);
		}
	}
}
