/*
 * Runs one selector event loop as a task on a thread pool, in the reactor style. Any thread may
 * queue a Runnable through register, which wakes a blocked selector; the loop thread runs queued
 * tasks just before each select, so registering channels and closing them by port both happen on
 * that thread. Accept and connect tasks attach Reactor objects to their keys, and each selected
 * key's attachment gets act called. Accepted or connected sockets go to the worker that the server
 * or client picks with nextWorker, and that worker wraps each one in a NioConnection. The first
 * register opens the selector; the loop closes it on shutdown, on interrupt, or once it has found
 * no keys on two checks in a row.
 */
package com.wk.nio;

import com.wk.lang.Future;
import com.wk.lang.FutureImpl;
import com.wk.lang.NetworkConnectException;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.threadpool.Task;
import com.wk.threadpool.ThreadPool;
import com.wk.util.FixedLenContainer;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * NioWorker is used for running reactor's logic, includes execute io(sub)reactor
 *
 */
class NioWorker extends Task {

	private static final Log logger = LogFactory.getLog("nio");

	/**
	 * Runs this worker's loop. Once it is shut down, the loop leaves at the first check that finds
	 * no keys, without the one-second grace wait.
	 */
	private final ThreadPool executor;

	/**
	 * Filled from any thread; drained only on the loop thread by processRegisterTask.
	 */
	private final Queue<Runnable> registerQueue = new ConcurrentLinkedQueue<Runnable>();

	/**
	 * Flag of 0 or 1. The compareAndSet from 0 to 1 limits wakeup to one call per loop pass;
	 * execute and stopSelector reset it to 0.
	 */
	private final AtomicInteger wakenUp = new AtomicInteger();

	/**
	 * Used as a set of ports, with the port as both key and value. Ports are added by
	 * shutdown(port) and removed by startup(port); the connect path skips sockets whose local port
	 * is listed.
	 */
	private final Map<Integer, Integer> shutdown_ports = new ConcurrentHashMap<Integer, Integer>();
	
	/**
	 * register and shutdown call wakeup only in BLOCKING; getNioWorkerInfo reports the raw number.
	 */
	private static final int UNSTARTED = 1;
	private static final int BLOCKING = 2;
	private static final int RUNNING = 3;
	private static final int PROCESSING = 4;

	/**
	 * Set to BLOCKING before the queue is drained and select runs, to RUNNING after select
	 * returns, and to UNSTARTED by stopSelector.
	 */
	private volatile int state = UNSTARTED;
	/**
	 * Set to 1 by shutdown(); execute checks it both before and after select.
	 */
	private volatile int shutdown_flag = 0;

	private volatile boolean started;

	private final Object startStopLock = new Object();

	/**
	 * Opened by start and closed and set to null by stopSelector; task run methods read it on the
	 * loop thread.
	 */
	private Selector selector;
	
	//record the new added task and finished task
	private static final int WORKER_TASK_LIST_SIZE = 100;
	/**
	 * Keep the toString text of queued tasks in offered and of drained tasks in finished, for
	 * getNioWorkerInfo.
	 */
	private FixedLenContainer<String> offered = new FixedLenContainer<String>(WORKER_TASK_LIST_SIZE);
	private FixedLenContainer<String> finished = new FixedLenContainer<String>(WORKER_TASK_LIST_SIZE);

	//record the connection count
	private final AtomicInteger connection_total_count = new AtomicInteger();
	/**
	 * Raised through recordConnectionClose.
	 */
	private final AtomicInteger connection_close_count = new AtomicInteger();
	private final AtomicInteger try_connect_total = new AtomicInteger();
	/**
	 * Counts only connects that finished with a local address other than the wildcard.
	 */
	private final AtomicInteger connect_success = new AtomicInteger();

	/**
	 * No selector is opened here; the first register call does that through start.
	 */
	public NioWorker(ThreadPool executor) {
		super(true);
		this.executor = executor;
	}
	
