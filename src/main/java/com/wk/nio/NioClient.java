/*
 * Opens outbound TCP connections without blocking: each connect call creates a non-blocking
 * SocketChannel, starts connecting, and registers it with the network worker, which completes the
 * returned future. A client has exactly one network worker and any number of business workers,
 * possibly none.
 */
package com.wk.nio;

import com.wk.lang.FutureCallback;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;

public class NioClient extends NioBase {

    /**
     * 构造客户端链接．默认情况下不提供工作线程，事件由网络读写线程处理
     */
    public NioClient() {
        // With zero business workers, events run on the network worker through the nextWorker
        // fallback.
        this(0);
    }

    /**
     * 指定工作线程数量的客户端
     *
     * @param numWorkers
     */
    public NioClient(int numWorkers) {
        // One network worker serves every connection of this client.
        super(1, numWorkers);
    }

    public NioConnectionFuture connect(InetAddress addr, int port) {
        return connect(new InetSocketAddress(addr, port), null);
    }

    public NioConnectionFuture connect(InetAddress addr, int port,
                                       FutureCallback<NioConnection> handler) {
        return connect(new InetSocketAddress(addr, port), handler);
    }

    public NioConnectionFuture connect(InetSocketAddress addr) {
        return connect(addr, null);
    }

    public NioConnectionFuture connect(InetSocketAddress addr,
                                       FutureCallback<NioConnection> handler) {
        NioConnectionFuture future = new NioConnectionFuture(handler);
        SocketChannel sc = null;
        try {
            // Create a new channel that the worker will manage.
            sc = SocketChannel.open();
            sc.socket().setReuseAddress(true);

            // Non-blocking
            sc.configureBlocking(false);
            // A non-blocking connect may return before the connection is established; the
            // registered worker sees it through.
            sc.connect(addr);

            // The worker completes the future when the connection attempt succeeds or fails.
            nextServerWorker().register(this, sc, future);
        } catch (IOException e) {
            // Any I/O failure while opening, configuring or connecting closes the channel and
            // fails the future, so callers get a future instead of an exception.
            if (sc != null) {
                try {
                    sc.close();
                } catch (IOException ignored) {
                }
            }
            future.setException(e);
        }
        return future;
    }

    /**
     * 获取当前网络通讯客户端的信息
     * <li>服务端数据交换线程状态信息
     * <li>数据事件处理线程信息
     */
    public NioClientInfo getNioClientInfo() {
        NioClientInfo info = new NioClientInfo();
        info.setServer_workers(getServerWorkerInfo());
        info.setWorkers(getWorkerInfo());
        return info;
    }

}
