/*
 * Writes the event's level names, padded like other nodes. The configured type names are fetched
 * from LogFactory on first use and kept in the node. Each name whose full bit mask is contained in
 * event.type is appended, in table order, with '|' between names.
 */
package com.wk.logging;

public class LogTypePatternNode  implements PatternNode {
	private int width;
	private boolean left_justify;
	private com.wk.logging.LoggerConfig.TypeName[] tns;
	
	LogTypePatternNode(boolean left_justify, int width){
		this.left_justify = left_justify;
		this.width = width;
	}
	
	@Override
	public void format(StringBuilder buff, LogEvent event) {
		LoggerConfig.TypeName[] tns = this.tns;
		
		if(tns == null) {
			tns = LogFactory.getTypeNames();
			this.tns = tns;
		}
		
		boolean first = true;
		int start = buff.length();
		
		int type = event.type;
		int count = tns.length;
		
		// Example: names A=2 and B=4 with event type 6 append "A|B"; with type 2, only "A".
		for(int i = 0; i < count; i ++){
			LoggerConfig.TypeName tn = tns[i];
			if(tn.type != 0 && (type & tn.type) == tn.type){ // OFF (0) would match every type
				if(first){
					buff.append(tn.name);
					first = false;
				}else{
					buff.append('|').append(tn.name);
				}
			}
		}
		
		LogPattern.pad(buff, start, width, left_justify);
	}

}
