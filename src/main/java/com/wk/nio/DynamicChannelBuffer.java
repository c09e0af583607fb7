/*
 * A channel buffer whose backing array is replaced by a larger one whenever a write needs more
 * room than remains.
 */
package com.wk.nio;

public class DynamicChannelBuffer extends ChannelBuffer {
    DynamicChannelBuffer() {
        this(1024);
    }

    DynamicChannelBuffer(int capacity) {
        super(capacity);
    }

    @Override
    protected void checkWritableBytes(int minWritableBytes) {
        if (minWritableBytes <= writableBytes()) return;
        // Growth doubles up to 512, then adds 1024 per step; e.g. capacity 1024, writer index
        // 1000, need 100: target 1100, so new capacity 2048.
        int minNewCapacity = writerIndex() + minWritableBytes;

        final int threshold = 512;
        int newCapacity = capacity();
        // A zero capacity would never grow by doubling, so it starts from 1.
        if (newCapacity == 0) newCapacity = 1;
        while (newCapacity < minNewCapacity) {
            if (newCapacity <= threshold) {
                newCapacity <<= 1; // 小于等于512的容量，每次按两倍的容量增加
            } else {
                newCapacity += 1024; // 大于512时，每次按1024增加容量
            }
        }
        byte[] newArray = new byte[newCapacity];
        // Only bytes below the writer index are carried over.
        System.arraycopy(array, 0, newArray, 0, writerIndex());
        array = newArray;
        capacity = newCapacity;
    }
}
