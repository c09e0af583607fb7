/*
 * Logs an error naming class B and the given log's category.
 */
package com.wk.logging;

class B{
    void print(Log log){
    	log.error("log of B "+log.getCategory());
    }
}
