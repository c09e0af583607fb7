/*
 * Frames HTTP/1.x client traffic for the comm layer. The constructor parses protocol_params, a
 * comma-separated key=value list with an optional $CODE$[...]$CODE$ block holding the path
 * expression, and compiles the path once. packRequest puts a request line and headers, including
 * Content-Length, in front of the message bytes. onRead only measures: from a marked position it
 * reads the header and body markers, returns the end index of a complete packet or 0 when more
 * bytes are needed, and then resets the reader index. unpack parses those bytes again, removes
 * chunk framing, and builds the message through msg_creator; packing server responses is rejected.
 */
package com.wk.net.impl;

import com.wk.expr.Expr;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.net.Msg;
import com.wk.net.MsgCreator;
import com.wk.net.Protocol;
import com.wk.net.ServiceDataMsg;
import com.wk.nio.ChannelBuffer;
import com.wk.nio.InvalidPacketException;
import com.wk.nio.NioConnection;
import com.wk.nio.ReadListenerBase;
import com.wk.sdo.Field;
import com.wk.sdo.ServiceData;
import com.wk.util.ConverterUtil;
import com.wk.util.NumberUtils;
import com.wk.util.StringUtil;

public class HttpProtocol<T extends Msg> extends ReadListenerBase implements Protocol<T> {
	private static final Log logger = LogFactory.getLog("protocol.http");

	/**
	 * Packages made visible to the compiled path expression.
	 */
	private static final String[] imports = { "com.wk.lang", "com.wk.nio", "com.wk.sdo", "com.wk.util" };

	private final static String CRLF = "\r\n";

	private final static String CODE_START = "$CODE$[";
	private final static String CODE_END = "]$CODE$";

	private final static String HTTP_TRANSFER_ENCODING = "transfer-encoding";
	private final static String HTTP_CONNECTION = "connection";
	private final static String HTTP_CONTENT_LENGTH = "content-length";

	private final static String HTTP_RESPONSE_CODE = "response-code";
	private final static String HTTP_RESPONSE_MSG = "response-msg";
	
	private final static String HTTP_TRANSFER_ENCODING_CHUNKED = "chunked"; // 传输编码chunked
	private final static String HTTP_TRANSFER_ENCODING_IDENTITY = "identity"; // 传输编码identity
	private final static String HTTP_CONNECTION_CLOSE = "close"; // 连接保持方式，close:主动断开连接
	
	private final static String HTTP_REQUEST_PREFIX = "HTTP/1.";
	private final static int HTTP_REQUEST_PREFIX_LENGTH = HTTP_REQUEST_PREFIX.length() ;
	
	/**
	 * Starting capacity of the header StringBuffer and the extra room allocated ahead of the body
	 * in each request buffer.
	 */
	private final static int HTTP_HEAD_BUFF_MAX_LEN = 512;
	/**
	 * Default body limit of 20480 bytes, replaceable by max_length or max_content_length.
	 */
	private final static int MAX_CONTENT_LENGTH = 20 * 1024;
	
	protected final String method; // POST or GET or ...
	protected final boolean keep_alive; // client mode
	protected final String host; // client mode
	protected final String content_type;// POST TYPE
	protected final int max_length;
	protected final PathEvaluator path_eval;
	protected final MsgCreator<T> msg_creator;
	
