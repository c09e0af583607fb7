/*
 * Mirrors the fourteen properties of PeopleInfo as private fields with plain accessors, except
 * that id2 has a getter but no setter.
 */
package com.wk.test.db.info;

import com.wk.test.db.enu.HOMETOWN;
import com.wk.util.JaDate;
import com.wk.util.JaDateTime;
import com.wk.util.JaTime;

import java.math.BigDecimal;

/**
 * 功能简述：与类PeopleInfo相同，但是不写入id2字段
 */
public class PeopleInfoNotWriteId2 {
	private int id;
	/**
	 * No method in this class assigns id2, so through its public methods it always reads as null.
	 */
	private Integer id2;
	private long openaccounttime;
	private Long openaccounttime2;
	private double salary;
	private Double salary2;
	private float daypay;
	private Float daypay2;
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
	
	/**
	 * getId2 has no matching setter; every other property in this class has both.
	 */
	public Integer getId2() {
		return id2;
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
	public Double getSalary2() {
		return salary2;
	}
	public void setSalary2(Double salary2) {
		this.salary2 = salary2;
	}
	public float getDaypay() {
		return daypay;
	}
	public void setDaypay(float daypay) {
		this.daypay = daypay;
	}
	public Float getDaypay2() {
		return daypay2;
	}
	public void setDaypay2(Float daypay2) {
		this.daypay2 = daypay2;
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
}
