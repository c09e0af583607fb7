/*
 * Compiles a small final class with javac into a temporary folder, and for one test packs it into
 * a jar. It then loads the class through a VFrameClassLoader reading from a PathClassFinder. The
 * checks are that final is stripped from the class and its methods but kept on fields, and that
 * the loader defines the class itself. Resources must come back as file or zip URLs. upToDate must
 * turn false once the source's timestamp moves and stay false, until newClassLoader gives a fresh
 * loader. removeFinal must reject a class file with an unknown constant tag.
 */
package com.wk.startup.loader;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.Supplier;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VFrameClassLoaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A final class with a final method and field, a lambda and string concatenation
	 * (invokedynamic), built for 17.
	 */
	private static final String SOURCE = "package demo;\n"
			+ "public final class Greeter implements java.util.function.Supplier<String> {\n"
			+ "  private final int n = 17;\n"
			+ "  public final String get() {\n"
			+ "    java.util.function.Function<String, String> f = s -> \"hello \" + s + \"!\";\n"
			+ "    return f.apply(String.valueOf(n));\n"
			+ "  }\n"
			+ "}\n";

	/**
	 * Needs a JDK, because getSystemJavaCompiler returns null on a runtime without javac; each
	 * call makes new folders in the rule's temporary root.
	 */
	private File compile() throws Exception {
		File src = tmp.newFolder("src", "demo");
		File out = tmp.newFolder("classes");
		File java = new File(src, "Greeter.java");
		Files.write(java.toPath(), SOURCE.getBytes("UTF-8"));
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		// javac.run returns 0 on success, and --release 17 sets the class-file level that the
		// loader must parse.
		assertEquals(0, javac.run(null, null, null, "--release", "17", "-d", out.getPath(), java.getPath()));
		return out;
	}

	private static File jar(File classes, File jar) throws Exception {
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
		// A single entry and no manifest, which is enough for PathClassFinder to read the class
		// from the jar.
		out.putNextEntry(new JarEntry("demo/Greeter.class"));
		out.write(Files.readAllBytes(new File(classes, "demo/Greeter.class").toPath()));
		out.closeEntry();
		out.close();
		return jar;
	}

	@SuppressWarnings("unchecked")
	private static void assertLoadedWithoutFinal(VFrameClassLoader loader) throws Exception {
		Class<?> c = loader.loadClass("demo.Greeter");
		// Same loader, so the class was defined by VFrameClassLoader, not delegated to a parent.
		assertSame(loader, c.getClassLoader());
		assertFalse(Modifier.isFinal(c.getModifiers()));
		assertFalse(Modifier.isFinal(c.getMethod("get").getModifiers()));
		// Fields keep final: only class and method modifiers are stripped.
		assertTrue(Modifier.isFinal(c.getDeclaredField("n").getModifiers()));
		// The lambda and concatenation must still run after rewriting: n is 17, so get returns
		// "hello 17!".
		assertEquals("hello 17!", ((Supplier<String>) c.getDeclaredConstructor().newInstance()).get());
	}

	@Test
	public void loadsFromFolderStripsFinalAndNoticesChange() throws Exception {
		File classes = compile();
		VFrameClassLoader loader = new VFrameClassLoader(new PathClassFinder(classes.getPath()), null, 0);
		assertLoadedWithoutFinal(loader);

		URL url = loader.getResource("demo/Greeter.class");
		assertEquals("file", url.getProtocol());
		assertTrue(loader.upToDate());

		File cls = new File(classes, "demo/Greeter.class");
		long time = cls.lastModified();
		// Moves the time forward 2000 ms, more than the coarse timestamp resolution of some file
		// systems, so the change is seen.
		assertTrue(cls.setLastModified(time + 2000));
		assertFalse(loader.upToDate());
		// stays stale even when the file's time goes back
		assertTrue(cls.setLastModified(time));
		// Putting the old time back does not clear the stale state.
		assertFalse(loader.upToDate());

		// A fresh loader defines the class again, so it is a different Class object, and it starts
		// up to date.
		VFrameClassLoader fresh = loader.newClassLoader();
		assertNotSame(loader.loadClass("demo.Greeter"), fresh.loadClass("demo.Greeter"));
		assertTrue(fresh.upToDate());
	}

	@Test
	public void loadsFromJarAndReadsEntriesThroughZipUrls() throws Exception {
		File classes = compile();
		File jar = jar(classes, new File(tmp.getRoot(), "demo.jar"));
		VFrameClassLoader loader = new VFrameClassLoader(new PathClassFinder(jar.getPath()), null, 0);
		assertLoadedWithoutFinal(loader);

		byte[] expected = Files.readAllBytes(new File(classes, "demo/Greeter.class").toPath());
		URL url = loader.getResource("demo/Greeter.class");
		assertEquals("zip", url.getProtocol());
		// Jar entries are addressed as "<jar path>!/<entry>" inside a zip URL.
		assertTrue(url.getPath().endsWith("demo.jar!/demo/Greeter.class"));
		try (InputStream in = url.openStream()) {
			assertArrayEquals(expected, in.readAllBytes());
		}
		// the same URL written out and parsed again, through java.protocol.handler.pkgs
		try (InputStream in = new URL(url.toExternalForm()).openStream()) {
			assertArrayEquals(expected, in.readAllBytes());
		}
		// A class that is not in the jar gives null, not an exception.
		assertNull(loader.getResource("demo/Missing.class"));

		assertTrue(loader.upToDate());
		// Changing the jar file's own timestamp makes the loader stale, just as a changed class
		// file does in a folder.
		assertTrue(jar.setLastModified(jar.lastModified() + 2000));
		assertFalse(loader.upToDate());
	}

	@Test
	public void removeFinalRejectsUnknownConstantTags() throws Exception {
		byte[] data = Files.readAllBytes(new File(compile(), "demo/Greeter.class").toPath());
		// A class file starts with a 4-byte magic number, a 2-byte minor version, a 2-byte major
		// version and a 2-byte constant pool count, so offset 10 is the first entry's tag; 99 is
		// not a valid tag.
		data[10] = 99; // the first constant-pool entry's tag
		try {
			VFrameClassLoader.removeFinal(data);
			fail();
		} catch (RuntimeException e) {
			assertEquals("unknown constant tag 99", e.getMessage());
		}
	}
}
