/*
 * A process-wide singleton that lends up to 100 selectors. Slot i is taken while locks[i] is 1.
 * getSelector claims the first free slot with compareAndSet and opens its selector lazily;
 * returnSelector finds the slot by identity, flushes it, and frees it.
 */
package com.wk.nio;

import com.wk.lang.SystemException;

import java.io.IOException;
import java.nio.channels.Selector;
import java.util.concurrent.atomic.AtomicIntegerArray;

/**
 * Pool of Selectors.
 * 
 */
public class SelectorPool {
	
	private static final int MAX_SELECTOR = 100;
	
	private final Selector[] selectors = new Selector[MAX_SELECTOR];
	private final AtomicIntegerArray locks = new AtomicIntegerArray(MAX_SELECTOR);
	
	private SelectorPool(){
		
	}
	
	private static final SelectorPool instance = new SelectorPool(); 
	
	public static SelectorPool getInstance(){
		return instance;
	}
	
	/**
	 * Get a free Selector without blocking.
	 * 
	 * @return a Selector, or null if all are in use
	 */
	public Selector getSelector(){
		for(int i = 0; i < MAX_SELECTOR; i ++){
			if(locks.compareAndSet(i, 0, 1)){
				Selector selector = selectors[i];
				if(selector == null){
					try {
						selector = Selector.open();
					} catch (Throwable t) {
						// Frees the slot again so a later call can retry the open.
						locks.set(i, 0);
						throw new SystemException("SYS_NIO_OPEN_SELECTOR_ERROR", t);
					}
					selectors[i] = selector;
				}
				return selector;
			}
		}
		// Reached only when all 100 slots are taken.
		return null;
	}
	
	public void returnSelector(Selector selector){
		for(int i = 0; i < MAX_SELECTOR; i ++){
			if(selector == selectors[i]){
				try {
					// selectNow drops keys that the borrower cancelled; if that fails, the
					// selector is closed and the slot opens a new one on its next use.
					selector.selectNow();
				} catch (IOException e) {
					// clean keys failed!
					try { selector.close(); } catch (IOException ex) {}
					selectors[i] = null;
				}
				locks.set(i, 0);
				return;
			}
		}
	}
}
