package com.wk.security;

import com.wk.util.StringUtil;

public class ANSIX9
{
	/**
	 * 实现两个数组异或
	 * @param input1 byte[]
	 * @param input2 byte[]
	 * @param output byte[] 
	 * @param len int
	 */
	private static void xor(byte[] input1, byte[] input2, byte[] output, int len)
	{
		for (int n = 0; n < len; n++)
		{
			output[n] = (byte)(input1[n] ^ input2[n]);
		}
	}

	/**
	 * MAC计算,8字节密钥使用DES,否则使用3DES进行计算
	 * @param sMacKey byte[] 计算mac秘钥
	 * @param pInData byte[] 要计算mac那部分数据
	 * @param iInLen int 计算mac数据长度
	 * @param vector byte[] 初始矢量数
	 * @param pRetData byte[] 返回的mac数值
	 */
	public static void MacArithmetic(byte[] sMacKey, byte[] pInData, int iInLen, byte[] vector, byte[] pRetData)
	{
		byte[] sUpData = new byte[(iInLen + 7) / 8 * 8];
		byte[] sData = new byte[8];
		byte[] sXorData = new byte[8];
		byte[] sDesData = new byte[8];
		byte[] bytes = new byte[8];

		System.arraycopy(pInData, 0, sUpData, 0, iInLen);
		int iNum = iInLen % 8;
		int n;
		if (iNum == 0)
			n = iInLen / 8;
		else
		{
			n = iInLen / 8 + 1;
			System.arraycopy(bytes, 0, sUpData, iInLen, 8 - iNum);
		}
		System.arraycopy(vector, 0, sDesData, 0, 8);

		for (int i = 0; i < n; i++)
		{
			System.arraycopy(sUpData, i * 8, sData, 0, 8);
			xor(sDesData, sData, sXorData, 8);
			if (sMacKey.length == 8)
			{
				sDesData = DESUtil.encrypt(sMacKey, sXorData);
			}
			else
			{

				sDesData = DESUtil.tripleEncrypt(sMacKey, sXorData);
			}
		}
		System.arraycopy(sDesData, 0, pRetData, 0, 8);
	}

	public static void main(String[] args)
	{
		byte[] key = "12345678".getBytes();
		byte[] data = "abcdefghij".getBytes();
		byte[] vector = new byte[8];
		byte[] result = new byte[8];
		MacArithmetic(key, data, data.length, vector, result);
		System.out.println(StringUtil.bytesToHexString(result));
	}
}
