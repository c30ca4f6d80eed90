/*
 * Shows one singer's profile from the model handed over by the list screen, with a ViewPager of
 * pages built from that model under a page indicator. onCreate reads the "starnum" and "singer"
 * extras and fills the header views in initRes. It then attaches the pager adapter and the
 * indicator, so initRes must run before the pager is used. The rating bar does not send votes: any
 * change shows a tip and resets the bar to zero.
 */
package com.torsania.music.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.SysApplication;
import com.torsania.music.base.BasePlayerActivity;
import com.torsania.music.config.Define;
import com.torsania.music.http.AsyncHttpClient;
import com.torsania.music.http.JsonHttpResponseHandler;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.PrairieMusicInformationModel;
import com.torsania.music.rss.AndroidFunc;
import com.torsania.music.rss.AnimateFirstDisplayListener;
import com.torsania.music.ui.adapter.PrairieMusicPlayerContentPageAdapter;
import com.torsania.music.util.ApiUtils;
import com.torsania.music.widget.MiniPlayrBar;
import com.viewpagerindicator.PageIndicator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: PrairieMusicPlayerContentActivity.java
 * @Description: 草原金嗓子乐手内容
 */
public class PrairieMusicPlayerContentActivity extends BasePlayerActivity {
	/**
	 * Activity context kept for the rating-bar listener, which needs it for the tip and its
	 * string.
	 */
	private Context context;
	private RatingBar mRatingBar;
	private TextView textVotes;
	private ImageView imgViewSinger;
	private PrairieMusicInformationModel mSinger;
	/**
	 * Vote count taken from the "starnum" extra and shown between the votes label and the star
	 * label.
	 */
	private int mStarsNumber = 0;
	private AsyncHttpClient httpClient;

	private PrairieMusicPlayerContentPageAdapter mAdapter = null;
	private ViewPager mPager = null;
	private PageIndicator mIndicator = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prairie_music_player_content);

		context = this;
		// getExtras returns null when the activity is started without extras, so callers must
		// supply both keys or the next line throws.
		Bundle b = getIntent().getExtras();
		mStarsNumber = b.getInt("starnum");
		mSinger = (PrairieMusicInformationModel) b.getSerializable("singer");
		httpClient = MusicApplication.getInstance().getHttpClient();

		// initRes reads mSinger and assigns mPager and mIndicator, so it runs after the extras are
		// read and before the adapter is attached.
		initRes();

		// The pager adapter receives the same singer model; the indicator is bound only after the
		// pager has its adapter.
		mAdapter = new PrairieMusicPlayerContentPageAdapter(this,
				getSupportFragmentManager(), mSinger);
		mPager.setAdapter(mAdapter);

		mIndicator.setViewPager(mPager);

		setActionBarTitle(R.string.match_player);

		SysApplication.getInstance().addActivity(this);
	}

	/**
	 * Each label is a localized prefix followed by the model value, for example the nation prefix
	 * followed by the singer's nation.
	 */
	private void initRes() {
		((TextView) findViewById(R.id.tv_mc_song_name)).setText(mSinger
				.getS_name());
		((TextView) findViewById(R.id.tv_mc_song_mz))
				.setText(getString(R.string.nation) + mSinger.getmz());
		((TextView) findViewById(R.id.tv_mc_song_area))
				.setText(getString(R.string.area) + mSinger.getarea());
		((TextView) findViewById(R.id.tv_mc_song_lx))
				.setText(getString(R.string.type) + mSinger.gettype());
		textVotes = ((TextView) findViewById(R.id.tv_mc_songer_jifen));
		// With 12 votes this reads as the prairie_votes text, then 12, then the star text.
		textVotes.setText(getString(R.string.prairie_votes) + mStarsNumber
				+ getString(R.string.star));
		// Universal Image Loader fetches the picture URL asynchronously using the shared
		// Define.options, and AnimateFirstDisplayListener receives the display callbacks.
		imgViewSinger = ((ImageView) findViewById(R.id.img_mc_song));
		// 加载图片
		ImageLoader.getInstance().displayImage(mSinger.getImgSrc(),
				imgViewSinger, Define.options, new AnimateFirstDisplayListener());

		mRatingBar = (RatingBar) this.findViewById(R.id.rb_ratingbar);
		mRatingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// Every rating change, whether from the user or not, shows the cannot-vote
						// tip; setting the rating back to zero keeps the bar empty.
						AndroidFunc.showTips(context, context.getString(R.string.cannot_vote));
						ratingBar.setRating(0);
					}
				});

		mIndicator = (PageIndicator) findViewById(R.id.indicator);
		mPager = (ViewPager) findViewById(R.id.pager);

		// miniPlayrBar is not declared in this class, so it is a field inherited from
		// BasePlayerActivity.
		miniPlayrBar = (MiniPlayrBar) findViewById(R.id.miniPlay);
	}

	@SuppressWarnings("unused")
	private void vote(String userPhone, Integer sid, String rating) {
		ApiBuildMap map = new ApiBuildMap("Active_Vote");
		map.put("phone", userPhone);
		map.put("sid", "" + sid);
		map.put("vote", rating);

		String url = ApiUtils.buildPrairieApi(map);

		httpClient.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				String returnMsg = "";
				try {
					returnMsg = ApiUtils.getReturnMsg(response);
				} catch (JSONException e) {
					e.printStackTrace();
					showShortToast(R.string.server_error_try_later);
					mRatingBar.setRating(0);
				}
				if (!returnMsg.equals("ok")) {
					showShortToast(getString(R.string.vote_faild) + returnMsg);
					mRatingBar.setRating(0);
				} else {
					String resultString = getString(R.string.vote_success)
							+ getString(R.string.you_give)
							+ mSinger.getS_name()
							+ getString(R.string.voted) + rating
							+ getString(R.string.num_star);
					showShortToast(resultString);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				dismissLoadingDialog();
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.album_info, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Same menu handling as the list screen: home closes, menu_play opens the player, and the
		// superclass still sees every item.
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
