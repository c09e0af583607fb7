/*
 * Routes log calls for one category through a bitmask filter, then either straight to that
 * category's appenders or into the LogManager.addDelayEvent path. Most public calls first ask
 * isLogEnabled, which defers to a LogCondition when one is set and otherwise tests the call's type
 * bits against the copied enable and disable masks; the flog family skips that check. Accepted
 * calls build a LogEvent in a log_internal or log_delay overload, and needDelay picks the route
 * from the DELAY and FORCE bits and the static delay_all flag. The masks, condition and appender
 * array come from a LogCategory through setCategory, while delay_all and keep_stack_trace are
 * static and shared by every instance.
 */
package com.wk.logging;

import com.wk.util.StringUtil;

/**
 * Instances can only be built inside this package, since the constructor has package access, and
 * the class is final, so none of the many overloads can be overridden.
 */
public final class Log {
	/**
	 * Type values are bit flags combined with |. Bits 0x02 to 0x80 carry the level-like kinds, so
	 * one call can be, for example, INFO|SECURITY = 0x0410. OFF has no bits, so the mask test in
	 * isLogEnabled rejects it.
	 */
	public static final int OFF          = 0x00;
	public static final int FORCE        = 0x01;  // bypass queue ,for internal use
	public static final int FATAL        = 0x02;
	public static final int ERROR        = 0x04;
	public static final int WARN         = 0x08;
	public static final int INFO         = 0x10;
	public static final int DEBUG        = 0x20;
	public static final int PERF         = 0x40;
	/**
	 * DELAY marks an event for the delayed route: needDelay checks this bit, and the dlog methods
	 * add it.
	 */
	public static final int DELAY        = 0x80;

	/**
	 * Topic bits sit above the low byte and combine with a level bit, so a category can enable or
	 * disable a subject such as SECURITY apart from the level.
	 */
	public static final int CFLOW        = 0x0100;
	public static final int DFLOW        = 0x0200;
	public static final int SECURITY     = 0x0400;
	public static final int TRANSACTION  = 0x0800;
	public static final int OUTERSYSTEM  = 0x1000;
	public static final int CONFIG       = 0x2000;
	public static final int MONITOR      = 0x4000;
	public static final int CODEGEN      = 0x8000;

	/**
	 * ALL sets every bit except the sign bit, so as the default log_type it lets any positive type
	 * pass the enable test.
	 */
	public static final int ALL          = 0x7fffffff;

	/**
	 * This flag is static, so setDelayAll switches every Log at once. When it is true, needDelay
	 * sends every event without FORCE down the delayed path, even without the DELAY bit.
	 */
	private static boolean delay_all = false;
	/**
	 * This static value is passed into every LogEvent this class builds, so setKeepStackTrace
	 * changes it for all instances from the next event on.
	 */
	private static boolean keep_stack_trace = true;

	/**
	 * This holds the category's appender array by reference, so element changes made through the
	 * LogCategory are seen here. It may be null, which doAppender and close treat as nothing to
	 * do.
	 */
	private LogAppender[] appenders;

	/**
	 * Enable mask: a type passes when it shares at least one bit with this mask.
	 */
	private int log_type = ALL;
	/**
	 * Disable mask: a type is rejected when it shares any bit with this mask, and this test wins
	 * over log_type.
	 */
	private int log_disabled = 0;  
	/**
	 * When this is non-null, it replaces both masks in isLogEnabled.
	 */
	private LogCondition log_condition;

	private final String category;
	/**
	 * This is derived once from the full name through StringUtil.lastPart, and both names are
	 * placed on every event.
	 */
	private final String simple_category; 

	Log(LogCategory cat, String category) {
		this.category = category;
		this.simple_category = StringUtil.lastPart(category);

		// Filtering state and appenders are copied from cat here; a null cat throws a
		// NullPointerException inside setCategory.
		setCategory(cat);
	}
	
	public String getCategory() {
		return this.category;
	}

	/**
	 * The four references are read from cat at call time. Later reassignment of these fields on
	 * cat is not seen until setCategory runs again, although the appender array object itself is
	 * shared.
	 */
	public void setCategory(LogCategory cat) {
		this.log_disabled = cat.log_disabled;
		this.log_type = cat.log_type;
		this.log_condition = cat.log_condition;
		this.appenders = cat.appenders;
	}

	/**
	 * Package-level switch that affects every Log, since the field is static.
	 */
	static void setDelayAll(boolean b) {
		delay_all = b;
	}
	
	/**
	 * Package-level switch; it affects only events created after the call, on every instance.
	 */
	static void setKeepStackTrace(boolean b) {
	    keep_stack_trace = b;
	}

	/**
	 * Delivers one event to each appender whose store is non-null and whose evaluator accepts it.
	 * Formatted text is cached by pattern identity across accepting appenders: with patterns P, P,
	 * Q, the code formats P once for the first two appenders and then formats Q for the third. A
	 * pattern that appears again after a different one is formatted again, because only the last
	 * pattern is remembered.
	 */
	private void doAppender(LogAppender[] appenders, LogEvent event) {
		if (appenders == null) {
			return;
		}

		LogStore store;
		LogAppender appender;
		LogPattern pattern;


		String     last_msg = null;
		LogPattern last_pattern = null;

		for (int i = 0, count = appenders.length; i < count; i++) {
			appender = appenders[i];
			store = appender.store;
			// Appenders without a store are skipped before evaluation, so their evaluator and
			// pattern are never touched.
			if (store == null) {
				continue;
			}
			// Evaluation comes before formatting, so a rejected event costs no pattern work for
			// that appender.
			if (!appender.evaluator.eval(event)) {
				continue;
			}


			pattern = appender.pattern;
			// This is a reference comparison, not equals, so two equal but distinct pattern
			// objects each format the event.
			if (pattern != last_pattern) {
				last_msg = pattern.format(event);
				last_pattern = pattern;
			}

			// Each store receives both the raw event and the text produced by this appender's
			// pattern.
			store.write(event, last_msg);
		}
	}

