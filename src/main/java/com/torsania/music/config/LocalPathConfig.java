/*
 * Storage paths under one app folder on external storage; each is LOCALPATH plus a subfolder
 * ending in "/", so a file name can be appended directly. LOCALPATH_DOWNLOAD alone is relative,
 * without the storage root.
 */
package com.torsania.music.config;

import android.os.Environment;

public interface LocalPathConfig
{
    // 本地路径
    public static final String LOCALPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TTCY_Player/";
    // 图片存放路径
    public static final String LOCALPATH_IMG = LOCALPATH + "Art/Artist/Thumb/";
    // 歌词存放路径
    public static final String LOCALPATH_LYRIC = LOCALPATH + "Lyric/";
    // 热点列表下载路径
    public static final String LOCALPATH_DOWNLOAD = "/TTCY_Player/Song/";
    // 歌曲存放路径
    public static final String LOCALPATH_LSONG = LOCALPATH + "Song/";
    //缓存路径
    public static final String LOCALPATH_CACHE = LOCALPATH + "Cache/";
    //皮肤
    public static final String LOCALPATH_SKIN = LOCALPATH + "Skin/";
    //升级APK
    public static final String LOCALPATH_UPDATE = LOCALPATH + "Update/";


}
