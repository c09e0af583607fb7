/*
 * Decides for one reflected method whether it is excluded (true).
 */
package com.wk.util;

import java.lang.reflect.Method;

public interface MethodFilter {
    public boolean isExclude(Method method);
}