	/**
	 * Uses double-checked locking on started. started becomes true only after executor.execute
	 * returns, so if execute throws, the finally block closes and clears the selector and a later
	 * call tries again.
	 */
	private void start() {
		if (!started) {
			synchronized (startStopLock) {
				if (!started) {
					try {
						selector = Selector.open();
					} catch (Throwable t) {
						throw new SystemException("SYS_NIO_CLIENT_OPEN_SELECTOR_ERROR", t);
					}
					try {
						executor.execute(this);
						started = true;
					} finally {
						if (!started) {
							try {
								selector.close();
							} catch (Throwable t) {
								logger.warn("Failed to close a selector.", t);
							}
							selector = null;
						}
					}
				}
			}
		}
	}

	/**
	 * Resets started, state and both flags so that a later start opens a new selector.
	 * registerQueue is not cleared, so tasks still in it run after the next register sets the flag
	 * again.
	 */
	private void stopSelector() {
		if (started) {
			synchronized (startStopLock) {
				if (started) {
					try {
						selector.close();
					} catch (Throwable t) {
						logger.warn("Failed to close a selector.", t);
					} finally {
						selector = null;
					}

					hasPendingRegisterTask.set(0);
					wakenUp.set(0);
					state = UNSTARTED;
					started = false;
				}
			}
		}
	}

	/**
	 * If the loop is not blocked in select, it sees shutdown_flag at its next check, so no wakeup
	 * is needed.
	 */
	void shutdown() {
		if (started) {
			shutdown_flag = 1;
			if (state == BLOCKING) {
				// notify a thread BLOCKING at selector
				if (wakenUp.compareAndSet(0, 1)) {
					logger.debug("wakeup : {}", this.selector);
					this.selector.wakeup();
				}
			}
		}
	}


	/**
	 * Used when the server starts up; removes the port previously added by NioWorker.shutdown(port).
	 * @param port
	 */
	void startup(int port) {
		if (isShutdown(port)) {
			shutdown_ports.remove(port);
			logger.info("startup port : {}", port);
		}
	}

	/**
	 * shutdown server port
	 * @return if shutdown server successfully
	 */
	Future<Boolean> shutdown(int port) {
		// The future completes at once if the worker never started or the port is already listed;
		// otherwise ShutdownBindPortTask completes it on the loop thread.
		FutureImpl<Boolean> future = new FutureImpl<Boolean>();
		if (started) {
			if (isShutdown(port)) {
				//already shutdown
				future.set(true);
				return future;
			}
			ShutdownBindPortTask task = new ShutdownBindPortTask(port, future);
			register(task);
	        shutdown_ports.put(port, port);
		} else {
			//worker not started
			future.set(true);
		}

		return future;
	}

	/**
	 * Runs on the loop thread. It closes every open channel, client or server, whose local port
	 * matches.
	 */
	class ShutdownBindPortTask implements Runnable {
		final int port;
		final FutureImpl<Boolean> future;

		ShutdownBindPortTask(int port, FutureImpl<Boolean> future) {
			this.port = port;
			this.future = future;
		}

		public void run() {
			Set<SelectionKey> keys = selector.keys();
	        for (SelectionKey key : keys) {
	            SelectableChannel ch = key.channel();
	            int local_port;
	            if (ch instanceof SocketChannel) {
	                local_port = ((SocketChannel) ch).socket().getLocalPort();
	            }
	            else {
	            	local_port= ((ServerSocketChannel) ch).socket().getLocalPort();
	            }

	            if (local_port == this.port && ch.isOpen()) {
	                logger.info("close channel : {}", key.channel());
	                // Clearing the attachment makes execute skip this key if it is already in the
	                // selected set in the current pass.
	                key.attach(null);
	                key.cancel();
	                try {
	                    key.channel().close();
	                }
	                catch (IOException e) {
	                	// ignore
	                }
	            }
	        }

	        //notify other threads that the task has finished
	        future.set(true);
		}
	}

	private boolean isShutdown(int port) {
		return shutdown_ports.containsKey(port);
	}
	
    /**
     * Runs on the worker that AcceptReactor picked; start() makes sure that worker's loop is
     * running.
     */
    private void register(final SocketChannel socket, AcceptListener listener) {
        start();
        RegisterReadWriteTask task = new RegisterReadWriteTask(socket, listener);
        register(task);
    }

