/*
 * Generates classes at runtime with BClass. Each test names a class, sets its interfaces or super
 * class, builds method bodies from the Stmts builders on a Code object (ARG(n) is the n-th
 * parameter), loads the class with makeClass and calls it through the interface. The checks cover
 * branches, object equality, long arithmetic, conversion to text, integer and string switches,
 * try/finally, elements of small primitive arrays, copied annotations and string concatenation.
 */
package com.wk.bytecode;

import static com.wk.bytecode.Stmts.*;
import static org.junit.Assert.*;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.StringTokenizer;

import org.junit.Test;

public class BClassTest {

	public interface Grade {
		int of(int score, long bonus);
	}

	public interface Values {
		boolean same(String a, String b);
		long sum(long a, long b);
		String text(byte b);
	}

	public interface Flow {
		int pick(int k);
		void touch(int[] box);
	}

	public interface Elements {
		byte b(byte[] a);
		char c(char[] a);
		short s(short[] a);
		boolean z(boolean[] a);
		void copy(byte[] b, char[] c, short[] s, boolean[] z);
	}

	@Retention(RetentionPolicy.RUNTIME)
	public @interface One {
	}

	@Retention(RetentionPolicy.RUNTIME)
	public @interface Two {
	}

	@One
	@Two
	public static class Marked {
		@One
		@Two
		public int f;

		@One
		@Two
		public Marked() {
		}

		@One
		@Two
		public void m() {
		}
	}

	public interface Texts {
		int pick(StringTokenizer words);
		String join(String s, boolean z, char c);
	}

	/**
	 * BClass writes no stack maps, so a generated method with branches must still load and verify
	 * on this JDK.
	 */
	@Test
	public void generatedMethodWithBranchesVerifies() throws Exception {
		BClass c = new BClass(BClassTest.class.getName() + "$GradeImpl");
		c.setInterfaces(Grade.class);
		Code bc = c.createMethod(Grade.class.getMethod("of", int.class, long.class)).getCode();
		// Traced: of(95,0) passes 95>90 and gives 1; of(50,0) fails that test, then 0<5 gives 2;
		// of(50,9) fails both (9 is not below 5) and gives 3. The constant is a long so that it
		// compares with the long parameter.
		bc.STMTS(IF(bc.ARG(0).great_than(90)), THEN(RETURN(1)),
				ELSEIF(bc.ARG(1).less_than(ConstValue.from(5L))), THEN(RETURN(2)),
				ELSE(RETURN(3)));
		Grade g = (Grade) c.makeClass(Grade.class).newInstance();
		assertEquals(1, g.of(95, 0));
		assertEquals(2, g.of(50, 0));
		assertEquals(3, g.of(50, 9));
	}

	/**
	 * Object equality calls equals, long arithmetic stays long and a byte converts to text.
	 */
	@Test
	public void generatedValuesKeepTheirType() throws Exception {
		BClass c = new BClass(BClassTest.class.getName() + "$ValuesImpl");
		c.setInterfaces(Values.class);
		Code bc = c.createMethod(Values.class.getMethod("same", String.class, String.class)).getCode();
		// Given a separate String object holding the same text, the method still answers true, so
		// the comparison is by value, not by reference.
		bc.STMTS(IF(bc.ARG(0).equal_to(bc.ARG(1))), THEN(RETURN(true)), ELSE(RETURN(false)));
		bc = c.createMethod(Values.class.getMethod("sum", long.class, long.class)).getCode();
		// Long.MAX_VALUE - 1 plus 1 is exactly Long.MAX_VALUE; the assert holds only if the
		// addition is done in 64 bits.
		bc.STMTS(RETURN(bc.ARG(0).add(bc.ARG(1))));
		bc = c.createMethod(Values.class.getMethod("text", byte.class)).getCode();
		// The byte 7 must come back as the text "7".
		bc.STMTS(RETURN(bc.ARG(0).to_string()));
		Values v = (Values) c.makeClass(Values.class).newInstance();
		assertTrue(v.same("ab", new String("ab")));
		assertFalse(v.same("ab", "ac"));
		assertEquals(Long.MAX_VALUE, v.sum(Long.MAX_VALUE - 1, 1));
		assertEquals("7", v.text((byte) 7));
	}

	/**
	 * A switch without default may be followed by a return, and a void return inside try runs the
	 * finally block and returns.
	 */
	@Test
	public void generatedSwitchAndFinallyReturn() throws Exception {
		BClass c = new BClass(BClassTest.class.getName() + "$FlowImpl");
		c.setInterfaces(Flow.class);
		Code bc = c.createMethod(Flow.class.getMethod("pick", int.class)).getCode();
		// The cases are listed out of order (3, then 1) and there is no default, so pick(2) falls
		// through to RETURN(0).
		bc.STMTS(SWITCH(bc.ARG(0)), CASE(3, RETURN(30)), CASE(1, RETURN(10)), RETURN(0));
		bc = c.createMethod(Flow.class.getMethod("touch", int[].class)).getCode();
		// The method returns from inside TRY, so box[0] becomes 5 only if the FINALLY block runs
		// on the way out.
		bc.STMTS(TRY(RETURN()), FINALLY(bc.ARG(0).item(0).assign(5)));
		Flow f = (Flow) c.makeClass(Flow.class).newInstance();
		assertEquals(30, f.pick(3));
		assertEquals(10, f.pick(1));
		assertEquals(0, f.pick(2));
		int[] box = new int[1];
		f.touch(box);
		assertEquals(5, box[0]);
	}

