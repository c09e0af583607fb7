/*
 * Defines small bean classes that com/wk/beans/beans.xml refers to, builds a BeanFactory from that
 * file and checks the beans it builds through their toString text. Engine is made by a constructor
 * or by the static small(), Car gets its values through setters plus a start() hook, and Garage
 * has its fields filled by @Inject.
 */
package com.wk.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.wk.lang.Inject;

import org.junit.Test;

/**
 * The XML bean factory: named beans from a beans.xml with its includes, and its bindings.
 */
public class BeanFactoryTest {

	public static class Engine {
		private final String name;
		private final int power;

		public Engine(String name, int power) {
			this.name = name;
			this.power = power;
		}

		/**
		 * Gives "i3:90", which is the engine the expected "more/truck" text shows.
		 */
		public static Engine small() {
			return new Engine("i3", 90);
		}

		public String toString() {
			return name + ":" + power;
		}
	}

	public static class Car {
		private Engine engine;
		private int wheels;
		private boolean started;

		public void setEngine(Engine engine) {
			this.engine = engine;
		}

		public void setWheels(int wheels) {
			this.wheels = wheels;
		}

		/**
		 * Package-private. The "true" expected for "car" and the "false" expected for "more/truck"
		 * show that only the car bean has it run.
		 */
		void start() {
			started = true;
		}

		public String toString() {
			return engine + "/" + wheels + "/" + started;
		}
	}

	public interface Motor {
		String kind();
	}

	public static class Electric implements Motor {
		public String kind() {
			return "electric";
		}
	}

	/**
	 * Both fields are private with no setters, so only field injection can fill them; one of them
	 * is the factory itself.
	 */
	public static class Garage {
		@Inject
		private Motor motor;
		@Inject
		private BeanFactory factory;

		public String describe() {
			return motor.kind() + " " + factory.getBean("car");
		}
	}

	@Test
	public void beansFromXmlWithArgsPropertiesRefsFactoryAndInitMethods() {
		BeanFactory factory = BeanFactory.createBeanFactory("com/wk/beans/beans.xml");
		assertEquals("v8:300/4/true", factory.getBean("car").toString());
		// Asked with a type that matches, the factory returns the same engine instance as the
		// plain lookup by name.
		assertSame(factory.getBean("engine"), factory.getBean("engine", Engine.class));
		// Asked with a type that does not match, the factory answers null instead of throwing.
		assertNull(factory.getBean("engine", Car.class));
		assertEquals("i3:90/6/false", factory.getBean("more/truck").toString());
		// The motor resolves to Electric, and the injected factory returns the same car bean as
		// the XML lookup above.
		assertEquals("electric v8:300/4/true", factory.getBean(Garage.class).describe());
	}
}
