package com.wk.nio;

import com.wk.actor.IActor;

/**
 * Sends each frame, with its connection, to the given actor as a NioMessage.
 */
public class LengthPacketReaderActor extends LengthPacketReader {
    private final IActor<NioMessage> actor;

    /**
     * 默认情况下等价于LengthPacketReaderActor(actor, 8192, 0, 4, 0);
     *
     * @param actor
     */
    public LengthPacketReaderActor(IActor<NioMessage> actor) {
        this(actor, false);
    }

    /**
     * 缺省情况下,长度域字节采用大端字节序（网络字节序）。
     *
     * @param actor
     * @param includeSelf
     */
    public LengthPacketReaderActor(IActor<NioMessage> actor,
                                   boolean includeSelf) {
        // Uses 8192-byte frames and a 4-byte binary field at offset 0; includeSelf gives an
        // adjustment of -4.
        super(includeSelf);
        this.actor = actor;
    }

    /**
     * Creates a new instance.
     *
     * @param actor
     * @param maxFrameLength        the maximum length of the frame. If the length of the frame is
     *                              greater than this value, {@link InvalidPacketException} will be
     *                              thrown.
     * @param lengthFieldOffset     the offset of the length field
     * @param lengthFieldLength     the length of the length field
     * @param lengthAdjustment      the compensation value to add to the value of the length field
     */
    public LengthPacketReaderActor(IActor<NioMessage> actor,
                                   int maxFrameLength, int lengthFieldOffset, int lengthFieldLength,
                                   int lengthAdjustment) {
        // This constructor always reads a binary length field, never a text one.
        super(maxFrameLength, lengthFieldOffset, lengthFieldLength,
                lengthAdjustment);
        this.actor = actor;
    }

    @Override
    protected void onPacket(NioConnection conn, ChannelBuffer buffer) {
        actor.send(new NioMessage(conn, buffer));
    }
}
