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

import java.util.Iterator;
import java.util.List;

/**
 * 表 People 的数据操作类。主键为 Double salary2
 * 
 * @see PeopleInfo
 * 
 */
@Table("people")
@PrimaryKey("salary2")
public abstract class PeopleDaoKeyDoubleObj extends EntityDao<PeopleInfo> {
	/**
	 * 根据主键读取一个字段，读取到的值以 float 的格式返回
	 * @param salary2 主键（ Double salary2 ）
	 * @return daypay 的值，如果查询不到将包装为默认值返回，如 0，需要注意
	 */
	@SqlParam(querySet = { "daypay" }, condition = "PK")
	public abstract float findFloatByPK(Double salary2);

	/**
	 * 根据主键读取一个字段，读取到的值以 float 的格式返回
	 * @param bean 仅当其中主键字段有值时有效
	 * @return daypay 的值，如果查询不到将包装为默认值返回，如 0，需要注意
	 */
	@SqlParam(querySet = { "daypay" }, condition = "PK")
	public abstract float findFloatByPK(PeopleInfo bean);

	/**
	 * 根据主键读取对应的数据集，并封装成 PeopleInfo 返回
	 * @param salary2 主键（ Double salary2 ）
	 * @return PeopleInfo 实例，包含可以读取的字段：daypay daypay2 salary2
	 */
	@SqlParam(querySet = { "daypay", "daypay2", "salary2" }, condition = "PK")
	public abstract PeopleInfo findBeanByPK(Double salary2);

	/**
	 * 根据主键读取对应的数据集，并封装成 PeopleInfo 返回
	 * @param bean 仅当其中主键字段有值时有效
	 * @return PeopleInfo 实例，包含可以读取的字段：daypay daypay2 salary2
	 */
	@SqlParam(querySet = { "daypay", "daypay2", "salary2" }, condition = "PK")
	public abstract PeopleInfo findBeanByPK(PeopleInfo bean);

	/**
	 * 根据主键读取对应的数据集，并封装成 PeopleObj 返回
	 * @param salary2 主键（ Double salary2 ）
	 * @return PeopleObj 实例，包含可以读取的字段：daypay daypay2 salary2
	 */
	@SqlParam(querySet = { "daypay", "daypay2", "salary2" }, condition = "PK")
	public abstract PeopleObj findObjByPK(Double salary2);

	/**
	 * 根据主键读取对应的数据集，并封装成 PeopleObj 返回
	 * @param bean 仅当其中主键字段有值时有效
	 * @return PeopleObj 实例，包含可以读取的字段：daypay daypay2 salary2
	 */
	@SqlParam(querySet = { "daypay", "daypay2", "salary2" }, condition = "PK")
	public abstract PeopleObj findObjByPK(PeopleInfo bean);

	/**
	 * 根据1个参数获取对应的数据，抛出异常（无数据），读取符合条件的数据中 daypay 的内容，并以 float 的格式返回
	 * @param daypay2 Float daypay2
	 * @return daypay 的值
	 */
	@SqlParam(querySet = { "daypay" }, condition = "daypay2 > :daypay2")
	public abstract float findFloatByOneParamThrow(Float daypay2);

	/**
	 * 根据2个参数获取对应的数据集，返回类型为 List
	 * @param daypay float daypay
	 * @param daypay2 Float daypay2
	 * @return PeopleInfo 列表
	 */
	@SqlParam(condition = "daypay > :daypay and daypay2 > :daypay2")
	public abstract List<PeopleInfo> findBeansByTwoParams(float daypay,
			Float daypay2);

	/**
	 * 根据3个参数获取对应的迭代器
	 * @param daypay float daypay
	 * @param daypay2 Float daypay2
	 * @param name String name
	 * @return PeopleInfo 迭代器
	 */
	@SqlParam(condition = "daypay > :daypay and daypay2 > :daypay2 and name <> :name")
	public abstract Iterator<PeopleInfo> iteratorBeansByThreeParams(float daypay,
			Float daypay2, String name);

	/**
	 * 根据4个参数获取对应的数据
	 * @param daypay float daypay
	 * @param daypay2 Float daypay2
	 * @param name String name
	 * @param birthday JaDate birthday
	 * @return PeopleInfo 对象
	 */
	@SqlParam(condition = "daypay = :daypay and daypay2 = :daypay2 and name = :name and birthday = :birthday")
	public abstract PeopleInfo findBeanByFourParams(float daypay, Float daypay2,
			String name, JaDate birthday);

	/**
	 * 根据4个参数获取对应的数据，抛出异常（无数据）
	 * @param daypay float daypay
	 * @param daypay2 Float daypay2
	 * @param name String name
	 * @param birthday JaDate birthday
	 * @return PeopleInfo 对象
	 */
	@SqlParam(condition = "daypay > :daypay and daypay2 > :daypay2 and name > :name and birthday > :birthday")
	public abstract PeopleInfo findBeanByFourParamsThrow(float daypay, Float daypay2,
			String name, JaDate birthday);