    private void register(final SocketChannel socket, NioConnectionFuture future) {
        start();
        //the port of channel belongs to the shutdown list, skip registration
        if (isShutdown(socket.socket().getLocalPort())) {
        	return;
        }
        RegisterReadWriteTask task = new RegisterReadWriteTask(socket, future);
        register(task);
    }

    //connect task
    void register(final NioClient client, final SocketChannel socket, final NioConnectionFuture future) {
    	start();
        ConnectTask task = new ConnectTask(client, socket, future);
        register(task);
        try_connect_total.incrementAndGet();
    }

    //accept task
    void register(final NioServer server, final ServerSocketChannel ssc, final AcceptListener listener) {
        start();
        AcceptTask task = new AcceptTask(server, ssc, listener);
        register(task);
    }

    private final AtomicInteger hasPendingRegisterTask = new AtomicInteger();

    private static final long WAIT_MORE_TIME = 1000;
    private static final long WAIT_TIME = 0; //0 : forever

    /**
     * The task is queued before the flag is set, so a loop that clears the flag and then drains
     * will find the task. If the loop is BLOCKING but has not called select yet, the wakeup makes
     * the next select return at once. In RUNNING, the loop comes back to the drain before it
     * selects again.
     */
    void register(final Runnable task) {
        registerQueue.offer(task);

        hasPendingRegisterTask.set(1);

        //record the offered task
        offered.add(task.toString());

        if (state == BLOCKING) {
            // notify a thread BLOCKING at selector
            if (wakenUp.compareAndSet(0, 1)) {
            	logger.debug("wakeup : {}", this.selector);
                this.selector.wakeup();
            }
        }
    }

    /**
     * Bits appear in a fixed order, each followed by a bar: OP_READ|OP_WRITE (1|4 = 5) gives
     * "READ|WRITE|", and 0 gives "".
     */
    private String opsString(int ops){
    	StringBuffer sb = new StringBuffer();
    	if((ops & SelectionKey.OP_ACCEPT) > 0){
    		sb.append("ACCEPT|");
    	}
    	if((ops & SelectionKey.OP_CONNECT) > 0){
    		sb.append("CONNECT|");
    	}
    	if((ops & SelectionKey.OP_READ) > 0){
    		sb.append("READ|");
    	}
    	if((ops & SelectionKey.OP_WRITE) > 0){
    		sb.append("WRITE|");
    	}
    	return sb.toString();
    }

