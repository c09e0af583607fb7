package com.wk.logging;

/**
 * Unknown %xxx token, may be a user defined pattern
 */
public class MaybePatternNode implements PatternNode {
	PatternNode node = null;
	private String key;
	
	MaybePatternNode(String key){
		this.key = key;
	}
	
	@Override
	public void format(StringBuilder buff, LogEvent event) {
		// The registry is looked up on every format until a node is found, then that node is kept.
		// Until then the raw "%key" is printed.
		if(node == null) {
			node =  LogPattern.getPatternNode(key);
		}
		if(node != null) {
			node.format(buff, event);
		} else {
			buff.append('%').append(key);
		}
	}
}
