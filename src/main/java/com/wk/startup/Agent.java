/*
 * Java agent entry point: marks the shared Bootstrap as started from an agent, then starts it.
 */
package com.wk.startup;

import java.lang.instrument.Instrumentation;

public final class Agent {
	public static void premain(String agentArguments, Instrumentation inst) {
		Bootstrap strap = Bootstrap.getInstance();
		strap.start_from_agent = true;
		strap.startup();
	}
}
