package com.torsania.music.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.SysApplication;
import com.torsania.music.api.BeJsonBuilder;
import com.torsania.music.base.BasePlayerActivity;
import com.torsania.music.config.Define;
import com.torsania.music.config.NetWorkState;
import com.torsania.music.http.AsyncHttpClient;
import com.torsania.music.http.JsonHttpResponseHandlerDe;
import com.torsania.music.model.Album;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.Music;
import com.torsania.music.rss.AlbumOnActionClickListener;
import com.torsania.music.rss.AnimateFirstDisplayListener;
import com.torsania.music.rss.MusicOnActionClickListener;
import com.torsania.music.ui.adapter.OnlineMusicListNoImgAdapter;
import com.torsania.music.util.ApiUtils;
import com.torsania.music.util.SharePersistent;
import com.torsania.music.widget.MiniPlayrBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专辑详情: the album's picture, singer and songs (extra "album_id"), with play all, introduction,
 * share, collect and recommend. Mirrors SingerInfoActivity.
 */
public class AlbumInfoActivity extends BasePlayerActivity implements View.OnClickListener {

	private final static String TAG = "AlbumInfoActivity";

	private AsyncHttpClient httpClient = null;
	private String albumId;
	private Album album = null;
	private String introduce = null;
	private String mLan;
	private int mPage = 1;
	private boolean flag_loadmore = true;

	private ImageView img_icon;
	private TextView txt_singer;
	private ActionSlideExpandableListView mListOnlineMusic;
	private OnlineMusicListNoImgAdapter mAdapter;
	private List<Music> musicList = new ArrayList<Music>();
	private View moreView;
	private TextView mTextMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_info);
		setActionBarTitle(R.string.online_album_info);
		httpClient = MusicApplication.getInstance().getHttpClient();
		albumId = getIntent().getStringExtra("album_id");
		mLan = SharePersistent.getInstance().getString(this, "language_type", "ch");
		initView();
		getAlbumDetail(mPage);
		SysApplication.getInstance().addActivity(this);
	}

	private void initView() {
		miniPlayrBar = (MiniPlayrBar) findViewById(R.id.miniPlay);
		img_icon = (ImageView) findViewById(R.id.img_icon);
		txt_singer = (TextView) findViewById(R.id.txt_album_singer);
		int[] ids = { R.id.img_icon, R.id.btn_share, R.id.btn_collect, R.id.btn_recommend,
				R.id.btn_introduce, R.id.all_play };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}

		mListOnlineMusic = (ActionSlideExpandableListView) findViewById(R.id.list_online_music);
		moreView = getLayoutInflater().inflate(R.layout.load_more, null);
		mTextMore = (TextView) moreView.findViewById(R.id.loadmore_text);
		mListOnlineMusic.addFooterView(moreView);
		mAdapter = new OnlineMusicListNoImgAdapter(this, musicList);
		mListOnlineMusic.setAdapter(mAdapter);
		mListOnlineMusic.setItemActionListener(new MusicOnActionClickListener(this, musicList),
				R.id.btn_add_playlist, R.id.btn_share, R.id.btn_collect, R.id.btn_recommend,
				R.id.btn_add, R.id.btn_down);
		mListOnlineMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < musicList.size()) {
					playMusic(musicList.get(position));
				}
			}
		});
		mTextMore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!flag_loadmore) {
					return;
				}
				if (MusicApplication.CURRENT_NET_STATE == NetWorkState.NONE) {
					showShortToast(R.string.no_available_network);
					return;
				}
				flag_loadmore = false;
				mTextMore.setText(R.string.loadMoreing);
				mPage++;
				getAlbumDetail(mPage);
			}
		});
	}

	/**
	 * One page of the album's songs; the album itself comes with every page.
	 */
	private void getAlbumDetail(int page) {
		ApiBuildMap map = new ApiBuildMap("GetAlbumById");
		map.put("id", albumId);
		map.put("language_type", mLan);
		map.put("itemType", "3");
		map.put("functionType", TAG + "_getAlbumDetail");
		map.put("rowNum", String.valueOf(page));
		map.put("selCount", "25");
		String url = ApiUtils.buildApi(map,
				"http://api.music.example/api/chmusic/getInfo/ch_album.do?");
		showLoadingDialog();
		httpClient.get(url, new JsonHttpResponseHandlerDe() {
			@Override
			public void onSuccess(JSONObject response) {
				dismissLoadingDialog();
				flag_loadmore = true;
				mTextMore.setText(R.string.loadmore);
				List<Music> page = new ArrayList<Music>();
				try {
					JSONObject data = ApiUtils.getDataObject(response);
					JSONArray info = ApiUtils.getInfo(data);
					if (info.length() != 0) {
						album = BeJsonBuilder.builder(Album.class).bejson(info.getJSONObject(0));
						introduce = info.getJSONObject(0).optString("introduce");
						setAlbumInfo();
					}
					page = BeJsonBuilder.builder(Music.class).bejsonArray(ApiUtils.getSongList(data));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				musicList.addAll(page);
				mAdapter.notifyDataSetChanged();
				if (page.size() < 25) {
					mListOnlineMusic.removeFooterView(moreView);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				flag_loadmore = true;
				dismissLoadingDialog();
				showShortToast(R.string.connect_to_server);
			}
		});
	}

	private void setAlbumInfo() {
		setActionBarTitle(album.getName());
		txt_singer.setText(album.getSinger());
		ImageLoader.getInstance().displayImage(album.getImg(), img_icon, Define.options1,
				new AnimateFirstDisplayListener());
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_icon:
		case R.id.btn_introduce:
			if (album != null) {
				Intent intent = new Intent(this, AlbumIntroduceActivity.class);
				intent.putExtra("title", R.string.online_album_introduce);
				intent.putExtra("introduce", introduce);
				startActivity(intent);
			}
			break;
		case R.id.all_play:
			if (musicList.size() > 0) {
				addMusicAllPlayList(musicList);
			}
			break;
		default:
			// share, collect and recommend act as on an album row
			if (album != null) {
				new AlbumOnActionClickListener(this, Collections.singletonList(album)).onClick(v, v, 0);
			}
			break;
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
