/*
 * Lists the entries of the prairie music original contest and switches in place between that list
 * and a detail area for one tapped entry. load fetches every entry from the get_vote_list2 API
 * into mList, which the list adapter shares, and the handler re-runs load whenever the adapter
 * posts message 100. A tap fills the detail title and gives the pager a new content adapter for
 * that entry's vid. The back key and home button first return from the detail area to the list,
 * and only finish the screen when the list is already showing.
 */
package com.torsania.music.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.SysApplication;
import com.torsania.music.api.BeJsonBuilder;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.http.JsonHttpResponseHandler;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.Original;
import com.torsania.music.rss.AndroidFunc;
import com.torsania.music.ui.adapter.PrairieMusicOriginalAdapter;
import com.torsania.music.ui.adapter.PrairieMusicOriginalContentPageAdapter;
import com.torsania.music.util.ApiUtils;
import com.torsania.music.util.SkinUtil;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 草原音乐原创大赛：作品列表（播放、投票）；点一首作品，显示它的曲谱、歌词和评论
 */
public class PrairieMusicOriginalActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/** 皮肤背景，由 SkinUtil.setPrairieOriginalBg 设置 */
	public RelativeLayout mLayout;

	/**
	 * onItemClick and back always set mListView and mDetailLayout to opposite visibilities, and
	 * back tells which screen is up from mDetailLayout alone.
	 */
	private ListView mListView;
	private RelativeLayout rLayoutPG;
	private LinearLayout mDetailLayout;
	private ViewPager mPager;
	private PageIndicator mIndicator;

	/**
	 * The adapter holds this same list object, so load changes it in place with clear and addAll;
	 * assigning a new list here would leave the adapter showing the old rows.
	 */
	private ArrayList<Original> mList = new ArrayList<Original>();
	private PrairieMusicOriginalAdapter mAdapter;

	/** 作品列表的适配器投票成功后发来 100：重新取票数 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages with any other what value are ignored.
			if (msg.what == 100) {
				// Reloads the whole list so the vote counts change; the progress overlay is not
				// shown again, since nothing sets rLayoutPG back to visible.
				load();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prairie_music_original);
		setActionBarTitle(R.string.original_music);

		mLayout = (RelativeLayout) findViewById(R.id.prairie_music_original_layout);
		rLayoutPG = (RelativeLayout) findViewById(R.id.original_progressBar);
		mDetailLayout = (LinearLayout) findViewById(R.id.original_detail);
		mPager = (ViewPager) findViewById(R.id.original_pager);
		mIndicator = (PageIndicator) findViewById(R.id.original_indicator);
		mListView = (ListView) findViewById(R.id.original_list);
		// The adapter gets mHandler so it can post message 100 after a vote.
		mAdapter = new PrairieMusicOriginalAdapter(this, mList, mHandler);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		SkinUtil.setPrairieOriginalBg(this);

		// rLayoutPG stays visible until this first request finishes.
		load();
		SysApplication.getInstance().addActivity(this);
	}

	/** 取全部参赛作品 */
	private void load() {
		String url = ApiUtils.buildOriginalApi(new ApiBuildMap("get_vote_list2"));
		MusicApplication.getInstance().getHttpClient()
				.get(url, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						try {
							// getString throws JSONException when "msg" or "msgbox" is missing;
							// the catch only prints it, and mList keeps its old rows.
							if (response.getString("msg").equals("1")) {
								// Clearing first makes a reload replace the rows rather than
								// append a second copy.
								mList.clear();
								mList.addAll(BeJsonBuilder.builder(Original.class)
										.bejsonArray(ApiUtils.getList(response)));
								mAdapter.notifyDataSetChanged();
							} else {
								AndroidFunc.showTips(PrairieMusicOriginalActivity.this,
										response.getString("msgbox"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {
						// Hidden when the request ends, whether or not "msg" was "1".
						rLayoutPG.setVisibility(View.GONE);
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// No header or footer views are added to mListView, so position indexes mList directly.
		Original original = mList.get(position);
		((TextView) findViewById(R.id.original_detail_title)).setText(original
				.getAname() + " - " + original.getUsername());
		// A new adapter on every tap, keyed by the entry's vid, makes the pages show that entry
		// rather than the one tapped before.
		mPager.setAdapter(new PrairieMusicOriginalContentPageAdapter(this,
				getSupportFragmentManager(), original.getVid()));
		mIndicator.setViewPager(mPager);
		// Makes the indicator redraw its tabs for the new adapter.
		mIndicator.notifyDataSetChanged();
		mListView.setVisibility(View.GONE);
		mDetailLayout.setVisibility(View.VISIBLE);
	}

	/** 详情页时回到作品列表，否则关闭界面 */
	private void back() {
		if (mDetailLayout.getVisibility() == View.VISIBLE) {
			mDetailLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		} else {
			defaultFinish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			back();
		}
		// Home still goes on to the base handling after back runs.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			// The key is consumed so that, in the detail area, back returns to the list instead of
			// closing the screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
