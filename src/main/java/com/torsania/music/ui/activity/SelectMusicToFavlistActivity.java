/*
 * Lets the user pick one stored song to add to a playlist whose ID arrives in the launching intent
 * under KEY_FID. onCreate binds an empty adapter first, then asks DbHelper for the songs not yet
 * in that playlist and swaps them in. A tap hands the chosen Music and the same ID to
 * DbHelper.fansMusic, toasts whether the song was newly added or already present, and closes the
 * screen. The musics field is the shared state: the adapter and the click handler must read the
 * same list, so the position a tap reports indexes the row the user saw.
 */
package com.torsania.music.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.torsania.music.R;
import com.torsania.music.SysApplication;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.base.NormalListAdapter;
import com.torsania.music.db.DbHelper;
import com.torsania.music.model.Music;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加到歌单-选择歌曲
 */
public class SelectMusicToFavlistActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /** 回转码 选择歌曲*/
    public static final int BACK_CODE_SELECT_MUSIC=1006;
    /** 歌单ID*/
    public static final String KEY_FID="fid";
    private ListView mListView = null;
    private List<Music> musics = null;
    private DbHelper dbHelper = null;
    private MyAdapter mAdapter = null;
    /**
     * Playlist ID read from the intent; it defaults to 0 when the extra is absent, and that 0 is
     * then passed unchanged to both database calls.
     */
    private int fid=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_music_to_favlist);

		dbHelper = new DbHelper(this);
		musics = new ArrayList<Music>();
		// The adapter starts on an empty list so the ListView can be bound before the query runs.
		mAdapter = new MyAdapter(this, musics);
        setActionBarTitle(R.string.select_song);

		mListView = (ListView) findViewById(R.id.lv_song);
        fid=getIntent().getIntExtra(KEY_FID,0);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// This replaces the musics reference rather than filling the old list, so the adapter must
		// be handed the new list next; otherwise the rows and the click handler would refer to
		// different lists.
		musics = dbHelper.getMusicByNotInFavlist(fid);//过滤
		mAdapter.setItemContent(musics);
		mAdapter.notifyDataSetChanged();
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Guards against a position beyond the current list; such a tap does nothing and the
		// screen stays open.
		if (musics.size() > position) {
			Music music = musics.get(position);
            // A false result is reported as the song already being in the playlist.
            boolean isSuccess = dbHelper.fansMusic(fid,music);
            if(isSuccess){
                showShortToast(R.string.sucess_add2playlist);
            }else{
                showShortToast(R.string.already_add2playlist);
            }
			// The screen closes after every in-range tap, so only one song is added per visit.
			finish();
		}
	}


	private class MyAdapter extends NormalListAdapter<Music> {

		protected MyAdapter(Context context, List<Music> musics) {
			super(context, musics);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are inflated only when no recycled view is offered; a recycled view carries its
			// ViewHolder in its tag, so the lookups are skipped.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_select_music_to_favlist, null);
				viewHolder = new ViewHolder();
				viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.txt_music_title);
				viewHolder.txtNum = (TextView) convertView.findViewById(R.id.txt_music_num);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Reads from the adapter's own list, which setItemContent replaced with the filtered
			// songs.
			Music music = itemContent.get(position);
			viewHolder.txtNum.setText(music.getName());
			viewHolder.txtTitle.setText(music.getAuthor());

			return convertView;
		}

		class ViewHolder {
			public TextView txtNum;
			public TextView txtTitle;
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				defaultFinish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
