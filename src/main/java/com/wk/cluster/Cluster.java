/*
 * In cluster mode, the static initializer collects the local addresses, opens a TCP server on the
 * first free port from the configured start port, and starts a multicast listener, all running as
 * tasks on the "cluster_manager" pool. The listener announces this node with a 20-byte datagram,
 * adds each peer that announces itself or answers to cluster_partners, and answers new announcers
 * directly. Worker tasks read framed commands from accepted connections and pass each payload to
 * the actor stored for that command byte in actors; ClusterActor writes the same frames to
 * partners. Outside cluster mode tp and self stay null and no socket is opened.
 */
package com.wk.cluster;

import com.wk.SystemConfig;
import com.wk.actor.Actor;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.threadpool.Task;
import com.wk.threadpool.ThreadPool;
import com.wk.util.SocketUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Cluster manager
 * 
 */
public final class Cluster {

	private static final Log logger = LogFactory.getLog("cluster");
	
	/**
	 * Takes the low 32 bits of nanoTime at class load as this process's id; it travels in every
	 * announcement, and addClusterPartner refuses a second partner with an id already listed.
	 */
	private static final int CLUSTER_ID = (int) ((System.nanoTime() & 0xffffffff));
	
	private static final byte ECHO = 0;
	private static final byte APP_CACHE = 1;
	
	/**
	 * The index of each name is its command byte, and the array length sets MAX_COMMANDS, so a new
	 * command needs an entry here for the range checks to accept it.
	 */
	private static final String[] cmd_infos =
		new String[] {
			"ECHO",
			"APPCACHE",
		};
	private static final int MAX_COMMANDS = cmd_infos.length;
	
	/**
	 * Holds one actor slot per command byte; a null slot makes Worker read and drop that command's
	 * payload.
	 */
	private static AtomicReferenceArray<Actor<byte[]>> actors = 
		new AtomicReferenceArray<Actor<byte[]>>(MAX_COMMANDS);
	
	private static ClusterActor echo_actor = new ClusterActor(ECHO);
	
	static {
		// The ECHO slot holds an actor that ignores its input, so ECHO frames received from
		// partners are consumed and discarded.
		actors.set(ECHO,
			new Actor<byte[]>() {
				@Override
				public void act(byte[] msg) {}
		});
	}
	
	private static Set<InetAddress> local_addrs = new LinkedHashSet<InetAddress>();
	
	private static List<ClusterPartner> cluster_partners = new CopyOnWriteArrayList<ClusterPartner>();
	
	private static ClusterPartner self;
	
	private static ThreadPool tp;
	
	/**
	 * compareAndSet from null lets only the first registration succeed; a second call throws with
	 * both actors attached. The returned ClusterActor sends APP_CACHE frames to every partner.
	 */
	public static ClusterActor registerAppCacheActor(Actor<byte[]> actor) {
		if (!actors.compareAndSet(APP_CACHE, null, actor)) {
			throw new SystemException("SYS_CLUSTER_REGISTER_APPCACHE_ACTOR_ALREADY_EXISTED")
				.addScene("ExistActor", actors.get(APP_CACHE))
				.addScene("RegisterActor", actor);
		}
		
		return new ClusterActor(APP_CACHE);
	}
	
	/**
	 * The command byte comes off the network, so anything outside 0..MAX_COMMANDS-1 is rejected;
	 * with two commands, byte 2 or -1 throws.
	 */
	static Actor<byte[]> getActorForCommand(byte cmd) {
		if (cmd < 0 || cmd >= MAX_COMMANDS) {
			throw new SystemException("SYS_CLUSTER_INVALID_COMMAND")
				.addScene("Command", cmd);
		}
		
		return actors.get(cmd);
	}
	
	static String getDescForCommand(byte cmd) {
		if (cmd < 0 || cmd >= MAX_COMMANDS) {
			throw new SystemException("SYS_CLUSTER_INVALID_COMMAND")
				.addScene("Command", cmd);
		}
		return cmd_infos[cmd];
	}
	
