/*
 * Binds Original works to rows showing an avatar, the work name, the author name and a vote count,
 * with a vote button and a play button. Play builds a Music from the work's fields and hands it to
 * the hosting BaseActivity's playMusic, while the vote button only shows a tip that voting is not
 * possible. vote() calls the update_votenumber2 API through the application's shared
 * AsyncHttpClient; when the reply's msg is "1" it raises the shown count and sends what 100 to the
 * handler. setList swaps in a whole new list and redraws.
 */
package com.torsania.music.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.config.Define;
import com.torsania.music.http.AsyncHttpClient;
import com.torsania.music.http.JsonHttpResponseHandler;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.Music;
import com.torsania.music.model.Original;
import com.torsania.music.rss.AndroidFunc;
import com.torsania.music.rss.AnimateFirstDisplayListener;
import com.torsania.music.util.ApiUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrairieMusicOriginalAdapter extends BaseAdapter implements View.OnClickListener{

	private List<Original> orgList = new ArrayList<Original>();
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Vote count of the row most recently bound, set from its Original in getView and raised by
	 * one when a vote succeeds.
	 */
	private int count = 0;

	/**
	 * Original most recently bound or clicked. It is shared by all rows and overwritten on every
	 * getView, so asynchronous code reading it sees the last row bound.
	 */
	private Original original; 
	/**
	 * flag is set true on every vote reply, success or failure; fl records whether the last vote
	 * succeeded.
	 */
	private Boolean flag = true;
	private Boolean fl = false;
	private ViewHolder holder;
	private AsyncHttpClient httpClient = MusicApplication.getInstance().getHttpClient();
	private Handler myHandler;
	private int postion_items;
	
	public PrairieMusicOriginalAdapter(Context context,ArrayList<Original> arraylist,Handler myHandler){
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.orgList = arraylist;
		this.myHandler = myHandler;
	}
	@Override
	public int getCount() {
		return orgList.size();
	}

	@Override
	public Object getItem(int position) {
		return orgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		original = new Original();
		original = orgList.get(position);
		count = original.getVotenumber();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_original_prairie_music, null);
			holder = new ViewHolder();
			holder.imgWorksAvatar = (ImageView) convertView.findViewById(R.id.works_avatar);
			holder.textWorksName = (TextView) convertView.findViewById(R.id.works_name);
			holder.textAuthorName = (TextView ) convertView.findViewById(R.id.author_name);
			holder.textVoteSub = (TextView) convertView.findViewById(R.id.vote_sub);
			holder.btnVote = (LinearLayout) convertView.findViewById(R.id.vote_btn);
			holder.btnplay = (LinearLayout) convertView.findViewById(R.id.play_btn);
			
			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textWorksName.setText(original.getAname());
		holder.textAuthorName.setText(original.getUsername());
		// Shown as the count followed by 票, so 12 votes reads "12票".
		holder.textVoteSub.setText(String.valueOf(count)+"票");
		holder.btnVote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			AndroidFunc.showTips(context,context.getString(R.string.cannot_vote));
			}
		});
		
		holder.btnplay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Looks the work up again by the captured position instead of using the shared
				// field, which later bindings overwrite.
				original = orgList.get(position);
				if (null != original) {
					Music music = new Music();
					// Vmusicid becomes the Music id, the prairie-music tab title fills both author
					// and album, and the numeric user id is stored as a string.
					music.setId(original.getVmusicid());
					music.setName(original.getAname());
					music.setAuthor(context.getString(R.string.tab_prairie_music));
					music.setAlbum(context.getString(R.string.tab_prairie_music));
					music.setAuthorId(String.valueOf(original.getVuserid()));
					music.setImg(original.getMiddleface());
					music.setPath(original.getAfilepath());
					music.setLyric(original.getLwordpath());
					((BaseActivity) context).playMusic(music);
				}
			}
		});

		ImageLoader.getInstance().displayImage(original.getMiddleface(),holder.imgWorksAvatar, 
                Define.options, new AnimateFirstDisplayListener());

		return convertView;
	}

	private void vote(String userPhone, Integer Vid) {
		ApiBuildMap map = new ApiBuildMap("update_votenumber2");
		map.put("phone_number", userPhone);
		map.put("id", "" + Vid);
		String url = ApiUtils.buildOriginalApi(map);
		httpClient.get(context, url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject json) {
				flag = true;
				try {
					// Any msg other than "1" counts as a refusal. The server's msgbox text is
					// shown as the tip in both cases.
					if (!json.getString("msg").equals("1")) {
						fl = false;
						AndroidFunc.showTips(context,json.getString("msgbox"));
					} else {
						fl = true;
						count++;
						// The new label comes from the shared Original's votenumber plus one, not
						// from count.
						holder.textVoteSub.setText(String.valueOf(
								original.getVotenumber()+1)+"票");
						AndroidFunc.showTips(context,json.getString("msgbox"));
						// What 100 tells the handler's owner that a vote went through.
						Message msgMessage = myHandler.obtainMessage();
						msgMessage.what = 100;
						msgMessage.sendToTarget();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				flag = true;
				fl = false;
				super.onFailure(error, content);
			}
		});
	}
	private class ViewHolder {
		ImageView imgWorksAvatar;
		TextView textWorksName;
		TextView textAuthorName;
		TextView textVoteSub;
		LinearLayout btnVote;
		LinearLayout btnplay;
	}

	@Override
	public void onClick(View v) {
			 // Expects the clicked view's tag to be an Integer row index; any other tag makes the
			 // cast throw.
			 postion_items = (Integer) v.getTag();
			 original = orgList.get(postion_items);
	}
	/**
	 * Replaces the list reference rather than copying its contents, then redraws, so getCount
	 * reports the new list's size.
	 */
	public void setList(List<Original> orglist){
		this.orgList = orglist;
		notifyDataSetChanged();
	}

	
}
