/*
 * A left value naming a property of a given object. Construction rejects a missing object, and the
 * type is fixed to INT_TYPE whatever the name.
 */
package com.wk.bytecode;

public class PropertyValue extends BaseBoolValue implements LeftValue
{
    private final String name;
    private final IClass type;
    @SuppressWarnings("unused")
    private final RightValue this_obj;

    public PropertyValue(String name, RightValue this_obj)
    {
        // Fails with the property name attached when no object is given.
        if (this_obj == null)
            throw new ByteCodeException("SYS_BYTECODE_NO_CLASS_FOR_PROPERTY").addScene("Property", name);
        this.name = name;
        this.this_obj = this_obj;
        type = INT_TYPE;
    }

    @Override
    public IClass getType()
    {
        return type;
    }

    @Override
    public void load(Code bc)
    {
    }

    @Override
    public void prepare(Code bc)
    {
    }

    @Override
    public void store(Code bc)
    {
    }

    @Override
    public void end(Code bc)
    {
    }

    /**
     * Only the name and type appear in the text, not the object.
     */
    public String toString()
    {
        return "PropertyValue[" + "name=" + name + ", type=" + type + "]";
    }
}
