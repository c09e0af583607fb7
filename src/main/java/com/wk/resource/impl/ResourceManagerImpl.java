/*
 * Singleton that keeps a per-thread set of Recycleable objects and forwards heartBeat to each one
 * registered by the calling thread.
 */
package com.wk.resource.impl;

import com.wk.resource.Recycleable;
import com.wk.resource.ResourceManager;

import java.util.concurrent.ConcurrentHashMap;

public class ResourceManagerImpl implements ResourceManager {
	
	private static final ResourceManagerImpl instance = new ResourceManagerImpl();
	
	/**
	 * Each thread gets its own map, so register, unregister and heartBeat only see that thread's
	 * resources; the map serves as a set, with each key mapped to itself.
	 */
	private final ThreadLocal<ConcurrentHashMap<Recycleable, Recycleable>> resources = new ThreadLocal<ConcurrentHashMap<Recycleable, Recycleable>>(){

		@Override
		protected ConcurrentHashMap<Recycleable, Recycleable> initialValue() {
			return new ConcurrentHashMap<Recycleable, Recycleable>();
		}
        
		
	};

	public static ResourceManagerImpl getInstance(){
		return instance;
	}
	
	@Override
	public void heartBeat() {
		for (Recycleable rsc : resources.get().keySet()){
			rsc.heartBeat();
		}
	}
	
	public void register(Recycleable rsc){
		resources.get().put(rsc, rsc);
	}
	
	public void unregister(Recycleable rsc){
		resources.get().remove(rsc);
	}

}
