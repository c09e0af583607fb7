/*
 * Static entry point for obtaining a JDBCWrapper from a driver name.
 */
package com.wk.db.datastore;

public class JDBCWrapperFactory {
  public static JDBCWrapper getWrapper(String driver){
    
    return null;
  }
}
