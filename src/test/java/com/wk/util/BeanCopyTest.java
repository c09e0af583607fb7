/*
 * Checks BeanCopy copiers, obtained per source and target class pair, whose copy(source, target)
 * returns the filled target. The tests cover a shallow copy that converts int to Long and shares
 * the nested bean, and a deep copy that makes new nested beans and arrays. They also check null
 * boxed values copied onto primitives. Last, they check BeanProxy's modifiable wrapper, whose
 * clone follows values set through it or a swapped wrapped bean.
 */
package com.wk.util;

import static org.junit.Assert.*;

import java.math.BigDecimal;

import org.junit.Test;

public class BeanCopyTest {

	public static class Address {
		private String city;
		public String getCity() { return city; }
		public void setCity(String city) { this.city = city; }
	}

	/**
	 * Person and PersonView share property names but differ in the type of age, int against Long,
	 * so the copier must convert.
	 */
	public static class Person {
		private String name;
		private int age;
		private Address address;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public int getAge() { return age; }
		public void setAge(int age) { this.age = age; }
		public Address getAddress() { return address; }
		public void setAddress(Address address) { this.address = address; }
	}

	public static class PersonView {
		private String name;
		private Long age;
		private Address address;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Long getAge() { return age; }
		public void setAge(Long age) { this.age = age; }
		public Address getAddress() { return address; }
		public void setAddress(Address address) { this.address = address; }
	}

	private static Person person() {
		Person p = new Person();
		p.setName("Li");
		p.setAge(30);
		Address a = new Address();
		a.setCity("Xi'an");
		p.setAddress(a);
		return p;
	}

	@Test
	public void copiesBetweenTwoBeanClasses() {
		Person p = person();
		PersonView v = BeanCopy.getBeanCopier(Person.class, PersonView.class).copy(p, new PersonView());
		assertEquals("Li", v.getName());
		// The int 30 arrives as a Long 30.
		assertEquals(Long.valueOf(30), v.getAge());
		// a shallow copy shares the nested bean
		assertSame(p.getAddress(), v.getAddress());

		// a null target gets a new instance
		PersonView v2 = BeanCopy.getBeanCopier(Person.class, PersonView.class).copy(p, null);
		assertEquals("Li", v2.getName());
	}

	@Test
	public void deepCopyCopiesNestedBeans() {
		Person p = person();
		// Deep copier with the same class on both sides.
		Person c = BeanCopy.getDeepBeanCopier(Person.class, Person.class).copy(p, new Person());
		assertEquals("Li", c.getName());
		assertEquals(30, c.getAge());
		assertNotSame(p.getAddress(), c.getAddress());
		assertEquals("Xi'an", c.getAddress().getCity());

		p.setAddress(null);
		// c still holds the address copied above; a null source address overwrites it with null
		// instead of being skipped.
		assertNull(BeanCopy.getDeepBeanCopier(Person.class, Person.class).copy(p, c).getAddress());
	}

	public static class Flags {
		private Boolean active;
		private Integer level;
		public Boolean getActive() { return active; }
		public void setActive(Boolean active) { this.active = active; }
		public Integer getLevel() { return level; }
		public void setLevel(Integer level) { this.level = level; }
	}

	/**
	 * The defaults true and 7 let the test see that null sources overwrite them with false and 0
	 * instead of leaving them.
	 */
	public static class FlagsView {
		private boolean active = true;
		private short level = 7;
		public boolean getActive() { return active; }
		public void setActive(boolean active) { this.active = active; }
		public short getLevel() { return level; }
		public void setLevel(short level) { this.level = level; }
	}

	@Test
	public void nullBoxedSourceGivesFalseOrZeroToPrimitiveTarget() {
		Flags f = new Flags();
		FlagsView v = BeanCopy.getBeanCopier(Flags.class, FlagsView.class).copy(f, new FlagsView());
		assertFalse(v.getActive());
		assertEquals(0, v.getLevel());
		f.setActive(Boolean.TRUE);
		f.setLevel(3);
		// Reusing the same target shows non-null values replace the false and 0 written before.
		v = BeanCopy.getBeanCopier(Flags.class, FlagsView.class).copy(f, v);
		assertTrue(v.getActive());
		assertEquals(3, v.getLevel());
	}

	public static class Prices {
		private BigDecimal[] amounts;
		public BigDecimal[] getAmounts() { return amounts; }
		public void setAmounts(BigDecimal[] amounts) { this.amounts = amounts; }
	}

	@Test
	public void deepCopyCopiesBigDecimalArray() {
		Prices p = new Prices();
		p.setAmounts(new BigDecimal[] { new BigDecimal("1.5"), new BigDecimal("2") });
		Prices c = BeanCopy.getDeepBeanCopier(Prices.class, Prices.class).copy(p, new Prices());
		// A new array with equal elements.
		assertNotSame(p.getAmounts(), c.getAmounts());
		assertArrayEquals(p.getAmounts(), c.getAmounts());
	}

	public static class Note {
		public String text;
		public String getText() { return text; }
		public void setText(String text) { this.text = text; }
	}

	@Test
	public void proxyCloneHasTheWrappedBeanValues() {
		Note n = new Note();
		n.setText("old");
		// The returned Note wraps n; a value set through it is what getClone returns.
		Note p = BeanProxy.modifiableBean(n);
		p.setText("new");
		assertEquals("new", BeanProxy.getClone(p).getText());
		Note other = new Note();
		other.setText("other");
		// After swapping the wrapped bean, the clone shows "other", so the "new" set earlier
		// through the proxy is not carried over.
		BeanProxy.setProxyObject(p, other);
		assertEquals("other", BeanProxy.getClone(p).getText());
	}
}
