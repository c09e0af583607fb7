/*
 * Keeps the latest capacity non-null items in a circular array: add writes at a running counter
 * modulo capacity, overwriting the oldest slot once full. After the counter first reaches
 * capacity, the overed flag makes getList and get read from the next write slot onward, giving
 * oldest-to-newest order.
 */
package com.wk.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class FixedLenContainer<T> {
	private final int capacity;
	private AtomicInteger index=new AtomicInteger();
	private final Object[] ts;
	private volatile boolean overed=false;
	
	public FixedLenContainer(int capacity) {
		this.capacity=capacity;
		this.ts=new Object[capacity];
	}
	
	public synchronized void add(T t){
		if(t==null){
			return;
		}
		int _i=index.getAndIncrement();
		// Set on the add that receives counter value capacity; with capacity 20 the 21st add sets
		// it and overwrites slot 0.
		if(_i==capacity){
			overed=true;
		}
		ts[_i%capacity]=t;
	}
	
	public void remove(T t){
		if(t==null){
			return;
		}
		for(int i=0;i<capacity;i++){
			if(ts[i]!=null){
				if(t.equals(ts[i])){
					// Only the first equal entry is cleared; getList skips the resulting null,
					// while get copies it as a null element.
					ts[i]=null;
					break;
				}
			}
		}
	}
	
	public synchronized List<T> getList(){
		List<T> list = new ArrayList<T>();
		Object[] objs = this.ts;
		int len=0;
			int next_index=index.get();
			if(overed){
				// The next write slot holds the oldest item: capacity 20 after 25 adds gives start
				// 5, so slots 5..19 then 0..4 are read, oldest first.
				int start=next_index%capacity;
				len=capacity-start;
				if(len>0){
					for(int i=start;i<capacity;i++){
						if(objs[i]!=null){
							list.add((T) objs[i]);
						}
					}
				}
			}
		
		for(int i=0;i<(overed ? next_index%capacity : next_index);i++){
			if(objs[i]!=null)
				list.add((T) objs[i]);
		}
		return list;
	}

	public synchronized Object[] get(){
		Object[] objs = this.ts;
		int len=0;
		Object[] nl;
		int next_index=index.get();
		if(overed){
			int start=next_index%capacity;
			nl=new Object[capacity];
			len=capacity-start;
			if(len>0){
				System.arraycopy(objs, start, nl, 0, len);
			}
			System.arraycopy(objs, 0, nl, len, (next_index%capacity));
		}else{
			// Before wrapping, the copy has one element per add so far, including slots later
			// cleared by remove.
			nl=new Object[next_index];
			System.arraycopy(objs, 0, nl, len, next_index);
		}

		return nl;
	}

	public static void main(String[] args) {
		FixedLenContainer<String> flc = new FixedLenContainer<String>(20);
		for(int i=0;i<60;i++){
			flc.add(i+"");
			List<String> l = flc.getList();
			for(String _l:l){
				System.out.print(_l+",");
			}
			System.out.println("");
		}
		
	}
}