	/**
	 * 根据5个参数获取对应的数据
	 * @param daypay float daypay
	 * @param daypay2 Float daypay2
	 * @param name String name
	 * @param birthday JaDate birthday
	 * @param locktime JaTime locktime
	 * @return PeopleObj 对象
	 */
	@SqlParam(condition = "daypay = :daypay and daypay2 = :daypay2 and name = :name and birthday = :birthday and locktime = :locktime")
	public abstract PeopleObj findObjByFiveParams(float daypay, Float daypay2,
			String name, JaDate birthday, JaTime locktime);

	/**
	 * 根据5个参数获取对应的数据，抛出异常（无数据）
	 * @param daypay float daypay
	 * @param daypay2 Float daypay2
	 * @param name String name
	 * @param birthday JaDate birthday
	 * @param locktime JaTime locktime
	 * @return PeopleObj 对象
	 */
	@SqlParam(condition = "daypay = :daypay and daypay2 = :daypay2 and name > :name and birthday > :birthday and locktime > :locktime")
	public abstract PeopleObj findObjByFiveParamsThrow(float daypay, Float daypay2,
			String name, JaDate birthday, JaTime locktime);

	/**
	 * 根据传入的 bean 中的 daypay 筛选数据，返回字段为 daypay2, name
	 * @param bean 当中 daypay 为分界值
	 * @return PeopleInfo 列表
	 */
	@SqlParam(querySet = { "daypay2", "name" }, condition = "daypay > :daypay")
	public abstract List<PeopleInfo> findBeansByBean(PeopleInfo bean);

	/**
	 * 读取 salary2 不小于传入值的所有 salary2
	 * @param salary2 分界值
	 * @return salary2 列表
	 */
	@SqlParam(querySet = { "salary2" }, condition = "salary2 >= :salary2")
	public abstract List<Double> findDoubleByDouble(Double salary2);
	
	/**
	 * 根据主键，更新 daypay 的值
	 * @param daypay float daypay
	 * @param salary2 主键（Double salary2）
	 * @return 影响的行数
	 */
	@SqlParam(updateSet = { "daypay" }, condition = "PK")
	public abstract int updateBeanByPKForOneCol(float daypay, Double salary2); 

	/**
	 * 根据主键，更新 daypay2, daypay 的值
	 * @param daypay2 Float daypay2
	 * @param daypay float daypay
	 * @param salary2 主键（Double salary2）
	 */
	@SqlParam(updateSet = { "daypay2", "daypay" }, condition = "PK")
	public abstract void updateBeanByPKForCols(Float daypay2, float daypay, Double salary2);

	/**
	 * 2个条件，更新 daypay 的值
	 * @param daypay float daypay
	 * @param daypay2 Float daypay2
	 * @param name String name
	 * @return 影响的行数
	 */
	@SqlParam(updateSet = { "daypay" }, condition = "daypay2 > :daypay2 and name <> :name")
	public abstract int updateBeansByTwoParams(float daypay, Float daypay2, String name);

	/**
	 * 3个条件，更新 daypay 的值
	 * @param daypay float daypay
	 * @param daypay2 Float daypay2
	 * @param name String name
	 * @param birthday JaDate birthday
	 * @return 影响的行数
	 */
	@SqlParam(updateSet = { "daypay" }, condition = "daypay2 > :daypay2 and name <> :name and birthday > :birthday")
	public abstract int updateBeansByThreeParams(float daypay, Float daypay2,
			String name, JaDate birthday);

	/**
	 * 4个条件，更新 daypay 的值
	 * @param daypay float daypay
	 * @param daypay2 Float daypay2
	 * @param name String name
	 * @param birthday JaDate birthday
	 * @param locktime JaTime locktime
	 * @return 影响的行数
	 */
	@SqlParam(updateSet = { "daypay" }, condition = "daypay2 > :daypay2 and name <> :name and birthday > :birthday and locktime > :locktime")
	public abstract int updateBeansByFourParams(float daypay, Float daypay2,
			String name, JaDate birthday, JaTime locktime);

	/**
	 * 5个条件，更新 daypay 的值
	 * @param daypay float daypay
	 * @param daypay2 Float daypay2
	 * @param name String name
	 * @param birthday JaDate birthday
	 * @param locktime JaTime locktime
	 * @param lastvisiting JaDateTime lastvisiting
	 * @return 影响的行数
	 */
	@SqlParam(updateSet = { "daypay" }, condition = "daypay2 > :daypay2 and name <> :name and birthday > :birthday and locktime > :locktime and lastvisiting > :lastvisiting")
	public abstract int updateBeansByFiveParams(float daypay, Float daypay2,
			String name, JaDate birthday, JaTime locktime,
			JaDateTime lastvisiting);

	/**
	 * 根据传入的 bean 中的字段进行筛选数据，更新 float daypay
	 * @param bean 当中 daypay2 为分界值
	 * @return 影响的行数
	 */
	@SqlParam(updateSet = { "daypay" }, condition = "daypay2 > :daypay2")
	public abstract int updateBeansByBean(PeopleInfo bean);

	/**
	 * 根据1个参数删除数据，默认返回影响的行数
	 * @param daypay float daypay
	 * @return 影响的行数
	 */
	@SqlParam(condition = "daypay > :daypay")
	public abstract int deleteBeansByFloat(float daypay);
}
