/*
 * Tests the Injector: modules declare bindings (to a class, an instance, a provider, an @Provides
 * method, a component annotation, binding annotations or a generic TypeLiteral key),
 * Injector.create builds the container for a Stage, and getBean fills constructor and field
 * injection points. Further tests cover the default singleton scope, @Prototype and
 * @ThreadLocalScope, static injection at a PRODUCTION start, the error code for requests with no
 * binding, and resolving type variables of a generic super class.
 */
package com.wk.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.wk.lang.BindingAnnotation;
import com.wk.lang.ComponentAnnotation;
import com.wk.lang.Inject;
import com.wk.lang.Named;
import com.wk.lang.Prototype;
import com.wk.lang.SystemException;
import com.wk.lang.ThreadLocalScope;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * The IoC container: modules bind types, the injector builds beans and fills @Inject points.
 */
public class InjectorTest {

	public interface Engine {
		String name();
	}

	public static class SlowEngine implements Engine {
		public String name() {
			return "slow";
		}
	}

	@Named("fast")
	public static class FastEngine implements Engine {
		public String name() {
			return "fast";
		}
	}

	public static class Wheel {
		private final String size;

		public Wheel(String size) {
			this.size = size;
		}

		public String size() {
			return size;
		}
	}

	public interface Radio {
		String station();
	}

	public static class Car {
		private final Engine engine;
		@Inject
		private Wheel wheel;
		@Inject
		private Radio radio;
		@Inject
		@Named("fast")
		private Engine spare;
		@Inject
		@Named("greeting")
		private String greeting;

		/**
		 * Constructor injection with no qualifier: the expected "slow/..." shows the unnamed
		 * SlowEngine binding is used here.
		 */
		@Inject
		public Car(Engine engine) {
			this.engine = engine;
		}

		public String describe() {
			return engine.name() + "/" + spare.name() + "/" + wheel.size() + "/" + radio.station() + "/" + greeting;
		}
	}

	static class CarModule extends Module {
		@Override
		protected void configure() {
			// Two bindings for one interface. The plain request gets SlowEngine, while FastEngine
			// is reached only through its @Named("fast").
			bind(Engine.class, SlowEngine.class);
			bind(Engine.class, FastEngine.class);
			bindInstance(Wheel.class, new Wheel("17in"));
			// Radio is built by this provider; its lambda gives the "fm" part of describe().
			bindToProvider(Radio.class, new Provider<Radio>() {
				public Radio get() {
					return () -> "fm";
				}
			});
		}

		/**
		 * The Wheel parameter is injected from the instance binding, so the greeting is "hello
		 * 17in".
		 */
		@Provides
		@Named("greeting")
		String greeting(Wheel wheel) {
			return "hello " + wheel.size();
		}
	}

	@Test
	public void injectorBuildsBeansFromModuleBindings() {
		Injector injector = Injector.create(Stage.DEVELOPMENT, new CarModule());
		Car car = injector.getBean(Car.class);
		assertEquals("slow/fast/17in/fm/hello 17in", car.describe());
		assertEquals("fast", injector.getBean(Engine.class, "fast").name());
	}

	public static class Counter {
		/**
		 * Static and shared by every subclass: each new instance takes the next id, so equal ids
		 * mean the same instance.
		 */
		static final AtomicInteger created = new AtomicInteger();
		private final int id = created.incrementAndGet();

		public int id() {
			return id;
		}
	}

	@Prototype
	public static class PrototypeCounter extends Counter {
	}

	@ThreadLocalScope
	public static class ThreadCounter extends Counter {
	}

	@Test
	public void scopesSingletonPrototypeAndThreadLocal() throws Exception {
		Injector injector = Injector.create(Stage.DEVELOPMENT);

		Counter single = injector.getBean(Counter.class);
		assertSame(single, injector.getBean(Counter.class));
		assertEquals(single.id(), injector.getBean(Counter.class).id());

		// @Prototype makes every getBean call build a new object.
		assertNotSame(injector.getBean(PrototypeCounter.class), injector.getBean(PrototypeCounter.class));

		// One reference is used on two threads: it reports a stable id within each thread but a
		// different id on the other thread, so its calls reach a separate instance for each
		// thread.
		final ThreadCounter perThread = injector.getBean(ThreadCounter.class);
		int here = perThread.id();
		assertEquals(here, perThread.id());
		final int[] there = new int[2];
		Thread other = new Thread(() -> {
			there[0] = perThread.id();
			there[1] = perThread.id();
		});
		other.start();
		other.join();
		assertEquals(there[0], there[1]);
		// Checks that the ids on the two threads differ.
		if (there[0] == here) {
			fail("a thread-local bean is shared between threads");
		}
	}

	@ComponentAnnotation
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface Made {
	}

	@Made
	public static class Gadget {
	}

	public static class GadgetMaker implements ComponentProvider<Gadget> {
		public Gadget get(InjectorContext<Gadget> context) {
			return new Gadget();
		}

