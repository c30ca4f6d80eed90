/*
 * Binds a list of festival songs to rows that show a title, a star count, a cover image and a
 * rating bar. getView inflates each row once and then reuses it through a ViewHolder kept in the
 * view's tag. The rating bar's listener is attached only when the row is inflated, and it does not
 * depend on the position the row shows. onClick reads an Integer position from the clicked view's
 * tag and stores the matching entry in singer.
 */
package com.torsania.music.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.config.Define;
import com.torsania.music.http.AsyncHttpClient;
import com.torsania.music.http.JsonHttpResponseHandler;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.PrairieMusicInformationModel;
import com.torsania.music.rss.AndroidFunc;
import com.torsania.music.rss.AnimateFirstDisplayListener;
import com.torsania.music.util.ApiUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大草原音乐节界面--听取音乐--适配器
 */
public class PrairieMusicPlayeAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * The constructor replaces this with the caller's list, so the adapter shows that same list,
	 * not a copy, and the caller's changes appear after notifyDataSetChanged.
	 */
	private List<PrairieMusicInformationModel> itemsList = new ArrayList<PrairieMusicInformationModel>();
	private LayoutInflater mInflater;
	private Context context;

	/**
	 * Shared client taken from the application singleton when the adapter is built.
	 */
	private AsyncHttpClient httpClient;
	private int postion_items;
	/**
	 * Set by onClick from the tapped position; it stays null until the first click.
	 */
	private PrairieMusicInformationModel singer;
	
	public PrairieMusicPlayeAdapter(Context context, ArrayList<PrairieMusicInformationModel> items) {
		httpClient = MusicApplication.getInstance().getHttpClient();
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.itemsList = items;
	}

	@Override
	public int getCount() {
		return itemsList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id belongs to a slot in the list, not to a
		// particular song.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final PrairieMusicInformationModel item = itemsList.get(position);
		if (convertView == null) {
			// Inflated without a parent, so layout_ attributes on the row's root element are not
			// applied.
			convertView = mInflater.inflate(R.layout.item_player_prairie_music, null);
			holder = new ViewHolder();
			holder.textV_title = (TextView) convertView.findViewById(R.id.gv_m_title);
			holder.textV_sub = (TextView) convertView.findViewById(R.id.gv_m_sub);
			holder.imageV_img = (ImageView) convertView.findViewById(R.id.gv_m_img);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
			// The listener is attached only at inflate time and captures no position, so a
			// recycled row needs no rebinding here.
			holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
					// the reset below calls back too; only the user's own rating shows the tip
					if (!fromUser) {
						return;
					}
					AndroidFunc.showTips(context, context.getString(R.string.cannot_vote));
					// Each user change is undone at once, so the bar never keeps a rating.
					ratingBar.setRating(0);
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The star count is followed by a localized suffix; for example, a num of 12 shows as 12
		// and then the star string.
		holder.textV_sub.setText(item.getNum() + context.getString(R.string.star));
		holder.textV_title.setText(item.getS_name());
		ImageLoader.getInstance().displayImage(item.getImgSrc(), holder.imageV_img, Define.options, new AnimateFirstDisplayListener());
		// The tag is refreshed on every bind, so a recycled rating bar carries the index it
		// currently shows.
		holder.ratingBar.setTag(Integer.valueOf(position));
		return convertView;
	}
	
	/**
	 * 投票
	 * @param userPhone
	 * @param sid
	 * @param stars
	 */
	private void vote(String userPhone, Integer sid, final String stars) {
		ApiBuildMap map = new ApiBuildMap("Active_Vote");
		// 设置API参数
		map.put("phone", userPhone);
		map.put("sid", sid + "");
		map.put("vote", stars);
		String url = ApiUtils.buildPrairieApi(map);
		// 发起一个Http请求
		httpClient.get(url, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				String returnMsg = "";
				try {
					returnMsg = ApiUtils.getReturnMsg(response);
				} catch (JSONException e) {
					e.printStackTrace();
					AndroidFunc.showTips(context, context.getString(R.string.server_error_try_later));
				}
				if (!returnMsg.equals("ok")) {
					AndroidFunc.showTips(context, context.getString(R.string.vote_faild) + returnMsg);
				} else {
					String resultString = context.getString(R.string.vote_success) 
							+ context.getString(R.string.you_give)
							+ singer.getS_name() 
							+ context.getString(R.string.voted)
							+ stars 
							+ context.getString(R.string.num_star);
					AndroidFunc.showTips(context, resultString);
				}
			}
			
			public void onFailure(Throwable error, String content) {	
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// This expects an Integer tag, like the one getView puts on each rating bar. A null tag
		// fails on unboxing, and a tag of another type fails on the cast.
		postion_items = (Integer) v.getTag();
		singer =  itemsList.get(postion_items);
	}

	/**
	 * Caches the row's child views in the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	private class ViewHolder {
		TextView textV_title;
		TextView textV_sub;
		ImageView imageV_img;
		RatingBar ratingBar;
	}
}
