/*
 * Immutable holder for a detail screen's title, type number and list of tab ids. It is
 * Serializable so it can go into an Intent extra.
 */
package com.torsania.music.model;

import java.io.Serializable;
import java.util.List;

/**
 * 在线音乐详情页的内容：标题、类型（0 推荐，1 专辑，2 歌手，其他为排行）和各标签页的字符串 id。
 */
public class OnlineMusicDetailModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String title;
	private final int type;
	private final List<Integer> tabs;

	public OnlineMusicDetailModel(String title, int type, List<Integer> tabs) {
		this.title = title;
		this.type = type;
		// Stores the caller's list itself, so later changes to that list show here, and it must be
		// serializable too.
		this.tabs = tabs;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public List<Integer> getTabs() {
		return tabs;
	}
}