	public HttpProtocol(MsgCreator<T> msg_creator, String protocol_params){
		// 缺省参数设置
		String lmethod = "POST";
		// The default path is an expression for the string literal "/", so it goes through the
		// same compile step as a configured path.
		String lpath = "\"/\"";
		boolean lkeep_alive = true;
		String lhost = null;
		String lcontent_type = "application/json; charset=UTF-8";
		int lmax = MAX_CONTENT_LENGTH;
		// 分离出代码
		int start = protocol_params.indexOf(CODE_START);
		int end = protocol_params.indexOf(CODE_END);
		String code = null;
		// The code block is cut out before splitting, so commas inside it cannot break the
		// property list. For "method=GET,path=x$CODE$[e]$CODE$", code becomes "e", the params
		// become "method=GET,path=x", and the path property then takes "e" instead of "x". Code is
		// used only if a path property is present.
		if(start > 0){
			if(end < start) throw new SystemException("SYS_HTTP_PROTOCOL_INVALID_PROPERTY")
					.addScene("ProtocolParams", protocol_params);
			code = protocol_params.substring(start + CODE_START.length(), end);
			protocol_params = protocol_params.substring(0, start) + protocol_params.substring(end + CODE_END.length());
		}
		// 解析参数
		String[] props = protocol_params.split("[ ]*[,][ ]*");
		for(String prop : props){
			if(StringUtil.isEmpty(prop)) continue;
			int eq_index = prop.indexOf("=");
			// A piece with no '=' or with '=' first has no usable key and is rejected.
			if(eq_index <= 0) throw new SystemException("SYS_HTTP_PROTOCOL_INVALID_PROPERTY")
					.addScene("ProtocolParams", protocol_params).addScene("Property", prop);

			String key = prop.substring(0, eq_index);
			String value = prop.substring(eq_index + 1);

			if("method".equals(key)) {
				lmethod = value;
			} else if("content_type".equals(key)) {
				lcontent_type = value;
			} else if("path".equals(key)) {
				lpath = code == null ? value : code;
			} else if("keep_alive".equals(key)) {
				lkeep_alive = (Boolean)ConverterUtil.string2Object(value, Boolean.class);
			} else if("host".equals(key)) {
				lhost = value;
			} else if("max_length".equals(key) || "max_content_length".equals(key)) {
				// A non-numeric value throws NumberFormatException here rather than a
				// SystemException.
				lmax = Integer.parseInt(value);
			} else throw new SystemException("SYS_HTTP_PROTOCOL_INVALID_PROPERTY_NAME")
					.addScene("ProtocolParams", protocol_params).addScene("PropertyName", key);
		}
		method = lmethod;
		host = lhost;
		content_type = lcontent_type;
		keep_alive = lkeep_alive;
		max_length = lmax;
		// The path is compiled once with the variables buffer and data; each request evaluates it
		// against its own message bytes and ServiceData.
		path_eval = Expr.compile(lpath, imports, PathEvaluator.class, new String[]{"buffer", "data"});
		this.msg_creator = msg_creator;
	}
	
	@Override
	public ChannelBuffer packRequest(T request_msg){
        // Only ServiceDataMsg messages supply data to the path expression; for any other message
        // it receives null.
        ServiceData msg_data = request_msg instanceof ServiceDataMsg ? 
        		((ServiceDataMsg)request_msg).getServiceData() : null;

		ChannelBuffer http_buffer = createHttpRequestBuffer(request_msg.toChannelBuffer(), msg_data);
		if (logger.isDebugEnabled()) logger.debug("http request buffer = [\n{}]", http_buffer.toHexString());
		return http_buffer;
	}
	
	@Override
	public ChannelBuffer packResponse(ChannelBuffer request_buffer, T request_msg, T response_msg){
		throw new SystemException("SYS_HTTP_PROTOCOL_SERVER_MODE_NOT_SUPPORTED");
	}

	@Override
	public T unpack(ChannelBuffer buff) {
		// Parsing starts at the current reader index and consumes the header, leaving buff at the
		// body.
		ServiceData header = new ServiceData();
		readHttpHeader(buff, header);
        String transfer_encoding = header.getString(HTTP_TRANSFER_ENCODING);
        if(HTTP_TRANSFER_ENCODING_CHUNKED.equals(transfer_encoding)) {
	    	// Chunk payloads are copied into a new buffer sized to everything still readable,
	    	// which is always enough because the payload is a subset of those bytes.
	    	ChannelBuffer chunk_buffer = ChannelBuffer.allocate(buff.readableBytes()) ;
        	readChunk(buff, chunk_buffer);
        	buff = chunk_buffer;
        }
    	
        T msg;
        String response_code = header.getString(HTTP_RESPONSE_CODE);
        // Only status codes starting with '2' pass the body to msg_creator; any other status
        // yields a message built from an empty buffer, with the header logged.
        if(!StringUtil.isEmpty(response_code) && response_code.charAt(0) == '2'){
        	logger.info("response OK");
        	msg = msg_creator.create(buff);
        } else {
        	logger.info("error header = \n{}", header);
        	msg = msg_creator.create(ChannelBuffer.EMPTY_BUFFER);
        }
        if(msg instanceof ServiceDataMsg){
        	ServiceData data = ((ServiceDataMsg)msg).getServiceData();
        	// Headers, including response-code and response-msg, become reachable from the message
        	// data under http_header.
        	data.putServiceData("http_header", header);
        	logger.info("http data = \n{}", data);
        } else {
        	logger.info("http header = \n{}", header);
        }
    	return msg;
	}
	