	/**
	 * Closes the appenders in array order. A null array is ignored, but each element must be
	 * non-null.
	 */
	void close(LogAppender[] appenders) {
		if (appenders != null) {
			for (int i = 0, count = appenders.length; i < count; i++) {
				appenders[i].close();
			}
		}
	}

	/**
	 * Closes the appenders currently held, which are the same objects the LogCategory's array
	 * holds.
	 */
	void close() {
		close(appenders);
	}

	/**
	 * Writes an already built event straight to the appenders, skipping both isLogEnabled and
	 * needDelay, so DELAY or FORCE in the event's type has no effect here.
	 */
	void log(LogEvent event) {
		doAppender(appenders, event);
	}

	/**
	 * When log_condition is set, it alone decides. Otherwise a type passes only if it hits no
	 * disabled bit and at least one enabled bit. With log_type = ERROR|WARN (0x0C) and
	 * log_disabled = 0, WARN (0x08) passes. With log_disabled = SECURITY (0x0400), INFO|SECURITY
	 * (0x0410) is rejected even though INFO is enabled.
	 */
	private boolean isLogEnabled(int type) {
	    if(log_condition != null) {
	        return log_condition.eval(type);
	    }
	    
	    if (((log_disabled & type) == 0) && ((log_type & type) != 0)) {
			return true;
		}
		return false;
	}

	/**
	 * Always hands the event to LogManager.addDelayEvent, ignoring FORCE and delay_all, with
	 * duration -1 and no throwable. These overloads differ from log_internal by passing true in
	 * the boolean argument where log_internal passes false.
	 */
	private void log_delay(int type, String message) {
		LogEvent event;
		event = new LogEvent(this, type, category, simple_category, message, -1, null, null, true, keep_stack_trace);
		LogManager.addDelayEvent(event);
	}

	private void log_delay(int type, String message, Object[] params) {
		LogEvent event;
		event = new LogEvent(this, type, category, simple_category, message, -1, params, null, true, keep_stack_trace);
		LogManager.addDelayEvent(event);
	}

	/**
	 * The single parameter is wrapped in a one-element array, so every event carries parameters in
	 * the same array form.
	 */
	private void log_delay(int type, String message, Object param1) {
		LogEvent event;
		event = new LogEvent(this, type, category, simple_category, message, -1, new Object[]{param1}, null, true, keep_stack_trace);
		LogManager.addDelayEvent(event);
	}


	private void log_delay(int type, String message, Object param1, Object param2) {
		LogEvent event;
		event = new LogEvent(this, type, category, simple_category, message, -1, new Object[]{param1,param2}, null, true, keep_stack_trace);
		LogManager.addDelayEvent(event);
	}

	private void log_delay(int type, String message, Object param1, Object param2, Object param3) {
		LogEvent event;
		event = new LogEvent(this, type, category, simple_category, message, -1, new Object[]{param1,param2,param3}, null, true, keep_stack_trace);
		LogManager.addDelayEvent(event);
	}

	/**
	 * Delays when the type carries DELAY or delay_all is on, unless FORCE is also set. For
	 * example, INFO with delay_all on gives true, DELAY|FORCE gives false, and plain INFO with
	 * delay_all off gives false.
	 */
	private final  boolean needDelay(int type) {
		if(((type & DELAY) == 0) && !delay_all) {
			return false;
		}

		if((type & FORCE) != 0) {
			return false;
		}

		return true;
	}

	/**
	 * Builds the event and routes it by needDelay. The log_internal overloads differ only in the
	 * parameters, throwable and duration they pass, and those without a spends argument use -1.
	 */
	private void log_internal(int type, String message) {
		LogEvent event;
		event = new LogEvent(this, type, category, simple_category, message, -1, null, null, false, keep_stack_trace);
		// The event is built before the route is chosen, so both routes receive the same object
		// with the keep_stack_trace value read at creation.
		if(needDelay(type)) {
			LogManager.addDelayEvent(event);
		}
		else {
			doAppender(appenders, event);
		}
	}

	private void log_internal(int type, String message, Object[] params) {
		LogEvent event;

		event = new LogEvent(this, type, category, simple_category, message, -1, params, null, false, keep_stack_trace);

		if(needDelay(type)) {
			LogManager.addDelayEvent(event);
		}
		else {
			doAppender(appenders, event);
		}

	}

	private void log_internal(int type, String message, Object param1) {
		LogEvent event;

		event = new LogEvent(this, type, category, simple_category, message, -1, new Object[] {param1}, null, false, keep_stack_trace);

		if(needDelay(type)) {
			LogManager.addDelayEvent(event);
		}
		else {
			doAppender(appenders, event);
		}
	}

