/*
 * A SystemException for script failures that records the file name and, when known, the line and
 * column as scene entries.
 */
package com.wk.script;

import com.wk.lang.SystemException;

public class ScriptException extends SystemException {

	public ScriptException(Throwable t) {
		this("SYS_SCRIPT_EXECUTE_ERROR", t, "<cmd>", -1, -1);
	}

	public ScriptException(Throwable t, String fileName) {
		this("SYS_SCRIPT_EXECUTE_ERROR", t, fileName, -1, -1);
	}

	public ScriptException(Throwable t, String fileName, int lineNumber){
		this("SYS_SCRIPT_EXECUTE_ERROR", t, fileName, lineNumber, -1);
	}

	public ScriptException(String err_code, Throwable t, String fileName, int lineNumber, int columnNumber){
		super(err_code, t);
		addScene("FileName", fileName);
		// Values of zero or below, such as the -1 passed by the shorter constructors, mean unknown
		// and are not recorded.
		if(lineNumber>0){
			addScene("LineNumber", lineNumber);
		}
		if(columnNumber>0){
			addScene("ColumnNumber", columnNumber);
		}
	}

}
