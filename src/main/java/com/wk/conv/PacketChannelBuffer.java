package com.wk.conv;

import com.wk.conv.mode.ModeProcessCtx;
import com.wk.conv.util.PackUtils;
import com.wk.lang.SystemException;
import com.wk.nio.ChannelBuffer;
import com.wk.nio.ChannelBufferReadOutOfBoundsException;
import com.wk.sdo.ServiceData;
import com.wk.util.Encoding;
import com.wk.util.NumberUtils;
import com.wk.util.encoding.GBKConvert;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 报文数据ByteBuffer包装类
 */
public class PacketChannelBuffer extends ChannelBuffer {

	/**
	 * 缺省缓存长度
	 */
	private final static int INIT_SIZE = 4096 ;
	
	/**
	 * 打包/拆包过程结束时需额外执行的ModeProcessCtx对象
	 */
	private final List<ModeProcessCtx> end_process_ctxs = new ArrayList<ModeProcessCtx>();
	
	/**
	 * 打包/拆包过程中用于暂时保存某些数据的ServiceData对象
	 */
	private final ServiceData context_data = new ServiceData();
	
	
	/**
	 * 构造函数
	 */
	public PacketChannelBuffer() {
		// Starts at 4096 bytes. Writes grow the array through checkWritableBytes.
		super(INIT_SIZE) ;
	}
	
	
	/**
	 * 指定缓冲区大小的构造函数
	 * @param init_size
	 */
	public PacketChannelBuffer(int init_size) {
		super(init_size) ;
	}
	
	
	/**
	 * 构造函数
	 * @param buff
	 */
	public PacketChannelBuffer(byte[] buff) {
		this(buff, 0, buff.length);
	}

	/**
	 * 构造函数
	 * @param buff
	 * @param offset
	 * @param length
	 */
	public PacketChannelBuffer(byte[] buff, int offset, int length) {
		super(buff, offset, length, true);
		//这边作为网络读，等同于写入全部数据
		writerIndex(length);
	}

	/**
	 * 构造函数
	 * @param buffer
	 */
	public PacketChannelBuffer(ChannelBuffer buffer) {
		//不再次拷贝缓存而直接引用,所以拆包后不要再使用新的PacketChannelBuffer对象往右传递指针,否则指向同一块内存,容易发生错误
		super(buffer, buffer.arrayOffset(), buffer.capacity(), buffer.isReadOnly());
		//不拷贝之后需要设置读写指针
		writerIndex(buffer.writerIndex());
		readerIndex(buffer.readerIndex());
	}
	
	
	public ServiceData getContextData() {
		return context_data;
	}
	
	/**
	 * 向ChannelBuffer中增加ModeProcessCtx对象
	 * @param ctx
	 */
	public void addModeProcessCtx(ModeProcessCtx ctx) {
		// Contexts are kept and iterated in the order they were added.
		end_process_ctxs.add(ctx);
	}
	
	/**
	 * 取ModeProcessCtx对象迭代器
	 * @return
	 */
	public Iterator<ModeProcessCtx> modeProcessCtxIterator() {
		return end_process_ctxs.iterator();
	}

	
	/* 重写父类方法,实现浮点数解码 */
	protected float readFloat(int index, boolean net_order) {
		// Reads 4 bytes as an int and reinterprets the bits as an IEEE 754 float, honouring
		// net_order.
		int val = readInt(index, net_order);
		return Float.intBitsToFloat(val);
	}
	
	protected double readDouble(int index, boolean net_order) {
		long val = readLong(index, net_order);
		return Double.longBitsToDouble(val);
	}
	
	/**
	 * 从ChannelBuffer中读取浮点数，用于打包
	 * 
	 * @return
	 */
	public float getFloat() {
		return getFloat(true);
	}

	/**
	 * 从ChannelBuffer中读取浮点数，用于打包
	 * 
	 * @param net_order
	 *            是否以网络字节序读取
	 * @return
	 */
	public float getFloat(boolean net_order) {
		// Sequential reads check bounds first and advance readerIndex only after a successful
		// decode.
		checkReadableBytes(4) ;
		float v = readFloat(readerIndex, net_order) ;
		readerIndex += 4 ;
		return v ;
	}

	/**
	 * 读取指定下标的浮点数，用于打包
	 * 
	 * @param index
	 * @return
	 */
	public float getFloat(int index) {
		return getFloat(index, true) ;
	}

