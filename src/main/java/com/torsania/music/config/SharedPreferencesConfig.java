/*
 * Key names for SharedPreferences entries (install state, login and membership, language, skins,
 * upgrade, online content, timer, video state, download counts, sound mode, recommendations and
 * login flag) plus four int download states and one dotted string. Only names live here; the type
 * stored under each key is decided by the code that reads and writes it.
 */
package com.torsania.music.config;

public interface SharedPreferencesConfig {
	/** 是否第一次安装 */
	final static String FIRST_INSTALLED = "first_install";

	/** 用户ID */
	final static String LOGIN_USERID = "UserId";
	/** 会员等级 */
	final static String GRADE_MEMBERSHIP = "grade_membership";
	/** 会员等级ID */
	final static String MEMBER_GRADE_ID = "memberGradeId";
	/** 手机号 */
	final static String USER_PHONE = "Phone";
	/** 密码 */
	final static String USER_PASSWORD = "Password";
	/** 记录密码 */
	final static String REMPASSWORD = "RemPassword";
	/** 已收藏的音乐 */
	final static String COLLECT_NUM = "collect_num";

	/**存放 语言 的标记*/
	final static String LANGUAGE_TYPE = "language_type";

	/**锁屏节目只存放 (用户自己)点击了什么款  */
	final static String LIVE_PAY_BYUSER = "live_pay_byuser";
	
	
	/**
	 * Download state ints take the distinct values 0 (fileLength), 1 (download), 2
	 * (cancelDownload) and 3 (downloaded).
	 */
	final static int cancelDownload = 2;
	final static int download = 1;
	final static int downloaded = 3;
	final static int fileLength = 0;
	/**
	 * Unlike the short keys around it, this value is a dotted package-style string.
	 */
	final static String myReceiver = "com.example.test0918.myReceiver";

	//获得皮肤包名称
	final static String SKIN_DEFAULT_NAME = "skin_default_name";

	//确认升级
	final static String CONFIRM_UPGRADE = "confirm_upgrade";
	/** 在线的KEY */
	final static String NETWORK_SONG = "Network_Song";
	/**
	 * Online keys for song, lyrics and images, alongside NETWORK_SONG.
	 */
	final static String NETWORK_LYRICS = "Network_Lyrics";
	final static String NETWORK_IMAGES = "Network_Images";

	// 定时关闭
	final static String TIMING_CLOSE = "Timing_Close";

	/**
	 * The value "state" is also used by Define.STATE_KEY.
	 */
	final static String MV_STATE = "state";
	/**直播*/
	final static String LIVE_TYPE = "live_type";
	/**记录 当前 视频的位置*/
	final static String CURRENT_STATE_VIDEO = "current_state";
	
	/**
	 * Keys for counts of downloads done and the download limit.
	 */
	final static String USER_DOWNED = "user_downed";
	final static String USER_MAXDOWN = "user_maxdown";
	
	//音效模式
	final static String SOUND_MODE = "soundMoude";
	
	//品味此音
	/**热点推荐*/
	final static String RECOMMENDED_HOT_MUSIC = "recommend_hot_music";
	/**最新推荐*/
	final static String RECOMMENDED_NEW_MUSIC = "recommend_new_music";
	/**上架推荐*/
	final static String RECOMMENDED_SHELVES_MUSIC = "recommend_shelves_music";
	/**音乐人推荐*/
	final static String RECOMMENDED_MUSICIAN_MUSIC = "musician";
	/**MV推荐*/
	final static String RECOMMENDED_MV_MUSIC = "mv";

	/***********************************************************************************
	 * 存放用户登录是否成功标志
	 ***********************************************************************************/
	final static String KEY_USER_LOGIN_FLAG = "user_logflag";
}
