/*
 * Function-style contract that turns one message of type M into a result of type K.
 */
package com.wk.actor;

public interface ActorTask<M, K> {
    K act(M msg);
}
