package com.torsania.music.model;

/**
 * 歌词对象，用来放所对应的时间方便同步
 * 
 */
// 歌词Object，整合歌词和时间
public class LyricObject {
	public int begintime; // 开始时间
	/**
	 * The three times are plain ints; the unit is whatever the caller fills in.
	 */
	public int timeline;
	public int endtime;
	public String lrc; // 歌词
}
