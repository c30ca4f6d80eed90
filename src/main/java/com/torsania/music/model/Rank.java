/*
 * Holds one chart's id, small and big images, title and its songs.
 */
package com.torsania.music.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜及其前几首歌曲。songList 默认为空列表：没有 "ranksong" 的榜单不调用 setSongList。
 */
public class Rank {
	/**
	 * Starts as an empty list, so getSongList gives null only after setSongList(null); setSongList
	 * keeps the caller's list itself.
	 */
	private List<Music> songList = new ArrayList<Music>();
	private String id;
	private String smallImg;
	private String bigImg;
	private String title;

	public List<Music> getSongList() {
		return songList;
	}

	public void setSongList(List<Music> songList) {
		this.songList = songList;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSmallImg() {
		return smallImg;
	}

	public void setSmallImg(String smallImg) {
		this.smallImg = smallImg;
	}

	public String getBigImg() {
		return bigImg;
	}

	public void setBigImg(String bigImg) {
		this.bigImg = bigImg;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
