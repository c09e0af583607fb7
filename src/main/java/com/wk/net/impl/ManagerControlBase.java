/*
 * Exposes a read-only management view of one AbstractCommManager by forwarding each query to it.
 * Some getters call the manager's methods and others read its fields directly, turning them into
 * strings with toString or getName.
 */
package com.wk.net.impl;

import com.wk.net.Msg;

/**
 * 通讯管理器控制基础实现.
 */
public class ManagerControlBase<T extends Msg> implements ManagerControl {

    /**
     * Every getter reads this manager at call time, so the results show its current state rather
     * than a copy taken at construction.
     */
    protected AbstractCommManager<T> cm;
    
    public ManagerControlBase(AbstractCommManager<T> cm) {
        this.cm = cm;
    }

    public boolean isKeepAlive() {
        return cm.isKeepAlive();
    }

    public boolean isSync() {
        return cm.isSync();
    }

    public boolean isSameConnection() {
        return cm.isSameConnection();
    }
    
    public int getReceiveTimeout() {
        return cm.getReceiveTimeout();
    }

    public String getName() {
        return cm.getName();
    }
    
    public String getCommType() {
        return cm.comm_type.toString();
    }
    
    public String getConnectMode() {
        return cm.getConnectionMode().toString();
    }
    
    public String getTrustHosts() {
        return cm.trust_host_str;
    }
    
    public String getMessageClsName() {
        return cm.msg_clazz.getName();
    }
    
    public String getPacketTypeName() {
        return cm.packet_type_name;
    }

}
