/*
 * Plain holder of one comment's user name, add time and text; addtime stays an unparsed string,
 * and no setter validates its value.
 */
package com.torsania.music.model;

/**
 * 一条歌曲或 MV 评论。userName 是用户手机号，界面遮住其中第 4 到 7 位。
 */
public class CommentInfo {
	private String userName;
	private String addtime;
	private String content;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
