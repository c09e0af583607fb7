/*
 * An entity bean that fixes its table, people, via @Table and its key, property id, via
 * @PrimaryKey. Both are written as strings that the compiler does not check against the database
 * or the fields. Its fourteen fields and their same-typed accessors match PeopleInfoWithTable,
 * which names the same table but no key.
 */
package com.wk.test.db.info.generator;

import com.wk.db.PrimaryKey;
import com.wk.db.Table;
import com.wk.test.db.enu.HOMETOWN;
import com.wk.util.JaDate;
import com.wk.util.JaDateTime;
import com.wk.util.JaTime;

import java.math.BigDecimal;

/**
 * 功能简述：与类PeopleInfo相同，在实体上注解表名和主键
 */
@Table("people")
@PrimaryKey("id")
public class PeopleInfoWithPKTable
{
	private int id;
	
	/**
	 * Unlike id, this can be null. Unboxing it into an int while null throws NullPointerException.
	 */
	private Integer id2;
	
	/**
	 * A long cannot represent a missing value, but openaccounttime2 can.
	 */
	private long openaccounttime;
	
	private Long openaccounttime2;
	
	private double salary;
	
	private Double salary2;
	
	/**
	 * float and Float carry about 7 significant decimal digits, fewer than the double salary
	 * fields.
	 */
	private float daypay;
	
	private Float daypay2;
	
	private String name;
	
	private JaDate birthday;
	
	private JaTime locktime;
	
	private JaDateTime lastvisiting;
	
	/**
	 * BigDecimal keeps exact decimal values, unlike the double and float fields.
	 */
	private BigDecimal bankaccount;
	
	private HOMETOWN hometown;

	public int getId()
	{
		return id;
	}

	/**
	 * Changing this to take Integer would let the key be null. As written, a null Integer argument
	 * fails on unboxing before the assignment.
	 */
	public void setId(int id)
	{
		this.id = id;
	}

	public Integer getId2()
	{
		return id2;
	}

	/**
	 * Unlike setId, this accepts null and stores it as given.
	 */
	public void setId2(Integer id2)
	{
		this.id2 = id2;
	}

	public long getOpenaccounttime()
	{
		return openaccounttime;
	}

	public void setOpenaccounttime(long openaccounttime)
	{
		this.openaccounttime = openaccounttime;
	}

	public Long getOpenaccounttime2()
	{
		return openaccounttime2;
	}

	public void setOpenaccounttime2(Long openaccounttime2)
	{
		this.openaccounttime2 = openaccounttime2;
	}

	public double getSalary()
	{
		return salary;
	}

	/**
	 * The double is stored as passed, with no rounding, so 0.1 + 0.2 is kept as
	 * 0.30000000000000004.
	 */
	public void setSalary(double salary)
	{
		this.salary = salary;
	}

	public Double getSalary2()
	{
		return salary2;
	}

	public void setSalary2(Double salary2)
	{
		this.salary2 = salary2;
	}

	public float getDaypay()
	{
		return daypay;
	}

	public void setDaypay(float daypay)
	{
		this.daypay = daypay;
	}

	public Float getDaypay2()
	{
		return daypay2;
	}

	public void setDaypay2(Float daypay2)
	{
		this.daypay2 = daypay2;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public JaDate getBirthday()
	{
		return birthday;
	}

	public void setBirthday(JaDate birthday)
	{
		this.birthday = birthday;
	}

	public JaTime getLocktime()
	{
		return locktime;
	}

	public void setLocktime(JaTime locktime)
	{
		this.locktime = locktime;
	}

	public JaDateTime getLastvisiting()
	{
		return lastvisiting;
	}

	public void setLastvisiting(JaDateTime lastvisiting)
	{
		this.lastvisiting = lastvisiting;
	}

	public BigDecimal getBankaccount()
	{
		return bankaccount;
	}

	public void setBankaccount(BigDecimal bankaccount)
	{
		this.bankaccount = bankaccount;
	}

	public HOMETOWN getHometown()
	{
		return hometown;
	}

	/**
	 * Null clears the hometown; no default constant replaces it.
	 */
	public void setHometown(HOMETOWN hometown)
	{
		this.hometown = hometown;
	}
}
