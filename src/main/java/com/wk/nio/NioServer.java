/*
 * Collects listening endpoints through the bind overloads and, on start, opens a non-blocking
 * server socket channel for each and hands it to the worker threads inherited from NioBase. Each
 * endpoint is recorded as a BinderInfo holding its address, backlog and either a ready
 * AcceptListener or the listener classes from which an AcceptHandler is built. Binding is only
 * allowed before start; once started, single endpoints can be stopped and restarted by their index
 * in the binders list. Stopping tells every server worker and every worker to shut down the
 * endpoint's port, waiting on each result unless the async variant is used.
 */
package com.wk.nio;

import com.wk.Controller;
import com.wk.beans.Injector;
import com.wk.lang.Future;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.channels.ServerSocketChannel;
import java.util.ArrayList;
import java.util.List;

public class NioServer extends NioBase {

    private static final Log logger = LogFactory.getLog();
    /**
     * Endpoints in registration order; a position here is the index taken by startup, shutdown and
     * shutdownAsync. Entries are only added, never removed, so indexes stay stable.
     */
    private final List<BinderInfo> binders = new ArrayList<>();
    /**
     * Set by start once all endpoints are up and cleared by stop; while true, checkStarted rejects
     * further bind calls.
     */
    private volatile boolean started;

    public NioServer() {
        this(Runtime.getRuntime().availableProcessors());
    }

    public NioServer(final int numWorkers) {
        this(1, numWorkers);
    }

    public NioServer(final int numServerWorkers, final int numWorkers) {
        super(numServerWorkers, numWorkers);
    }

    private void checkStarted() {
        if (started) {
            throw new SystemException("SYS_NIO_SERVER_ALREADY_STARTED");
        }
    }

    public boolean isServerStarted() {
        return started;
    }

    public synchronized NioServer bind(final int port, final AcceptListener listener) {
        // A null address binds the wildcard address, and a backlog of -1 leaves the queue length
        // to the socket implementation, since ServerSocket.bind treats values of zero or less as
        // its default.
        return bind(null, port, listener, -1);
    }

    public synchronized NioServer bind(final int port, final AcceptListener listener, final int backlog) {
        return bind(null, port, listener, backlog);
    }

    public synchronized NioServer bind(final InetAddress addr, final int port, final AcceptListener listener) {
        return bind(addr, port, listener, -1);
    }

    /**
     * Only records the endpoint; no socket is opened until start or startup, so an unusable
     * address or busy port surfaces there, not here.
     */
    public synchronized NioServer bind(final InetAddress addr, final int port, final AcceptListener listener,
                    final int backlog) {
        checkStarted();
        binders.add(new BinderInfo(addr, port, listener, backlog));
        return this;
    }

    public synchronized NioServer bind(final InetAddress addr, final int port,
                    final Class<ReadListener> read_listener_clazz) {
        return bind(addr, port, read_listener_clazz, -1);
    }

    public synchronized NioServer bind(final InetAddress addr, final int port,
                    final Class<ReadListener> read_listener_clazz, final int backlog) {
        checkStarted();
        binders.add(new BinderInfo(addr, port, read_listener_clazz, backlog));
        return this;
    }

    public synchronized NioServer bind(final InetAddress addr, final int port,
                    final Class<ReadListener> read_listener_clazz, final Class<PacketListener> packet_listener_clazz) {
        return bind(addr, port, read_listener_clazz, packet_listener_clazz, -1);
    }

    public synchronized NioServer bind(final InetAddress addr, final int port,
                    final Class<ReadListener> read_listener_clazz, final Class<PacketListener> packet_listener_clazz,
                    final int backlog) {
        checkStarted();
        binders.add(new BinderInfo(addr, port, read_listener_clazz, packet_listener_clazz, backlog));
        return this;
    }

    /**
     * Reports the addresses as given to bind; when port 0 was requested, the port actually chosen
     * appears only in the BinderInfo port field, not in these addresses.
     */
    public InetSocketAddress[] getBindAddresses() {
        final InetSocketAddress[] bind_addresses = new InetSocketAddress[binders.size()];
        for (int i = 0; i < binders.size(); i++) {
            final BinderInfo info = binders.get(i);
            bind_addresses[i] = info.bind_addr;
        }
        return bind_addresses;
    }

