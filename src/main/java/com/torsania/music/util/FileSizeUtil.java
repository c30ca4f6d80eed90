package com.torsania.music.util;

import java.io.File;

/**
 * @Description: 计算文件或文件夹大小
 */
public class FileSizeUtil {

	public static final int SIZETYPE_B = 1;
	public static final int SIZETYPE_KB = 2;
	public static final int SIZETYPE_MB = 3;
	public static final int SIZETYPE_GB = 4;

	/**
	 * 文件或文件夹（含子文件夹）中所有文件的大小；路径不存在时为 0
	 * 
	 * @param sizeType 1 B，2 KB，3 MB，4 GB
	 */
	public static double getFileOrFilesSize(String filePath, int sizeType) {
		long bytes = getSize(new File(filePath));
		switch (sizeType) {
		case SIZETYPE_KB:
			return bytes / 1024d;
		case SIZETYPE_MB:
			return bytes / (1024d * 1024d);
		case SIZETYPE_GB:
			return bytes / (1024d * 1024d * 1024d);
		default:
			return bytes;
		}
	}

	private static long getSize(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getSize(child);
			}
		}
		return size;
	}
}
