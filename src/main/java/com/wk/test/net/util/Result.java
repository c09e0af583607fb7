/*
 * Collects the outcomes of a batch of asynchronous test requests, and uses static state to tally
 * which server addresses received which message ids. A caller creates a Result for the expected
 * count. Callbacks then call success, timeout or exception once for each finished request.
 * waitComplete blocks on a latch until all outcomes arrive or the time limit passes, then prints
 * the totals. The varargs constructor merges several Results; the address report is shared by
 * every instance and reset by clearReport.
 */
package com.wk.test.net.util;

import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class Result {
	/**
	 * Time limit for waitComplete in milliseconds; 400000 is 400 seconds.
	 */
	private static int result_timeout = 400000;
	
	private static final int ADDRESS_MAX_COUNT = 64;
	/**
	 * Static report state shared by all instances; current_size counts the filled slots of
	 * address_resports, which holds at most 64 addresses.
	 */
	private static volatile int current_size = 0;
	private static final AddressReport[] address_resports = new AddressReport[ADDRESS_MAX_COUNT];
	private static volatile int arrive_server_count;
	
	private final int count;
	/**
	 * The latch releases waiters, and count_down keeps the same finished count as a number that
	 * can be read.
	 */
	private final CountDownLatch latch;
	private final AtomicInteger count_down;
	
	private volatile int success;
	private volatile int timeout;
	private volatile int timeout_exception;
	private volatile int exception;
	
	private Throwable last_exception;
	private ResultEventListener eventListener;
	
	static class AddressReport{
		final InetSocketAddress addr;
		final Set<Integer> msg_set = new HashSet<Integer>();
		volatile int incoming_count;
		AddressReport(InetSocketAddress addr){
			this.addr = addr;
		}
	}
	
	public Result(int count){
		this.count = count;
		this.count_down = new AtomicInteger();
		this.latch = new CountDownLatch(count);
	}
	/**
	 * Merges results: counts and tallies are summed, and the last non-null exception in argument
	 * order is kept. The latch starts at zero, so waitComplete on the merged result returns at
	 * once.
	 */
	public Result(Result... results){
		int total = 0;
		int finished = 0;
		for(Result rs : results){
			total += rs.count;
			finished += rs.count_down.get();
			this.success += rs.success;
			this.timeout += rs.timeout;
			this.timeout_exception += rs.timeout_exception;
			this.exception += rs.exception;
			if( rs.getLastException() != null){
				this.last_exception = rs.getLastException();
			}
		}
		this.count = total;
		this.count_down = new AtomicInteger(finished);
		this.latch = new CountDownLatch(0);
	}
	
	/**
	 * Each outcome method counts one finished request; success also notifies the listener before
	 * the finished count goes up.
	 */
	public synchronized void success(){
		success++;
		onReturn();
		count_down.incrementAndGet();
		latch.countDown();
	}
	/**
	 * Every timeout counts in timeout; a timeout that carries a throwable also counts in
	 * timeout_exception.
	 */
	public synchronized void timeout(Throwable t){
		timeout++;
		if( t != null){
			timeout_exception++;
		}
		count_down.incrementAndGet();
		latch.countDown();
	}
	
	public synchronized void exception(Throwable t){
		exception++;
		last_exception = t;
		count_down.incrementAndGet();
		latch.countDown();
	}
	
	private void onReturn(){
		if( this.eventListener != null){
			eventListener.onSuccessReturn();
		}
	}
	public void setEventListener(ResultEventListener eventListener){
		this.eventListener = eventListener;
	}
	
	/**
	 * Waits for count outcomes or for result_timeout. Prints a notice if some outcomes are
	 * missing, swallows exceptions, and always prints the totals.
	 */
	public void waitComplete(){
		try{
			latch.await(result_timeout, TimeUnit.MILLISECONDS);
			if( count_down.get() < count){ 
				System.out.println(">>>>>> run test timeout");
			}
		}catch(Exception e){}
		print();
	}
	
	
	public void print(){
		System.out.println(">>>>>> finished=" + count_down.get() +
				", success=" + success + ", timeout=" 
				+ timeout 
				+ ", exception=" + exception);
		System.out.flush();
	}
	public void printLastException(){
		if( last_exception == null)
			System.out.println("No Exception");
		else
			last_exception.printStackTrace();
	}
	public int getSuccessCount(){
		return success;
	}
	public int getTimeoutCount(){
		return this.timeout;
	}
	public int getTimeoutExceptionCount(){
		return this.timeout_exception;
	}
	/**
	 * Timeouts that arrived without a throwable.
	 */
	public int getTimeoutNoExceptionCount(){
		return this.timeout - this.timeout_exception;
	}
	public int getExceptionCount(){
		return exception;
	}

	
	/**
	 * Records that msgId reached the server at local_address, creating a report slot the first
	 * time an address appears. Synchronizing on the array makes writers take turns.
	 */
	public static void arrivedServer(InetSocketAddress local_address, int msgId){
		synchronized(address_resports){
			AddressReport report = null;
			for(int i=0; i < current_size; i++){
				report = address_resports[i];
				if( report != null && report.addr.equals(local_address)){
					break;
				}
			}
			// After the scan, report is either the match or the last slot checked, so the address
			// test decides whether a new slot is needed at current_size.
			if( report == null || !report.addr.equals(local_address)){
				if( address_resports[current_size] == null){
					report = new AddressReport(local_address);
					address_resports[current_size] = report;
				}else{
					report = address_resports[current_size];
				}
				current_size++;
			}
			report.incoming_count++;
			report.msg_set.add(msgId);
			arrive_server_count++;
		}
	}
	public static void printServerAddressMap(){
		for(int i=0; i < current_size; i++){
			AddressReport report = address_resports[i];
			System.out.println(report.addr + ":" + report.incoming_count);
		}
	}
	public static void printMsgReport(){
		for(int i=0; i < current_size; i++){
			AddressReport report = address_resports[i];
			StringBuffer sb = new StringBuffer();
			sb.append(report.addr + ": [ ");
			for( Integer msg_id : report.msg_set){
				sb.append(msg_id + ",");	
			}
			// Removes the trailing comma; with an empty set it removes the space after the bracket
			// instead, so the line prints "[ ]".
			sb.deleteCharAt(sb.length()-1);
			sb.append(" ]");
			System.out.println(sb);
		}
	}
	/**
	 * Empties every slot and resets both counters, so later arrivals fill slots again from zero.
	 */
	public static void clearReport(){
		int size = address_resports.length;
		for(int i=0; i < size; i++){
			address_resports[i] = null;
		}
		current_size = 0;
		arrive_server_count = 0;
	}
	
	public Throwable getLastException(){
		return last_exception;
	}
	public int getArriveServerCount(){
		return arrive_server_count;
	}
	/**
	 * Searches the filled slots in order; an address never seen gives 0.
	 */
	public int getAddressInComing(InetSocketAddress addr){
		for(int i =0; i < current_size ;i++){
			if( address_resports[i].addr.equals(addr)){
				return address_resports[i].incoming_count;
			}
		}
		return 0;
	}
}
