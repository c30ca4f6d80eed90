/*
 * Shows the song passed in the "COMMENT" intent extra with its comment list, and lets a logged-in
 * user post a new comment. onCreate binds the views, attaches the length watcher, fills the header
 * from the Music and requests page 1. PullDownView then calls back into SendRequest for URLs,
 * ParseData to turn each JSON reply into CommentInfo items, and LoadListItem to draw each row.
 * Submitting goes through onClick to sendComment, and a reply the server accepts clears the box
 * and reloads page 1 through sendRequestResult. mText holds the current box text and is shared by
 * the watcher, the submit check and the success handler.
 */
package com.torsania.music.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.api.BeJson;
import com.torsania.music.api.BeJsonBuilder;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.config.Define;
import com.torsania.music.http.AsyncHttpClient;
import com.torsania.music.http.JsonHttpResponseHandlerDe;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.CommentInfo;
import com.torsania.music.model.Music;
import com.torsania.music.rss.AnimateFirstDisplayListener;
import com.torsania.music.rss.MyFunc;
import com.torsania.music.util.ApiUtils;
import com.torsania.music.util.SharePersistent;
import com.torsania.music.widget.PullDownView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentAct extends BaseActivity implements PullDownView.OnPullDownListener1,
		View.OnClickListener {
	/**
	 * Song from the intent; setData, SendRequest and sendComment all dereference it, so the
	 * activity needs the extra to be present.
	 */
	private Music music;
	private ImageView mHeadImg;
	private TextView mNameTv;
	private TextView mAuthorTv;
	private TextView mCommentCount;

	private AsyncHttpClient mHttpClient;
	private SharePersistent mSharePersistent;
	/**
	 * Replaced on every LoadListItem call with the list PullDownView holds, so it mirrors the
	 * loaded pages rather than owning them.
	 */
	private List<CommentInfo> mList;
	
	private PullDownView mPullDownView;
	private ListView mListView;
	private EditText mCommentEd;
	private TextView tv_num;
	private Button mSubmit;
	/**
	 * Latest text of the comment box, written only by the watcher and reset to empty after a post
	 * the server accepts.
	 */
	private String mText;
	private InputMethodManager imm = null;

	/**
	 * Limit shared by the counter and the submit button: at most 200 characters may be sent.
	 */
	private static final int MAX_LENGTH = 200;

	/**
	 * Key under which the logged-in user's id is read from SharePersistent in sendComment.
	 */
	private static String userId = "UserId";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sing_commentlayout);
		
		music = getIntent().getParcelableExtra("COMMENT");
		
		mSharePersistent = SharePersistent.getInstance();
		mList = new ArrayList<CommentInfo>();
		setActionBarTitle(R.string.comment);
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Order matters: initView must bind mSubmit and mCommentEd before initEvent uses them, and
		// setData and the first request need the bound views.
		initView();
		initEvent();
		setData();
		sendRequestResult();
	}

	private void initView() {
		mHeadImg = (ImageView) findViewById(R.id.imageBgTitle);
		mNameTv = (TextView) findViewById(R.id.imageBgName);
		mAuthorTv = (TextView) findViewById(R.id.imageBgAuthor);
		mCommentCount = (TextView) findViewById(R.id.comment_popularity_change);
		mPullDownView = (PullDownView) findViewById(R.id.found_music_list_id);
		mListView = mPullDownView.getListView();
		mPullDownView.setOnPullDownListener1(this);
		mCommentEd = (EditText) findViewById(R.id.editCommentText);
		tv_num = (TextView) findViewById(R.id.tishi);
		mSubmit = (Button) findViewById(R.id.submit);
	}

	private void initEvent() {
		mSubmit.setOnClickListener(this);
		// A first tap on the box only focuses it and fires no click, so the watcher that keeps
		// mText is set up here, before the first key.
		onClick(mCommentEd);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case android.R.id.home:
			defaultFinish();
			break;
		default:
			break;
		}
		// Returns true for every item, so the selection counts as handled whatever the super call
		// returned.
		return true;
	}

	private void setData() {
		ImageLoader.getInstance().displayImage(music.getImg(), mHeadImg, Define.options,
				new AnimateFirstDisplayListener());
		mNameTv.setText(music.getName());
		mAuthorTv.setText(music.getAuthor());
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List ParseData(JSONObject data, int refresh, String countstr) {
		try {
			List list = new ArrayList();
			JSONArray jsonArray = ApiUtils.getData(data);
			if (jsonArray != null) {
				BeJson<CommentInfo> beJson = BeJsonBuilder.builder(CommentInfo.class);
				list.addAll(beJson.bejsonArray(jsonArray));
				mCommentCount.setText("共有" + countstr + "条评论");
				Log.e("CommentAct", "获取数据：" + list.size());
				return list;
			}
		} catch (JSONException e) {
			Log.e("CommentAct", "解析错误：" + e.getMessage());
		}
		return null;
	}

	@Override
	public void SendRequest(int page) {
		ApiBuildMap builder = new ApiBuildMap("GetCommentList");
		builder.put("songid", music.getId() + "");
		builder.put("language_type", "ch");
		builder.put("itemType", "3");
		builder.put("functionType", "GetCommentList");
		builder.put("selCount", String.valueOf(10));
		if (page > 1) {
			builder.put("rowNum", String.valueOf(page));
		}
		String url = ApiUtils.buildApi(builder, "http://api.music.example/api/chmusic/getInfo/other.do?");
		// 0 loads the next page, 1 refreshes the list
		if (page > 1) {
			mPullDownView.SendRequest(url, 0);
		} else {
			mPullDownView.SendRequest(url, 1);
		}
	}
	
	@Override
	public void onItemClick(int position) {
		
	}

	@Override
	public View LoadListItem(ListView listview, int position, View convertView) {
		// Re-read on each row so the position indexes the data PullDownView currently holds.
		mList = mPullDownView.<CommentInfo> GetListData();
		if (mList != null) {
			ViewHolder holder;
			// Row recycling: a fresh row is inflated once and its child views are cached in a
			// ViewHolder tag, so reused rows skip the lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(this).inflate(
						R.layout.music_comment_item, null);
				holder = new ViewHolder();
				holder.mFansHeadImg = (ImageView) convertView
						.findViewById(R.id.music_comment_head);
				holder.mFansName = (TextView) convertView
						.findViewById(R.id.music_comment_title);
				holder.mCommentContent = (TextView) convertView
						.findViewById(R.id.music_comment_content);
				holder.mCommentAddTime = (TextView) convertView
						.findViewById(R.id.music_comment_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// mask the middle part of the user name
			String name = mList.get(position).getUserName();
			if (name != null && name.length() >= 7) {
				// Characters at indexes 3 to 6 become xxxx, e.g. "abcdefghij" turns into
				// "abcxxxxhij"; String.replace swaps every occurrence of that four-character run,
				// and names shorter than 7 are shown unchanged.
				name = name.replace(name.substring(3, 7), "xxxx");
			}
			holder.mFansName.setText(name);
			holder.mCommentAddTime.setText(mList.get(position).getAddtime());
			holder.mCommentContent.setText(mList.get(position).getContent());
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editCommentText:
			// Recomputes the counter on each edit: up to 200 characters it shows how many remain
			// in grey and enables submit, e.g. 150 typed shows 50; past 200 it shows the excess,
			// e.g. 230 shows 30, warns with a toast and disables submit.
			mCommentEd.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					mText = mCommentEd.getText().toString();
					int length = mText.length();
					if (length <= MAX_LENGTH) {
						length = MAX_LENGTH - length;
						tv_num.setTextColor(getResources().getColor(R.color.text_num_gray));
						if (!mSubmit.isEnabled()) {
							mSubmit.setEnabled(true);
						}
					} else {
						length = length - MAX_LENGTH;
						Toast.makeText(CommentAct.this, "请输入少于200个字",
								Toast.LENGTH_SHORT).show();
						if (mSubmit.isEnabled()) {
							mSubmit.setEnabled(false);
						}
					}
					tv_num.setText(String.valueOf(length));
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			break;
		case R.id.submit:
			// Login is checked before the text, so a logged-out user gets the login prompt even
			// with an empty box.
			if(!MyFunc.checkLogin(this)){
				showShortToast(R.string.please_login);
				return;
			}
			// mText stays null until the first edit, so both null and empty mean there is nothing
			// to send.
			if (mText != null && !mText.equals("")) {
				sendComment(mText);
			} else {
				Toast.makeText(CommentAct.this, "请输入评论内容！", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Holds the four child views of one comment row so a recycled row can be refilled without
	 * searching its layout again.
	 */
	private class ViewHolder {
		private ImageView mFansHeadImg;
		private TextView mFansName;
		private TextView mCommentContent;
		private TextView mCommentAddTime;
	}

	/**
	 * Always asks for the first page, which PullDownView treats as a refresh rather than an
	 * append.
	 */
	private void sendRequestResult() {
		this.SendRequest(1);
	}

	/**
	 * Posts the text as a request parameter along with the song id and the stored user id; any
	 * parsed reply hides the keyboard and shows the server's msg, and only state "1" clears the
	 * box and reloads the list.
	 */
	public void sendComment(String cotent) {
		ApiBuildMap builder = new ApiBuildMap("SendComment");
		builder.put("songid", music.getId() + "");
		builder.put("userid", mSharePersistent.getString(this, userId, ""));
		builder.put("functionType", "SendComment");
		builder.put("language_type", "ch");
		builder.put("itemType", "3");
		builder.put("content", cotent);
		final String url = ApiUtils.buildApi(builder, "http://api.music.example/api/chmusic/getInfo/other.do?");
		mHttpClient = MusicApplication.getInstance().getHttpClient();
		mHttpClient.get(MusicApplication.getInstance(), url,
				new JsonHttpResponseHandlerDe() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							String state = response.getString("state");
							String text = response.getString("msg");
							// Any state other than "1" leaves the typed text in place so the user
							// can retry.
							if (state.equals("1")) {
								mCommentEd.setText("");
								mText = "";
								sendRequestResult();
							}
							imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
							Toast.makeText(CommentAct.this, text,
									Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					protected void handleFailureMessage(Throwable error,
							String responseBody, Bundle bundle) {
						super.handleFailureMessage(error, responseBody, bundle);
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						Toast.makeText(CommentAct.this,
								getResources().getString(R.string.service_error),
								Toast.LENGTH_SHORT).show();
					}
				});
	}
}
