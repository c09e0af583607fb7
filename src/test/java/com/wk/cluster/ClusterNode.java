package com.wk.cluster;

import com.wk.actor.Actor;

import java.nio.charset.StandardCharsets;

/**
 * One cluster node for ClusterTest, run in a JVM of its own with -Dvframe.home set: the cluster
 * starts from that home's config/system.properties as the APPCACHE actor registers. The actor
 * prints what it receives; given a text, the node waits for a partner and sends it the text as an
 * APPCACHE command.
 */
public final class ClusterNode {

	public static void main(String[] args) throws Exception {
		ClusterActor appcache = Cluster.registerAppCacheActor(new Actor<byte[]>() {
			@Override
			public void act(byte[] msg) {
				System.out.println("APPCACHE " + new String(msg, StandardCharsets.UTF_8));
			}
		});
		System.out.println("NODE " + Cluster.getClusterName());
		if (args.length > 0) {
			long end = System.currentTimeMillis() + 30000;
			while (Cluster.getClusterServers().isEmpty() && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			System.out.println("PARTNERS " + Cluster.getClusterServers());
			appcache.send(args[0].getBytes(StandardCharsets.UTF_8));
		}
		// the cluster runs on daemon threads: stay up until the test ends this JVM
		Thread.sleep(60000);
	}
}