    /**
     * Calling start twice does nothing; with no endpoints it throws instead of marking the server
     * started. An exception from a startup call leaves started false.
     */
    public synchronized void start() {
        if (!started) {
            final int size = binders.size();
            if (size == 0) {
                throw new SystemException("SYS_NIO_SERVER_NO_ANY_BINDERS");
            }
            for (int i = 0; i < size; i++) {
                startup(i);
            }
            started = true;
        }
    }

    /**
     * Opens the channel first, so the port handed to the workers is the one actually bound: a
     * request for port 0 stores the ephemeral port the system picked, and later shutdown calls use
     * that same number.
     */
    public void startup(final int index) {
        checkBindIndex(index);
        final BinderInfo info = binders.get(index);
        if (!info.started) {
            final ServerSocketChannel ssc = bind(info);
            final int port = ssc.socket().getLocalPort();
            info.port = port;
            // Every worker is told about the port, while only the one server worker picked by
            // nextServerWorker also registers the channel with the accept listener.
            for (int i = 0; i < workers.length; i++) {
                workers[i].startup(port);
            }
            final NioWorker worker = nextServerWorker();
            // A listener passed to bind wins; otherwise an AcceptHandler is built from the two
            // classes, either of which may be null.
            final AcceptListener listener = info.listener != null
                            ? info.listener
                            : new AcceptHandler(info.read_listener_clazz, info.packet_listener_clazz);
            worker.startup(port);
            worker.register(this, ssc, listener);
            info.started = true;
        }
    }

    /**
     * Waits on each worker's future in turn, server workers before ordinary workers, so when it
     * returns every worker has answered for the port. An index out of range throws before anything
     * is touched.
     */
    public void shutdown(final int index) {
        checkBindIndex(index);
        final BinderInfo info = binders.get(index);
        if (info.started) {
            final int port = info.port;
            for (int i = 0; i < server_workers.length; i++) {
                final Future<Boolean> future = server_workers[i].shutdown(port);
                future.get();
            }
            for (int i = 0; i < workers.length; i++) {
                final Future<Boolean> future = workers[i].shutdown(port);
                future.get();
            }
            info.started = false;
        }
    }

    /**
     * Same sequence as shutdown but without waiting on the returned futures, so the port may still
     * be in use when it returns. It acts only while the server as a whole is started.
     */
    public void shutdownAsync(final int index) {
        checkBindIndex(index);
        if (started) {
            final BinderInfo info = binders.get(index);
            final int port = info.port;
            for (int i = 0; i < server_workers.length; i++) {
                server_workers[i].shutdown(port);
            }
            info.started = false;
            for (int i = 0; i < workers.length; i++) {
                workers[i].shutdown(port);
            }
        }
    }

    /**
     * Shuts endpoints down one by one in index order, each waiting for its workers, and only then
     * clears started so bind is allowed again.
     */
    public synchronized void stop() {
        if (started) {
            final int size = binders.size();
            for (int i = 0; i < size; i++) {
                shutdown(i);
            }
            started = false;
        }
    }

    private void checkBindIndex(final int index) {
        if (index < 0 || index >= binders.size()) {
            throw new SystemException("SYS_NIO_SERVER_INVALID_BIND_INDEX").addScene("BindIndex", index);
        }
    }

    /**
     * Opens, configures and binds one channel; on an IOException the half-built channel is closed
     * and the failure is rethrown with the requested address attached.
     */
    private ServerSocketChannel bind(final BinderInfo info) {
        ServerSocketChannel ssc = null;
        try {
            ssc = ServerSocketChannel.open();
            final ServerSocket socket = ssc.socket();
            // SO_REUSEADDR lets the port be bound again right after an earlier listener on it
            // closed, even while old connections linger in TIME_WAIT.
            socket.setReuseAddress(true);
            socket.bind(info.bind_addr, info.backlog);
            // In non-blocking mode accept returns null instead of waiting when no connection is
            // pending.
            ssc.configureBlocking(false);
            info.started = true;
            logger.info("bind to [{}]", ssc);
            return ssc;
        } catch (final IOException e) {
            if (ssc != null) {
                try {
                    ssc.close();
                } catch (final IOException ignored) {
                    // the bind error below is the one reported
                }
            }
            throw new SystemException("SYS_NIO_SERVER_BIND_ERROR", e).addScene("BindAddress", info.bind_addr);
        }
    }

