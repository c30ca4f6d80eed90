/*
 * Plain holder of one skin's id, package address, preview image and name, each with a getter and
 * setter and no checks.
 */
package com.torsania.music.model;

/**
 * 皮肤；id 也是皮肤文件夹名，url 是皮肤压缩包，img 是预览图。
 */
public class SkinModel {
	private String id;
	private String url;
	private String img;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
