/*
 * Keeps a byte region with a read cursor and a write cursor, so network code can append bytes as
 * they arrive and parse them later from the front. Every constructor ends in the array
 * constructor, which only range-checks and stores the reference; duplicate and readableBuffer
 * views therefore share bytes with their source but keep their own indexes. Relative reads and
 * writes check bounds, pass an index to small unchecked big-endian helpers, then move the index. A
 * relative write can compact the buffer and shift both indexes, so positions saved before it may
 * point at other bytes afterwards.
 */
package com.wk.nio;

import com.wk.lang.SystemException;
import com.wk.util.StringUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * 网络读写用的字节缓冲区。
 * <p>
 * A byte array region [arrayOffset, arrayOffset + capacity) with a reader index and a writer index,
 * 0 &lt;= readerIndex &lt;= writerIndex &lt;= capacity. The readable bytes lie between the two indexes,
 * the writable bytes between writerIndex and capacity. Every index taken or returned by a method
 * counts from arrayOffset.
 * <p>
 * Numbers are big-endian (network order). Relative reads move readerIndex and throw
 * {@link ChannelBufferReadOutOfBoundsException} when too few bytes are readable; absolute reads
 * move nothing and are checked against writerIndex. Relative writes move writerIndex and call
 * {@link #checkWritableBytes(int)} first: this class moves the unread bytes to the front when that
 * makes room, and otherwise throws; the growing subclasses enlarge the array instead.
 */
public class ChannelBuffer {

    /**
     * 空缓冲区，容量为0，不能写入
     */
    public static final ChannelBuffer EMPTY_BUFFER = new ChannelBuffer(new byte[0], 0, 0, true);

    /**
     * Only getUTF and putUTF use it; getString decodes with the platform default charset and
     * readLine with ISO-8859-1, so text written by putUTF should be read back with getUTF.
     */
    private static final Charset UTF8 = StandardCharsets.UTF_8;

    /**
     * Not final, so a subclass can swap in a larger array; a view built earlier keeps the
     * reference it was given.
     */
    protected byte[] array;
    protected int capacity;
    protected int readerIndex;
    protected int writerIndex;

    private final int arrayOffset;
    private final boolean readOnly;
    /**
     * Both marks start at 0; discardReadBytes shifts them with the data and clear resets them.
     */
    private int markedReaderIndex;
    private int markedWriterIndex;

    /**
     * 分配新的字节数组，读写下标为0
     */
    protected ChannelBuffer(int capacity) {
        this(new byte[capacity], 0, capacity, false);
    }

    /**
     * 直接引用array中从offset开始的length个字节（不拷贝），读写下标为0
     */
    protected ChannelBuffer(byte[] array, int offset, int length, boolean readOnly) {
        // For example, a 10-byte array with offset 8 and length 3 is rejected, since the region
        // would end at 11.
        if (offset < 0 || length < 0 || offset + length > array.length) {
            throw new IndexOutOfBoundsException("offset=" + offset + ", length=" + length
                    + ", array length=" + array.length);
        }
        this.array = array;
        this.arrayOffset = offset;
        this.capacity = length;
        this.readOnly = readOnly;
    }

    /**
     * 与src共用字节数组，从数组下标arrayOffset开始，读写下标为0
     */
    protected ChannelBuffer(ChannelBuffer src, int arrayOffset, int capacity, boolean readOnly) {
        // The offset is used as an absolute array index, not added to src's own arrayOffset, so
        // readableBuffer passes arrayOffset + readerIndex itself.
        this(src.array, arrayOffset, capacity, readOnly);
    }

    /**
     * 固定容量的缓冲区
     */
    public static ChannelBuffer allocate(int capacity) {
        return new ChannelBuffer(capacity);
    }

    /**
     * 写入时自动扩容的缓冲区
     */
    public static ChannelBuffer allocateDynamic(int capacity) {
        return new DynamicChannelBuffer(capacity);
    }

    /**
     * 包装字节数组的一段（不拷贝），可写，读写下标为0
     */
    public static ChannelBuffer wrap(byte[] array, int offset, int length) {
        // Writes through the buffer land in the caller's array, and later changes to that array
        // show up in reads.
        return new ChannelBuffer(array, offset, length, false);
    }

    //////////////////////////////////////////////////////////////////// 下标与状态

    public int readerIndex() {
        return readerIndex;
    }

    public void readerIndex(int readerIndex) {
        // Allowed range is 0 to writerIndex inclusive; a readerIndex equal to writerIndex leaves
        // nothing readable.
        if (readerIndex < 0 || readerIndex > writerIndex) {
            throw new ChannelBufferReadOutOfBoundsException(readerIndex, 0, writerIndex);
        }
        this.readerIndex = readerIndex;
    }

    public int writerIndex() {
        return writerIndex;
    }

    public void writerIndex(int writerIndex) {
        // Allowed range is readerIndex to capacity. To move both indexes up, set writerIndex
        // first: with reader 5 and writer 8, readerIndex(10) alone throws, while writerIndex(12)
        // and then readerIndex(10) succeed.
        if (writerIndex < readerIndex || writerIndex > capacity) {
            throw new IndexOutOfBoundsException("writerIndex " + writerIndex + " not in [" + readerIndex + ", "
                    + capacity + "]");
        }
        this.writerIndex = writerIndex;
    }

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    public int writableBytes() {
        return capacity - writerIndex;
    }

    public boolean readable() {
        return readableBytes() > 0;
    }

    public boolean writable() {
        return writableBytes() > 0;
    }

    public int capacity() {
        return capacity;
    }

    /**
     * 本缓冲区第一个字节在字节数组中的下标
     */
    public int arrayOffset() {
        return arrayOffset;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * 读写下标都置0，标记也清0
     */
    public void clear() {
        // Only the indexes are reset; the old bytes stay in the array until later writes overwrite
        // them.
        readerIndex = writerIndex = 0;
        markedReaderIndex = markedWriterIndex = 0;
    }

    /**
     * 丢弃已读字节：未读字节移到缓冲区开头，两个下标（及标记）减去原readerIndex
     */
    public void discardReadBytes() {
        if (readerIndex == 0) {
            return;
        }
        // With reader 3 and writer 7, the four unread bytes move to 0..3, writer becomes 4 and
        // reader 0; a reader mark at 5 becomes 2, and one at 2 is clamped to 0.
        System.arraycopy(array, arrayOffset + readerIndex, array, arrayOffset, writerIndex - readerIndex);
        markedReaderIndex = Math.max(markedReaderIndex - readerIndex, 0);
        markedWriterIndex = Math.max(markedWriterIndex - readerIndex, 0);
        writerIndex -= readerIndex;
        readerIndex = 0;
    }

    public void markReaderIndex() {
        markedReaderIndex = readerIndex;
    }

    /**
     * 恢复到上次标记的读下标，未标记过时为0
     */
    public void resetReaderIndex() {
        // Goes through the setter, so a mark above the current writerIndex throws instead of
        // exposing unwritten bytes.
        readerIndex(markedReaderIndex);
    }

    public void markWriterIndex() {
        markedWriterIndex = writerIndex;
    }

    public void resetWriterIndex() {
        writerIndex(markedWriterIndex);
    }

    /**
     * 跳过length个可读字节，length可为负（退回已读字节）
     */
    public void skipReadBytes(int length) {
        // With reader 4 and writer 10, skipping -4 goes back to 0, and skipping 7 throws because
        // 11 is past writerIndex.
        int index = readerIndex + length;
        if (index < 0 || index > writerIndex) {
            throw new ChannelBufferReadOutOfBoundsException(readerIndex, length, writerIndex);
        }
        readerIndex = index;
    }

    /**
     * 跳过（预留）length个字节不写，length可为负（退回已写字节）
     */
    public void skipWriteBytes(int length) {
        // A positive length may compact first, so the addition below applies to the already
        // shifted writerIndex; a negative length only has to keep writerIndex at or above
        // readerIndex.
        if (length > 0) {
            checkWritableBytes(length);
        } else if (writerIndex + length < readerIndex) {
            throw new IndexOutOfBoundsException("writerIndex " + (writerIndex + length) + " below readerIndex "
                    + readerIndex);
        }
        writerIndex += length;
    }

    //////////////////////////////////////////////////////////////////// 子类用的检查与读取

    /**
     * 可读字节不足length时抛出ChannelBufferReadOutOfBoundsException
     */
    protected void checkReadableBytes(int length) {
        // A negative length is rejected too, so no relative read can move readerIndex backwards.
        if (length < 0 || length > readableBytes()) {
            throw new ChannelBufferReadOutOfBoundsException(readerIndex, length, writerIndex);
        }
    }

    /**
     * [index, index + length)不在[0, writerIndex)内时抛出ChannelBufferReadOutOfBoundsException
     */
    protected void checkReadIndex(int index, int length) {
        // Absolute reads are bounded by writerIndex only, so bytes already consumed can still be
        // read by index. Comparing length with writerIndex - index avoids the int overflow that
        // index + length could hit.
        if (index < 0 || length < 0 || length > writerIndex - index) {
            throw new ChannelBufferReadOutOfBoundsException(index, length, writerIndex);
        }
    }

    /**
     * 保证还能写入length个字节。本类在整理已读字节后够用时整理（见{@link #discardReadBytes()}），
     * 否则抛出异常；可扩容的子类覆盖此方法
     */
    protected void checkWritableBytes(int length) {
        // With capacity 16, reader 10 and writer 14, 2 bytes are writable and 4 readable. A
        // request for 6 compacts, leaving writer at 4 and 12 bytes writable; a request for 13
        // throws, since even compaction frees only 12.
        if (length <= writableBytes()) {
            return;
        }
        if (length <= capacity - readableBytes()) {
            discardReadBytes();
            return;
        }
        throw new SystemException("SYS_BUFFER_WRITE_OUT_OF_BOUNDS")
                .addScene("WriteStart", writerIndex)
                .addScene("WriteSize", length)
                .addScene("Capacity", capacity);
    }

    private void checkWriteIndex(int index, int length) {
        // Bounded by capacity, not writerIndex, and never compacts, so an absolute write may fill
        // bytes past writerIndex that stay unreadable until writerIndex is moved.
        if (index < 0 || length < 0 || length > capacity - index) {
            throw new SystemException("SYS_BUFFER_WRITE_OUT_OF_BOUNDS")
                    .addScene("WriteStart", index)
                    .addScene("WriteSize", length)
                    .addScene("Capacity", capacity);
        }
    }

    /**
     * 读下标index处4个字节的整数，net_order为真时按大端（网络字节序），否则按小端
     */
    protected int readInt(int index, boolean net_order) {
        // No bounds check here; every caller checks first. Bytes 00 00 01 02 give 258 big-endian
        // and 33619968 little-endian. Each byte is masked with 0xff because Java bytes are signed
        // and would otherwise spread 1 bits through the result.
        int i = arrayOffset + index;
        if (net_order) {
            return ((array[i] & 0xff) << 24) | ((array[i + 1] & 0xff) << 16)
                    | ((array[i + 2] & 0xff) << 8) | (array[i + 3] & 0xff);
        }
        return ((array[i + 3] & 0xff) << 24) | ((array[i + 2] & 0xff) << 16)
                | ((array[i + 1] & 0xff) << 8) | (array[i] & 0xff);
    }

    /**
     * 读下标index处8个字节的长整数，net_order为真时按大端（网络字节序），否则按小端
     */
    protected long readLong(int index, boolean net_order) {
        // Masking each half to its unsigned value keeps a negative low half from setting the upper
        // 32 bits; in little-endian order the first int read is the low half.
        long first = readInt(index, net_order) & 0xffffffffL;
        long second = readInt(index + 4, net_order) & 0xffffffffL;
        return net_order ? (first << 32) | second : (second << 32) | first;
    }

    /**
     * These private helpers are big-endian and unchecked; their public callers check the range
     * first.
     */
    private short readShort(int index) {
        int i = arrayOffset + index;
        return (short) (((array[i] & 0xff) << 8) | (array[i + 1] & 0xff));
    }

    private void writeShort(int index, short value) {
        int i = arrayOffset + index;
        array[i] = (byte) (value >>> 8);
        array[i + 1] = (byte) value;
    }

    private void writeInt(int index, int value) {
        int i = arrayOffset + index;
        array[i] = (byte) (value >>> 24);
        array[i + 1] = (byte) (value >>> 16);
        array[i + 2] = (byte) (value >>> 8);
        array[i + 3] = (byte) value;
    }

    private void writeLong(int index, long value) {
        writeInt(index, (int) (value >>> 32));
        writeInt(index + 4, (int) value);
    }

    //////////////////////////////////////////////////////////////////// 顺序读

    public byte getByte() {
        checkReadableBytes(1);
        return array[arrayOffset + readerIndex++];
    }

    public short getUnsignedByte() {
        // Widened to short so the values 0 to 255 fit; the byte 0xff gives 255.
        return (short) (getByte() & 0xff);
    }

    public short getShort() {
        checkReadableBytes(2);
        short v = readShort(readerIndex);
        readerIndex += 2;
        return v;
    }

    public int getUnsignedShort() {
        // Bytes ff fe read as -2, and the mask turns that into 65534.
        return getShort() & 0xffff;
    }

    public int getInt() {
        checkReadableBytes(4);
        int v = readInt(readerIndex, true);
        readerIndex += 4;
        return v;
    }

    public long getLong() {
        checkReadableBytes(8);
        long v = readLong(readerIndex, true);
        readerIndex += 8;
        return v;
    }

    /**
     * 读满dst
     */
    public void getBytes(byte[] dst) {
        checkReadableBytes(dst.length);
        System.arraycopy(array, arrayOffset + readerIndex, dst, 0, dst.length);
        readerIndex += dst.length;
    }

    /**
     * 读length个字节追加到dst（dst的writerIndex后移）
     */
    public void getBytes(ChannelBuffer dst, int length) {
        checkReadableBytes(length);
        // The destination is checked before its writerIndex is read, because the check may compact
        // dst and lower its writerIndex.
        dst.checkWritableBytes(length);
        System.arraycopy(array, arrayOffset + readerIndex, dst.array, dst.arrayOffset + dst.writerIndex, length);
        dst.writerIndex += length;
        readerIndex += length;
    }

    /**
     * 读length个字节写到dst的下标dstIndex处，dst的下标不变
     */
    public void getBytes(ChannelBuffer dst, int dstIndex, int length) {
        checkReadableBytes(length);
        // dst's own indexes do not move, so the copied bytes are readable there only once its
        // writerIndex covers them.
        dst.checkWriteIndex(dstIndex, length);
        System.arraycopy(array, arrayOffset + readerIndex, dst.array, dst.arrayOffset + dstIndex, length);
        readerIndex += length;
    }

    /**
     * 把至多length个可读字节写到通道，返回实际写出的字节数
     */
    public int getBytes(SocketChannel channel, int length) throws IOException {
        // A non-blocking channel may take fewer bytes, even none; readerIndex moves by what was
        // written, and the rest stays readable for the next call.
        int n = Math.min(length, readableBytes());
        int written = channel.write(ByteBuffer.wrap(array, arrayOffset + readerIndex, n));
        readerIndex += written;
        return written;
    }

    /**
     * 读4字节长度（字节数，不含自身）和随后的UTF-8字节
     */
    public String getUTF() {
        checkReadableBytes(4);
        int length = readInt(readerIndex, true);
        // A negative length, such as from the bytes ff ff ff ff, is rejected before any text is
        // decoded.
        if (length < 0) {
            throw new ChannelBufferReadOutOfBoundsException(readerIndex + 4, length, writerIndex);
        }
        // readerIndex moves only after both checks pass, so a length field of 10 with 8 bytes
        // after it throws and leaves the buffer unread.
        checkReadIndex(readerIndex + 4, length);
        String s = new String(array, arrayOffset + readerIndex + 4, length, UTF8);
        readerIndex += 4 + length;
        return s;
    }

    /**
     * 读一行（按ISO-8859-1），去掉行尾的LF及其前面的CR；没有LF时读出全部可读字节。不返回null
     */
    public String readLine() {
        // Works on absolute array positions and subtracts arrayOffset when storing readerIndex.
        // With readable bytes ab CR LF cd, the first call returns ab and the second returns cd and
        // empties the buffer; an empty buffer gives an empty string.
        int start = arrayOffset + readerIndex;
        int end = arrayOffset + writerIndex;
        int i = start;
        while (i < end && array[i] != '\n') {
            i++;
        }
        int line_end = i;
        if (i < end) {
            readerIndex = i + 1 - arrayOffset;
            // The line_end > start test keeps a line that is just LF from looking at the byte
            // before the readable region.
            if (line_end > start && array[line_end - 1] == '\r') {
                line_end--;
            }
        } else {
            readerIndex = writerIndex;
        }
        return new String(array, start, line_end - start, StandardCharsets.ISO_8859_1);
    }

    /**
     * 读length个字节，按平台缺省字符集转成字符串
     */
    public String getString(int length) {
        checkReadableBytes(length);
        String s = new String(array, arrayOffset + readerIndex, length, Charset.defaultCharset());
        readerIndex += length;
        return s;
    }

    //////////////////////////////////////////////////////////////////// 按下标读

    public byte getByte(int index) {
        checkReadIndex(index, 1);
        return array[arrayOffset + index];
    }

    public short getUnsignedByte(int index) {
        return (short) (getByte(index) & 0xff);
    }

    public short getShort(int index) {
        checkReadIndex(index, 2);
        return readShort(index);
    }

    public int getUnsignedShort(int index) {
        return getShort(index) & 0xffff;
    }

    public int getInt(int index) {
        checkReadIndex(index, 4);
        return readInt(index, true);
    }

    /**
     * Bytes ff ff ff ff give -1 as an int and 4294967295 here.
     */
    public long getUnsignedInt(int index) {
        return getInt(index) & 0xffffffffL;
    }

    public long getLong(int index) {
        checkReadIndex(index, 8);
        return readLong(index, true);
    }

    public void getBytes(int index, byte[] dst) {
        checkReadIndex(index, dst.length);
        System.arraycopy(array, arrayOffset + index, dst, 0, dst.length);
    }

    /**
     * 下标index处length个字节，按平台缺省字符集转成字符串
     */
    public String getString(int index, int length) {
        checkReadIndex(index, length);
        return new String(array, arrayOffset + index, length, Charset.defaultCharset());
    }

    /**
     * 在下标[from, to)内找第一个值为b的字节，返回其下标，找不到返回-1
     */
    public int seek(int from, int to, byte b) {
        // An empty or reversed range skips the check and returns -1; a non-empty one is checked
        // against writerIndex only, so bytes already read are searched too.
        if (to > from) {
            checkReadIndex(from, to - from);
        }
        for (int i = from; i < to; i++) {
            if (array[arrayOffset + i] == b) {
                return i;
            }
        }
        return -1;
    }

    //////////////////////////////////////////////////////////////////// 顺序写

    public void putByte(byte value) {
        checkWritableBytes(1);
        array[arrayOffset + writerIndex++] = value;
    }

    public void putShort(short value) {
        checkWritableBytes(2);
        writeShort(writerIndex, value);
        writerIndex += 2;
    }

    public void putInt(int value) {
        checkWritableBytes(4);
        writeInt(writerIndex, value);
        writerIndex += 4;
    }

    public void putLong(long value) {
        checkWritableBytes(8);
        writeLong(writerIndex, value);
        writerIndex += 8;
    }

    public void putBytes(byte[] src) {
        putBytes(src, 0, src.length);
    }

    public void putBytes(byte[] src, int offset, int length) {
        checkWritableBytes(length);
        System.arraycopy(src, offset, array, arrayOffset + writerIndex, length);
        writerIndex += length;
    }

    /**
     * 写入src的全部可读字节（src的readerIndex后移）
     */
    public void putBytes(ChannelBuffer src) {
        int length = src.readableBytes();
        // The write check may compact this buffer before the copy; src's indexes are untouched
        // until the copy is done.
        checkWritableBytes(length);
        System.arraycopy(src.array, src.arrayOffset + src.readerIndex, array, arrayOffset + writerIndex, length);
        src.readerIndex += length;
        writerIndex += length;
    }

    /**
     * 写入src的remaining()个字节（src的position后移）
     */
    public void putBytes(ByteBuffer src) {
        int length = src.remaining();
        checkWritableBytes(length);
        // ByteBuffer.get copies the bytes and advances src's position by length.
        src.get(array, arrayOffset + writerIndex, length);
        writerIndex += length;
    }

    /**
     * 从通道读入至多writableBytes()个字节，返回读到的字节数，对端关闭输出时返回-1
     */
    public int putBytes(SocketChannel channel) throws IOException {
        // Only the current writable space is offered and nothing is compacted, so with writerIndex
        // at capacity no bytes can come in until the caller makes room. A result of -1 leaves
        // writerIndex unchanged.
        int n = channel.read(ByteBuffer.wrap(array, arrayOffset + writerIndex, writableBytes()));
        if (n > 0) {
            writerIndex += n;
        }
        return n;
    }

    /**
     * 写4字节长度（UTF-8字节数，不含自身）和随后的UTF-8字节
     */
    public void putUTF(String str) {
        byte[] b = str.getBytes(UTF8);
        // In this class, checking 4 + b.length up front means the putInt and putBytes checks that
        // follow find room without another compaction. For hello中文world1 the text is 17 UTF-8
        // bytes, so 21 bytes are written.
        checkWritableBytes(4 + b.length);
        putInt(b.length);
        putBytes(b);
    }

    //////////////////////////////////////////////////////////////////// 按下标写

    public void putByte(int index, byte value) {
        checkWriteIndex(index, 1);
        array[arrayOffset + index] = value;
    }

    public void putShort(int index, short value) {
        checkWriteIndex(index, 2);
        writeShort(index, value);
    }

    public void putInt(int index, int value) {
        checkWriteIndex(index, 4);
        writeInt(index, value);
    }

    public void putLong(int index, long value) {
        checkWriteIndex(index, 8);
        writeLong(index, value);
    }

    public void putBytes(int index, byte[] src) {
        checkWriteIndex(index, src.length);
        System.arraycopy(src, 0, array, arrayOffset + index, src.length);
    }

    //////////////////////////////////////////////////////////////////// 视图

    /**
     * 共用字节数组，下标各自独立（初值与本缓冲区相同）
     */
    public ChannelBuffer duplicate() {
        // Marks are not copied and start at 0; bytes written through either buffer are visible
        // through the other.
        ChannelBuffer dup = new ChannelBuffer(this, arrayOffset, capacity, readOnly);
        dup.writerIndex = writerIndex;
        dup.readerIndex = readerIndex;
        return dup;
    }

    /**
     * 全部可读字节的切片，见{@link #readableBuffer(int)}
     */
    public ChannelBuffer readableBuffer() {
        return readableBuffer(readableBytes());
    }

    /**
     * 从readerIndex起length个字节的切片：共用字节数组，自己的readerIndex为0、writerIndex和容量为length。
     * 本缓冲区的下标不变
     */
    public ChannelBuffer readableBuffer(int length) {
        checkReadableBytes(length);
        // The slice starts at the absolute position arrayOffset + readerIndex and has capacity
        // length, so it cannot write past the sliced bytes, but writes into them change this
        // buffer's data.
        ChannelBuffer slice = new ChannelBuffer(this, arrayOffset + readerIndex, length, readOnly);
        slice.writerIndex = length;
        return slice;
    }

    /**
     * 可读字节的ByteBuffer视图（共用字节数组），本缓冲区的下标不变
     */
    public ByteBuffer readableByteBuffer() {
        // slice() makes position 0 the readerIndex byte and limits the view to the readable bytes;
        // without it, position would be the absolute array index.
        return ByteBuffer.wrap(array, arrayOffset + readerIndex, readableBytes()).slice();
    }

    //////////////////////////////////////////////////////////////////// 调试

    /**
     * 可读字节的十六进制形式
     */
    public String toHexString() {
        return StringUtil.bytesToHexString(array, arrayOffset + readerIndex, readableBytes());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(ridx=" + readerIndex + ", widx=" + writerIndex + ", cap=" + capacity
                + ")";
    }
}
