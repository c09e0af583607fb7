/*
 * Checks Expr, which compiles expression text with javassist. getExpr yields an object evaluated
 * by eval over typed, named variables. compile implements a given interface whose method
 * parameters take the listed names. compileBeanExpr reads a bean's public fields by name.
 */
package com.wk.expr;

import static org.junit.Assert.*;

import org.junit.Test;

public class ExprTest {

	public interface Price {
		double total(double unit, int count, String code);
	}

	@Test
	public void compilesAndEvaluatesWithVariables() {
		// eval's arguments bind to a and b in order: 2*3+1 = 7 and 3*4+1 = 13.
		Expr e = Expr.getExpr("a * b + 1", int.class, new Class[] { int.class, int.class }, new String[] { "a", "b" });
		assertEquals(7, e.eval(2, 3));
		assertEquals(13, e.eval(3, 4));

		// The names map to total's parameters by position; a code starting with VIP halves 10.0*3
		// = 30.0 to 15.0.
		Price p = Expr.compile("code.startsWith(\"VIP\") ? unit * count * 0.5 : unit * count", Price.class,
				new String[] { "unit", "count", "code" });
		assertEquals(30.0, p.total(10.0, 3, "STD"), 0.0);
		assertEquals(15.0, p.total(10.0, 3, "VIP1"), 0.0);
	}

	public static class Person {
		public String name;
	}

	public interface PersonCheck {
		boolean check(Person p);
	}

	/** Bean expressions: a property name inside a string literal is text, not the property. */
	@Test
	public void beanExpressionKeepsLiterals() {
		Person p = new Person();
		p.name = "name";
		assertTrue(Expr.compileBeanExpr("name.equals(\"name\")", PersonCheck.class).check(p));
	}

	/** The same text compiled with other types is a method of its own. */
	@Test
	public void sameTextWithOtherTypes() {
		assertEquals(5, Expr.getExpr("a + b", int.class, new Class[] { int.class, int.class }, new String[] { "a", "b" }).eval(2, 3));
		assertEquals(5L, Expr.getExpr("a + b", long.class, new Class[] { long.class, long.class }, new String[] { "a", "b" }).eval(2L, 3L));
	}

	@Test
	public void wrongExpressionGivesItsError() {
		try {
			// A compile failure surfaces as a RuntimeException with a fixed message, with the
			// javassist error as its cause.
			Expr.getExpr("a +* ", int.class, new Class[] { int.class }, new String[] { "a" });
			fail("a wrong expression must not compile");
		} catch (RuntimeException e) {
			assertEquals("Create expr error", e.getMessage());
			assertTrue(e.getCause() instanceof javassist.CannotCompileException);
		}
	}
}