	private void log_internal(int type, String message, Object param1, Object param2) {
		LogEvent event;

		event = new LogEvent(this, type, category, simple_category, message, -1, new Object[] {param1, param2}, null, false, keep_stack_trace);

		if(needDelay(type)) {
			LogManager.addDelayEvent(event);
		}
		else {
			doAppender(appenders, event);
		}
	}

	private void log_internal(int type, String message, Object param1, Object param2, Object param3) {
		LogEvent event;

		event = new LogEvent(this, type, category, simple_category, message, -1, new Object[] {param1, param2, param3}, null, false, keep_stack_trace);

		if(needDelay(type)) {
			LogManager.addDelayEvent(event);
		}
		else {
			doAppender(appenders, event);
		}
	}

	/**
	 * The throwable overloads without parameters pass null for the array and attach t to the
	 * event.
	 */
	private void log_internal(int type, String message, Throwable t) {
		LogEvent event;

		event = new LogEvent(this, type, category, simple_category, message, -1, null, t, false, keep_stack_trace);

		if(needDelay(type)) {
			LogManager.addDelayEvent(event);
		}
		else {
			doAppender(appenders, event);
		}
	}

	private void log_internal(int type, String message, Object[] params, Throwable t) {
		LogEvent event;

		event = new LogEvent(this, type, category, simple_category, message, -1, params, t, false, keep_stack_trace);

		if(needDelay(type)) {
			LogManager.addDelayEvent(event);
		}
		else {
			doAppender(appenders, event);
		}
	}

	private void log_internal(int type, String message, Object param1, Throwable t) {
		LogEvent event;

		event = new LogEvent(this, type, category, simple_category, message, -1, new Object[] {param1}, t, false, keep_stack_trace);

		if(needDelay(type)) {
			LogManager.addDelayEvent(event);
		}
		else {
			doAppender(appenders, event);
		}
	}

	private void log_internal(int type, String message, Object param1, Object param2, Throwable t) {
		LogEvent event;

		event = new LogEvent(this, type, category, simple_category, message, -1, new Object[] {param1, param2}, t, false, keep_stack_trace);

		if(needDelay(type)) {
			LogManager.addDelayEvent(event);
		}
		else {
			doAppender(appenders, event);
		}
	}

	private void log_internal(int type, String message, Object param1, Object param2, Object param3, Throwable t) {
		LogEvent event;

		event = new LogEvent(this, type, category, simple_category, message, -1, new Object[] {param1, param2, param3}, t, false, keep_stack_trace);

		if(needDelay(type)) {
			LogManager.addDelayEvent(event);
		}
		else {
			doAppender(appenders, event);
		}
	}

	/**
	 * The timing overloads put spends where other overloads put -1, and they attach no throwable.
	 */
	private void log_internal(int type, String message, long spends) {
		LogEvent event;
		event = new LogEvent(this, type, category, simple_category, message, spends, null, null, false, keep_stack_trace);

		if(needDelay(type)) {
			LogManager.addDelayEvent(event);
		}
		else {
			doAppender(appenders, event);
		}
	}

	private void log_internal(int type, String message, Object[] params, long spends) {
		LogEvent event;

		event = new LogEvent(this, type, category, simple_category, message, spends, params, null, false, keep_stack_trace);

		if(needDelay(type)) {
			LogManager.addDelayEvent(event);
		}
		else {
			doAppender(appenders, event);
		}

	}

	private void log_internal(int type, String message, Object param1, long spends) {
		LogEvent event;

		event = new LogEvent(this, type, category, simple_category, message, spends, new Object[] {param1}, null, false, keep_stack_trace);

		if(needDelay(type)) {
			LogManager.addDelayEvent(event);
		}
		else {
			doAppender(appenders, event);
		}
	}

	private void log_internal(int type, String message, Object param1, Object param2, long spends) {
		LogEvent event;

		event = new LogEvent(this, type, category, simple_category, message, spends, new Object[] {param1, param2}, null, false, keep_stack_trace);

		if(needDelay(type)) {
			LogManager.addDelayEvent(event);
		}
		else {
			doAppender(appenders, event);
		}
	}

	private void log_internal(int type, String message, Object param1, Object param2, Object param3, long spends) {
		LogEvent event;

		event = new LogEvent(this, type, category, simple_category, message, spends, new Object[] {param1, param2, param3}, null, false, keep_stack_trace);

		if(needDelay(type)) {
			LogManager.addDelayEvent(event);
		}
		else {
			doAppender(appenders, event);
		}
	}

	/**
	 * Generic entry point: the caller's full type mask is used unchanged for both the enable test
	 * and the event, so DELAY or FORCE in it still steers needDelay.
	 */
	public void log(int type, String message){
		if(!isLogEnabled(type)) {
			return;
		}
		log_internal(type, message);
	}

	public void log(int type, String message, Object[] params){
		if(!isLogEnabled(type)) {
			return;
		}
		log_internal(type, message, params);
	}

	public void log(int type, String message, Object param1){
		if(!isLogEnabled(type)) {
			return;
		}
		log_internal(type, message, param1);
	}

	public void log(int type, String message, Object param1, Object param2){
		if(!isLogEnabled(type)) {
			return;
		}
		log_internal(type, message, param1, param2);
	}

	public void log(int type, String message, Object param1, Object param2, Object param3){
		if(!isLogEnabled(type)) {
			return;
		}
		log_internal(type, message, param1, param2, param3);
	}

	public void log(int type, String message, Throwable t){
		if(!isLogEnabled(type)) {
			return;
		}
		log_internal(type, message, t);
	}

