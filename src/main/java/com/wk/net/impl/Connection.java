/*
 * Wraps one NioConnection for a client comm manager and sends requests and responses through it.
 * Outgoing messages are packed by the manager's Protocol when one is set, and otherwise by the
 * message itself. In sync mode, the request still waiting for a reply is held in
 * last_sync_request. In async matching mode, each request gets a key so replies can be paired with
 * it. returnConnection closes the channel and hands this wrapper back to its partner, but only on
 * the first call.
 */
package com.wk.net.impl;

import com.wk.actor.IActor;
import com.wk.lang.FutureCallback;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.net.Msg;
import com.wk.net.MsgKeyExtractor;
import com.wk.net.Protocol;
import com.wk.net.Response;
import com.wk.net.WithKey;
import com.wk.nio.ChannelBuffer;
import com.wk.nio.NioConnection;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class Connection<T extends Msg> {
    private static final Log logger = LogFactory.getLog();
    
    protected final NioConnection nio_conn ;
    protected final ClientCommManagerImpl<T, ? extends IActor<Response<T>>> ccm ;
    /**
     * Typed with IActor<Response<T>> instead of the constructor's R, so the field needs no type
     * parameter of its own.
     */
    protected final ClientCommManagerImpl<T, IActor<Response<T>>>.Partner partner ;
    /**
     * Created only when the manager is sync and null otherwise; it holds the request whose reply
     * is still expected.
     */
    protected final AtomicReference<RequestImpl<T>> last_sync_request ;
    /**
     * 0 while open, set to 1 by the first returnConnection call.
     */
    private final AtomicInteger closed = new AtomicInteger();
    
    @SuppressWarnings("unchecked")
    public <R extends IActor<Response<T>>> Connection(NioConnection nio_conn,
            ClientCommManagerImpl<T, R> ccm, ClientCommManagerImpl<T, R>.Partner partner){
    	this.nio_conn = nio_conn ;
        this.ccm = ccm ;
        // Casting through the wildcard Partner type drops R so the partner fits the field; the
        // unchecked warning is suppressed above.
        this.partner = (ClientCommManagerImpl<T, IActor<Response<T>>>.Partner)(ClientCommManagerImpl<T, ?>.Partner)partner ;
        
        if(ccm.isSync()) last_sync_request = new AtomicReference<RequestImpl<T>>();
        else last_sync_request = null ;
    }
    
    public NioConnection getNioConnection(){
    	return nio_conn ;
    }
    
    /**
     * 返回连接：仅在第一次调用时关闭底层连接，并交还给 partner。
     */
    public void returnConnection(){
    	// compareAndSet lets only the first call close the channel and return the connection;
    	// repeated or concurrent calls do nothing.
    	if (closed.compareAndSet(0,1)) {
	    	nio_conn.close() ;
	    	partner.returnConnection(this);
    	}
    }
    
    public void closeReally(){
    	// Closes the channel without setting the closed flag and without handing the connection
    	// back to the partner.
    	nio_conn.close();
    }
    
    public void shutdownOutput() {
    	nio_conn.shutdownOutput();
}

    RequestImpl<T> clearLastRequest(){
        // Takes and clears the pending request in one atomic step, so when two callers race only
        // one receives it and the other gets null.
        return last_sync_request.getAndSet(null);
    }
    
    boolean clearRequest(RequestImpl<T> request) {
        // Clears only if the given request is still the pending one; returns false when it was
        // already cleared or replaced by a newer request.
        return last_sync_request.compareAndSet(request, null) ;
    }
    
    public void write(RequestImpl<T> request, FutureCallback<Boolean> callback){
        logger.debug("{} write with {}", request, callback) ;
        T msg = request.getRequestMsg() ;
        
        Object prot_key = null;
        // Requests that expect no reply never replace the pending one; the request is recorded
        // before packing and writing, so it is in place before any bytes are sent.
        if(request.needResponse() && ccm.isSync()){
            last_sync_request.set(request) ;
        }
        
        ChannelBuffer buffer ;
        Protocol<T> protocol = ccm.getProtocol();
        if(protocol != null){
            buffer = protocol.packRequest(msg);
            logger.info("protocol pack buffer : {}", buffer.toHexString());
            request.setRequestBuffer(buffer.duplicate());
            if(request.needResponse() && ccm.isAsync() && ccm.needMatchRequest()){
            	// Key read back from the packed bytes, only when the protocol implements
            	// MsgKeyExtractor.
            	prot_key = protocol instanceof MsgKeyExtractor ? ((MsgKeyExtractor)protocol).getKey(buffer) : null;
            }
        } else {
        	buffer = msg.toChannelBuffer() ;
        }
        
        Object msg_key = null;
        if(request.needResponse() && ccm.isAsync() && ccm.needMatchRequest()){
            msg_key = msg instanceof WithKey ? ((WithKey)msg).getKey() : null;
            // A matched async request needs a key from the message or from the protocol; otherwise
            // it is rejected before anything is written.
            if(msg_key == null && prot_key == null){
                throw new SystemException("SYS_NET_ASYNC_REQUEST_NULL_MSG_KEY") ;
            }

            // The protocol key wins. With msg_key "A" and prot_key "B", removeMatchedRequest gets
            // "A", addMatchRequest gets "B", and the request's key becomes "B". With prot_key
            // null, the key stays "A" and nothing is re-registered.
            if(prot_key != null && !prot_key.equals(msg_key)){
            	ccm.removeMatchedRequest(msg_key);
            	ccm.addMatchRequest(prot_key, request);
            }
            request.setKey(prot_key == null ? msg_key : prot_key);
        }
        nio_conn.writeAsync(buffer, callback) ;
    }
    
    public void write(Response<T> resp, FutureCallback<Boolean> callback){
    	ChannelBuffer buffer ;
        Protocol<T> protocol = ccm.getProtocol();
        if(protocol != null){
            // The protocol is given the stored buffer of the original request, so
            // resp.getRequest() must be a ServerRequestImpl here or the cast fails.
            ChannelBuffer request_buffer = ((ServerRequestImpl<T>)resp.getRequest()).getRequestBuffer() ;
            buffer = protocol.packResponse(request_buffer, resp.getRequestMsg(), resp.getResponseMsg()) ;
        } else {
        	buffer = resp.getResponseMsg().toChannelBuffer() ;
        }
        nio_conn.write(buffer, callback) ;
    }
    
    public String toString(){
        return new StringBuilder().append("Connection[")
                .append("nio_conn=").append(nio_conn).append("]")
                .toString() ;
    }
    
    public ConnectionInfo getConnectionInfo(){
    	ConnectionInfo info = nio_conn.getConnectionInfo() ;
    	// For sync managers the pending request is reported as its toString, or as an empty string
    	// when none is pending; otherwise the field keeps whatever the nio connection set.
    	if(last_sync_request != null){
    		RequestImpl<T> request = last_sync_request.get() ;
            info.setLast_sync_request(request == null ? "" : request.toString()) ;
    	}
    	return info ;
    }

}
