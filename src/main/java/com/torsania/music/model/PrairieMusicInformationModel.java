/*
 * Carries one music entry with an id, names, type, area, image text and counters, and can move by
 * Java serialization or through an Android Parcel. imgInt and Num start at 0 rather than null. The
 * Parcel form holds sid, six strings and Num; imgInt is not in it, so a copy rebuilt through
 * CREATOR has imgInt at its initial 0 whatever the source held.
 */
package com.torsania.music.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PrairieMusicInformationModel implements Serializable,Parcelable {

	/**
	 * 牧野的我所需要的对象
	 */
	private static final long serialVersionUID = 1L;
	private int sid;
	private String s_name;
	private String mz;
	private String type;
	private String area;
	private String sub;
	private String imgSrc;
	/**
	 * Num must hold a value when writeToParcel runs, because writeInt unboxes it.
	 */
	private Integer imgInt=0;
	private Integer Num=0;
	
	public PrairieMusicInformationModel(){
		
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

	/**
	 * sid is a primitive int, so this getter boxes it and setsid unboxes its argument.
	 */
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
		dest.writeInt(sid);
		dest.writeString(s_name);
		dest.writeString(mz);
		dest.writeString(type);
		dest.writeString(area);
		dest.writeString(sub);
		dest.writeString(imgSrc);
		dest.writeInt(Num);
	}
	
	public static final Parcelable.Creator<PrairieMusicInformationModel> CREATOR=new Creator<PrairieMusicInformationModel>() {

		@Override
		public PrairieMusicInformationModel createFromParcel(Parcel source) {
			return new PrairieMusicInformationModel(source);
		}

		@Override
		public PrairieMusicInformationModel[] newArray(int size) {
			return new PrairieMusicInformationModel[size];
		}
	};
	
	/**
	 * Field initializers run before this body, so imgInt stays 0 here while Num is overwritten by
	 * the last int in the Parcel.
	 */
	public PrairieMusicInformationModel(Parcel in){
		sid=in.readInt();
		s_name=in.readString();
		mz=in.readString();		
		type=in.readString();		
		area=in.readString();		
		sub=in.readString();		
		imgSrc=in.readString();	
		Num=in.readInt();
	}
}
