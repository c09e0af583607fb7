package com.wk.nio;

import com.wk.util.NumberUtils;
import com.wk.util.StringUtil;

import java.io.UnsupportedEncodingException;

/**
 * Splits frames by a length field at a fixed offset. Total frame length = field value +
 * lengthAdjustment + lengthFieldEndOffset, so the header is included in the frame.
 */
public class LengthPacketReader extends ReadListenerBase implements ReadListener {

	protected final int maxFrameLength;
	protected final int lengthFieldOffset;
	protected final int lengthFieldLength;
	protected final int lengthFieldEndOffset;
	protected final int lengthAdjustment;
	protected final int minFrameLength;
	protected final boolean is_string;
	protected final String encoding;

	/**
	 * 默认情况下等价于LengthPacketReader(8192, 0, 4, 0);
	 */
	public LengthPacketReader() {
		this(false);
	}

	/**
	 * 缺省情况下,长度域字节采用大端字节序（网络字节序）。
	 * 
	 * @param includeSelf
	 *            包的长度值中是否包含长度域的长度
	 */
	public LengthPacketReader(boolean includeSelf) {
		// includeSelf sets the adjustment to -4 for a value that already counts its own 4 bytes.
		// Value 10 → 10 - 4 + 4 = 10 bytes.
		this(8192, 0, 4, includeSelf ? -4 : 0, false);
	}

	/**
	 * Creates a new instance.
	 * 
	 * @param maxFrameLength
	 *            the maximum length of the frame. If the length of the frame is
	 *            greater than this value, {@link InvalidPacketException} will be
	 *            thrown.
	 * @param lengthFieldOffset
	 *            the offset of the length field
	 * @param lengthFieldLength
	 *            the length of the length field
	 */
	public LengthPacketReader(int maxFrameLength, int lengthFieldOffset, int lengthFieldLength) {
		this(maxFrameLength, lengthFieldOffset, lengthFieldLength, 0);
	}

	/**
	 * Creates a new instance.
	 * 
	 * @param maxFrameLength
	 *            the maximum length of the frame. If the length of the frame is
	 *            greater than this value, {@link InvalidPacketException} will be
	 *            thrown.
	 * @param lengthFieldOffset
	 *            the offset of the length field
	 * @param lengthFieldLength
	 *            the length of the length field
	 * @param lengthAdjustment
	 *            the compensation value to add to the value of the length field
	 */
	public LengthPacketReader(int maxFrameLength, int lengthFieldOffset, int lengthFieldLength, int lengthAdjustment) {
		this(maxFrameLength, lengthFieldOffset, lengthFieldLength, lengthAdjustment, false);
	}

	/**
	 * Creates a new instance.
	 * 
	 * @param maxFrameLength
	 *            the maximum length of the frame. If the length of the frame is
	 *            greater than this value, {@link InvalidPacketException} will be
	 *            thrown.
	 * @param lengthFieldOffset
	 *            the offset of the length field
	 * @param lengthFieldLength
	 *            the length of the length field
	 * @param lengthAdjustment
	 *            the compensation value to add to the value of the length field
	 * @param is_string
	 *            if length is string,can be parsed.
	 */
	public LengthPacketReader(int maxFrameLength, int lengthFieldOffset, int lengthFieldLength, int lengthAdjustment,
			boolean is_string) {
		this(maxFrameLength, lengthFieldOffset, lengthFieldLength, lengthAdjustment, is_string, null);
	}

