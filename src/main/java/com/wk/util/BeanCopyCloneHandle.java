/*
 * Declares cloning a source object with a given BeanCopyHandler and BeanCopyDeepManager.
 */
package com.wk.util;

public interface BeanCopyCloneHandle {
    Object clone(Object fromObj, BeanCopyHandler bcl, BeanCopyDeepManager beanMap);
}