	/**
	 * 读取指定下标的浮点数，用于打包
	 * 
	 * @param index
	 * @param net_order
	 *            是否以网络字节序读取
	 * @return
	 */
	public float getFloat(int index, boolean net_order) {
		checkReadIndex(index, 4) ;
		return readFloat(index, net_order);
	}
	
	/**
	 * 从ChannelBuffer中读取双精度浮点数，用于打包
	 * 
	 * @return
	 */
	public double getDouble() {
		return getDouble(true);
	}

	/**
	 * 从ChannelBuffer中读取双精度浮点数，用于打包
	 * 
	 * @param net_order
	 *            是否以网络字节序读取
	 * @return
	 */
	public double getDouble(boolean net_order) {
		checkReadableBytes(8) ;
		double v = readDouble(readerIndex, net_order) ;
		readerIndex += 8 ;
		return v ;
	}

	/**
	 * 读取指定下标的双精度浮点数，用于打包
	 * 
	 * @param index
	 * @return
	 */
	public double getDouble(int index) {
		return getDouble(index, true);
	}

	/**
	 * 读取指定下标的双精度浮点数，用于打包
	 * 
	 * @param index
	 * @param net_order
	 *            是否以网络字节序读取
	 * @return
	 */
	public double getDouble(int index, boolean net_order) {
		checkReadIndex(index, 8);
		return readDouble(index, net_order);
	}

	/**
	 * 从ChannelBuffer中读取定长整数
	 * @param len 读取长度
	 * @return
	 */
	public int getStringInt(int len) {
		return getStringInt(len, true) ;
	}
	
	/**
	 * 从ChannelBuffer中读取定长整数
	 * @param len 读取长度
	 * @param signed 长度是否已包含符号位
	 * @return
	 */
	public int getStringInt(int len, boolean signed) {
		// With signed false, len counts digits only, so a leading '-' or '+' widens the read by
		// one. For example, len 3 over "-123" reads 4 bytes.
		if (!signed) {
			//检查符号位
			byte sign = array[arrayOffset() + readerIndex] ;
			if (sign == '-' || sign == '+')
				len++ ;
		}
		checkReadableBytes(len) ;
		int v = NumberUtils.intValue(array, arrayOffset() + readerIndex, len) ;
		readerIndex += len ;
		return v ;
	}
	
	
	/**
	 * 从ChannelBuffer中某一固定位置读取定长整数
	 * @param index 下标
	 * @param len 读取长度
	 * @return
	 */
	public int getStringInt(int index, int len) {
		return getStringInt(index, len, true) ;
	}

	/**
	 * 从ChannelBuffer中某一固定位置读取定长整数
	 * @param index 下标
	 * @param len 读取长度
	 * @param signed 长度是否已包含符号位
	 * @return
	 */
	public int getStringInt(int index, int len, boolean signed) {
		// Absolute-index reads never move readerIndex.
		if (index < 0 || index > writerIndex())
			throw new ChannelBufferReadOutOfBoundsException(index, 1, writerIndex()) ;
		if (!signed) {
			//检查符号位
			byte sign = array[arrayOffset() + index] ;
			if (sign == '-' || sign == '+')
				len++ ;
		}
		checkReadIndex(index, len) ;
		return NumberUtils.intValue(array, arrayOffset() + index, len);
	}
	
	
	/**
	 * 从ChannelBuffer中读取定长整数
	 * @param len 读取长度
	 * @return
	 */
	public long getStringLong(int len) {
		return getStringLong(len, true) ;
	}
	
	/**
	 * 从ChannelBuffer中读取定长整数
	 * @param len 读取长度
	 * @param signed 长度是否已包含符号位
	 * @return
	 */
	public long getStringLong(int len, boolean signed) {
		if (!signed) {
			//检查符号位
			byte sign = array[arrayOffset() + readerIndex] ;
			if (sign == '-' || sign == '+')
				len++ ;
		}
		checkReadableBytes(len) ;
		long v = NumberUtils.longValue(array, arrayOffset() + readerIndex, len) ;
		readerIndex += len ;
		return v ;
	}
	
	
	/**
	 * 从ChannelBuffer中某一固定位置读取定长整数
	 * @param index 下标
	 * @param len 读取长度
	 * @return
	 */
	public long getStringLong(int index, int len) {
		return getStringLong(index, len, true) ;
	}

