/*
 * Describes a song group by number, title and subtitle text, and can be passed through an Android
 * Parcel. Fields start as 0 and empty strings, so a group built with the no-argument constructor
 * holds no null until a setter stores one.
 */
package com.torsania.music.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 歌曲分组
 *
 */
public class MusicGroup implements Parcelable{
	static public final Creator<MusicGroup> CREATOR = new Creator<MusicGroup>() {
        @Override
        public MusicGroup createFromParcel(Parcel source) {
            return new MusicGroup(source);
        }

        @Override
        public MusicGroup[] newArray(int size) {
            return new MusicGroup[size];
        }
    };
	public MusicGroup(){}

	/**
	 * 组编号
	 */
	private int grp_id=0;
	
	/**
	 * 歌名
	 */
	private String grp_title="";
	
	/**
	 * 歌手
	 */
	private String grp_sub="";
	
	
    /**
     * Private, so CREATOR is the only way to build a group from a Parcel; it reads grp_id,
     * grp_title and grp_sub in the same order writeToParcel writes them.
     */
    private MusicGroup(Parcel in) {
    	grp_id = in.readInt();
    	grp_title = in.readString();
    	grp_sub = in.readString();
    }
	
	public int getGrp_id() {
		return grp_id;
	}

	public void setGrp_id(int grp_id) {
		this.grp_id = grp_id;
	}

	public String getGrp_title() {
		return grp_title;
	}

	public void setGrp_title(String grp_title) {
		this.grp_title = grp_title;
	}

	public String getGrp_sub() {
		return grp_sub;
	}

	public void setGrp_sub(String grp_sub) {
		this.grp_sub = grp_sub;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(grp_id);
		dest.writeString(grp_title);
		dest.writeString(grp_sub);
	}
	


}
