package com.wk.util;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

public class ClassUtilTest {

	/** The boot loader's classes are found in the runtime image, as "java/lang/String.class". */
	@Test
	public void findsClassesOfTheBootLoader() {
		List<String> found = ClassUtil.findClassOfPackage(null, "java.lang");
		assertTrue(found.contains("java/lang/String.class"));
		assertFalse(found.contains("java/lang/reflect/Method.class"));
	}
}
