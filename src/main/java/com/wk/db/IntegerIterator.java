/*
 * Counts upward one Integer at a time over an inclusive range.
 */
package com.wk.db;

import java.util.Iterator;

//从start到end（含end）依次返回的Integer迭代器
public class IntegerIterator implements Iterator<Integer> {
	private int start;
	private int end;
	public IntegerIterator(int start,int end){
		this.start =start;
		this.end =end;
	}
	public boolean hasNext() {
		// Inclusive bound: new IntegerIterator(1,3) yields 1, 2, 3, and start greater than end
		// yields nothing.
		if(start<=end){
			return true;
		}else{
			return false;
		}
	}
	public Integer next() {
		return start++;
	}
	/**
	 * Removal does nothing since no collection backs the sequence.
	 */
	public void remove() {
	}
}
