package com.torsania.music.util;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;

/**
 * @Description: 图片缓存目录；MusicApplication 把它交给 ImageLoader 作磁盘缓存，设置页按它清理缓存
 */
public class ImageUtil {

	public static String getExternalCacheDir(Context context) {
		return StorageUtils.getIndividualCacheDirectory(context).getAbsolutePath();
	}
}
