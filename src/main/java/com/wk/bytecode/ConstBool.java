/*
 * Holds a boolean constant as the int 0 or 1 and emits it as a pushed int. not, and and or fold
 * the constant at generation time, and the jump methods push the value and emit one conditional
 * branch that the caller patches.
 */
package com.wk.bytecode;

import java.util.ArrayList;
import java.util.List;

public class ConstBool
    extends ConstValue
    implements BoolValue
{
    public static final ConstBool TRUE = new ConstBool(true);
    public static final ConstBool FALSE = new ConstBool(false);
    
    /**
     * Always 0 or 1, since the constructor maps true to 1 and false to 0; or compares against 1
     * and the jumps test for zero.
     */
    private final int value;
    public ConstBool(boolean value)
    {
        this.value = value ? 1 : 0;
    }
    
    public int getValue()
    {
        return this.value;
    }

    @Override
    public void load(Code bc)
    {
        bc.push(this.value);
    }

    @Override
    public BoolValue not()
    {
        // Returns a new instance, not the TRUE or FALSE constant.
        return new ConstBool(this.value == 0);
    }

    @Override
    public BoolValue and(BoolValue bv)
    {
        // Folds at generation time: false and anything is FALSE, and true and bv is just bv. So
        // true.and(x) emits no code for the constant itself.
        if(this.value == 0)
            return FALSE;
        else
            return bv;
    }

    @Override
    public BoolValue or(BoolValue bv)
    {
        // Same folding for or: true or anything is TRUE, and false or bv is bv.
        if(this.value == 1)
            return TRUE;
        else
            return bv;
    }

    @Override
    public List<Label> load_false_jump(Code bc)
    {
        this.load(bc);
        List<Label> list = new ArrayList<Label>();
        // IFEQ pops the pushed 0 or 1 and jumps only when it is 0. For FALSE the branch is always
        // taken at run time, and for TRUE it never is.
        list.add(bc.jump(Opcode.IFEQ));
        return list;
    }

    @Override
    public List<Label> load_true_jump(Code bc)
    {
        this.load(bc);
        List<Label> list = new ArrayList<Label>();
        list.add(bc.jump(Opcode.IFNE));
        return list;
    }

    @Override public IClass getType() { return BOOLEAN_TYPE; }
    public String toString()
    {
        return new StringBuilder().append("BoolValue[").append(this.value)
            .append("]").toString();
    }
}
