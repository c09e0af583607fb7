package com.wk.test.db.dao.normal;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;
import com.wk.test.db.info.PeopleObj;
import com.wk.util.JaDate;
import com.wk.util.JaTime;

import java.util.Iterator;
import java.util.List;

/**
 * 表 People 的数据操作类。主键为 double salary
 * 
 * @see PeopleInfo
 * 
 */
@Table("people")
@PrimaryKey("salary")
public abstract class PeopleDaoKeyDouble extends EntityDao<PeopleInfo> {
	/**
	 * 通过主键读取一条数据，取出 salary2 字段，以 Double 返回
	 * @param salary 主键
	 * @return salary2 的值
	 */
	@SqlParam(querySet = { "salary2" }, condition = "PK")
	public abstract Double findDoubleObjByPK(double salary);

	/**
	 * 通过主键读取一条数据，取出 salary2 字段，以 Double 返回
	 * @param bean 仅当其中主键字段有值时有效
	 * @return salary2 的值
	 */
	@SqlParam(querySet = { "salary2" }, condition = "PK")
	public abstract Double findDoubleObjByPK(PeopleInfo bean);

	/**
	 * 通过主键读取一条数据，取出3个字段，封装成一个 PeopleInfo 对象返回
	 * @param salary 主键，可读取的字段为3个，按 querySet 的顺序赋值到 PeopleInfo 的 salary2, daypay, salary 里，若没有找到数据，则返回 null
	 * @return PeopleInfo 对象
	 */
	@SqlParam(querySet = { "salary2", "daypay", "salary" }, condition = "PK")
	public abstract PeopleInfo findBeanByPK(double salary);

	/**
	 * 通过主键读取一条数据，取出3个字段，封装成一个 PeopleInfo 对象返回
	 * @param bean 仅当其中主键字段有值时有效，可读取的字段为3个，按 querySet 的顺序赋值到 PeopleInfo 的 salary2, daypay, salary 里，若没有找到数据，则返回 null
	 * @return PeopleInfo 对象
	 */
	@SqlParam(querySet = { "salary2", "daypay", "salary" }, condition = "PK")
	public abstract PeopleInfo findBeanByPK(PeopleInfo bean);

	/**
	 * 通过主键读取一条数据，取出3个字段，封装成一个 PeopleObj 对象返回
	 * @param salary 主键，可读取的字段为3个，按 querySet 的顺序赋值到 PeopleObj 的 salary2, daypay, salary 里，若没有找到数据，则返回 null
	 * @return PeopleObj 对象
	 * @see PeopleObj
	 */
	@SqlParam(querySet = { "salary2", "daypay", "salary" }, condition = "PK")
	public abstract PeopleObj findObjByPK(double salary);

	/**
	 * 通过主键读取一条数据，取出3个字段，封装成一个 PeopleObj 对象返回
	 * @param bean 仅当其中主键字段有值时有效，可读取的字段为3个，按 querySet 的顺序赋值到 PeopleObj 的 salary2, daypay, salary 里，若没有找到数据，则返回 null
	 * @return  PeopleObj 对象
	 * @see PeopleObj
	 */
	@SqlParam(querySet = { "salary2", "daypay", "salary" }, condition = "PK")
	public abstract PeopleObj findObjByPK(PeopleInfo bean);

	/**
	 * 根据2个参数获取对应的数据集
	 * @param salary2 Double salary2
	 * @param daypay float daypay
	 * @return PeopleInfo 列
	 */
	@SqlParam(condition = "salary2 > :salary2 and daypay > :daypay")
	public abstract List<PeopleInfo> findBeansByTwoParams(Double salary2,
			float daypay);

	/**
	 * 根据3个参数获取对应的迭代器
	 * @param salary2 Double salary2
	 * @param daypay float daypay
	 * @param daypay2 Float daypay2
	 * @return PeopleInfo 列的迭代器
	 */
	@SqlParam(condition = "salary2 > :salary2 and daypay > :daypay and daypay2 > :daypay2")
	public abstract Iterator<PeopleInfo> iteratorBeansByThreeParams(
			Double salary2, float daypay, Float daypay2);

	/**
	 * 根据4个参数获取对应的数据
	 * @param salary2 Double salary2
	 * @param daypay float daypay
	 * @param daypay2 Float daypay2
	 * @param name String name
	 * @return PeopleInfo 对象
	 */
	@SqlParam(condition = "salary2 = :salary2 and daypay = :daypay and daypay2 = :daypay2 and name = :name")
	public abstract PeopleInfo findBeanByFourParams(Double salary2, float daypay,
			Float daypay2, String name);

	/**
	 * 根据4个参数获取对应的数据，抛出异常（无数据）
	 * @param salary2 Double salary2
	 * @param daypay float daypay
	 * @param daypay2 Float daypay2
	 * @param name String name
	 * @return PeopleInfo 对象
	 */
	@SqlParam(condition = "salary2 > :salary2 and daypay > :daypay and daypay2 > :daypay2 and name > :name")
	public abstract PeopleInfo findBeanByFourParamsThrow(Double salary2,
			float daypay, Float daypay2, String name);

