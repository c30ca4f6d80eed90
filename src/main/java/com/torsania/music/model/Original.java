/*
 * Holds one performance record that joins ids, a vote count, user profile fields and file or text
 * paths, and can move by Java serialization or through an Android Parcel. Every field starts at 0
 * or an empty string, so a freshly built object has no null text. The Parcel form is written by
 * writeToParcel and read by the Parcel constructor, which CREATOR calls; both walk the same
 * nineteen fields in the same order. pname, cname and qname are outside that form and are reached
 * only through their accessors.
 */
package com.torsania.music.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Original implements Serializable,Parcelable {

    /**
     * Leaves every field at its 0 or empty-string default.
     */
    public Original()
    {
    	
    }
	/**
     * 原唱对象
     */
    private static final long serialVersionUID = 1L;
	private int Vid=0;
	private int Vuserid=0;
	private int Vmusicid=0;
	private int Vquid=0;
	private int Vlyricid=0;
	private int Vclass=0;
	private int Votenumber=0;
	private String Username="";
	private int Sexid=0;
	private String Ujob="";
	private String Udescription="";
	private int Uage=0;
	private String Middleface="";
	private String Aname="";
	private String Adescription="";
	private String Afilepath="";
	private String Qwordpath="";
	private String Lcontent="";
	private String Lwordpath="";
	
	/**
	 * These three are not in the Parcel form, so an object rebuilt from a Parcel keeps them as the
	 * empty strings from their initializers.
	 */
	private String pname="";
	private String cname="";
	private String qname="";

	/**
	 * Reads nine ints and ten strings interleaved exactly as writeToParcel sends them; for example
	 * Sexid comes after Username and before Ujob. A shift in either method misassigns every later
	 * field. A string sent as null comes back as null and replaces the empty-string default.
	 */
	public Original(Parcel in) {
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

	public String getPname() {
		return pname;
	}
	public void setPname(String pname) {
		this.pname = pname;
	}
	public String getCname() {
		return cname;
	}
	public void setCname(String cname) {
		this.cname = cname;
	}
	public String getQname() {
		return qname;
	}
	public void setQname(String qname) {
		this.qname = qname;
	}


	public int getVid(){
		return Vid;
	}
	
	public void setVid(int vid){
		this.Vid=vid;
	}
	
	public int getVuserid(){
		return Vuserid;
	}
	
	public void setVuserid(int vuserid){
		this.Vuserid=vuserid;
	}
	
	public int getVmusicid(){
		return Vmusicid;
	}
	
	public void setVmusicid(int vmusicid){
		this.Vmusicid=vmusicid;
	}
	
	public int getVquid(){
		return Vquid;
	}
	
	public void setVquid(int vquid){
		this.Vquid=vquid;
	}
	
	public int getVlyricid(){
		return Vlyricid;
	}
	
	public void setVlyricid(int vlyricid){
		this.Vlyricid=vlyricid;
	}
	
	public int getVclass(){
		return Vclass;
	}
	
	public void setVclass(int vclass){
		this.Vclass=vclass;
	}
	
	public int getVotenumber(){
		return Votenumber;
	}
	
	public void setVotenumber(int votenumber){
		this.Votenumber=votenumber;
	}
	
	public String getUsername(){
		return Username;
	}
	
	public void setUsername(String username){
		this.Username=username;
	}
	
	public int getSexid(){
		return Sexid;
	}
	
	public void setSexid(int sexid){
		this.Sexid=sexid;
	}
	
	public String getUjob(){
		return Ujob;
	}
	
	public void setUjob(String ujob){
		this.Ujob=ujob;
	}
	
	public String getUdescription(){
		return Udescription;
	}
	
	public void setUdescription(String udescription){
		this.Udescription=udescription;
	}
	
	public int getUage(){
		return Uage;
	}
	
	public void setUage(int uage){
		this.Uage=uage;
	}
	
	public String getMiddleface(){
		return Middleface;
	}
	
	public void setMiddleface(String middleface){
		this.Middleface=middleface;
	}
	
	public String getAname(){
		return Aname;
	}
	
	public void setAname(String aname){
		this.Aname=aname;
	}
	
	public String getAdescription(){
		return Adescription;
	}
	
	public void setAdescription(String adescription){
		this.Adescription=adescription;
	}
	
	public String getAfilepath(){
		return Afilepath;
	}
	
	public void setAfilepath(String afilepath){
		this.Afilepath=afilepath;
	}
	
	public String getQwordpath(){
		return Qwordpath;
	}
	
	public void setQwordpath(String qwordpath){
		this.Qwordpath=qwordpath;
	}
	
	public String getLcontent(){
		return Lcontent;
	}
	
	public void setLcontent(String lcontent){
		this.Lcontent=lcontent;
	}
	
	public String getLwordpath(){
		return Lwordpath;
	}
	
	public void setLwordpath(String lwordpath){
		this.Lwordpath=lwordpath;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Ints and strings are interleaved, not grouped: Username, Sexid, Ujob and Udescription
		// sit between the vote count and Uage, so the reader must follow this exact sequence.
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
	 * Android looks up this static field by the name CREATOR to rebuild objects, and arrays of
	 * them, from a Parcel.
	 */
	public static final Parcelable.Creator<Original> CREATOR = new Creator<Original>() {

		@Override
		public Original createFromParcel(Parcel source) {
			return new Original(source);
		}

		@Override
		public Original[] newArray(int size) {
			return new Original[size];
		}
	};
}
