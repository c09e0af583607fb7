/*
 * Result holder for a pending connection, passing an optional callback to FutureImpl.
 */
package com.wk.nio;

import com.wk.lang.FutureCallback;
import com.wk.lang.FutureImpl;

/**
 * 连接建立结果的Future。
 */
public class NioConnectionFuture extends FutureImpl<NioConnection> {
    public NioConnectionFuture(FutureCallback<NioConnection> callback) {
        super(callback);
    }
}