	/**
	 * Creates a new instance.
	 * 
	 * @param maxFrameLength
	 *            the maximum length of the frame. If the length of the frame is
	 *            greater than this value, {@link InvalidPacketException} will be
	 *            thrown.
	 * @param lengthFieldOffset
	 *            the offset of the length field
	 * @param lengthFieldLength
	 *            the length of the length field
	 * @param lengthAdjustment
	 *            the compensation value to add to the value of the length field
	 * @param is_string
	 *            if length is string,can be parsed.
	 * @param encoding
	 *            string length encoding
	 */
	public LengthPacketReader(int maxFrameLength, int lengthFieldOffset, int lengthFieldLength, int lengthAdjustment,
			boolean is_string, String encoding) {
		super();
		if (maxFrameLength <= 0) {
			throw new IllegalArgumentException("maxFrameLength must be a positive integer: " + maxFrameLength);
		}
		if (lengthFieldOffset < 0) {
			throw new IllegalArgumentException("lengthFieldOffset must be a non-negative integer: "
					+ lengthFieldOffset);
		}
		// A text length field may have any positive width. A binary one must be 1, 2 or 4 bytes,
		// matching the switch in onRead.
		if (is_string) {
			if (lengthFieldLength <= 0) {
				throw new IllegalArgumentException("lengthFieldLength must be positive: " + lengthFieldLength);
			}
		} else {
			if ((lengthFieldLength != 1) && (lengthFieldLength != 2) && (lengthFieldLength != 4)) {
				throw new IllegalArgumentException("lengthFieldLength must be either 1, 2, or 4: " + lengthFieldLength);
			}
		}
		// The whole length field must fit inside the largest allowed frame.
		if (lengthFieldOffset > (maxFrameLength - lengthFieldLength)) {
			throw new IllegalArgumentException("maxFrameLength (" + maxFrameLength + ") "
					+ "must be equal to or greater than " + "lengthFieldOffset (" + lengthFieldOffset + ") + "
					+ "lengthFieldLength (" + lengthFieldLength + ").");
		}

		this.maxFrameLength = maxFrameLength;
		this.lengthFieldOffset = lengthFieldOffset;
		this.lengthFieldLength = lengthFieldLength;
		this.lengthAdjustment = lengthAdjustment;
		lengthFieldEndOffset = lengthFieldOffset + lengthFieldLength;
		// Same as lengthFieldEndOffset: the fewest bytes from which the length can be read.
		minFrameLength = lengthFieldOffset + lengthFieldLength;
		this.is_string = is_string;
		this.encoding = encoding;
	}

	@Override
	public int onRead(final NioConnection conn, final ChannelBuffer buffer) {
		// Wait until there's enough data
		// to determine the length of the next frame.
		int len = buffer.readableBytes();
		if (len < minFrameLength) {
			return 0;
		}

		// Try to read the length field and determine the length of the frame.
		int frameLength;
		if (is_string) {
			byte[] bs = new byte[lengthFieldLength];
			buffer.getBytes(lengthFieldOffset, bs);
			// Without an encoding the raw bytes go to NumberUtils.intValue. With one they are
			// decoded and parsed as decimal text, and a NumberFormatException from non-digit text
			// propagates.
			if (StringUtil.isEmpty(encoding)) {
				frameLength = NumberUtils.intValue(bs);
			} else {
				try {
					frameLength = Integer.parseInt(new String(bs, encoding));
				} catch (UnsupportedEncodingException uee) {
					throw new InvalidPacketException("SYS_NIO_ENCODING_IS_INVALID", uee).addScene("Encoding", encoding);
				}
			}
		} else {
			switch (lengthFieldLength) {
			case 1:
				frameLength = buffer.getUnsignedByte(lengthFieldOffset);
				break;
			case 2:
				frameLength = buffer.getUnsignedShort(lengthFieldOffset);
				break;
			case 4:
				// The cast turns values of 2^31 and above negative. With lengthAdjustment ≤ 0 such
				// a value always fails the minimum check below.
				frameLength = (int) buffer.getUnsignedInt(lengthFieldOffset);
				break;
			default:
				throw new Error("should not reach here");
			}
		}
		logger.debug("length value={}", frameLength);

		// Example: offset 2, field 2, adjustment 0, value 100 → 100 + 0 + 4 = 104 bytes.
		frameLength += lengthAdjustment + lengthFieldEndOffset;
		logger.debug("total length={}", frameLength);

		// Size checks run before waiting for the body, so a bad length fails as soon as the header
		// is readable.
		if (frameLength < minFrameLength) {
			throw new InvalidPacketException("SYS_NIO_TOO_SMALL_PACKET_LENGTH").addScene("PacketLength", frameLength);
		}

		if (frameLength > maxFrameLength) {
			throw new InvalidPacketException("SYS_NIO_PACKET_LENGTH_EXCEED_MAX_PACKET_LENGTH").addScene(
					"PacketLength", frameLength).addScene("MaxPacketLength", maxFrameLength);
		}

		// Wait for more data if it's not a complete frame.
		if (len < frameLength) {
			return 0;
		}
		// Extract the frame from the buffer.
		onPacket(conn, buffer.readableBuffer(frameLength));
		return frameLength;
	}
}
