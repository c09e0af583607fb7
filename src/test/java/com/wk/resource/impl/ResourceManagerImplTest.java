/*
 * Checks that the ResourceManagerImpl singleton tracks Recycleable resources per thread: a
 * resource registered twice still gets one heartBeat, a heartBeat on another thread does not reach
 * it, and after unregister heartBeat skips it.
 */
package com.wk.resource.impl;

import static org.junit.Assert.*;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import com.wk.resource.Recycleable;

public class ResourceManagerImplTest {

	/** heartBeat reaches the resources registered on the calling thread, each once, until unregistered. */
	@Test
	public void heartBeatReachesThisThreadsResources() throws Exception {
		final AtomicInteger beats = new AtomicInteger();
		Recycleable rsc = new Recycleable() {
			public void heartBeat() { beats.incrementAndGet(); }
		};
		final ResourceManagerImpl rm = ResourceManagerImpl.getInstance();
		rm.register(rsc);
		rm.register(rsc);
		rm.heartBeat();
		assertEquals(1, beats.get());

		Thread other = new Thread(rm::heartBeat);
		other.start();
		other.join();
		assertEquals(1, beats.get());

		rm.unregister(rsc);
		rm.heartBeat();
		assertEquals(1, beats.get());
	}
}