	/**
	 * 从ChannelBuffer中某一固定位置读取定长整数
	 * @param index 下标
	 * @param len 读取长度
	 * @param signed 长度是否已包含符号位
	 * @return
	 */
	public long getStringLong(int index, int len, boolean signed) {
		if (index < 0 || index > writerIndex())
			throw new ChannelBufferReadOutOfBoundsException(index, 1, writerIndex()) ;
		if (!signed) {
			//检查符号位
			byte sign = array[arrayOffset() + index] ;
			if (sign == '-' || sign == '+')
				len++ ;
		}
		checkReadIndex(index, len) ;
		return NumberUtils.longValue(array, arrayOffset() + index, len);
	}
	
	/**
	 * 从ChannelBuffer中读取小数
	 * @param len 读取长度
	 * @return
	 */
	public double getDecimal(int len) {
		return getDecimal(len, 0, true, false) ;
	}
	
	/**
	 * 从ChannelBuffer中读取小数
	 * @param length 读取长度
	 * @param scale 小数长度
	 * @param with_digit 是否带小数点
	 * @param with_zero_scale_digit 是否带零小数位
	 * @return
	 */
	public double getDecimal(int length, int scale, boolean with_digit, boolean with_zero_scale_digit) {
		// length counts digits only. A leading sign and a decimal point each add one byte. For
		// example, length 5, scale 2, with_digit over "-123.45" consumes 7 bytes.
		int len = length ;
		byte sign = array[arrayOffset() + readerIndex] ;
		if (sign == '-' || sign == '+')
			len++ ;
		// The point is counted when scale > 0, or at scale 0 only when with_zero_scale_digit is
		// set.
		if (with_digit && (scale > 0 || with_zero_scale_digit))
			len++ ;
		double v ;
		checkReadableBytes(len) ;
		// Without a point in the data, scale is handed to the parser instead.
		if (with_digit)
			v = NumberUtils.doubleValue(array, arrayOffset() + readerIndex, len) ;
		else
			v = NumberUtils.doubleValue(array, arrayOffset() + readerIndex, len, scale) ;
		readerIndex += len ;
		return v ;
	}
	
	
	/**
	 * 从ChannelBuffer中读取小数
	 * @param index 下标
	 * @param len 读取长度
	 * @return
	 */
	public double getDecimal(int index, int len) {
		return getDecimal(index, len, 0, true, false) ;
	}

	/**
	 * 从ChannelBuffer中读取小数
	 * @param index 下标
	 * @param length 总长度
	 * @param scale 小数长度
	 * @param with_digit 是否带小数点
	 * @param with_zero_scale_digit 是否带零小数位
	 * @return
	 */
	public double getDecimal(int index, int length, int scale, boolean with_digit, boolean with_zero_scale_digit) {
		if (index < 0 || index > writerIndex())
			throw new ChannelBufferReadOutOfBoundsException(index, 1, writerIndex()) ;
		int len = length ;
		byte sign = array[arrayOffset() + index] ;
		if (sign == '-' || sign == '+')
			len++ ;
		if (with_digit && (scale > 0 || with_zero_scale_digit))
			len++ ;
		double v ;
		checkReadIndex(index, len) ;
		if (with_digit)
			v = NumberUtils.doubleValue(array, arrayOffset() + index, len) ;
		else
			v = NumberUtils.doubleValue(array, arrayOffset() + index, len, scale) ;
		return v ;
	}
	
	
	/**
	 * 从ChannelBuffer中读取压缩数字
	 * 
	 * @param length 读取长度
	 * @param scale 浮点数位数
	 * @return
	 */
	public double getZoneDecimal(int length, int scale) {
		double value ;
		checkReadableBytes(length) ;
		// Zoned decimals take one byte per digit, so exactly length bytes are consumed.
		value = PackUtils.get_zone_decimal(array, arrayOffset() + readerIndex, length, scale) ;
		readerIndex += length ;
		return value ;
	}

	/**
	 * 读取指定下标的压缩数字
	 * 
	 * @param index 下标
	 * @param length 读取长度
	 * @param scale 浮点数位数
	 * @return
	 */
	public double getZoneDecimal(int index, int length, int scale) {
		checkReadIndex(index, length) ;
		return PackUtils.get_zone_decimal(array, arrayOffset() + index, length, scale) ;
	}

