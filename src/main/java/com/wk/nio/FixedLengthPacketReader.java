/*
 * Cuts the stream into packets of one fixed, positive size, emitting at most one packet per onRead
 * call.
 */
package com.wk.nio;

import com.wk.lang.SystemException;

/**
 * 按固定长度拆包，每次触发时都进行固定长度的拆包处理。
 */
public class FixedLengthPacketReader extends ReadListenerBase implements
        ReadListener {
    private final int packet_length;

    /**
     * 构造固定长度拆包器
     *
     * @param length 指定要拆的包大小
     */
    public FixedLengthPacketReader(int length) {
        if (length <= 0) {
            throw new SystemException("SYS_NIO_LENGTH_MUST_POSITIVE")
                    .addScene("Length", length);
        }
        packet_length = length;
    }

    @Override
    public int onRead(final NioConnection conn, final ChannelBuffer buf) {
        int buffer_length = buf.readableBytes();
        // E.g. length 10 with 25 bytes buffered emits one 10-byte packet and returns 10, leaving
        // 15 unread.
        if (packet_length <= buffer_length) {
            this.onPacket(conn, buf.readableBuffer(packet_length));
            return packet_length;
        }
        return 0;
    }
}
