/*
 * Plain holder of a membership level's id, name, lev, maxdown and pay. lev and maxdown have
 * setters only, and pay is a String a caller must parse before doing math with it.
 */
package com.torsania.music.model;

/**
 * 会员类型；pay 是每月价格（数字字符串）。
 */
public class UpgradeMemberShip {
	private String id;
	private String name;
	private String lev;
	private String maxdown;
	private String pay;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLev(String lev) {
		this.lev = lev;
	}

	public void setMaxdown(String maxdown) {
		this.maxdown = maxdown;
	}

	public String getPay() {
		return pay;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}
}
