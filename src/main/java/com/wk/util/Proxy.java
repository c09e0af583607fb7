/*
 * Static checks of whether a class or an object is a proxy, both answered by DelegateProxy.
 */
package com.wk.util;

public final class Proxy {
    public static boolean isProxy(Class cls) {
        return DelegateProxy.isProxy(cls);
    }

    public static boolean isProxy(Object obj) {
        return DelegateProxy.isProxy(obj);
    }

}
