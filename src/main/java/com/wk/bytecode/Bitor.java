/*
 * Bitwise OR of two int or long values, using IOR or LOR.
 */
package com.wk.bytecode;

/**
 * A|B
 */
class Bitor extends Bitop {
    public Bitor(RightValue v1 , RightValue v2) {
        super(v1,v2,new int[]{Opcode.IOR, Opcode.LOR});
    }
}
