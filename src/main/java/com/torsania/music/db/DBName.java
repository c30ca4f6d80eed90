/*
 * Holds the SQL table names shared by DBOpenHelper, which builds the schema, and DbHelper, which
 * queries it. Both implement this interface, so the constants can be used without qualification.
 */
package com.torsania.music.db;

public interface DBName {
	/** 收藏歌曲表 */
	public static final String TABLE_SONG = "fav_song";
	/** 下载表 */
	public static final String TABLE_DOWNING = "downloadtaskmusic";
	/** 本地歌曲表 */
	public static final String TABLE_MUSIC_LOCAL_SONG = "music_local";
	/** 歌单表 */
	public static final String TABLE_FAVLIST = "tb_fav_list";
	/** 歌单中歌曲表 */
	public static final String TABLE_FAVLIST_MUSIC = "tb_favlist_music";
	/** 播放列表表 */
	public static final String TABLE_MUSIC_PLAY_LIST = "music_playlist";
	/** 下载列表 */
	public static final String TABLE_DOWN_LIST = "tb_down_list";
	/** 音乐历史列表 */
	public static final String TABLE_MUSIC_HISTORY_LIST = "tb_music_history";

}
