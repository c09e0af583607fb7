/*
 * Error for a field name already present in a class; it records the class name and field name in
 * the error scene.
 */
package com.wk.bytecode;

public class DuplicateFieldException
    extends ByteCodeException
{
    private static final String ERRCODE = "SYS_BYTECODE_DUPLICATE_FIELD";
    
    public DuplicateFieldException(BClass bcls, String fname)
    {
        super(ERRCODE);
        this.addScene("ClassName", bcls.getName());
        this.addScene("FieldName", fname);
    }
}
