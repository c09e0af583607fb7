package com.wk.nio;

import com.wk.lang.NetworkException;

/**
 * Called when a connection closes; err carries the reason.
 */
public interface CloseListener {
    /**
     * 指定连接关闭事件触发。
     *
     * @param conn 关闭的连接
     * @param err  关闭的原因
     */
    public void onClose(NioConnection conn, NetworkException err);
}
