/*
 * Runs a Handler over each element of an Iterable or Iterator, stopping early when the handler
 * returns Handler.BREAK.
 */
package com.wk.util;

import com.wk.lang.EIterable;
import com.wk.lang.EIterator;
import com.wk.lang.Handler;
import com.wk.lang.HandlerEx;

import java.util.Iterator;

/**
 * 封装遍历的一些方法
 *
 */
public final class IteratorUtil{
	/**
	 * 遍历(get to each)
	 * @param it
	 * @param handler
	 */
	public static <T> void each(Iterable<T> it,Handler<T> handler){
		// EIterable and EIterator sources are closed in a finally block, even when iteration stops
		// early or the handler throws.
		if(it instanceof EIterable){
			try {
				for(T t : it){
					if(handler.handle(t)==Handler.BREAK){
						break;
					}
				}
			} finally {
				((EIterable)it).close();
			}
		}else{
			for(T t : it){
				if(handler.handle(t)==Handler.BREAK){
					break;
				}
			}
		}
		// HandlerEx gets exit after the loop ends normally or by BREAK, but not when an exception
		// escapes.
		if(handler instanceof HandlerEx){
			((HandlerEx) handler).exit();
		}
	}
	
	public static <T> void each(Iterator<T> it,Handler<T> handler){
		if(it instanceof EIterator){
			try {
				while(it.hasNext()){
					T t = it.next();
					if(handler.handle(t)==Handler.BREAK){
						break;
					}
				}
			} finally {
				((EIterator)it).close();
			}
		}else{
			while(it.hasNext()){
				T t = it.next();
				if(handler.handle(t)==Handler.BREAK){
					break;
				}
			}
		}
		if(handler instanceof HandlerEx){
			((HandlerEx) handler).exit();
		}
	}
}
