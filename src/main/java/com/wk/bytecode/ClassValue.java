/*
 * Wraps a class so it can be loaded as a constant: load pushes the wrapped class, while getType
 * always reports CLASS_TYPE.
 */
package com.wk.bytecode;

/**
 * 提供一个类型对象门面，用于获取class对象
 */

public class ClassValue extends BaseValue {
    
    private final IClass clazz;
    
    public ClassValue(IClass clazz) {
        this.clazz = clazz;
    }
    
    public ClassValue(Class clazz) {
        this(RClass.from(clazz));
    }
    
    @Override
    public void load(Code bc) {
        bc.push(clazz);
    }
    
    @Override
    public IClass getType() {
        return CLASS_TYPE;
    }
}
