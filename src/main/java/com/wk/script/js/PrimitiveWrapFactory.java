package com.wk.script.js;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.WrapFactory;

/**
 * Hands Java strings, numbers and booleans (and characters, as strings) to scripts as JavaScript
 * primitives instead of wrapped Java objects, so that e.g. <code>s == "abc"</code> and
 * <code>typeof n == "number"</code> hold for values coming from Java.
 */
public class PrimitiveWrapFactory extends WrapFactory {

	@Override
	public Object wrap(Context cx, Scriptable scope, Object obj, Class<?> staticType) {
		if (obj instanceof String || obj instanceof Number || obj instanceof Boolean) {
			return obj;
		}
		else if (obj instanceof Character) {
			return String.valueOf(((Character) obj).charValue());
		}
		return super.wrap(cx, scope, obj, staticType);
	}
}
