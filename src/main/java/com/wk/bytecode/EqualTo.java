/*
 * Emits an equality test as a conditional jump. It picks one of three strategies from the operand
 * types: null-aware equals for objects, java.util.Arrays.equals for arrays, and the inherited
 * compare for everything else. The returned labels are jumps that the caller patches. With IFEQ
 * they are taken when the operands are equal, and with IFNE when they differ.
 */
package com.wk.bytecode;

import java.util.ArrayList;
import java.util.List;

/**
 * 等于
 * 
 * v1.equals(v2)
 *     if(v1 != null)
 *     {
 *         v1.equals(v2);
 *     }
 *     else
 *     { // v1 == null
 *         v2 == null;
 *     }
 *
 */
class EqualTo
    extends CmpOp
{
    public EqualTo(RightValue v1, RightValue v2)
    {
        super(v1, v2, Opcode.IFEQ, Opcode.IFNE);
        IClass t1 = v1.getType();
        IClass t2 = v2.getType();
        
        // Two object operands compare with equals, unless both are arrays with the same component
        // type, which compare element by element. Mixed or primitive operands go through
        // checkType.
        if(t1.isObject() && t2.isObject())
        {
            if(t1.isArray() && t2.isArray() && t1.getComponentType().equals(t2.getComponentType()))
                this.type = OBJECT_ARRAY_TYPE;
            else
                this.type = OBJECT_TYPE;
        }
        else
        {
            this.type = this.checkType();
        }
    }
    
    @Override
    protected List<Label> load_jump(Code bc, int op)
    {
        // Only IFEQ and IFNE are meaningful for equality; any other opcode is refused before any
        // code is emitted.
        if(op != Opcode.IFEQ && op != Opcode.IFNE)
            throw new ByteCodeException("SYS_BYTECODE_IMPOSSIBLE").addScene("Opcode", op);
        
        if(this.type == OBJECT_TYPE)
        {
            List<Label> list = new ArrayList<Label>();
            if(this.v1 instanceof NullValue && this.v2 instanceof NullValue)
            {
                // if(true)
                bc.push(1);
                Label jump = bc.jump(op == Opcode.IFEQ ? Opcode.IFNE : Opcode.IFEQ);
                list.add(jump);
            }
            else if(this.v1 instanceof NullValue)
            {
                // if(v2 == null)
                this.v2.load(bc);
                // Comparing against the null constant needs only one operand on the stack and a
                // null test, with no call to equals.
                Label jump = op == Opcode.IFEQ ? bc.jump(Opcode.IFNULL) : bc.jump(Opcode.IFNONNULL);
                list.add(jump);
            }
            else if(this.v2 instanceof NullValue)
            {
                // if(v1 == null)
                this.v1.load(bc);
                Label jump = op == Opcode.IFEQ ? bc.jump(Opcode.IFNULL) : bc.jump(Opcode.IFNONNULL);
                list.add(jump);
            }
            else
            {
                /*
                 *  if(v1 == null)
                 *  {
                 *      return v2 == null;
                 *  }
                 *  else
                 *  {
                 *      if(v1 == v2)
                 *          return true;
                 *      else
                 *          return v1.equals(v2);
                 *  }
                 */
                this.v1.load(bc);
                // The copy of v1 is consumed by the null test, leaving v1 on the stack for the
                // later comparison.
                bc.dup();
                Label v1_isnull = bc.jump(Opcode.IFNULL);
                Label next = bc.jump(Opcode.GOTO);
                v1_isnull.jump_here();
                // On the null path the remaining v1 copy, which is null, is discarded, and the
                // result depends only on whether v2 is null.
                bc.pop();
                this.v2.load(bc);
                Label true_jump = op == Opcode.IFEQ ? bc.jump(Opcode.IFNULL) : bc.jump(Opcode.IFNONNULL);
                list.add(true_jump);
                Label false_jump = bc.jump(Opcode.GOTO);
                next.jump_here();
                this.v2.load(bc);
                // The copies are consumed by the identity test, leaving v1 and v2 beneath for
                // equals. If they are the same reference, both are popped and equals is skipped.
                bc.dup2();
                Label v1_equal_v2 = bc.jump(Opcode.IF_ACMPEQ);
                next = bc.jump(Opcode.GOTO);
                v1_equal_v2.jump_here();
                bc.pop2();
                Label same_jump = bc.jump(Opcode.GOTO);
                // An identical reference means equal. So this GOTO is a taken jump for IFEQ, but
                // for IFNE it is patched below to fall through.
                if(op == Opcode.IFEQ)
                    list.add(same_jump);

                next.jump_here();
                // The call consumes v1 and v2 and leaves the boolean result. For IFEQ a nonzero
                // result jumps, and for IFNE a zero result jumps. Every path reaches the join with
                // an empty stack.
                bc.invoke_virtual("java.lang.Object", "equals", "(Ljava/lang/Object;)Z");
                true_jump = op == Opcode.IFEQ ? bc.jump(Opcode.IFNE) : bc.jump(Opcode.IFEQ);
                list.add(true_jump);

                // The paths that did not match rejoin here, after all the emitted jumps.
                false_jump.jump_here();
                if(op != Opcode.IFEQ)
                    same_jump.jump_here();
            }
            
            return list;
        }
        else if(this.type == OBJECT_ARRAY_TYPE)
        {
            List<Label> list = new ArrayList<Label>();
            IClass component_type = this.v1.getType().getComponentType();
            this.v1.load(bc);
            this.v2.load(bc);
            String descriptor;
            // The overload is chosen by component type: for example, int arrays use ([I[I)Z. Any
            // non-primitive component, including nested arrays, uses the Object[] overload.
            if(component_type.isPrimitive())
            {
                // ([I[I)Z
                descriptor = new StringBuilder().append("([")
                    .append(component_type.getDescriptor())
                    .append("[")
                    .append(component_type.getDescriptor())
                    .append(")Z")
                    .toString();
            }
            else
            {
                descriptor = "([Ljava/lang/Object;[Ljava/lang/Object;)Z";
            }
            
            bc.invoke_static("java.util.Arrays", "equals", descriptor);
            
            Label jump;
            if(op == Opcode.IFEQ)
                jump = bc.jump(Opcode.IFNE);
            else if(op == Opcode.IFNE)
                jump = bc.jump(Opcode.IFEQ);
            else
                throw new ByteCodeException("SYS_BYTECODE_IMPOSSIBLE").addScene("Opcode", op);
            
            list.add(jump);
            return list;
        }
        else
        {
            return super.load_jump(bc, op);
        }
    }
}