    /**
     * Default accept listener: gives the same two listener instances to every connection accepted
     * on its endpoint, setting the packet listener before the read listener and skipping whichever
     * is null.
     */
    private static class AcceptHandler implements AcceptListener {

        private final ReadListener read_listener;
        private final PacketListener packet_listener;
        /**
         * Field initializers run before the constructor body, so the injector is ready when the
         * constructor resolves the listener classes; the beans are resolved once per handler, not
         * per connection.
         */
        private final Injector injector = Controller.getInstance().getInjector();

        public AcceptHandler(final Class<ReadListener> read_listener_clazz,
                        final Class<PacketListener> packet_listener_clazz) {
            this.read_listener = read_listener_clazz != null ? injector.getBean(read_listener_clazz) : null;
            this.packet_listener = packet_listener_clazz != null ? injector.getBean(packet_listener_clazz) : null;
        }

        @Override
        public void onAccept(final NioConnection conn) {
            logger.debug("Accepted: {}", conn);
            if (packet_listener != null) {
                conn.setPacketListener(packet_listener);
            }
            if (read_listener != null) {
                conn.setReadListener(read_listener);
            }
        }
    }

    /**
     * Per-endpoint state; the shorter constructors set either listener or the class pair and leave
     * the other null. started and port are volatile because they are written by startup and
     * shutdown and may be read without the server lock.
     */
    private static class BinderInfo {

        final InetSocketAddress bind_addr;
        final AcceptListener listener;
        final Class<ReadListener> read_listener_clazz;
        final Class<PacketListener> packet_listener_clazz;
        final int backlog;
        volatile boolean started;
        /**
         * Starts as the requested port and is replaced with the bound local port in startup.
         */
        volatile int port;

        public BinderInfo(final InetAddress addr, final int port, final AcceptListener listener, final int backlog) {
            this(addr, port, listener, null, null, backlog);
        }

        public BinderInfo(final InetAddress addr, final int port, final Class<ReadListener> read_listener_clazz,
                        final int backlog) {
            this(addr, port, null, read_listener_clazz, null, backlog);
        }

        public BinderInfo(final InetAddress addr, final int port, final Class<ReadListener> read_listener_clazz,
                        final Class<PacketListener> packet_listener_clazz, final int backlog) {
            this(addr, port, null, read_listener_clazz, packet_listener_clazz, backlog);
        }

        public BinderInfo(final InetAddress addr, final int port, final AcceptListener listener,
                        final Class<ReadListener> read_listener_clazz,
                        final Class<PacketListener> packet_listener_clazz, final int backlog) {
            this.bind_addr = new InetSocketAddress(addr, port);
            this.listener = listener;
            this.read_listener_clazz = read_listener_clazz;
            this.packet_listener_clazz = packet_listener_clazz;
            this.backlog = backlog;
            this.port = port;
        }

        @Override
        public String toString() {
            return bind_addr.toString();
        }
    }

    /**
     * Snapshot of worker statistics from NioBase for both worker groups.
     */
    public NioServerInfo getNioServerInfo() {
        final NioServerInfo info = new NioServerInfo();
        info.setServer_workers(getServerWorkerInfo());
        info.setWorkers(getWorkerInfo());
        return info;
    }

    /**
     * Reports each endpoint's requested address text and whether it is currently started, in
     * binder index order.
     */
    public BindAddressInfo[] getBindAddressInfos() {
        final int count = binders.size();
        final BindAddressInfo[] infos = new BindAddressInfo[count];
        for (int i = 0; i < count; i++) {
            final BinderInfo binfo = binders.get(i);
            infos[i] = new BindAddressInfo(binfo.toString(), binfo.started);
        }
        return infos;
    }
}
