package com.wk.test.db.dao.normal;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.enu.HOMETOWN;
import com.wk.test.db.info.PeopleInfo;
import com.wk.test.db.info.PeopleObj;

import java.util.Iterator;
import java.util.List;

/**
 * 表 People 的数据操作类。主键为 HOMETOWN hometown
 * 
 * @see PeopleInfo
 * - @SqlParam(querySet={"id"},condition="PK") 需要注意的是返回值为 int 值的操作，进行 PK 操作时，如果找不到数据，则会返回0
 */
@Table("people")
@PrimaryKey("hometown")
public abstract class PeopleDaoKeyEnumValue extends EntityDao<PeopleInfo> {
	/**
	 * 根据主键读取一个字段，读取到的值以 int 的格式返回
	 * @param hometown 主键（HOMETOWN hometown）
	 * @return 主键 PK 为 hometown 的 id 值，如果查询不到将包装为默认值返回，如 0，需要注意
	 */
	@SqlParam(querySet = { "id" }, condition = "PK")
	public abstract int findIntByPK(HOMETOWN hometown);

	/**
	 * 根据主键读取一个字段，读取到的值以 int 的格式返回
	 * @param bean 仅当其中主键字段有值时有效
	 * @return 主键 PK 为 hometown 的 id 值，如果查询不到将包装为默认值返回，如 0，需要注意
	 */
	@SqlParam(querySet = { "id" }, condition = "PK")
	public abstract int findIntByPK(PeopleInfo bean);

	/**
	 * 根据主键读取对应的数据集，并封装成 PeopleInfo 返回
	 * @param hometown 主键（HOMETOWN hometown）
	 * @return PeopleInfo 实例，包含可以读取的字段：id id2 hometown
	 */
	@SqlParam(querySet = { "id", "id2", "hometown" }, condition = "PK")
	public abstract PeopleInfo findBeanByPK(HOMETOWN hometown);

	/**
	 * 根据主键读取对应的数据集，并封装成 PeopleInfo 返回
	 * @param bean 仅当其中主键字段有值时有效
	 * @return PeopleInfo 实例，包含可以读取的字段：id id2 hometown
	 */
	@SqlParam(querySet = { "id", "id2", "hometown" }, condition = "PK")
	public abstract PeopleInfo findBeanByPK(PeopleInfo bean);

	/**
	 * 根据主键读取对应的数据集，并封装成 PeopleObj 返回
	 * @param hometown 主键（HOMETOWN hometown）
	 * @return PeopleObj 实例，包含可以读取的字段：id id2 hometown
	 */
	@SqlParam(querySet = { "id", "id2", "hometown" }, condition = "PK")
	public abstract PeopleObj findObjByPK(HOMETOWN hometown);

	/**
	 * 根据主键读取对应的数据集，并封装成 PeopleObj 返回
	 * @param bean 仅当其中主键字段有值时有效
	 * @return PeopleObj 实例，包含可以读取的字段：id id2 hometown
	 */
	@SqlParam(querySet = { "id", "id2", "hometown" }, condition = "PK")
	public abstract PeopleObj findObjByPK(PeopleInfo bean);

	/**
	 * 根据1个参数获取对应的int值
	 * @param id2 Integer id2
	 * @return id 的值
	 */
	@SqlParam(querySet = { "id" }, condition = "id2 = :id2")
	public abstract int findIntByOneParam(Integer id2);

	/**
	 * 根据1个参数获取对应的int值，抛出异常（无数据）
	 * @param id2 Integer id2
	 * @return id 的值
	 */
	@SqlParam(querySet = { "id" }, condition = "id2 > :id2")
	public abstract int findIntByOneParamThrow(Integer id2);

	/**
	 * 根据2个参数获取对应的数据集
	 * @param id int id
	 * @param id2 Integer id2
	 * @return PeopleInfo 列
	 */
	@SqlParam(condition = "id > :id and id2 > :id2")
	public abstract List<PeopleInfo> findBeansByTwoParams(int id, Integer id2);

	/**
	 * 根据3个参数获取对应的迭代器
	 * @param id int id
	 * @param id2 Integer id2
	 * @param openaccounttime long openaccounttime
	 * @return PeopleInfo 列的迭代器
	 */
	@SqlParam(condition = "id > :id and id2 > :id2 and openaccounttime > :openaccounttime")
	public abstract Iterator<PeopleInfo> iteratorBeansByThreeParams(int id,
			Integer id2, long openaccounttime);

	/**
	 * 根据4个参数获取对应的数据
	 * @param id int id
	 * @param id2 Integer id2
	 * @param openaccounttime long openaccounttime
	 * @param openaccounttime2 Long openaccounttime2
	 * @return PeopleInfo 对象
	 */
	@SqlParam(condition = "id = :id and id2 = :id2 and openaccounttime = :openaccounttime and openaccounttime2 = :openaccounttime2")
	public abstract PeopleInfo findBeanByFourParams(int id, Integer id2,
			long openaccounttime, Long openaccounttime2);

	/**
	 * 根据4个参数获取对应的数据，抛出异常（无数据）
	 * @param id int id
	 * @param id2 Integer id2
	 * @param openaccounttime long openaccounttime
	 * @param openaccounttime2 Long openaccounttime2
	 * @return PeopleInfo 对象
	 */
	@SqlParam(condition = "id > :id and id2 > :id2 and openaccounttime > :openaccounttime and openaccounttime2 > :openaccounttime2")
	public abstract PeopleInfo findBeanByFourParamsThrow(int id, Integer id2,
			long openaccounttime, Long openaccounttime2);

