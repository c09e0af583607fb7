/*
 * Checks BeanUtil on a static property reached through its class, including creation of a missing
 * value and a dotted path, and which members getPropertiesAll reports.
 */
package com.wk.util;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

public class BeanUtilTest {

	public static class Office {
		private String city;
		public String getCity() { return city; }
		public void setCity(String city) { this.city = city; }
	}

	public static class Registry {
		private static Office office;
		public static Office getOffice() { return office; }
		public static void setOffice(Office o) { office = o; }
	}

	@Test
	public void staticPropertyIsCreatedAndSetThroughAPath() {
		// Resets the static field so the result does not depend on earlier runs; getProperty with
		// true creates the missing Office and stores it through the setter.
		Registry.setOffice(null);
		Object created = BeanUtil.getProperty(Registry.class, "office", true);
		assertTrue(created instanceof Office);
		assertSame(created, Registry.getOffice());
		// The dotted path walks office, then city; true means the value was set.
		assertTrue(BeanUtil.setProperty(Registry.class, "office.city", "Xi'an"));
		assertEquals("Xi'an", Registry.getOffice().getCity());
	}

	public static class Member {
		private String userName;
		/**
		 * A public field without accessors; the listing below has only userName, so tags is not
		 * among the properties.
		 */
		public List<?> tags;
		public String getUserName() { return userName; }
		public void setUserName(String userName) { this.userName = userName; }
	}

	@Test
	public void listsEachPropertyOnce() {
		BeanProperty[] props = BeanUtil.getPropertiesAll(Member.class);
		assertEquals(1, props.length);
		assertEquals("userName", props[0].getName());
	}
}