	/**
	 * 根据5个参数获取对应的数据
	 * @param salary2 Double salary2
	 * @param daypay float daypay
	 * @param daypay2 Float daypay2
	 * @param name String name
	 * @param birthday JaDate birthday
	 * @return PeopleObj 对象
	 */
	@SqlParam(condition = "salary2 = :salary2 and daypay = :daypay and daypay2 = :daypay2 and name = :name and birthday = :birthday")
	public abstract PeopleObj findObjByFiveParams(Double salary2
			, float daypay, Float daypay2, String name, JaDate birthday);

	/**
	 * 根据5个参数获取对应的数据，抛出异常（无数据）
	 * @param salary2 Double salary2
	 * @param daypay float daypay
	 * @param daypay2 Float daypay2
	 * @param name String name
	 * @param birthday JaDate birthday
	 * @return PeopleObj 对象
	 */
	@SqlParam(condition = "salary2 > :salary2 and daypay > :daypay and daypay2 > :daypay2 and name > :name and birthday > :birthday")
	public abstract PeopleObj findObjByFiveParamsThrow(Double salary2
			, float daypay, Float daypay2, String name, JaDate birthday);

	/**
	 * 根据 bean 中的 salary2 获取数据集，返回字段为 daypay, daypay2
	 * @param bean 当中 salary2 为分界值
	 * @return PeopleInfo 列表，其中仅含 daypay, daypay2 字段的信息
	 */
	@SqlParam(querySet = {"daypay", "daypay2" }, condition = "salary2 > :salary2")
	public abstract List<PeopleInfo> findBeansByBean(PeopleInfo bean);

	/**
	 * 根据主键，更新 Double salary2
	 * @param salary2 Double
	 * @param salary 主键
	 * @return i 影响的行数
	 */
	@SqlParam(updateSet = { "salary2" }, condition = "PK")
	public abstract int updateBeanByPKForOneCol(Double salary2, double salary);

	/**
	 * 根据主键，更新 float daypay, Double salary2
	 * @param daypay float
	 * @param salary2 Double
	 * @param salary 主键
	 */
	@SqlParam(updateSet = { "daypay", "salary2" }, condition = "PK")
	public abstract void updateBeanByPKForCols(float daypay,Double salary2, double salary);

	/**
	 * 2个条件，更新 Double salary2
	 * @param salary2 Double
	 * @param daypay float daypay
	 * @param daypay2 Float daypay2
	 * @return 影响的行数
	 */
	@SqlParam(updateSet = { "salary2" }, condition = "daypay > :daypay and daypay2 > :daypay2")
	public abstract int updateBeansByTwoParams(Double salary2, float daypay, Float daypay2);

	/**
	 * 3个条件，更新 Double salary2
	 * @param salary2 Double
	 * @param daypay float daypay
	 * @param daypay2 Float daypay2
	 * @param name String name
	 * @return 影响的行数
	 */
	@SqlParam(updateSet = { "salary2" }, condition = "daypay > :daypay and daypay2 > :daypay2 and name <> :name")
	public abstract int updateBeansByThreeParams(Double salary2, float daypay, Float daypay2, String name);

	/**
	 * 4个条件，更新 Double salary2
	 * @param salary2 Double
	 * @param daypay float daypay
	 * @param daypay2 Float daypay2
	 * @param name String name
	 * @param birthday JaDate birthday
	 * @return 影响的行数
	 */
	@SqlParam(updateSet = { "salary2" }, condition = "daypay > :daypay and daypay2 > :daypay2 and name <> :name and birthday > :birthday")
	public abstract int updateBeansByFourParams(Double salary2, float daypay, Float daypay2, String name, JaDate birthday);

	/**
	 * 5个条件，更新 Double salary2
	 * @param salary2 Double
	 * @param daypay float daypay
	 * @param daypay2 Float daypay2
	 * @param name String name
	 * @param birthday JaDate birthday
	 * @param locktime JaTime locktime
	 * @return 影响的行数
	 */
	@SqlParam(updateSet = { "salary2" }, condition = "daypay > :daypay and daypay2 > :daypay2 and name <> :name and birthday > :birthday and locktime > :locktime")
	public abstract int updateBeansByFiveParams(Double salary2, float daypay, Float daypay2, String name, JaDate birthday, JaTime locktime);

	/**
	 * 根据传入的 bean 中的字段进行筛选数据，更新 float daypay
	 * @param bean 当中 salary2 小于数据中 salary2 的都是符合条件的
	 * @return 影响的行数
	 */
	@SqlParam(updateSet = { "daypay" }, condition = "salary2 > :salary2")
	public abstract int updateBeansByBean(PeopleInfo bean);

	/**
	 * 根据1个参数删除数据，默认返回影响的行数
	 * @param salary2 Double
	 * @return 影响的行数
	 */
	@SqlParam(condition = "salary2 > :salary2")
	public abstract int deleteBeansByDoubleObj(Double salary2);
}
