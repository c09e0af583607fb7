/*
 * Error for a method name already present in a class; it records the class name and method name in
 * the error scene.
 */
package com.wk.bytecode;

public class DuplicateMethodException
    extends ByteCodeException
{
    private static final String ERRCODE = "SYS_BYTECODE_DUPLICATE_METHOD";
    
    public DuplicateMethodException(BClass bcls, String mname)
    {
        super(ERRCODE);
        this.addScene("ClassName", bcls.getName());
        this.addScene("MethodName", mname);
    }
}
