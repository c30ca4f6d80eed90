/*
 * Plain holder of a payment option; id and typeid can only be set, while the name and the icon
 * address can be read back.
 */
package com.torsania.music.model;

/**
 * 支付方式；payphoto 是图标地址。
 */
public class PayInfo {
	private String id;
	private String typeid;
	private String payname;
	private String payphoto;

	public void setId(String id) {
		this.id = id;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getPayname() {
		return payname;
	}

	public void setPayname(String payname) {
		this.payname = payname;
	}

	public String getPayphoto() {
		return payphoto;
	}

	public void setPayphoto(String payphoto) {
		this.payphoto = payphoto;
	}
}