	@Override
	public int onRead(NioConnection conn, ChannelBuffer buff) {
	    if(logger.isDebugEnabled()) logger.debug("read buffer = [\n{}]", buff.toHexString());
		// The mark, together with the reset in finally, means onRead never consumes bytes, even
		// when it throws; unpack later reads the same bytes again.
		buff.markReaderIndex();
		try {
			ServiceData header = new ServiceData();
			int end_of_head = readHttpHeader(buff, header);
			logger.info("end of head ={}", end_of_head);
			// 0 means the header is not complete yet and more bytes are needed.
			if (end_of_head <= 0) return 0;

			String transfer_encoding = header.getString(HTTP_TRANSFER_ENCODING);
			// A missing or identity transfer-encoding falls through to Content-Length; chunked is
			// measured chunk by chunk; anything else is rejected.
			if(transfer_encoding != null && !HTTP_TRANSFER_ENCODING_IDENTITY.equals(transfer_encoding)) {
	            // 处理chunk分段模式报文
				if(HTTP_TRANSFER_ENCODING_CHUNKED.equals(transfer_encoding)) {
					return readChunk(buff, null);
	            } else throw new InvalidPacketException("SYS_HTTP_PROTOCOL_TRANSFER_ENCODING_NOT_SUPPORTED")
            			.addScene("TransferEncoding", transfer_encoding) ;
            }

			Field fld = header.getField(HTTP_CONTENT_LENGTH);
			if(fld != null){
				int content_length = fld.intValue();
				if(content_length > max_length) throw new InvalidPacketException("SYS_HTTP_PROTOCOL_EXCEED_MAX_LENGTH")
					.addScene("MaxLength", max_length).addScene("ContentLength", content_length);

				// readableBytes now counts only what follows the header. With the header ending at
				// 120 and content-length 30, 25 bytes remaining gives 0, and 30 gives 150.
				return buff.readableBytes() >= content_length ? end_of_head + content_length : 0;
			}
			
			// 204 and 304 responses carry no body
			String response_code = header.getString(HTTP_RESPONSE_CODE);
			if("204".equals(response_code) || "304".equals(response_code)) return end_of_head;

			// 无长度域且连接关闭方式时，剩余数据全部作为报文体
			if(HTTP_CONNECTION_CLOSE.equals(header.getString(HTTP_CONNECTION)))	return end_of_head + buff.readableBytes();
			
			throw new InvalidPacketException("SYS_HTTP_PROTOCOL_CANT_JUDGE_PACKET_END")
					.addScene("HttpHeader", header);
		} catch(Exception e) {
			// Any other failure, including number parsing, is rethrown as InvalidPacketException
			// so callers see one exception type.
			throw e instanceof InvalidPacketException ? (InvalidPacketException)e 
					: new InvalidPacketException("SYS_HTTP_PROTOCOL_PROCESS_ERROR", e);
		} finally {
			buff.resetReaderIndex();
		}
	}

	private int readHttpHeader(ChannelBuffer read_buff, ServiceData header){
		// Returns the reader index just past the empty line that ends the header. It returns 0
		// when the start line is shorter than "HTTP/1.", when a status line lacks the two spaces
		// around the code, or when the bytes run out before an empty line.
		String start_line = read_buff.readLine();
		if(start_line.length() < HTTP_REQUEST_PREFIX_LENGTH) return 0;
		
		if(start_line.startsWith(HTTP_REQUEST_PREFIX)){ // client mode
			// For "HTTP/1.1 200 OK", code_start is 9 and code_end is 12, giving code "200" and
			// message "OK".
			int code_start = start_line.indexOf(" ", 0) + 1;
			int code_end = start_line.indexOf(" ", code_start);
			if(code_start <= 0 || code_end <= 0) return 0;
			header.putString(HTTP_RESPONSE_CODE, start_line.substring(code_start, code_end));
			header.putString(HTTP_RESPONSE_MSG, start_line.substring(code_end + 1));
        } else if(start_line.startsWith("POST") || start_line.startsWith("GET")) { // server mode
        	int path_start = start_line.indexOf(" ", 0) + 1;
        	if(path_start <= 0) return 0;
        	// Request lines store the text between the first and second spaces as path.
        	header.putString("path", start_line.substring(path_start, start_line.indexOf(" ", path_start)));
        } else throw new InvalidPacketException("SYS_HTTP_PROTOCOL_INVALID_START_LINE")
				.addScene("StartLine", start_line) ;

		boolean empty_line = false;
		while(read_buff.readable() && !empty_line){
			String line = read_buff.readLine() ;
			empty_line = "".equals(line);
			if(empty_line) continue;
			
			// Splits at the first colon only, so values containing colons stay intact. Names are
			// lowercased to match the lowercase constants, lines without a colon are ignored, and
			// content-length is stored as an int for Field.intValue in onRead.
			String[] ss = line.split("[ ]*:[ ]*", 2);
			if(ss.length > 1){
				String name = ss[0].toLowerCase();
				if(name.equals(HTTP_CONTENT_LENGTH)){
					header.putInt(name, Integer.parseInt(ss[1]));
				} else header.putString(name, ss[1]);
			}
		}
		return empty_line ? read_buff.readerIndex() : 0;
	}
	
