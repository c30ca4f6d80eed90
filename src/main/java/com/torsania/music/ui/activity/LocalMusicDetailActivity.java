/*
 * Lists every local song recorded in the database (type 0) in an expandable list. Each row can add
 * the song to a favourites list, show its properties or delete it, and tapping a row plays it.
 * "All listen" queues the whole list. The scan menu item shows a progress dialog and starts a
 * worker thread. That thread gathers songs, then posts a count message to the static mHandler,
 * which dismisses the dialog, shows a toast and reloads the list. The handler, adapter, database,
 * song list, context and dialog are all static, so they point at the most recently created
 * instance.
 */
package com.torsania.music.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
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
import com.torsania.music.util.SkinUtil;
import com.torsania.music.widget.MiniPlayrBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地音乐详情界面
 *
 */
public class LocalMusicDetailActivity extends BasePlayerActivity implements View.OnClickListener{
	
	public static final String KEY_LIST = "list";
	public static final String KEY_STR_WHERE = "strWhere";
	private static final String TAG = LocalMusicDetailActivity.class
			.getSimpleName();


	private ActionSlideExpandableListView mListViewSong = null;
	/**
	 * Static so that the static handler and updateList can reach it; it always refers to the
	 * adapter of the last instance created.
	 */
	private static LocalMusicDetailAdapter mAdapter = null;

	/**
	 * The activity itself, so the delete confirmation can cast it to BaseActivity to show a toast.
	 */
	private static Context context;
	private List<Music> list_song;
	private static DbHelper db;//数据库操作类
	/**
	 * Reloaded from the database by updateList; row positions from the list view index into it.
	 */
	private static List<Music> list;//本地歌曲

	/**
	 * Created in onCreate, shown by searchFile and dismissed by mHandler once the scan reports
	 * back.
	 */
	public static ProgressDialog mProgressDialog; // 扫描本地音乐时显示
	private RelativeLayout all_listenLayout;

	public LinearLayout mLayout;

