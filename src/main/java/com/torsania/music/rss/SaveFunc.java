/*
 * Static helpers that work on files in external storage only while it is mounted and return false
 * otherwise. Writing, existence checks and deletion are handed to MyFunc.
 */
package com.torsania.music.rss;

import android.os.Environment;

/**
 * 
 * 文件保存类
 */
public class SaveFunc {

	/**
	 * 保存文件主函数,SDcard未挂载时返回false
	 */
	
	public static boolean SvaveRss(String saveStr, String requestID) {
		boolean isok = false;
		
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// An exception during the write is swallowed and leaves false, so callers cannot tell
			// a failed write from an unmounted card.
			try {
				isok = MyFunc.saveToFile(Environment.getExternalStorageDirectory().getPath()+ "/OnlineMusic/", "OnlineMusic.xml", saveStr);
			} catch (Exception e) {

			}

		}

		return isok;

	}
	
	/**
	 * 缓存回源Rss
	 */
	
	public static boolean SvaveTempRss(String saveStr, String requestID) {
		boolean isok = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				// Same file name as SvaveRss, but in the temNews subfolder, so the cached copy
				// does not overwrite the saved one.
				isok = MyFunc.saveToFile(Environment.getExternalStorageDirectory().getPath()+ "/OnlineMusic/temNews/", "OnlineMusic.xml", saveStr);
			} catch (Exception e) {

			}

		}

		return isok;
	}

	/**
	 * 判断手机中是否有该文件
	 * 
	 * @param PathName
	 * 文件路径，String
	 * @return boolean
	 * 是否存在,如果存在,返回true
	 */
	public static boolean AndroidFileExists(String PathName) {
		boolean IsSdcardOk = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			IsSdcardOk = true;
		}
		if (IsSdcardOk) {
			return MyFunc.FileExists(PathName);
		}

		return false;
	}

	/**
	 * 删除缓存文件
	 */
	public static boolean delCachFile(String PathName) {
		boolean IsSdcardOk = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			IsSdcardOk = true;
		}
		if (IsSdcardOk) {
			return MyFunc.delfiles(PathName);
		}
		return false;

	}

}
