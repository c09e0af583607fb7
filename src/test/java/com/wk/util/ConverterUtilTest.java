/*
 * Checks ConverterUtil in both directions between ServiceData, parsed from JSON by
 * JSON2ServiceData, and beans. It also checks string2Object across many target types, where null
 * means the text cannot be converted. A non-numeric value for a numeric property fails with a
 * SystemException naming a type mismatch.
 */
package com.wk.util;

import static org.junit.Assert.*;

import com.wk.sdo.ServiceData;
import com.wk.util.json.JSON2ServiceData;

import java.math.BigDecimal;

import org.junit.Test;

public class ConverterUtilTest {

	public static class Address {
		private String city;
		private int zip;
		public String getCity() { return city; }
		public void setCity(String city) { this.city = city; }
		public int getZip() { return zip; }
		public void setZip(int zip) { this.zip = zip; }
	}

	/**
	 * Mixes text, numeric, boolean, nested-bean and array properties so each conversion path is
	 * exercised.
	 */
	public static class Person {
		private String userName;
		private long age;
		private boolean active;
		private double score;
		private Address address;
		private Address[] others;
		public String getUserName() { return userName; }
		public void setUserName(String userName) { this.userName = userName; }
		public long getAge() { return age; }
		public void setAge(long age) { this.age = age; }
		public boolean isActive() { return active; }
		public void setActive(boolean active) { this.active = active; }
		public double getScore() { return score; }
		public void setScore(double score) { this.score = score; }
		public Address getAddress() { return address; }
		public void setAddress(Address address) { this.address = address; }
		public Address[] getOthers() { return others; }
		public void setOthers(Address[] others) { this.others = others; }
	}

	/** JSON keys come lower-cased: properties match ignoring case; text and nested objects convert. */
	@Test
	public void serviceDataToBeanAndBack() {
		// "UserName" differs in case from userName, age arrives as text "42", and "unknown" has no
		// property and is ignored.
		ServiceData sd = new JSON2ServiceData().getServiceData("{\"UserName\":\"wk\",\"age\":\"42\",\"active\":true,"
				+ "\"score\":1.5,\"address\":{\"city\":\"SZ\",\"zip\":518000},\"others\":[{\"city\":\"BJ\"}],\"unknown\":1}");
		Person p = ConverterUtil.serviceData2Bean(sd, Person.class);
		assertEquals("wk", p.getUserName());
		assertEquals(42L, p.getAge());
		assertTrue(p.isActive());
		assertEquals(1.5, p.getScore(), 0);
		assertEquals("SZ", p.getAddress().getCity());
		assertEquals(518000, p.getAddress().getZip());
		assertEquals("BJ", p.getOthers()[0].getCity());
		// A null ServiceData gives a null bean.
		assertNull(ConverterUtil.serviceData2Bean(null, Person.class));

		// the generated converter copies String and primitive properties
		ServiceData out = new ServiceData();
		// Fills the ServiceData passed in rather than returning a new one.
		ConverterUtil.bean2ServiceData(p.getAddress(), out);
		assertEquals("SZ", out.getString("city"));
		assertEquals(518000, out.getInt("zip"));

		// a value that is no number fails with the field's type error
		ServiceData bad = new ServiceData();
		bad.putString("age", "old");
		try {
			// This overload fills the bean instance given.
			ConverterUtil.serviceData2Bean(bad, new Person());
			fail();
		}
		catch (com.wk.lang.SystemException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("SYS_FIELD_TYPE_UNMATCH"));
		}
	}

	@Test
	public void string2Object() {
		// " 7 " is trimmed to 7, and the int target comes back boxed as an Integer.
		assertEquals(Integer.valueOf(7), ConverterUtil.string2Object(" 7 ", int.class));
		assertEquals(Boolean.TRUE, ConverterUtil.string2Object("TRUE", Boolean.class));
		// BigDecimal keeps the scale of the text, "1.50".
		assertEquals(new BigDecimal("1.50"), ConverterUtil.string2Object("1.50", BigDecimal.class));
		assertEquals(Thread.State.NEW, ConverterUtil.string2Object("NEW", Thread.State.class));
		// The three-argument form resolves class names; an unknown name gives null below.
		assertSame(ConverterUtilTest.class, ConverterUtil.string2Object("com.wk.util.ConverterUtilTest", Class.class, ConverterUtilTest.class));
		// Comma-separated text becomes an int array; one bad element, as in "1,x" below, makes the
		// whole result null.
		assertArrayEquals(new int[] { 1, 2 }, (int[]) ConverterUtil.string2Object("1,2", int[].class));
		assertEquals(new java.io.File("a/b"), ConverterUtil.string2Object("a/b", java.io.File.class));
		// null means not convertible
		assertNull(ConverterUtil.string2Object("x", int.class));
		// "TRUE" was accepted above, but "maybe" is neither value, so null.
		assertNull(ConverterUtil.string2Object("maybe", boolean.class));
		assertNull(ConverterUtil.string2Object("no.such.Type", Class.class, ConverterUtilTest.class));
		assertNull(ConverterUtil.string2Object("1,x", int[].class));
		// List has no text conversion, so null.
		assertNull(ConverterUtil.string2Object("x", java.util.List.class));
	}
}
