/*
 * Holds named SQL statements in a static map that the class initializer fills. It reads the
 * /sql.properties resource first, then the sql-config entries in /sql.xml, so an XML entry
 * replaces a properties entry of the same name. Each entry becomes a SqlInfo that pairs the SQL
 * text with a dynamic flag. get returns that SqlInfo by name, or null when the name is absent, and
 * SQLTemplate.fromNamedSql reads this map to build its templates.
 */
package com.wk.db;

import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.util.BaseConfigParser;
import com.wk.util.ClassUtil;
import com.wk.util.FileUtil;
import com.wk.util.GBKProperties;
import com.wk.util.StringUtil;
import com.wk.util.xml.XMLCommonData;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class SQLManager {
    private static final Log logger = LogFactory.getLog();
    private final static String SQL_PROP_CONFIG = "/sql.properties";
    private final static String SQL_XML_CONFIG = "/sql.xml";
    private final static String START_TAG = "sql-config";

    /**
     * Plain HashMap keyed by the full SQL name; a later put under an existing name overwrites the
     * earlier SqlInfo.
     */
    private final static Map<String, SqlInfo> cache = new HashMap<String, SqlInfo>();

    static {
        // Properties load before the XML parse, which is what lets XML definitions win on
        // duplicate names.
        loadPropertyConfig();
        SQLConfigParser scp = new SQLConfigParser();
        scp.parseFile();
    }

    private SQLManager() {
    }

    public static SqlInfo get(String name) {
        return cache.get(name);
    }

    private static void addSql(String sqlname, SqlInfo sql) {
        cache.put(sqlname, sql);
    }

    private static class SQLConfigParser extends BaseConfigParser {
        SQLConfigParser() {
            super(START_TAG);
        }

        void parseFile() {
            loadConfigFromFile(SQL_XML_CONFIG);
        }

        void parseString(String buff) {
            loadConfigFromString(buff);
        }

        protected void parseConfig(String prefix, String name, XMLCommonData config) {
            if (name.equals("sql")) {
                parseSql(prefix, config);
            }
        }

        private void parseSql(String prefix, XMLCommonData data) {
            String name = data.getAttribute("name");
            // Entries with no name attribute, or an empty one, are dropped.
            if (name == null || "".equals(name))
                return;
            name = addPrefix(name, prefix);
            // The value attribute takes precedence over the element's text; if both are null, no
            // entry is stored.
            String sql = data.getAttribute("value");
            if (sql == null)
                sql = data.getValue();
            if (sql != null) {
                String dynamic = data.getAttribute("dynamic");
                SQLManager.addSql(name, createNamedSql(sql, dynamic));
            }
        }
    }

    private static void loadPropertyConfig() {
        InputStream in = ClassUtil.getResourceAsStream(SQL_PROP_CONFIG);
        if (in == null)
            return;
        try {
            GBKProperties prop = new GBKProperties();
            prop.load(in);
            Iterator<Map.Entry<String,String>> it = prop.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String,String> e = it.next();
                String name = e.getKey();
                // Keys ending in .dynamic hold flags, not statements: for user.find, the entry
                // user.find.dynamic supplies the flag and is itself skipped.
                if (name.endsWith(".dynamic")) continue;
                String dynamic = prop.get(name + ".dynamic");
                addSql(name, createNamedSql(e.getValue(), dynamic));
            }
        } catch (IOException e) {
            // an unreadable properties file is skipped
        } finally {
            FileUtil.close(in);
        }
    }

    private static SqlInfo createNamedSql(String sql, String dynamic) {
        boolean isdynamic = false;
        // A missing flag means static; otherwise StringUtil.toBoolean decides.
        if (dynamic != null)
            isdynamic = StringUtil.toBoolean(dynamic);
        return new SqlInfo(sql, isdynamic);
    }
}
