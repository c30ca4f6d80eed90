/*
 * Plain holder of an album's id, name, cover image and singer, with one getter and setter per
 * field and no checks or defaults beyond null.
 */
package com.torsania.music.model;

/**
 * 专辑。id 是数字字符串。
 */
public class Album {
	private String id;
	private String name;
	private String img;
	private String singer;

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

	public String getSinger() {
		return singer;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}
}
