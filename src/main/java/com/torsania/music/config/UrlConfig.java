/*
 * Server addresses in two groups: an older API of complete endpoint addresses, and a newer API
 * whose endpoints are all BASE_NEW_PATH plus a ".do?" name. Because each new path already ends in
 * "?", callers append query pairs such as "a=1&b=2" directly, without adding a separator.
 */
package com.torsania.music.config;

public interface UrlConfig {
    /**
     * *********************************1 API*********************************
     **/

    /**
     * 老的API接口
     */
    final static String BASE_PATH = "http://api.tunes.example/";
    /**
     * Site root, on a different host from BASE_PATH.
     */
    final static String UPDATE_URL = "http://www.tunes.example/";
    /**
     * 注册API接口
     */
    final static String PATH_PASSWORD = "http://api.tunes-cn.example/api/music/getInfo/member.do?";

    /**
     * 在线升级地址 API接口
     */
    final static String URL_CHECK_UPLOAD = "http://www.tunes.example/api/ChinaAppVer.aspx";
    /**
     * Direct download of the update APK, paired with the version check address above.
     */
    final static String URL_UPLOAD = "http://www.tunes.example/phone_down/Player-CN_MusicPlayer.apk";

    /**
     * 歌曲播放数据
     */
    final static String MUSIC_PATH_INFO = "http://api.tunes.example/media/";
    /**
     * MUSIC_PATH_INFO ends in "/" so a media path is appended; MUSIC_PATH_API is a single handler
     * taking its own parameters.
     */
    final static String MUSIC_PATH_API = "http://api.tunes.example/main.ashx";
    final static String ONLINE_VIDEO = "http://www.tunes.example/mv/20160708/wap.aspx";
    /**
     * Two payment pages, one for ordinary purchases and one for live content.
     */
    final static String PAY_PATH_API = "http://www.tunes.example/Pay_Wap_Interfaces/payWap.aspx";// 正式用
    final static String PAY_LIVE_API = "http://www.tunes.example/Pay_Live_Interfaces/payWap.aspx";// 正式用

    /**
     * Icon and download page addresses, usable together when sharing the app.
     */
    final static String APP_ICON_URL = "http://api.tunes.example/Html/ch_launcher.png";// 应用图标
    final static String APP_DOWN_URL = "http://mobi.tunes.example/Phone_Down.htm";// 应用下载地址

    /**
     * *********************************2 新API*********************************
     */
    final static String BASE_NEW_PATH = "http://appapi.tunes.example/api/chmusic/getInfo/";
    /**
     * Each resolves to BASE_NEW_PATH plus one name, e.g. RECOMMEND_PATH ends in
     * "getInfo/unite.do?".
     */
    final static String RECOMMEND_PATH = BASE_NEW_PATH + "unite.do?";// 综合
    final static String CLASSIFICATION_PATH = BASE_NEW_PATH + "other.do?";// 分类
    final static String MV_PATH = BASE_NEW_PATH + "ch_mv.do?";
    final static String ALBUM_PATH = BASE_NEW_PATH + "ch_album.do?";
    final static String MUSIC_PATH = BASE_NEW_PATH + "ch_music.do?";
    final static String SINGER_PATH = BASE_NEW_PATH + "ch_celebrity.do?";
    final static String LIVE_PAY_PATH = BASE_NEW_PATH + "live_pay.do?";

    /**
     * Collect, login, registration, search and ad endpoints share the same prefix.
     */
    final static String COLLECT_PATH = BASE_NEW_PATH + "mycollect.do?";// 收藏操作
    final static String USERS_PATH = BASE_NEW_PATH + "users.do?";// 登录、手机验证
    final static String MEMBER_PATH = BASE_NEW_PATH + "member.do?";// 注册
    final static String SEARCH_PATH = BASE_NEW_PATH + "search.do?";// 搜索
    final static String AD_PATH = BASE_NEW_PATH + "ad.do?";// 广告

    /**
     * 大赛图片激活地址 路径
     */
    final static String PRAIRIE_PATH_API = "http://api.tunes.example/PrairieMusic.ashx";
    /**
     * Contest handlers, one on the API host and one on a separate star host.
     */
    final static String PRAIRIE_ORIGINAL_API = "http://star.tunes.example/api/GetActiveInfo.ashx";

}
