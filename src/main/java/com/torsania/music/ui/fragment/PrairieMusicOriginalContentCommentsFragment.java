/*
 * Lists comments for one item identified by Vid, lets a logged-in user post a new one, and pages
 * more in through a footer. newInstance stores Vid in the arguments; onCreateView reads it back,
 * builds the list with its footer and adapter, and requests the first page. loadData appends each
 * page's parsed comments to the shared list that the adapter displays, and a successful post
 * clears that list and reloads from page one. flag_loadmore keeps a second page request from
 * starting while one is pending.
 */
package com.torsania.music.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.api.BeJson;
import com.torsania.music.api.BeJsonBuilder;
import com.torsania.music.base.NormalListAdapter;
import com.torsania.music.config.NetWorkState;
import com.torsania.music.http.AsyncHttpClient;
import com.torsania.music.http.JsonHttpResponseHandler;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.OriginalCommentsModel;
import com.torsania.music.rss.AndroidFunc;
import com.torsania.music.rss.MyFunc;
import com.torsania.music.ui.activity.LoginActivity;
import com.torsania.music.util.ApiUtils;
import com.torsania.music.util.SharePersistent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrairieMusicOriginalContentCommentsFragment extends Fragment
		implements View.OnClickListener {
	private MyAdapter mAdapter = null;
	private ListView mListView = null;
	private TextView mNoCommentsText = null;
	private Button mAnnounceButton = null;
	private EditText mComdesc = null;
	private String mContent = "";
	private Context context = null;

	AsyncHttpClient httpClient;
	/**
	 * True when a further page may be requested; cleared as a request starts and set again by
	 * hidePro when it finishes.
	 */
	protected boolean flag_loadmore = true;
	/**
	 * Page size is sent to the server as a string; pageIndex is one-based and only grows through
	 * the footer or resets to 1 after a post.
	 */
	protected String selCount = "20";
	protected int pageIndex = 1;
	private int Vid = 0;

	/**
	 * Backs the adapter: the same list object is passed to MyAdapter and filled in place by
	 * loadData.
	 */
	private List<OriginalCommentsModel> list;

	protected View moreView;
	private TextView tv_loadmore;

	public PrairieMusicOriginalContentCommentsFragment() {

	}

	public static PrairieMusicOriginalContentCommentsFragment newInstance(
			int Vid) {
		PrairieMusicOriginalContentCommentsFragment fragment = new PrairieMusicOriginalContentCommentsFragment();
		Bundle bundle = new Bundle();
		// Read back under the same "Vid" key in onCreateView, so the value comes through the
		// arguments bundle when the fragment is recreated.
		bundle.putInt("Vid", Vid);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rView = inflater.inflate(
				R.layout.fragment_priairie_player_content_comment, null);
		context = getActivity();
		Vid = getArguments().getInt("Vid");
		initview(rView);
		moreView = ((Activity) context).getLayoutInflater().inflate(
				R.layout.load_more, null);
		tv_loadmore = (TextView) moreView.findViewById(R.id.loadmore_text);
		// On older ListView versions a footer must be added before setAdapter; it carries the
		// tappable load-more text.
		mListView.addFooterView(moreView);

		mAdapter = new MyAdapter(getActivity(), list);
		mListView.setAdapter(mAdapter);
		myOnClick();
		loadData(String.valueOf(Vid));
		return rView;
	}

	private void initview(View rView) {
		list = new ArrayList<OriginalCommentsModel>();
		httpClient = MusicApplication.getInstance().getHttpClient();
		mComdesc = (EditText) rView.findViewById(R.id.et_comdesc);
		mAnnounceButton = (Button) rView.findViewById(R.id.bt_announce);
		mNoCommentsText = (TextView) rView.findViewById(R.id.text_no_comments);
		mNoCommentsText.setVisibility(View.GONE);
		mListView = (ListView) rView.findViewById(R.id.list);
	}

	private void myOnClick() {
		mAnnounceButton.setOnClickListener(PrairieMusicOriginalContentCommentsFragment.this);
		tv_loadmore.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_announce:

			// Without a login the user is sent to the login screen with request code 1002, and no
			// comment is posted.
			if (!MyFunc.checkLogin(context)) {
				// 提示登录操作
				AndroidFunc.showTips(context,
						context.getString(R.string.please_login));
				Intent intent = new Intent(context, LoginActivity.class);
				startActivityForResult(intent, 1002);
				return;
			} else {
				mContent = mComdesc.getText().toString().trim();
				// The stored phone number identifies the commenter; an empty string is sent when
				// none is stored.
				String userPhone = SharePersistent.getInstance().getString(
						context, "Phone", "");
				postComments(userPhone, mContent, String.valueOf(Vid));
			}
			break;

		case R.id.loadmore_text:
			if (flag_loadmore) {
				// Offline taps do nothing: the flag, label and page index stay unchanged.
				if (MusicApplication.CURRENT_NET_STATE != NetWorkState.NONE) {
					flag_loadmore = false;
					tv_loadmore.setText(R.string.loadMoreing);
					// The page index advances before the request, so the first load-more tap asks
					// for page 2.
					pageIndex++;
					loadData(String.valueOf(Vid));
				}
			}
			break;
		default:
			break;
		}
	}

	private void loadData(String vid) {
		ApiBuildMap map = new ApiBuildMap("vote_messagelist2");
		// Example: after two load-more taps this sends page_index 3 with page_size 20.
		map.put("page_size", selCount);
		map.put("page_index", String.valueOf(pageIndex));
		map.put("vid", vid);
		String url = ApiUtils.buildOriginalApi(map);
		httpClient.get(url, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				try {
					// Only a msg of "1" is treated as data; parsed rows are appended after earlier
					// pages and the adapter is told to redraw.
					if (response.getString("msg").equals("1")) {
						mNoCommentsText.setVisibility(View.GONE);
						JSONArray jsonObjs = ApiUtils.getList(response);
						BeJson<OriginalCommentsModel> beJson = BeJsonBuilder
								.builder(OriginalCommentsModel.class);
						list.addAll(beJson.bejsonArray(jsonObjs));
						mAdapter.setItemContent(list);
						mAdapter.notifyDataSetChanged();
					} else {
						// Any other msg is ignored while rows are shown; the server's msgbox text
						// appears only when the list is empty.
						if (list.size() > 0) {
						} else {
							mNoCommentsText.setVisibility(View.VISIBLE);
							mNoCommentsText.setText(response.getString("msgbox"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};

			@Override
			public void onFinish() {
				super.onFinish();
				// Re-enables the footer once the request finishes.
				hidePro();
			};

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}

		});
	}

	protected void hidePro() {
		flag_loadmore = true;
		tv_loadmore.setText(R.string.loadmore);
	}

	private void postComments(String userPhone, String content, String vid) {
		ApiBuildMap map = new ApiBuildMap("vote_addmessage2");
		map.put("phone_number", userPhone);
		map.put("content", content);
		map.put("vid", vid);
		String url = ApiUtils.buildOriginalApi(map);
		httpClient.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response, Bundle bundle) {
				try {
					// On success the input box is cleared and the list rebuilt from page 1 so the
					// new comment shows in server order; the server's msgbox text is shown either
					// way.
					if (response.getString("msg").equals("1")) {
						mComdesc.setText("");
						pageIndex = 1;
						if (list.size() != 0) {
							list.clear();
						}
						loadData(vid);
						AndroidFunc.showTips(context,
								response.getString("msgbox"));
					} else {
						AndroidFunc.showTips(context,
								response.getString("msgbox"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	private class ViewHolder {
		TextView textV_desc;
		TextView textV_time;
		TextView textV_title;
	}

	/**
	 * Renders each comment row, reusing inflated rows through a ViewHolder tag; itemContent and
	 * inflater come from NormalListAdapter.
	 */
	private class MyAdapter extends NormalListAdapter<OriginalCommentsModel> {

		protected MyAdapter(Context context,
				List<OriginalCommentsModel> match_singers) {
			super(context, match_singers);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View rView = convertView;
			ViewHolder holder;
			OriginalCommentsModel ocm = itemContent.get(position);
			if (rView == null) {
				rView = inflater.inflate(R.layout.item_player_comment, null);
				holder = new ViewHolder();
				holder.textV_title = (TextView) rView
						.findViewById(R.id.com_item_title);
				holder.textV_desc = (TextView) rView
						.findViewById(R.id.com_item_desc);
				holder.textV_time = (TextView) rView
						.findViewById(R.id.com_item_time);
				rView.setTag(holder);
			} else {
				holder = (ViewHolder) rView.getTag();
			}
			holder.textV_desc.setText(ocm.getMessagecontent());
			holder.textV_time.setText(ocm.getAddtime());
			// The title line shows the commenter's phone number.
			holder.textV_title.setText(ocm.getPhoneno());
			return rView;
		}
	}

}
