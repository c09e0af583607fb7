/*
 * Runs one non-blocking TCP SocketChannel on a worker thread that owns a Selector, and handles
 * reading, writing, half-close and close for it. The selector reaches the ReadWriteReactor
 * attached to the key, which calls doRead and then doWrite on the worker. Received bytes collect
 * in readBuffer. A ReadListener cuts them into packets for a PacketListener, or, in blocking-read
 * mode, other threads take them through the read methods, with lock and cond used for the handoff.
 * A write first goes straight to the socket from the caller's thread, under the isWriting flag.
 * Anything left over becomes a queued WriteInfo, which the worker copies into writeBuffer and
 * sends, completing each Future once its last byte is out. Close, output shutdown, write and
 * read-listener changes made off the worker are posted to it as tasks; AtomicBoolean flags keep at
 * most one close, shutdown and write task queued at a time.
 */
package com.wk.nio;

import com.wk.lang.Future;
import com.wk.lang.FutureCallback;
import com.wk.lang.FutureImpl;
import com.wk.lang.NetworkException;
import com.wk.lang.NetworkRecvException;
import com.wk.lang.NetworkSendException;
import com.wk.lang.SocketClosedException;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.net.impl.ConnectionInfo;
import com.wk.threadpool.ThreadPool;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class NioConnection {

    private static final Log logger = LogFactory.getLog("nio");

    //参数 -Dmax_buffer_capacity=102400 : 最大缓冲区
    private static final String PROP_MAX_CAPACITY = "max_buffer_capacity";
    /**
     * Capacity in bytes of readBuffer, writeBuffer and every replacement read buffer; if the
     * ReadListener cannot complete a packet with this many bytes buffered, the connection closes.
     */
    private static final int MAX_CAPACITY = Integer.parseInt(System.getProperty(PROP_MAX_CAPACITY, "102400"));

    //参数：-Dhalfclose=true : 默认值
    private static final String SYS_PROP_HALF_CLOSE_NAME = "halfclose";
    /**
     * When true, shutdownOutput0 half-closes the socket once pending data has gone out; when false
     * it only sets output_closed and leaves the socket as it is.
     */
    private static final boolean HALF_CLOSE = Boolean.parseBoolean(System.getProperty(SYS_PROP_HALF_CLOSE_NAME, "true"));

    /**
     * doRead replaces this buffer with a new one when it is full, and blocking readers use
     * whichever instance it holds when they start.
     */
    private ChannelBuffer readBuffer = ChannelBuffer.allocate(MAX_CAPACITY);

    /**
     * lock and cond hand received data from the worker to a thread blocked in read, readByte and
     * the like; blocking_read_length is only set or reset while lock is held.
     */
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition cond = lock.newCondition();

    private final SocketChannel socket;
    private final InetSocketAddress local_address;
    private final InetSocketAddress remote_address;
    private final String conn_to_string;
    private final Selector selector;
    private final Thread workerThread;
    private final NioWorker worker;
    /**
     * Assigned once from the registration in the constructor; close0 detaches and cancels it,
     * after which interest changes throw CancelledKeyException, which is ignored.
     */
    private final SelectionKey key;

    /**
     * A concurrent queue, because write and writeAsync add to it from any thread while the worker
     * drains it in prepareWriteBuffer.
     */
    private final Queue<WriteInfo> writeBufferQueue = new ConcurrentLinkedQueue<>();
    //成功写次数
    private final AtomicInteger write_success = new AtomicInteger();
    //总写次数
    private final AtomicInteger write_total = new AtomicInteger();

    /**
     * Copy of the interest set last applied to key, updated only after key.interestOps succeeds;
     * WriteTask reads it to see whether OP_WRITE is already registered.
     */
    private int interestOps;
    private ReadListener read_listener;
    private PacketListener packet_listener;
    private CloseListener close_listener;

    /**
     * Set by shutdownOutput0 only after all queued data has been written; together with
     * input_closed it decides whether a half close becomes a full close.
     */
    private volatile boolean output_closed;
    /**
     * Set by readOne when the channel reports end of stream.
     */
    private volatile boolean input_closed;
    private volatile boolean is_closed;
    /**
     * Failure given to every pending write future on close, and to later write calls once output
     * is closed.
     */
    private volatile NetworkException close_reason;

    /**
     * When true, bytes that arrive stay in readBuffer for the blocking read methods instead of
     * going to the ReadListener.
     */
    private volatile boolean blocking_read;
    /**
     * Number of readable bytes a blocked reader needs; Integer.MAX_VALUE means nobody is waiting,
     * so notifyBlockRead does not signal.
     */
    private int blocking_read_length = Integer.MAX_VALUE;

    private Object attachment;

    private NioTestSwitches test_switches;

    /**
     * Created by setTestSwitches, or on the first delayed write, and then reused for later delays;
     * read_delay_task follows the same scheme for reads.
     */
    private WriteDelayTask write_delay_task;

    //为了能够实现 read delay
    private ReadDelayTask read_delay_task;

    /**
     * True while a test read delay is pending; doRead returns at once until
     * ReadDelayTask.afterDelay clears it.
     */
    private final AtomicBoolean delayed_once = new AtomicBoolean();

    //tryWriteSync的返回值：全部写完（或已出错结束）、部分写出、没有写出
    private static final int WRITE_FULL = 1;
    private static final int WRITE_PARTIAL = 2;
    private static final int WRITE_NONE = 3;

    /**
     * Test-only read delay. afterDelay gets an object passed to addDelayedObject and only clears
     * delayed_once; it does not read, so buffered data waits for the next readable event.
     */
    class ReadDelayTask extends NioTestSwitches.DelayTask<Object> {

        ReadDelayTask(int delay) {
            super(delay);
        }

        @Override
        protected void afterDelay(Object obj) {
            logger.debug("after delay: {}", obj);
            delayed_once.set(false);
        }

    }

    /**
     * Test-only write delay. The delayed WriteInfo stays in writeBufferQueue marked WAITING until
     * afterDelay releases it.
     */
    class WriteDelayTask extends NioTestSwitches.DelayTask<WriteInfo> {

        WriteDelayTask(int delay) {
            super(delay);
        }

        @Override
        protected void afterDelay(WriteInfo writeInfo) {
            // WAITED lets prepareWriteBuffer copy this WriteInfo without delaying it again; the
            // write task then sends it and what queued up behind it.
            writeInfo.wait_stat.set(WriteInfo.WAITED);
            registerWriteTask(writeInfo, false);
        }

    }

    /**
     * package private
     *
     * @param socket : TCP套接字通道
     */
    NioConnection(SocketChannel socket, Selector selector, Thread workerThread, NioWorker worker) {
        this.socket = socket;
        this.selector = selector;
        this.workerThread = workerThread;
        this.worker = worker;
        SelectionKey key = null;
        try {
            // Starts with OP_READ only; OP_WRITE is added only when doWrite cannot send
            // everything. The ReadWriteReactor is attached so that selected events reach doRead
            // and doWrite.
            interestOps = SelectionKey.OP_READ;
            //注册一个通道与选择器的关系, key 为 SelectionKey，用于跟踪key。
            key = socket.register(selector, interestOps ,new ReadWriteReactor());
        } catch (ClosedChannelException cce) {
            // A channel that is already closed cannot be registered, so construction fails with a
            // SystemException naming the socket.
            throw new SystemException("SYS_NIO_CREATE_CONNECTION_SOCKET_ALREADY_CLOSED", cce)
                    .addScene("Socket", socket);
        }
        this.key = key;
        // The addresses and the toString text are captured once, so they stay available after the
        // socket closes.
        local_address = (InetSocketAddress) socket.socket().getLocalSocketAddress();
        remote_address = (InetSocketAddress) socket.socket().getRemoteSocketAddress();
        conn_to_string = new StringBuilder("NioConnection[local=")
                .append(local_address).append(",remote=")
                .append(remote_address).append("]").toString();
    }

    public InetSocketAddress getRemoteAddress() {
        return remote_address;
    }

    public InetSocketAddress getLocalAddress() {
        return local_address;
    }

    public void attach(Object attachment) {
        this.attachment = attachment;
    }

    public Object attachment() {
        return this.attachment;
    }

    public boolean isClosed() {
        return is_closed;
    }

    public void setPacketListener(PacketListener packet_listener) {
        // Only the worker thread may set this, since doRead and fireReadEvent read the field there
        // without synchronization; the error code names the accept listener as the expected place
        // to do it.
        checkClosed();
        if (packet_listener == null) {
            throw new SystemException("SYS_NIO_NULL_PACKET_LISTENER").addScene("NioConnection", this);
        }
        Thread thread = Thread.currentThread();
        if (thread != workerThread) {
            throw new SystemException("SYS_NIO_PACKET_LISTENER_MUST_BE_SET_ON_ACCEPT_LISTENER")
                    .addScene("NioConnection", this);
        }
        this.packet_listener = packet_listener;
    }

    public void setReadListener(ReadListener read_listener) {
        checkClosed();
        Thread thread = Thread.currentThread();
        // On the worker thread the change applies at once; from any other thread it is posted as a
        // RegisterReadTask, so only the worker changes interest ops. A null listener stops
        // reading.
        if (thread == workerThread) {
            if (read_listener != null) {
                registerReadOp(read_listener);
            } else {
                unregisterReadOp();
            }
        } else {
            worker.register(new RegisterReadTask(read_listener));
        }
    }

    public void setCloseListener(CloseListener close_listener) {
        checkClosed();
        this.close_listener = close_listener;
    }

    public void shutdownOutput() {
        if (isOutputClosed()) {
            return;
        }
        // Records the request, so doWrite can finish the shutdown once the pending data has
        // drained.
        inShutdownOutput = true;
        Thread thread = Thread.currentThread();
        if (thread == workerThread) {
            shutdownOutput0();
        } else {
            // The flag keeps at most one ShutdownOutputTask queued; the task clears the flag
            // before it runs.
            if (shutdownTaskInTaskQueue.compareAndSet(false, true)) {
                worker.register(shutdownOutputTask);
            }
        }
    }

    //只有当没有未写数据时才真正关闭输出
    private void shutdownOutput0() {
        if (isOutputClosed()) {
            return;
        }
        // While data is pending the shutdown is deferred; doWrite calls this method again once it
        // has written everything and inShutdownOutput is still set.
        if (!isWriteBufferEmpty()) {
            // (inShutdownOutput == true , output_closed == false)
            return;
        }
        inShutdownOutput = false;
        output_closed = true;
        // If the peer has already ended its side, nothing stays open, so the connection is closed
        // fully.
        if (input_closed == true) {
            close0();//实际关闭
        } else {
            //half close: shutdown output
            if (HALF_CLOSE == true) {
                Socket socket = this.socket.socket();
                logger.info("{} output shutdowned", socket);
                try {
                    // If the shutdown fails, the whole connection is closed with the IOException
                    // as its cause.
                    socket.shutdownOutput();
                } catch (IOException e) {
                    logger.error("{} shutdown output error.", socket, e);
                    this.close0(e);
                }
            }
        }
    }

    public boolean isInputClosed() {
        // A fully closed connection also counts as input closed; isOutputClosed works the same
        // way.
        return (input_closed || is_closed) ? true : false;
    }

    public boolean isOutputClosed() {
        return (output_closed || is_closed) ? true : false;
    }

    public void close() {
        close(null);
    }

    public void close(Throwable t) {
        if (isClosed()) {
            return;
        }
        // inClosing lets doWrite close straight after it finishes writing, if it gets there first.
        // From other threads only one CloseTask is posted; calls made while one is queued are
        // dropped, so the first cause is kept.
        inClosing = true;
        Thread thread = Thread.currentThread();
        if (thread == workerThread) {
            close0(t);
        } else {
            if (closeTaskInTaskQueue.compareAndSet(false, true)) {
                worker.register(new CloseTask(t));
            }
        }
    }

    private void close0() {
        close0(null);
    }

    private void close0(Throwable t) {
        // Runs on the worker thread; the is_closed check makes repeated calls do nothing.
        if (isClosed()) {
            return;
        }
        inClosing = false;
        // Any cause that is not a NetworkException, including null, is wrapped in a
        // SocketClosedException, so futures and the close listener always get a NetworkException.
        close_reason = t instanceof NetworkException ? (NetworkException) t : new SocketClosedException(t);
        close_reason.addScene("NioConnection", this);
        // Detaching and cancelling the key stops selector events for this connection before the
        // socket itself is closed.
        key.attach(null);
        key.cancel();

        try {
            socket.close();
        } catch (IOException ioe) {
            logger.error("{} close exception", this, ioe);
        } finally {
            // Set in finally, so the connection counts as closed even if socket.close throws.
            is_closed = true;
        }

        //关闭连接计数
        worker.recordConnectionClose();

        // Pending write futures fail before the close listener runs.
        clearWriterBuffer(close_reason);//处理异常请求
        if (close_listener != null) {
            close_listener.onClose(this, close_reason);
        }
        if (t == null) {
            logger.info("{} closed", this);
        } else {
            logger.error("{} exception closed", this, t);
        }
    }

    public boolean isBlockingRead() {
        return blocking_read;
    }

    public void configBlockingRead(boolean blocking) {
        this.blocking_read = blocking;
    }

    private void doRead() {
        // While a test read delay is pending, readable events are ignored and the bytes stay in
        // the socket.
        if (delayed_once.get()) {
            return;
        }
        if (test_switches != null) {
            int delay = test_switches.getDelay(NioTestSwitches.DELAY_WHEN_READ, true);
            if (delay > 0) {
                // Only the caller that flips delayed_once starts the delay and hands this
                // connection to the delay task.
                if (delayed_once.compareAndSet(false, true)) {
                    logger.debug("{} read delayed", this);
                    ReadDelayTask rtask = read_delay_task;
                    if (rtask == null) {
                        rtask = createAndRunReadDelay(delay);
                        read_delay_task = rtask;
                    }
                    rtask.addDelayedObject(this);
                    test_switches.happenedOnce(NioTestSwitches.DELAY_WHEN_READ);
                    return;
                }
            }
        }
        // The listener is read once, so the whole loop below uses the same listener.
        ReadListener read_listener = this.read_listener;
        ChannelBuffer buf = readBuffer;
        boolean buf_changed = false;
        try {
            for (;;) {
                int remaining = buf.writableBytes();
                // When no space is left, the data moves into a fresh MAX_CAPACITY buffer, and the
                // finally block below stores that buffer in readBuffer.
                if (remaining == 0) {
                    ChannelBuffer tmp_buffer = buf;
                    buf = newChannelBuffer(buf);
                    buf_changed = true;
                    remaining = buf.writableBytes();
                    logger.debug("buffer[{}] changed to new buffer[{}]", tmp_buffer, buf);
                }
                // The loop runs until the socket has no more data (0), reaches end of stream, or
                // fails (negative).
                int len = readOne(buf);
                if (len == 0) {
                    return;
                }
                // A blocked reader is woken as soon as enough bytes have arrived, even on end of
                // stream, so it can still take what was buffered.
                if (blocking_read) {
                    notifyBlockRead(buf);
                }
                // On end of stream or a read error, the ReadListener gets a last pass over the
                // complete packets already buffered, then the PacketListener receives onEOF even
                // if that pass throws.
                if (len < 0) {
                    try {
                        if (read_listener != null) {
                            fireReadEvent(buf, read_listener);
                        }
                    } finally {
                        if (packet_listener != null) {
                            packet_listener.onEOF(this);
                        }
                    }
                    return;
                } else {
                    logger.debug("{} readed [{}] bytes", this, len);
                    try {
                        if (!blocking_read) {
                            if (read_listener != null) {
                                int rlen = fireReadEvent(buf, read_listener);
                                // No progress with a full buffer means the next packet can never
                                // fit. The connection closes and the exception goes up to
                                // ReadWriteReactor.act, which logs it. Example: 102400 readable
                                // bytes with onRead returning 0 gives rlen 0 and triggers this.
                                if (rlen == 0 && MAX_CAPACITY == buf.readableBytes()) {//本次解析出来的包数据怎么都大于缓冲区的最大长度时，抛出异常关闭连接
                                    SystemException se = new SystemException("SYS_NIO_PACKET_LENGTH_EXCEED_MAX_BUFFER_CAPACITY");
                                    close0(se);
                                    throw se;
                                }
                            }
                        }
                    } catch (InvalidPacketException ipe) {
                        // A malformed packet closes the connection, and the bytes left in the
                        // buffer are not passed on.
                        close0(ipe);
                        return;
                    }
                }
            }
        } finally {
            //检查缓冲区是否有变动，一般不会有变化
            if (buf_changed) {
                readBuffer = buf;
            }
        }

    }

    private ChannelBuffer newChannelBuffer(ChannelBuffer buf) {
        // The replacement has the same MAX_CAPACITY; putBytes copies buf into it, and the caller
        // then drops the old buffer.
        ChannelBuffer newbuf = ChannelBuffer.allocate(NioConnection.MAX_CAPACITY);
        newbuf.putBytes(buf);
        return newbuf;
    }

    /**
     * 从Socket Channel读取字节，返回读取的字节数，小于0表示连接已经关闭了(对方已经关闭了输出)
     */
    private int readOne(ChannelBuffer buf) {
        int len = -1;
        try {
            // putBytes reads from the channel into buf; -1 means the peer has shut down its
            // output.
            len = buf.putBytes(socket);//返回读取的字节数
            if (len == -1) {//读到文件尾了，对端主动close了
                input_closed = true;
                // If our output is closed too, nothing stays open; otherwise only reading stops,
                // so a half-closed connection can keep sending.
                if (output_closed) {
                    close0();
                } else {
                    unregisterReadOp();
                }
            } else if (len > 0) {
                if (test_switches != null) {
                    if (test_switches.testOn(NioTestSwitches.READ_ONE_IOEXCEPTION)) {
                        buf.clear();
                        len = -1;
                        throw new IOException("READ_ONE_IOEXCEPTION");
                    } else if (test_switches.testOn(NioTestSwitches.READ_ONE_ASYNC_CLOSE_EXCEPTION)) {
                        buf.clear();
                        len = -1;
                        throw new AsynchronousCloseException();
                    }
                }
            }
        } catch (AsynchronousCloseException ace) {
            // An asynchronous close is reported as a SocketClosedException. len stays -1, because
            // putBytes never returned or the test branch set it, so after the close doRead takes
            // the end-of-stream path.
            NetworkException ne = new SocketClosedException(ace);
            close0(ne);
            onReadException(ne);
        } catch (IOException ioe) {
            // Known connection-closed messages become SocketClosedException; every other message
            // becomes NetworkRecvException.
            NetworkException ne = isCloseErrorCode(ioe.getMessage()) ? new SocketClosedException(ioe)
                                                                     : new NetworkRecvException(ioe);
            close0(ne);
            onReadException(ne);
        }
        return len;
    }

    private void notifyBlockRead(ChannelBuffer buf) {
        lock.lock();//避免并发情况下，notifyAll或signal丢失
        try {
            // Signals only once the waiting reader's count is buffered, then resets the threshold,
            // so later reads do not signal when nobody is waiting.
            if (buf.readableBytes() >= blocking_read_length) {
                cond.signal();
                blocking_read_length = Integer.MAX_VALUE;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Cuts buffered bytes into packets. onRead sees the readable bytes and returns the length of
     * one complete packet at the front, or 0 or less to wait for more. Each packet goes to the
     * PacketListener and is then skipped. Returns the total consumed; for example, 30 readable
     * bytes with onRead returning 10, 12, then 0 gives 22 and leaves 8 bytes.
     */
    private int fireReadEvent(ChannelBuffer buf, ReadListener read_listener) {
        if (test_switches != null) {
            if (test_switches.testOn(NioTestSwitches.READ_LISTENER_INVALID_PACKET_EXCEPTION)) {
                throw new InvalidPacketException("READ_LISTENER_INVALID_PACKET_EXCEPTION");
            }
        }
        int total = 0;
        while (buf.readableBytes() > 0) {
            int len = read_listener.onRead(this, buf.readableBuffer());
            if (len <= 0) {//如果消息不完整 len == 0 ，则退出
                break;
            }

            if (packet_listener != null) {
                try {
                    packet_listener.onPacket(this, buf.readableBuffer(len));
                } catch (Throwable t) {
                    logger.error("packet process error", t);
                }
            }
            buf.skipReadBytes(len);
            total += len;
        }
        return total;
    }

    private void onReadException(NetworkException ne) {
        //优先通知PacketListener，否则通知ReadListener
        if (packet_listener != null) {
            packet_listener.onException(this, ne);
        } else if (read_listener != null) {
            read_listener.onException(this, ne);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////

    //是否正在写Socket Channel
    private final AtomicBoolean isWriting = new AtomicBoolean();

    /**
     * Holds bytes copied from WriteInfos that the socket has not yet accepted; doWrite fills and
     * drains it while holding isWriting.
     */
    private final ChannelBuffer writeBuffer = ChannelBuffer.allocate(MAX_CAPACITY);

    /**
     * WriteInfos that have bytes in writeBuffer, in buffer order; clearWritedInfos removes them
     * from the front as the socket accepts their bytes.
     */
    private final Queue<WriteInfo> writeInfosInWriteBuffer = new LinkedList<>();

    /**
     * A WriteInfo that has only partly gone out: only part of it was copied into writeBuffer, or
     * tryWriteSync wrote only part of it. doWrite resumes with it before polling the queue, which
     * keeps byte order.
     */
    private WriteInfo currentWritingInfo;

    /**
     * Set by shutdownOutput while data is pending; cleared when shutdownOutput0 actually closes
     * the output.
     */
    private volatile boolean inShutdownOutput;

    private void doWrite() {
        // Once output is closed, queued writes can never be sent, so their futures fail.
        if (isOutputClosed()) {
            clearWriterBuffer();
            return;
        }
        boolean writeComplete = false;//写全部完成
        // Only one thread writes at a time, since tryWriteSync on caller threads and doWrite on
        // the worker share this flag. If the flag is held, writeComplete stays false and OP_WRITE
        // is registered, so the worker tries again.
        if (isWriting.compareAndSet(false, true)) {
            //尝试将队列中的数据添加到writeBuffer中，然后真正向Socket Channel写数据
            final Queue<WriteInfo> queue = writeBufferQueue;
            try {
                WriteInfo last = currentWritingInfo;
                final ChannelBuffer writeBuffer = this.writeBuffer;
                for (;;) {
                    logger.debug("{} : begin to write :  {}, queue size = {}",
                            this, writeBuffer, writeBufferQueue.size());
                    if (writeBuffer.readableBytes() == 0) {
                        //清除读标记,当前写缓冲区没有被读取
                        writeBuffer.discardReadBytes();
                    }
                    // Refills only when at least half the buffer is free, so partly sent data is
                    // topped up in larger copies. With capacity 102400, 60000 free bytes trigger a
                    // refill and 40000 do not.
                    if (writeBuffer.writableBytes() >= (writeBuffer.capacity() / 2)) {
                        //写缓冲区至少一半空闲时，从队列中填充数据
                        logger.debug("before prepare, writeBuffer= {}", writeBuffer);
                        last = prepareWriteBuffer(writeBuffer, last, queue);
                    }
                    logger.debug("after prepare, writeBuffer= {}, queue size = {}",
                            writeBuffer, writeBufferQueue.size());

                    // If neither the buffer nor the queue has anything to send, or the next queued
                    // item is held by a test delay, the loop ends as complete.
                    int remaining = writeBuffer.readableBytes();
                    if (remaining == 0) {
                        writeComplete = true;
                        break;
                    }
                    if (writeBuffer.writable() && test_switches != null) {
                        if (test_switches.testOn(NioTestSwitches.WRITE_IOEXCEPTION)) {
                            throw new IOException("WRITE_IOEXCEPTION");
                        } else if (test_switches.testOn(NioTestSwitches.WRITE_ASYNC_CLOSE_EXCEPTION)) {
                            AsynchronousCloseException t = new AsynchronousCloseException();
                            close0(t);
                            throw t;
                        }
                    }
                    //向Socket Channel写数据
                    int len = writeBuffer.getBytes(socket, remaining);
                    write_total.incrementAndGet();
                    if (len == 0) {//没写出去，要重新注册感兴趣事件OP_WRITE
                        break;
                    }
                    logger.debug("{} : prepared [{}], wrote [{}] bytes", socket, remaining, len);
                    clearWritedInfos(len);//处理写成功请求
                }
                // The partly copied WriteInfo is kept, so the next doWrite resumes with it and
                // tryWriteSync sees that data is still pending.
                currentWritingInfo = last;
            } catch (AsynchronousCloseException ace) {
                close0(ace);
            } catch (IOException ioe) {
                NetworkException ne;
                if (isCloseErrorCode(ioe.getMessage())) {
                    ne = new SocketClosedException(ioe);
                } else {
                    ne = new NetworkSendException(ioe);
                }
                close0(ne);
            } finally {
                // Released in finally, so an exception does not shut later writers out.
                isWriting.set(false);
            }
        }
        if (!isClosed()) {
            if (writeComplete) {
                // A close that was requested but not yet done runs now, after the pending data has
                // been written.
                if (inClosing) {
                    close0();
                    return;
                }
                //如果写完剩余数据了, 取消OP_WRITE,
                //这样写线程就不会总是被事件触发，现在有数据写时唤醒写线程就行
                unregisterWriteOp();
                if (inShutdownOutput) {
                    shutdownOutput0();
                }
            } else {
                //没写完, 剩余数据现在放到buffer中了, 注册OP_WRITE
                registerWriteOp();
            }
        }
    }

    /**
     * 返回只有部分放入写缓冲区的writeInfo，否则返回null
     */
    private WriteInfo prepareWriteBuffer(ChannelBuffer writeBuffer, WriteInfo writeInfo, Queue<WriteInfo> queue) {
        // total is the free room, capacity minus unsent bytes; for example, capacity 102400 with
        // 2400 unsent bytes leaves 100000.
        int remaining = writeBuffer.readableBytes();
        final int capacity = writeBuffer.capacity();
        int total = capacity - remaining;
        for (;;) {
            // A partly copied WriteInfo passed in goes first, otherwise the next queued one. Only
            // one WriteInfo is copied per call, and doWrite's loop calls again for more.
            writeInfo = (writeInfo == null) ? queue.poll() : writeInfo;
            if (writeInfo == null) {
                return null;//队列已空
            }

            final int stat = writeInfo.wait_stat.get();
            if (stat == WriteInfo.WAITING) {
                //如果正处于延迟等待中，跳过
                queue.offer(writeInfo);
                return null;
            }

            // Test-only write delay. An item not yet delayed is marked WAITING, put back at the
            // tail and handed to the delay task, and copying stops until WriteDelayTask releases
            // it.
            if (stat != WriteInfo.WAITED && test_switches != null) {
                int delay = test_switches.getDelay(NioTestSwitches.DELAY_WHEN_WRITE);
                if (delay > 0) {
                    //如果不处于等待过了，进入等待
                    logger.debug("{} - {} write delayed", this, writeInfo);
                    writeInfo.wait_stat.set(WriteInfo.WAITING);
                    queue.offer(writeInfo);
                    WriteDelayTask wtask = write_delay_task;
                    if (wtask == null) {
                        wtask = createAndRunWriteDelay(delay);
                        write_delay_task = wtask;
                    }
                    wtask.addDelayedObject(writeInfo);
                    return null;
                }
            }
            ByteBuffer buf = writeInfo.buf;
            // size counts the bytes of this WriteInfo not yet in writeBuffer; copied counts the
            // bytes past buf's position that are already staged.
            int size = buf.remaining() - writeInfo.copied;
            if (total >= size) {//写缓冲区剩余空间够多，可以装下一个完整的writeInfo
                logger.debug("put {} into write buffer", writeInfo);
                // mark and reset keep buf's position where it was; the position only moves in
                // clearWritedInfos, once the socket has accepted the bytes.
                buf.mark();
                buf.position(buf.position() + writeInfo.copied);
                //向 writeBuffer 写 writeInfo
                writeBuffer.putBytes(buf);
                buf.reset();
                total -= size;
                // The WriteInfo is listed only on its first copy since it last left the list, so
                // an item split over several refills appears once.
                if (writeInfo.copied == 0) {
                    writeInfosInWriteBuffer.offer(writeInfo);
                }
                writeInfo.copied += size;
                return null;
            } else {//否则只填充一部分
                logger.debug("put {} part[remaining={}] into write buffer", writeInfo, (size - total));
                int limit = buf.limit();
                buf.mark();
                buf.position(buf.position() + writeInfo.copied);
                // Lowering the limit copies exactly total bytes. Example: with 150000 bytes left
                // and 102400 free, the limit drops by 47600, 102400 bytes are copied, copied
                // becomes 102400, and the item is returned so it can be resumed.
                buf.limit(limit - (size - total));
                //向 writeBuffer 写 writeInfo
                writeBuffer.putBytes(buf);
                buf.limit(limit);
                buf.reset();
                if (writeInfo.copied == 0) {
                    writeInfosInWriteBuffer.offer(writeInfo);
                }
                writeInfo.copied += total;
                return writeInfo;
            }
        }
    }

    /**
     * 处理写成功的请求
     *
     * @param writeLen 本次写出的字节数
     */
    private void clearWritedInfos(int writeLen) {
        // Counts one successful socket write per call, however many messages it covered.
        write_success.incrementAndGet();
        //不断的从发送消息队列中清除已发送完的消息
        while (writeLen > 0) {
            WriteInfo writeInfo = writeInfosInWriteBuffer.peek();
            if (writeInfo == null) {
                break;
            }
            ByteBuffer buf = writeInfo.buf;
            logger.debug("[{}] - clear {}, size = {}", writeLen, writeInfo, buf.remaining());
            int buflen = writeInfo.copied;
            // Example: A has 100 staged bytes and B has 50, and writeLen is 120. A's position
            // moves 100 and A leaves the list, completing its future if nothing remains; B's
            // position moves 20 and B keeps 30 staged.
            if (writeLen < buflen) {
                buf.position(buf.position() + writeLen);//设置下次发送的起始位置
                writeInfo.copied -= writeLen;
                break;
            } else {//处于这个分支，说明这个缓冲区的消息全部发送送成功，清除这个消息，继续处理队列中的下一个消息
                writeLen -= buflen;
                buf.position(buf.position() + buflen);
                writeInfo.copied = 0;
                writeInfosInWriteBuffer.poll();
                // A WriteInfo that was only partly copied still has bytes after this chunk, so its
                // future stays open until its last chunk is sent.
                if (!buf.hasRemaining()) {
                    writeInfo.onSuccess();//设置future为成功
                }
                continue;
            }
        }
    }

    /**
     * 处理异常请求
     */
    private void clearWriterBuffer() {
        // Uses close_reason once the connection is closed; otherwise it uses a new
        // SocketClosedException, as when only output was shut down.
        clearWriterBuffer((close_reason == null) ? new SocketClosedException() : close_reason);
    }

    /**
     * 处理异常请求
     *
     * @param ne 设置到各future的异常
     */
    private void clearWriterBuffer(NetworkException ne) {
        //part buffer
        for (;;) {
            WriteInfo info = writeInfosInWriteBuffer.poll();
            if (info == null) {
                break;
            }
            info.onException(ne);//设置future为异常
        }
        //current , then all in queue
        if (currentWritingInfo != null) {
            currentWritingInfo.onException(ne);
        }
        for (;;) {
            WriteInfo info = writeBufferQueue.poll();
            if (info == null) {
                break;
            }
            info.onException(ne);
        }
    }

    //WRITE_FULL - 全部写完或已出错
    //WRITE_PARTIAL - partial write
    //WRITE_NONE - 没有写出
    private int tryWriteSync(WriteInfo writeInfo) {
        // A pending test write delay forces the queued path, where prepareWriteBuffer applies the
        // delay.
        if (test_switches != null) {
            if (test_switches.getDelay(NioTestSwitches.DELAY_WHEN_WRITE, true) > 0) {
                return WRITE_NONE;
            }
        }
        ByteBuffer buf = writeInfo.buf;
        if (isWriting.compareAndSet(false, true)) {//如果正在尝试写入过程中，则加入队列异步写入
            //如果队列非空（消息已添加到队列中），则不进行同步写，以保证消息的发送顺序
            if (!isWriteBufferEmpty()) {
                isWriting.set(false);
                return WRITE_NONE;
            }
            try {
                if (test_switches != null) {
                    if (test_switches.testOn(NioTestSwitches.WRITE_IOEXCEPTION)) {
                        throw new IOException("TRY_SYNC_WRITE_IOEXCEPTION");
                    } else if (test_switches.testOn(NioTestSwitches.WRITE_ASYNC_CLOSE_EXCEPTION)) {
                        throw new AsynchronousCloseException();
                    }
                }
                // socket.write moves buf forward by what it wrote; comparing that with total tells
                // a full, empty and partial write apart.
                int total = buf.remaining();
                int len = socket.write(buf);
                logger.debug("{} : try write, remains [{}] byte, wrote [{}] bytes", socket, total, len);
                if (total == len) {//写成功
                    writeInfo.onSuccess();
                    return WRITE_FULL;
                }
                if (len <= 0) {//没有写出数据
                    return WRITE_NONE;
                }
                //剩下的只会是部分写成功，当前写还没完成，只是一部分已经成功写出去了，这时，将当前的写请求设为正在写的请求
                //注意，不可以回调 writeInfo.onSuccess();
                currentWritingInfo = writeInfo;
            } catch (AsynchronousCloseException ace) {
                // A write failure closes the connection and fails this future; WRITE_FULL tells
                // the caller there is nothing left to queue.
                NetworkException ne = new SocketClosedException();
                close0(ne);
                writeInfo.onException(ne);
                return WRITE_FULL;
            } catch (IOException e) {
                NetworkSendException ne = new NetworkSendException(e);
                close0(ne);
                writeInfo.onException(ne);
                return WRITE_FULL;
            } finally {
                isWriting.set(false);
            }
            // Reached only after a partial write has set currentWritingInfo.
            return WRITE_PARTIAL;
        }
        return WRITE_NONE;
    }

    /**
     * 写数据，先尝试同步写，未写完的数据在工作线程中异步写出
     *
     * @param buf 发送的数据缓冲区
     * @return Future
     */
    public Future<Boolean> write(ChannelBuffer buf) {
        return write(buf, null);
    }

    public Future<Boolean> write(ChannelBuffer buf, FutureCallback<Boolean> callback) {
        // A null buffer returns a null Future rather than throwing.
        if (buf == null) {
            return null;
        }
        FutureImpl<Boolean> future = new FutureImpl<>(callback);
        //如果消息为空，则设置Future状态为成功
        if (buf.readableBytes() == 0) {
            future.set(Boolean.TRUE);
        } //如果Socket输出流已经关闭，则设置Future状态为发生异常
        else if (isOutputClosed()) {
            // The close reason is reused, and created if output was only shut down, so every
            // rejected write sees the same exception.
            close_reason = (close_reason == null) ? new SocketClosedException() : close_reason;
            future.setException(close_reason);
        } else {
            // The WriteInfo tracks its progress through the position of the ByteBuffer returned by
            // readableByteBuffer.
            writeByteBuffer(new WriteInfo(buf.readableByteBuffer(), future));
        }
        return future;
    }

    public Future<Boolean> writeAsync(ChannelBuffer buf) {
        return writeAsync(buf, null);
    }

    /**
     * Like write, but it never writes from the calling thread: the data goes to the queue and the
     * worker sends it in queue order.
     */
    public Future<Boolean> writeAsync(ChannelBuffer buf, FutureCallback<Boolean> callback) {
        FutureImpl<Boolean> future = new FutureImpl<>(callback);
        if (buf.readableBytes() == 0) {
            future.set(Boolean.TRUE);
        }
        //如果Socket输出流已经关闭，则设置Future状态为发生异常
        else if (isOutputClosed()) {
            close_reason = (close_reason == null) ? new SocketClosedException() : close_reason;
            future.setException(close_reason);
        } else {
            WriteInfo info = new WriteInfo(buf.readableByteBuffer(), future);
            logger.debug("register {} with {}", info, callback);
            registerWriteTask(info, true);//不立即尝试写操作，异步进行真正写操作
        }
        return future;
    }

    /**
     * 同步写，未写完时交给写任务
     *
     * @param writeInfo
     */
    private void writeByteBuffer(WriteInfo writeInfo) {
        logger.debug("try to write to {}", socket);
        // WRITE_FULL needs nothing more, because the future has already been completed, with
        // success or with an error.
        int state = tryWriteSync(writeInfo);
        if (state == WRITE_NONE) {//没有写出，加入队列并由写任务异步写出
            registerWriteTask(writeInfo, true);
        } else if (state == WRITE_PARTIAL) {//部分写，对于NIO而言，当前写缓冲区的数据还没有写入目标socket中，只是其中一个部分写出去了
            registerWriteTask(writeInfo, false);
        }
    }

    /**
     * One write request: the bytes still to send are buf's remaining bytes, the future completes
     * when all of them are out, and wait_stat tracks the test write delay.
     */
    private static class WriteInfo {

        final ByteBuffer buf;

        final FutureImpl<Boolean> future;

        /**
         * Bytes after buf's position that are already in the write buffer but not yet sent.
         */
        int copied;

        /**
         * wait_stat values: INIT means never delayed, WAITING means held by WriteDelayTask, WAITED
         * means released and not to be delayed again.
         */
        static final int INIT = 0;
        static final int WAITING = 1;
        static final int WAITED = 2;

        final AtomicInteger wait_stat = new AtomicInteger(0);

        public WriteInfo(ByteBuffer buf, FutureImpl<Boolean> future) {
            this.buf = buf;
            this.future = future;
        }

        /**
         * write is completed
         */
        public void onSuccess() {
            // A null future is tolerated here and in onException.
            if (future != null) {
                future.set(Boolean.TRUE);
            }
        }

        public void onException(NetworkException t) {
            if (future != null) {
                future.setException(t);
            }
        }

        @Override
        public String toString() {
            return new StringBuilder("WriteInfo@")
                    .append(hashCode())
                    .append("[WriteLeft:")
                    .append(buf.remaining())
                    .append("]")
                    .toString();
        }

    }

    private boolean isWriteBufferEmpty() {
        //同步写只能在没有待写数据时进行，以保证消息的发送顺序
        return (currentWritingInfo == null && writeBuffer.readableBytes() == 0 && writeBufferQueue.isEmpty());
    }

    /**
     * 阻塞读取buffer.length个字节
     *
     * @param buffer
     */
    public void read(byte buffer[]) {
        read(buffer, 0, buffer.length);
    }

    /**
     * 阻塞读取至少length长度字节到Bytebuffer中偏移offset的位置
     *
     * @param buffer 保存读取字节的Byte缓冲区
     * @param offset 开始写入字节的偏移量，不能为负
     * @param length 读取的字节长度, 必须大于0
     */
    public void read(byte buffer[], int offset, int length) {
        ChannelBuffer ch_buffer = ChannelBuffer.wrap(buffer, offset, length);
        read(ch_buffer);
    }

    /**
     * 阻塞读取buffer.writableBytes()个字节
     *
     * @param buffer
     */
    public void read(ChannelBuffer buffer) {
        read(buffer, 0, buffer.writableBytes());
    }

    /**
     * Must run off the worker thread with blocking reads turned on. If readBuffer already holds
     * length bytes they are copied at once; otherwise the caller sleeps on cond with
     * blocking_read_length set until notifyBlockRead sees enough bytes, checking again after every
     * wakeup.
     */
    public void read(ChannelBuffer buffer, int offset, int length) {
        checkBlockingRead();
        if (length == 0) {
            return;
        } else if (length < 0) {
            throw new SystemException("SYS_NIO_NEGATIVE_READ_LENGTH")
                    .addScene("NioConnection", this).addScene("Length", length);
        }
        if (offset < 0) {
            throw new SystemException("SYS_NIO_NEGATIVE_READ_OFFSET")
                    .addScene("NioConnection", this).addScene("Offset", offset);
        }
        // offset plus length must fit in the buffer's writable space; for example, 100 writable
        // bytes with offset 90 and length 20 fails.
        if ((offset + length) > buffer.writableBytes()) {
            throw new SystemException("SYS_NIO_READ_BUFFER_OUT_OF_INDEX")
                    .addScene("NioConnection", this).addScene("BufferLength", buffer.writableBytes())
                    .addScene("Offset", offset).addScene("Length", length);
        }
        ChannelBuffer buf = readBuffer;
        int remaining = buf.readableBytes();
        if (length <= remaining) {//read now
            buf.getBytes(buffer, offset, length);

            //更新writerIndex，否则后续写入会从旧的writerIndex位置开始，导致数据混乱
            buffer.writerIndex(offset + length);

            return;
        } else {//wait and then read completed
            // The second check runs under lock, and notifyBlockRead takes lock too, so data that
            // arrives between the check and the wait is not missed.
            lock.lock();
            try {
                for (;;) {
                    remaining = buf.readableBytes();
                    if (length <= remaining) {
                        buf.getBytes(buffer, offset, length);
                        buffer.writerIndex(offset + length);
                        return;
                    } else {
                        blocking_read_length = length;
                        // awaitUninterruptibly means a thread interrupt does not end the wait.
                        cond.awaitUninterruptibly();
                    }
                }
            } finally {
                lock.unlock();
            }
        }
    }

    public int readUnsignedByte() {
        // The mask keeps the value in 0..255; for example, byte -1 gives 255.
        return readByte() & 0xff;
    }

    private void checkBlockingRead() {
        // Blocking reads need blocking mode, or the worker would pass the data to the
        // ReadListener. They must not run on the worker, the only thread that fills readBuffer, or
        // it would wait on itself.
        if (!blocking_read) {
            throw new SystemException("SYS_NIO_SYNC_READ_IN_NON_BLOCKING_MODE")
                    .addScene("NioConnection", this);
        }
        Thread thread = Thread.currentThread();
        if (thread == workerThread) {
            throw new SystemException("SYS_NIO_SYNC_READ_IN_WORKER_THREAD")
                    .addScene("NioConnection", this);
        }
    }

    /**
     * Same pattern as read, a fast path and then a wait, with a threshold of 1 byte; readShort,
     * readInt and readLong use 2, 4 and 8.
     */
    public byte readByte() {
        checkBlockingRead();
        ChannelBuffer buf = readBuffer;
        int remaining = buf.readableBytes();
        if (remaining >= 1) {
            return buf.getByte();
        }
        lock.lock();
        try {
            for (;;) {
                remaining = buf.readableBytes();
                if (remaining >= 1) {
                    return buf.getByte();
                }
                blocking_read_length = 1;
                cond.awaitUninterruptibly();
            }
        } finally {
            lock.unlock();
        }
    }

    public int readUnsignedShort() {
        // The mask gives 0..65535; for example, short -1 becomes 65535.
        return readShort() & 0xffff;
    }

    public short readShort() {
        checkBlockingRead();
        ChannelBuffer buf = readBuffer;
        int remaining = buf.readableBytes();
        if (remaining >= 2) {
            return buf.getShort();
        }
        lock.lock();
        try {
            for (;;) {
                remaining = buf.readableBytes();
                if (remaining >= 2) {
                    return buf.getShort();
                }
                blocking_read_length = 2;
                cond.awaitUninterruptibly();
            }
        } finally {
            lock.unlock();
        }
    }

    public long readUnsignedInt() {
        // The mask widens to long without the sign; for example, int -1 becomes 4294967295.
        return readInt() & 0xffffffffL;
    }

    public int readInt() {
        checkBlockingRead();
        ChannelBuffer buf = readBuffer;
        int remaining = buf.readableBytes();
        if (remaining >= 4) {
            return buf.getInt();
        }
        lock.lock();
        try {
            for (;;) {
                remaining = buf.readableBytes();
                if (remaining >= 4) {
                    return buf.getInt();
                }
                blocking_read_length = 4;
                cond.awaitUninterruptibly();
            }
        } finally {
            lock.unlock();
        }
    }

    public long readLong() {
        checkBlockingRead();
        ChannelBuffer buf = readBuffer;
        int remaining = buf.readableBytes();
        if (remaining >= 8) {
            return buf.getLong();
        }
        lock.lock();
        try {
            for (;;) {
                remaining = buf.readableBytes();
                if (remaining >= 8) {
                    return buf.getLong();
                }
                blocking_read_length = 8;
                cond.awaitUninterruptibly();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Reads a 4-byte length prefix, then steps back over it so getUTF reads the prefix and the
     * text together; it waits until prefix and text are both buffered.
     */
    public String readUTF() {
        checkBlockingRead();
        ChannelBuffer buf = readBuffer;
        int length = readInt();
        if (length < 0) {
            throw new SystemException("SYS_NIO_SYNC_READ_UTF_STRING_LENGTH_NEGATIVE")
                    .addScene("NioConnection", this)
                    .addScene("Length", length);
        } else if (length == 0) {
            // A zero length returns an empty string, with the prefix already consumed.
            return "";
        }
        buf.skipReadBytes(-4);
        // The wait target includes the prefix; for example, a prefix of 10 means 14 bytes must be
        // readable.
        length += 4;
        int remaining = buf.readableBytes();
        if (remaining >= length) {
            return buf.getUTF();
        }
        lock.lock();
        try {
            for (;;) {
                remaining = buf.readableBytes();
                if (remaining >= length) {
                    return buf.getUTF();
                }
                blocking_read_length = length;
                cond.awaitUninterruptibly();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Handles each selected event on the worker, with reading done before writing in the same
     * call.
     */
    private class ReadWriteReactor implements Reactor {

        @Override
        public void act(SelectionKey key) {
            // doRead may close the connection and cancel the key, after which isWritable throws
            // CancelledKeyException, which is ignored; any other error is logged and not rethrown.
            try {
                //处理读操作
                if (key.isReadable()) {
                    doRead();
                }
                //处理写操作
                if (key.isWritable()) {
                    doWrite();
                }
            } catch (CancelledKeyException e) {
                //do nothing, maybe close
            } catch (Throwable t) {
                logger.flog(Log.INFO, "Unexpected exception in read/write react!", t);
            }
        }

    }

    /**
     * True while the single shared shutdownOutputTask is queued on the worker.
     */
    private final AtomicBoolean shutdownTaskInTaskQueue = new AtomicBoolean();

    private final ShutdownOutputTask shutdownOutputTask = new ShutdownOutputTask();

    /**
     * Set by close() until close0 runs; doWrite checks it after it finishes writing.
     */
    private volatile boolean inClosing;

    private class ShutdownOutputTask implements Runnable {

        @Override
        public void run() {
            // The flag is cleared before the work, so a request that arrives in between can queue
            // a new task instead of being lost.
            shutdownTaskInTaskQueue.set(false);
            shutdownOutput0();
        }

    }

    private final AtomicBoolean closeTaskInTaskQueue = new AtomicBoolean();

    private class CloseTask implements Runnable {

        private final Throwable t;

        CloseTask(Throwable t) {
            this.t = t;
        }

        @Override
        public void run() {
            // Cleared before closing, for the same reason as in ShutdownOutputTask.
            closeTaskInTaskQueue.set(false);
            close0(t);
        }

    }

    /**
     * Optionally queues the WriteInfo and makes sure a WriteTask is pending on the worker; the
     * flag folds many requests into a single task run.
     */
    private void registerWriteTask(WriteInfo writeInfo, boolean addToQueue) {
        if (addToQueue) {
            writeBufferQueue.offer(writeInfo);
        }
        if (this.writeTaskInTaskQueue.compareAndSet(false, true)) {
            worker.register(writeTask);
        }
    }

    private final AtomicBoolean writeTaskInTaskQueue = new AtomicBoolean();

    private final WriteTask writeTask = new WriteTask();

    //在工作线程中执行的写任务，未注册OP_WRITE时直接写出队列中的数据
    private class WriteTask implements Runnable {

        @Override
        public void run() {
            writeTaskInTaskQueue.set(false);
            // With OP_WRITE registered, the selector will call doWrite when the socket can take
            // more, so the task leaves the writing to that event.
            if ((interestOps & SelectionKey.OP_WRITE) == 0) {
                doWrite();
            }
        }

    }

    /**
     * Carries a setReadListener call from another thread to the worker; a null listener stops
     * reading.
     */
    private class RegisterReadTask implements Runnable {

        private ReadListener read_listener;

        public RegisterReadTask() {
            this(null);
        }

        public RegisterReadTask(ReadListener read_listener) {
            this.read_listener = read_listener;
        }

        @Override
        public void run() {
            if (read_listener != null) {
                registerReadOp(read_listener);
            } else {
                unregisterReadOp();
            }
        }

    }

    private void checkClosed() {
        if (is_closed) {
            throw new SystemException("SYS_NIO_CLOSED_CONNECTION_EXCEPTION")
                    .addScene("Socket", socket);
        }
    }

    /**
     * Sets bits in the interest set only when that changes it, and updates interestOps only after
     * the key accepts the change; a cancelled key left by a close is ignored.
     */
    private void addKeyOp(int op) {
        int oldOp = interestOps;
        int newOp = oldOp | op;
        if (newOp != oldOp) {
            try {
                key.interestOps(newOp);
                interestOps = newOp;
            } catch (CancelledKeyException e) {
                //do nothing, maybe close
            }
        }
    }

    /**
     * Clears bits from the interest set and ignores a cancelled key the same way.
     */
    private void removeKeyOp(int op) {
        int oldOp = interestOps;
        int newOp = oldOp & ~op;
        if (newOp != op) {
            try {
                key.interestOps(newOp);
                interestOps = newOp;
            } catch (CancelledKeyException e) {
                //do nothing, maybe close
            }
        }
    }

    private void registerReadOp() {
        registerReadOp(read_listener);
    }

    private void registerReadOp(ReadListener read_listener) {
        try {
            // Bytes received while no listener was set are offered to the new listener first,
            // before OP_READ is turned back on.
            if (readBuffer.readable()) {
                fireReadEvent(readBuffer, read_listener);
            }
            this.read_listener = read_listener;
            addKeyOp(SelectionKey.OP_READ);
        } catch (InvalidPacketException ipe) {
            close0(ipe);
        }
    }

    private void unregisterReadOp() {
        // Reading stops: the listener is dropped and OP_READ is removed, so new data waits in the
        // socket.
        read_listener = null;
        removeKeyOp(SelectionKey.OP_READ);
    }

    private void registerWriteOp() {
        addKeyOp(SelectionKey.OP_WRITE);
    }

    private void unregisterWriteOp() {
        removeKeyOp(SelectionKey.OP_WRITE);
    }

    private static final String WINDOWS_CLOSE_CODE1 = "您的主机中的软件放弃了一个已建立的连接。";
    private static final String WINDOWS_CLOSE_CODE2 = "远程主机强迫关闭了一个现有的连接。";
    private static final String WINDOWS_CLOSE_CODE3 = "您的主机中的软件中止了一个已建立的连接。";

    /**
     * Compares an exception message with three fixed message texts; a match is reported as a
     * closed socket instead of a send or receive error, and null never matches.
     */
    private boolean isCloseErrorCode(String code) {
        if (code != null && (code.equals(WINDOWS_CLOSE_CODE1)
                || code.equals(WINDOWS_CLOSE_CODE2)
                || code.equals(WINDOWS_CLOSE_CODE3))) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return conn_to_string;
    }

    public NioTestSwitches getTestSwitches() {
        return test_switches;
    }

    /**
     * Starts delay tasks at once for configured read or write delays, before the switches are
     * installed; otherwise doRead and prepareWriteBuffer create them when first needed.
     */
    public void setTestSwitches(NioTestSwitches sw) {
        int delay = sw.getDelayValue(NioTestSwitches.DELAY_WHEN_WRITE);
        if (delay > 0) {
            write_delay_task = createAndRunWriteDelay(delay);
        }
        delay = sw.getDelayValue(NioTestSwitches.DELAY_WHEN_READ);
        if (delay > 0) {
            read_delay_task = createAndRunReadDelay(delay);
        }
        this.test_switches = sw;
    }

    private WriteDelayTask createAndRunWriteDelay(int delay) {
        WriteDelayTask task = new WriteDelayTask(delay);
        ThreadPool.getThreadPool("misc").executeAfter(task, 1000L, 1000L);
        return task;
    }

    private ReadDelayTask createAndRunReadDelay(int delay) {
        ReadDelayTask task = new ReadDelayTask(delay);
        ThreadPool.getThreadPool("misc").executeAfter(task, 1000L, 1000L);
        return task;
    }

    /**
     * Snapshot for monitoring. The close status checks is_closed first, then output, then input,
     * so a fully closed connection never reports a half close.
     */
    public ConnectionInfo getConnectionInfo() {
        ConnectionInfo info = new ConnectionInfo();
        info.setLocal_address(local_address.toString());
        info.setRemote_address(remote_address.toString());
        info.setConn_to_string(conn_to_string);
        info.setWorkerThreadName(workerThread.getName());
        info.setNioWorker(worker.toString());
        String close_status = "";
        if (is_closed) {
            close_status = "已关闭";
        } else if (output_closed) {
            close_status = "输出已关闭";
        } else if (input_closed) {
            close_status = "输入已关闭";
        } else {
            close_status = "未关闭";
        }
        info.setClose_status(close_status);
        info.setBlocking_read(blocking_read);
        info.setClose_reason(close_reason == null ? "" : close_reason.toString());
        int count = writeBufferQueue.size();
        // toArray gives a point-in-time copy of the concurrent queue; the null check covers slots
        // left empty if the queue shrank after size() was read.
        WriteInfo[] winfos = writeBufferQueue.toArray(new WriteInfo[count]);
        String[] sinfos = new String[count];
        for (int i = 0; i < count; i++) {
            sinfos[i] = (winfos[i] == null) ? "" : winfos[i].toString();
        }
        info.setWriteInfos(sinfos);
        // getAndSet(0) resets the counters, so each call reports the writes since the previous
        // call.
        info.setWrite_total(write_total.getAndSet(0));
        info.setWrite_success(write_success.getAndSet(0));
        return info;
    }

}
