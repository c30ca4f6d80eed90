/*
 * Shows a paged list of singers fetched from the prairie API, ten rows per request, and opens a
 * detail screen for the tapped singer. onCreate builds the list and its load-more footer in
 * initRes, hides the list behind a progress layout, then calls load. The footer's click goes
 * through loadmore back into load. The disFlag field tells the shared response handler whether to
 * replace the list (refresh) or append to it (loadmore), and flagLoadMore stops a second footer
 * click from starting another request until a response or failure resets it.
 */
package com.torsania.music.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.SysApplication;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.config.NetWorkState;
import com.torsania.music.http.AsyncHttpClient;
import com.torsania.music.http.JsonHttpResponseHandler;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.PrairieMusicInformationModel;
import com.torsania.music.ui.adapter.PrairieMusicPlayeAdapter;
import com.torsania.music.util.ApiUtils;
import com.torsania.music.util.SkinUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: PrairieMusicPlayerActivity.java
 * @Description: 草原金嗓子乐手列表
 * 
 */
public class PrairieMusicPlayerActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	public static final String TAG = "PrairieMusicPlayerActivity";

	/**
	 * Holds this activity so it can be handed to SkinUtil.setPrairiePlayerBg; it is set in
	 * onCreate after the layout is inflated.
	 */
	private PrairieMusicPlayerActivity mInstance;
	public RelativeLayout mLayout;

	private ListView listView;
	private View moreView;

	private PrairieMusicPlayeAdapter myAdapter;
	/**
	 * Backing list shared with the adapter; load appends to or replaces its contents and then
	 * calls notifyDataSetChanged, so it must stay the same instance.
	 */
	private ArrayList<PrairieMusicInformationModel> myList = new ArrayList<PrairieMusicInformationModel>();

	/**
	 * True while no load-more request is pending; the footer click sets it to false, and the
	 * success, failure and no-network paths set it back to true.
	 */
	boolean flagLoadMore = true;

	private ProgressBar myPG;

	/**
	 * Either "refresh" or "loadmore"; it starts as refresh, so the first load replaces the empty
	 * list and reveals the list view.
	 */
	private String disFlag = "refresh";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prairie_music_player);

		// initRes must run first, because it assigns listView, which the following lines hide.
		initRes();

		setActionBarTitle(R.string.match_player2);

		// Full-screen progress layout shown until the first page arrives; load's callbacks hide
		// it, so it is looked up before load is called.
		rLayoutPG = (RelativeLayout) findViewById(R.id.player_progressBar);
		listView.setVisibility(View.GONE);
		rLayoutPG.setVisibility(View.VISIBLE);
		
		mLayout = (RelativeLayout) findViewById(R.id.prairie_music_layout);
		mInstance = this;
		SkinUtil.setPrairiePlayerBg(mInstance);
		
		// 加载数据
		load();
		
		SysApplication.getInstance().addActivity(this);
	}

	private RelativeLayout rLayoutPG;

	/**
	 * Finds the list, sizes it, attaches the load-more footer and binds the adapter; the footer is
	 * added before setAdapter, which older Android versions require for footer views.
	 */
	private void initRes() {
		listView = (ListView) findViewById(R.id.player_list);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setOnItemClickListener(this);

		WindowManager winM = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int height = winM.getDefaultDisplay().getHeight();

		ViewGroup.LayoutParams params = listView.getLayoutParams();// 获取listview的布局参数
		// The net effect is display height plus 80 pixels: on a 1280-pixel-tall display the list
		// is 1360 pixels tall.
		params.height = height - 60 + 45 + 35 + 60;
		listView.setLayoutParams(params);

		moreView = getLayoutInflater().inflate(R.layout.load_more, null);
		myPG = (ProgressBar) moreView.findViewById(R.id.pg);
		TextView tv_loadmore = (TextView) moreView
				.findViewById(R.id.loadmore_text);
		tv_loadmore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores clicks while a load-more request is in flight.
				if (flagLoadMore) {
					flagLoadMore = false;
					loadmore();
				}
			}
		});
		listView.addFooterView(moreView);
		myAdapter = new PrairieMusicPlayeAdapter(this, myList);
		listView.setAdapter(myAdapter);
	}

	// 加载更多
	private void loadmore() {
		// With no network no request is made, so flagLoadMore is reset in the else branch;
		// otherwise the footer would stop responding to clicks.
		if (MusicApplication.CURRENT_NET_STATE != NetWorkState.NONE) {
			// 显示加载progressbar
			myPG.setVisibility(View.VISIBLE);
			TextView tv = (TextView) moreView.findViewById(R.id.loadmore_text);
			tv.setText(R.string.loadMoreing);

			// load
			disFlag = "loadmore";
			// load reads disFlag, so disFlag has to be set before this call.
			load();
		} else {
			flagLoadMore = true;
			PrairieMusicPlayerActivity.this
					.showShortToast(R.string.no_available_network);
		}
	}

	/**
	 * Requests the next page, using the list's current size as the offset: with 20 rows loaded it
	 * sends pageRowNum "20" and count "10". The request Bundle carries a copy of disFlag, which
	 * the callback reads back to decide which widgets to update.
	 */
	private void load() {
		int tCout = myList.size();

		ApiBuildMap map = new ApiBuildMap("Active_song");
		// 查询个数
		map.put("pageRowNum", tCout + "");
		// 10条
		map.put("count", "10");

		String url = ApiUtils.buildPrairieApi(map);
		AsyncHttpClient httpClient = MusicApplication.getInstance()
				.getHttpClient();

		// if dislay flag is loadmore and tCout<=0
		// change the params to init
		if (disFlag.equals("loadmore") && tCout <= 0) {
			// A load-more with nothing loaded is treated as a refresh, so its response also
			// reveals the list and hides the full-screen progress layout.
			disFlag = "refresh";
		}
		Bundle b = new Bundle();
		b.putString("disflag", disFlag);
		httpClient.get(b, url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response, Bundle b) {
				try {
					// Parsing happens before myList is touched, so a JSONException from getBody or
					// bejson leaves the current rows in place.
					JSONArray jsonObjs = ApiUtils.getBody(response);
					ArrayList<PrairieMusicInformationModel> temMessageList = bejson(jsonObjs);

					int returnCou = temMessageList.size();

					// load not add clear()
					if (!disFlag.equals("loadmore")) {
						// The clear-or-append choice reads the disFlag field, while the widget
						// updates below read the Bundle copy.
						myList.clear();
					}
					myList.addAll(temMessageList);

					String flag = b.getString("disflag");
					if (flag.equals("loadmore")) {
						flagLoadMore = true;

						TextView tv = (TextView) moreView
								.findViewById(R.id.loadmore_text);
						tv.setText(R.string.loadmore);

						myPG.setVisibility(View.GONE);

						// 如果加载下来的条数小于一页则不显示加载更多
						if (returnCou < 10) {
							// A short page hides the footer: 7 rows returned hides it, while
							// exactly 10 keeps it even if the next page turns out empty.
							moreView.setVisibility(View.GONE);
						}
					} else if (flag.equals("refresh")) {
						// On refresh the guard is re-armed and the list takes the place of the
						// progress layout.
						flagLoadMore = true;
						listView.setVisibility(View.VISIBLE);
						rLayoutPG.setVisibility(View.GONE);
					}

					myAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void handleFailureMessage(Throwable e, String responseBody, Bundle b) {
				// Restores every control that a pending request of either kind may have changed,
				// so the user can retry through the footer.
				super.handleFailureMessage(e, responseBody, b);
				// 失败时收起进度条，加载更多可以再点
				flagLoadMore = true;
				((TextView) moreView.findViewById(R.id.loadmore_text)).setText(R.string.loadmore);
				myPG.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				rLayoutPG.setVisibility(View.GONE);
				showShortToast(R.string.connect_to_server);
			}

			@Override
			public void onFailure(Throwable error, String content) {
			}
		});

	}

	/**
	 * Json解析
	 */
	private ArrayList<PrairieMusicInformationModel> bejson(JSONArray data)
			throws JSONException {
		// Maps each array element to a model; getInt and getString throw JSONException when a key
		// is missing, which aborts the whole page rather than skipping one item.
		ArrayList<PrairieMusicInformationModel> temMessageList = new ArrayList<PrairieMusicInformationModel>();
		for (int i = 0; i < data.length(); i++) {
			PrairieMusicInformationModel singer = new PrairieMusicInformationModel();
			JSONObject jsonObj = (JSONObject) data.opt(i);
			singer.setsid(jsonObj.getInt("id"));
			singer.setS_name(jsonObj.getString("userName"));
			singer.setNum(jsonObj.getInt("vote"));
			singer.setarea(jsonObj.getString("area"));
			singer.setmz(jsonObj.getString("nation"));
			singer.settype(jsonObj.getString("type"));
			singer.setImgSrc(jsonObj.getString("picurl"));

			temMessageList.add(singer);
		}
		return temMessageList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// 点击“加载更多”底部栏时没有对应的数据项
		if (position >= myList.size()) {
			return;
		}
		// The vote count goes as "starnum" and the whole model as the serializable "singer"; the
		// detail screen reads both keys from its extras.
		int starNum = myList.get(position).getNum();

		// 界面跳转，并带参数过去
		Intent intent = new Intent();
		// FLAG_ACTIVITY_CLEAR_TOP reuses a detail activity already in the task and closes the
		// activities above it.
		intent.setClass(this, PrairieMusicPlayerContentActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle b = new Bundle();
		b.putInt("starnum", starNum);
		b.putSerializable("singer", myList.get(position));
		intent.putExtras(b);
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.album_info, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes through defaultFinish and menu_play opens the player screen; every item
		// still goes on to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			defaultFinish();
			break;
		case R.id.menu_play:
			Intent intent = new Intent(this, PlayMusicAcitvity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
