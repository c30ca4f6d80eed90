/*
 * Plain holder of a user's profile. Every value, counts included, is a String. userId, userName,
 * memberId and ch_Name have setters but no getters, so nothing shown can read them back.
 */
package com.torsania.music.model;

/**
 * 用户资料（Back_Login_State）。timeOut 是会员到期时间，maxdown 与 downed 是下载额度与已用数。
 */
public class PersonInfo {
	private String userId;
	private String userName;
	private String memberId;
	private String ch_Name;
	/**
	 * maxdown and downed are numbers kept as strings; a caller comparing them has to parse both,
	 * and an unparsable or null value fails there.
	 */
	private String maxdown;
	private String birthday;
	private String nickname;
	private String timeOut;
	private String gender;
	private String downed;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setCh_Name(String ch_Name) {
		this.ch_Name = ch_Name;
	}

	public String getMaxdown() {
		return maxdown;
	}

	public void setMaxdown(String maxdown) {
		this.maxdown = maxdown;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(String timeOut) {
		this.timeOut = timeOut;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getDowned() {
		return downed;
	}

	public void setDowned(String downed) {
		this.downed = downed;
	}
}
