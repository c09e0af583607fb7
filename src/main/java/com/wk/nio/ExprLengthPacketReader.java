/*
 * Splits a byte stream into packets whose length comes from a Java expression compiled at
 * construction into an IGetLength over the unread buffer. Each onRead waits for minLength bytes,
 * evaluates the expression, resets the reader index, checks the length against minLength and
 * maxLength, and emits one packet once enough bytes are buffered. It returns the bytes consumed,
 * or 0 to wait for more data.
 */
package com.wk.nio;

import com.wk.expr.Expr;
import com.wk.lang.SystemException;
import com.wk.util.StringUtil;

public class ExprLengthPacketReader extends ReadListenerBase implements
        ReadListener {
    public static interface IGetLength {
        /**
         * 获取包长度。两个参数都是当前连接未处理数据的 {@link ChannelBuffer}对象，
         * 表达式中可以使用buffer或buf任一名称访问。
         */
        int getLength(ChannelBuffer buffer, ChannelBuffer buf);
    }

    private final IGetLength packet_length_getter;
    private final int minLength;
    private final int maxLength;

    public ExprLengthPacketReader(String expr) {
        // Defaults accept packet lengths from 0 up to 8192 bytes.
        this(0, 8192, expr);
    }

    public ExprLengthPacketReader(int minLength, int maxLength, String expr) {
        super();
        if (StringUtil.isEmpty(expr))
            throw new SystemException("SYS_NIO_NULL_EXPR");
        if (minLength < 0) {
            throw new SystemException(
                    "SYS_NIO_MIN_LENGTH_MUST_NOT_NEGATIVE").addScene(
                    "MinLength", minLength);
        }
        if (maxLength < minLength) {
            throw new SystemException(
                    "SYS_NIO_MAX_LENGTH_MUST_GREAT_THAN_MIN_LENGTH")
                    .addScene("MinLength", minLength).addScene("MaxLength",
                            maxLength);
        }
        // The expression can use java.lang and java.util classes and reach the buffer as either
        // buffer or buf.
        packet_length_getter = Expr.compile(expr, new String[]{
                "java.lang", "java.util"}, IGetLength.class, new String[]{
                "buffer", "buf"});
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    @Override
    public int onRead(final NioConnection conn, final ChannelBuffer buf) {
        final int buffer_length = buf.readableBytes();
        // Below minLength the expression is not evaluated at all; returning 0 consumes nothing.
        if (buffer_length < minLength) {
            return 0;
        }
        // 直接获取包长度，为了防止非法的报文，尝试获取
        int packet_length = Integer.MAX_VALUE;
        // A length field not yet fully received surfaces as an out-of-bounds read and means wait,
        // not error.
        try {
            packet_length = this.packet_length_getter.getLength(buf, buf);
        } catch (ChannelBufferReadOutOfBoundsException e) {
            // 缓冲区不足以获取需要的包长度信息,下一次数据分包时再判断
            return 0;
        }
        // Reset after the expression's reads so the packet is cut from the reader index.
        buf.resetReaderIndex();
        if (packet_length < minLength) {
            throw new InvalidPacketException("SYS_NIO_TOO_SMALL_PACKET_LENGTH")
                    .addScene("PacketLength", packet_length);
        }
        if (packet_length > maxLength) {
            throw new InvalidPacketException(
                    "SYS_NIO_PACKET_LENGTH_EXCEED_MAX_PACKET_LENGTH")
                    .addScene("PacketLength", packet_length).addScene(
                            "MaxPacketLength", maxLength);
        }
        // E.g. the expression yields 100 with 60 bytes buffered: return 0 and wait; with 100 or
        // more, one 100-byte packet is emitted and 100 returned.
        if (packet_length <= buffer_length) {
            this.onPacket(conn, buf.readableBuffer(packet_length));
            return packet_length;
        }
        return 0;
    }
}
