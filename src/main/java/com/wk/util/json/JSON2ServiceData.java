/*
 * Parses JSON text into ServiceData objects. It gives JSONParserBase a ServiceDataHash for every
 * object, and each member is stored with putField. Key case follows the same rule as JSON2Map:
 * forced lowercase first, otherwise case_type.
 */
package com.wk.util.json;

import com.wk.sdo.ServiceData;
import com.wk.util.JSONCaseType;

/**
 * json串解析为ServiceData对象
 */
public class JSON2ServiceData extends JSONParserBase {
    private final JSONCaseType  case_type   ;
    private final boolean       force       ;

    public JSON2ServiceData() {
        this(JSONCaseType.DEFAULT, true);
    }
    /**
     * When forceLowerCase is true, case_type is ignored for every key.
     */
    public JSON2ServiceData(JSONCaseType case_type, boolean forceLowerCase) {
        this.case_type  = case_type;
        this.force      = forceLowerCase;
    }

    static class ServiceDataHash implements IHash {
        final JSONCaseType  case_type   ;
        final boolean       force       ;
        public ServiceDataHash(JSONCaseType case_type, boolean force) {
            this.case_type  = case_type;
            this.force      = force;
        }
        ServiceData sd = new ServiceData();
        @Override
        public void put(String key, Object value) {
            // force takes precedence. Case types other than LOWERCASE and UPPERCASE leave the key
            // unchanged.
            if (force) {
                key = key.toLowerCase();
            }
            else if (case_type == JSONCaseType.LOWERCASE) {
                key = key.toLowerCase();
            }
            else if (case_type == JSONCaseType.UPPERCASE) {
                key = key.toUpperCase();
            }
            sd.putField(key, value);
        }
        @Override
        public Object getObject() {
            return sd;
        }
    }

    @Override
    protected IHash createHash() {
        return new ServiceDataHash(case_type, force);
    }

    public ServiceData getServiceData(String json) {
        Object obj = this.parse(json);
        // A top-level array, scalar, or empty input yields an empty ServiceData rather than null.
        if (obj instanceof ServiceData) {
            return (ServiceData)obj;
        }
        else {
            return new ServiceData();
        }
    }

}
