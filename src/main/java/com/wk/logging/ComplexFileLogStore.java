/*
 * Writes log lines to a file that can roll over by size, by day, or both, driven by %i and %d
 * tokens in the configured name. setFileName strips the tokens to get the active file and keeps
 * the patterns for rolled names. doWrite checks the size budget and the midnight deadline before
 * each write and then hands the text to the parent store. Size rolling shifts numbered backups up
 * and moves the active file to index 1; date rolling renames the active file with its date or,
 * when %d sits in the directory, switches to a new dated path.
 */
package com.wk.logging;

import com.wk.util.StringUtil;

import java.io.File;
import java.io.Writer;
import java.util.Calendar;

public class ComplexFileLogStore extends FileLogStore {
	protected boolean size_roll_over=false;

	
    /**
     * Size limit compared against writeCount; defaults to 10 MiB (10485760) and is replaced by
     * setMaxFileSize.
     */
    protected long maxFileSize = 10*1024*1024;  
	protected int maxBackupIndex = 10;
	/**
	 * Running count of characters written to the active file, seeded from the existing file length
	 * in createFileWriter when appending.
	 */
	protected long writeCount = 0;
	/**
	 * Cache of backup names for indexes 1 to maxBackupIndex, built in getIndexFileName.
	 */
	protected String[] indexed_name;	
	protected String size_pattern_name;
	/**
	 * Set by nextCheckTime so that getIndexFileName rebuilds the cached names with the new date.
	 */
	protected boolean date_changed=false; 
	
	
	////////////////////     date rolling     ////////////////////
	
	protected boolean daily_roll_over=false;
	/**
	 * Time in millis at which the next date roll is due; starting one millisecond in the past
	 * makes the first write call rollDateOver.
	 */
	protected long nextCheck;
	protected Calendar cal;
	protected String currentDate;
	/**
	 * True until the first rollDateOver, which decides whether an existing file belongs to today.
	 */
	protected boolean firstCheck = true;   
	protected String date_pattern_name; 
	/**
	 * True when %d occurs in the directory part, so each day writes to its own path instead of
	 * renaming one file.
	 */
	protected boolean date_in_path=false;
	
	/////////////////////////////////////////////////////////////
	
	public ComplexFileLogStore() {
		nextCheck = System.currentTimeMillis() - 1;
		cal = Calendar.getInstance();
		currentDate = currentDateStr(cal);
	}
  
	@Override
	public void setFileName(String fileName) {
		super.setFileName(fileName);
		
		// Continues with the value the parent setter stored, not the raw argument.
		fileName=this.fileName;
		
		size_pattern_name=fileName;
		// '.%i' is removed together with its dot first, so 'app.log.%i' gives the active name
		// 'app.log' while the pattern keeps '.%i' for backups.
		if(size_pattern_name.indexOf(".%i")>=0){
			fileName=StringUtil.replace(size_pattern_name,".%i", "");
			size_roll_over=true;
		}else if(size_pattern_name.indexOf("%i")>=0){
			fileName=StringUtil.replace(size_pattern_name,"%i", "");
			size_roll_over=true;			
		}
		
		if(size_roll_over){
			//verify %i in path
			File file = new File(size_pattern_name);
			String path=file.getParent();
			
			// When %i is in a directory name, backups are instead named after the stripped active
			// file with '.%i' appended.
			if(path.indexOf("%i")>=0){  //if %i in  path
				size_pattern_name=fileName+".%i";
			}
		}
		
		//////////////////////////////////////////////////////////////////////
		
		date_pattern_name=fileName;
		// The date pattern starts from the name with %i already removed, so 'app.%d.log.%i' gives
		// date pattern 'app.%d.log' and active name 'app.log'.
		if(date_pattern_name.indexOf(".%d")>=0){
			fileName=StringUtil.replace(date_pattern_name,".%d", "");
			daily_roll_over=true;
		}else if(date_pattern_name.indexOf("%d")>=0){
			fileName=StringUtil.replace(date_pattern_name,"%d", "");
			daily_roll_over=true;			
		}
		
		if(daily_roll_over){
			//verify %d in path
			File file = new File(size_pattern_name);
			String path=file.getParent();
			if(path.indexOf("%d")>=0){ 
				//%d in path,ignore %i
				date_in_path=true;
			}
		}
		
		// With the date in the path the active file itself carries today's date; otherwise it is
		// the token-free name and dates appear only on rolled files.
		if(date_in_path){
			this.fileName=getDateFileName();
		}else{
			this.fileName=fileName;
		}	
	}
	
