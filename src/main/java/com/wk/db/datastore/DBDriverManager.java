/*
 * Caches JDBC Driver instances keyed by their exact Class, in a fixed array shared through one
 * singleton. getDriver looks in the cache first. On a miss it searches the drivers registered with
 * DriverManager and stores any hit for later calls. Each method that touches the array is
 * synchronized on the instance.
 */
package com.wk.db.datastore;

import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;

/**
 *  缓存DB driver以及driver所对应的Class对象
 **/
class DBDriverManager {

	// 最多支持16种不同的DB driver
	private static final int MAX_DRIVER = 16;
	
	static class DriverInfo {
		Class driverClass;
		Driver driver;
	}

	private int driver_count = 0;
    private DriverInfo[] drivers = new DriverInfo[
        MAX_DRIVER];
    private static DBDriverManager instance = new DBDriverManager();
    
    private DBDriverManager(){
    	
    }
    
    static DBDriverManager getInstance(){
    	return instance;
    }
    
    /**
     * Adds a driver only if no cached entry already has the same class, so duplicates are not
     * stored.
     */
    private synchronized void registerDriver(Driver driver) {
        if (getInternalDriver(driver.getClass())==null) {
            registerInternalDriver(driver);
        }
    }

    public synchronized Driver getDriver(Class driverClass,String url) {
    	Driver driver = getInternalDriver(driverClass);
    	if(driver == null){
			driver = getOuterDriver(driverClass,url);
    		if(driver != null){
    			registerInternalDriver(driver);
    		}else
    			return null;
    	}
    	return driver;
    }
        
    private synchronized void registerInternalDriver(Driver driver) {
		DriverInfo info = new DriverInfo();
		info.driverClass = driver.getClass();
		info.driver = driver;        
        // Once 16 drivers are held, a new one is not stored, so later getDriver calls for its
        // class search DriverManager again.
        if (driver_count >= drivers.length) {
            return;
        }
        drivers[driver_count++] = info;
    }

    private synchronized Driver getInternalDriver(Class driverClass) {    	
        for (int i=0; i < driver_count; i++){ 
        	Class dclass = drivers[i].driverClass;
        	if( driverClass == dclass)
        		return drivers[i].driver;
        }       
        return null;
    }
    
    private synchronized Driver getOuterDriver(Class driverClass,String url) {
		Enumeration en = DriverManager.getDrivers();
    	while(en.hasMoreElements()){
    		Driver driver = (Driver)en.nextElement();
    		// A driver of the exact requested class wins at once. Failing that, a driver loaded by
    		// the same class loader is taken if it accepts the URL. A driver whose acceptsURL
    		// throws is skipped.
    		if( driverClass == driver.getClass() ){
    			return driver;
    		}
    		if( driverClass.getClassLoader() == driver.getClass().getClassLoader() ){
    			try{
	    			if(driver.acceptsURL(url))
	    				return driver;
    			}catch(SQLException e){}
    		}	
    	}
        return null;
    }

}
