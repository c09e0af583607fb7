/*
 * Makes the javassist opcode constants reachable as Opcode.NAME in this package.
 */
package com.wk.bytecode;

public class Opcode implements javassist.bytecode.Opcode
{
}
