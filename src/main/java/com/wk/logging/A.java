/*
 * Logs an error naming class A and the given log's category.
 */
package com.wk.logging;

class A{
    void print(Log log){
    	log.error("log of A "+log.getCategory());
    }
}
