/*
 * A Loader over one fixed class loader that never reports changes. Classes are initialized when
 * they load, and createObject needs an accessible no-argument constructor.
 */
package com.wk.startup;

public class StaticLoader implements Loader {
    private final ClassLoader cl;
    public StaticLoader(ClassLoader cl){
    	this.cl = cl;
    }
    @Override
    public boolean upToDate(){
    	return true;
    }
    @Override
    public Object createObject(String clsname) throws Exception{
		return Class.forName(clsname,true,cl).newInstance();
    }
    @Override
    public Class loadClass(String clsname) throws ClassNotFoundException{
		return Class.forName(clsname,true,cl);
    }
    @Override
	public ClassLoader getClassLoader() {
		return cl;
	}
}
