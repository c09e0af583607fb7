/*
 * Writes to one active file and, at the first write on or after each local midnight, renames it
 * with the date it covers, compresses it and opens a new file. setFileName separates the active
 * name from the dated pattern. doWrite checks the deadline before every write. rollOver does the
 * rename and schedules the next midnight through nextCheckTime, which also advances currentDate.
 */
package com.wk.logging;

import com.wk.util.StringUtil;

import java.io.File;
import java.util.Calendar;

public class DailyRollingFileLogStore extends FileLogStore {
    private long nextCheck;
    private Calendar cal;
    private String currentDate;
    private boolean firstCheck = true;   
    protected String pattern_name; 
  
    private String currentDateStr(long time){
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		return currentDateStr(cal);
    }
    
    private String currentDateStr(){
		return currentDateStr(Calendar.getInstance());
	}
    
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
	 * Stores cal's date as currentDate and returns the millis of the next local midnight, moving
	 * cal forward one day.
	 */
	private long nextCheckTime(Calendar cal){
		currentDate = currentDateStr(cal);
		int year=cal.get(Calendar.YEAR);
		int month=cal.get(Calendar.MONTH);
		int day=cal.get(Calendar.DATE);
		cal.add(Calendar.DATE,1);
		year=cal.get(Calendar.YEAR);
		month=cal.get(Calendar.MONTH);
		day=cal.get(Calendar.DATE);
		cal.set(year,month,day,0,0,0);
		long time=cal.getTimeInMillis(); //next day 0:00 time
		return time;
	}
    
    public DailyRollingFileLogStore() {
		// One millisecond in the past makes the first write run rollOver, which decides whether an
		// existing file is from today.
		nextCheck = System.currentTimeMillis() - 1;
		cal = Calendar.getInstance();
		currentDate = currentDateStr(cal);
    }
      
    @Override
    public void setFileName(String name){
		setFile(name);
		pattern_name=fileName;
		// A %d token, with its dot if present, is removed for the active name; with no token the
		// pattern becomes the active name plus '.%d', so 'app.log' rolls to 'app.log.' followed by
		// the date.
		if(pattern_name.indexOf(".%d")>=0){
			fileName=StringUtil.replace(pattern_name,".%d", "");
		}else if(pattern_name.indexOf("%d")>=0){
			fileName=StringUtil.replace(pattern_name,"%d", "");
		}else{
			pattern_name=fileName+".%d";
		}
    }

    protected String getDateFileName(String date){
    	return StringUtil.replace(pattern_name,"%d",date);
    }
    
    private void rollOver(){
		cal.setTimeInMillis(System.currentTimeMillis());
		// On first use, a file last modified on an earlier day is rolled under that day's date; a
		// missing or current file is just opened.
		if (firstCheck){
		    firstCheck = false;
		    File file = new File(fileName);
		    if(!file.exists()){
			  createWriter();
		      nextCheck = nextCheckTime(cal);
		      return;
		    }
		    long time = file.lastModified();
		    String datestr = currentDateStr(time);
		    if (datestr.equals(currentDateStr(cal))){
			  createWriter();			
			  nextCheck = nextCheckTime(cal); 
			  return;
		    }
		    //not current date
		    currentDate = datestr;
		}
		safeClose();
		
		//name in file
		String nextFileName = getDateFileName(currentDate);
		// currentDate still holds the finished day here, so the target is named for it; any file
		// already holding that name is deleted before the rename.
		delete(nextFileName);
		rename(fileName,nextFileName);
		compress(nextFileName);
		
		createWriter();
		nextCheck = nextCheckTime(cal);
    }
    
	
	@Override
	protected void doWrite(LogEvent event, String msg){
		long now = event.timeStamp;
		if (now >= nextCheck){
			rollOver(); //check in doWrite
		}
		super.doWrite(event, msg);
	}

}
