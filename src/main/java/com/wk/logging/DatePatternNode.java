/*
 * Formats the event time stamp with a layout chosen by width, and reuses the last output when
 * consecutive events share a time stamp. The constructor fixes which parts are written and sizes
 * lastTimeString to exactly that output length. format writes the parts through a shared Calendar
 * and then copies the result into that array for reuse.
 */
package com.wk.logging;

import com.wk.util.StringUtil;

import java.util.Calendar;

public class DatePatternNode implements PatternNode{
	private char[] lastTimeString;
	private long lastTime;
	private boolean is_include_year=true;
	private boolean is_include_time=true;
	private boolean is_include_date=true;
	private boolean is_include_mill=true;
	private int width;
	private boolean left_justify;
	
	DatePatternNode(boolean left_justify,int width){
		this.left_justify=left_justify;
		
		this.width=width;

		// width selects the layout: 9 is time with millis (12 chars), 6 time (8), 8 year-month-day
		// (10), 4 month-day (5), 10 month-day and time (14), 13 month-day, time and millis (18),
		// 14 full date and time (19); anything else gives full date, time and millis (23).
		if(width==9){
			is_include_date=false;
			is_include_time=true;
			is_include_mill=true;
			lastTimeString=new char[12];
		}else if(width==6){
			is_include_date=false;
			is_include_time=true;
			is_include_mill=false;
			lastTimeString=new char[8];
		}else if(width==8){
			is_include_date=true;
			is_include_year=true;
			is_include_time=false;
			lastTimeString=new char[10];
		}else if(width==4){
			is_include_date=true;
			is_include_year=false;
			is_include_time=false;
			lastTimeString=new char[5];
		}else if(width==10){
			is_include_date=true;
			is_include_year=false;
			is_include_time=true;
			is_include_mill=false;
			lastTimeString=new char[14];
		}else if(width==13){
			is_include_date=true;
			is_include_year=false;
			is_include_time=true;
			is_include_mill=true;
			lastTimeString=new char[18];
		}else if(width==14){
			is_include_date=true;
			is_include_year=true;
			is_include_time=true;
			is_include_mill=false;
			lastTimeString=new char[19];
		}else{
			//-1,or other will be default
			is_include_date=true;
			is_include_year=true;
			is_include_time=true;
			is_include_mill=true;
			lastTimeString=new char[23];
		}
	}

	
	Calendar cal =Calendar.getInstance();  
	public void format(StringBuilder buff, LogEvent event) {
		// A repeat of the previous time stamp appends the cached characters without touching the
		// Calendar.
		if(event.timeStamp==lastTime){
			buff.append(lastTimeString);
			return;
		}
		lastTime=event.timeStamp;
		
		cal.setTimeInMillis(lastTime);
		
		int start=buff.length();
		
		boolean time_set=false;
	    if(is_include_date || is_include_time){
	    	if(is_include_date){
	    		int month=cal.get(Calendar.MONTH)+1;
	    		int day=cal.get(Calendar.DATE);
	    		if(is_include_year){
	    			int year=cal.get(Calendar.YEAR);
	    			buff.append(year).append('-');
	    		}
	    		buff.append(StringUtil.int2str2(month)).append('-').append(StringUtil.int2str2(day));
	    		time_set=true;
	    	}
	
		   if(is_include_time){ 
			    if(time_set) buff.append(' ');
			    int hour=cal.get(Calendar.HOUR_OF_DAY);
			    int minute=cal.get(Calendar.MINUTE);
			    int second=cal.get(Calendar.SECOND);
			    // Hours, minutes and seconds are joined with hyphens, and milliseconds follow a
			    // dot.
			    buff.append(StringUtil.int2str2(hour)).append('-')
			    	.append(StringUtil.int2str2(minute)).append('-')
			    	.append(StringUtil.int2str2(second));
			    if(is_include_mill){
			    	int milli_second=cal.get(Calendar.MILLISECOND);
			    	buff.append('.').append(StringUtil.int2str3(milli_second));
			    }
		    }
		}
		
		//cache the formatted text for events with the same time stamp
		buff.getChars(start, buff.length(), lastTimeString, 0);
	}
}
