/*
 * Sends each message to every known partner over a pooled TCP connection, using the frame layout
 * Worker reads. Each partner gets up to two attempts, and a failed attempt closes the pooled
 * socket for real.
 */
package com.wk.cluster;

import com.wk.actor.Actor;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.util.SocketUtil;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;

public class ClusterActor extends Actor<byte[]> {

	private static final Log logger = LogFactory.getLog("cluster");
	
	private final byte cmd;
	
	ClusterActor(byte cmd) {
		this.cmd = cmd;
	}
	
	@Override
	public void act(byte[] msg) {
		List<ClusterPartner> servers = Cluster.getClusterServers();
		ClusterPartner self = Cluster.getSelf();

		// Iterates over a snapshot of the partner list, so partners added or removed during the
		// loop do not disturb it.
		for (ClusterPartner server : servers) {
			for (int count = 0; count < 2; count++) {
				Socket socket = server.getSocket();
				// A null from the pool means no connection is available, and the partner is
				// skipped.
				if (socket == null) break;
				
				OutputStream out = null;
				
				try {
					out = socket.getOutputStream();
					DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(out));
					
					// Uses the connection's own local address, so the receiver sees the interface
					// actually used instead of a possibly wildcard self address.
					byte[] addr = socket.getLocalAddress().getAddress();
					for (int i = 0; i < 4; i++) {
						dos.writeByte(addr[i]);
					}
					dos.writeInt(self.getPort());
					
					dos.writeByte(cmd);
					if (msg == null) {
						dos.writeInt(0);
					}
					else {
						dos.writeInt(msg.length);
						if (msg.length > 0) {
							dos.write(msg);
						}
					}
					
					dos.flush();
					
					logger.debug("Send command [{}] to [{}]",
						Cluster.getDescForCommand(cmd), server);
					break;
				} catch (IOException ioe) {
					// Closing the socket for real means the pool stops handing it out; its
					// onBorrow rejects closed sockets, so the retry gets a fresh one.
					if (socket instanceof PoolableSocket) {
						((PoolableSocket)socket).closeReally();
					}
				} finally {
					SocketUtil.close(out);
					SocketUtil.close(socket);
				}
			}
		}
	}

}
