/*
 * Shows a list of top singers loaded from the server, plus nine category buttons and a header that
 * open fuller singer lists. onCreateView runs initRes, myListener and loadData in that order: the
 * views, the shared dataList and the adapter must exist before listeners are attached and before
 * the response callback fills the list. Category buttons open OMSingerListActivity with method
 * "get_singer_list" and a category code from tabs. The top-singer header opens the same screen
 * with "Index_AlbumsSingers". Tapping a row opens SingerInfoActivity for that singer's id.
 */
package com.torsania.music.ui.fragment.onlinemusic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.api.BeJson;
import com.torsania.music.api.BeJsonBuilder;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.http.AsyncHttpClient;
import com.torsania.music.http.JsonHttpResponseHandler;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.Singer;
import com.torsania.music.rss.SingerOnActionClickListener;
import com.torsania.music.ui.activity.SingerInfoActivity;
import com.torsania.music.ui.activity.onlinemusic.OMSingerListActivity;
import com.torsania.music.ui.adapter.SingerListAdapter;
import com.torsania.music.util.ApiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingerFragment extends Fragment implements AdapterView.OnItemClickListener {

	private View rootView;
	private RelativeLayout enterTopSinger;
	private TextView topSingerForMore;
	private ActionSlideExpandableListView topSingerListView;
	private Context context;
	private SingerListAdapter mAdapter;
	/**
	 * Filled in place and never reassigned after initRes, because the adapter and the item action
	 * listener keep this same list object.
	 */
	private ArrayList<Singer> dataList;
	private RelativeLayout myProLay;
	private ProgressBar progressBar;
	private AsyncHttpClient httpClient = null;
	/**
	 * Static, so one map is shared by every instance. It is keyed by string resource id, and the
	 * value is the category code sent to the list screen. initRes puts the same pairs on each
	 * call, so repeated calls only overwrite equal values.
	 */
	private static Map<Integer,String> tabs = new HashMap<Integer,String>();

	private Button sort1, sort2, sort3, sort4, sort5, sort6,
			sort7, sort8, sort9;

	private View.OnClickListener onClickListener = null;

	public static SingerFragment newInstance() {
		SingerFragment fragment = new SingerFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_online_singer, null);
		initRes();
		myListener();
		loadData();
		return rootView;
	}

	private void initRes() {
		context = getActivity();
		dataList = new ArrayList<Singer>();
		// Init Tabs
		tabs.put(R.string.male_singer, "100");
		tabs.put(R.string.female_singer, "101");
		tabs.put(R.string.band, "102");
		tabs.put(R.string.group, "103");
		
		tabs.put(R.string.music_player, "104");
		tabs.put(R.string.lyric_author, "105");
		tabs.put(R.string.music_author, "106");
		tabs.put(R.string.arts_group, "110");
		tabs.put(R.string.mongolia_stars, "112");
		tabs.put(R.string.top_singer, "1");
		topSingerListView = (ActionSlideExpandableListView) rootView
				.findViewById(R.id.top_singer_list);
		enterTopSinger = (RelativeLayout) rootView
				.findViewById(R.id.enter_top_singer);
		topSingerForMore = (TextView) rootView
				.findViewById(R.id.singer_for_more);
		myProLay = (RelativeLayout) rootView
				.findViewById(R.id.top_singer_progressBar);
		progressBar = (ProgressBar) rootView
				.findViewById(R.id.pg_main);
		// The list stays hidden with the progress layout showing until a successful response
		// reaches hidePro.
		topSingerListView.setVisibility(View.GONE);
		myProLay.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		
		sort1 = (Button) rootView
				.findViewById(R.id.singer_sort1);
		sort2 = (Button) rootView
				.findViewById(R.id.singer_sort2);
		sort3 = (Button) rootView
				.findViewById(R.id.singer_sort3);
		sort4 = (Button) rootView
				.findViewById(R.id.singer_sort4);
		sort5 = (Button) rootView
				.findViewById(R.id.singer_sort5);
		sort6 = (Button) rootView
				.findViewById(R.id.singer_sort6);
		sort7 = (Button) rootView
				.findViewById(R.id.singer_sort7);
		sort8 = (Button) rootView
				.findViewById(R.id.singer_sort8);
		sort9 = (Button) rootView
				.findViewById(R.id.singer_sort9);

		// The adapter is built on dataList, so loadData only has to fill that list and call
		// notifyDataSetChanged.
		mAdapter = new SingerListAdapter(getActivity(), dataList);
		topSingerListView.setAdapter(mAdapter);

	}

	private void myListener() {
		onClickListener = new ViewOnClickListener();
		enterTopSinger.setOnClickListener(onClickListener);
		topSingerForMore.setOnClickListener(onClickListener);
		topSingerListView.setOnItemClickListener(this);

		sort1.setOnClickListener(onClickListener);
		sort2.setOnClickListener(onClickListener);
		sort3.setOnClickListener(onClickListener);
		sort4.setOnClickListener(onClickListener);
		sort5.setOnClickListener(onClickListener);
		sort6.setOnClickListener(onClickListener);
		sort7.setOnClickListener(onClickListener);
		sort8.setOnClickListener(onClickListener);
		sort9.setOnClickListener(onClickListener);

		// The action listener gets the same dataList reference, so it sees the rows once the
		// response has filled the list. The four ids are the row buttons it handles.
		topSingerListView.setItemActionListener(new SingerOnActionClickListener(
				(BaseActivity) getActivity(), dataList),
				R.id.btn_share, R.id.btn_collect, R.id.btn_recommend, R.id.btn_attention);

	}

	private class ViewOnClickListener implements View.OnClickListener {
		/**
		 * Both fields live on the one listener instance, so their values carry over from one click
		 * to the next.
		 */
		Intent intent = null;
		Integer title = 0;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.singer_sort1:
				title = R.string.male_singer;
				break;
			case R.id.singer_sort2:
				title = R.string.female_singer;
				break;
			case R.id.singer_sort3:
				title = R.string.band;
				break;
			case R.id.singer_sort4:
				title = R.string.group;
				break;
			case R.id.singer_sort5:
				title = R.string.music_player;
				break;
			case R.id.singer_sort6:
				title = R.string.lyric_author;
				break;
			case R.id.singer_sort7:
				title = R.string.music_author;
				break;
			case R.id.singer_sort8:
				title = R.string.arts_group;
				break;
			case R.id.singer_sort9:
				title = R.string.mongolia_stars;
				break;
			case R.id.enter_top_singer:
			case R.id.singer_for_more:
				// Resetting title matters because it keeps the value from an earlier category
				// click. Without the reset, the check below would also open a second, category
				// list after this intent.
				title = 0;
				intent = new Intent(context, OMSingerListActivity.class);
				intent.putExtra("title", getString(R.string.top_singer));
				intent.putExtra("method", "Index_AlbumsSingers");
				intent.putExtra("selectid", "");
				// For the top-singer list the code goes in "state" ("1" from tabs), selectid is
				// empty and sort is false; category lists do the reverse.
				intent.putExtra("state", tabs.get(R.string.top_singer));
				intent.putExtra("sort", false);
				startActivity(intent);
				break;

			default:
				break;
			}

			// Resource ids are positive, so only a category case gets here. For example,
			// singer_sort2 sets female_singer, so selectid becomes "101", state is empty and sort
			// is true.
			if (title > 0) {
				intent = new Intent(context, OMSingerListActivity.class);
				intent.putExtra("title", getString(title));
				intent.putExtra("method", "get_singer_list");
				intent.putExtra("selectid", tabs.get(title));
				intent.putExtra("state", "");
				intent.putExtra("sort", true);
				startActivity(intent);
			}
		}

	}

	protected void loadData() {
		// A fresh list is created in initRes on every onCreateView, so this check always passes
		// and the request is always sent.
		if (dataList.size() <= 0) {
			// Requests the first 25 rows, starting at row 0, with requestType 1, through the
			// app-wide HTTP client.
			ApiBuildMap map = new ApiBuildMap("Index_AlbumsSingers");
			map.put("rowNum", String.valueOf(0));
			map.put("selCount", String.valueOf(25));
			map.put("requestType", String.valueOf(1));
			String url = ApiUtils.buildApi(map);
			httpClient = MusicApplication.getInstance().getHttpClient();
			httpClient.get(url, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					JSONArray jsonObjs;
					try {
						// A response carrying a "msg" key counts as no data: a toast is shown, and
						// the list stays hidden behind the progress layout.
						if(response.has("msg")) {
							Toast.makeText(context, R.string.nodata, Toast.LENGTH_SHORT).show();
						}else {
							jsonObjs = ApiUtils.getBody(response);
							BeJson<Singer> beJson = BeJsonBuilder
									.builder(Singer.class);
							// Clearing first means the parsed rows replace any earlier ones rather
							// than being added after them.
							if (dataList.size() != 0) {
								dataList.clear();
							}
							dataList.addAll(beJson.bejsonArray(jsonObjs));
							// The list is made visible before the adapter is told about the new
							// rows, so the first drawn frame already holds them.
							hidePro();
							
							mAdapter.notifyDataSetChanged();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
				}

				@Override
				protected void handleFailureMessage(Throwable e,
						String responseBody, Bundle bundle) {
					super.handleFailureMessage(e, responseBody, bundle);
					// On failure the spinner is hidden, but its layout stays visible and the list
					// stays hidden, so only the empty progress area remains.
					Toast.makeText(context, R.string.connect_to_server, Toast.LENGTH_SHORT).show();
					myProLay.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}
			});
		} else {
				myProLay.setVisibility(View.GONE);
		}

	}

	/**
	 * Called only from a successful response; it swaps the progress layout for the list.
	 */
	protected void hidePro() {
		topSingerListView.setVisibility(View.VISIBLE);
		myProLay.setVisibility(View.GONE);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Guards against a position beyond the loaded rows, for example a tap that arrives while
		// the list is still empty.
		if (dataList.size() > position) {
			String singerId = dataList.get(position).getId();
			Intent intent = new Intent(getActivity(), SingerInfoActivity.class);
			intent.putExtra("singer_id", singerId);// 歌手Id
			startActivity(intent);

		}

	}

}
