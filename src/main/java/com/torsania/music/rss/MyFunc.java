/*
 * Static helpers for a music player: they build the local song list from a song folder, the
 * MediaStore and the download list, save that list through DbHelper, and handle file I/O, object
 * serialization, date checks and MD5 hex digests. getMusicData is the main entry point. It reads
 * and increments the "first_install" counter in SharePersistent, so its first call scans files and
 * every later call reads the download list from the database instead. The remaining methods are
 * independent and keep no shared state.
 */
package com.torsania.music.rss;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.torsania.music.config.LocalPathConfig;
import com.torsania.music.db.DbHelper;
import com.torsania.music.model.Music;
import com.torsania.music.util.LogHelper;
import com.torsania.music.util.SharePersistent;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyFunc {

	/**
	 * Holds the download list read from the database by the most recent non-first call to
	 * getMusicData.
	 */
	private static List<Music> listDownList = null;//获取下载的歌曲
	/**
	 * Assigned in getMusicData before it reads or writes the "first_install" counter.
	 */
	private static SharePersistent share;//共享参数
	private static List<Music> arrList = null;
	
	//验证是否登录
    public static boolean checkLogin(Context context) {
		// Returns true only when the stored phone value has exactly 11 characters and the login
		// flag is exactly "y"; a missing value defaults to "" and fails both checks.
		String userName = SharePersistent.getInstance().getString(context, "Phone", "");
		String logFlag = SharePersistent.getInstance().getString(context, "user_logflag", "");
		if(userName.length() == 11 && logFlag.equals("y")) {
			return true;
		} else {
			return false;
		}
	}

    //获取本地歌曲数据
	public static List<Music> getMusicData(Context context) {
		List<Music> musicList = new ArrayList<Music>();
		DbHelper dbHelper = new DbHelper(context);
		share = SharePersistent.getInstance();
		// A value of 0 means getMusicData has never finished a call; the counter is incremented at
		// the end of every call, so only the first call takes this branch.
		int first=share.getInt(context, "first_install",0);
		if(first==0){//如果是第一次安装
			arrList = new ArrayList<Music>();
			File file=new File(LocalPathConfig.LOCALPATH_LSONG);
			if(file.exists()){
				File Sdfile=Environment.getExternalStorageDirectory();
				// Recursively collects every file under the local song folder whose name ends in
				// lowercase ".mp3".
				List<File> filelist=FindFile(file, Sdfile.getAbsolutePath());//查找到本地歌曲库的歌曲
				for(int i=0;i<filelist.size();i++){
					Music item=MusicFuc.getMusicInfo(filelist.get(i));//得到歌曲的详细信息
					// Keeps only the text after the first '@', e.g. "abc@Song" becomes "Song"; for
					// "a@b@c" the result is "b", because only element 1 of the split is kept.
					if(item.getName().contains("@")){
						String []strarray=item.getName().split("@");//去掉文件名称中@之前的前缀
						item.setName(strarray[1]);
					}
					// Inserting at index 0 puts the scanned files in the reverse of their FindFile
					// order.
					musicList.add(0, item);//把本地数据添加到List中
				}
				// Each getMediaList call runs a new MediaStore query. When both sources have
				// songs, the SD card songs go after the first local song, e.g. local [L2, L1] plus
				// media [M1] gives [L2, M1, L1]; otherwise they go at the front of the list.
				if(filelist.size()!=0 && getMediaList(context).size()!=0){
					musicList.addAll(1, getMediaList(context));//把SD卡的歌曲信息插入到本地库第一首之后
				}else {
					musicList.addAll(0, getMediaList(context));//把SD卡的歌曲信息添加到List中
				}
				// Saves the merged list under FLAG_LOCAL_SONG, so the database reflects this first
				// scan.
				dbHelper.addLocalSong(musicList,DbHelper.FLAG_LOCAL_SONG);
			}else{
				if(getMediaList(context).size()!=0){
					musicList.addAll( getMediaList(context));//获取SD卡的歌曲
				}
				dbHelper.addLocalSong(musicList,DbHelper.FLAG_LOCAL_SONG);//把SD卡的歌曲加入到数据库中
			}
			LogHelper.d("获取存放在数据中的数据0", "!!!!!!!!!!!! "+musicList.size());
		}else{
			// Later calls do not rescan the song folder; they start from the download list stored
			// in the database.
			listDownList= dbHelper.getDownList(DbHelper.FLAG_DOWN_LIST);
			if(musicList.size()!=0)
				musicList.clear();
			// The same order rule as the first call applies: the SD card songs go after the first
			// downloaded song when both sources are non-empty, and otherwise whichever source is
			// non-empty fills the list.
			if(listDownList.size()!=0 && getMediaList(context).size()!=0){
				musicList.addAll(0,listDownList);
				musicList.addAll(1,getMediaList(context));
			}else if(listDownList.size()==0 && getMediaList(context).size()!=0){
				musicList.addAll(0,getMediaList(context));
			}else if(listDownList.size()!=0 &&getMediaList(context).size()==0)
				musicList.addAll(0, listDownList);
			LogHelper.d("获取存放在数据中的数据", "!!!!!!!!!!!! "+musicList.size());
			dbHelper.addLocalSong(musicList,DbHelper.FLAG_LOCAL_SONG);
		}
		 //记录获取数据的次数
		share.putInt(context, "first_install", first+1);
		return musicList;
	}

    /**
     * 获取手机SD所有歌曲
     *
     * @param context 上下文
     * @return 所有歌曲
     */
    public static ArrayList<Music> getMediaList(Context context) {
        // Queries all external audio sorted by TITLE_KEY and keeps only files ending in ".mp3" or
        // ".MP3"; mixed-case endings such as ".Mp3" are dropped.
        ArrayList<Music> musics = new ArrayList<Music>();
		ContentResolver contentResolver=context.getContentResolver();
        Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.Audio.Media.TITLE_KEY);
        // A null or empty cursor yields an empty list; the cursor is closed in every case where it
        // is non-null.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                // The song name comes from DISPLAY_NAME, which is the file name, not the title
                // tag.
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                String url = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                Log.d("获取媒体库文件的路径","url = " + url);
                //不包含TTCY_Player下的音乐
                if (!url.contains("TTCY_Player")) {
                    // 歌曲文件所在的目录
                    String img = url.substring(0, url.lastIndexOf("/") == -1 ? url.length() : url.lastIndexOf("/"));
                    // 获取音乐对应的专辑名称
                    String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                    if (url.endsWith(".mp3") || url.endsWith(".MP3")) {
						Music music = new Music();
						music.setId(id);
						music.setAlbum(album);
						music.setAuthor(artist);
						music.setName(title);
						music.setPath(url);
						music.setDuration(duration);
						music.setImg(img);
                        musics.add(music);
                    }
                }
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return musics;
    }
    /**
     * 删除音乐
     *
     * @param context 上下文
     * @param music   音乐
     */
    public static void deleteMusic(Context context, Music music) {
		ContentResolver contentResolver= context.getContentResolver();
        // Removes the MediaStore row whose _ID equals the song's id; the id is what getMediaList
        // stored from the same column.
        contentResolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Media._ID + "=" + music.getId(),
                null);
    }

    /**
     * Reads one Java-serialized object from the file; any failure (missing file, I/O error,
     * unknown class) is printed and null is returned, so callers must check for null.
     */
    public static Object openObject(String path) {
        File file = new File(path);
        FileInputStream fileIn = null;
        ObjectInputStream ois = null;
        Object obj = null;
        try {
            fileIn = new FileInputStream(file);
            ois = new ObjectInputStream(fileIn);
            obj = ois.readObject();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (ois != null)
                    ois.close();
                if (fileIn != null)
                    fileIn.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * Writes obj with Java serialization after creating any missing parent folders. The path must
     * contain a '/', because the parent folder is taken from the text before the last one. Returns
     * true once the write succeeds and false on an I/O error.
     */
    public static boolean saveObject(String path, Object obj) {
        boolean result = false;
        FileOutputStream fileOut = null;
        ObjectOutputStream objOut = null;
        String ml = path.substring(0, path.lastIndexOf("/"));
        if (ml != null) {
            File f2 = new File(ml);
            if (!f2.exists()) {//判断上级目录是否存在
                f2.mkdirs();
            }
        }
        File file = new File(path);
        try {
            fileOut = new FileOutputStream(file);
            objOut = new ObjectOutputStream(fileOut);
            objOut.writeObject(obj);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (objOut != null)
                    objOut.close();
                if (fileOut != null)
                    fileOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Decodes the stream as UTF-8 and appends "\n" after every line, so "a\r\nb" becomes "a\nb\n".
     * The stream is closed before returning, and a read error returns the text gathered so far.
     */
    public static String inputStreamToString(InputStream is) throws UnsupportedEncodingException {
        StringBuffer sb = new StringBuffer();
        String line = "";
        BufferedReader in = new BufferedReader(new InputStreamReader(is, "utf-8"));
        try {
            while ((line = in.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * 保存内容到文件
     *
     * @param FilePath 文件路径
     * @param Content  内容
     */
    public static boolean saveToFile(String FilePath, String FileName, String Content) {
        try {
            File SaveFile = new File(FilePath);
            if (!SaveFile.exists()) {
                SaveFile.mkdirs();
            }
            FileOutputStream Out = new FileOutputStream(new File(FilePath + FileName));
            Out.write(Content.getBytes());
            Out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 保存内容到文件
     *
     * @param FilePath 文件路径
     * @param Content  内容
     */
    public static boolean saveToFile(String FilePath, String FileName, InputStream Content) {
        try {
            File SaveFile = new File(FilePath);
            if (!SaveFile.exists()) {
                SaveFile.mkdirs();
            }
            FileOutputStream Out = new FileOutputStream(new File(FilePath + FileName));
            byte[] buffer = new byte[4 * 1024];
            int len;
            while ((len = Content.read(buffer)) != -1) {
                Out.write(buffer, 0, len);
            }
            Out.flush();
            Out.close();
            Content.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 读取名称为filename文件中的内容
     *
     * @param FilePath 文件路径
     * @return 文件内容
     * @throws IOException
     */
    public static FileReader ReadFile(String FilePath) throws IOException {
        return new FileReader(new File(FilePath));
    }

    /**
     * 读取名称为filename文件中的内容
     *
     * @param FilePath 文件路径
     * @return 文件内容
     * @throws FileNotFoundException
     */
    public static InputStream ReadFileToIS(String FilePath) throws FileNotFoundException {
        return new FileInputStream(new File(FilePath));
    }


    /**
     * Reads the whole stream into memory, closes it and decodes the bytes with the platform
     * default charset.
     */
    public static String read(InputStream inStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        byte[] data = outputStream.toByteArray();
        inStream.close();
        outputStream.close();
        return new String(data);
    }

    /**
     * 判断文件是否存在
     *
     * @param FilePath 文件路径
     * @return 是否存在
     */
    public static boolean FileExists(String FilePath) {
        return new File(FilePath).exists();
    }

    /**
     * 删除指定路径下的文件
     *
     * @param PathName 路径地址
     * @return 文件的存在状态
     */
    public static boolean delfiles(String PathName) {

        // Deletes every file below PathName recursively but leaves the folders themselves in
        // place; returns true only when PathName is an existing directory.
        boolean flag = false;
        File mFile = new File(PathName);
        if (mFile.exists() && mFile.isDirectory()) {
            // 得到此文件下所有文件的名称
            String[] StrFile = mFile.list();
            int StrCount = StrFile.length;
            for (int i = 0; i < StrCount; i++) {
                File temp = null;
                if (PathName.endsWith(File.separator)) {
                    temp = new File(PathName + StrFile[i]);
                } else {
                    temp = new File(PathName + File.separator + StrFile[i]);
                }
                if (temp.isFile()) {
                    temp.delete();
                }
                if (temp.isDirectory()) {
                    delfiles(PathName + File.separator + StrFile[i]);// 删除下级文件夹
                }
            }
            flag = true;
        }
        return flag;
    }


    /**
     * 判断是否是正确的时间格式
     */
    public static boolean IsNotDate(String StrTime) {
        // Returns true when the text parses with "yyyy-MM-dd HH:mm:ss". The formatter is lenient
        // and parse ignores trailing text, so values such as month 13 or extra characters at the
        // end can still return true.
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        try {
            mFormat.parse(StrTime);
            return true;
        } catch (Exception e) {
            return false;
        }
    }



    //用户MD5加密
    public static String getMD5Str(String str){
        // Returns "" for empty input; otherwise returns the lowercase 32-character hex MD5 of the
        // UTF-8 bytes.
        String md5Str = "";
        try {
            if (str.equals(null)){
                md5Str = "";
                return md5Str;
            }else if (str.equals("")){
                md5Str = "";
                return md5Str;
            }
            MessageDigest messageDigest = null;
            try {
                messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.reset();
                messageDigest.update(str.getBytes("UTF-8"));
            } catch (NoSuchAlgorithmException e) {
                System.out.println("NoSuchAlgorithmException caught!");
                System.exit(-1);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            byte[] byteArray = messageDigest.digest();
            StringBuffer md5StrBuff = new StringBuffer();
            for (int i = 0; i < byteArray.length; i++) {
                // Pads single-digit bytes so that each byte gives two characters, e.g. 0x0A
                // becomes "0a".
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
                else
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
            return md5StrBuff.toString();
        } catch (Exception e) {
        }
        return md5Str;
    }

    /**
     * 对字符串进行MD5加密
     */
    public static String getMD5(String str,String encoding) throws Exception {
        // 生成一个MD5加密计算摘要
        MessageDigest md = MessageDigest.getInstance("MD5");
        // 计算md5函数
        md.update(str.getBytes(encoding));
        //一个byte是八位二进制，也就是2位十六进制字符（2的8次方等于16的2次方）
        byte b[] = md.digest();
        // Each signed byte is shifted into 0..255 and written as two hex digits, e.g. -1 becomes
        // 255 and then "ff", and 5 becomes "05"; this gives 32 characters for the 16-byte digest.
        int i;
        StringBuffer buf = new StringBuffer(32);
        for (int offset = 0; offset < b.length; offset++) {
            i = b[offset];
            if (i < 0)
                i += 256;
            if (i < 16)
                buf.append("0");
            buf.append(Integer.toHexString(i));
        }

        //32位加密
        return buf.toString();
    }

	//搜索目录下的mp3文件
	@Deprecated
	public static List<File> FindFile(File f,String path){
        // Returns an empty list when f is not a directory, and skips a folder whose listing is
        // null; only lowercase ".mp3" names match.
        List<File> mlist = new ArrayList<File>();
        if(!f.isDirectory())//如果不是目录
            return mlist;
        File temp[]=f.listFiles();
        if(temp!=null){
            for(File tempf : temp) {
                if(tempf.isDirectory()) {//如果是文件夹
                    mlist.addAll(FindFile(tempf, path));//递归查找子目录
                }else {
                    if (tempf.getName().endsWith(".mp3"))
                    {
                        mlist.add(tempf);
                    }
                }
            }
        }
        return mlist;
    }

}