	/**
	 * 从ChannelBuffer中读取压缩数字
	 * @param length 读取长度
	 * @param scale 浮点数位数
	 * @return
	 */
	public double getPackDecimal(int length, int scale) {
		double value ;
		// Packed decimals hold two digits per byte plus room for the sign, giving length / 2 + 1
		// bytes. For example, 5 digits take 3 bytes and 6 digits take 4.
		int len = length / 2 + 1 ;
		checkReadableBytes(len) ;
		value = PackUtils.get_pack_decimal(array, arrayOffset() + readerIndex, length, scale) ;
		readerIndex += len ;
		return value ;
	}

	/**
	 * 读取指定下标的压缩数字
	 * 
	 * @param index 下标
	 * @param length 读取长度
	 * @param scale 浮点数位数
	 * @return
	 */
	public double getPackDecimal(int index, int length, int scale) {
		int len = length / 2 + 1 ;
		checkReadIndex(index, len) ;
		return PackUtils.get_pack_decimal(array, arrayOffset() + index, length, scale) ;
	}
	
	/**
	 * 从ChannelBuffer中读取字符，用于打包
	 * 
	 * @param length 读取字节长度
	 * @param trimFillChar 是否取出填充字符
	 * @param encoding 字符编码
	 * @param fill_char 填充字符
	 * @param left_align 字符串对齐方式
	 * @return
	 */
	public String getString(int length, boolean trimFillChar, char fill_char, Encoding encoding, boolean left_align) {
		String str;
		// trimFillChar chooses between stripping fill_char by alignment and returning the raw
		// bytes decoded.
		if (trimFillChar) {
			str = getString(length, encoding, fill_char, left_align);
		} else {
			str = getUntrimString(length, encoding);
		}
		return str ;
	}
	
	/**
	 * 从ChannelBuffer中读取不取出填充字符的字符，用于打包
	 * 
	 * @param length 读取字节长度
	 * @return
	 */
	public String getUntrimString(int length) {
		// Defaults to GBK.
		return getUntrimString(length, Encoding.GBK);
	}
	
	/**
	 * 从ChannelBuffer中读取不取出填充字符的字符，用于打包
	 * 
	 * @param length 读取字节长度
	 * @param encoding 字符编码
	 * @return
	 */
	public String getUntrimString(int length, Encoding encoding) {
		String value ;
		checkReadableBytes(length) ;
		value = PackUtils.get_string_untrim(array, arrayOffset() + readerIndex, length, encoding) ;
		readerIndex += length ;
		return value ;
	}
	
	/**
	 * 从ChannelBuffer中读取字符
	 * @param length 读取字节长度
	 * @param encoding 字符编码
	 * @param fill_char 填充字符
	 * @param left_align 字符串对齐方式 
	 * @return
	 */
	public String getString(int length, Encoding encoding, char fill_char, boolean left_align) {
		String value ;
		checkReadableBytes(length) ;
		value = PackUtils.get_string(array, arrayOffset() + readerIndex, length, encoding, fill_char, left_align) ;
		readerIndex += length ;
		return value ;
	}
	
	/* 重写父类方法,实现浮点数编码 */
	
	/**
	 * 以网络字节序向ChannelBuffer中写入浮点数
	 * 
	 * @param value
	 */
	public void putFloat(float value) {
		putFloat(value, true) ;
	}

	/**
	 * 向ChannelBuffer中写入浮点数
	 * 
	 * @param value
	 * @param net_order
	 *            是否使用网络字节序写入
	 */
	public void putFloat(float value, boolean net_order) {
		checkWritableBytes(4) ;
		PackUtils.put_float(array, arrayOffset() + writerIndex, value, net_order) ;
		writerIndex += 4 ;
	}
	
	/**
	 * 以网络字节序向ChannelBuffer中写入双精度浮点数
	 * 
	 * @param value
	 */
	public void putDouble(double value) {
		putDouble(value, true);
	}

	/**
	 * 向ChannelBuffer中写入双精度浮点数
	 * 
	 * @param value
	 * @param net_order
	 *            是否使用网络字节序写入
	 */
	public void putDouble(double value, boolean net_order) {
		checkWritableBytes(8);
		PackUtils.put_double(array, arrayOffset() + writerIndex, value, net_order) ;
		writerIndex += 8;
	}

	/**
	 * 向ChannelBuffer中写入定长整数
	 * @param value
	 */
	public void putStringInt(int value) {
		// Variable-length write: no width is given, so only the digits produced are written.
		putStringLong(value) ;
	}
	
