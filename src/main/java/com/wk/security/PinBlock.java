package com.wk.security;

import com.wk.lang.SystemException;
import com.wk.util.StringUtil;

public final class PinBlock
{
	private final static int PAN_DATA_LENGTH = 12; // PAN length for pin block format 0
	private final static int PARITY_BIT_LENGTH = 1;
	private final static int PAN_LENGTH = 8; // PAN block length in bytes
	private final static int DATA_OFFSET = 2;

	/**
	 * 将PIN码拆分为PIN Block
	 * @param pin byte[] 原始PIN
	 * 备注: PIN不足位补0xFF
	 * @param pin_block byte[] PIN密文
	 */
	public static void pin2Block(byte[] pin, byte[] pin_block)
	{
		// First byte stores length
		pin_block[0] = (byte) pin.length;
		// assembling data block parsing
		byte[] buff = str2pin(pin, pin_block.length - 1);
		System.arraycopy(buff, 0, pin_block, 1, pin_block.length - 1);
	}

	/**
	 * 将PIN码、卡号拆分为PIN Block
	 * @param pin byte[] 原始PIN
	 * @param account byte[] 客户卡号
	 * 备注: PIN不足位补0xFF
	 * @param pin_block byte[] PIN密文
	 */
	public static void pin2Block(byte[] pin, byte[] account, byte[] pin_block)
	{
		pin2Block(pin, pin_block);
		// Get PAN block
		byte[] pan = generatePAN(account);

		// XOR between PAN block and Pin gives us a final PIN block
		for (int i = 0; i < pin_block.length; i++)
			pin_block[i] ^= pan[i];
	}

	/**
	 * 提取PIN从PIN Block
	 * @param pin_block byte[] PIN密文
	 * 备注: pin_block格式符合ISO 9564-1 format 0
	 * @return byte[] 返回原始PIN
	 */
	public static byte[] block2Pin(byte[] pin_block)
	{
		return pin2str(pin_block);
	}

	/**
	 * 提取PIN从PIN Block
	 * @param pin_block byte[] pin_block格式符合ISO 9564-1 format 0
	 * @param account byte[] 客户卡号
	 * 备注: PIN不足位补0xFF
	 * @return byte[] 返回原始PIN
	 */
	public static byte[] block2Pin(byte[] pin_block, byte[] account)
	{
		byte[] pan = generatePAN(account);
		pin_block = pin_block.clone();
		// xor pan + pin
		for (int i = 0; i < pin_block.length; i++)
			pin_block[i] ^= pan[i];
		return block2Pin(pin_block);
	}

	/**
	 * 根据卡号产生由12个BCD码组成的PAN数据块
	 * @param account byte[] 卡号数据
	 * @return byte[] 格式化后PAN
	 */
	private static byte[] generatePAN(byte[] account)
	{
		byte[] bytes = new byte[PAN_DATA_LENGTH];
		int valid_len = account.length - PARITY_BIT_LENGTH;
		if (account.length < PAN_DATA_LENGTH + PARITY_BIT_LENGTH)
			System.arraycopy(account, 0, bytes, bytes.length - valid_len, valid_len);
		else
			System.arraycopy(account, valid_len - PAN_DATA_LENGTH, bytes, 0, PAN_DATA_LENGTH);

		// result data block byte array and basic data copy (account)
		byte[] pan = new byte[PAN_LENGTH];
		// convert ASCII to BCD notation	
		bytes = str2pin(bytes, bytes.length / 2);
		// copy converted Account to pan Data block
		System.arraycopy(bytes, 0, pan, DATA_OFFSET, pan.length - DATA_OFFSET);
		return pan;
	}

	/**
	 * ASCII字符转PIN
	 * @param in byte[] ASCII字符
	 * @param size int 长度
	 * @return byte[] 转换后PIN字节
	 */
	public static byte[] str2pin(byte[] in, int size)
	{
		int len = in.length;
		if (len % 2 != 0)
			throw new SystemException("SYS_HSM_PIN_DATA_LENGTH_MUST_BE_EVEN_NUMBER").addScene("PinDataLength", len);
		if (len / 2 > size)
			throw new SystemException("SYS_HSM_HALF_PIN_DATA_LENGTH_MUST_GREATER_THAN_SIZE").addScene("PinDataLength", len).addScene("Size", size);

		byte[] converted = StringUtil.AscToBcd(in, len);
		byte[] out = new byte[size];
		System.arraycopy(converted, 0, out, 0, len / 2);
		for (int i = (len / 2); i < size; i++)
			out[i] = (byte) 0xFF;
		return out;
	}

	/**
	 * PIN转ASCII字符
	 * @param in byte[] PIN
	 * @return byte[] ASCII字符
	 */
	private static byte[] pin2str(byte[] in)
	{
		int len = in.length;
		int pin_len = in[0];

		if (pin_len % 2 != 0)
			throw new SystemException("SYS_HSM_PIN_DATA_LENGTH_MUST_BE_EVEN_NUMBER").addScene("PinDataLength", pin_len);

		byte[] bytes = new byte[pin_len / 2];
		System.arraycopy(in, 1, bytes, 0, bytes.length);

		bytes = StringUtil.BcdToAsc(bytes, bytes.length);
		return bytes;
	}

	public static void main(String[] args)
	{
		byte[] pinout = new byte[8];
		pin2Block("123456".getBytes(), pinout);
		System.out.println(new String(pinout));
		System.out.println(StringUtil.bytesToHexString(pinout));

		byte[] pin = block2Pin(pinout);
		System.out.println(new String(pin));
		System.out.println(StringUtil.bytesToHexString(pin));

		pinout = new byte[8];
		pin2Block("111111".getBytes(), "955800123456789102".getBytes(), pinout);
		System.out.println(new String(pinout));
		System.out.println(StringUtil.bytesToHexString(pinout));
	}
}