	@Override
	protected void doWrite(LogEvent event, String msg) {	
		// Size is measured as msg.length() and counted before the write; after a roll the counter
		// restarts with this message, which goes into the fresh file.
		if(size_roll_over){
			int size=msg.length();
			writeCount+=size;
			if (writeCount > maxFileSize){
				rollSizeOver(); 
				writeCount=size;    		
			} 
		}
		
		if(daily_roll_over){
			long now = event.timeStamp;
			// The event time stamp is compared with the midnight deadline, while the roll itself
			// reads the wall clock.
			if (now >= nextCheck){
				rollDateOver();
			}
		}
		
		super.doWrite(event, msg);
	}
	

	@Override
	public synchronized void close() {
		safeClose();
		
		// Without any roller the single file is compressed on close; with rolling it is compressed
		// only if compressLast is set.
		if(!size_roll_over && !daily_roll_over){
			//no roller
			compress(fileName); 
		}else if(compressLast){
			compress(fileName); 
		}	
	}

	/**
	 * Parses values like '512K', '10MB' or '2G' into bytes with 1024-based multipliers, so '10MB'
	 * gives 10*1048576 = 10485760. The number is widened to long before multiplying, so '4G'
	 * yields 4294967296 without int overflow. An unparsable number leaves the previous limit
	 * unchanged.
	 */
	public void setMaxFileSize(String value) {
		if (value == null) return;
		String s = value.trim().toUpperCase();
		int multiplier = 1;
		int length = s.length();
		if (s.endsWith("KB")) {
		    multiplier = 1024;
		    s = s.substring(0, length - 2);
		}
		else if (s.endsWith("K")) {
		    multiplier = 1024;
		    s = s.substring(0, length - 1);
		}
		else if (s.endsWith("MB")) {
		    multiplier = 1024*1024;
		    s = s.substring(0, length - 2);
		}
		else if (s.endsWith("M")) {
		    multiplier = 1024*1024;
		    s = s.substring(0, length - 1);
		}
		else if (s.endsWith("GB")) {
		    multiplier = 1024*1024*1024;
		    s = s.substring(0, length - 2);
		}
		else if (s.endsWith("G")) {
		    multiplier = 1024*1024*1024;
		    s = s.substring(0, length - 1);
		}
		if(s != null) {
		    try {
		    	maxFileSize = (long) Integer.valueOf(s.trim()) * multiplier;
		    }catch(NumberFormatException e) {}
		}
    }

	/**
	 * Non-positive counts are ignored, keeping the current value.
	 */
	public void setMaxBackupIndex(int maxBackups) {
		if (maxBackups > 0) {
			maxBackupIndex = maxBackups;
		}
    }
	
	@Override
	protected Writer createFileWriter(String fileName) {
		// When appending, a compressed copy is first expanded if appendCompress is set, and
		// writeCount starts at the current file length so a partly filled file rolls at the right
		// point.
		if(append){
			if(compressMode!=NONE){
				if(appendCompress){
				  String fname=getCompressFileName(fileName);	
				  unCompress(fname);
				}
			}
			File file=new File(fileName);
			if(file.exists()){
				writeCount=file.length();
			}else{
				writeCount=0;
			}
		}else{
			//if not use append, clear on open file
			writeCount=0;
		}
		return super.createFileWriter(fileName);
	}
	
	
	////////////////////     date rolling     ////////////////////
	
	private String currentDateStr(long time){
	    Calendar cal = Calendar.getInstance();
	    cal.setTimeInMillis(time);
	    return currentDateStr(cal);
	}
	
	/**
	 * Joins year, month and day with hyphens; this string fills %d in file names and is compared
	 * to detect a day change.
	 */
	private String currentDateStr(Calendar cal){
		int year=cal.get(Calendar.YEAR);
		int month=cal.get(Calendar.MONTH)+1;
		int day=cal.get(Calendar.DATE);
		StringBuilder buff=new StringBuilder();
		buff.append(year).append('-');
		buff.append(StringUtil.int2str2(month)).append('-').append(StringUtil.int2str2(day));
		return buff.toString();
	}

