/*
 * Lists finished downloads read from the database; the user can play one, queue them all, or act
 * on a single row. refreshList reads db.getDownList(5) and replaces both the list and the adapter.
 * It runs when the view is created, when the page becomes visible after that, and after a delete.
 * The row buttons add the song to a favourite list, show its properties in a dialog, or remove it
 * from the download and local tables and delete its file.
 */
package com.torsania.music.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.torsania.music.R;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.db.DbHelper;
import com.torsania.music.model.Music;
import com.torsania.music.ui.activity.AddMusicToFavListActivity;
import com.torsania.music.ui.adapter.DownLoadListAdapter;
import com.torsania.music.util.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载列表Fragment
 */
public class DownGroupDownedFragment extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	private BaseActivity mactivity;
	private RelativeLayout mLayout;
	private List<Music> downloadList = new ArrayList<Music>();
	private ActionSlideExpandableListView lv_loadList = null;
	private DownLoadListAdapter downloadAdapter = null;
	private DbHelper db;
	/**
	 * Set once the view exists, so a visibility call that comes before onCreateView does not
	 * refresh while db and the list view are null.
	 */
	private boolean isSaved;

	public static DownGroupDownedFragment newInstance() {
		DownGroupDownedFragment fragment = new DownGroupDownedFragment();
		return fragment;
	}

	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		isSaved = true;
		LogHelper.i("DownGroupDownedFragment", "onCreateView()");
		View view = inflater.inflate(R.layout.activity_download_list, null);
		// The hosting DownGroupAct shows and wires its own mini player; this copy stays hidden.
		view.findViewById(R.id.miniPlay).setVisibility(View.GONE);
		mactivity = (BaseActivity) getActivity();
		db = new DbHelper(mactivity);
		mLayout = (RelativeLayout) view.findViewById(R.id.all_listen);
		lv_loadList = (ActionSlideExpandableListView) view.findViewById(R.id.download_list);
		lv_loadList.setOnItemClickListener(this);
		// The all_listen bar is handled by onClick, which queues the whole list.
		mLayout.setOnClickListener(this);
		// 设置item按钮回调
		lv_loadList.setItemActionListener(new Listener(), R.id.btn_add_to_favlist,
			R.id.btn_music_property, R.id.btn_delete_music);
		refreshList();
		return view;
	}

	/**
	 * Reads the list from the database again each time the page is shown, once the view has been
	 * created.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// 可见时
			if (isSaved)
				refreshList();
		}
	}

	class Listener implements ActionSlideExpandableListView.OnActionClickListener {
		@Override
		public void onClick(View itemView, View clickedView, int position) {
			// Read before the switch, with the position used as it is against downloadList.
			Music downloadMusic = downloadList.get(position);

			switch (clickedView.getId()) {
			case R.id.btn_add_to_favlist:
				Intent intent = new Intent(mactivity, AddMusicToFavListActivity.class);
				// The cast needs Music to implement Parcelable.
				intent.putExtra("music", (Parcelable) downloadMusic);
				startActivity(intent);
				break;
			case R.id.btn_music_property:
				// 歌曲属性
				showMusicProperty(downloadMusic);
				break;

			case R.id.btn_delete_music:
				// 从数据库删除下载和本地歌曲，并删除文件
				db.removeDownMusic(downloadMusic);
				db.removeLocalList(downloadMusic);
				File f = new File(downloadMusic.getPath());
				if (f.exists()) {
					f.delete();
				}
				mactivity.showShortToast(R.string.delete_success);
				// Reloads from the database so the deleted row disappears and the positions match
				// the list again.
				refreshList();
				break;
			}
		}
	}

	/**
	 * 刷新视图
	 */
	private void refreshList() {

		// Replaces the field with a new list, so listeners that read downloadList afterwards see
		// the new rows.
		downloadList = db.getDownList(5);
		downloadAdapter = new DownLoadListAdapter(mactivity, downloadList);
		lv_loadList.setAdapter(downloadAdapter);
		downloadAdapter.notifyDataSetChanged();
	}

	/**
	 * 显示歌曲属性
	 * 
	 * @param music
	 */
	private void showMusicProperty(Music music) {
		// Builds one string of labelled lines; the format is always given as "mp3", not read from
		// the song.
		String message = new StringBuilder(getString(R.string.song_name)).append(music.getName())
			.append(getString(R.string.wrap_album)).append(music.getAlbum())
			.append(getString(R.string.wrap_singer)).append(music.getAuthor())
			.append(getString(R.string.wrap_styel)).append("mp3")
			.append(getString(R.string.wrap_path)).append(music.getPath()).toString();
		mactivity.showAlertDialog(getString(R.string.song_property), message);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position beyond the current list is ignored.
		if (downloadList.size() > position) {

			mactivity.playMusic(downloadList.get(position));
		}
	}

	@Override
	public void onClick(View v) {
		// With an empty list nothing is sent to the player.
		if (downloadList.size() != 0) {
			mactivity.addMusicAllPlayList(downloadList);
		}
	}
}