	public void log(int type, String message, Object[] params, Throwable t){
		if(!isLogEnabled(type)) {
			return;
		}
		log_internal(type, message, params, t);
	}

	public void log(int type, String message, Object param1, Throwable t){
		if(!isLogEnabled(type)) {
			return;
		}
		log_internal(type, message, param1, t);
	}

	public void log(int type, String message, Object param1, Object param2, Throwable t){
		if(!isLogEnabled(type)) {
			return;
		}
		log_internal(type, message, param1, param2, t);
	}

	public void log(int type, String message, Object param1, Object param2, Object param3, Throwable t){
		if(!isLogEnabled(type)) {
			return;
		}
		log_internal(type, message, param1, param2, param3, t);
	}

	////////// force
	public void flog(int type, String message){
		// Skips isLogEnabled entirely and adds FORCE, so needDelay returns false and the event
		// goes straight to the appenders even with DELAY or delay_all. Only the appenders' own
		// evaluators can still drop it.
		log_internal(FORCE | type, message);
	}

	public void flog(int type, String message, Object[] params){
		log_internal(FORCE | type, message, params);
	}

	public void flog(int type, String message, Object param1){
		log_internal(FORCE | type, message, param1);
	}

	public void flog(int type, String message, Object param1, Object param2){
		log_internal(FORCE | type, message, param1, param2);
	}

	public void flog(int type, String message, Object param1, Object param2, Object param3){
		log_internal(FORCE | type, message, param1, param2, param3);
	}

	/**
	 * Same forced direct route, with a throwable attached to the event.
	 */
	public void flog(int type, String message, Throwable t){
		log_internal(FORCE | type, message, t);
	}

	public void flog(int type, String message, Object[] params, Throwable t){
		log_internal(FORCE | type, message, params, t);
	}

	public void flog(int type, String message, Object param1, Throwable t){
		log_internal(FORCE | type, message, param1, t);
	}

	public void flog(int type, String message, Object param1, Object param2, Throwable t){
		log_internal(FORCE | type, message, param1, param2, t);
	}

	public void flog(int type, String message, Object param1, Object param2, Object param3, Throwable t){
		log_internal(FORCE | type, message, param1, param2, param3, t);
	}

	/**
	 * Tests the DEBUG bit alone against the current masks or condition.
	 */
	public boolean isDebugEnabled() {
		return isLogEnabled(DEBUG);
	}

	/**
	 * ORs DEBUG into the given type, so the result is true when DEBUG or any given bit is enabled
	 * and none of them is disabled. SECURITY, for example, is tested as 0x0420.
	 */
	public boolean isDebugEnabled(int type) {
		return isLogEnabled(type | Log.DEBUG);
	}

	public void debug(String msg){
		if(!isLogEnabled(DEBUG)) {
			return;
		}
		log_internal(DEBUG, msg);
	}

	public void debug(String msg, Object[] params){
		if(!isLogEnabled(DEBUG)) {
			return;
		}
		log_internal(DEBUG, msg, params);
	}

	public void debug(String msg, Object param){
		if(!isLogEnabled(DEBUG)) {
			return;
		}
		log_internal(DEBUG, msg, param);
	}

	public void debug(String msg, Object param1, Object param2){
		if(!isLogEnabled(DEBUG)) {
			return;
		}
		log_internal(DEBUG, msg, param1, param2);
	}

	public void debug(String msg, Object param1, Object param2, Object param3){
		if(!isLogEnabled(DEBUG)) {
			return;
		}
		log_internal(DEBUG, msg, param1, param2, param3);
	}

	public void debug(String msg, Throwable t){
		if(!isLogEnabled(DEBUG)) {
			return;
		}
		log_internal(DEBUG, msg, t);
	}

	/**
	 * Object params[] is the same type as Object[]; the array is forwarded as given.
	 */
	public void debug(String msg, Object params[], Throwable t){
		if(!isLogEnabled(DEBUG)) {
			return;
		}
		log_internal(DEBUG, msg, params, t);
	}

	public void debug(String msg, Object param, Throwable t){
		if(!isLogEnabled(DEBUG)) {
			return;
		}
		log_internal(DEBUG, msg, param, t);
	}

	public void debug(String msg, Object param1, Object param2, Throwable t){
		if(!isLogEnabled(DEBUG)) {
			return;
		}
		log_internal(DEBUG, msg, param1, param2, t);
	}

	public void debug(String msg, Object param1, Object param2, Object param3, Throwable t){
		if(!isLogEnabled(DEBUG)) {
			return;
		}
		log_internal(DEBUG, msg, param1, param2, param3, t);
	}



