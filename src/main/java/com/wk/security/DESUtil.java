package com.wk.security;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES and triple DES (EDE) on whole 8-byte blocks: ECB, no padding, each block on its own.
 */
public class DESUtil
{
	private static final int BLOCK_SIZE = 8;

	/**
	 * DES 加密
	 * @param key byte[] 8字节密钥(只用前8字节)
	 * @param data byte[] 8字节整数倍的数据
	 * @return byte[] 密文
	 */
	public static byte[] encrypt(byte[] key, byte[] data)
	{
		return do_crypt("DES", Cipher.ENCRYPT_MODE, desKey(key), data);
	}

	/**
	 * DES 解密
	 * @param key byte[] 8字节密钥(只用前8字节)
	 * @param data byte[] 8字节整数倍的密文
	 * @return byte[] 明文
	 */
	public static byte[] decrypt(byte[] key, byte[] data)
	{
		return do_crypt("DES", Cipher.DECRYPT_MODE, desKey(key), data);
	}

	/**
	 * 3DES 加密(加密-解密-加密)
	 * @param key byte[] 16字节密钥(K1K2, 第三段取K1)或24字节密钥(K1K2K3)
	 * @param data byte[] 8字节整数倍的数据
	 * @return byte[] 密文
	 */
	public static byte[] tripleEncrypt(byte[] key, byte[] data)
	{
		return do_crypt("DESede", Cipher.ENCRYPT_MODE, tripleKey(key), data);
	}

	private static byte[] desKey(byte[] key)
	{
		if (key == null || key.length < BLOCK_SIZE)
			throw new RuntimeException("DES_KEY_LENGTH_INVALID: " + (key == null ? 0 : key.length));
		byte[] k = new byte[BLOCK_SIZE];
		System.arraycopy(key, 0, k, 0, BLOCK_SIZE);
		return k;
	}

	private static byte[] tripleKey(byte[] key)
	{
		if (key == null || (key.length != 2 * BLOCK_SIZE && key.length != 3 * BLOCK_SIZE))
			throw new RuntimeException("TRIPLE_DES_KEY_LENGTH_INVALID: " + (key == null ? 0 : key.length));
		byte[] k = new byte[3 * BLOCK_SIZE];
		System.arraycopy(key, 0, k, 0, key.length);
		if (key.length == 2 * BLOCK_SIZE)
			System.arraycopy(key, 0, k, 2 * BLOCK_SIZE, BLOCK_SIZE);
		return k;
	}

	private static byte[] do_crypt(String algorithm, int mode, byte[] key, byte[] data)
	{
		if (data == null || data.length % BLOCK_SIZE != 0)
			throw new RuntimeException("DES_DATA_LENGTH_NOT_MULTIPLE_OF_8: " + (data == null ? 0 : data.length));
		try
		{
			Cipher cipher = Cipher.getInstance(algorithm + "/ECB/NoPadding");
			cipher.init(mode, new SecretKeySpec(key, algorithm));
			return cipher.doFinal(data);
		}
		catch (GeneralSecurityException e)
		{
			throw new RuntimeException("DES_CRYPT_ERROR", e);
		}
	}
}
