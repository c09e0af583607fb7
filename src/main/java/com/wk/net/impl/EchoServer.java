/*
 * Command-line echo server. It puts configuration for a server comm manager named echoserver into
 * SystemConfig, creates that manager with EchoRequestActor handling requests, and then runs until
 * a byte arrives on standard input. Each request's bytes are printed in hex and sent back
 * unchanged in a new ChannelBufferMsg. Without a port argument, it prints usage text and returns.
 */
package com.wk.net.impl;

import com.wk.SystemConfig;
import com.wk.actor.Actor;
import com.wk.net.ChannelBufferMsg;
import com.wk.net.CommManagers;
import com.wk.net.Request;
import com.wk.nio.ChannelBuffer;
import com.wk.util.GBKProperties;
import com.wk.util.StringUtil;

import java.io.IOException;

public final class EchoServer {
    
    public static class EchoRequestActor extends Actor<Request<ChannelBufferMsg>> {

		@Override
		protected void act(Request<ChannelBufferMsg> req) {
			ChannelBuffer buffer = req.getRequestMsg().toChannelBuffer() ;
			int size = buffer.readableBytes() ;
			// The array is sized to exactly the readable byte count, so the reply has the same
			// length as the request.
			byte[] bs = new byte[size] ;
			buffer.getBytes(0, bs) ;
			System.out.println("server received and echo: \n"+StringUtil.bytesToHexString(bs)) ;
			// The reply gets its own newly allocated buffer holding a copy of the bytes, rather
			// than the request's buffer.
			ChannelBuffer write_buffer = ChannelBuffer.allocate(bs.length) ;
			write_buffer.putBytes(bs) ;
			req.doResponse(new ChannelBufferMsg(write_buffer)) ;
		}
    	
    }

    public static void main(String[] args) throws InterruptedException, IOException {
        if(args.length < 1) {
            System.out.println("              Echo服务器              ");
            System.out.println("--------------------------------------");
            System.out.println("Usage: <listen port>");
            System.out.println();
            System.out.println("    通讯名称为echoserver，");
            System.out.println("    采用同步长连接，4位长度包括长度域");
            System.out.println();
            return ;
        }
        
        String port = args[0] ;
        
        GBKProperties props = new GBKProperties() ;
        // The comm.echoserver prefix matches the name passed to getServerCommManager below; these
        // values reach SystemConfig before that call so the manager can be built from them.
        props.put("comm.echoserver.type", "server") ;
        props.put("comm.echoserver.connection_mode", "SYNC_LONG_CONNECTION") ;
        props.put("comm.echoserver.packet_type", "length(adjust=-4)") ;
        props.put("comm.echoserver.bind_address", port) ;
        props.put("comm.echoserver.msg_class", ChannelBufferMsg.class.getName()) ;
        props.put("comm.echoserver.request_actor", EchoRequestActor.class.getName()) ;
        SystemConfig.getInstance().putAll(props) ;
        CommManagers.getServerCommManager("echoserver", 
        		ChannelBufferMsg.class,EchoRequestActor.class) ;

        System.out.println(">>> EchoServer started on [" + port + "] ...") ;
        // Blocks the main thread until one byte (for example Enter) is read from standard input.
        System.in.read() ;
        System.out.println(">>> EchoServer stopped.") ;
        
        // System.exit ends the process even while the comm manager's threads are still running.
        System.exit(0);
    }

}
