/*
 * Shows a list of songs passed in through the KEY_LIST extra, titled with the KEY_STR_WHERE extra.
 * It has the same row actions as the full local list: add to favourites, properties and delete.
 * Tapping a row plays it, and "all listen" queues everything. The list is kept in memory and never
 * reread from the database, so deletion removes the entry from the list itself before the adapter
 * is refreshed.
 */
package com.torsania.music.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.MenuItem;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.torsania.music.R;
import com.torsania.music.SysApplication;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.base.BasePlayerActivity;
import com.torsania.music.db.DbHelper;
import com.torsania.music.model.Music;
import com.torsania.music.rss.MyFunc;
import com.torsania.music.ui.adapter.LocalMusicDetailAdapter;
import com.torsania.music.ui.dialog.BaseDialog;
import com.torsania.music.util.FileUtils;
import com.torsania.music.widget.MiniPlayrBar;

import java.util.List;

public class LocalSingerActivity extends BasePlayerActivity implements View.OnClickListener{
	/**
	 * Callers put a parcelable ArrayList of Music under this key, and it becomes the displayed
	 * list.
	 */
	public static final String KEY_LIST = "list";
	/**
	 * Callers put the action bar title under this key.
	 */
	public static final String KEY_STR_WHERE = "strWhere";
	private ActionSlideExpandableListView mListViewSong = null;
	private LocalMusicDetailAdapter mAdapter = null;
	private Context context;
	private RelativeLayout all_listen;//播放全部
	private DbHelper db;//数据库操作类
	/**
	 * Comes only from the intent; updateList rebinds it to the adapter without reloading it.
	 */
	private List<Music> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_music_detail);
		context = LocalSingerActivity.this;
		mListViewSong = (ActionSlideExpandableListView) this.findViewById(R.id.lv_song);
		all_listen = (RelativeLayout)findViewById(R.id.all_listen);
		miniPlayrBar= (MiniPlayrBar) findViewById(R.id.miniPlay);
		mAdapter = new LocalMusicDetailAdapter(this);
		mListViewSong.setAdapter(mAdapter);
		Intent data = getIntent();
		// Stays null if the caller sent no list under KEY_LIST.
		list = data.getParcelableArrayListExtra(KEY_LIST);
		String strWhere = data.getStringExtra(KEY_STR_WHERE);
		setActionBarTitle(strWhere);
		db = new DbHelper(this);
		updateList();

		mListViewSong.setItemActionListener(
				new  ActionSlideExpandableListView.OnActionClickListener() {
					@Override
					public void onClick(View itemView, View clickedView, int position) {
						// Position indexes list directly, which works because the adapter is bound
						// to this same object.
						final Music music = list.get(position);
						switch(clickedView.getId()){
						case R.id.btn_add_to_favlist: /** 添加到收藏列表*/
							Intent add_favlist_intent = new Intent(LocalSingerActivity.this, AddMusicToFavListActivity.class);
							add_favlist_intent.putExtra("music", (Parcelable) music);
							startActivity(add_favlist_intent);
							break;  
						case R.id.btn_music_property:/** 显示音乐属性*/
							showMusicProperty(music);
							break;
						case R.id.delete_favlist:/** 删除本地歌曲*/
							BaseDialog.getDialog(context,
									getResources().getString(R.string.alert),getResources().getString(R.string.confirm_remove_local_music),
									getResources().getString(R.string.app_ok), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Both branches delete the file and its local record.
											// Paths containing "TTCY_Player" also lose their
											// download record.
											if(music.getPath().contains("TTCY_Player")){
												FileUtils.delFile(music.getPath());
												db.removeLocalList(music);//移出本地音乐数据
												db.removeDownMusic(music);//移出下载音乐数据
											}else{
												FileUtils.delFile(music.getPath());
												db.removeLocalList(music);//移出本地音乐数据
											}

											MyFunc.deleteMusic(LocalSingerActivity.this, music);
											// Removing the entry by hand is needed because
											// updateList does not reread the database. Without it,
											// the deleted song would stay on screen and positions
											// would shift out of step.
											list.remove(position);
											updateList();
											((BaseActivity) context).showShortToast(R.string.delete_success);
											dialog.cancel();
										}
									}
							,getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							}).show();

							break;
						}
					}
				},R.id.btn_add_to_favlist,R.id.btn_music_property,R.id.delete_favlist);
		mListViewSong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions at or beyond the list size are ignored, so list.get never goes past
				// the data.
				if(position<list.size()){
					playMusic(list.get(position));
				}

			}
		});	
		all_listen.setOnClickListener(this);
		SysApplication.getInstance().addActivity(this);//收集Activity
	}

	/**
	 * Shows the same property text as LocalMusicDetailActivity.showMusicProperty, with the format
	 * always written as "mp3".
	 */
	private void showMusicProperty(Music music){
		StringBuffer str = new StringBuffer();
		str.append(getString(R.string.song_name)).append(music.getName())
		.append(getString(R.string.wrap_album)).append(music.getAlbum())
		.append(getString(R.string.wrap_singer)).append(music.getAuthor())
		.append(getString(R.string.wrap_styel)).append("mp3")
		.append(getString(R.string.wrap_path)).append(music.getPath());
		showAlertDialog(getString(R.string.song_property), str.toString());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass runs first, and the method always returns true, so the event counts as
		// handled here.
		super.onOptionsItemSelected(item);
		switch(item.getItemId()){
		case android.R.id.home:
			defaultFinish();
			break;
		default:
			break;
		}
		return true;
	}	
	/**
	 * Hands the current in-memory list to the adapter and redraws it; it never touches the
	 * database.
	 */
	private void updateList(){
		mAdapter.setMusics(list);
		mAdapter.notifyDataSetChanged();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.all_listen:
			// Queues every song currently shown, including only those not yet deleted.
			addMusicAllPlayList(list);
			break;
		}

	}
}
