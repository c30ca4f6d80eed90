/*
 * Holds one record joining ids, a user profile, album text and question and lyric text, exposed
 * through plain getters and setters. It can be passed between Android components as a Parcel,
 * through CREATOR and the Parcel constructor, or through Java serialization. The Parcel path
 * depends on writeToParcel and the Parcel constructor handling the same fields in the same order.
 */
package com.torsania.music.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PrairieMusicOriginalModel implements Serializable, Parcelable {
	/**
	 * Fixed stream version for Java serialization; a stream is only accepted when its recorded
	 * value matches this one.
	 */
	private static final long serialVersionUID = 1L;
	private int Vid;// 动态id
	private int Vuserid;// 用户id
	private int Vmusicid;// 歌曲id
	private int Vquid;// 歌曲问题id
	private int Vlyricid;// 歌词片段id
	private int Vclass;// 类型（0文字wordpath，1图片zaccpath，2语音audiopath）
	private int Votenumber;// 评论数
	private String Username;// 用户名称
	private int Sexid;// 用户性别id
	private String Ujob;// 职业
	private String Udescription;// 备注（介绍）
	private int Uage;// 年龄
	private String Middleface;// 图片header_url
	private String Aname;// 专辑
	private String Adescription; // 专辑介绍
	private String Afilepath; //专辑地址
	private String Qwordpath;// 问题文章内容
	private String Lcontent;// 歌词内容
	private String Lwordpath;// 地址
	/**
	 * Android looks up this public static field by the name CREATOR to rebuild objects:
	 * createFromParcel hands the Parcel to the Parcel constructor, and newArray allocates an empty
	 * typed array of the requested size.
	 */
	public static final Parcelable.Creator<PrairieMusicOriginalModel> CREATOR = new Parcelable.Creator<PrairieMusicOriginalModel>() {
		public PrairieMusicOriginalModel createFromParcel(Parcel in) {
			return new PrairieMusicOriginalModel(in);
		}

		public PrairieMusicOriginalModel[] newArray(int size) {
			return new PrairieMusicOriginalModel[size];
		}
	};

	/**
	 * The no-argument constructor leaves every int at 0 and every String null until setters run.
	 */
	public PrairieMusicOriginalModel() {
	}

	public int getVid() {
		return Vid;
	}

	public void setVid(int vid) {
		Vid = vid;
	}

	public int getVuserid() {
		return Vuserid;
	}

	public void setVuserid(int vuserid) {
		Vuserid = vuserid;
	}

	public int getVmusicid() {
		return Vmusicid;
	}

	public void setVmusicid(int vmusicid) {
		Vmusicid = vmusicid;
	}

	public int getVquid() {
		return Vquid;
	}

	public void setVquid(int vquid) {
		Vquid = vquid;
	}

	public int getVlyricid() {
		return Vlyricid;
	}

	public void setVlyricid(int vlyricid) {
		Vlyricid = vlyricid;
	}

	public int getVclass() {
		return Vclass;
	}

	public void setVclass(int vclass) {
		Vclass = vclass;
	}

	public int getVotenumber() {
		return Votenumber;
	}

	public void setVotenumber(int votenumber) {
		Votenumber = votenumber;
	}

	public String getUsername() {
		return Username;
	}

	public void setUsername(String username) {
		Username = username;
	}

	public int getSexid() {
		return Sexid;
	}

	public void setSexid(int sexid) {
		Sexid = sexid;
	}

	public String getUjob() {
		return Ujob;
	}

	public void setUjob(String ujob) {
		Ujob = ujob;
	}

	public String getUdescription() {
		return Udescription;
	}

	public void setUdescription(String udescription) {
		Udescription = udescription;
	}

	public int getUage() {
		return Uage;
	}

	public void setUage(int uage) {
		Uage = uage;
	}

	public String getMiddleface() {
		return Middleface;
	}

	public void setMiddleface(String middleface) {
		Middleface = middleface;
	}

	public String getAname() {
		return Aname;
	}

	public void setAname(String aname) {
		Aname = aname;
	}

	public String getAdescription() {
		return Adescription;
	}

	public void setAdescription(String adescription) {
		Adescription = adescription;
	}

	public String getAfilepath() {
		return Afilepath;
	}

	public void setAfilepath(String afilepath) {
		Afilepath = afilepath;
	}

	public String getQwordpath() {
		return Qwordpath;
	}

	public void setQwordpath(String qwordpath) {
		Qwordpath = qwordpath;
	}

	public String getLcontent() {
		return Lcontent;
	}

	public void setLcontent(String lcontent) {
		Lcontent = lcontent;
	}

	public String getLwordpath() {
		return Lwordpath;
	}

	public void setLwordpath(String lwordpath) {
		Lwordpath = lwordpath;
	}

	@Override
	public int describeContents() {
		// Returns 0 because only ints and Strings are written, with no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes all 19 fields by position with no names, so this order must match the reads in
		// the Parcel constructor exactly; moving one write shifts every later read onto the wrong
		// field or type. Null Strings are accepted by writeString and come back as null.
		dest.writeInt(Vid);
		dest.writeInt(Vuserid);
		dest.writeInt(Vmusicid);
		dest.writeInt(Vquid);
		dest.writeInt(Vlyricid);
		dest.writeInt(Vclass);
		dest.writeInt(Votenumber);
		dest.writeString(Username);
		dest.writeInt(Sexid);
		dest.writeString(Ujob);
		dest.writeString(Udescription);
		dest.writeInt(Uage);
		dest.writeString(Middleface);
		dest.writeString(Aname);
		dest.writeString(Adescription);
		dest.writeString(Afilepath);
		dest.writeString(Qwordpath);
		dest.writeString(Lcontent);
		dest.writeString(Lwordpath);
	}

	 /**
	  * Called by CREATOR; reads the fields in the same order writeToParcel wrote them, ints with
	  * readInt and Strings with readString, so adding a field means adding it at the same position
	  * in both methods.
	  */
	 public PrairieMusicOriginalModel(Parcel in) {
		 Vid = in.readInt();
		 Vuserid = in.readInt();
		 Vmusicid = in.readInt();
		 Vquid = in.readInt();
		 Vlyricid = in.readInt();
		 Vclass = in.readInt();
		 Votenumber = in.readInt();
		 Username = in.readString();
		 Sexid = in.readInt();
		 Ujob = in.readString();
		 Udescription = in.readString();
		 Uage = in.readInt();
		 Middleface = in.readString();
		 Aname = in.readString();
		 Adescription = in.readString();
		 Afilepath = in.readString();
		 Qwordpath = in.readString();
		 Lcontent = in.readString();
		 Lwordpath = in.readString();
	}
}
