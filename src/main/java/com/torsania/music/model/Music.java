/*
 * Holds one song's id, text fields, duration and progress. It has two ways out of the process:
 * Java serialization and Android parcels. Both cover every field, so each new field must be added
 * to writeToParcel and to the Parcel constructor in the same position.
 */
package com.torsania.music.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 歌曲：本地文件或在线歌曲。path 是本地路径或 mp3 地址，img 是封面地址（本地歌曲为所在文件夹），
 * lyric 是 lrc 地址。Serializable 用于保存播放列表，Parcelable 用于 Intent 传递。
 */
public class Music implements Serializable, Parcelable {

	/**
	 * Kept at 1 so previously serialized objects still load after fields change; missing fields
	 * then read as null or 0.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Android finds this field by its name to rebuild Music objects from a Parcel.
	 */
	public static final Creator<Music> CREATOR = new Creator<Music>() {
		@Override
		public Music createFromParcel(Parcel source) {
			return new Music(source);
		}

		@Override
		public Music[] newArray(int size) {
			return new Music[size];
		}
	};

	/**
	 * 0 until set, as with duration and progress.
	 */
	private int id;
	private String name;
	private String path;
	private String author;
	private String authorId;
	private String album;
	private String img;
	private String lyric;
	private String languageid;
	private int duration;
	private int progress;

	public Music() {
	}

	/** Reads the fields in the order writeToParcel writes them. */
	private Music(Parcel in) {
		id = in.readInt();
		name = in.readString();
		path = in.readString();
		author = in.readString();
		authorId = in.readString();
		album = in.readString();
		img = in.readString();
		lyric = in.readString();
		// languageid must stay right before the two ints; a swapped order would shift every later
		// value.
		languageid = in.readString();
		duration = in.readInt();
		progress = in.readInt();
	}

	@Override
	public int describeContents() {
		// 0 because the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		// writeString accepts null and readString gives back null, so unset text fields survive
		// the round trip.
		dest.writeString(name);
		dest.writeString(path);
		dest.writeString(author);
		dest.writeString(authorId);
		dest.writeString(album);
		dest.writeString(img);
		dest.writeString(lyric);
		dest.writeString(languageid);
		dest.writeInt(duration);
		dest.writeInt(progress);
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

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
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

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}
