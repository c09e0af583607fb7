package com.wk.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import com.wk.util.StringUtil;

/**
 * Encrypts short texts (such as passwords kept in config files) with DES: the UTF-8 bytes are
 * encrypted in ECB mode with PKCS#5 padding and written as uppercase hex. The key is the first
 * 8 bytes of the UTF-8 key text, zero-filled when shorter.
 */
public class SimpleDesUtil
{
	private final SecretKey key;

	public SimpleDesUtil(String key)
	{
		byte[] bs = new byte[8];
		byte[] kb = key.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(kb, 0, bs, 0, Math.min(kb.length, bs.length));
		try
		{
			this.key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(bs));
		}
		catch (GeneralSecurityException e)
		{
			throw new RuntimeException("DES_KEY_INVALID", e);
		}
	}

	/**
	 * 加密, 返回16进制密文
	 */
	public String encrypt(String text)
	{
		byte[] bs = do_crypt(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8));
		return new String(StringUtil.toHex(bs), StandardCharsets.US_ASCII);
	}

	/**
	 * 解密16进制密文
	 */
	public String decrypt(String hex)
	{
		byte[] bs = new byte[hex.length() / 2];
		StringUtil.fromHex(hex, bs);
		return new String(do_crypt(Cipher.DECRYPT_MODE, bs), StandardCharsets.UTF_8);
	}

	private byte[] do_crypt(int mode, byte[] data)
	{
		try
		{
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(mode, key);
			return cipher.doFinal(data);
		}
		catch (GeneralSecurityException e)
		{
			throw new RuntimeException("DES_CRYPT_ERROR", e);
		}
	}
}
