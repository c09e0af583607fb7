package com.wk.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class BeanCopyTest {

	public static class Address {
		private String city;
		public String getCity() { return city; }
		public void setCity(String city) { this.city = city; }
	}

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
		Person c = BeanCopy.getDeepBeanCopier(Person.class, Person.class).copy(p, new Person());
		assertEquals("Li", c.getName());
		assertEquals(30, c.getAge());
		assertNotSame(p.getAddress(), c.getAddress());
		assertEquals("Xi'an", c.getAddress().getCity());

		p.setAddress(null);
		assertNull(BeanCopy.getDeepBeanCopier(Person.class, Person.class).copy(p, c).getAddress());
	}
}
