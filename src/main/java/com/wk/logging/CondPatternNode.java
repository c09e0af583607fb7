/*
 * Formats its nested node only when the condition accepts the event; with no condition set,
 * nothing is written.
 */
package com.wk.logging;

public class CondPatternNode implements PatternNode{
	LogEventCondition evaluator;
	PatternNode nested;
	
	CondPatternNode(String expr,PatternNode nested){
		// The expression is turned into a condition by LoggerConfig.getLogEventCondition.
		this.evaluator=LoggerConfig.getLogEventCondition(expr);
		this.nested=nested;		
	}

	CondPatternNode(LogEventCondition evaluator,PatternNode nested){
		this.evaluator=evaluator;
		this.nested=nested;		
	}
	
	public void format(StringBuilder buff, LogEvent event) {
		if(evaluator!=null && evaluator.eval(event)){
			nested.format(buff,event);
		}
	}
}
