/*
 * Carries one singer entry that can travel by Java serialization or through an Android Parcel.
 * writeToParcel sends the fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order, so the two must change together. imgInt and Num are
 * nullable Integer objects, while sid is a primitive int behind Integer-typed accessors.
 */
package com.torsania.music.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Match_singer implements Serializable,Parcelable {
	private static final long serialVersionUID = 1L;
	/**
	 * Kept as int, so the Integer passed to setsid is unboxed on the way in and getsid boxes it
	 * again on the way out.
	 */
	private int sid;
	private String s_name;
	private String mz;
	private String type;
	private String area;
	private String sub;
	private String imgSrc;
	private Integer imgInt;
	private Integer Num;
	
	public Match_singer(){
		
	}
	
	public Integer getNum(){
		return Num;
	}
	
	public void setNum(Integer Num){
		this.Num=Num;
	}
	
	public void settype(String type){
		this.type=type;
	}
	
	public String gettype(){
		return type;
	}
	
	public void setarea(String area){
		this.area=area;
	}
	
	public String getarea(){
		return area;
	}
	
	public void setmz(String mz){
		this.mz=mz;
	}
	
	public String getmz(){
		return mz;
	}
	
	public String getS_name() {
		return s_name;
	}

	public String getSub() {
		return sub;
	}

	public Integer getsid() {
		return sid;
	}
	
	public void setsid(Integer sid){
		this.sid=sid;
	}

	public Integer getImgInt() {
		return imgInt;
	}

	public void setImgInt(Integer imgInt) {
		this.imgInt = imgInt;
	}

	public String getImgSrc() {
		return imgSrc;
	}

	public void setS_name(String s_name) {
		this.s_name = s_name;
	}

	public void setSub(String sub) {
		this.sub = sub;
	}

	public void setImgSrc(String imgSrc) {
		this.imgSrc = imgSrc;
	}
	
	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the Parcel format: one int, six strings, then two values. A new field must
		// be added at the same position in Match_singer(Parcel).
		dest.writeInt(sid);
		dest.writeString(s_name);
		dest.writeString(mz);
		dest.writeString(type);
		dest.writeString(area);
		dest.writeString(sub);
		dest.writeString(imgSrc);
		// writeValue keeps a null Integer as null.
		dest.writeValue(imgInt);
		dest.writeValue(Num);
	}
	
	public static final Parcelable.Creator<Match_singer> CREATOR = new Creator<Match_singer>() {

		@Override
		public Match_singer createFromParcel(Parcel source) {
			return new Match_singer(source);
		}

		@Override
		public Match_singer[] newArray(int size) {
			return new Match_singer[size];
		}
	};
	
	public Match_singer(Parcel in){
		sid=in.readInt();
		s_name=in.readString();
		mz=in.readString();
		type=in.readString();
		area=in.readString();
		sub=in.readString();
		imgSrc=in.readString();
		// readValue needs a class loader to rebuild the boxed value, and a null written by
		// writeValue comes back as null.
		imgInt=(Integer) in.readValue(Integer.class.getClassLoader());
		Num=(Integer) in.readValue(Integer.class.getClassLoader());
	}
}
