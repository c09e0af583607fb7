/*
 * A static name-to-engine registry; one JavaScriptEngine is registered under both js and
 * javascript when the class loads.
 */
package com.wk.script;

import com.wk.lang.SystemException;
import com.wk.script.js.JavaScriptEngine;

import java.util.HashMap;
import java.util.Map;

public class ScriptEngineManager {

	private static final Map<String, ScriptEngine> engines = new HashMap<String, ScriptEngine>();

	static {
		JavaScriptEngine instance = new JavaScriptEngine();
		registerEngine("js", instance);
		registerEngine("javascript", instance);
	}

	public static void registerEngine(String name, ScriptEngine engine){
		if(name==null || engine==null){
			throw new SystemException("SYS_SCRIPT_NAME_OR_INSTANCE_IS_NULL").addScene("Name", name).addScene("Engine", engine);
		}
		// Registering again under the same name replaces the earlier engine.
		engines.put(name, engine);
	}

	public static ScriptEngine getEngine(String name){
		// Unknown names return null.
		return engines.get(name);
	}
}
