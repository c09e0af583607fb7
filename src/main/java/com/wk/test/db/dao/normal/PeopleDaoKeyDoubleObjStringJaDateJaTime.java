package com.wk.test.db.dao.normal;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;
import com.wk.test.db.info.PeopleObj;
import com.wk.util.JaDate;
import com.wk.util.JaDateTime;
import com.wk.util.JaTime;

import java.math.BigDecimal;

/**
 * 表 people 的数据操作类
 * 
 * @see PeopleInfo
 * 
 */
@Table("people")
@PrimaryKey({ "salary2", "name", "birthday", "locktime" })
public abstract class PeopleDaoKeyDoubleObjStringJaDateJaTime extends
		EntityDao<PeopleInfo> {
	/**
	 * 根据主键读取一个字段，读取到的值以 JaDateTime 的格式返回
	 * @param salary2 第一个主键（ Double salary2 ）
	 * @param name 第二个主键（ String name ）
	 * @param birthday 第三个主键（ JaDate birthday ）
	 * @param lockTIme 第四个主键（ JaTime lockTIme ）
	 * @return lastvisiting 的值，如果查询不到将包装为默认值返回，如 null，需要注意
	 */
	@SqlParam(querySet = { "lastvisiting" }, condition = "PK")
	public abstract JaDateTime findJaDateTimeByPK(Double salary2, String name,
			JaDate birthday, JaTime lockTIme);

	/**
	 * 根据主键读取一个字段，读取到的值以 JaDateTime 的格式返回
	 * @param bean 仅当其中主键字段有值时有效
	 * @return lastvisiting 的值，如果查询不到将包装为默认值返回，如 null，需要注意
	 */
	@SqlParam(querySet = { "lastvisiting" }, condition = "PK")
	public abstract JaDateTime findJaDateTimeByPK(PeopleInfo bean);

	/**
	 * 根据主键读取对应的数据集，并封装成 PeopleInfo 返回
	 * @param salary2 第一个主键（ Double salary2 ）
	 * @param name 第二个主键（ String name ）
	 * @param birthday 第三个主键（ JaDate birthday ）
	 * @param lockTIme 第四个主键（ JaTime lockTIme ）
	 * @return PeopleInfo 实例，包含可以读取的字段：lastvisiting bankaccount salary2 name birthday lockTIme
	 */
	@SqlParam(querySet = { "lastvisiting", "bankaccount", "salary2", "name",
			"birthday", "lockTIme" }, condition = "PK")
	public abstract PeopleInfo findBeanByPK(Double salary2, String name,
			JaDate birthday, JaTime lockTIme);

	/**
	 * 根据主键读取对应的数据集，并封装成 PeopleInfo 返回
	 * @param bean 仅当其中主键字段有值时有效
	 * @return PeopleInfo 实例，包含可以读取的字段：lastvisiting bankaccount salary2 name birthday lockTIme
	 */
	@SqlParam(querySet = { "lastvisiting", "bankaccount", "salary2", "name",
			"birthday", "lockTIme" }, condition = "PK")
	public abstract PeopleInfo findBeanByPK(PeopleInfo bean);

	/**
	 * 根据主键读取对应的数据集，并封装成 PeopleObj 返回
	 * @param salary2 第一个主键（ Double salary2 ）
	 * @param name 第二个主键（ String name ）
	 * @param birthday 第三个主键（ JaDate birthday ）
	 * @param lockTIme 第四个主键（ JaTime lockTIme ）
	 * @return PeopleObj 实例，包含可以读取的字段：lastvisiting bankaccount salary2 name birthday lockTIme
	 */
	@SqlParam(querySet = { "lastvisiting", "bankaccount", "salary2", "name",
			"birthday", "lockTIme" }, condition = "PK")
	public abstract PeopleObj findObjByPK(Double salary2, String name,
			JaDate birthday, JaTime lockTIme);

	/**
	 * 根据主键读取对应的数据集，并封装成 PeopleObj 返回
	 * @param bean 仅当其中主键字段有值时有效
	 * @return PeopleObj 实例，包含可以读取的字段：lastvisiting bankaccount salary2 name birthday lockTIme
	 */
	@SqlParam(querySet = { "lastvisiting", "bankaccount", "salary2", "name",
			"birthday", "lockTIme" }, condition = "PK")
	public abstract PeopleObj findObjByPK(PeopleInfo bean);

	/**
	 * 根据主键更新 lastvisiting 的值
	 * @param lastvisiting JaDateTime lastvisiting
	 * @param salary2 第一个主键（ Double salary2 ）
	 * @param name 第二个主键（ String name ）
	 * @param birthday 第三个主键（ JaDate birthday ）
	 * @param lockTIme 第四个主键（ JaTime lockTIme ）
	 * @test without return
	 */
	@SqlParam(updateSet = { "lastvisiting" }, condition = "PK")
	public abstract void updateBeanByPKForOneCol(JaDateTime lastvisiting,
			Double salary2, String name, JaDate birthday, JaTime lockTIme);

	/**
	 * 根据主键更新 lastvisiting bankaccount 的值
	 * @param lastvisiting JaDateTime lastvisiting
	 * @param bankaccount BigDecimal bankaccount
	 * @param salary2 第一个主键（ Double salary2 ）
	 * @param name 第二个主键（ String name ）
	 * @param birthday 第三个主键（ JaDate birthday ）
	 * @param lockTIme 第四个主键（ JaTime lockTIme ）
	 * @test with return
	 */
	@SqlParam(updateSet = { "lastvisiting", "bankaccount" }, condition = "PK")
	public abstract int updateBeanByPKForCols(JaDateTime lastvisiting,
			BigDecimal bankaccount, Double salary2, String name, JaDate birthday,
			JaTime lockTIme);

	/**
	 * 根据主键和传入的对象更新 lastvisiting 的值
	 * @param bean 提供主键和 lastvisiting 的值
	 */
	@SqlParam(updateSet = { "lastvisiting" }, condition = "PK")
	public abstract void updateBeanByPKForOneCol(PeopleInfo bean);

	/**
	 * 根据主键和传入的对象更新 lastvisiting bankaccount 的值
	 * @param bean 提供主键和 lastvisiting bankaccount 的值
	 */
	@SqlParam(updateSet = { "lastvisiting", "bankaccount" }, condition = "PK")
	public abstract int updateBeanByPKForCols(PeopleInfo bean);
}
