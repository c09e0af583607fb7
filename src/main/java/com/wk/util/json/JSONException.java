/*
 * JSON parse error type built on SystemException; a cause-only error carries the SYS_JSON_ERROR
 * message.
 */
package com.wk.util.json;

import com.wk.lang.SystemException;

@SuppressWarnings("all")
public class JSONException extends SystemException {

    public JSONException(String message) {
        super(message);
    }

    public JSONException(Throwable cause) {
        super("SYS_JSON_ERROR", cause);
    }

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }


}
