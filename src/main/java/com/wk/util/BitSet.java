package com.wk.util;

import com.wk.lang.SystemException;

/**
 * A bit set over a byte array in which the first bit is bit 1 and not position 0.
 */
public final class BitSet {
	private final byte[] bit_bytes;
	private final boolean low_start;

	/**
	 * Empty input returns the same instance. Otherwise a new set is built and the original is left
	 * unchanged. With low_start the appended bytes become the low end, so old bit 1 becomes bit 1
	 * + 8 * bytes.length.
	 */
	public static BitSet appendBytes(BitSet bitset, byte[] bytes) {
		if (bytes == null || bytes.length == 0)
			return bitset;

		int old_len = bitset.bit_bytes.length;
		byte[] new_bytes = new byte[old_len + bytes.length];
		System.arraycopy(bitset.bit_bytes, 0, new_bytes, 0, old_len);
		System.arraycopy(bytes, 0, new_bytes, old_len, bytes.length);
		return new BitSet(new_bytes, bitset.low_start);
	}

	public BitSet(byte[] bytes) {
		this(bytes, false);
	}

	public BitSet(byte[] bytes, boolean low_start) {
		// The array is kept as passed. set and clear write into the caller's array, and getBytes()
		// hands it back out.
		this.bit_bytes = bytes;
		this.low_start = low_start;
	}

	public int size() {
		return bit_bytes.length * 8;
	}

	public boolean isLowStart() {
		return low_start;
	}

	/**
	 * Returns true if all of the bits of this bitmap are clear; false otherwise.
	 */
	public boolean isAllClear() {
		for (int i = 0; i < bit_bytes.length; i++) {
			if (bit_bytes[i] != 0x00)
				return false;
		}
		return true;
	}

	/**
	 * Returns true if all of the bits of this bitmap are set; false otherwise.
	 */
	public boolean isAllSet() {
		for (int i = 0; i < bit_bytes.length; i++) {
			if (bit_bytes[i] != (byte) 0xFF)
				return false;
		}
		return true;
	}

	/**
	 * Returns true if the specified bit (1 based position) is cleared.
	 */
	public boolean isNotSet(int index) {
		return !isSet(index);
	}

	/**
	 * Returns true if the specified bit (1 based position) is set.
	 */
	public boolean isSet(int index) {
		int bi = getBytesIndex(index);
		// A bit past the end reads as clear instead of throwing. An index of 0 or below still
		// throws.
		if (bi < 0 || bi >= bit_bytes.length)
			return false;
		if ((bit_bytes[bi] & maskByte(index)) != 0x00) {
			return true;
		}
		return false;
	}

	/**
	 * Clears the specified bit (1 based position).
	 */
	public void clear(int index) {
		int bi = getBytesIndex(index);
		// Unlike isSet, writing past the end throws.
		if (bi < 0 || bi >= bit_bytes.length)
			throw new SystemException("SYS_BIT_SET_INDEX_EXCEED_BIT_BYTES").addScene("Index", index).addScene("Size", bit_bytes.length);

		bit_bytes[bi] &= unmaskByte(index);
	}

	/**
	 * Sets the specified bit (1 based position).
	 */
	public void set(int index) {
		int bi = getBytesIndex(index);
		if (bi < 0 || bi >= bit_bytes.length)
			throw new SystemException("SYS_BIT_SET_INDEX_EXCEED_BIT_BYTES").addScene("Index", index).addScene("Size", bit_bytes.length);

		bit_bytes[bi] |= maskByte(index);
	}

	/**
	 * Returns a copy of the first bytes of the underlying primitive array of this bitmap.
	 * @param size : number of bytes. Must not exceed the length of the underlying byte array.
	 */
	public byte[] getBytes(int size) {
		if (size > bit_bytes.length) {
			throw new SystemException("SYS_BIT_SET_GET_SIZE_EXCEED_REAL_SIZE").addScene("GetSize", size).addScene("RealSize", bit_bytes.length);
		}

		byte[] new_bytes = new byte[size];
		System.arraycopy(bit_bytes, 0, new_bytes, 0, size);
		return new_bytes;
	}

	/**
	 * Returns the underlying primitive array of bytes that is the basis of this bitmap.
	 */
	public byte[] getBytes() {
		return bit_bytes;
	}

	private byte maskByte(int index) {
		if (low_start)
			return LOW_MASK_BYTES[(index - 1) % 8];
		else
			return HIGH_MASK_BYTES[(index - 1) % 8];
	}

	private byte unmaskByte(int index) {
		return (byte) ~maskByte(index);
	}

	private int getBytesIndex(int index) {
		// Positions are 1-based, so 0 or a negative index is rejected.
		if (index <= 0)
			throw new IndexOutOfBoundsException("bitIndex <= 0: " + index);

		int i = (index - 1) / 8;
		if (low_start)
			i = bit_bytes.length - 1 - i;
		return i;
	}

	public void clearAll() {
		for (int i = 0; i < bit_bytes.length; i++) {
			bit_bytes[i] = 0;
		}
	}

	/**
	 * 列出设置了的位的索引号，逗号分隔。
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("{ ");
		int size = this.size();
		boolean first = true;
		// Set positions are listed in ascending order, for example "{ 1,9 }".
		for (int i = 0; i < size; i++) {
			int index = i + 1;
			if (this.isSet(index)) {
				if (!first)
					sb.append(",");
				else
					first = false;
				sb.append(index);
			}
		}
		sb.append(" }");
		return sb.toString();
	}

	private static final byte [] LOW_MASK_BYTES = new byte[] { 0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, (byte) 0x80 };
	private static final byte [] HIGH_MASK_BYTES = new byte[] { (byte) 0x80, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02, 0x01 };
}