	/**
	 * 向ChannelBuffer中写入定长整数
	 * @param value
	 * @param length
	 */
	public void putStringInt(int value, int length) {
		putStringInt(value, length, false) ;
	}
	
	/**
	 * 向ChannelBuffer中写入定长整数
	 * @param value
	 * @param length
	 * @param with_plus_sign
	 */
	public void putStringInt(int value, int length, boolean with_plus_sign) {
		putStringLong(value, length, with_plus_sign) ;
	}
	
	/**
	 * 向ChannelBuffer中写定长整数
	 * @param value
	 */
	public void putStringLong(long value) {
		// Reserves room up front, then advances by the byte count actually written.
		checkWritableBytes(20) ;
		int len = NumberUtils.toBytes(array, arrayOffset() + writerIndex, value) ;
		writerIndex += len ;
	}
	
	/**
	 * 向ChannelBuffer中写入定长整数
	 * @param value
	 * @param length
	 */
	public void putStringLong(long value, int length) {
		putStringLong(value, length, false) ;
	}
	
	/**
	 * 向ChannelBuffer中写入定长整数
	 * @param value
	 * @param length
	 * @param with_plus_sign
	 */
	public void putStringLong(long value, int length, boolean with_plus_sign) {
		// length excludes the sign, which takes one more byte when the value is negative or a plus
		// sign is forced. For example, -42 with length 5 writes 6 bytes.
		int len = length ;
		if (with_plus_sign || value < 0)
			len++ ;
		checkWritableBytes(len) ;
		NumberUtils.toBytes(array, arrayOffset() + writerIndex, value, length, with_plus_sign) ;
		writerIndex += len ;
	}
	
	/**
	 * 向ChannelBuffer中写入小数
	 * @param value
	 * @param scale
	 */
	public void putDecimal(double value, int scale) {
		// Reserves 32 bytes, then advances only by what NumberUtils reports it wrote.
		checkWritableBytes(32) ;
		int len = NumberUtils.toBytes(array, arrayOffset() + writerIndex, value, scale) ;
		writerIndex += len ;
	}
	
	/**
	 * 向ChannelBuffer中写入小数
	 * @param value
	 * @param length
	 * @param scale
	 * @param with_digit
	 * @param with_plus_sign
	 * @param with_zero_scale_digit
	 */
	public void putDecimal(double value, int length, int scale, boolean with_digit, 
			boolean with_plus_sign, boolean with_zero_scale_digit) {
		// Width follows the same rule getDecimal uses to read, so a value written here reads back
		// with the same flags.
		int len = length ;
		if (with_plus_sign || value < 0)
			len++ ;
		if (with_digit && (scale > 0 || with_zero_scale_digit))
			len++ ;
		checkWritableBytes(len) ;
		NumberUtils.toBytes(array, arrayOffset() + writerIndex, value, 
				length, scale, with_digit, with_plus_sign, with_zero_scale_digit) ;
		writerIndex += len ;
	}
	
	/**
	 * 向ChannelBuffer中写入压缩数字
	 * @param value 浮点数
	 * @param length 输出位长
	 * @param scale 浮点数位数
	 */
	public void putZoneDecimal(double value, int length, int scale) {
		checkWritableBytes(length) ;
		PackUtils.put_zone_decimal(array, arrayOffset() + writerIndex, value, length, scale) ;
		writerIndex += length ;
	}
	
	/**
	 * 向ChannelBuffer中写入压缩数字
	 * @param value 浮点数
	 * @param length 输出位长
	 * @param scale 浮点数位数
	 */
	public void putPackDecimal(double value, int length, int scale) {
		int len = length / 2 + 1 ;
		checkWritableBytes(len) ;
		PackUtils.put_pack_decimal(array, arrayOffset() + writerIndex, value, length, scale) ;
		writerIndex += len ;
	}
	
	/**
	 * 写入字符串，不定长
	 * @param str
	 */
	public void putString(String str) {
		// Variable length, so the length argument is not used on this path.
		putString(str, str.length(), true, Encoding.GBK);
	}

	/**
	 * 写入字符串，定长
	 * @param str
	 */
	public void putString(String str, int length) {
		putString(str, length, false, Encoding.GBK);
	}

	/**
	 * 写入字符串，不定长
	 * @param str
	 */
	public void putString(String str, boolean varlen) {
		putString(str, str.length(), varlen, Encoding.GBK);
	}