	/**
	 * Each pass drains queued tasks, checks for stop conditions, blocks in select, then hands
	 * selected keys to their Reactor attachments. The selector is read once at entry; every exit
	 * path closes it before returning.
	 */
	protected void execute() throws InterruptedException {
		final Selector selector = this.selector;
		
		final AtomicInteger wakenUp = this.wakenUp;

		final ThreadPool executor = this.executor;

		final AtomicInteger hasPendingRegisterTask = this.hasPendingRegisterTask;

		boolean shutdown = false;
		long timeout = WAIT_TIME;
		for (;;) {
			try {
				wakenUp.set(0);
				//about to block in select()
                state = BLOCKING;
                // Repeats the drain if a register set the flag again while the drain was running.
                while (hasPendingRegisterTask.compareAndSet(1, 0)) {
                	processRegisterTask();
                }

                if (shutdown_flag == 1) {
					stop();
					return;
				}

				if (Thread.currentThread().isInterrupted()) {
					stop();
					return;
				}

				// Idle exit: the first empty check sets a 1000 ms timeout and marks the loop; if
				// the next check is still empty, the loop stops. Any key present clears the mark.
				// The timeout stays at 1000 ms after that.
				if (selector.keys().isEmpty()) {
					if (shutdown || executor.isShutdown()) {
						stopSelector();
						return;
					} else {
						timeout = WAIT_MORE_TIME;
						shutdown = true;
					}
				} else {
					shutdown = false;
				}
				
				//most of time block in the select() method
				int ops = 0;
				try {
					// A timeout of 0 blocks until a key is ready or wakeup is called.
					ops = selector.select(timeout);
				} catch (NullPointerException e) {
					// ignore selector was closed
				}

				// select() method return
				if (shutdown_flag == 1 || Thread.currentThread().isInterrupted()) {
					stop();
					return;
				}

				state = RUNNING;

				if (ops > 0) {
					Set<SelectionKey> sel_key_set = selector.selectedKeys();
					for (Iterator<SelectionKey> i = sel_key_set.iterator(); i.hasNext();) {
						SelectionKey key = i.next();
						// remove now, or may repeat again select if the key not cancel
						// or this will infinity loop
						i.remove();
						// The attachment is the Reactor set at registration. It is null for keys
						// detached by ShutdownBindPortTask.
						Reactor actor = (Reactor) key.attachment();
						if (actor != null) {
							actor.act(key);
						}
					}
				}

			} catch (Throwable t) {
				// The one-second sleep keeps a repeating failure from spinning the loop. An
				// interrupt during the sleep restores the thread's flag, so the next pass stops
				// the loop.
				logger.flog(Log.INFO, "Unexpected exception in selector event loop!", t);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/**
	 * Runs on the loop thread. It closes every registered channel, then the selector.
	 */
	private void stop() {
		logger.info("close selector channels");
		// close all channels
		Set<SelectionKey> keys = selector.keys();
		for (SelectionKey key : keys) {
			try {
				key.channel().close();
			} catch (Throwable t) {
				logger.flog(Log.INFO, "Unexpected exception during channel[{}] close!", key.channel(), t);
			}
		}
		stopSelector();
	}

	/**
	 * Runs tasks until poll returns null. An exception from a task leaves the drain and reaches
	 * execute's catch.
	 */
	private void processRegisterTask() {
		Queue<Runnable> queue = this.registerQueue;
		for (;;) {
			final Runnable task = queue.poll();
			if (task == null) {
				break;
			}

			logger.debug("{} run task {}", this, task);
			//register to selector
			task.run();

			//have finished
			finished.add(task.toString());
			offered.remove(task.toString());
		}
	}
	
	/**
	 * Turns either kind of listener into one Listener callback; isConnect affects only toString.
	 */
	private class RegisterReadWriteTask implements Runnable {

		final SocketChannel socket;
		final Listener listener;
		final boolean isConnect;

		public RegisterReadWriteTask(final SocketChannel socket, final AcceptListener listener){
			this.socket = socket;
			this.listener = listener == null ? null : new Listener(){
				public void onEvent(NioConnection conn){
					listener.onAccept(conn);
				}
			};
			this.isConnect = false;
		}

		public RegisterReadWriteTask(final SocketChannel socket, final NioConnectionFuture future){
			this.socket = socket;
			this.listener = future == null ? null : new Listener(){
				public void onEvent(NioConnection conn){
					future.set(conn);
				}
			};
			this.isConnect = true;
		}

		public void run() {
			// The connection gets this worker's selector and the loop thread that runs this task.
			NioConnection conn = new NioConnection(socket, selector, Thread.currentThread(), NioWorker.this);
	        connection_total_count.incrementAndGet();

	        if (listener != null) {
	            listener.onEvent(conn);
	        }
		}

		public String toString(){
			if(isConnect){
				return new StringBuilder("ReadWriteConnect: ").append(socket.toString()).toString();
			}else{
				return new StringBuilder("ReadWriteAccept: ").append(socket.toString()).toString();
			}
		}
	}

	/**
	 * bind port task
	 *
	 */
	private class AcceptTask implements Runnable {

		/**
		 * Registers the server channel for OP_ACCEPT only if it is still open; a closed channel is
		 * skipped without any signal.
		 */
		private final ServerSocketChannel ssc;
		private final AcceptListener listener;

		private final NioServer server;

		public AcceptTask(final NioServer server, final ServerSocketChannel ssc, final AcceptListener listener) {
			this.server = server;
			this.ssc = ssc;
			this.listener = listener;
		}

		public void run() {
			try {
				if (ssc.isOpen()) {
					ssc.register(selector, SelectionKey.OP_ACCEPT, new AcceptReactor());
				}
			} catch (IOException e) {
				logger.error("Unexpected exception on register", e);
			}
		}

	
		/**
		 * Accepts one socket each time the key is selected and hands it to the worker from
		 * server.nextWorker(), which may be this same worker.
		 */
		private class AcceptReactor implements Reactor {
	
			public void act(SelectionKey key) {
				try {
					SocketChannel sc = ssc.accept();
					sc.configureBlocking(false);
					NioWorker worker = server.nextWorker();
					worker.register(sc, listener);
				} catch (IOException e) {
					logger.error("Unexpected exception on register", e);
				}
			}
		}

		public String toString(){
			return new StringBuilder("Accept: ").append(ssc.toString()).toString();
		}
	}

	/**
	 * initial connect task
	 *
	 */
	private class ConnectTask implements Runnable {

		/**
		 * Registers the pending socket for OP_CONNECT. If that fails, the future gets a
		 * NetworkConnectException.
		 */
		private final SocketChannel socket;
		private final NioConnectionFuture future;
		private final NioClient client;

		public ConnectTask(final NioClient client, final SocketChannel socket, final NioConnectionFuture future) {
			this.client = client;
			this.socket = socket;
			this.future = future;
		}

		@Override
		public void run() {
			try {
				socket.register(selector, SelectionKey.OP_CONNECT, new ConnectReactor());
			} catch (IOException e) {
				future.setException(new NetworkConnectException(e));
			}
		}
		
		private class ConnectReactor implements Reactor {

			/**
			 * A finish that returns false, or one that leaves a wildcard local address, fails the
			 * future. On success, the empty write runs before the socket passes to the chosen
			 * worker. A channel has only one key per selector, and a cancelled key stays until the
			 * next select. Because this worker runs its queued register before its next select,
			 * this key is left uncancelled when the worker picks itself.
			 */
			public void act(SelectionKey key) {
				try {
					boolean cancel_key = true;
					if (!socket.finishConnect()) {
						future.setException(new NetworkConnectException());
					} else {
						logger.debug("{} finish connect successfully.", socket);

						InetAddress local_addr = socket.socket().getLocalAddress();
						if (local_addr.isAnyLocalAddress()) {
							future.setException(new NetworkConnectException());
						} else {
							//connect successfully
							connect_success.incrementAndGet();

							//assign NioWorker to handle the connection
							NioWorker worker = client.nextWorker();

							//write empty data
							socket.write(ByteBuffer.allocate(0));

							//register to data receiver thread
							worker.register(socket, future);

							//keep the key when this worker handles the ReadWrite task itself
							if(worker == NioWorker.this){
								cancel_key = false;
							}
						}
					}

					if (cancel_key) {
						key.cancel();
					}
				} catch (IOException e) {
					future.setException(new NetworkConnectException(e));
				}
			}
		}


		public String toString(){
			return new StringBuilder("Connect: ").append(socket.toString()).toString();
		}
	}

	//callback
	private static interface Listener {
		public void onEvent(NioConnection conn);
	}

	@SuppressWarnings("unused")
	private void printKeys(){
		logger.debug("Keys:");
	      Set<SelectionKey> keys = selector.keys();
	      for(SelectionKey key : keys){
	    	  logger.debug("key={}, channel={}, valid={}", key, key.channel(), key.isValid());
	      }
	}

	/**
	 * Each field is read separately, so the snapshot is not taken atomically. weekup is true when
	 * a wakeup was already requested in the current loop pass.
	 */
	public NioWorkerInfo getNioWorkerInfo(){
		NioWorkerInfo info = new NioWorkerInfo();
		info.setName(this.toString());
		info.setState(state); //1 : unstart, 2 : BLOCKING, 3 : RUNNING
		info.setStarted(started);
		info.setWeekup(wakenUp.get()==1?true:false);
		info.setFinishedTaskInfos(this.getFinishedTaskInfo());
		info.setOfferedTaskInfos(this.getOfferedTaskInfo());
		info.setTry_connect_total(try_connect_total.get());
		info.setConnect_success(connect_success.get());
		info.setConnection_total(connection_total_count.get());
		info.setConnection_close(connection_close_count.get());
		return info;
	}

	/**
	 * Called from outside this class when a connection closes.
	 */
	void recordConnectionClose() {
		connection_close_count.incrementAndGet();
	}

	private List<String> getFinishedTaskInfo(){
		return finished.getList();
	}

	private List<String> getOfferedTaskInfo(){
		return offered.getList();
	}

}
