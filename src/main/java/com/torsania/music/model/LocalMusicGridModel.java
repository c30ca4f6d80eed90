/*
 * Plain holder for one grid cell's title, subtitle, resource id and bitmap, with a getter and
 * setter per field.
 */
package com.torsania.music.model;

import android.graphics.Bitmap;

/**
 * “我的音乐”格子：标题、副标题（数量）和图标。图标是资源 id（imgInt，可为 null）或皮肤里的位图。
 */
public class LocalMusicGridModel {
	private String title;
	private String sub;
	/**
	 * A boxed Integer, so null can stand for no resource id, which an int could not.
	 */
	private Integer imgInt;
	private Bitmap btm;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSub() {
		return sub;
	}

	public void setSub(String sub) {
		this.sub = sub;
	}

	public Integer getImgInt() {
		return imgInt;
	}

	public void setImgInt(Integer imgInt) {
		this.imgInt = imgInt;
	}

	public Bitmap getBtm() {
		return btm;
	}

	public void setBtm(Bitmap btm) {
		this.btm = btm;
	}
}
