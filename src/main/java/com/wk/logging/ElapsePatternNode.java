/*
 * Prints the event's elapsed time with thousands separators, padded to width by LogPattern.pad.
 */
package com.wk.logging;

public class ElapsePatternNode implements PatternNode{
	private boolean left_justify;
	private int width;
	
	ElapsePatternNode(boolean left_justify,int width){
		this.left_justify=left_justify;
		this.width=width;
	}

	/**
	 * Leading digits that don't fill a group of three go first, then each group of three with a
	 * comma before it: 1024 becomes '1,024' and 123456 becomes '123,456'; negative values print
	 * '0'.
	 */
	private void appendTime(StringBuilder buff,long time){
		if(time >=0){
			String str=String.valueOf(time);
			int length=str.length();
			int remain=length%3;
			if(remain>0){
				for(int i=0;i<remain;i++){buff.append(str.charAt(i));}  //first num's length may be 1 or 2 ex:1,024
			}
			if(length>remain){
				for(int i=remain;i<length;){
					if(i>0) buff.append(','); //separator
					buff.append(str.charAt(i++)); //add num in group
					buff.append(str.charAt(i++));
					buff.append(str.charAt(i++));
				}  
			}
		}else{
			buff.append('0');
		}
	}
	
	public void format(StringBuilder buff, LogEvent event) {
		int start=buff.length();
		appendTime(buff,event.elapseTime);
		LogPattern.pad(buff, start, width, left_justify);
	}
}
