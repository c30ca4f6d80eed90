/*
 * Holds one video or programme record, and every field is a String, so nothing is parsed or
 * checked on set. It is Serializable for passing between screens. Several fields have setters but
 * no getters: language, endtime, length, playbackfilename, trailerfilename and currentTimeString.
 * Nothing shown can read those back.
 */
package com.torsania.music.model;

import java.io.Serializable;

/**
 * MV、直播或回放节目，所有字段都是字符串。解析器的 setCount 与列表的 setClickcount 写同一个
 * 点击数字段，详情页用 getClickcount 读出。
 */
public class VideoList implements Serializable {

	/**
	 * Fixed at 1 so serialized records still load when fields change; missing ones become null.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String content;
	private String datetime;
	private String language;
	/**
	 * Written by setClickcount and by setCount, so whichever runs last sets the value
	 * getClickcount returns.
	 */
	private String clickcount;
	private String img;
	private String url;
	private String name;
	private String author;
	private String endtime;
	private String starttime;
	/**
	 * start and starttime are separate fields, each with its own getter and setter.
	 */
	private String start;
	private String week;
	private String length;
	private String commentcount;
	private String playbackfilename;
	private String trailerfilename;
	private String stateimg;
	private String state;
	private String currentTimeString;
	/**
	 * serviceTime can be read back, unlike currentTimeString above it.
	 */
	private String serviceTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getClickcount() {
		return clickcount;
	}

	public void setClickcount(String clickcount) {
		this.clickcount = clickcount;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}

	public void setPlaybackfilename(String playbackfilename) {
		this.playbackfilename = playbackfilename;
	}

	public void setTrailerfilename(String trailerfilename) {
		this.trailerfilename = trailerfilename;
	}

	public String getStateimg() {
		return stateimg;
	}

	public void setStateimg(String stateimg) {
		this.stateimg = stateimg;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setCurrentTimeString(String currentTimeString) {
		this.currentTimeString = currentTimeString;
	}

	public String getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}

	/** The parser's name for the click count; same field as setClickcount. */
	public void setCount(String count) {
		this.clickcount = count;
	}
}
