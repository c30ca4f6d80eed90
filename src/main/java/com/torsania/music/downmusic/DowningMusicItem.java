/*
 * Carries one queued download between BaseActivity, the download service and its table. It holds
 * the song details copied from a Music, the source URL, the target file, progress counters and a
 * numeric state. It is Serializable so it can travel inside an Intent bundle, while the live
 * transfer object is transient and stays with the running process.
 */
package com.torsania.music.downmusic;

import net.tsz.afinal.annotation.sqlite.Table;

import java.io.Serializable;

/**
 * 下载队列中的一首歌，也是 FinalDb 表 downloadtaskmusic 的一行（列名即字段名）。
 * id 为 null 时由 SQLite 分配主键；downloadState：2 下载中，3 暂停，4 等待开始，5 失败，6 完成，
 * 12 等待空位。downloadFile 是正在进行的传输，不保存。
 */
@Table(name = "downloadtaskmusic")
public class DowningMusicItem implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized items readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private Integer id;
	private int musicId;
	private String name;
	private String album;
	private String auth;
	private String musicImagePath;
	private String downloadUrl;
	private String filePath;
	private String percentage;
	private int downloadState;
	private Long uuid;
	/**
	 * Both counters are stored as long but read back through int getters.
	 */
	private long progressCount;
	private long currentProgress;
	private boolean isSelected;
	private String lyric;
	private String language;
	/**
	 * Java serialization skips transient fields, so an item rebuilt from a bundle has null here
	 * until a new DownloadFile is set.
	 */
	private transient DownloadFile downloadFile;

	public DowningMusicItem() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getMusicId() {
		return musicId;
	}

	public void setMusicId(int musicId) {
		this.musicId = musicId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getMusicImagePath() {
		return musicImagePath;
	}

	public void setMusicImagePath(String musicImagePath) {
		this.musicImagePath = musicImagePath;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getPercentage() {
		return percentage;
	}

	public void setPercentage(String percentage) {
		this.percentage = percentage;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	public Long getUuid() {
		return uuid;
	}

	public void setUuid(Long uuid) {
		this.uuid = uuid;
	}

	/** The total size in bytes (the adapter keeps it in an int). */
	public int getProgressCount() {
		// The cast keeps the low 32 bits: sizes up to 2,147,483,647 bytes come back unchanged,
		// while 3,000,000,000 would read as -1,294,967,296.
		return (int) progressCount;
	}

	public void setProgressCount(long progressCount) {
		this.progressCount = progressCount;
	}

	public int getCurrentProgress() {
		// Narrowed to int the same way as the total in getProgressCount.
		return (int) currentProgress;
	}

	public void setCurrentProgress(long currentProgress) {
		this.currentProgress = currentProgress;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public String getLyric() {
		return lyric;
	}

	public void setLyric(String lyric) {
		this.lyric = lyric;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public DownloadFile getDownloadFile() {
		return downloadFile;
	}

	public void setDownloadFile(DownloadFile downloadFile) {
		this.downloadFile = downloadFile;
	}
}
