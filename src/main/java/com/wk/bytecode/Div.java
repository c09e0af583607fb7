package com.wk.bytecode;

/**
 * Division: it passes the int, long, double and float divide opcodes in that order, and checkType
 * with DIV sets the result type.
 */
class Div
    extends ArithOp
{
    public Div(RightValue v1, RightValue v2)
    {
        super(v1, v2, new int[]{Opcode.IDIV, Opcode.LDIV, Opcode.DDIV, Opcode.FDIV});
        this.type = checkType("DIV");
    }
}