	static {
		// Static initializers run in textual order, so actors, local_addrs and cluster_partners
		// above already exist here. initLocalAddress must come before the server and listener,
		// which read local_addrs. tp must be set before initClusterManagerServer submits to it.
		// self must be assigned before the listener task builds its announcement from it.
		SystemConfig config = SystemConfig.getInstance();
		
		if (config.isClusterMode()) {
			
			initLocalAddress();
			
			tp = ThreadPool.getThreadPool("cluster_manager");
			
			self = initClusterManagerServer();
			
			initCluterManagerListener();
		}
		else {
			tp = null;
			self = null;
		}
	}

	/**
	 * Collects every address the local host name resolves to, plus 127.0.0.1. isLocalAddress uses
	 * the set to recognise this host, and unbound multicast sends use it as source addresses. A
	 * resolution failure throws and aborts class initialization.
	 */
	private static void initLocalAddress() {
		try {
			InetAddress local = InetAddress.getLocalHost();
			InetAddress[] addrs = InetAddress.getAllByName(local.getHostName());
			
			for (InetAddress addr : addrs) {
				local_addrs.add(addr);
			}
			
			local_addrs.add(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}));
		} catch (UnknownHostException uhe) {
			throw new SystemException("SYS_CLUSTER_INIT_LOCAL_ADDRESS_FAILED", uhe);
		}
	}
	
	private static boolean isLocalAddress(InetAddress addr) {
		if (addr.isAnyLocalAddress() || addr.isLoopbackAddress() || local_addrs.contains(addr)) {
			return true;
		}
		return false;
	}
	
	/**
	 * The list is a CopyOnWriteArrayList, so callers such as ClusterActor iterate over a snapshot
	 * while the listener adds partners and failed partners are removed.
	 */
	public static List<ClusterPartner> getClusterServers() {
		return cluster_partners;
	}
	
	/**
	 * Refuses a partner equal to a listed one (same address and port) or carrying a listed cluster
	 * id. Returns true only on an actual add, which is what makes the listener answer a new peer.
	 */
	private static boolean addClusterPartner(ClusterPartner partner) {
		for (ClusterPartner cp : cluster_partners) {
			if (cp.equals(partner)) return false;
			if (cp.getClusterId() == partner.getClusterId()) return false;
		}
		
		cluster_partners.add(partner);
		return true;
	}
	
	static void removeClusterPartner(ClusterPartner partner) {
		cluster_partners.remove(partner);
	}
	
	static ClusterPartner getSelf() {
		return self;
	}
	
	/**
	 * self is set only by the static initializer in cluster mode, so its presence is the
	 * cluster-mode flag.
	 */
	public static boolean isClusterMode() {
		if (self != null) return true;
		return false;
	}
	
	public static String getClusterName() {
		if (self != null) return self.getClusterName();
		return "";
	}
	
	/**
	 * Recognises this node's own multicast announcement looping back: same server port on a local
	 * address. self must be non-null, which holds because only the listener, started in cluster
	 * mode, calls this.
	 */
	private static boolean isFromSelf(InetAddress addr, int port) {
		if (port == self.getPort() && isLocalAddress(addr)) {
			return true;
		}
		return false;
	}
	
	private static ClusterPartner initClusterManagerServer() {
		SystemConfig config = SystemConfig.getInstance();
		
		int port = config.getClusterStartPort();
		String host = config.getClusterBindAddress();
		
		InetAddress addr = null;
		
		try {
			if (host == null) {
				addr = InetAddress.getByAddress(new byte[4]);
			} else {
				addr = InetAddress.getByName(host);
			}
		} catch (UnknownHostException uhe) {
			throw new SystemException("SYS_CLUSTER_INVALID_ADDRESS", uhe)
				.addScene("Host", host);
		}

		
		while (true) {
			try {
				ServerSocket server = new ServerSocket(port, -1, addr);
				
				tp.execute(new ClusterManagerServerTask(server));
				
				logger.flog(Log.INFO, 
					"Cluster manager server listened on [{}:{}] cluster id = [{}]",
					addr, port, CLUSTER_ID);
				
				return new ClusterPartner(addr, port, CLUSTER_ID);
			} catch (IOException e) {
				port += 1;
			}
		}
	}
	
	/**
	 * If the bind address fails to resolve or has no interface, nif stays null and the socket
	 * joins the group on every interface. binded is true whenever the address resolved, even if no
	 * interface was found for it.
	 */
	private static void initCluterManagerListener() {
		SystemConfig config = SystemConfig.getInstance();
		
		NetworkInterface nif = null;
		
		String bind_addr_str = config.getClusterBindAddress();
		InetAddress bind_addr = null;
		
		if (bind_addr_str != null) {
			try {
				bind_addr = InetAddress.getByName(bind_addr_str);
				nif = NetworkInterface.getByInetAddress(bind_addr);
			} catch (IOException ioe) {
				//Ignore
			}
		}
		
		String cluster_addr = config.getClusterMulticastAddress();
		int cluster_port = config.getClusterMulticastPort();
		
		try {
			InetAddress group = InetAddress.getByName(cluster_addr);
			
			// Bound to the wildcard address even with a bind address: Linux delivers multicast only
			// to sockets bound to the wildcard (or group) address.
			MulticastSocket s = new MulticastSocket(cluster_port);
			
			if (nif == null) {
				SocketAddress sa = new InetSocketAddress(group, cluster_port);
				
				Enumeration<NetworkInterface> nfs = NetworkInterface.getNetworkInterfaces();
				while (nfs.hasMoreElements()) {
					// Interfaces that cannot join, such as ones that are down or lack multicast,
					// are skipped silently.
					try { s.joinGroup(sa, nfs.nextElement()); } catch (Exception e) {}
				}
			}
			else {
				s.setNetworkInterface(nif);
				s.joinGroup(group);
			}
			
			tp.execute(new ClusterManagerListenerTask(s, group, cluster_port,
				bind_addr == null ? false : true));
		} catch (IOException e) {
			throw new SystemException("SYS_CLUSTER_CREATE_MULTICAST_SOCKET_ERROR", e)
				.addScene("Address", cluster_addr)
				.addScene("Port", cluster_port);
		}
	}
	
	/**
	 * Serves one accepted connection, reading frames until an IOException. Each frame is: 4-byte
	 * sender address, 4-byte sender server port, 1-byte command, 4-byte length, payload. partner
	 * is taken from the first frame with cluster id 0 and is used only in log messages.
	 */
	private static class Worker extends Task {

		private final Socket socket;
		private final String socket_info;
		
		private ClusterPartner partner;

		public Worker(Socket socket) {
			this.socket = socket;
			this.socket_info = socket.toString();
		}
		
		private String getPartnerInfo() {
			return partner != null ? partner.toString() : socket_info;
		}
		
		/**
		 * Reads exactly len bytes in chunks of at most 8192, so memory grows only as bytes arrive
		 * rather than trusting the declared length up front. For example, len 20000 reads 8192,
		 * 8192 and 3616; len 0 returns an empty array. EOF before len bytes throws EOFException.
		 */
		private static byte[] readMessage(DataInputStream in, int len) throws IOException {
			if (len < 0) {
				throw new IOException("Invalid message length: " + len);
			}
			int chunk_size = Math.min(len, 8192);
			ByteArrayOutputStream bos = new ByteArrayOutputStream(chunk_size);
			byte[] chunk = new byte[chunk_size];
			int remaining = len;
			while (remaining > 0) {
				int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
				if (n < 0) {
					throw new EOFException();
				}
				bos.write(chunk, 0, n);
				remaining -= n;
			}
			return bos.toByteArray();
		}
		
		@Override
		protected void execute() throws InterruptedException {
			DataInputStream in = null;
			
			try {
				in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
				
				while (true) {
					byte[] addr_bs = new byte[4];
					for (int i = 0; i < 4; i++) {
						addr_bs[i] = in.readByte();
					}
					// Starts from the connection's remote address and replaces it with the address
					// in the header when getByAddress accepts those bytes.
					InetAddress addr = socket.getInetAddress();
					
					try {
						addr = InetAddress.getByAddress(addr_bs);
					} catch (UnknownHostException uhe) {
						//Ignore
					}
					int port = in.readInt();
					
					if (partner == null) {
						this.partner = new ClusterPartner(addr, port, 0);
					}
					
					byte cmd = in.readByte();
					logger.debug("Recv command [{}] from [{}]",
						Cluster.getDescForCommand(cmd), getPartnerInfo());
					
					Actor<byte[]> actor = Cluster.getActorForCommand(cmd);
					
					int len = in.readInt();
					// The payload is read even when no actor is registered, so the stream stays
					// aligned on the next frame header.
					byte[] msg = readMessage(in, len);
					
					if (actor != null) {
						actor.send(msg);
					}
				}
			} catch (IOException e) {
				// A closed or reset socket is logged at info; any other error also closes the
				// socket. The finally block closes the input stream in every case.
				if (SocketUtil.isSocketClosed(e)) {
					logger.info("Cluster socket from [{}] closed", getPartnerInfo());
				}
				else if (SocketUtil.isConnectionReset(e)) {
					logger.info("Cluster socket from [{}] reset by peer", getPartnerInfo());
				}
				else {
					logger.error("Cluster socket from [{}] unknown error", getPartnerInfo(), e);
					
					SocketUtil.close(socket);
				}
			} finally {
				SocketUtil.close(in);
			}
		}
		
	}
	
	/**
	 * Accepts connections and runs a Worker per connection on tp. IOExceptions other than a closed
	 * server socket are ignored and accepting continues; a closed socket ends the task.
	 */
	private static class ClusterManagerServerTask extends Task {
		
		private final ServerSocket server;
		
		public ClusterManagerServerTask(ServerSocket server) {
			this.server = server;
		}
		
		@Override
		protected void execute() throws InterruptedException {
			while (true) {
				try {
					Socket socket = server.accept();
					
					tp.execute(new Worker(socket));
				} catch (IOException e) {
					if (SocketUtil.isSocketClosed(e)) {
						logger.error("Cluster manager server socket [{}] closed", 
							self, e);
						return;
					}
				}
			}
		}
		
	}
	
	/**
	 * Datagram layout (20 bytes, big-endian ints): source address 0-3, source server port 4-7,
	 * destination address 8-11, destination port 12-15, cluster id 16-19. A destination port of 0
	 * marks a general announcement; any other value addresses a reply to one node.
	 */
	private static class ClusterManagerListenerTask extends Task {
		
		private static final int PACKET_LEN = 20;
		
		private static final int SRC_ADDR_OFFSET = 0;
		private static final int SRC_PORT_OFFSET = 4;
		private static final int DEST_ADDR_OFFSET = 8;
		private static final int DEST_PORT_OFFSET = 12;
		private static final int CLUSTER_ID_OFFSET = 16;
		
		private static final int ADDR_SIZE = 4;
		private static final int PORT_SIZE = 4;
		
		private final MulticastSocket server;
		private final InetAddress group;
		private final int port;
		private final boolean binded;
		
		public ClusterManagerListenerTask(MulticastSocket server, InetAddress group, int port, boolean binded) {
			this.server = server;
			this.group = group;
			this.port = port;
			this.binded = binded;
		}
		
		/**
		 * Writes big-endian; for example, 9000 = 0x00002328 becomes bytes 00 00 23 28 at
		 * offset..offset+3. getInt below reverses it.
		 */
		private static void putInt(byte[] buf, int offset, int value) {
			buf[offset] = (byte) ((value >>> 24) & 0xFF);
			buf[offset+1] = (byte) ((value >>> 16) & 0xFF);
			buf[offset+2] = (byte) ((value >>> 8) & 0xFF);
			buf[offset+3] = (byte) ((value >>> 0) & 0xFF);
		}
		
		private static int getInt(byte[] buf, int offset) {
			return ((buf[offset] & 0xFF) << 24) + 
				((buf[offset+1] & 0xFF) << 16) + 
				((buf[offset+2] & 0xFF) << 8) + 
				((buf[offset+3] & 0xFF));
		}
		
		private static void putBytes(byte[] buf, int offset, byte[] value) {
			System.arraycopy(value, 0, buf, offset, value.length);
		}
		
		private static byte[] getBytes(byte[] buf, int offset, int len) {
			byte[] bs = new byte[len];
			System.arraycopy(buf, offset, bs, 0, len);
			return bs;
		}
		
		private static void getBytes(byte[] buf, int offset, int len, byte[] dest) {
			System.arraycopy(buf, offset, dest, 0, len);
		}
		
		/**
		 * The destination fields stay zero, so the first send is a general announcement to
		 * group:port.
		 */
		private DatagramPacket getSelfPacket() {
			byte[] buf = new byte[PACKET_LEN];
			
			DatagramPacket packet = new DatagramPacket(buf, buf.length, group, port);
			
			byte[] addr = self.getAddress().getAddress();
			putBytes(buf, SRC_ADDR_OFFSET, addr);
			putInt(buf, SRC_PORT_OFFSET, self.getPort());
			putInt(buf, CLUSTER_ID_OFFSET, CLUSTER_ID);
			
			return packet;
		}
		
		/**
		 * Overwrites the destination fields of the shared self_packet buffer in place; each reply
		 * replaces the previous destination.
		 */
		private static void setDestAddr(DatagramPacket packet, InetAddress addr, int port) {
			byte[] buf = packet.getData();
			
			putBytes(buf, DEST_ADDR_OFFSET, addr.getAddress());
			putInt(buf, DEST_PORT_OFFSET, port);
		}
		
		private static boolean isLocalhostAddress(byte[] addr) {
			if (addr[0] == 127) return true;
			return false;
		}
		
		private static boolean isAnyAddress(byte[] addr) {
			if (addr[0] == 0 && addr[1] == 0 && addr[2] == 0 && addr[3] == 0) {
				return true;
			}
			return false;
		}
		
		private static boolean isLocalDestAddress(byte[] addr) {
			try {
				return Cluster.isLocalAddress(InetAddress.getByAddress(addr));
			} catch (UnknownHostException uhe) {
				return false;
			}
		}
		
		/**
		 * Accepts a destination on our server port whose address is either local to this host or
		 * byte-equal to self's recorded address.
		 */
		private static boolean isSelfAddress(byte[] addr, int port) {
			byte[] self_addr = self.getAddress().getAddress();
			
			if (port == self.getPort() &&
				(isLocalDestAddress(addr) ||
				 (
					addr[0] == self_addr[0] &&
					addr[1] == self_addr[1] &&
					addr[2] == self_addr[2] &&
					addr[3] == self_addr[3]
				))) {
				return true;
			}
			return false;
		}
		
		private void sendPacket(DatagramPacket packet) {
			try {
				server.send(packet);
			} catch (IOException e) {
				logger.warn("Cluster send notfiy from [{}:{}] failed",
					self.getAddress(), self.getPort());
			}
		}
		
		/**
		 * When not bound to an interface, sends a copy from a fresh ephemeral-port socket on each
		 * local address, so the datagram leaves through each of them; each socket is closed after
		 * its send. When bound, sends through the listener socket, whose interface was already
		 * set.
		 */
		private void sendMulticastPacket(DatagramPacket packet) {
			if (!binded) {
				DatagramSocket socket = null;
				
				for (InetAddress addr : local_addrs) {
					try {
						socket = new DatagramSocket(0, addr);
						
						socket.send(packet);
					} catch (IOException ioe) {
						logger.warn("Cluster send notfiy from [{}:{}] with [{}] failed",
							self.getAddress(), self.getPort(), addr);
					} finally {
						if (socket != null) {
							socket.close();
						}
					}
				}
			}
			else {
				try {
					server.send(packet);
				} catch (IOException e) {
					logger.warn("Cluster send notfiy from [{}:{}] failed",
						self.getAddress(), self.getPort());
				}
			}
		}
		
		@Override
		protected void execute() throws InterruptedException {
			// self_packet is built once and reused for the first announcement and every reply;
			// buf, addr and packet are reused for every receive.
			final DatagramPacket self_packet = getSelfPacket();
			
			final byte[] buf = new byte[PACKET_LEN];
			final byte[] addr = new byte[ADDR_SIZE];
			final DatagramPacket packet = new DatagramPacket(buf, buf.length);
			
			//Join cluster
			logger.info("Cluster send notfiy from [{}:{}]",
				self.getAddress(), self.getPort());
			
			sendMulticastPacket(self_packet);
			
			while (true) {
				try {
					server.receive(packet);
					
					InetAddress remote = null;
					
					getBytes(buf, SRC_ADDR_OFFSET, ADDR_SIZE, addr);
					// A loopback or wildcard source field names no reachable host, so the
					// datagram's actual sender address is used instead.
					if (isLocalhostAddress(addr) || isAnyAddress(addr)) {
						remote = packet.getAddress();
					}
					else {
						try {
							remote = InetAddress.getByAddress(addr);
						} catch (UnknownHostException uhe) {}
					}
					int port = getInt(buf, SRC_PORT_OFFSET);
					
					if (!isFromSelf(remote, port)) {
						int cluster_id = getInt(buf, CLUSTER_ID_OFFSET);
						
						getBytes(buf, DEST_ADDR_OFFSET, ADDR_SIZE, addr);
						int dest_port = getInt(buf, DEST_PORT_OFFSET);
						
						// Handles general announcements and replies addressed to this node;
						// replies meant for other nodes are ignored.
						if (dest_port == 0 || isSelfAddress(addr, dest_port)) {
							if (dest_port == 0) {
								logger.info("Cluster recv notfiy from [{}:{}]",
									remote, port);
							}
							else {
								InetAddress dest_addr = null;
								try {
									dest_addr = InetAddress.getByAddress(addr);
								} catch (UnknownHostException uhe) {}
								
								logger.info("Cluster recv notfiy from [{}:{}] to [{}:{}]",
									remote, port, dest_addr, dest_port);
							}
							
							ClusterPartner partner = new ClusterPartner(remote, port, cluster_id);
							
							if (addClusterPartner(partner)) {
								//Join for new partner
								logger.info("Cluster partner [{}] added", partner);
								
								// Only general announcements get a reply, which stops ping-pong.
								// For example, A announces with port 0; B adds A and replies
								// addressed to A; A adds B but sends nothing, because that
								// packet's dest_port is nonzero.
								if (dest_port == 0) {
									//Answer the new partner directly
									logger.info("Cluster send notfiy from [{}:{}] to [{}:{}]",
										self.getAddress(), self.getPort(),
										remote, port);
									
									setDestAddr(self_packet, remote, port);
									sendMulticastPacket(self_packet);
								}
							}
							else {
								logger.debug("Cluster partner [{}] already added", partner);
							}
						}
					}
				} catch (IOException e) {
					// Other IOExceptions are ignored and receiving continues; only a closed socket
					// ends the task.
					if (SocketUtil.isSocketClosed(e)) {
						logger.error("Cluster manager listener socket [{}] closed", 
							server, e);
						return;
					}
				}
			}
		}
		
	}
	
}