	/**
	 * 向ChannelBuffer中写入字符串
	 * @param str
	 * @param length
	 * @param varlen
	 */
	public void putString(String str, int length, boolean varlen) {
		putString(str, length, varlen, Encoding.GBK) ;
	}
	
	/**
	 * 向ChannelBuffer中写入字符串
	 * @param str
	 * @param length
	 * @param varlen
	 * @param encoding
	 */
	public void putString(String str, int length, boolean varlen, Encoding encoding) {
		// Variable length writes the encoded bytes with no padding. Fixed length pads with spaces,
		// left-aligned, to exactly length bytes.
		if (varlen)
			putString(str, encoding);
		else
			putString(str, length, encoding, ' ', true) ;
	}

	/**
	 * 向ChannelBuffer中写入字符串
	 * @param str
	 * @param encoding 编码方式
	 */
	public void putString(String str, Encoding encoding) {
		byte[] b ;
		int length ;
		try {
			// EBCDIC output is produced from the GBK bytes. The target array is sized at twice
			// that count, and only the length returned by GBK2EBC is copied.
			if (encoding == Encoding.EBCDIC_ASC || encoding == Encoding.EBCDIC_GBK) {
				byte[] gb = str.getBytes("GBK") ;
				b = new byte[gb.length * 2] ;
				length = GBKConvert.GBK2EBC(gb, b) ;
			} else {
				b = str.getBytes(encoding.getCharset());
				length = b.length ;
			}
		} catch (UnsupportedEncodingException e) {
			// An unsupported charset surfaces as SystemException, with the charset recorded under
			// "Encoding".
			throw new SystemException("SYS_CONV_PUT_STRING_UNKNOWN_ENCODING", e)
				.addScene("Encoding", encoding.getCharset()) ;
		}
		checkWritableBytes(length) ;
        System.arraycopy(b, 0, array, arrayOffset() + writerIndex, length);
        writerIndex += length;
	}

	/**
	 * 向ChannelBuffer中写入字符串
	 * @param str
	 * @param length
	 * @param encoding
	 * @param fill_char
	 * @param left_align 字符串对齐方式
	 */
	public void putString(String str, int length, Encoding encoding, char fill_char, boolean left_align) {
		checkWritableBytes(length) ;
		PackUtils.put_string(array, arrayOffset() + writerIndex, str, length, encoding, fill_char, left_align) ;
		writerIndex += length ;
	}
	
	/**
	 * 向ChannelBuffer中写入特定长度的整数
	 * @param index 写入位置
	 * @param len 待写入数字
	 * @param int_size 整数长度
	 */
	public void putSizedInt(int index, long len, int int_size) {
		// Only sizes 1, 2, 4 and 8 are accepted. The cast keeps just the low bytes, so 300 with
		// int_size 1 writes 44.
		switch(int_size) {
		case 1:
			putByte(index, (byte) len) ;
			break ;
		case 2:
			putShort(index, (short) len) ;
			break ;
		case 4:
			putInt(index, (int) len) ;
			break ;
		case 8:
			putLong(index, len) ;
			break ;
		default :
			throw new SystemException("SYS_CONV_INT_SIZE_NOT_SUPPORTED")
				.addScene("IntSize", int_size) ;
		}
	}
	
	/**
	 * 确保扩容之后的ChannelBuffer有至少requestedBytes的空余空间
	 * @param requestedBytes
	 */
	@Override
	protected void checkWritableBytes(int requestedBytes) {
		// Growth starts from the current capacity, or 1 when it is 0 so that doubling can
		// progress. It doubles while the capacity is at most 512, then adds 1024 per step. For
		// example, capacity 300 needing 2000 grows 300 → 600 → 1624 → 2648.
		if (requestedBytes <= writableBytes()) {
            return;
        }
		final int minNewCapacity = writerIndex() + requestedBytes;
        int newCapacity = capacity() == 0 ? 1 : capacity();
        // Double the capacity while it is "sufficiently small", and otherwise increase by 1024.
        for (;;) {
            if (newCapacity >= minNewCapacity) {
                break;
            }
            if (newCapacity <= 512) {
                newCapacity <<= 1;
            } else {
                newCapacity += 1024;
            }
        }

        byte[] newArray = new byte[newCapacity];
        // Only bytes below writerIndex are carried into the new array. Anything past it is not
        // kept.
        System.arraycopy(array, 0, newArray, 0, writerIndex());
        array = newArray;
        capacity = newCapacity;
	}
	
}
