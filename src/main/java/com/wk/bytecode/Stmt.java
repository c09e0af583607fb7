/*
 * Contract for statement nodes that emit into a Code and report their control-flow status.
 */
package com.wk.bytecode;

public interface Stmt {
    void        load(Code bc);
    boolean     has_returned();
    boolean     has_jumped();
    boolean     is_start();
    boolean     is_end();
    RuntimeException error_on_start();
}
