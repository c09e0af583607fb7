/*
 * Appends the value of a compiled expression evaluated against the event; nothing is appended when
 * no evaluator is set.
 */
package com.wk.logging;

import com.wk.expr.Expr;
import com.wk.util.StringUtil;

public class ExprPatternNode implements PatternNode{
	LogEventExpression evaluator;
	
	ExprPatternNode(String expr){
		evaluator=getLogEventExpression(expr);
	}


	ExprPatternNode(LogEventExpression evaluator){
		this.evaluator=evaluator;
		
	}
	
	public void format(StringBuilder buff, LogEvent event) {
		if(evaluator!=null){
			buff.append(evaluator.eval(event));
		}
	}
	
	/**
	 * Imports for the compiled expression: java.util plus the packages of this class and of
	 * StringUtil.
	 */
	static String[] imports=new String[]{"java.util",StringUtil.getPackageName(ExprPatternNode.class),StringUtil.getPackageName(StringUtil.class)};
	
	private static LogEventExpression getLogEventExpression(String expr){
		return Expr.compile(expr,imports,LogEventExpression.class,"logger");
	}
}
