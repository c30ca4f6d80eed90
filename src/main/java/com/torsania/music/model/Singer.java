/*
 * Plain holder of a singer's profile. Text fields are Strings; the song, album, fan, rec and col
 * counts are ints that default to 0. nation, type, area and colcount have setters but no getters.
 */
package com.torsania.music.model;

/**
 * 歌手。id 是数字字符串；nation、type、area、colcount 只由解析器写入。
 */
public class Singer {
	private String id;
	private String name;
	private String img;
	private String nation;
	private String type;
	private String area;
	/**
	 * Counts are ints, so unset ones read as 0 rather than null.
	 */
	private int songs_count;
	private int albums_count;
	private int fanccount;
	private int reccount;
	private int colcount;
	/**
	 * introduce is plain text with no limit or check on length.
	 */
	private String introduce;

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

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public int getSongs_count() {
		return songs_count;
	}

	public void setSongs_count(int songs_count) {
		this.songs_count = songs_count;
	}

	public int getAlbums_count() {
		return albums_count;
	}

	public void setAlbums_count(int albums_count) {
		this.albums_count = albums_count;
	}

	public int getFanccount() {
		return fanccount;
	}

	public void setFanccount(int fanccount) {
		this.fanccount = fanccount;
	}

	public int getReccount() {
		return reccount;
	}

	public void setReccount(int reccount) {
		this.reccount = reccount;
	}

	public void setColcount(int colcount) {
		this.colcount = colcount;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
}
