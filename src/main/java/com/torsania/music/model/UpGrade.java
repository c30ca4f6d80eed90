/*
 * Holds eight String fields (id, ch_Name, en_Name, mo_Name, sl_Name, lev, pay, maxdown) behind
 * getters and setters that store and return values unchanged, so even numeric-looking values stay
 * text and callers must parse them.
 */
package com.torsania.music.model;

public class UpGrade {
	// id ch_Name en_Name mo_Name sl_Name lev pay
	private String id;
	private String ch_Name;
	private String en_Name;
	private String mo_Name;
	private String sl_Name;
	private String lev;
	private String pay;
	/**
	 * There is no constructor besides the default one, so every field, maxdown included, is null
	 * until its setter is called.
	 */
	private String maxdown;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCh_Name() {
		return ch_Name;
	}

	public void setCh_Name(String ch_Name) {
		this.ch_Name = ch_Name;
	}

	public String getEn_Name() {
		return en_Name;
	}

	public void setEn_Name(String en_Name) {
		this.en_Name = en_Name;
	}

	public String getMo_Name() {
		return mo_Name;
	}

	public void setMo_Name(String mo_Name) {
		this.mo_Name = mo_Name;
	}

	public String getSl_Name() {
		return sl_Name;
	}

	public void setSl_Name(String sl_Name) {
		this.sl_Name = sl_Name;
	}

	public String getLev() {
		return lev;
	}

	public void setLev(String lev) {
		this.lev = lev;
	}

	public String getPay() {
		return pay;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}

	public String getMaxdown() {
		return maxdown;
	}

	public void setMaxdown(String maxdown) {
		this.maxdown = maxdown;
	}

}
