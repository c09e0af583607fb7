/*
 * Reads and writes a field as an expression value. Static fields need no owner object; instance
 * fields load the owner before the get or put instruction. The constructors resolve the field from
 * reflection, an IField or a name, and refuse instance fields with no owner. Stores follow the
 * prepare, then value, then store order, and both loads and stores check access from the class
 * whose method is being generated.
 */
package com.wk.bytecode;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class FieldValue
    extends BaseBoolValue
    implements LeftValue
{
    private final IField field;
    private final RightValue this_obj;
    private final IClass type;
    
    public FieldValue(IField field)
    {
        this(field, (RightValue)null);
    }
    
    public FieldValue(IField field, RightValue this_obj)
    {
        super();
        // An instance field must come with the expression that yields its owning object. Static
        // fields may pass null.
        boolean isstatic = Modifier.isStatic(field.getModifiers());
        if(this_obj == null && !isstatic)
            throw new ByteCodeException("SYS_BYTECODE_NON_STATIC_FIELD_WITHOUT_THIS_OBJECT")
                    .addScene("Field", field);
        
        this.this_obj = this_obj;
        this.field = field;
        this.type = field.getType();
    }

    public FieldValue(Field field)
    {
        this(field, (RightValue)null);
    }
    
    public FieldValue(Field field, RightValue this_obj)
    {
        this(RField.from(field), this_obj);
    }
    
    public FieldValue(Class clazz, String name)
    {
        this(RClass.from(clazz), name);
    }
    
    public FieldValue(IClass clazz, String name)
    {
        super();
        
        // Lookup by class and name supports only static fields: an instance field found this way
        // is refused because there is no owner object to load.
        IField field = MemberResolver.findField(clazz, name);
        if(field == null)
            throw new ByteCodeException("SYS_BYTECODE_NO_FIELD_WITH_NAME")
                    .addScene("FieldName", name).addScene("Class", clazz);
        
        boolean isstatic = Modifier.isStatic(field.getModifiers());
        if(!isstatic)
            throw new ByteCodeException("SYS_BYTECODE_NON_STATIC_FIELD_WITHOUT_THIS_OBJECT")
                    .addScene("Field", field);
        
        this.this_obj = null;
        this.field = field;
        this.type = field.getType();
    }
    
    /**
     * The field is looked up on the static type of the owner expression, so the owner must not be
     * null.
     */
    public FieldValue(String name, RightValue this_obj)
    {
        super();
        
        if(this_obj == null)
            throw new ByteCodeException("SYS_BYTECODE_NO_CLASS_FOR_FIELD")
                    .addScene("FieldName", name);
        
        IField field = MemberResolver.findField(this_obj.getType(), name);
        if(field == null)
            throw new ByteCodeException("SYS_BYTECODE_NO_FIELD_WITH_NAME")
                    .addScene("FieldName", name).addScene("Class", this_obj.getType());
        
        this.this_obj = this_obj;
        this.field = field;
        this.type = field.getType();
    }

    @Override public IClass getType() { return this.type; }
    
    @Override
    public void load(Code bc)
    {
        // Access is checked against the class declaring the method being generated, before any
        // instruction is emitted.
        checkAccessible(this.field, bc.getMethod().getDeclaringClass());
        if(this.this_obj != null)
            this.this_obj.load(bc);
        
        bc.get_field(this.field);
    }
    
    /**
     * Pushes the owner object for an instance field, so it sits below the value that put_field
     * will consume. For a static field nothing is pushed.
     */
    @Override
    public void prepare(Code bc)
    {
        if(this.this_obj != null)
            this.this_obj.load(bc);
    }

    @Override
    public void store(Code bc)
    {
        // Any assignment to a final field is refused, before the access check runs.
        if(Modifier.isFinal(this.field.getModifiers()))
            throw new ByteCodeException("SYS_BYTECODE_ASSIGN_VALUE_TO_FINAL_FIELD")
                .addScene("Field", this.field);

        checkAccessible(this.field, bc.getMethod().getDeclaringClass());
        // Emits only the put instruction, so for an instance field the owner from prepare and then
        // the value must already be on the stack.
        bc.put_field(this.field);
    }
    
    @Override
    public void end(Code bc)
    {
        // do nothing
    }
    
    @Override
    public String toString()
    {
        return new StringBuilder().append("FieldValue[name=")
            .append(this.field.getName())
            .append(", type=")
            .append(this.type)
            .append("]")
            .toString();
    }
}