	/**
	 * 根据5个参数获取对应的数据
	 * @param id int id
	 * @param id2 Integer id2
	 * @param openaccounttime long openaccounttime
	 * @param openaccounttime2 Long openaccounttime2
	 * @param salary double salary
	 * @return PeopleObj 对象
	 */
	@SqlParam(condition = "id = :id and id2 = :id2 and openaccounttime = :openaccounttime and openaccounttime2 = :openaccounttime2 and salary = :salary")
	public abstract PeopleObj findObjByFiveParams(int id, Integer id2,
			long openaccounttime, Long openaccounttime2, double salary);

	/**
	 * 根据5个参数获取对应的数据，抛出异常（无数据）
	 * @param id int id
	 * @param id2 Integer id2
	 * @param openaccounttime long openaccounttime
	 * @param openaccounttime2 Long openaccounttime2
	 * @param salary double salary
	 * @return PeopleObj 对象
	 */
	@SqlParam(condition = "bankaccount > :bankaccount and hometown > :hometown and id = :id and id2 > :id2 and openaccounttime > :openaccounttime and salary > :salary")
	public abstract PeopleObj findObjByFiveParamsThrow(int id, Integer id2,
			long openaccounttime, Long openaccounttime2, double salary);

	/**
	 * 根据传入的 bean 中的 id 筛选数据，返回字段为 id2, openaccounttime
	 * @param bean 当中 id 为分界值
	 * @return PeopleInfo 列表
	 */
	@SqlParam(querySet = { "id2", "openaccounttime" }, condition = "id > :id")
	public abstract List<PeopleInfo> findBeansByBean(PeopleInfo bean);

	/**
	 * 根据主键，更新 int id
	 * @param id int id
	 * @param hometown 主键
	 * @return i 影响的行数
	 */
	@SqlParam(updateSet = { "id" }, condition = "PK")
	public abstract int updateBeanByPKForOneCol(int id, HOMETOWN hometown);

	/**
	 * 根据主键，更新 Integer id2, int id
	 * @param id2 Integer id2
	 * @param id int id
	 * @param hometown 主键
	 */
	@SqlParam(updateSet = { "id2", "id" }, condition = "PK")
	public abstract void updateBeanByPKForCols(Integer id2, int id, HOMETOWN hometown);

	/**
	 * 2个条件，更新 int id
	 * @param id int id
	 * @param id2 Integer id2
	 * @param openaccounttime long openaccounttime
	 * @return 影响的行数
	 */
	@SqlParam(updateSet = { "id" }, condition = "id2 > :id2 and openaccounttime > :openaccounttime")
	public abstract int updateBeansByTwoParams(int id, Integer id2,
			long openaccounttime);

	/**
	 * 3个条件，更新 int id
	 * @param id int id
	 * @param id2 Integer id2
	 * @param openaccounttime long openaccounttime
	 * @param openaccounttime2 Long openaccounttime2
	 * @return i 影响的行数
	 */
	@SqlParam(updateSet = { "id" }, condition = "id2 > :id2 and openaccounttime > :openaccounttime and openaccounttime2 > :openaccounttime2")
	public abstract int updateBeansByThreeParams(int id, Integer id2,
			long openaccounttime, Long openaccounttime2);

	/**
	 * 4个条件，更新 int id
	 * @param id int id
	 * @param id2 Integer id2
	 * @param openaccounttime long openaccounttime
	 * @param openaccounttime2 Long openaccounttime2
	 * @param salary double salary
	 * @return i 影响的行数
	 */
	@SqlParam(updateSet = { "id" }, condition = "id2 > :id2 and openaccounttime > :openaccounttime and openaccounttime2 > :openaccounttime2 and salary > :salary")
	public abstract int updateBeansByFourParams(int id, Integer id2,
			long openaccounttime, Long openaccounttime2, double salary);

	/**
	 * 5个条件，更新 int id
	 * @param id int id
	 * @param id2 Integer id2
	 * @param openaccounttime long openaccounttime
	 * @param openaccounttime2 Long openaccounttime2
	 * @param salary double salary
	 * @param salary2 Double salary2
	 * @return i 影响的行数
	 */
	@SqlParam(updateSet = { "id" }, condition = "id2 > :id2 and openaccounttime > :openaccounttime and openaccounttime2 > :openaccounttime2 and salary > :salary and salary2 > :salary2")
	public abstract int updateBeansByFiveParams(int id, Integer id2,
			long openaccounttime, Long openaccounttime2, double salary,
			Double salary2);

	/**
	 * 根据传入的 bean 中的字段进行筛选数据，更新 int id
	 * @param bean 当中 id2 为分界值
	 * @return 影响的行数
	 */
	@SqlParam(updateSet = { "id" }, condition = "id2 > :id2")
	public abstract int updateBeansByBean(PeopleInfo bean);

	/**
	 * 根据1个参数删除数据，默认返回影响的行数
	 * @param id int id
	 */
	@SqlParam(condition = "id > :id")
	public abstract int deleteBeansByInt(int id);
}
