/*
 * Parses JSON text into nested HashMaps. It hands JSONParserBase a fresh MapHash for every object.
 * Keys are lowercased when force is set; otherwise case_type decides lowercasing, uppercasing or
 * leaving them as read.
 */
package com.wk.util.json;

import com.wk.util.JSONCaseType;

import java.util.HashMap;
import java.util.Map;

/**
 * 将json语言翻译为Map对象
 */
public class JSON2Map extends JSONParserBase {
    private final JSONCaseType  case_type   ;
    private final boolean       force       ;

    /**
     * The default setting forces keys to lowercase.
     */
    public JSON2Map() {
        this(JSONCaseType.DEFAULT, true);
    }
    public JSON2Map(JSONCaseType case_type, boolean force) {
        this.case_type  = case_type;
        this.force      = force;
    }

    static class MapHash implements IHash {
        final JSONCaseType  case_type   ;
        final boolean       force       ;
        public MapHash(JSONCaseType case_type, boolean force) {
            this.case_type  = case_type;
            this.force      = force;
        }
        HashMap<String,Object> map = new HashMap<String,Object>();
        @Override
        public void put(String key, Object value) {
            // force takes precedence over case_type. Any other case_type keeps the key unchanged.
            // A repeated key replaces the earlier value after case folding.
            if (force) {
                key = key.toLowerCase();
            }
            else if (case_type == JSONCaseType.LOWERCASE) {
                key = key.toLowerCase();
            }
            else if (case_type == JSONCaseType.UPPERCASE) {
                key = key.toUpperCase();
            }
            map.put(key, value);
        }
        @Override
        public Object getObject() {
            return map;
        }
    }


    @Override
    protected IHash createHash() {
        return new MapHash(case_type, force);
    }

    @SuppressWarnings({ "unchecked", "all" })
    public Map<String, Object> getMap(String json) {
        // The top-level value must be an object. Empty or blank input returns null.
        return (Map<String, Object>)this.parse(json);
    }
}