	/**
	 * Reads chunk size lines in hex, each followed by that many bytes plus CRLF. With chunk_buffer
	 * null, the data is only skipped to measure the packet; otherwise it is copied out. The return
	 * value is the reader index after the final empty line, or 0 when incomplete.
	 */
	private int readChunk(ChannelBuffer read_buff , ChannelBuffer chunk_buffer) {
	    // 处理chunk分段模式报文
    	boolean empty_line = false ;
    	long body_length = 0;
		while(read_buff.readable() && !empty_line){
			String chunk = read_buff.readLine();
			int index = chunk.indexOf(" ") ; // chunk模式长度后面可能跟有扩展参数，
			// Text after a space on the size line is dropped before parsing; a size line "1a"
			// means 26 data bytes.
			int chunk_size = NumberUtils.hexString2int(index > 0 ? chunk.substring(0, index) : chunk);
			logger.debug("chunk - {}", chunk_size);
			if (chunk_size == 0) {
				// 连续读到空行，报文结束
				empty_line = false ;
				while(read_buff.readable() && !empty_line){
					empty_line = "".equals(read_buff.readLine()) ;
				}
			} else {
				// body_length is a long and accumulates across chunks, so the limit applies to the
				// whole body rather than to each chunk.
				body_length += chunk_size;
				if (body_length > max_length) throw new InvalidPacketException("SYS_HTTP_PROTOCOL_CHUNK_EXCEED_MAX_LENGTH")
		            	.addScene("MaxLength", max_length).addScene("ChunkSize", chunk_size);
				// The chunk's data and its trailing CRLF must both be present, so a 26-byte chunk
				// needs 28 readable bytes.
				if (read_buff.readableBytes() < chunk_size + 2) return 0;
				if (chunk_buffer != null) { 
		    		read_buff.getBytes(chunk_buffer, chunk_size);
		    		read_buff.skipReadBytes(2); // Skip '\r\n'
				} else read_buff.skipReadBytes(chunk_size + 2); // Skip '\r\n'
			}
		}
		return empty_line ? read_buff.readerIndex() : 0;
	}
	
	private ChannelBuffer createHttpRequestBuffer(ChannelBuffer msg_buffer, ServiceData msg_data){
		// Content-Length is the readable byte count of the packed message, for example 100 bytes
		// giving a buffer capacity of 612.
		int content_length = msg_buffer != null ? msg_buffer.readableBytes() : 0;
		String request_path = path_eval.eval(msg_buffer, msg_data);
		
		StringBuffer sb = new StringBuffer(HTTP_HEAD_BUFF_MAX_LEN);
		// The request line always says HTTP/1.1, whatever method is configured.
		sb.append(method).append(" ").append(request_path).append(" HTTP/1.1").append(CRLF);
		if(host != null) sb.append("Host: ").append(host).append(CRLF);
		sb.append("User-Agent: vhttpc").append(CRLF);
		if(keep_alive){
			sb.append("Connection: keep-alive").append(CRLF);
		} else {
			sb.append("Connection: close").append(CRLF);
		}
		sb.append("Content-Type: ").append(content_type).append(CRLF);
		sb.append("Content-Length: ").append(content_length).append(CRLF);
		sb.append(CRLF);
		
		ChannelBuffer http_buffer = ChannelBuffer.allocate(HTTP_HEAD_BUFF_MAX_LEN + content_length);
		http_buffer.putBytes(sb.toString().getBytes());
		http_buffer.putBytes(msg_buffer);
		return http_buffer;
	}
	
	// for server mode
	private String createHttpResponse(String response_code, String response_msg, int content_length){
		StringBuffer sb = new StringBuffer(HTTP_HEAD_BUFF_MAX_LEN);
		sb.append("HTTP/1.1 ").append(response_code).append(" ").append(response_msg).append(CRLF);
		sb.append("Server: vhttps").append(CRLF);
		if(host != null) sb.append("Host: ").append(host).append(CRLF);
		if(keep_alive){
			sb.append("Connection: keep-alive").append(CRLF);
		} else {
			sb.append("Connection: close").append(CRLF);
		}
		sb.append("Content-Type: ").append(content_type).append(CRLF);
		sb.append("Content-Length: ").append(content_length).append(CRLF);
		sb.append(CRLF);
		return sb.toString();
	}

}