		public Scope getScope(TypeLiteral<Gadget> type) {
			return Scopes.PROTOTYPE;
		}
	}

	@Test
	public void componentProviderScopeHolds() {
		Injector injector = Injector.create(Stage.DEVELOPMENT, new Module() {
			@Override
			protected void configure() {
				bindComponent(Made.class, new GadgetMaker());
			}
		});
		assertNotSame(injector.getBean(Gadget.class), injector.getBean(Gadget.class));
	}

	public static class Part {
	}

	public static class Assembly {
		@Inject
		private Part part;
	}

	public interface Station {
	}

	/**
	 * Neither Assembly nor Part is bound, yet the static field and its nested Part must both be
	 * filled.
	 */
	public static class Line implements Station {
		@Inject
		static Assembly assembly;
	}

	/** In production the bound classes are prepared at start, static injection with them. */
	@Test
	public void productionStartInjectsStaticsWithNestedBeans() {
		// Nothing is requested from this injector, so the assertion passes only if create itself
		// prepared Line and injected its static field.
		Injector.create(Stage.PRODUCTION, new Module() {
			@Override
			protected void configure() {
				bind(Station.class, Line.class);
			}
		});
		assertNotNull(Line.assembly.part);
	}

	/**
	 * A binding annotation with no members. Color below has a value member, and that value takes
	 * part in the match.
	 */
	@BindingAnnotation
	@Retention(RetentionPolicy.RUNTIME)
	public @interface Red {
	}

	@BindingAnnotation
	@Retention(RetentionPolicy.RUNTIME)
	public @interface Color {
		String value();
	}

	public interface Paint {
		String color();
	}

	public static class RedPaint implements Paint {
		public String color() {
			return "red";
		}
	}

	@Color("blue")
	public static class BluePaint implements Paint {
		public String color() {
			return "blue";
		}
	}

	public static class Wall {
		@Inject
		@Red
		private Paint first;
		@Inject
		@Color("blue")
		private Paint second;

		public String colors() {
			return first.color() + "+" + second.color();
		}
	}

	public static class GreenWall {
		@Inject
		@Color("green")
		private Paint paint;

		public String color() {
			return paint.color();
		}
	}

	public interface Unbound {
		void use();
	}

	@Test
	public void bindingAnnotationsSelectTheBindingAndUnboundRequestsFail() {
		Injector injector = Injector.create(Stage.DEVELOPMENT, new Module() {
			@Override
			protected void configure() {
				// RedPaint is bound under @Red. BluePaint is bound plainly but carries
				// @Color("blue") on its class, which is what the second field of Wall matches.
				bind(Paint.class, RedPaint.class).withAnnotation(Red.class);
				bind(Paint.class, BluePaint.class);
			}
		});
		assertEquals("red+blue", injector.getBean(Wall.class).colors());

		// In development a singleton is a proxy, so the error comes with the first call.
		try {
			// Unbound has no binding and no implementation.
			injector.getBean(Unbound.class).use();
			fail();
		} catch (SystemException e) {
			assertEquals("SYS_INJECT_INTERFACE_CLASS", e.getErrorCode());
		}
		// Member values of a binding annotation count: @Color("green") has no binding.
		try {
			injector.getBean(GreenWall.class).color();
			fail();
		} catch (SystemException e) {
			assertEquals("SYS_INJECT_INTERFACE_CLASS", e.getErrorCode());
		}
	}

	/**
	 * Generic interface; its two bindings differ only in the type argument.
	 */
	public interface Repo<T> {
		String kind();
	}

	public static class StringRepo implements Repo<String> {
		public String kind() {
			return "strings";
		}
	}

	public static class IntRepo implements Repo<Integer> {
		public String kind() {
			return "ints";
		}
	}

	public static class Service<T> {
		@Inject
		private Repo<T> repo;

		public String kind() {
			return repo.kind();
		}
	}

	public static class StringService extends Service<String> {
	}

	@Test
	public void genericBindingsThroughTypeLiteral() {
		Injector injector = Injector.create(Stage.DEVELOPMENT, new Module() {
			@Override
			protected void configure() {
				// Anonymous TypeLiteral subclasses keep the full generic type, so Repo<String> and
				// Repo<Integer> are separate keys.
				bind(new TypeLiteral<Repo<String>>() {}, StringRepo.class);
				bind(new TypeLiteral<Repo<Integer>>() {}, IntRepo.class);
			}
		});
		assertEquals("ints", injector.getBean(new TypeLiteral<Repo<Integer>>() {}).kind());
		// The field Repo<T> of Service<T> is resolved to Repo<String> in StringService.
		assertEquals("strings", injector.getBean(StringService.class).kind());
		// Requested directly as Service<Integer>, T resolves to Integer and the repo is IntRepo.
		assertEquals("ints", injector.getBean(new TypeLiteral<Service<Integer>>() {}).kind());
	}
}
