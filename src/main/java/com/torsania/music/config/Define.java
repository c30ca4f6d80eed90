/*
 * Shared constants for the app: a developer flag, buffer size, a request code, charset names,
 * fragments for building report strings, request names, parameter keys and values, intent extra
 * keys, and four Universal Image Loader option sets. All fields of an interface are implicitly
 * public, static and final, so the option objects are built once, when the interface is first
 * initialized, and shared by every caller.
 */
package com.torsania.music.config;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torsania.music.R;

public interface Define {

	/**
	 * *********************************1 基本控制*********************************
	 */

	public static final boolean DEVELOPER_MODE = false;

	/**
	 * 8 * 1024 = 8192 bytes.
	 */
	static final int BUFFER_SIZE = 8 * 1024;

	/** 播放界面跳转，请求码 */
	public static final int PLAYMUSIC_INTENT_REQUESTCODE = 103;

	/**
	 * Charset names accepted by Java's String and Charset APIs; "8859_1" is Java's alias for
	 * ISO-8859-1.
	 */
	final static String ENCODING_8859_1 = "8859_1";
	final static String ENCODING_GB2312 = "GB2312";
	final static String ENCODING_UTF_8 = "utf-8";

	/**
	 * Each fragment has the form "/name=" and takes a value after it, e.g. METHOD + "play" gives
	 * "/method=play".
	 */
	public static final String METHOD = "/method=";
	public static final String CLASS_NAME = "/class=";
	public static final String PHONE_IMEI = "/imei=";
	public static final String EXCEPTION_NAME = "/exception_name=";
	public static final String PHONE_MODEL = "/model=";
	public static final String PHONE_SDK_VERSION = "/sdk_version=";
	public static final String PHONE_SYSTEM_VERSION = "/system_version=";
	public static final String VERSION_NAME = "/version_name=";
	public static final String PHONE_SERVER = "/server=";

	/**
	 * *********************************2 网络*********************************
	 */
	final static String COMMENTLIST_URL = "GetCommentList";
	/**
	 * Request names, apparently joined to a base address elsewhere, with RESULT_OK as the success
	 * value compared against a reply.
	 */
	final static String SEND_COMMENT_URL = "SendComment";

	/** 结果返回消息 成功 */
	final static String RESULT_OK = "ok";

	/** 语言传入KEY "ch" */
	final static String CHINESE = "ch";
	/** 语言传入KEY "sl" 'mn' */
	final static String MONGOL = "sl";
	/** 语言传入KEY "en" */
	final static String ENGLISH = "en";

	/** 语言传入KEY "1000" 汉族语音 */
	final static String PLAY_LANGUAGE_CHINESE = "1000";
	/** 语言传入KEY "1001" 蒙古语音 */
	final static String PLAY_LANGUAGE_MONGOL = "1001";
	/** 标识正式会员 */
	final static String UPGRADE_MEMBER = "2000";

	/** 传递广告Url key */
	public final static String URL_KEY = "url_key";

	/** 演唱模式 */
	public final static String NORMA = "0";// 原唱
	/**
	 * Singing mode values are strings "0" to "2", not ints.
	 */
	public final static String MIXING = "1";// 混音
	public final static String LOWSTRESS = "2";// 低压

	/** 收藏，排序传入KEY */
	public final static String ORDERFIELDS_KEY = "orderFields";

	/**
	 * Parameter keys sent with requests alongside the type codes below.
	 */
	public final static String SELECTID_KEY = "selectid";
	public final static String TYPEID = "typeid";
	/** 收藏（音乐）1 ，（专辑）3，（歌手）2，（视频）5 */
	public static final String ITEM_TYPE = "3";
	/**
	 * Collect type codes; ITEM_TYPE has the same value "3" as C_ALBUM_ID.
	 */
	public static final String C_MUSIC_ID = "1";
	public static final String C_MV_ID = "5";
	public static final String C_SINGER_ID = "2";
	public static final String C_ALBUM_ID = "3";

	/** APP首页中传递过去的title数据 */
	public final static String TITLE_KEY = "title";

	/** 排序字段 */
	public final static String STATE_KEY = "state";
	/** 排序字段 */
	public final static String SORT_KEY = "sort";
	/** 排序字段 */
	public final static String FROM_KEY = "from";
	/** 排序字段 */
	public final static String METHOD_KEY = "method";

	/** 排序字段 具体值 */
	public final static String SORT_CLICK = "1";// 点击量
	/**
	 * Sort values "1" to "5" are numeric strings, while SORT_PLAY_ALL is a word and Online_Song is
	 * an int, so they are not interchangeable with them.
	 */
	public final static String SORT_RECOMMEND = "2";// 推荐度
	public final static String SORT_COLLECT = "3";// 收藏数
	public final static String SORT_ABC = "4";// ABC
	public final static String SORT_TIME = "5";// 发布时间
	public final static String SORT_PLAY_ALL = "palyall";// 全部播放
	public final static int Online_Song = 1;// 在线播放

	/**
	 * 视频类型
	 * <pre>
	 * 1 广告推荐  推荐类型  直接播放
	 * 2 广告分类  推荐类型   进入分类
	 * 3 视频直播  类型
	 * </pre>
	 */
	/** 广告推荐  推荐类型  */
	public final static String AD_RECOMMEND = "1";
	/**  广告分类     进入分类 */
	public final static String AD_VEDIO_RECOMMEND = "2";
	/** 视频直播  类型 */
	public final static String AD_VEDIO_LIVE = "3";

	/** 系外链接视频 */
	public final static String AD_LINK_OUTSIDE = "1";

	/** 点击大图加载数据 */
	public final static String INTENT_ID = "intent_id";
	/**
	 * Intent extra keys; the singer and album keys store "singer_id" and "album_id" despite the
	 * "NAME" in their constant names.
	 */
	public final static String INTENT_TITLE = "intent_title";
	public final static String INTENT_METHOD = "intent_method";
	public final static String INTENT_SINGER_CONTENT_NAME = "singer_id";
	public final static String INTENT_ALBUM_CONTENT_NAME = "album_id";

	/**
	 * *********************************3 图片加载*********************************
	 */

	public static DisplayImageOptions options = new DisplayImageOptions.Builder()// 异步加载用户头像默认图片
			.showImageOnLoading(R.drawable.singer)
			.showImageForEmptyUri(R.drawable.singer)
			.showImageOnFail(R.drawable.singer)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(300))// 图片圆角
			.build();

	/**
	 * Unlike options, which rounds with radius 300 px (a 600 px square image becomes a circle),
	 * this set uses the player default image and radius 0, so corners stay square.
	 */
	public static DisplayImageOptions options1 = new DisplayImageOptions.Builder()// 异步加载雪碧图默认图片
			.showImageOnLoading(R.drawable.players_img_default)
			.showImageForEmptyUri(R.drawable.players_img_default)
			.showImageOnFail(R.drawable.players_img_default)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(0))// 图片圆角
			.build();

	/** 异步加载分类图片默认图 */
	public static DisplayImageOptions options2 = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.type_rank_small)
			.showImageForEmptyUri(R.drawable.type_rank_small).showImageOnFail(R.drawable.type_rank_small).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(0)).build();

	/**
	 * Same as options2 except that all three placeholder states use the larger type_rank drawable.
	 */
	public static DisplayImageOptions options3 = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.type_rank)
			.showImageForEmptyUri(R.drawable.type_rank).showImageOnFail(R.drawable.type_rank).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(0)).build();

}
