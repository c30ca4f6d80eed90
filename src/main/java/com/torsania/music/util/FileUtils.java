package com.torsania.music.util;

import android.os.Environment;

import com.torsania.music.rss.MyFunc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * @Description: 存储卡上的文件操作：建目录、建文件、剩余空间、删除、解压皮肤包
 */
public class FileUtils {

	private static final String TAG = "FileUtils";

	/** 存储卡根目录，实例方法的路径都相对于它 */
	private String SDPATH;

	public FileUtils() {
		SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 在存储卡上创建目录
	 */
	public File createSDDir(String dirName) {
		File dir = new File(SDPATH + dirName);
		dir.mkdirs();
		return dir;
	}

	/**
	 * 在存储卡上创建文件
	 */
	public File createSDFile(String fileName) throws IOException {
		File file = new File(SDPATH + fileName);
		file.getParentFile().mkdirs();
		file.createNewFile();
		return file;
	}

	/**
	 * 存储卡上的文件是否存在
	 */
	public boolean isFileExist(String fileName) {
		return new File(SDPATH + fileName).exists();
	}

	/**
	 * 存储卡剩余空间，单位 KB；存储卡不可用时为 -1
	 */
	public static Long getAvailableExternalMemorySize() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return -1L;
		}
		return Environment.getExternalStorageDirectory().getUsableSpace() / 1024;
	}

	/**
	 * 删除目录下的所有文件（保留目录本身）
	 */
	public static void deleteFilesByDirectory(String directory) {
		MyFunc.delfiles(directory);
	}

	/**
	 * 删除一个文件
	 */
	public static void delFile(String filePath) {
		if (filePath == null) {
			return;
		}
		File file = new File(filePath);
		if (file.isFile()) {
			file.delete();
		}
	}

	/**
	 * 把 zip 包解压到目录中
	 * 
	 * @return 解压成功
	 */
	public static boolean unzipFile(String zipPath, String folderPath) {
		ZipFile zip = null;
		try {
			File folder = new File(folderPath);
			zip = new ZipFile(zipPath);
			folder.mkdirs();
			byte[] buffer = new byte[8 * 1024];
			Enumeration<? extends ZipEntry> e = zip.entries();
			while (e.hasMoreElements()) {
				ZipEntry entry = e.nextElement();
				File out = new File(folder, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				OutputStream os = new FileOutputStream(out);
				try {
					int len;
					while ((len = in.read(buffer)) > 0) {
						os.write(buffer, 0, len);
					}
				} finally {
					os.close();
					in.close();
				}
			}
			return true;
		} catch (IOException e) {
			LogHelper.e(TAG, "unzip failed: " + e.getMessage());
			return false;
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
