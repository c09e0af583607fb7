package com.wk.script;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScriptEngineTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Java strings, numbers and booleans reach scripts as JavaScript primitives. */
	@Test
	public void evalsWithJavaValuesAsPrimitives() throws Exception {
		ScriptEngine js = ScriptEngineManager.getEngine("js");
		assertSame(js, ScriptEngineManager.getEngine("javascript"));
		assertEquals("string number boolean", js.eval("typeof java.lang.String.valueOf('a') + ' ' + "
				+ "typeof java.lang.Integer.valueOf(3) + ' ' + typeof java.lang.Boolean.TRUE"));
		assertEquals(Boolean.TRUE, js.eval("java.lang.String.valueOf('abc') === 'abc'"));

		File f = tmp.newFile("sum.js");
		Files.write(f.toPath(), "var s = 0; for (var i = 1; i <= 4; i++) s += i; 'sum=' + s".getBytes(StandardCharsets.UTF_8));
		assertEquals("sum=10", js.eval(f));

		// Java code run by a script may eval again on the same thread
		assertEquals("3", js.eval("'' + (Packages.com.wk.script.ScriptEngineManager.getEngine('js').eval('1 + 1') + 1)"));
	}
}
