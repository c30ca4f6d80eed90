/*
 * Static helpers for music files: format seconds as minutes and seconds, save a Bitmap to disk as
 * JPEG, and build a Music from a local file. getMusicInfo first fills the path, name and image
 * folder from the file system. It then overrides the name, artist and album from an ID3v1 tag when
 * the file ends with one.
 */
package com.torsania.music.rss;

import android.graphics.Bitmap;

import com.torsania.music.model.Music;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

public class MusicFuc {
	public static String secondsToString(int pTime) {

        // Minutes are padded to two digits only below ten, and seconds likewise: 125 gives "02:"
        // plus "05", that is "02:05", while 3725 gives "62:05".
        String min = pTime / 60 + ":";
        
        String sec = pTime % 60 + "";
        if (min.length() < 3) {
        	min = "0" + min;
        }
        if (pTime % 60 < 10) {
            sec = "0" + pTime % 60;
        }
        return min+sec;
    }
	
	public static void saveToFile(String localpathImg, String imgName, Bitmap bmp){
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	    // The whole JPEG at quality 100 is built in memory before any file is opened.
	    bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes); 
		try {
			
			File saveFile = new File(localpathImg);
	  		if (!saveFile.exists()) {
		      saveFile.mkdirs();
	  		} 
			
			// The directory and file name are joined by plain concatenation, so localpathImg must
			// end with a separator; errors are printed and not passed on.
			FileOutputStream outStream = new FileOutputStream(new File(localpathImg+imgName)); 
		
			outStream.write(bytes.toByteArray());
			outStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 读取本地的音乐信息
	 * 
	 * @param path	音乐全路径
	 * @return	音乐
	 */
	public static Music getMusicInfo(String path){
		File musicFile = new File(path);
		return getMusicInfo(musicFile);
	}
	/**
	 * 读取本地的音乐信息
	 * 
	 * @param musicFile	音乐文件
	 * @return	音乐
	 */
	public static Music getMusicInfo(File musicFile){
		Music song = new Music();
		
		String filePath = musicFile.getPath();
		// For example "/mnt/sdcard/a.mp3" becomes "/sdcard/a.mp3"; the parent folder below gets
		// the same treatment.
		if(filePath.startsWith("/mnt")){
			filePath = filePath.substring(4);//去掉mnt
		}
		song.setPath(filePath);
		// The last four characters are cut, so "song.mp3" gives "song"; this relies on a
		// three-letter extension.
		song.setName(musicFile.getName().substring(0, musicFile.getName().length()-4));//去扩展名
		
		filePath = musicFile.getParent();
		if(filePath.startsWith("/mnt")){
			filePath = filePath.substring(4);//去掉mnt
		}
		song.setImg(filePath);
		
        try {
            // ID3v1 标签位于文件最后128字节
            RandomAccessFile f = new RandomAccessFile(musicFile, "r");
            byte[] buffer = new byte[128];
            // A file shorter than 128 bytes makes seek throw IOException, which is caught below,
            // so the song keeps the name taken from the file.
            f.seek(f.length() - 128);
            f.read(buffer);
            if (buffer.length != 128){
            	return song;
            }
            String tag = new String(buffer, 0, 3);
            if (!tag.equalsIgnoreCase("TAG")){
            	return song;
            }
            // ID3v1 fields are fixed-width: title at bytes 3 to 32, artist at 33 to 62 and album
            // at 63 to 92, each trimmed of padding.
            String songName = new String(buffer, 3, 30,"UTF-8").trim();
            String artist = new String(buffer, 33, 30, "UTF-8").trim();
            String album = new String(buffer, 63, 30, "UTF-8").trim(); 
            byte[] bytes;
            bytes = songName.getBytes("UTF-8");
            songName = new String(bytes,"UTF-8");
            
            song.setName(songName);
            bytes = artist.getBytes("UTF-8");
            artist = new String(bytes,"UTF-8");
            if(artist==null || "".equals(artist.trim()))artist = "";
            // Artist and album are upper-cased with the device's default locale.
            song.setAuthor(artist.trim().toUpperCase(Locale.getDefault()));
            bytes = album.getBytes("UTF-8");
            album = new String(bytes,"UTF-8");
            if(album==null || "".equals(album.trim()))album = "";
            song.setAlbum(album.toUpperCase(Locale.getDefault()));
            f.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
		return song;
	}
}
