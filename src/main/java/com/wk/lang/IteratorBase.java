/*
 * Wraps a subclass's tryNext source, where null means no more data, as an EIterator. hasNext
 * fetches one value into last_value ahead of time, and next returns it or fetches directly. A null
 * result, or the end of each, calls close, which runs closeReally only once. Checked failures are
 * rethrown as SystemException.
 */
package com.wk.lang;

public abstract class IteratorBase<T> implements EIterator<T> {

	private boolean is_closed = false;//是否已被关闭
	private boolean try_next_called = false;//是否尝试获取下个数据
	
	private T last_value;//获取到的最后一个值
	
	/**
	 * 尝试获取下一个数据，返回null表示已无数据
	 */
	protected abstract T tryNext() throws Exception;
	
	/**
	 * 关闭操作，释放资源。此方法只会被执行一次
	 */
	protected abstract void closeReally() throws Exception;
	
	/**
	 * 调用tryNext
	 */
	private void callTryNext() {
		try {
			last_value = tryNext();
			//最后，如果未获取到下个值，执行close
			if(last_value == null)
				close();		
				
		} catch(Exception e) {
			//未能获取到下个值，包装为运行时错误抛出
			throw new SystemException("SYS_ITERATOR_GET_NEXT_ERROR", e);
		}		
	}
	
	public boolean hasNext() {
		// The flag stops repeated hasNext calls from using up extra values. next clears it so that
		// the following hasNext fetches again.
		if(!try_next_called) {
			try_next_called = true;
			callTryNext();
		}
			
		//如果我们这次获取到了至少一个值，返回true
		if(last_value != null)
			return true;
		else	
			return false;
	}


	public T next() {
		if(!try_next_called)
			callTryNext();
		else
			try_next_called = false;
		
		//返回获取到的结果
		return last_value;
	}


	public void remove() {
		//该操作一般情况下，不应该执行
		throw new UnsupportedOperationException("DELETE ITEM");
	}
	
	public EIterator<T> iterator() {
		return this;
	}

	public void close() {
		if(!is_closed) {
			// The flag is set before closeReally, so a release that throws is not run a second
			// time.
			is_closed = true;
			
			try {
				closeReally();
			} catch(Exception e) {
				throw new SystemException("SYS_ITERATOR_CLOSE_ERROR", e);
			}
		}
	}

	public void each(Handler<T> handler) {
		try {
			while(hasNext()) {
				if(handler.handle(next())
						==
					Handler.BREAK)
					return;
			}
		} finally {
			close();
		}
		
	}

	@Override
	protected void finalize() {
		//GC回收，因此这里一定要执行资源释放操作
		close();
	}
	
	
}
