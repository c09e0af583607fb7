/*
 * Fixes a job's run time as an absolute System.nanoTime value set at construction, reports the
 * wait left until it, orders jobs earliest first, and moves that time one period ahead on each
 * scheduleNext call until the repeat limit is reached.
 */
package com.wk.threadpool;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 
 * <p> Title: AtOnceSchedule.java </p>
 * <p> Description:
 * 与Schedule的区别在于，Scheduel是从当前时间开始往后推迟delay毫秒再执行，而本类，会直接在现在时间的基础上，
 * 往后推迟delay时间再执行！
 *  </p>
 */
class AtOnceSchedule {
	
	private static final AtomicLong sequencer = new AtomicLong(0);
    
    private final long start;
    
    private final long sequenceNumber;
    
    private final long period;
    
    private final int max_count;
    
    private int cur_count;
    
    private long run_time;
    
    public AtOnceSchedule(long delay) {
        this(delay, 0, -1);
    }
    
    public AtOnceSchedule(long delay, long period) {
        this(delay, period, -1);
    }
    
    /**
     * Milliseconds in, and a negative times means unlimited; a positive period lifts a delay of
     * zero or less by whole periods, e.g. -250 with period 100 becomes 50.
     */
    public AtOnceSchedule(long delay, long period, int times) {
        this.start = System.nanoTime();
        if (period > 0) {
        	while (delay <= 0) {
        		delay += period;
        	}
        }
        this.period = TimeUnit.MILLISECONDS.toNanos(period);
        this.sequenceNumber = sequencer.getAndIncrement();
        this.max_count = times;
        
    	this.run_time = start + TimeUnit.MILLISECONDS.toNanos(delay);
    }
    
    public long getDelayTime() {
    	long now = System.nanoTime();
    	if (now > run_time) {
    		return 0;
    	} else {
    		return run_time - now;
    	}
    }

    public long getDelay(TimeUnit unit) {
        long t = getDelayTime();
        if (t <= 0) {
            return 0;
        } else {
            return unit.convert(t, TimeUnit.NANOSECONDS);
        }
    }
    
    /**
     * Equal run times fall back to the creation number from sequencer, so two distinct objects
     * never compare as 0.
     */
    public int compareTo(AtOnceSchedule obj) {
        if (obj == null) {
        	return 1;
        } else if (obj == this) {
        	return 0;
        }
        long diff = run_time - obj.run_time;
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
     * Returns false on the times-th call, e.g. times 3 yields true, true, false; each true call
     * adds one period to run_time rather than to the current time.
     */
    public boolean scheduleNext() {
    	cur_count ++ ;
    	if (max_count >= 0 && cur_count >= max_count)
    		return false;
    	run_time += period;
        return true;
    }
}
