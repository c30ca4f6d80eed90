/*
 * Shared constants: a receiver name string, a mutable static fileLength and three download codes
 * numbered 1 to 3.
 */
package com.torsania.music.service;

public class Const {
	public static final String myReceiver = "com.example.test0918.myReceiver";
	
	public static int fileLength = 0;
	public static final int download = 1;        //点击下载
	public static final int cancelDownload = 2;  //取消下载
	public static final int downloaded = 3;      //已下载
	
}
