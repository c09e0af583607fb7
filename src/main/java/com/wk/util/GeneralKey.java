/*
 * Composite key whose equality and hash look only at the first cmp_size elements of its array, so
 * longer arrays can carry extra values that do not affect lookup.
 */
package com.wk.util;

public final class GeneralKey {
	private final Object[] keys;//key值
	private final int cmp_size;//比较的size
	private int hashCode;
	private String tostring;
	
	GeneralKey(int cmp_size, Object[] keys) {
		// Clamped so indexing never goes past the array: cmp_size 5 with 3 keys compares 3.
		this.cmp_size=cmp_size<keys.length?cmp_size:keys.length;
		this.keys = keys;
	}

	public Object get(int index){
		return keys[index];
	}
	
	public void set(int index,Object value){
		keys[index]=value;
	}
	
	@Override
	public int hashCode() {
		// Zero marks the hash as not yet computed, so a key whose combined hash is 0 recomputes it
		// on each call.
		if(hashCode==0){
			Object[] keys = this.keys;
			for(int i=0;i<cmp_size;i++){
				Object k = keys[i];
				if(k!=null){
					// Each non-null element shifts the running value left 8 bits and ORs in its
					// own hash; null elements are skipped.
					hashCode=(hashCode<<8|k.hashCode());
				}
			}
		}
		
		return hashCode;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof GeneralKey)){
			return false;
		}
		return equals((GeneralKey)obj);
	}
	
	public boolean equals(GeneralKey gkey){
		if(gkey==null){
			return false;
		}
		if(gkey==this){
			return true;
		}
		if(cmp_size!=gkey.cmp_size){
			return false;
		}
		Object[] keys = this.keys;
		Object[] gkeys = gkey.keys;
		for(int i=0;i<cmp_size;i++){
			Object k1 = keys[i];
			Object k2 = gkeys[i];
			if(k1==null){
				if(k2!=null){
					return false;
				}
			}else if(!k1.equals(k2)){
				return false;
			}
		}
		return true;
	}
	
	@Override
	public String toString() {
		// Built once from the whole array, not only the compared prefix, and reused afterward.
		if(tostring==null){
			tostring=StringUtil.toString(keys);
		}
		return tostring;
	}
}
