/*
 * Holds the same people properties as PeopleInfo except daypay and daypay2, as a bean of private
 * fields with plain getters and setters.
 */
package com.wk.test.db.info;

import com.wk.test.db.enu.HOMETOWN;
import com.wk.util.JaDate;
import com.wk.util.JaDateTime;
import com.wk.util.JaTime;

import java.math.BigDecimal;

public class PeopleInfo1
{
	/**
	 * Twelve fields in all, each with a getter and setter, though the salary2 accessors sit at the
	 * end of the class rather than beside those for salary.
	 */
	private int id;
	/**
	 * As in PeopleInfo, id2 is the nullable Integer counterpart of the primitive id, so an unset
	 * id2 reads as null while an unset id reads as 0.
	 */
	private Integer id2;
	private long openaccounttime;
	private Long openaccounttime2;
	private double salary;
	private Double salary2;
	private String name;
	private JaDate birthday;
	private JaTime locktime;
	private JaDateTime lastvisiting;
	private BigDecimal bankaccount;
	private HOMETOWN hometown;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public Integer getId2() {
		return id2;
	}
	public void setId2(Integer id2) {
		this.id2 = id2;
	}
	public long getOpenaccounttime() {
		return openaccounttime;
	}
	public void setOpenaccounttime(long openaccounttime) {
		this.openaccounttime = openaccounttime;
	}
	public Long getOpenaccounttime2() {
		return openaccounttime2;
	}
	public void setOpenaccounttime2(Long openaccounttime2) {
		this.openaccounttime2 = openaccounttime2;
	}
	public double getSalary() {
		return salary;
	}
	public void setSalary(double salary) {
		this.salary = salary;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public JaDate getBirthday() {
		return birthday;
	}
	public void setBirthday(JaDate birthday) {
		this.birthday = birthday;
	}
	public JaTime getLocktime() {
		return locktime;
	}
	public void setLocktime(JaTime locktime) {
		this.locktime = locktime;
	}
	public JaDateTime getLastvisiting() {
		return lastvisiting;
	}
	public void setLastvisiting(JaDateTime lastvisiting) {
		this.lastvisiting = lastvisiting;
	}
	public BigDecimal getBankaccount() {
		return bankaccount;
	}
	public void setBankaccount(BigDecimal bankaccount) {
		this.bankaccount = bankaccount;
	}
	public HOMETOWN getHometown() {
		return hometown;
	}
	public void setHometown(HOMETOWN hometown) {
		this.hometown = hometown;
	}
	/**
	 * Returns null until setSalary2 is called, because salary2 is a Double wrapper and not a
	 * primitive.
	 */
	public Double getSalary2() {
		return salary2;
	}
	public void setSalary2(Double salary2) {
		this.salary2 = salary2;
	}
}
