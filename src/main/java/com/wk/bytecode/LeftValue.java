package com.wk.bytecode;

/**
 * 这是一个左值，可以将右值存储到它里面去。
 */
public interface LeftValue extends BoolValue {

	/**
	 * 在使用这个LeftValue存储数据到变量的时候，会调用此方法以加载一些“不能存放在堆栈上”的数据。
	 * 只有在将右值表达式的堆栈内容去点以后，才能进行此方法的加载。
	 * @param bc   字节码翻译器。
	 */
	void prepare(Code bc);

	/**
	 * 此方法仅用于保存数据时使用，它假定堆栈上只有传入的要存储的数据，如果有特殊数据（比如对象引用和下标等），
	 * 则会由prepare方法提前就堆放堆栈上，保证此时堆栈上是干净的。
	 * @param bc   字节码翻译器。
	 */
	void store(Code bc);

	/**
	 * 变量的存储到此处就结束了。此时堆栈是干净的。
	 * @param bc   字节码翻译器。
	 */
	void end(Code bc);

	/**
	 * LazyLocal's assign(Object) wraps the value through ConstValue.from and delegates to
	 * assign(RightValue).
	 */
	Stmt assign(RightValue value);
	Stmt assign(Object value);

	Stmt inc();
	Stmt inc(int cv);
	Stmt inc(RightValue vv);
	Stmt inc(Object cv);

	Stmt dec();
	Stmt dec(int cv);
	Stmt dec(RightValue vv);
	Stmt dec(Object cv);
}
