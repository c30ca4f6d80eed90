/*
 * Provides the shared behaviour for the user's collected items: a paged, expandable list filled
 * from the collect API, 25 items per request. onCreate reads the stored phone and resolves T from
 * the subclass's generic declaration. onCreateView then calls addListener, initData and getCollect
 * in that order, and each subclass's getCollect calls loadData with its own type id. Successful
 * pages are appended to dataList, and a "load more" footer fetches the next page. delSongs removes
 * one item and, on success, reloads from page 1.
 */
package com.torsania.music.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.api.BeJson;
import com.torsania.music.api.BeJsonBuilder;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.base.NormalListAdapter;
import com.torsania.music.http.JsonHttpResponseHandlerDe;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.util.ApiUtils;
import com.torsania.music.util.SharePersistent;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CollectFragment<T> extends Fragment {

	LayoutInflater minflater;
	protected ActionSlideExpandableListView mListView = null;
	protected NormalListAdapter<T> adapter = null;
	protected List<T> dataList = new ArrayList<T>();
	protected RelativeLayout mLayout;
	/**
	 * Used by BeJsonBuilder to turn each JSON array entry into a T.
	 */
	private Class<T> clazz;
	protected String phone = "";
	private Context mContext;
	/**
	 * Blocks further footer taps while a page request is pending; it is reset on success, failure
	 * and finish.
	 */
	private boolean flag_loadmore = true;
	private View mMoreView;
	private TextView mTextMore;
	/**
	 * Starts at 1, is sent as rowNum, goes up by one per load-more tap and is reset to 1 after a
	 * successful delete.
	 */
	private int pageIndex = 1;
	private SharePersistent mSharePersistent;
	protected String mLan;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		phone = SharePersistent.getInstance().getString(mContext,
				"Phone", "");
		// This works only when the concrete class directly extends CollectFragment with a concrete
		// type. For example, CollectMusicFragment extends CollectFragment<Music>, which yields
		// Music.class.
		ParameterizedType pt = (ParameterizedType) getClass()
				.getGenericSuperclass();
		clazz = (Class<T>) pt.getActualTypeArguments()[0];
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		minflater = inflater;
		View rootView = inflater
				.inflate(R.layout.fragment_collect_music, null);
		mListView = (ActionSlideExpandableListView) rootView
				.findViewById(R.id.list_online_music);
		mLayout = (RelativeLayout) rootView.findViewById(R.id.all_listen);
		mSharePersistent = SharePersistent.getInstance();
		mLan = mSharePersistent.getString(mContext,
				"language_type", "ch");
		// getCollect runs last because its response handler uses the adapter set in initData and
		// the mLan read just above.
		addListener();
		initData();
		getCollect(phone);
		return rootView;
	}

	/**
	 * The footer is built once, lazily, after the first successful page; mMoreView stays null
	 * until then.
	 */
	private void initMoreView() {
		mMoreView = minflater.inflate(R.layout.load_more, null);
		mTextMore = (TextView) mMoreView.findViewById(R.id.loadmore_text);
		mListView.addFooterView(mMoreView);
		mTextMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (flag_loadmore) {
					flag_loadmore = false;
					mTextMore.setText(R.string.loadMoreing);
					pageIndex++;
					getCollect(phone);
				}
			}

		});
	}

	protected void addListener() {
	}

	public abstract void getCollect(String phone);

	protected abstract void initData();

	protected void loadData(String id, String phone) {

		ApiBuildMap map = new ApiBuildMap("collectList");
		map.put("typeid", id);
		map.put("phone", phone);
		map.put("language_type", mLan);
		map.put("rowNum", String.valueOf(pageIndex));
		// Must match the 25 in the short-page check in onSuccess, which decides whether more pages
		// exist.
		map.put("selCount", "25");
		String url = ApiUtils.buildApi(map,
				"http://api.musicservice.example/api/chmusic/getInfo/mycollect.do?");

		if (getActivity() != null) {
			((BaseActivity) getActivity()).showLoadingDialog();
		}
		MusicApplication.getInstance().getHttpClient()
				.get(url, new JsonHttpResponseHandlerDe() {

					@Override
					public void onSuccess(JSONObject response) {
						try {
							if (response.getString("state").equals("1")) {
								BeJson<T> musicBeJson = BeJsonBuilder
										.builder(clazz);
								JSONArray jsonObjs = ApiUtils.getData(response);
								List<T> list = musicBeJson
										.bejsonArray(jsonObjs);
								// Pages are appended, so a reload from page 1 needs dataList
								// cleared, as delSongs does.
								dataList.addAll(list);
								// 加载更多按钮解析
								if (mMoreView == null) {
									initMoreView();
								}
								// A page shorter than 25 is taken as the last one. For example, 12
								// items remove the footer, while 25 items keep it and re-enable
								// it.
								if (list.size() < 25) {
									mListView.removeFooterView(mMoreView);
								} else {
									flag_loadmore = true;
									mTextMore
											.setText(R.string.loadmore);
								}
								adapter.notifyDataSetChanged();
							} else {
								// Any state other than "1" hides the footer and shows a "no data"
								// toast.
								if (mMoreView != null) {
									mMoreView.setVisibility(View.GONE);
								}
								if (getActivity() != null) {
									((BaseActivity) getActivity())
											.showShortToast(R.string.nodata);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						flag_loadmore = true;
						if (getActivity() != null) {
							((BaseActivity) getActivity()).showShortToast(content);
						}
						super.onFailure(error, content);
					}

					@Override
					public void onFinish() {
						// Re-enables the footer and closes the loading dialog opened before the
						// request.
						flag_loadmore = true;
						if (getActivity() != null) {
							((BaseActivity) getActivity()).dismissLoadingDialog();
						}
					};
				});
	}

	/**
	 * The delete request uses the phone field, not an argument. A state of "0" means failure; any
	 * other state counts as success and triggers a reload of page 1 into a cleared list.
	 */
	protected void delSongs(String type_id , String delId) {

		ApiBuildMap map = new ApiBuildMap("DelMycollectByphone");
		map.put("typeid", type_id);
		map.put("phone", phone);
		map.put("id", delId);

		String url = ApiUtils.buildApi(map,
				"http://api.musicservice.example/api/chmusic/getInfo/mycollect.do?");
		MusicApplication.getInstance().getHttpClient()
				.get(url, new JsonHttpResponseHandlerDe() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (getActivity() == null) {
							return;
						}
						((BaseActivity) getActivity()).dismissLoadingDialog();
						try {
							if (response.getString("state").equals("0")) {
								((BaseActivity) getActivity()).showShortToast(R.string.cancel_faild);
							} else {
								((BaseActivity) getActivity()).showShortToast(R.string.cancel_success);
								pageIndex = 1;
								getCollect(phone);
								if (dataList != null) {
									dataList.clear();
								}
								adapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	public abstract void cancelCollect(String phone, int id);

}
