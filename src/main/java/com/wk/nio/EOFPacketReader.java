/*
 * Buffers all input and, once the peer closes its input side, passes every readable byte to
 * onPacket as one packet.
 */
package com.wk.nio;

/**
 * 接收客户端所有的输入，在连接输入端被客户端关闭时触发onPacket事件。
 */
public class EOFPacketReader extends ReadListenerBase implements ReadListener {
    @Override
    public int onRead(final NioConnection conn, final ChannelBuffer buf) {
        if (conn.isInputClosed()) {
            int buffer_length = buf.readableBytes();
            this.onPacket(conn, buf.readableBuffer(buffer_length));
            return buffer_length;
        }
        return 0;
    }
}
