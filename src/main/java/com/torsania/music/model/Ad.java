/*
 * Holds one advertisement record as plain strings, each set and read through its own accessor with
 * no checks or conversion. Counts, times, order and show flags are strings too, so any parsing is
 * left to the caller. Several accessors use names that differ from the field they touch:
 * setLanguage and getLanguage work on langtype, setUrl on forurl, setTime on addtime and setCount
 * on clickcount.
 */
package com.torsania.music.model;

import java.io.Serializable;

public class Ad implements Serializable {

    /**
     * Java serialization matches stored data by field name, so renaming a field such as langtype
     * breaks reading data written under the old name, even though the accessor names stay the
     * same.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String title;
    private String langtype;
    private String appto;
    private String imgpath;
    private String type;
    private String showposition;
    private String linktype;
    private String forurl;
    private String addtime;
    private String adminid;
    private String clickcount;
    private String isshow;
    private String showorder;
    
    public void setId(String id){
        this.id = id;
    }
    
    public String getId(){
        return id;
    }
    
    public void setTitle(String title){
        this.title = title;
    }
    
    public String getTitle(){
        return title;
    }
    
    public void setLanguage(String language){
        this.langtype = language;
    }
    
    public String getLanguage(){
        return langtype;
    }
    
    public void setAppto(String app){
        this.appto = app;
    }

    public String getAppto(){
        return appto;
    }
    
    public void setImg(String img){
        this.imgpath = img;
    }
    
    public String getImg(){
        return imgpath;
    }
    
    public void setType(String type){
        this.type = type;
    }
    
    public String getType(){
        return type;
    }
    
    public void setPosition(String position){
        this.showposition = position;
    }
    
    public String getPosition(){
        return showposition;
    }
    
    public void setLinkType(String type){
        this.linktype = type;
    }
    
    public String getLinkType(){
        return linktype;
    }
    
    public void setUrl(String url){
        this.forurl = url;
    }
    
    public String getUrl(){
        return forurl;
    }
    
    public void setTime(String time){
        this.addtime = time;
    }
    
    public String getTime(){
        return addtime;
    }
    
    public void setAdminId(String id){
        this.adminid = id;
    }
    
    /**
     * Reads the same adminid field that setAdminId writes.
     */
    public String getAdmingId(){
        return adminid;
    }
    
    public void setCount(String count){
        this.clickcount = count;
    }
    
    public String getCount(){
        return clickcount;
    }
    
    /**
     * Stored as given; nothing here limits it to a fixed set of values.
     */
    public void setIsShow(String isshow){
        this.isshow = isshow;
    }
    
    public String getIsShow(){
        return isshow;
    }
    
    public void setShoworder(String order){
        this.showorder = order;
    }
    
    public String getShoworder(){
        return showorder;
    }
}
