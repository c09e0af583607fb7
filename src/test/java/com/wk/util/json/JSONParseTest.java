/*
 * Parses one JSON document into ServiceData and Map forms and checks value types, key casing,
 * escapes and the $D date form. It then feeds malformed documents to JSON2Map and checks the
 * innermost error message. The ServiceData parser built with no arguments lower-cases keys, while
 * JSON2Map built with DEFAULT and false keeps them as written. The error test walks the
 * JSONException cause chain, where each wrapping layer carries SYS_JSON_OBJECT_ERROR.
 */
package com.wk.util.json;

import static org.junit.Assert.*;

import com.wk.sdo.ServiceData;
import com.wk.util.JSONCaseType;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class JSONParseTest {

	private static final String DOC = "{\"Name\":\"wk\", 'age':42, big:12345678901, \"rate\":1.5, \"ok\":true, \"none\":null,"
			+ " \"ids\":[1,2,3], \"mix\":[1,2.5], \"tags\":[\"a\",\"b\"], \"items\":[{\"n\":1},{\"n\":2}],"
			+ " \"addr\":{\"City\":\"SZ\"}, \"day\":\"$D('2024-03-05')\", \"esc\":\"a\\\"b\\u4e2d\"}";

	/** Objects, arrays by element type, numbers, dates and escapes; keys lower-cased unless told. */
	@Test
	public void parsesToServiceDataAndMap() {
		ServiceData sd = new JSON2ServiceData().getServiceData(DOC);
		assertEquals("wk", sd.getString("name"));
		assertEquals(42, sd.getInt("age"));
		// 12345678901 exceeds int range and is read back through getDouble.
		assertEquals(12345678901.0, sd.getDouble("big"), 0);
		assertTrue(sd.getBoolean("ok"));
		assertNull(sd.getField("none"));
		assertArrayEquals(new int[] { 1, 2, 3 }, sd.getIntArray("ids"));
		// An array mixing 1 and 2.5 comes back as a double array.
		assertArrayEquals(new double[] { 1, 2.5 }, sd.getDoubleArray("mix"), 0);
		assertArrayEquals(new String[] { "a", "b" }, sd.getStringArray("tags"));
		assertEquals(2, ((ServiceData) sd.getList("items").get(1)).getInt("n"));
		assertEquals("SZ", sd.getServiceData("addr").getString("city"));
		assertEquals("2024-03-05", sd.getJaDate("day").toString());
		assertEquals("a\"b中", sd.getString("esc"));

		// With UPPERCASE and false, both top-level and nested keys are upper-cased.
		ServiceData kept = new JSON2ServiceData(JSONCaseType.UPPERCASE, false).getServiceData(DOC);
		assertEquals("wk", kept.getString("NAME"));
		assertEquals("SZ", kept.getServiceData("ADDR").getString("CITY"));

		Map<String, Object> map = new JSON2Map(JSONCaseType.DEFAULT, false).getMap(DOC);
		assertEquals("wk", map.get("Name"));
		assertEquals(Integer.valueOf(42), map.get("age"));
		assertEquals("SZ", ((Map) map.get("addr")).get("City"));
		assertEquals(2, ((List) map.get("items")).size());
		// Blank input gives a null Map, while a top-level array gives an empty ServiceData rather
		// than an error.
		assertNull(new JSON2Map().getMap("  "));
		assertEquals(0, new JSON2ServiceData().getServiceData("[1]").size());
	}

	/** An escaped slash is one slash, and a date may quote its text with double quotes. */
	@Test
	public void escapedSlashAndDoubleQuotedDate() {
		ServiceData sd = new JSON2ServiceData().getServiceData("{\"url\":\"a\\/b\", 'day':'$D(\"2024-03-05\")'}");
		assertEquals("a/b", sd.getString("url"));
		assertEquals("2024-03-05", sd.getJaDate("day").toString());
	}

	@Test
	public void malformedDocumentsFail() {
		// an error inside a member value comes wrapped as SYS_JSON_OBJECT_ERROR
		String[][] cases = {
				{ "{\"a\":1,\"b\":tru}", "Input string is not well formed JSON" },
				{ "{\"a\":{\"b\":\"open}}", "Unterminated string" },
				{ "{\"a\" 1}", "Expected : character" },
				{ "{\"a\":1", "Unexpected char" },
				{ "[1,2", "Unexpected char" },
				{ "{\"a\":-}", "Input string is not well formed JSON" },
		};
		for (String[] c : cases) {
			try {
				new JSON2Map().getMap(c[0]);
				fail(c[0]);
			}
			catch (JSONException e) {
				// Each exception that still has a cause must carry SYS_JSON_OBJECT_ERROR, and only
				// the innermost one holds the specific message.
				Throwable t = e;
				while (t.getCause() != null) {
					assertEquals("SYS_JSON_OBJECT_ERROR", t.getMessage());
					t = t.getCause();
				}
				// Everything from " [" onward is stripped before comparing, so only the leading
				// message text must match.
				assertEquals(c[0], c[1], t.getMessage().replaceAll(" \\[.*", ""));
			}
		}
	}
}
