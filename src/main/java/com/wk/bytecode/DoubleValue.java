/*
 * A double constant, always of the double type, that emits itself with a push of its value.
 */
package com.wk.bytecode;

public class DoubleValue
    extends ConstValue
{
    private final double value;
    private final IClass type;
    
    public DoubleValue(double value)
    {
        this.value = value;
        this.type = RClass.DOUBLE_TYPE;
    }
    
    @Override
    public void load(Code bc)
    {
        bc.push(this.value);
    }

    @Override public IClass getType() { return this.type; }
}
