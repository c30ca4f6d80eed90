/*
 * Lists the play-list tracks with an author-album subtitle and a delete button on each row. A
 * delete removes the track from the database through DbHelper and from the Playlist held by
 * MusicApplication, rebuilds the player's playlist from the database and sends what 110 to the
 * given Handler. If the track is the one selected for playback, a confirmation dialog comes first,
 * and confirming also moves the player to the next track. The context must be a BaseActivity,
 * because RefreshPlayList casts it to show a toast.
 */
package com.torsania.music.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.base.NormalListAdapter;
import com.torsania.music.db.DbHelper;
import com.torsania.music.model.Music;
import com.torsania.music.model.Playlist;
import com.torsania.music.ui.activity.MainActivity;
import com.torsania.music.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class PlayListAdapter extends NormalListAdapter<Music> {
	private DbHelper db;
	private final String TAG = "PlayListAdapter";
	/**
	 * Selected track of the shared playlist, read at construction and read again in delMusic
	 * before each comparison, because playback may have moved on since.
	 */
	private Music mCurrentPlayMusic;
	private Playlist fetchPlaylist;
	private Handler myHandler;
	
	public PlayListAdapter(Context context,List<Music> musics,Handler handler) {
		super(context,musics);
		myHandler = handler;
		db = new DbHelper(context);
		fetchPlaylist= MusicApplication.getInstance().fetchPlaylist();
		if(null != fetchPlaylist){
			mCurrentPlayMusic = fetchPlaylist.getSelectedTrack(); 
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Read before the row view is reused, so the click listener below closes over this row's
		// track and position.
		final Music music = itemContent.get(position); 
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_play_list, null);
			holder = new ViewHolder();
			holder.textV_title = (TextView) convertView.findViewById(R.id.online_m_list_item_title);
			holder.textV_sub=(TextView)convertView.findViewById(R.id.online_m_list_item_sub);
			holder.imgV_del = (ImageView) convertView.findViewById(R.id.online_m_list_item_del);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		String author = music.getAuthor();
		// A missing or blank author or album falls back to the R.string.unknown text, so the
		// subtitle never shows "null" or an empty half.
		if(author == null || "".equals(author.trim())){
			author = context.getString(R.string.unknown);
		}
		
		String album = music.getAlbum();
		if(album == null || "".equals(album.trim())){
			album = context.getString(R.string.unknown);
		}
		
		holder.textV_sub.setText(author + "-" + album);
		holder.textV_title.setText(music.getName());
		// A new listener replaces the old one on each bind, so a recycled row deletes the track it
		// currently shows.
		holder.imgV_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delMusic(music,position);
			}
		});
		return convertView;
	}
	
	private void delMusic(final Music music,final int position) {
		if(fetchPlaylist != null){
			mCurrentPlayMusic = fetchPlaylist.getSelectedTrack();
		}

		// With no playlist or no selected track mCurrentPlayMusic is null, and no row is the
		// playing one.
		LogHelper.d(TAG,"current play music id is -----"+(mCurrentPlayMusic == null ? null : mCurrentPlayMusic.getId()));
		// local tracks have id 0 and are matched by path
		if(music.getId()==0){
			if(mCurrentPlayMusic != null && music.getPath().equals(mCurrentPlayMusic.getPath())){
				myDialog(music,position);
			}else{
				db.removePlayList(music);
				if(fetchPlaylist != null) fetchPlaylist.remove(position);
				RefreshPlayList();
			}
			
		}else{
			// Network tracks are matched by id. In either branch the selected track is removed
			// only after the dialog is confirmed.
			if(mCurrentPlayMusic != null && music.getId() == mCurrentPlayMusic.getId()){
				myDialog(music,position);
				} else {
					db.removePlayList(music);
					if(fetchPlaylist != null) fetchPlaylist.remove(position);
					RefreshPlayList();
				}
			}
		}
	
	
	private void RefreshPlayList() {
		((BaseActivity) context).showShortToast(R.string.delete_success);
		ArrayList<Music> playlist = db.getPlayList(DbHelper.FLAG_PLAY_LIST);
		LogHelper.d("play list size ", "-------" + playlist.size());
		// A non-empty table becomes a new Playlist opened in the player; an empty table makes the
		// player open null.
		if(playlist.size() != 0){
			Playlist getplaylist = new Playlist(playlist,1);
			MainActivity.getPlayEvent().openPlaylist(getplaylist);
			
		}else{
			MainActivity.getPlayEvent().openPlaylist(null);
		}
		// What 110 tells the handler's owner that the list changed; this method does not update
		// the adapter's own item list.
		Message msgMessage = myHandler.obtainMessage();
		msgMessage.what = 110;
		msgMessage.sendToTarget();
	}
	
	private void myDialog(final Music music,final int position) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.alert)
				.setMessage(R.string.confirm_remove_play_music)

				.setPositiveButton(R.string.app_ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Confirming deletes the row from the database, rebuilds the
								// player's playlist, drops the entry from the shared playlist and
								// advances playback with next().
								db.removePlayList(music);
								RefreshPlayList();
								fetchPlaylist.remove(position);
								MainActivity.getPlayEvent().next();
							}
						})

				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						})
				.show();

	}
	
	private static class ViewHolder {
	     TextView textV_title;
	     TextView textV_sub;
	     ImageView imgV_del;
	}
}