	/**
	 * Stores cal's date as currentDate, updates the dated active name, marks indexed names stale
	 * and returns the millis of the following local midnight. As a side effect it moves cal
	 * forward one day.
	 */
	private long nextCheckTime(Calendar cal){
		currentDate = currentDateStr(cal);

		if(date_in_path){
			fileName=getDateFileName();
		}
		
		//indexed names are rebuilt for the new date
		date_changed=true;
		
		int year=cal.get(Calendar.YEAR);
		int month=cal.get(Calendar.MONTH);
		int day=cal.get(Calendar.DATE);
		
		cal.add(Calendar.DATE,1);
		
		year=cal.get(Calendar.YEAR);
		month=cal.get(Calendar.MONTH);
		day=cal.get(Calendar.DATE);
		
		//next day 00:00:00
		cal.set(year,month,day,0,0,0);
		long time=cal.getTimeInMillis(); //next day 0:00 time
		return time;
	}
	
	protected String getDateFileName() {
		return StringUtil.replace(date_pattern_name,"%d",currentDate);
	}

	/**
	 * Runs when a write reaches nextCheck. On the first call, an existing file last modified on an
	 * earlier day is rolled under that day's date, because currentDate takes its modification
	 * date; a missing file or one from today is just opened.
	 */
	private void rollDateOver() {
		cal.setTimeInMillis(System.currentTimeMillis());
		if (firstCheck) {
			firstCheck = false;
			File file = new File(fileName);
			if (!file.exists()) {
				createWriter();
				nextCheck = nextCheckTime(cal);
				return;
			}
			long time = file.lastModified();
			String datestr = currentDateStr(time);
			if (datestr.equals(currentDateStr(cal))) {
				createWriter();			
				nextCheck = nextCheckTime(cal); 
				return;
			}
			//not current date
			currentDate = datestr;
		}
		safeClose();
		
		// The old dated file is compressed in place. nextCheckTime must run before getDateFileName
		// so the new path uses the new date.
		if(date_in_path){
			compress(fileName);
			
			//date in path	
			nextCheck = nextCheckTime(cal); //next check time and change 'fileName'
			fileName=getDateFileName();

			createWriter();
		}else{
			//name in file
			String nextFileName = getDateFileName();
			
			// getDateFileName still used the old currentDate, so the file is named for the day it
			// covers. Any file already holding that name is deleted before the rename, and
			// nextCheckTime runs last because it advances currentDate.
			delete(nextFileName);
			rename(fileName,nextFileName);
			compress(nextFileName);//change to nextFileName named file
			
			createWriter();
			nextCheck = nextCheckTime(cal);
		}	
	}
	
	////////////////////      size rolling     ////////////////////

	protected String getIndexFileName(int index) {
		// Names for every index are built at once from size_pattern_name with %d filled in. The
		// index is 1-based, so with pattern 'app.log.%i' index 1 maps to indexed_name[0] =
		// 'app.log.1'.
		if(indexed_name==null || date_changed){
			//maybe base fileName was changed
			String name=StringUtil.replace(size_pattern_name,"%d",currentDate);		
			
			indexed_name=new String[maxBackupIndex];
			
			//create indexed name of current date file
			for(int i=0;i<maxBackupIndex;i++){
				 indexed_name[i]=StringUtil.replace(name,"%i",String.valueOf(i+1));
			}
		}
		return indexed_name[index-1];  //index from 1
	}
	
	/**
	 * Deletes the oldest compressed backup, then renames from the highest index down; with 3
	 * backups, .2 moves to .3 before .1 moves to .2, so nothing is overwritten.
	 */
	private void rollFile() {   
	 	   String fname=getIndexFileName(this.maxBackupIndex);
	 	   fname=getCompressFileName(fname);  
	       delete(fname);
	       for (int i = maxBackupIndex - 1; i >= 1; i--) {
	    	   String from=getIndexFileName(i);
	    	   from=getCompressFileName(from);   
	           String to=getIndexFileName(i + 1);
	           to=getCompressFileName(to);
	           rename(from,to);
	       }
	 }
	
	/**
	 * Backups shift first to free index 1. The writer is closed before the active file is renamed
	 * to index 1 and compressed, and a new writer then opens under the active name.
	 */
	public void rollSizeOver(){ 
	   rollFile();    
	   safeClose();
	   String fname=getIndexFileName(1);
	   rename(fileName,fname);   
	   compress(fname);
	   createWriter();
	}
	
	

}
