/*
 * Checks PinBlock's ISO 9564 format 0 encoding against a known answer and its inverse, the length
 * errors raised for bad PIN input, and the output of its main run in a child JVM.
 */
package com.wk.security;

import static org.junit.Assert.*;

import com.wk.ChildJvm;
import com.wk.lang.SystemException;
import com.wk.util.StringUtil;

import org.junit.Test;

public class PinBlockTest {

	private static String hex(byte[] b) {
		return new String(StringUtil.toHex(b));
	}

	@Test
	public void iso9564Format0KnownAnswerAndBack() {
		// PIN 1234 with PAN 4321987654321098(7): 041234FFFFFFFFFF xor 0000987654321098
		byte[] block = new byte[8];
		PinBlock.pin2Block("1234".getBytes(), "43219876543210987".getBytes(), block);
		// The PAN field is the 12 digits before the check digit, 987654321098. XOR gives, for
		// example, 34 ^ 98 = AC and FF ^ 76 = 89.
		assertEquals("0412AC89ABCDEF67", hex(block));
		assertEquals("1234", new String(PinBlock.block2Pin(block, "43219876543210987".getBytes())));
		// Decoding leaves the block as it was.
		assertEquals("0412AC89ABCDEF67", hex(block));

		try {
			// The form without a PAN rejects five digits because the length must be even; the
			// scene reports 5.
			PinBlock.pin2Block("12345".getBytes(), new byte[8]);
			fail();
		} catch (SystemException e) {
			assertEquals("SYS_HSM_PIN_DATA_LENGTH_MUST_BE_EVEN_NUMBER", e.getErrorCode());
			assertEquals(5, e.getScene("PinDataLength"));
		}
		try {
			// Sixteen digits cannot fit in an eight-byte block beside its length byte.
			PinBlock.pin2Block("1234567890123456".getBytes(), new byte[8]);
			fail();
		} catch (SystemException e) {
			assertEquals("SYS_HSM_HALF_PIN_DATA_LENGTH_MUST_GREATER_THAN_SIZE", e.getErrorCode());
		}
	}

	@Test
	public void mainPrintsItsSamples() throws Exception {
		ChildJvm run = ChildJvm.run("com.wk.security.PinBlock");
		assertEquals(run.toString(), 0, run.exitCode);
		String out = run.out;
		// PIN 123456 alone; then PIN 111111 with PAN 9558001234567891(02): 061111 11FFFFFFFF xor 0000012345678910
		assertTrue(out, out.contains("\n06 12 34 56 FF FF FF FF\n123456\n"));
		assertTrue(out, out.endsWith("\n06 11 10 32 BA 98 76 EF\n") || out.endsWith("\n06 11 10 32 BA 98 76 EF\r\n"));
	}
}
