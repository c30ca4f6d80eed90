/*
 * Builds and shows share dialogs through the OnekeyShare library for songs, singers, albums,
 * contest entries, MVs and the app itself. Each public method starts from getShare(), which sets
 * the site name and address and turns on the edit screen. It then fills the title, text, image and
 * link fields from the model and calls show(). Missing names or images fall back to fixed text and
 * a fixed image address. getInstance() creates a single instance on its first call and returns it
 * afterwards.
 */
package com.torsania.music.rss;

import android.content.Context;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.torsania.music.R;
import com.torsania.music.model.Album;
import com.torsania.music.model.Music;
import com.torsania.music.model.Original;
import com.torsania.music.model.Singer;
import com.torsania.music.model.VideoList;

public class ShareManager {
	private static ShareManager instance = null;

	private ShareManager() {

	}

	public static ShareManager getInstance() {
		if (instance == null) {
			instance = new ShareManager();
		}
		return instance;
	}

	public void shareMuisc(Music music, Context context) {
		OnekeyShare oks = getShare(context);
		// Author, name and image are each treated as missing when null or blank after trimming,
		// and are then replaced by the fixed fallback.
		if(null==music.getAuthor()||music.getAuthor().trim().equals("")){
			oks.setText("天堂草原音乐");
		}else{
			oks.setText(music.getAuthor());
		}
		if(null==music.getName()||music.getName().trim().equals("")){
			oks.setTitle("天堂草原音乐");
		}else{
			oks.setTitle(music.getName());
		}
		if(null==music.getImg()||music.getImg().trim().equals("")){
			oks.setImageUrl("http://www.music-site.example/media/images/Celebrity/face.jpg");
		}else{
			oks.setImageUrl(music.getImg());
		}
		// The song path becomes the music URL, and both link pages are built from the song id,
		// e.g. id 42 is appended as the id query value.
		oks.setMusicUrl(music.getPath());
		String url = "http://www.music-site.example/media/music/mp3/";
		if (music.getPath().indexOf(url) != -1) {
			oks.setUrl("http://www.music-site.example/newh5/songPlay.aspx?id=" + music.getId());
			oks.setTitleUrl("http://www.music-site.example/newh5/songPlay.aspx?id=" + music.getId());
		} else {
			oks.setUrl("http://www.music-site.example/newh5/songPlay.aspx?id=" + music.getId());
			oks.setTitleUrl("http://www.music-site.example/newh5/songPlay.aspx?id=" + music.getId());
		}
		oks.show(context);

	}

	public void shareSinger(Singer singer, Context context) {// 推荐歌手分享
		OnekeyShare oks = getShare(context);
		// The title joins the localized recommend label, a colon and the singer name; the text is
		// left empty.
		oks.setTitle(context.getString(R.string.singer_recommend)+":"+singer.getName());
		oks.setText("");
		oks.setImageUrl(singer.getImg());
		oks.setUrl("http://www.music-site.example/newh5/singerInfo.aspx?id=" + singer.getId());
		oks.setTitleUrl("http://www.music-site.example/newh5/singerInfo.aspx?id=" + singer.getId());
		oks.show(context);
	}

	public void shareAlbum(Album album, Context context) {//推荐专辑分享
		OnekeyShare oks = getShare(context);
		// Unlike the singer share, the label and album name are joined with no separator, and the
		// singer goes into the text.
		oks.setTitle(context.getString(R.string.album_recommend)+album.getName());
		oks.setText(album.getSinger());
		oks.setImageUrl(album.getImg());
		oks.setUrl("http://www.music-site.example/newh5/albumInfo.aspx?id=" + album.getId());
		oks.setTitleUrl("http://www.music-site.example/newh5/albumInfo.aspx?id=" + album.getId());
		oks.show(context);
	}
	public void shareOriginal(Context context, Original original)
	{
		OnekeyShare share = getShare(context);
		share.setTitle("《草原最美声》词曲原创大赛20强诞生啦！快来投票吧！");
		share.setText(original.getAname());
		share.setImageUrl(original.getMiddleface());
		// Only the link is set, without a title link, and it carries the entry's vid instead of an
		// id.
		share.setUrl("http://mobi.music-site.example/Grasslandbel/playerinformation.aspx?id="+original.getVid());
		share.show(context);
	}

	public void recommendApp(Context context) {//应用分享
		OnekeyShare oks = getShare(context);
		oks.setTitle(context.getString(R.string.recommend_app_title));
		oks.setText(context.getString(R.string.recommend_app_text));
		oks.setImageUrl("http://api.music-site.example/Html/ch_launcher.png");
		oks.setUrl("http://mobi.music-site.example/Phone_Down.htm");
		oks.setTitleUrl("http://mobi.music-site.example/Phone_Down.htm");
		oks.show(context);
	}

	/**
	 * Common starting point for every share; callers add their own fields and then call show().
	 */
	private OnekeyShare getShare(Context context) {
		OnekeyShare oks = new OnekeyShare();
		oks.setSite(context.getString(R.string.app_name));
		oks.setSiteUrl("http://www.music-site.example");
		oks.setSilent(false);// false表示显示分享界面
		return oks;
	}

	public void shareMv(VideoList video,Context context) {
		OnekeyShare oks = getShare(context);
		// Only a null name falls back to the fixed title; a blank name is used as it is, while the
		// image also falls back when blank.
		if(null!=video.getName()){
			oks.setTitle(video.getName());
		}else{
			oks.setTitle("天堂草原音乐");
		}
		oks.setText("");
		if(null==video.getImg()||video.getImg().trim().equals("")){
			oks.setImageUrl("http://www.music-site.example/media/images/Celebrity/face.jpg");
		}else{
			oks.setImageUrl(video.getImg());
		}
		// The video URL is shared as the media, and the link pages use the video id.
		oks.setVideoUrl(video.getUrl());
		oks.setUrl("http://www.music-site.example/newh5/videoPlay.aspx?id=" + video.getId());
		oks.setTitleUrl("http://www.music-site.example/newh5/videoPlay.aspx?id=" + video.getId());

		oks.show(context);
		
	}
	/**
	 * 在线mv分享
	 */
	public void shareOnlineMv(VideoList video,Context context) {
		// The video's id and image are not used here: it shares the app icon and one fixed page,
		// with the app name as the text.
		OnekeyShare oks = getShare(context);
		if(null!=video.getName()){
			oks.setTitle(video.getName());
		}else{
			oks.setTitle("天堂草原音乐");
		}
		oks.setText(context.getString(R.string.app_name));
		oks.setImageUrl("http://api.music-site.example/Html/ch_launcher.png");
		oks.setUrl("http://www.music-site.example/mv/20160708/wap.aspx");
		oks.setTitleUrl("http://www.music-site.example/mv/20160708/wap.aspx");

		oks.show(context);
		
	}
}