	private LocalMusicDetailActivity mIntance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_music_detail);
		context = this;
		mListViewSong = (ActionSlideExpandableListView) findViewById(R.id.lv_song);
		all_listenLayout = (RelativeLayout)findViewById(R.id.all_listen);
		miniPlayrBar= (MiniPlayrBar) findViewById(R.id.miniPlay);
		setActionBarTitle(R.string.local_music_all_music);
		mAdapter = new LocalMusicDetailAdapter(this);
		mProgressDialog = new ProgressDialog(this);

		mListViewSong.setAdapter(mAdapter);
		db = new DbHelper(this);
		// Must come after db and mAdapter are assigned above, because updateList uses both.
		updateList();

		mListViewSong.setItemActionListener(
		new  ActionSlideExpandableListView.OnActionClickListener() {
            @Override
            public void onClick(View itemView, View clickedView, int position) {
                // Position is valid because updateList gives the adapter the same list object that
                // is read here.
                final Music music = list.get(position);
                switch(clickedView.getId()){
                case R.id.btn_add_to_favlist: /** 添加到收藏列表*/
                	Intent add_favlist_intent = new Intent(LocalMusicDetailActivity.this, AddMusicToFavListActivity.class);
                	add_favlist_intent.putExtra("music", (Parcelable) music);
                	startActivity(add_favlist_intent);
                	break;  
                case R.id.btn_music_property:/** 显示音乐属性*/
                	showMusicProperty(LocalMusicDetailActivity.this, music);
               	
                	break;
                case R.id.delete_favlist:/** 删除本地歌曲*/
                	BaseDialog.getDialog(LocalMusicDetailActivity.context,
						getResources().getString(R.string.alert),getResources().getString(R.string.confirm_remove_local_music),
						getResources().getString(R.string.app_ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Both branches delete the file and its local record. Paths
								// containing "TTCY_Player" also have their download record
								// removed.
								if(music.getPath().contains("TTCY_Player")){
					            	FileUtils.delFile(music.getPath());
					            	db.removeLocalList(music);//移出本地音乐数据
					            	db.removeDownMusic(music);//移出下载音乐数据
			                	}else{
			                		FileUtils.delFile(music.getPath());
			                		db.removeLocalList(music);//移出本地音乐数据
			                	}
			                	
			                	MyFunc.deleteMusic(LocalMusicDetailActivity.this, music);
			                	// Reloading from the database after deletion keeps list and
			                	// adapter in step, so later row positions still match.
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
				// Positions at or beyond the list size are ignored, so no index past the data is
				// ever read.
				if(position<list.size()){
					playMusic(list.get(position));
				}
				
			}
		});
		all_listenLayout.setOnClickListener(this);
		mLayout = (LinearLayout) findViewById(R.id.activity_local_music_detail_layout);
		mIntance = this;
		SkinUtil.setLocalMusicDetailBg(mIntance);
		
		SysApplication.getInstance().addActivity(this);//收集Activity
	}
	/** Also shows the properties for FavListActivity and HistoryMusicActivity. */
	static void showMusicProperty(BaseActivity activity, Music music){
		StringBuffer str = new StringBuffer();
		str.append(activity.getString(R.string.song_name)).append(music.getName())
		.append(activity.getString(R.string.wrap_album)).append(music.getAlbum())
		.append(activity.getString(R.string.wrap_singer)).append(music.getAuthor())
		.append(activity.getString(R.string.wrap_styel)).append("mp3")
		.append(activity.getString(R.string.wrap_path)).append(music.getPath());
		activity.showAlertDialog(activity.getString(R.string.song_property), str.toString());
	}
    @Override  
    public boolean onCreateOptionsMenu(Menu menu) {  
        getSupportMenuInflater().inflate(R.menu.local_music_detail, menu);  
    	
        return super.onCreateOptionsMenu(menu);
    }  
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass runs first, and the method always returns true, so every menu event
		// counts as handled here.
		super.onOptionsItemSelected(item);
		switch(item.getItemId()){
		case android.R.id.home:
			defaultFinish();
			break;
		case R.id.scanbtn:
			searchFile();
			break;
		default:
			break;
		}
		return true;
	}	
	/**
	 * Shows the progress dialog before the scan starts, so mHandler always has a showing dialog to
	 * dismiss.
	 */
	public void searchFile() {
		mProgressDialog.setMessage(getString(R.string.searching_song));
		mProgressDialog.show();

		SearchFileThread searchMp3 = new SearchFileThread();
		searchMp3.start();
		// Interrupting only sets the thread's flag, and scanSdCard never checks it, so the scan
		// still runs to the end.
		searchMp3.interrupt();
	}
	private class SearchFileThread extends Thread {
		@Override
		public void run() {
			try {
				scanSdCard();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Runs on the worker thread. With storage mounted, it reads songs through getMusicData.
	 * Otherwise it uses getMediaList and writes the result to the database as type 0. Either way,
	 * it posts a count to mHandler.
	 */
	public void scanSdCard() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			list_song = MyFunc.getMusicData(this);
		} else {
			list_song = MyFunc.getMediaList(this);
	        db.addLocalSong(list_song,0);//将本地音乐数据加入数据库,0表示本地音乐
		}
		// For example, 12 songs gives the has_song text followed by "12", and the handler then
		// appends "歌曲".
		String str = getString(R.string.has_song) + list_song.size();
		Message msg = LocalMusicDetailActivity.mHandler.obtainMessage();
		msg.obj = str;
		msg.sendToTarget();
	}
	/**
	 * Receives the scan result. Any exception still produces a toast and a reload, so the list
	 * refreshes even when handling fails.
	 */
	public static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				mProgressDialog.dismiss();
				String strTmp = (String) msg.obj;
				if (strTmp != null) {
					Toast.makeText(context, (strTmp + "歌曲") , Toast.LENGTH_SHORT).show();
					updateList();
					
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "加载中。。。", Toast.LENGTH_SHORT).show();
				updateList();
			}
		}
	};

	private static void updateList(){
		// The cast requires getLocalList to return an ArrayList. Type 0 selects local music, the
		// same type that scanSdCard writes.
		list = (ArrayList<Music>) db.getLocalList(0);//获取数据库中的本地音乐数据
		mAdapter.setMusics(list);
		mAdapter.notifyDataSetChanged();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.all_listen:
			// Queues every song currently in the static list, in the displayed order.
			addMusicAllPlayList(list);
			break;
		}
		
	}
}