	/**
	 * Elements of byte, char, short and boolean arrays are read and written with their own array
	 * opcodes.
	 */
	@Test
	public void smallPrimitiveArrayElementsVerify() throws Exception {
		BClass c = new BClass(BClassTest.class.getName() + "$ElementsImpl");
		c.setInterfaces(Elements.class);
		Code bc = c.createMethod(Elements.class.getMethod("b", byte[].class)).getCode();
		// Index 1 holds -2 in the byte test and -3 in the short test, which checks that the sign
		// is kept on loading.
		bc.STMTS(RETURN(bc.ARG(0).item(1)));
		bc = c.createMethod(Elements.class.getMethod("c", char[].class)).getCode();
		bc.STMTS(RETURN(bc.ARG(0).item(1)));
		bc = c.createMethod(Elements.class.getMethod("s", short[].class)).getCode();
		bc.STMTS(RETURN(bc.ARG(0).item(1)));
		bc = c.createMethod(Elements.class.getMethod("z", boolean[].class)).getCode();
		bc.STMTS(RETURN(bc.ARG(0).item(1)));
		bc = c.createMethod(Elements.class.getMethod("copy", byte[].class, char[].class, short[].class,
				boolean[].class)).getCode();
		// For each of the four arrays, copies element 0 into element 1, then returns.
		bc.STMTS(bc.ARG(0).item(1).assign(bc.ARG(0).item(0)), bc.ARG(1).item(1).assign(bc.ARG(1).item(0)),
				bc.ARG(2).item(1).assign(bc.ARG(2).item(0)), bc.ARG(3).item(1).assign(bc.ARG(3).item(0)), RETURN());
		Elements e = (Elements) c.makeClass(Elements.class).newInstance();
		assertEquals(-2, e.b(new byte[] { 1, -2 }));
		assertEquals('y', e.c(new char[] { 'x', 'y' }));
		assertEquals(-3, e.s(new short[] { 1, -3 }));
		assertTrue(e.z(new boolean[] { false, true }));
		byte[] b = { 4, 0 };
		char[] ch = { 'q', 0 };
		short[] sh = { 5, 0 };
		boolean[] z = { true, false };
		e.copy(b, ch, sh, z);
		assertEquals(4, b[1]);
		assertEquals('q', ch[1]);
		assertEquals(5, sh[1]);
		assertTrue(z[1]);
	}

	/**
	 * Every annotation added on the class or copied to a field, a method or a constructor (here the
	 * one taken over from the super class) is kept.
	 */
	@Test
	public void allAnnotationsAreKept() throws Exception {
		// Marked is the super class here, so the generated constructor is the one taken over from
		// it.
		BClass c = new BClass(BClassTest.class.getName() + "$MarkedImpl", Marked.class);
		c.addAnnotation(Marked.class.getAnnotations());
		c.createField(Marked.class.getField("f"));
		Code bc = c.createMethod(Marked.class.getMethod("m")).getCode();
		bc.STMTS(RETURN());
		Class<?> k = c.makeClass(Marked.class);
		// Each element must keep both @One and @Two.
		assertEquals(2, k.getDeclaredAnnotations().length);
		assertEquals(2, k.getDeclaredField("f").getDeclaredAnnotations().length);
		assertEquals(2, k.getDeclaredMethod("m").getDeclaredAnnotations().length);
		assertEquals(2, k.getDeclaredConstructor().getDeclaredAnnotations().length);
	}

	/**
	 * A string switch evaluates its value once, and String + boolean or char appends true/false or
	 * the character.
	 */
	@Test
	public void generatedStringOperations() throws Exception {
		BClass c = new BClass(BClassTest.class.getName() + "$TextsImpl");
		c.setInterfaces(Texts.class);
		Code bc = c.createMethod(Texts.class.getMethod("pick", StringTokenizer.class)).getCode();
		// The tokenizer answers "b" on its first nextToken and "a" on its second. Expecting 2
		// proves the switch value is read once; a second read would give "a" and return 1.
		bc.STMTS(SWITCH(bc.ARG(0).call(StringTokenizer.class.getMethod("nextToken"))), CASE("a", RETURN(1)),
				CASE("b", RETURN(2)), DEFAULT(RETURN(0)));
		bc = c.createMethod(Texts.class.getMethod("join", String.class, boolean.class, char.class)).getCode();
		// Traced: "x" + true + 'c' gives "xtruec".
		bc.STMTS(RETURN(bc.ARG(0).add(bc.ARG(1), bc.ARG(2))));
		Texts t = (Texts) c.makeClass(Texts.class).newInstance();
		assertEquals(2, t.pick(new StringTokenizer("b a")));
		assertEquals("xtruec", t.join("x", true, 'c'));
	}
}
