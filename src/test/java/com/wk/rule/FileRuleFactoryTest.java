/*
 * Checks the rule factory: rules load by name from .rls files or are built from text, and are then
 * called with checkRule or runRule on a ServiceData input. A rule's return type decides which of
 * the two calls works. Rules are cached, so repeated lookups of a name give the same object, while
 * a convertor-rewritten script yields a separate rule.
 */
package com.wk.rule;

import static org.junit.Assert.*;

import com.wk.lang.SystemException;
import com.wk.sdo.ServiceData;

import org.junit.Test;

/** Rules come from <config>/rule/<name>.rls; the config directory is the test classes'. */
public class FileRuleFactoryTest {

	/**
	 * Builds the two-field input used by every rule call below; putField takes any object, so
	 * ints, doubles and strings all reach the scripts.
	 */
	private static ServiceData in(String key1, Object v1, String key2, Object v2) {
		ServiceData sd = new ServiceData();
		sd.putField(key1, v1);
		sd.putField(key2, v2);
		return sd;
	}

	@Test
	public void evaluatesBooleanAndObjectRules() {
		IRule adult = FileRuleFactory.get("adult_boolean");
		// The three inputs show both conditions matter: 30 with 999.99 passes, age 17 fails, and
		// 1000.01 fails despite the adult age.
		assertTrue(adult.checkRule(in("age", 30, "amount", "999.99")));
		assertFalse(adult.checkRule(in("age", 17, "amount", "10")));
		assertFalse(adult.checkRule(in("age", 30, "amount", "1000.01")));
		assertSame(adult, FileRuleFactory.get("adult_boolean"));

		IRule discount = FileRuleFactory.get("discount_map");
		// Worked numbers: gold on 2000 pays 1600 (a fifth off), std on 2000 pays 1800, and std on
		// 500 pays 500 unchanged; the input level is passed through to the output.
		ServiceData out = discount.runRule(in("amount", 2000.0, "level", "gold"));
		assertEquals(1600.0, out.getDouble("pay"), 1e-9);
		assertEquals("gold", out.getString("level"));
		assertEquals(1800.0, discount.runRule(in("amount", 2000.0, "level", "std")).getDouble("pay"), 1e-9);
		assertEquals(500.0, discount.runRule(in("amount", 500.0, "level", "std")).getDouble("pay"), 1e-9);
		// only the method of the rule's type is generated
		try {
			discount.checkRule(new ServiceData());
			fail();
		}
		catch (SystemException e) {
			assertEquals("RULE_METHOD_INVOKE_ERROR", e.getMessage());
		}
	}

	/** A convertor rewrites the script before it is compiled; a rule given as text needs no file. */
	@Test
	public void convertorsAndRulesFromText() {
		// The convertor turns " AND " into "&&" before compiling, so 5 passes the range and 10
		// does not.
		IRule range = FileRuleFactory.get("range_boolean", new IRuleConvertor() {
			public String convertScript(String script) {
				return script.replace(" AND ", " && ");
			}
		});
		assertTrue(range.checkRule(in("v", 5, "x", 0)));
		assertFalse(range.checkRule(in("v", 10, "x", 0)));

		// the same rule name with and without a convertor gives two rules
		IRule adult = FileRuleFactory.get("adult_boolean");
		IRule adult21 = FileRuleFactory.get("adult_boolean", new IRuleConvertor() {
			public String convertScript(String script) {
				return script.replace(">= 18", ">= 21");
			}
		});
		assertTrue(adult.checkRule(in("age", 20, "amount", "10")));
		assertFalse(adult21.checkRule(in("age", 20, "amount", "10")));
		assertSame(adult, FileRuleFactory.get("adult_boolean"));

		// Built straight from a Rule with its name, return type and script body, with no .rls file
		// behind it.
		IRule positive = RuleFactory.get(new Rule("positive_boolean", RuleReturnType.BOOLEAN, "return $input.getInt(\"v\") > 0;"));
		assertTrue(positive.checkRule(in("v", 1, "x", 0)));
	}

	@Test
	public void badRulesFail() {
		// A missing file and a script that does not compile fail with different messages.
		String[][] cases = { { "missing_boolean", "SYS_RULE_PARSE_FILE_ERROR" },
				{ "broken_boolean", "SYS_RULE_PARSE_STRING_ERROR" } };
		for (String[] c : cases) {
			try {
				FileRuleFactory.get(c[0]);
				fail(c[0]);
			}
			catch (SystemException e) {
				assertEquals(c[0], c[1], e.getMessage());
			}
		}
	}
}
