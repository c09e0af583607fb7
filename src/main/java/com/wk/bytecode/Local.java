package com.wk.bytecode;

/**
 * 这是一个局部变量助手类，负责管理BClass上的局部变量。
 */
public interface Local extends LeftValue, BoolValue {

	/**
	 * 此方法会保证插槽一定有值，如果没有，那么会在此时分配插槽。
	 * @param bc  这是要进行解决插槽名称的有关BClass对象。
	 */
	int getSlot(Code bc);

	/**
	 * 重用本变量槽位，使用新的类型。若局部变量槽的数值占据宽度没有增加，则依然使用原来的局部变量槽位；否则创建新槽位。
	 * 也就是说，类型元素多的会生成一个新槽位，类型元素不多于原类型的则继续使用原变量槽位。
	 */
	Local reuseForType(IClass type);
}