	/**
	 * The caller's type is widened with DEBUG before the check, and the widened value also becomes
	 * the event's type, so appenders see both bits.
	 */
	public void debug(int type, String msg){
		type = type | DEBUG;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg);
	}

	public void debug(int type, String msg, Object[] params){
		type = type | DEBUG;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, params);
	}

	public void debug(int type, String msg, Object param){
		type = type | DEBUG;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, param);
	}

	public void debug(int type, String msg, Object param1, Object param2){
		type = type | DEBUG;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, param1, param2);
	}

	public void debug(int type, String msg, Object param1, Object param2, Object param3){
		type = type | DEBUG;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, param1, param2, param3);
	}

	public void debug(int type, String msg, Throwable t){
		type = type | DEBUG;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, t);
	}

	public void debug(int type, String msg, Object params[], Throwable t){
		type = type | DEBUG;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, params, t);
	}

	public void debug(int type, String msg, Object param, Throwable t){
		type = type | DEBUG;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, param, t);
	}

	public void debug(int type, String msg, Object param1, Object param2, Throwable t){
		type = type | DEBUG;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, param1, param2, t);
	}

	public void debug(int type, String msg, Object param1, Object param2, Object param3, Throwable t){
		type = type | DEBUG;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, param1, param2, param3, t);
	}



	////////////////inf
	public boolean isInfoEnabled() {
		// The INFO methods follow the same two forms as the DEBUG ones: a fixed INFO type, or the
		// caller's bits ORed with INFO.
		return isLogEnabled(INFO);
	}

	public boolean isInfoEnabled(int type) {
		return isLogEnabled(type | Log.INFO);
	}
	
	public void info(String msg){
		if(!isLogEnabled(INFO)) {
			return;
		}
		log_internal(INFO, msg);
	}

	public void info(String msg, Object[] params){
		if(!isLogEnabled(INFO)) {
			return;
		}
		log_internal(INFO, msg, params);
	}

	public void info(String msg, Object param){
		if(!isLogEnabled(INFO)) {
			return;
		}
		log_internal(INFO, msg, param);
	}

	public void info(String msg, Object param1, Object param2){
		if(!isLogEnabled(INFO)) {
			return;
		}
		log_internal(INFO, msg, param1, param2);
	}

	public void info(String msg, Object param1, Object param2, Object param3){
		if(!isLogEnabled(INFO)) {
			return;
		}
		log_internal(INFO, msg, param1, param2, param3);
	}

	/**
	 * No log_internal overload takes four separate values, so this one packs them into an array
	 * and takes the Object[] route.
	 */
	public void info(String msg, Object param1, Object param2, Object param3, Object param4){
		if(!isLogEnabled(INFO)) {
			return;
		}
		log_internal(INFO, msg, new Object[]{ param1, param2, param3, param4 });
	}

	public void info(String msg, Throwable t){
		if(!isLogEnabled(INFO)) {
			return;
		}
		log_internal(INFO, msg, t);
	}

	public void info(String msg, Object[] params, Throwable t){
		if(!isLogEnabled(INFO)) {
			return;
		}
		log_internal(INFO, msg, params, t);
	}

	public void info(String msg, Object param, Throwable t){
		if(!isLogEnabled(INFO)) {
			return;
		}
		log_internal(INFO, msg, param, t);
	}

	public void info(String msg, Object param1, Object param2, Throwable t){
		if(!isLogEnabled(INFO)) {
			return;
		}
		log_internal(INFO, msg, param1, param2, t);
	}

	public void info(String msg, Object param1, Object param2, Object param3, Throwable t){
		if(!isLogEnabled(INFO)) {
			return;
		}
		log_internal(INFO, msg, param1, param2, param3, t);
	}


	/**
	 * For example, info(CONFIG, msg) checks and logs type 0x2010. With log_type = CONFIG alone it
	 * passes because of the CONFIG bit, even though INFO is not enabled.
	 */
	public void info(int type, String msg){
		type = type | INFO;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg);
	}

	public void info(int type, String msg, Object[] params){
		type = type | INFO;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, params);
	}

	public void info(int type, String msg, Object param){
		type = type | INFO;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, param);
	}

	public void info(int type, String msg, Object param1, Object param2){
		type = type | INFO;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, param1, param2);
	}

	public void info(int type, String msg, Object param1, Object param2, Object param3){
		type = type | INFO;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, param1, param2, param3);
	}

	public void info(int type, String msg, Throwable t){
		type = type | INFO;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, t);
	}

	public void info(int type, String msg, Object params[], Throwable t){
		type = type | INFO;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, params, t);
	}

	public void info(int type, String msg, Object param, Throwable t){
		type = type | INFO;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, param, t);
	}

	public void info(int type, String msg, Object param1, Object param2, Throwable t){
		type = type | INFO;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, param1, param2, t);
	}

	public void info(int type, String msg, Object param1, Object param2, Object param3, Throwable t){
		type = type | INFO;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, param1, param2, param3, t);
	}
	/////////////// WARN
	public boolean isWarnEnabled() {
		// The WARN methods mirror the DEBUG and INFO ones exactly, with WARN (0x08) as the fixed
		// bit.
		return isLogEnabled(WARN);
	}

	public boolean isWarnEnabled(int type) {
		return isLogEnabled(type | Log.WARN);
	}

	public void warn(String msg){
		if(!isLogEnabled(WARN)) {
			return;
		}
		log_internal(WARN, msg);
	}

	public void warn(String msg, Object[] params){
		if(!isLogEnabled(WARN)) {
			return;
		}
		log_internal(WARN, msg, params);
	}

	public void warn(String msg, Object param){
		if(!isLogEnabled(WARN)) {
			return;
		}
		log_internal(WARN, msg, param);
	}

	public void warn(String msg, Object param1, Object param2){
		if(!isLogEnabled(WARN)) {
			return;
		}
		log_internal(WARN, msg, param1, param2);
	}

	public void warn(String msg, Object param1, Object param2, Object param3){
		if(!isLogEnabled(WARN)) {
			return;
		}
		log_internal(WARN, msg, param1, param2, param3);
	}

	public void warn(String msg, Throwable t){
		if(!isLogEnabled(WARN)) {
			return;
		}
		log_internal(WARN, msg, t);
	}

	public void warn(String msg, Object[] params, Throwable t){
		if(!isLogEnabled(WARN)) {
			return;
		}
		log_internal(WARN, msg, params, t);
	}

	public void warn(String msg, Object param, Throwable t){
		if(!isLogEnabled(WARN)) {
			return;
		}
		log_internal(WARN, msg, param, t);
	}

	public void warn(String msg, Object param1, Object param2, Throwable t){
		if(!isLogEnabled(WARN)) {
			return;
		}
		log_internal(WARN, msg, param1, param2, t);
	}

	public void warn(String msg, Object param1, Object param2, Object param3, Throwable t){
		if(!isLogEnabled(WARN)) {
			return;
		}
		log_internal(WARN, msg, param1, param2, param3, t);
	}



	/**
	 * Widens the caller's type with WARN. A caller that passes DELAY here gets a delayed warning,
	 * because the widened type reaches needDelay.
	 */
	public void warn(int type, String msg){
		type = type | WARN;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg);
	}

	public void warn(int type, String msg, Object[] params){
		type = type | WARN;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, params);
	}

	public void warn(int type, String msg, Object param){
		type = type | WARN;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, param);
	}

	public void warn(int type, String msg, Object param1, Object param2){
		type = type | WARN;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, param1, param2);
	}

	public void warn(int type, String msg, Object param1, Object param2, Object param3){
		type = type | WARN;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, param1, param2, param3);
	}

	public void warn(int type, String msg, Throwable t){
		type = type | WARN;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, t);
	}

	public void warn(int type, String msg, Object params[], Throwable t){
		type = type | WARN;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, params, t);
	}

	public void warn(int type, String msg, Object param, Throwable t){
		type = type | WARN;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, param, t);
	}

	public void warn(int type, String msg, Object param1, Object param2, Throwable t){
		type = type | WARN;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, param1, param2, t);
	}

	public void warn(int type, String msg, Object param1, Object param2, Object param3, Throwable t){
		type = type | WARN;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, param1, param2, param3, t);
	}

	public boolean isErrorEnabled() {
		// ORs ERROR into the given type, with the same any-enabled, none-disabled rule as the
		// other isXxxEnabled(int) checks.
		return isLogEnabled(ERROR);
	}

	public boolean isErrorEnabled(int type) {
		return isLogEnabled(type | Log.ERROR);
	}

	public void error(String msg){
		if(!isLogEnabled(ERROR)) {
			return;
		}
		log_internal(ERROR, msg);
	}

	public void error(String msg, Object[] params){
		if(!isLogEnabled(ERROR)) {
			return;
		}
		log_internal(ERROR, msg, params);
	}

	public void error(String msg, Object param){
		if(!isLogEnabled(ERROR)) {
			return;
		}
		log_internal(ERROR, msg, param);
	}

	public void error(String msg, Object param1, Object param2){
		if(!isLogEnabled(ERROR)) {
			return;
		}
		log_internal(ERROR, msg, param1, param2);
	}

	public void error(String msg, Object param1, Object param2, Object param3){
		if(!isLogEnabled(ERROR)) {
			return;
		}
		log_internal(ERROR, msg, param1, param2, param3);
	}

	public void error(String msg, Throwable t){
		if(!isLogEnabled(ERROR)) {
			return;
		}
		log_internal(ERROR, msg, t);
	}

	public void error(String msg, Object[] params, Throwable t){
		if(!isLogEnabled(ERROR)) {
			return;
		}
		log_internal(ERROR, msg, params, t);
	}

	public void error(String msg, Object param, Throwable t){
		if(!isLogEnabled(ERROR)) {
			return;
		}
		log_internal(ERROR, msg, param, t);
	}

	public void error(String msg, Object param1, Object param2, Throwable t){
		if(!isLogEnabled(ERROR)) {
			return;
		}
		log_internal(ERROR, msg, param1, param2, t);
	}

	public void error(String msg, Object param1, Object param2, Object param3, Throwable t){
		if(!isLogEnabled(ERROR)) {
			return;
		}
		log_internal(ERROR, msg, param1, param2, param3, t);
	}



	/**
	 * A disabled caller bit blocks the error even though ERROR itself is enabled, because
	 * log_disabled is tested against the whole widened type.
	 */
	public void error(int type, String msg){
		type = type | ERROR;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg);
	}

	public void error(int type, String msg, Object[] params){
		type = type | ERROR;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, params);
	}

	public void error(int type, String msg, Object param){
		type = type | ERROR;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, param);
	}

	public void error(int type, String msg, Object param1, Object param2){
		type = type | ERROR;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, param1, param2);
	}

	public void error(int type, String msg, Object param1, Object param2, Object param3){
		type = type | ERROR;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, param1, param2, param3);
	}

	public void error(int type, String msg, Throwable t){
		type = type | ERROR;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, t);
	}

	public void error(int type, String msg, Object params[], Throwable t){
		type = type | ERROR;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, params, t);
	}

	public void error(int type, String msg, Object param, Throwable t){
		type = type | ERROR;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, param, t);
	}

	public void error(int type, String msg, Object param1, Object param2, Throwable t){
		type = type | ERROR;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, param1, param2, t);
	}

	public void error(int type, String msg, Object param1, Object param2, Object param3, Throwable t){
		type = type | ERROR;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, param1, param2, param3, t);
	}

	/////////////////fatal

	public boolean isFatalEnabled() {
		// Tests the FATAL bit (0x02) alone, the lowest level bit above FORCE.
		return isLogEnabled(FATAL);
	}

	public boolean isFatalEnabled(int type) {
		return isLogEnabled(type | Log.FATAL);
	}

	public void fatal(String msg){
		if(!isLogEnabled(FATAL)) {
			return;
		}
		log_internal(FATAL, msg);
	}

	public void fatal(String msg, Object[] params){
		if(!isLogEnabled(FATAL)) {
			return;
		}
		log_internal(FATAL, msg, params);
	}

	public void fatal(String msg, Object param){
		if(!isLogEnabled(FATAL)) {
			return;
		}
		log_internal(FATAL, msg, param);
	}

	public void fatal(String msg, Object param1, Object param2){
		if(!isLogEnabled(FATAL)) {
			return;
		}
		log_internal(FATAL, msg, param1, param2);
	}

	public void fatal(String msg, Object param1, Object param2, Object param3){
		if(!isLogEnabled(FATAL)) {
			return;
		}
		log_internal(FATAL, msg, param1, param2, param3);
	}

	public void fatal(String msg, Throwable t){
		if(!isLogEnabled(FATAL)) {
			return;
		}
		log_internal(FATAL, msg, t);
	}

	public void fatal(String msg, Object[] params, Throwable t){
		if(!isLogEnabled(FATAL)) {
			return;
		}
		log_internal(FATAL, msg, params, t);
	}

	public void fatal(String msg, Object param, Throwable t){
		if(!isLogEnabled(FATAL)) {
			return;
		}
		log_internal(FATAL, msg, param, t);
	}

	public void fatal(String msg, Object param1, Object param2, Throwable t){
		if(!isLogEnabled(FATAL)) {
			return;
		}
		log_internal(FATAL, msg, param1, param2, t);
	}

	public void fatal(String msg, Object param1, Object param2, Object param3, Throwable t){
		if(!isLogEnabled(FATAL)) {
			return;
		}
		log_internal(FATAL, msg, param1, param2, param3, t);
	}



	/**
	 * A caller who passes FATAL|FORCE bypasses the delayed route but not the enable check, whereas
	 * flog skips both.
	 */
	public void fatal(int type, String msg){
		type = type | FATAL;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg);
	}

	public void fatal(int type, String msg, Object[] params){
		type = type | FATAL;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, params);
	}

	public void fatal(int type, String msg, Object param){
		type = type | FATAL;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, param);
	}

	public void fatal(int type, String msg, Object param1, Object param2){
		type = type | FATAL;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, param1, param2);
	}

	public void fatal(int type, String msg, Object param1, Object param2, Object param3){
		type = type | FATAL;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, param1, param2, param3);
	}

	public void fatal(int type, String msg, Throwable t){
		type = type | FATAL;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, t);
	}

	public void fatal(int type, String msg, Object params[], Throwable t){
		type = type | FATAL;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, params, t);
	}

	public void fatal(int type, String msg, Object param, Throwable t){
		type = type | FATAL;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, param, t);
	}

	public void fatal(int type, String msg, Object param1, Object param2, Throwable t){
		type = type | FATAL;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, param1, param2, t);
	}

	public void fatal(int type, String msg, Object param1, Object param2, Object param3, Throwable t){
		type = type | FATAL;
		if(!isLogEnabled(type)) {
			return;
		}  
		log_internal(type, msg, param1, param2, param3, t);
	}

	// perf
	public boolean isPerfEnabled() {
		// Tests the PERF bit alone. The plog family below uses the same filter as the level
		// methods.
		return isLogEnabled(PERF);
	}

	public boolean isPerfEnabled(int type) {
		return isLogEnabled(type | Log.PERF);
	}

	/**
	 * With no duration given, the event gets -1, the same value the calls without timing use.
	 */
	public void  plog(String msg){
		if(!isLogEnabled(PERF)) {
			return;
		}
		log_internal(PERF, msg);
	}

	public void plog(String msg, Object[] params){
		if(!isLogEnabled(PERF)) {
			return;
		}
		log_internal(PERF, msg, params);
	}
	public void plog(String msg, Object param){
		if(!isLogEnabled(PERF)) {
			return;
		}
		log_internal(PERF, msg, param);
	}

	public void plog(String msg, Object param1, Object param2){
		if(!isLogEnabled(PERF)) {
			return;
		}
		log_internal(PERF, msg, param1, param2);
	}

	public void plog(String msg, Object param1, Object param2, Object param3){
		if(!isLogEnabled(PERF)) {
			return;
		}
		log_internal(PERF, msg, param1, param2, param3);
	}

	/**
	 * Routes to the spends overloads, so the measured value travels on the event in place of -1.
	 * It is passed through unchanged, including zero or negative values.
	 */
	public void plog(String msg, long spends){
		if(!isLogEnabled(PERF)) {
			return;
		}
		log_internal(PERF, msg, spends);
	}

	public void plog(String msg, Object[] params, long spends){
		if(!isLogEnabled(PERF)) {
			return;
		}
		log_internal(PERF, msg, params, spends);
	}
	public void plog(String msg, Object param, long spends){
		if(!isLogEnabled(PERF)) {
			return;
		}
		log_internal(PERF, msg, param, spends);
	}

	public void plog(String msg, Object param1, Object param2, long spends){
		if(!isLogEnabled(PERF)) {
			return;
		}
		log_internal(PERF, msg, param1, param2, spends);
	}

	public void plog(String msg, Object param1, Object param2, Object param3, long spends){
		if(!isLogEnabled(PERF)) {
			return;
		}
		log_internal(PERF, msg, param1, param2, param3, spends);
	}


	/**
	 * The same plog forms again, with the caller's bits ORed with PERF before the check and kept
	 * on the event.
	 */
	public void plog(int type, String msg){
		type = type | PERF;
		if(!isLogEnabled(type)) {
			return;
		}
		log_internal(type, msg);
	}

	public void plog(int type, String msg, Object params[]){
		type = type | PERF;
		if(!isLogEnabled(type)) {
			return;
		}
		log_internal(type, msg, params);
	}

	public void plog(int type, String msg, Object param){
		type = type | PERF;
		if(!isLogEnabled(type)) {
			return;
		}
		log_internal(type, msg, param);
	}

	public void plog(int type, String msg, Object param1, Object param2){
		type = type | PERF;
		if(!isLogEnabled(type)) {
			return;
		}
		log_internal(type, msg, param1, param2);
	}

	public void plog(int type, String msg, Object param1, Object param2, Object param3){
		type = type | PERF;
		if(!isLogEnabled(type)) {
			return;
		}
		log_internal(type, msg, param1, param2, param3);
	}

	public void plog(int type, String msg, long spends){
		type = type | PERF;
		if(!isLogEnabled(type)) {
			return;
		}
		log_internal(type, msg, spends);
	}

	public void plog(int type, String msg, Object params[], long spends){
		type = type | PERF;
		if(!isLogEnabled(type)) {
			return;
		}
		log_internal(type, msg, params, spends);
	}

	public void plog(int type, String msg, Object param, long spends){
		type = type | PERF;
		if(!isLogEnabled(type)) {
			return;
		}
		log_internal(type, msg, param, spends);
	}

	public void plog(int type, String msg, Object param1, Object param2, long spends){
		type = type | PERF;
		if(!isLogEnabled(type)) {
			return;
		}
		log_internal(type, msg, param1, param2, spends);
	}

	public void plog(int type, String msg, Object param1, Object param2, Object param3, long spends){
		type = type | PERF;
		if(!isLogEnabled(type)) {
			return;
		}
		log_internal(type, msg, param1, param2, param3, spends);
	}

	// delay

	public void dlog(String msg){
		// Checks the DELAY bit, then always goes through log_delay, so FORCE and delay_all are
		// never consulted on this path.
		if(!isLogEnabled(DELAY)) {
			return;
		}
		log_delay(DELAY,msg);
	}

	public void dlog(String msg, Object[] params){
		if(!isLogEnabled(DELAY)) {
			return;
		}
		log_delay(DELAY,msg,params);
	}
	/**
	 * The single parameter is wrapped into an array inside log_delay, just as log_internal does.
	 */
	public void dlog(String msg, Object param){
		if(!isLogEnabled(DELAY)) {
			return;
		}
		log_delay(DELAY,msg,param);
	}

	public void dlog(String msg, Object param1, Object param2){
		if(!isLogEnabled(DELAY)) {
			return;
		}
		log_delay(DELAY, msg, param1, param2);
	}

	public void dlog(String msg, Object param1, Object param2, Object param3){
		if(!isLogEnabled(DELAY)) {
			return;
		}
		log_delay(DELAY, msg, param1, param2, param3);
	}

	/**
	 * Two-step choice. If the caller's type is enabled, the event goes through log_internal with
	 * DELAY added, so needDelay still delays it unless the type carries FORCE. Only when the type
	 * is rejected but DELAY is enabled does it fall back to log_delay. With log_type = DELAY and
	 * type ERROR, the first test fails and the second passes, so log_delay runs with type 0x82.
	 */
	public void dlog(int type, String msg){
		// The enable test uses the caller's type without DELAY, so a disabled DELAY bit cannot
		// block this branch.
		if(isLogEnabled(type)) {
		    log_internal(type | DELAY,msg);
		}
		else if(isLogEnabled(DELAY)) {
		    // The event keeps the caller's bits plus DELAY, so it still records which kind it was.
		    log_delay(type | DELAY,msg);
		}
	}

	public void dlog(int type, String msg, Object params[]){
		if(isLogEnabled(type)) {
		    log_internal(type | DELAY, msg, params);
		}
		else if(isLogEnabled(DELAY)) {
		    log_delay(type | DELAY, msg, params);
		}
	}

	public void dlog(int type, String msg, Object param){
		if(isLogEnabled(type)) {
		    log_internal(type | DELAY, msg, param);
		}
		else if(isLogEnabled(DELAY)) {
		    log_delay(type | DELAY, msg, param);
		}
	}

	public void dlog(int type, String msg, Object param1, Object param2){
		if(isLogEnabled(type)) {
		    log_internal(type | DELAY, msg, param1, param2);
		}
		else if(isLogEnabled(DELAY)) {
		    log_delay(type | DELAY, msg, param1, param2);
		}
	}

	/**
	 * The three-parameter form applies the same two-step choice, wrapping the values into an array
	 * on either route.
	 */
	public void dlog(int type, String msg, Object param1, Object param2, Object param3){
		if(isLogEnabled(type)) {
		    log_internal(type | DELAY, msg, param1, param2, param3);
		}
		else if(isLogEnabled(DELAY)) {
		    log_delay(type | DELAY, msg, param1, param2, param3);
		}
	}
}
