package com.wk.nio;

/**
 * Called once for each connection that is established.
 */
public interface ConnectEventListener {
    /**
     * 指定连接建立时触发的事件方法。
     *
     * @param conn 成功建立的连接
     */
    public void onConnect(NioConnection conn);
}
