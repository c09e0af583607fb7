package com.wk.nio;

import java.nio.channels.SelectionKey;

/**
 * Reactor
 *
 */
interface Reactor {
	/**
	 * Perform key actions
	 *
	 * @param key the key to act on
	 */
	void act(SelectionKey key);

}
