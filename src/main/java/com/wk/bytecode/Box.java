/*
 * Converts a value of primitive type into its wrapper type.
 */
package com.wk.bytecode;

/**
 * 原始类型转包装类型
 */
class Box extends BaseValue {
    private final RightValue v;
    private final IClass type;
    public Box(RightValue v) {
        this.type = toBoxType(v.getType());
        this.v = v;
    }

    @Override
    public void load(Code bc) {
        IClass t = v.getType();
        // For a primitive, emits new, dup, the value, and then the constructor taking that
        // primitive (for example, descriptor (I)V for int), leaving one wrapper reference on the
        // stack. Other values are loaded unchanged.
        if(t.isPrimitive() && !t.isVoid()) {
            bc.add_new(this.type);
            bc.dup();
            v.load(bc);
            bc.invoke_special(this.type.getName(),"<init>",new StringBuilder("(")
                    .append(v.getType().getDescriptor()).append(")V").toString());
        }else {
            v.load(bc);
        }
    }

    public IClass getType() {
        return type;
    }
}
