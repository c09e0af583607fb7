package com.wk.security;

import static org.junit.Assert.*;

import com.wk.ChildJvm;
import com.wk.util.StringUtil;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class ANSIX9Test {

	private static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		StringUtil.fromHex(s, b);
		return b;
	}

	private static String mac(String key, byte[] data) {
		byte[] result = new byte[8];
		ANSIX9.MacArithmetic(hex(key), data, data.length, new byte[8], result);
		return new String(StringUtil.toHex(result));
	}

	@Test
	public void macMatchesPublishedValues() throws Exception {
		// ANSI X9.9 / FIPS 113: 28 bytes, the last block filled with zeros; the MAC is F1D30F68
		assertEquals("F1D30F6849312CA4", mac("0123456789ABCDEF", "7654321 Now is the time for ".getBytes("US-ASCII")));
		// three-key triple DES (NIST SP 800-67 example, first block)
		assertEquals("A826FD8CE53B855F",
				mac("0123456789ABCDEF23456789ABCDEF01456789ABCDEF0123", "The qufc".getBytes("US-ASCII")));
		// a two-key (16-byte) key is K1 K2 K1
		byte[] data = "Now is the time for all ".getBytes("US-ASCII");
		assertEquals(mac("0123456789ABCDEFFEDCBA98765432100123456789ABCDEF", data),
				mac("0123456789ABCDEFFEDCBA9876543210", data));
		// past 512 bytes the chain goes on: the MAC of 520 bytes is the last block chained on the MAC of the first 512
		byte[] head = new byte[512], tail = "lastpart".getBytes("US-ASCII"), whole = new byte[520], chained = new byte[8];
		System.arraycopy(tail, 0, whole, 512, 8);
		byte[] iv = hex(mac("0123456789ABCDEF", head));
		ANSIX9.MacArithmetic(hex("0123456789ABCDEF"), tail, 8, iv, chained);
		assertEquals(new String(StringUtil.toHex(chained)), mac("0123456789ABCDEF", whole));
		// single DES, FIPS 81
		assertEquals("Now is t", new String(DESUtil.decrypt(hex("0123456789ABCDEF"), hex("3FA40E8A984D4815")), "US-ASCII"));
	}

	@Test
	public void mainPrintsMacOfItsSample() throws Exception {
		ChildJvm run = ChildJvm.run("com.wk.security.ANSIX9");
		assertEquals(run.toString(), 0, run.exitCode);

		// the same MAC by plain DES-CBC over "abcdefghij" padded with zeros
		Cipher cbc = Cipher.getInstance("DES/CBC/NoPadding");
		cbc.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("12345678".getBytes(), "DES"), new IvParameterSpec(new byte[8]));
		byte[] all = cbc.doFinal("abcdefghij\0\0\0\0\0\0".getBytes("US-ASCII"));
		byte[] last = new byte[8];
		System.arraycopy(all, 8, last, 0, 8);
		assertEquals(StringUtil.bytesToHexString(last), run.out.trim());
	}
}
