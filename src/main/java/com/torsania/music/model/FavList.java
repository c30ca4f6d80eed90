/*
 * Holds one song list's id, name, description and song count. It implements Parcelable so a
 * FavList can travel in Intent extras and Bundles.
 */
package com.torsania.music.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 歌单（tb_fav_list 的一行）；num 是歌单中的歌曲数，由查询算出。
 */
public class FavList implements Parcelable {

	/**
	 * Android looks up this static field by the name CREATOR to rebuild FavList objects from a
	 * Parcel.
	 */
	public static final Creator<FavList> CREATOR = new Creator<FavList>() {
		@Override
		public FavList createFromParcel(Parcel source) {
			return new FavList(source);
		}

		@Override
		public FavList[] newArray(int size) {
			return new FavList[size];
		}
	};

	private int id;
	private String name;
	private String description;
	private int num;

	public FavList() {
	}

	/**
	 * Reads in the exact order writeToParcel writes (id, name, description, num); adding a field
	 * means changing both.
	 */
	private FavList(Parcel in) {
		id = in.readInt();
		name = in.readString();
		description = in.readString();
		num = in.readInt();
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(description);
		dest.writeInt(num);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
