/*
 * Signals a read past a channel buffer's capacity; the three-argument form records read start,
 * read size and capacity as scene entries for diagnosis.
 */
package com.wk.nio;

import com.wk.lang.SystemException;

public class ChannelBufferReadOutOfBoundsException extends SystemException {
    private static final String ERRCODE = "SYS_BUFFER_READ_OUT_OF_BOUNDS";

    public ChannelBufferReadOutOfBoundsException() {
        super("SYS_BUFFER_READ_OUT_OF_BOUNDS");
    }

    public ChannelBufferReadOutOfBoundsException(int start, int size, int max) {
        super("SYS_BUFFER_READ_OUT_OF_BOUNDS");
        addScene("ReadStart", start);
        addScene("ReadSize", size);
        addScene("Capacity", max);
    }

}
