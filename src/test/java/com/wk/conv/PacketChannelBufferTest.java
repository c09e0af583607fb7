/*
 * Checks PacketChannelBuffer: GBK strings of fixed and variable length that grow a small buffer,
 * float and double in either byte order, decimal text numbers read at an absolute index, and
 * buffers wrapped around a byte array or a ChannelBuffer.
 */
package com.wk.conv;

import static org.junit.Assert.*;

import com.wk.nio.ChannelBuffer;
import com.wk.util.Encoding;
import org.junit.Test;

public class PacketChannelBufferTest {

	@Test
	public void stringsInAnEncodingGrowTheBuffer() throws Exception {
		// Capacity 4 but 11 bytes are written (6 + 3 + 2), so the puts must grow the buffer.
		PacketChannelBuffer b = new PacketChannelBuffer(4);
		b.putString("\u4e2da", 6); // fixed length: GBK, left-aligned, space-filled
		b.putString("7", 3, Encoding.GBK, '0', false);
		b.putString("xy", Encoding.GBK); // variable length
		assertEquals(11, b.readableBytes());
		assertTrue(b.capacity() >= 11);
		byte[] head = new byte[6];
		b.getBytes(0, head);
		assertArrayEquals("\u4e2da   ".getBytes("GBK"), head);

		// Reads 5 bytes untrimmed: the character takes 2 GBK bytes, 'a' one, then two fill spaces;
		// the read advances the reader, so it is reset to 0 next.
		assertEquals("\u4e2da  ", b.getString(5, false, ' ', Encoding.GBK, true));
		b.readerIndex(0);
		assertEquals("\u4e2da", b.getString(6, Encoding.GBK, ' ', true));
		assertEquals("7", b.getString(3, Encoding.GBK, '0', false));
		assertEquals("xy", b.getUntrimString(2));
		assertFalse(b.readable());
	}

	@Test
	public void numbersInEitherByteOrder() {
		PacketChannelBuffer b = new PacketChannelBuffer(2);
		b.putFloat(1.5f, false);
		b.putDouble(-2.25, false);
		b.putFloat(1.5f);
		// With false the bytes come out reversed against getInt's order at index 0.
		assertEquals(Float.floatToIntBits(1.5f), Integer.reverseBytes(b.getInt(0)));
		assertEquals(1.5f, b.getFloat(false), 0);
		assertEquals(-2.25, b.getDouble(false), 0);
		assertEquals(1.5f, b.getFloat(), 0);
		// Reads at absolute index 0, after the reader has passed all three numbers.
		assertEquals(1.5f, b.getFloat(0, false), 0);
	}

	@Test
	public void longTextNumbersAndReadsAtAnIndex() {
		PacketChannelBuffer b = new PacketChannelBuffer(16);
		// Long.MAX_VALUE is 9223372036854775807, so the buffer of 16 grows to 19 bytes and the
		// digits at 15 to 18 are "5807".
		b.putStringLong(Long.MAX_VALUE); // 19 digits
		assertEquals(19, b.readableBytes());
		b.skipReadBytes(15);
		assertEquals(5807, b.getStringInt(15, 4));
	}

	@Test
	public void wrapsBytesAndBuffersWithoutCopying() {
		byte[] bytes = {0, 0, 0, 5, 'a'};
		PacketChannelBuffer whole = new PacketChannelBuffer(bytes);
		assertEquals(5, whole.readableBytes());
		assertEquals(5, whole.getInt());

		ChannelBuffer net = ChannelBuffer.allocate(8);
		net.putBytes(bytes);
		net.skipReadBytes(4);
		// The view takes net's reader 4 and writer 5 and sees net's bytes, so the 'b' put at 4 is
		// read through it, while net's reader stays at 4.
		PacketChannelBuffer view = new PacketChannelBuffer(net);
		assertEquals(4, view.readerIndex());
		assertEquals(5, view.writerIndex());
		net.putByte(4, (byte) 'b');
		assertEquals("b", view.getUntrimString(1));
		assertEquals(4, net.readerIndex());
	}
}
