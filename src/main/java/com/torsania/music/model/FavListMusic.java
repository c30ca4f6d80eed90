/*
 * Plain holder that ties a song list id (fid) to one song id (sid) and repeats that song's
 * details: path, name, author, author id, album, image, lyric and language id. Unlike Music it has
 * no duration or progress. It is neither Parcelable nor Serializable, so it cannot be put in an
 * Intent as it stands.
 */
package com.torsania.music.model;

/**
 * 歌单中的一首歌（tb_favlist_music 的一行）：fid 是歌单 _id，sid 是歌曲 id。
 */
public class FavListMusic {
	private int fid;
	private int sid;
	private String path;
	private String name;
	private String author;
	/**
	 * authorId and languageid are strings, while fid and sid are ints.
	 */
	private String authorId;
	private String album;
	private String img;
	private String lyric;
	private String languageid;

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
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

	public String getAuthorId() {
		return authorId;
	}

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getLyric() {
		return lyric;
	}

	public void setLyric(String lyric) {
		this.lyric = lyric;
	}

	public String getLanguageid() {
		return languageid;
	}

	public void setLanguageid(String languageid) {
		this.languageid = languageid;
	}
}
