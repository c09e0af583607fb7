/*
 * Combines two switches, enabled when either side is; left and right expose the children for tree
 * walks.
 */
package com.wk.db;

class Or  implements IEnabled{
	public Or(IEnabled c1, IEnabled c2) {
		this.c1 = c1;
		this.c2 = c2;
	}
	final IEnabled c1;
	final IEnabled c2;

	public IEnabled left(){
		return c1;
	}
	public IEnabled right(){
		return c2;
	}
	public boolean isCacheEnabled(){
		return c1.isCacheEnabled()||c2.isCacheEnabled();
	}	
	@Override
	public String toString() {
		return "Or[left="+c1+",right="+c2+"]";
	}	
}
