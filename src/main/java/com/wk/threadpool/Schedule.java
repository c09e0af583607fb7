/*
 * Keeps a job's delay as nanoseconds counted from its construction time and ranks jobs by start
 * plus delay; Task takes its Delayed answers from it and asks scheduleNext whether to resubmit.
 */
package com.wk.threadpool;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

class Schedule {
	
	private static final AtomicLong sequencer = new AtomicLong(0);
    
	private long delay_time;
	
    private final long start;
    
    private final long sequenceNumber;
    
    private final long period;
    
    private final int max_count;
    
    private int cur_count;
    
    
    public Schedule(long delay) {
        this(delay, 0, -1);
    }
    
    public Schedule(long delay, long period) {
        this(delay, period, -1);
    }
    
    /**
     * Milliseconds in, and a negative times means unlimited; a positive period lifts a delay of
     * zero or less by whole periods, so delay 0 with period 100 waits 100 ms.
     */
    public Schedule(long delay, long period, int times) {
    	this.start = System.nanoTime();
        if (period > 0) {
        	while (delay <= 0) {
        		delay += period;
        	}
        }
        this.delay_time = TimeUnit.MILLISECONDS.toNanos(delay);
        this.period = TimeUnit.MILLISECONDS.toNanos(period);
        this.sequenceNumber = sequencer.getAndIncrement();
        this.max_count = times;
    }
    
    /**
     * Wait left is delay_time minus elapsed time, clamped at zero: delay 500 ms with 200 ms
     * elapsed returns 300 ms, in nanoseconds.
     */
    public long getDelayTime() {
    	if (delay_time <= 0)
    		return 0;
    	long now = System.nanoTime();
    	if (now - start < delay_time)
    		return delay_time - (now - start);
    	else
    		return 0;
    }

    public long getDelay(TimeUnit unit) {
        long t = getDelayTime();
        if (t <= 0) {
            return 0;
        } else {
            return unit.convert(t, TimeUnit.NANOSECONDS);
        }
    }
    
    public int compareTo(Schedule obj) {
        if (obj == null) {
        	return 1;
        } else if (obj == this) {
        	return 0;
        }
        long diff = (delay_time + start) - (obj.delay_time + obj.start);
        if (diff < 0) 
            return -1;
        else if (diff > 0)
            return 1;
        else if (sequenceNumber < obj.sequenceNumber)
            return -1;
        else
            return 1;
    }
    
    public boolean isPeriodic() {
        return period != 0;
    }
    
    /**
     * Returns false on the times-th call, and on the first call when times is 0; otherwise adds
     * one period to delay_time, keeping runs at start plus delay plus n periods.
     */
    public boolean scheduleNext() {
    	cur_count ++ ;
    	if (max_count >= 0 && cur_count >= max_count)
    		return false;
        delay_time += period;
        return true;
    }
}
