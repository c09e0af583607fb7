/*
 * Exercises ChannelBuffer's big-endian reads and writes and its reader and writer indexes with
 * marks and compaction. It also covers growth of dynamic buffers, slices and duplicates over
 * shared bytes, and copying to and from arrays, other buffers and socket channels. The last test
 * checks that NioConnection delivers a message larger than its write buffer. Each test builds its
 * own buffers, so no state carries from one test to the next; the last test opens an NioClient and
 * shuts it down in finally.
 */
package com.wk.nio;

import static org.junit.Assert.*;

import com.wk.lang.SystemException;
import org.junit.Test;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class ChannelBufferTest {

    @Test
    public void readsBackEachWidthBigEndian() {
        ChannelBuffer b = ChannelBuffer.allocate(64);
        b.skipWriteBytes(4); // length prefix, filled in last as CommTest does
        b.putByte((byte) 0xFF);
        b.putShort((short) 0x0102);
        b.putInt(0xFFFFFFFE);
        b.putLong(0x0102030405060708L);
        b.putBytes(new byte[] {9, 10, 11}, 1, 2);
        b.putUTF("h\u4e2d");
        // Writes the body length at absolute index 0 without moving writerIndex. The body is
        // 1+2+4+8+2 bytes, then the UTF as a 4-byte count plus 4 UTF-8 bytes (1 for h, 3 for the
        // CJK char), giving 25.
        b.putInt(0, b.readableBytes() - 4);

        assertEquals(1 + 2 + 4 + 8 + 2 + 4 + 4, b.getInt(0));
        assertEquals(1, b.getByte(5)); // high byte of the short first
        // Layout after the prefix: byte at 4, short at 5-6, int at 7-10, long at 11-18; 0xFF read
        // unsigned is 255, while getByte() below gives -1.
        assertEquals(255, b.getUnsignedByte(4));
        assertEquals(0xFFFFFFFEL, b.getUnsignedInt(7));
        assertEquals(0x0102030405060708L, b.getLong(11));

        // Relative reads start after the length prefix and meet the same values in write order.
        b.skipReadBytes(4);
        assertEquals(-1, b.getByte());
        assertEquals(0x0102, b.getUnsignedShort());
        // 0xFFFFFFFE read as a signed int is -2.
        assertEquals(-2, b.getInt());
        assertEquals(0x0102030405060708L, b.getLong());
        byte[] two = new byte[2];
        b.getBytes(two);
        // putBytes(array, 1, 2) wrote from offset 1, so the bytes are 10 and 11, not 9 and 10.
        assertArrayEquals(new byte[] {10, 11}, two);
        assertEquals(4, b.getInt(b.readerIndex())); // UTF-8 byte count, not char count
        assertEquals("h\u4e2d", b.getUTF());
        assertFalse(b.readable());
        b.skipReadBytes(-8); // NioConnection.readUTF steps back over the prefix it read
        // Stepping back 8 (the 4-byte count plus 4 UTF-8 bytes) lands on the count again, so the
        // same string reads a second time.
        assertEquals("h\u4e2d", b.getUTF());
    }

    @Test
    public void readPastTheEndThrowsAndMovesNothing() {
        ChannelBuffer b = ChannelBuffer.allocate(8);
        b.putBytes(new byte[] {1, 2, 3});
        // With 3 readable bytes, a 4-byte read, index 3, index -1, a skip of 4 or -1, and a 4-byte
        // slice are all out of range, whether relative or absolute.
        Runnable[] reads = {
            () -> b.getInt(), () -> b.getLong(), () -> b.getBytes(new byte[4]), () -> b.getString(4),
            () -> b.getShort(2), () -> b.getByte(3), () -> b.getByte(-1), () -> b.skipReadBytes(4),
            () -> b.skipReadBytes(-1), () -> b.readableBuffer(4), () -> b.readerIndex(4),
            () -> b.seek(0, 4, (byte) 9),
        };
        for (Runnable read : reads) {
            try {
                read.run();
                fail("read past the end did not throw");
            } catch (ChannelBufferReadOutOfBoundsException e) {
                // Checked after every attempt, so a read that moved the index before throwing
                // would fail here.
                assertEquals(0, b.readerIndex());
            }
        }
        b.putInt(0x7FFFFFFF); // writerIndex 7: the length is still incomplete
        try {
            // The count in bytes 0-3 names far more than the 3 bytes after it, so getUTF throws
            // and must not leave the count consumed.
            b.getUTF();
            fail();
        } catch (ChannelBufferReadOutOfBoundsException e) {
            assertEquals(0, b.readerIndex());
        }
    }

    @Test
    public void indexesMarksAndCompaction() {
        ChannelBuffer b = ChannelBuffer.allocate(8);
        b.putBytes(new byte[] {1, 2, 3, 4, 5});
        assertEquals(5, b.readableBytes());
        // Capacity 8 minus writerIndex 5 leaves 3 writable.
        assertEquals(3, b.writableBytes());
        b.getShort();
        b.resetReaderIndex(); // never marked: back to 0
        assertEquals(0, b.readerIndex());
        b.getByte();
        b.markReaderIndex();
        b.getInt();
        // Back to the mark at 1, undoing the 4-byte read, so the next byte is the second one, 2.
        b.resetReaderIndex();
        assertEquals(2, b.getByte());
        b.markWriterIndex();
        b.putByte((byte) 6);
        // resetWriterIndex drops the 6 just written, back to 5, and skipWriteBytes(-1) then takes
        // it to 4.
        b.resetWriterIndex();
        b.skipWriteBytes(-1); // SeperatorPackageMode drops a trailing separator this way
        assertEquals(4, b.writerIndex());

        // The unread bytes at indexes 2 and 3 (values 3 and 4) move to the front, so readerIndex 2
        // becomes 0 and writerIndex 4 becomes 2.
        b.discardReadBytes();
        assertEquals(0, b.readerIndex());
        assertEquals(2, b.writerIndex());
        assertEquals(3, b.getByte(0));
        // clear sets both indexes to 0, so the whole capacity is writable and nothing readable.
        b.clear();
        assertEquals(8, b.writableBytes());
        assertFalse(b.readable());
    }

    @Test
    public void fixedBufferCompactsWhenThatMakesRoomElseThrows() {
        ChannelBuffer b = ChannelBuffer.allocate(8);
        b.putLong(0x1122334455667788L);
        b.getInt();
        b.putShort((short) 0x99AA); // 4 bytes read: room after compaction
        // The 4 unread bytes moved to the front before the short went in, so readerIndex is 0 and
        // writerIndex 6.
        assertEquals(0, b.readerIndex());
        assertEquals(0x55667788, b.getInt());
        assertEquals((short) 0x99AA, b.getShort());
        // All 6 written bytes are read by now, so compaction frees the whole 8 and these 8 bytes
        // fill the buffer exactly.
        b.putBytes(new byte[8]);
        try {
            b.putByte((byte) 1);
            fail();
        } catch (SystemException e) {
            // The refused write leaves writerIndex where it was.
            assertEquals(8, b.writerIndex());
        }
        try {
            b.putInt(6, 1); // absolute write past the capacity
            fail();
        } catch (SystemException e) {
        }
    }

    @Test
    public void dynamicBufferGrowsAndKeepsItsBytes() {
        ChannelBuffer b = ChannelBuffer.allocateDynamic(3);
        b.putBytes("ab".getBytes(StandardCharsets.US_ASCII));
        b.putInt(7); // 6 needed: 3 doubles to 6
        assertEquals(6, b.capacity());
        b.putBytes(new byte[600]); // 606 needed: doubles up to 768
        assertEquals(768, b.capacity());
        b.putBytes(new byte[200]); // 806 needed: past 512 it grows by 1024
        assertEquals(1792, b.capacity());
        assertEquals("ab", b.getString(2));
        assertEquals(7, b.getInt());
        // 6 of the 806 written bytes have been read, leaving 800.
        assertEquals(800, b.readableBytes());
    }

    @Test
    public void slicesAndDuplicatesShareBytesNotIndexes() {
        ChannelBuffer b = ChannelBuffer.allocate(32);
        b.putBytes("xxVF0123456789ab".getBytes(StandardCharsets.US_ASCII));
        b.skipReadBytes(2);

        // The slice covers the 12 bytes from the parent's readerIndex 2, "VF0123456789", with its
        // own indexes running 0 to 12.
        ChannelBuffer slice = b.readableBuffer(12);
        assertEquals(0, slice.readerIndex());
        assertEquals(12, slice.writerIndex());
        assertEquals('V', slice.getByte(0)); // slice index 0 is the parent's readerIndex
        assertEquals(2, b.readerIndex()); // the parent is not consumed
        slice.readerIndex(2); // as VFrameProtocol skips its header
        assertEquals("0123", slice.getString(4));
        // Taken after the 4-character read, at slice readerIndex 6, so the inner slice starts at
        // '4'.
        ChannelBuffer inner = slice.readableBuffer(4);
        assertEquals(4, inner.readableBytes());
        assertEquals("4567", inner.getString(0, 4));

        ChannelBuffer dup = b.duplicate();
        // Only the duplicate's own readerIndex moves.
        dup.getShort();
        assertEquals(2, b.readerIndex());
        // The parent's index 2 is the slice's index 0, so the write shows through the slice.
        b.putByte(2, (byte) 'W');
        assertEquals('W', slice.getByte(0));

        // The view spans the 14 readable bytes from index 2 to 16 and, like the slice, leaves
        // readerIndex at 2.
        ByteBuffer view = b.readableByteBuffer();
        assertEquals(14, view.remaining());
        assertEquals('W', view.get(0));
        assertEquals(2, b.readerIndex());

        ChannelBuffer copy = ChannelBuffer.allocate(14);
        copy.putBytes(b); // copies and consumes the readable bytes
        assertFalse(b.readable());
        assertEquals("WF0123456789ab", copy.getString(14));
    }

    @Test
    public void wrapAndCopyIntoOtherBuffers() {
        byte[] target = new byte[6];
        // The buffer's index 0 is target[1] and it may write up to target[4]; it starts with
        // nothing readable.
        ChannelBuffer dst = ChannelBuffer.wrap(target, 1, 4);
        assertEquals(4, dst.writableBytes());
        ChannelBuffer src = ChannelBuffer.allocate(8);
        src.putBytes(new byte[] {1, 2, 3, 4, 5});
        src.getBytes(dst, 1, 3); // absolute target index, dst's writerIndex unchanged
        assertEquals(0, dst.writerIndex());
        // dst index 1 is target[2], so bytes 1, 2 and 3 land in target[2..4], and src has consumed
        // 3.
        assertArrayEquals(new byte[] {0, 0, 1, 2, 3, 0}, target);
        assertEquals(3, src.readerIndex());

        ChannelBuffer grow = ChannelBuffer.allocateDynamic(1);
        grow.putByte((byte) 9);
        // Copies bytes 4 and 5 after the 9, growing the dynamic buffer from its capacity of 1.
        src.getBytes(grow, 2); // appends
        assertEquals(3, grow.readableBytes());
        assertEquals(5, grow.getByte(2));

        ByteBuffer bb = ByteBuffer.wrap(new byte[] {7, 8, 9});
        bb.get();
        src.clear();
        // Takes what remains of bb, 8 and 9, after the get above consumed 7.
        src.putBytes(bb);
        assertEquals(0, bb.remaining());
        assertEquals(0x0809, src.getShort());
    }

    @Test
    public void seekReadLineAndStrings() {
        ChannelBuffer b = ChannelBuffer.allocate(64);
        b.putBytes(":ABC:12\r\nHost: x\nrest\r".getBytes(StandardCharsets.ISO_8859_1));
        // seek(1, 7, ':') finds the ':' at absolute index 4, skipping the one at 0 before its
        // start; from 5 it finds none and returns -1.
        assertEquals(4, b.seek(1, 7, (byte) ':'));
        assertEquals(-1, b.seek(5, 7, (byte) ':'));
        // getString(index, len) is absolute, so the readLine below still starts at 0.
        assertEquals("ABC", b.getString(1, 3));
        // readLine consumes through the LF and returns the line without its CR LF.
        assertEquals(":ABC:12", b.readLine());
        // A bare LF ends a line too.
        assertEquals("Host: x", b.readLine());
        assertEquals("rest\r", b.readLine()); // no LF: the rest, its CR kept
        // With nothing left, readLine gives an empty string, not null.
        assertEquals("", b.readLine());
        assertFalse(b.readable());
        // toHexString shows only the readable bytes: nothing once all are read, and the first four
        // after rewinding to 0.
        assertTrue(b.toHexString().isEmpty());
        b.readerIndex(0);
        assertTrue(b.toHexString().contains("3A 41 42 43"));
    }

    @Test
    public void readsAndWritesASocketChannel() throws Exception {
        try (ServerSocketChannel server = ServerSocketChannel.open()) {
            server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            try (SocketChannel client = SocketChannel.open(server.getLocalAddress());
                    SocketChannel peer = server.accept()) {
                ChannelBuffer out = ChannelBuffer.allocate(16);
                out.putBytes("hello".getBytes(StandardCharsets.US_ASCII));
                // Writes at most n readable bytes to the channel and moves readerIndex by the
                // count written.
                assertEquals(3, out.getBytes(client, 3));
                assertEquals(3, out.readerIndex());
                assertEquals(2, out.getBytes(client, 10)); // at most the readable bytes
                // Shutting the client's output lets the peer reach end of stream after the 5
                // bytes.
                client.shutdownOutput();

                ChannelBuffer in = ChannelBuffer.allocate(4);
                // One byte in first leaves 3 writable in the 4-byte buffer, so only "hel" can come
                // in.
                in.putByte((byte) '>');
                int total = 0;
                while (total < 3) {
                    total += in.putBytes(peer); // only up to the writable bytes
                }
                assertEquals(0, in.writableBytes());
                assertEquals(">hel", in.getString(4));
                in.clear();
                // A read may bring fewer bytes than wanted, so the loop runs until "lo" is in.
                while (in.readableBytes() < 2) {
                    assertTrue(in.putBytes(peer) >= 0);
                }
                // -1 once the client's output is shut and every byte has been read.
                assertEquals(-1, in.putBytes(peer));
                assertEquals("lo", in.getString(2));
            }
        }
    }

    /** A message larger than the connection's write buffer reaches a slow peer whole. */
    @Test
    public void connectionWritesAMessageLargerThanItsBuffer() throws Exception {
        // 8 MiB of patterned bytes, so a lost, repeated or reordered block fails the comparison.
        byte[] bs = new byte[8 << 20];
        for (int i = 0; i < bs.length; i++)
            bs[i] = (byte) (i * 31 + (i >> 16));
        NioClient client = new NioClient();
        try (ServerSocketChannel server = ServerSocketChannel.open()) {
            server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            NioConnection conn = client.connect((InetSocketAddress) server.getLocalAddress()).get(5000);
            try (SocketChannel peer = server.accept()) {
                ChannelBuffer out = ChannelBuffer.allocate(bs.length);
                out.putBytes(bs);
                // write returns a future at once, and the peer only starts reading afterwards,
                // 4096 bytes at a time.
                com.wk.lang.Future<Boolean> sent = conn.write(out);
                peer.socket().setSoTimeout(5000);
                InputStream in = peer.socket().getInputStream();
                byte[] got = new byte[bs.length];
                int n = 0;
                // Stops at the full length or at end of stream; each read blocks at most the 5000
                // ms set above.
                for (int len; n < got.length && (len = in.read(got, n, Math.min(4096, got.length - n))) > 0; n += len)
                    ;
                assertEquals(bs.length, n);
                assertTrue(Arrays.equals(bs, got));
                // The write's future is checked last, after every byte has arrived.
                assertTrue(sent.get(5000));
            } finally {
                conn.close();
            }
        } finally {
            client.shutdown();
        }
    }
}
