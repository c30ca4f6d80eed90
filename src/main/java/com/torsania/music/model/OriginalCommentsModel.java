/*
 * Holds one comment record with its id, message text, time text, related Vid and phone text, and
 * can move by Java serialization or through an Android Parcel. The Parcel constructor reads the
 * five fields in the same int, string, string, int, string order that writeToParcel writes them.
 */
package com.torsania.music.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class OriginalCommentsModel implements Serializable,Parcelable {

    /**
     * 评论对象
     */
    private static final long serialVersionUID = 1L;
	private int Id=0;
	private String Messagecontent="";
	private String Addtime="";
	private int Vid=0;
	private String Phoneno="";

	/**
	 * Reached through CREATOR; any field added to writeToParcel must be read here at the same
	 * position.
	 */
	public OriginalCommentsModel(Parcel in)
    {
        Id = in.readInt();
        Messagecontent = in.readString();
		Addtime = in.readString();
		Vid = in.readInt();
		Phoneno = in.readString();
    }
    /**
     * Leaves the fields at 0 and empty strings, so the text getters return non-null values until a
     * setter stores null.
     */
    public OriginalCommentsModel()
    {

    }
    public int getId(){
		return Id;
	}
	
	public void setId(int id){
		this.Id=id;
	}
	
	public String getMessagecontent(){
		return Messagecontent;
	}
	
	public void setMessagecontent(String messagecontent){
		this.Messagecontent=messagecontent;
	}
	
	public String getAddtime(){
		return Addtime;
	}
	
	public void setAddtime(String addtime){
		this.Addtime=addtime;
	}
	
	public int getVid(){
		return Vid;
	}
	
	public void setVid(int vid){
		this.Vid=vid;
	}
	
	public String getPhoneno(){
		return Phoneno;
	}

	public void setPhoneno(String phoneno){
		this.Phoneno=phoneno;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(Id);
		dest.writeString(Messagecontent);
		dest.writeString(Addtime);
		dest.writeInt(Vid);
		dest.writeString(Phoneno);
	}
	
	public static final Parcelable.Creator<OriginalCommentsModel> CREATOR = new Creator<OriginalCommentsModel>() {

		@Override
		public OriginalCommentsModel createFromParcel(Parcel source) {
			return new OriginalCommentsModel(source);
		}

		@Override
		public OriginalCommentsModel[] newArray(int size) {
			return new OriginalCommentsModel[size];
		}
	};
}
