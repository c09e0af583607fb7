/*
 * Loads message texts from properties resources into MessageTemplate instances, one per config,
 * and hands out the parsed MessageFormat for a key. Templates for the "sysmessage" and "message"
 * configs are created and loaded for the JVM default locale when the class initializes. Any other
 * config is built on its first request through getMessageTemplate and then cached. loadLocale
 * reads one properties resource per locale into the single messages map, so a later locale
 * overwrites keys that an earlier one set.
 */
package com.wk.util;

import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

public class MessageTemplate {
    protected static final Locale defaultLocale = Locale.getDefault();
    protected static final HashMap<String,MessageTemplate> configs =
            new HashMap<String,MessageTemplate>();

    protected static final String DEFAULT_SYS_MESSAGE_CONFIG="sysmessage";
    protected static final String DEFAULT_APP_MESSAGE_CONFIG="message";
    protected static final MessageTemplate sys_msg_template = new MessageTemplate(DEFAULT_SYS_MESSAGE_CONFIG);
    protected static final MessageTemplate app_msg_template;
    static {
        // This block runs after sys_msg_template's field initializer, so that instance already
        // exists when it is loaded.
        sys_msg_template.loadLocale(defaultLocale);
        app_msg_template = new MessageTemplate(DEFAULT_APP_MESSAGE_CONFIG);
        app_msg_template.loadLocale(defaultLocale);
    }

    protected HashSet<Locale> locales = new HashSet<Locale>();
    protected HashMap<String,MessageFormat> messages =
            new HashMap<String,MessageFormat>();
    protected final String config;

    private MessageTemplate(String config) {
        this.config = config;
    }

    public MessageFormat getMessageFormat(String key) {
        // Returns null for a key that no loaded resource defines.
        return messages.get(key);
    }

    protected synchronized void loadLocale(Locale locale) {
        // The locale is recorded before reading, so a locale whose resource is missing or empty is
        // not tried again.
        if (locales.contains(locale)) {
            return ;
        }
        locales.add(locale);
        
        // Example: config "a.b" with locale zh_CN looks for a/b.properties.zh_CN first and falls
        // back to a/b.properties. A null locale gives an empty locale key, so only the base name
        // is tried.
        String name = config.replace('.', '/');
        String message_file = name+".properties";
        String name_with_locale = message_file;
        String _locale = localeKey(locale);
        if (_locale.length()>0) {
            name_with_locale = message_file+"."+_locale;
        }
        GBKProperties props = new GBKProperties();
        InputStream in = ClassUtil.getResourceAsStream(name_with_locale);
        if (in == null && !message_file.equals(name_with_locale)) {
            in = ClassUtil.getResourceAsStream(message_file);
        }
        if (in != null) {
            // A read error is printed, and whatever entries were loaded are still used. The stream
            // is closed either way.
            try {
                props.load(in);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                FileUtil.close(in);
            }
        }
        if (props.size()<1) {
            return ;
        }

        // Each entry is parsed into a MessageFormat now, so format calls do not parse again.
        synchronized(messages) {
            Iterator<String> names = props.propertyNames();
            while(names.hasNext()) {
                String key = names.next();
                messages.put(key, new MessageFormat(key, props.getProperty(key)));
            }
        }
    }

    protected static String localeKey(Locale locale) {
        return (locale == null) ? "" : locale.toString();
    }
    protected static String messageKey(Locale locale, String key) {
        return localeKey(locale)+"."+key;
    }
    protected static String messageKey(String localeKey, String key) {
        return localeKey+"."+key;
    }
    public static MessageTemplate getSysMessageTemplate() {
        return sys_msg_template;
    }
    public static MessageTemplate getAppMessageTemplate() {
        return app_msg_template;
    }
    public static synchronized MessageTemplate getMessageTemplate(String config) {
        if (DEFAULT_SYS_MESSAGE_CONFIG.equals(config)) {
            return sys_msg_template;
        }
        if (DEFAULT_APP_MESSAGE_CONFIG.equals(config)) {
            return app_msg_template;
        }
        // Configs other than the two defaults are created and loaded for the default locale once,
        // then reused from configs.
        MessageTemplate message = null;
        synchronized(configs) {
            message = configs.get(config);
            if (message == null) {
                message = new MessageTemplate(config);
                message.loadLocale(defaultLocale);
                configs.put(config, message);
            }
        }
        return message;
    }
}
