package com.wk.util;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class FixedLenContainerTest {

	/** Once the ring has wrapped, the list runs from the oldest item to the newest. */
	@Test
	public void listAfterWrapIsOldestFirst() {
		FixedLenContainer<Integer> counts = new FixedLenContainer<Integer>(4);
		for (int i = 1; i <= 6; i++)
			counts.add(i);
		assertEquals(Arrays.asList(3, 4, 5, 6), counts.getList());
		assertArrayEquals(new Object[] { 3, 4, 5, 6 }, counts.get());
	}
}
