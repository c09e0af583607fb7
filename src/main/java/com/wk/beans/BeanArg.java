/*
 * Holds one bean argument, either as a ready object or as a string value that is a reference when
 * isref is true. isbean tells the two forms apart.
 */
package com.wk.beans;

class BeanArg {
    final String type;
    final String value;
    final boolean isref;
    final boolean isbean;
    final Object bean;

    public BeanArg(String type, Object bean) {
        this.type = type;
        this.bean = bean;
        this.value = null;
        isref = false;
        isbean = true;
    }

    public BeanArg(String type, String value, boolean isref) {
        this.type = type;
        this.bean = null;
        this.value = value;
        this.isref = isref;
        isbean = false;
    }
}
