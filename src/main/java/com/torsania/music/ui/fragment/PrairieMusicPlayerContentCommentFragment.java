/*
 * Lists the comments on one player, fetched from the server, and offers a post button that only
 * shows a toast. newInstance puts the player id in the arguments. onCreateView wires the button,
 * binds the adapter to the shared list, then reads the id and calls loadData. The reply's body
 * array is turned into Match_singer rows, and the adapter is refreshed from list. MyAdapter
 * renders each row through a ViewHolder cached on the recycled view.
 */
package com.torsania.music.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.base.NormalListAdapter;
import com.torsania.music.http.AsyncHttpClient;
import com.torsania.music.http.JsonHttpResponseHandler;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.Match_singer;
import com.torsania.music.util.ApiUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大草原页面里评论的内容
 */
public class PrairieMusicPlayerContentCommentFragment extends Fragment{

	private MyAdapter mAdapter = null;
	private ListView mListView = null;
	private Button mAnnounceButton = null;

	/**
	 * The same list instance is given to the adapter and refilled by the reply, so getView reads
	 * the rows added here.
	 */
	private List<Match_singer> list = new ArrayList<Match_singer>();
	private int singerId = 0;

	public static PrairieMusicPlayerContentCommentFragment newInstance(int singer_id) {
		final PrairieMusicPlayerContentCommentFragment f = new PrairieMusicPlayerContentCommentFragment();
		final Bundle args = new Bundle();
		args.putInt("singer_id", singer_id);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rView = inflater.inflate(R.layout.fragment_priairie_player_content_comment, null);

		mAnnounceButton = (Button) rView.findViewById(R.id.bt_announce);
		// The button only shows a toast; no comment is ever sent from this screen.
		mAnnounceButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), R.string.cannot_comment, Toast.LENGTH_SHORT).show();
			}
		});
		mListView = (ListView) rView.findViewById(R.id.list);

		// The adapter is attached before loadData, so the list shows empty until the reply fills
		// it.
		mAdapter = new MyAdapter(getActivity(), list);
		mListView.setAdapter(mAdapter);

		singerId = getArguments().getInt("singer_id");

		loadData();

		return rView;
	}

	private void loadData() {
		ApiBuildMap map = new ApiBuildMap("Active_PlayerComment");
		map.put("pid", singerId+"");
		AsyncHttpClient httpClient = MusicApplication.getInstance()
				.getHttpClient();
		String url = ApiUtils.buildPrairieApi(map);
		Bundle bundle = getArguments();

		httpClient.get(bundle, url, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response, Bundle bundle) {
				super.onSuccess(response, bundle);

				try {
					JSONArray jsonObjs = ApiUtils.getBody(response);
					// The answer holds every comment, so it replaces what an earlier view loaded.
					list.clear();
					for(int i = 0; i < jsonObjs.length(); i++){
						Match_singer singer = new Match_singer();
						JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
						// Server fields go into Match_singer's own slots: date in type, text in
						// sub, user in s_name. getView reads them back the same way.
						singer.settype(jsonObj.getString("commentDate"));
						singer.setSub(jsonObj.getString("commentDetail"));
						singer.setS_name(jsonObj.getString("commentUser"));
						
						// Each call appends to the list cleared above.
						list.add(singer);
						mAdapter.setItemContent(list);
						mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					// A missing field stops the loop, and rows added before it stay in the list.
					e.printStackTrace();
				}
			}
		});
	}

	private class MyAdapter extends NormalListAdapter<Match_singer>{

		protected MyAdapter(Context context, List<Match_singer> match_singers) {
			super(context, match_singers);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			Match_singer comment = itemContent.get(position);

			// A row view is inflated only when none is recycled; the holder avoids repeating
			// findViewById on reused rows.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_player_comment, null);
				holder = new ViewHolder();
				holder.textV_title = (TextView) convertView.findViewById(R.id.com_item_title);
				holder.textV_desc = (TextView) convertView.findViewById(R.id.com_item_desc);
				holder.textV_time = (TextView) convertView.findViewById(R.id.com_item_time);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.textV_desc.setText(comment.getSub());
			holder.textV_time.setText(comment.gettype());
			holder.textV_title.setText(comment.getS_name());

			return convertView;
		}

		private class ViewHolder {
			TextView textV_title;
			TextView textV_desc;
			TextView textV_time;
		}

	}
}
