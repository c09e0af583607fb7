/*
 * Checks ServiceData, the field map the message modes fill and read. Typed put calls store values,
 * and get calls convert between numeric, string and date types. Arrays and child messages are
 * stored by reference, not copied. Copying through getObject and putField keeps each field's type,
 * toString masks sensitive fields, and a conversion that cannot be made throws a BaseException
 * naming the key.
 */
package com.wk.sdo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.wk.lang.BaseException;
import com.wk.util.JaDate;
import com.wk.util.JaDateTime;
import com.wk.util.JaTime;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class ServiceDataTest {

	/**
	 * The job: a message is filled with put*, read back with get*, copied field by field the way
	 * the unpacking modes do (putField of getValue), and printed with the mask_fields masked.
	 */
	@Test
	public void putGetCopyAndPrint() {
		ServiceData child = new ServiceData();
		child.putString("name", "leaf");
		byte[] img = {1, 2, 3};
		int[] ints = {4, 5};

		ServiceData data = new ServiceData();
		data.putByte("b", (byte) 7);
		data.putShort("s", (short) 300);
		data.putInt("i", 42);
		data.putLong("l", 1234567890123L);
		data.putFloat("f", 1.5f);
		data.putString("password", "secret");
		data.putImage("img", img);
		data.putStringArray("sa", new String[] {"x", "y"});
		data.putShortArray("sha", new short[] {1});
		data.putIntArray("ia", ints);
		data.putLongArray("la", new long[] {9L});
		data.putServiceData("child", child);
		data.putServiceDataArray("rows", new ServiceData[] {child});
		data.putList("list", Collections.singletonList(child));
		data.putJaDate("d", JaDate.valueOf(2024, 1, 31));
		data.putJaTime("t", JaTime.valueOf(10, 20, 30));
		data.putJaDateTime("dt", JaDateTime.valueOf(2024, 1, 31, 10, 20, 30, 0));

		assertEquals(7, data.getByte("b"));
		assertEquals(300, data.getShort("s"));
		assertEquals(42, data.getInt("i"));
		assertEquals(1234567890123L, data.getLong("l"));
		assertEquals(1.5f, data.getFloat("f"), 0f);
		// assertSame proves the image and int array come back as the very objects stored.
		assertSame(img, data.getImage("img"));
		assertSame(ints, data.getIntArray("ia"));
		assertArrayEquals(new String[] {"x", "y"}, data.getStringArray("sa"));
		assertEquals(9L, data.getLongArray("la")[0]);
		assertEquals(1, data.getShortArray("sha")[0]);
		// The uppercase key still finds "child", so this lookup is case-insensitive.
		assertEquals("leaf", data.getFieldByLowcase("CHILD").getServiceData().getString("name"));
		assertSame(child, data.getServiceDataArray("rows")[0]);
		// A list of ServiceData can also be read as a ServiceData array, with the same element
		// objects.
		assertSame(child, data.getServiceDataArray("list")[0]);
		assertSame(child, data.getList("list").get(0));
		// Date and time fields read as strings match the toString of their typed values.
		assertEquals(data.getJaDate("d").toString(), data.getString("d"));
		assertEquals(data.getJaTime("t").toString(), data.getString("t"));
		assertEquals(data.getJaDateTime("dt").toString(), data.getString("dt"));
		// A key that was never put reads as 0 from getInt rather than throwing.
		assertEquals(0, data.getInt("missing"));

		// Copying through getObject and putField must recreate every field with its original type,
		// as the loop below checks.
		ServiceData copy = new ServiceData();
		for (String key : data.getKeys())
			copy.putField(key, data.getObject(key));
		for (String key : data.getKeys())
			assertEquals(key, data.getField(key).getType(), copy.getField(key).getType());

		// password is printed as ****** and its value never appears, while nested fields such as
		// the child's name are printed in full.
		String printed = data.toString();
		assertTrue(printed, printed.contains("password:******"));
		assertFalse(printed, printed.contains("secret"));
		assertTrue(printed, printed.contains("name:leaf"));
	}

	/**
	 * Numbers convert to the wider getters the beans and modes use; long narrows to int by its low
	 * bits (the vrouter mode packs long as int); int and short arrays give an image of one byte per
	 * element; arrays are kept by reference, so an unpacking mode can fill them afterwards.
	 */
	@Test
	public void conversionRules() {
		ServiceData data = new ServiceData();
		data.putInt("i", 42);
		// 0x100000005 needs 33 bits; its low 32 bits are 5, which getInt returns.
		data.putLong("l", 0x100000005L);
		data.putByte("b", (byte) -3);
		data.putShort("s", (short) 300);
		data.putFloat("f", -2.75f);
		data.putString("str", "12");

		assertEquals(42L, data.getLong("i"));
		assertEquals(42.0, data.getDouble("i"), 0);
		assertEquals(new BigDecimal(42), data.getBigDecimal("i"));
		assertEquals("42", data.getString("i"));
		assertEquals(Integer.valueOf(42), data.getFirstInt());
		assertEquals(5, data.getInt("l"));
		assertEquals(-3L, data.getLong("b"));
		assertEquals(300.0, data.getDouble("s"), 0);
		// Float to int drops the fraction toward zero: -2.75 gives -2.
		assertEquals(-2, data.getInt("f"));
		assertEquals(-2.75, data.getDouble("f"), 0);
		assertEquals("-2.75", data.getString("f"));
		assertEquals(12, data.getInt("str"));
		assertEquals(12L, data.getLong("str"));
		// 3000000000 exceeds the int range but parses to a long.
		data.putString("big", "3000000000");
		assertEquals(3000000000L, data.getLong("big"));

		// The array is filled after it is put, so the image below sees 255 and 256.
		int[] ints = new int[2];
		data.putIntArray("ia", ints);
		ints[0] = 255;
		ints[1] = 256;
		// One byte per element keeps the low 8 bits: 255 becomes -1 and 256 becomes 0.
		assertArrayEquals(new byte[] {-1, 0}, data.getImage("ia"));
		// 0x141 keeps its low byte 0x41, which is 65.
		data.putShortArray("sha", new short[] {65, 0x141});
		assertArrayEquals(new byte[] {65, 65}, data.getImage("sha"));
	}

	/**
	 * A conversion that cannot be made throws SYS_FIELD_TYPE_UNMATCH naming the key.
	 */
	@Test
	public void conversionsThatCannotBeMade() {
		ServiceData data = new ServiceData();
		data.putImage("img", new byte[] {1});
		data.putString("str", "abc");
		// The second element is a plain string, so the list cannot become a ServiceData array.
		data.putList("list", Arrays.asList(new ServiceData(), "not a ServiceData"));
		data.putInt("i", 1);
		for (String key : new String[] {"img", "str", "list", "i"}) {
			try {
				if (key.equals("img"))
					data.getInt(key);
				else if (key.equals("str"))
					data.getLong(key);
				else if (key.equals("list"))
					data.getServiceDataArray(key);
				else
					data.getServiceData(key);
				fail(key);
			} catch (BaseException e) {
				assertEquals("SYS_FIELD_TYPE_UNMATCH", e.getErrorCode());
				// The failing key is carried in the exception's Name scene.
				assertEquals(key, e.getScene("Name"));
			}
		}
	}
}
