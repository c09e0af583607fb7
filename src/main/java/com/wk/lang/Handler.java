package com.wk.lang;

/** 通用处理器模式接口 */
public interface Handler<T> {

    /** 状态枚举类 */
    public static class State {
    	int state;
    	
    	/**
    	 * The private constructor limits instances to BREAK and CONTINUE, so callers compare them
    	 * by identity.
    	 */
    	private State(int state) {
    		this.state = state;
    	}
    	
    	static final State BREAK = new State(1);
    	
    	static final State CONTINUE = new State(2);
    }
    
    final static State BREAK = State.BREAK;
    
    final static State CONTINUE = State.CONTINUE;
    
    /**
     * 数据处理
     * @param t 返回数据
     * @return <code>BREAK</code> 终止数据遍历
     *         <code>CONTINUE</code> 继续请求
     */
    State handle(T t);
}
