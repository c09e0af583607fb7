/*
 * Writes each event to a file whose name a compiled expression computes from the event, keeping
 * one open writer per name in config_map. doWrite evaluates the name, opens a writer on first use
 * and stamps the entry with the event time. At most once per minute it closes and removes writers
 * idle for over two minutes, except the one being written. close closes every writer still in the
 * map.
 */
package com.wk.logging;

import com.wk.expr.Expr;
import com.wk.util.StringUtil;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicFileLogStore extends FileLogStore {
	/**
	 * Idle limit of 120000 ms; a writer is closed only once strictly more than this has passed
	 * since its last write.
	 */
	private static final long file_unactive_max_time=2*60*1000; 
	private static final long check_timeout_interval=60*1000;
	
	private final HashMap<String, DynamicLogConfig> config_map = new HashMap<String, DynamicLogConfig>(); 
	private long last_check_time=0;
	private IGetFileName gfn;
	
	public DynamicFileLogStore() {}
	
	@Override
	public void setFileName(String expr){
		setFile(expr);
	}
	
	@Override
	public void setFile(String expr){
		// The expression passes through StringUtil.replaceEnv before compiling. A compile failure
		// is printed and leaves gfn null, so every later write is dropped.
		expr=StringUtil.replaceEnv(expr);
		try{
			gfn=getExpr(expr);
		}catch(Throwable t){
			t.printStackTrace();
		}
	}
	
	@Override
	protected void doWrite(LogEvent event, String msg){
		if(gfn==null) return;
		try{
			long curr_time=event.timeStamp;
			String write_file_name=gfn.getFileName(event);
			// A null or empty name drops the message.
			if(write_file_name==null || write_file_name.length()==0) return;

			if(checkTimeout(curr_time)){
			   closeTimeoutFileWriters(write_file_name,curr_time);
			}
			
			DynamicLogConfig config=config_map.get(write_file_name);
			Writer out;
			if(config==null){
				out=createFileWriter(write_file_name);
				config=new DynamicLogConfig(out);
				config_map.put(write_file_name,config);
			}else{
				out=config.getWriter();
			}
			config.setRecordTime(curr_time);
			if(out!=null){
			   out.write(msg);
			   if(autoFlush) out.flush();
			}
		}catch(IOException e){
			e.printStackTrace();
			
		}
	}

	@Override
	public synchronized void close(){
		for(DynamicLogConfig config:config_map.values()){
			try{
				config.getWriter().close();
			}catch(IOException e){}
		}
	}
	

	private boolean checkTimeout(long curr_time){
		// The first call only records the time. Later calls return true at most once per 60000 ms:
		// with a first event at T, an event at T+59s gives false, and one at T+60s gives true and
		// resets the mark.
		if(last_check_time==0){
			last_check_time=curr_time;
			return false;
		}
		if(curr_time-last_check_time<check_timeout_interval) return false;
		
		last_check_time=curr_time;
		return true;
	}
	
	private void closeTimeoutFileWriters(String curr_write_file_name,long curr_time){
		
		List<String> need_close_files=new ArrayList<String>();
		
		for(Map.Entry<String, DynamicLogConfig> entry:config_map.entrySet()){
			String key=entry.getKey();
			// The target of the current write is skipped so its writer is not closed just before
			// use.
			if(curr_write_file_name.equals(key)) continue;
			DynamicLogConfig config=entry.getValue();
			if(config.isOverUnusedTimeLimit(curr_time)){
				need_close_files.add(key);
				try{
				  config.getWriter().close();
				  System.out.println("close log "+key);
				}catch(IOException e){}
			}
		}
		// Keys are removed after the loop, since removing from a HashMap while iterating its entry
		// set would throw.
		for(String key:need_close_files){
			config_map.remove(key);
		}
	}
	
	static class DynamicLogConfig{
		final Writer out;
		long record_time;
		
		public DynamicLogConfig(Writer out){
			this.out=out;
		}
		
		public Writer getWriter(){
			return out;
		}
		public void setRecordTime(long record_time){
			this.record_time=record_time;
		}
		public boolean isOverUnusedTimeLimit(long curr_time){
			if(curr_time-record_time>file_unactive_max_time) return true;
			return false;
		}
	}
	
	static String[] imports=new String[]{"java.util","com.wk.logging","com.wk.util"};
	
	private static IGetFileName getExpr(String expr){
		return Expr.compile(expr, imports,IGetFileName.class,"logger");
	}
}
