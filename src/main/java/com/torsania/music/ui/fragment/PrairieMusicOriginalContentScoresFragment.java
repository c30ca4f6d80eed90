/*
 * Shows one item's score image or lyric text, chosen by the type argument, after fetching the
 * item's detail from the server. newInstance stores the type and id in the arguments. onCreateView
 * inflates the layout, records the display size, reads those arguments and starts load. load
 * requests the detail asynchronously; when the reply's msg field is "1" it fills scores and
 * lrcdetail from the parsed Original and calls initRes, which looks up the views and sets their
 * visibility and content. The display size is read before load is called, so it is already set
 * when the reply sizes the image.
 */
package com.torsania.music.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.api.BeJson;
import com.torsania.music.api.BeJsonBuilder;
import com.torsania.music.config.Define;
import com.torsania.music.http.AsyncHttpClient;
import com.torsania.music.http.JsonHttpResponseHandler;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.Original;
import com.torsania.music.rss.AndroidFunc;
import com.torsania.music.rss.AnimateFirstDisplayListener;
import com.torsania.music.util.ApiUtils;
import com.torsania.music.util.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PrairieMusicOriginalContentScoresFragment extends Fragment {

	private TextView mNoCommentsText = null;
	private ViewGroup.LayoutParams para;
	private ImageView imgOrgScoresInfo;
	private TextView tvOrgLyricInfo;
	/**
	 * 0 shows the score image and 1 shows the lyric text; any other value leaves the views as
	 * inflated.
	 */
	private int type = 0;
	private Original original = new Original();
	/**
	 * Empty until the detail reply arrives; initRes treats null and empty alike as no data.
	 */
	private String scores = "";
	private String lrcdetail = "";
	private AsyncHttpClient httpClient = null;
	private Context context;
	private View rootView;
	private int Vid;
	/**
	 * These defaults are replaced by the display size in onCreateView before any image is sized.
	 */
	private int mWidth = 300;
	private int mHeight = 500;

	/**
	 * Fragment arguments are kept when the system recreates the fragment, so type and id travel in
	 * the Bundle rather than in fields.
	 */
	public static PrairieMusicOriginalContentScoresFragment newInstance(
			int type, int Vid) {
		final PrairieMusicOriginalContentScoresFragment f = new PrairieMusicOriginalContentScoresFragment();
		final Bundle args = new Bundle();
		args.putInt("type", type);
		args.putInt("vid", Vid);
		f.setArguments(args);
		return f;
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(
				R.layout.fragment_prairie_music_original_content_scores, null);
		context = getActivity();

		httpClient = MusicApplication.getInstance().getHttpClient();

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		Point size = new Point();
		// getSize fills size with the display dimensions in pixels, for example 1080 by 1920;
		// these become the image view's fixed size.
		display.getSize(size);

		mWidth = size.x;
		mHeight = size.y;
		LogHelper.i("屏幕宽度","mWidth~~~~~："+mWidth );
		LogHelper.i("屏幕高度：","mHeight~~~~~："+mHeight );

		Bundle bundle = getArguments();
		type = bundle.getInt("type");
		Vid = bundle.getInt("vid");
		// The request starts here, so initRes runs later from the reply callback, not during view
		// creation.
		load(String.valueOf(Vid));

		return rootView;

	}

	/**
	 * Views are looked up on each call; this is reached only from the reply, after rootView has
	 * been inflated.
	 */
	private void initRes(int type) {
		imgOrgScoresInfo = (ImageView) rootView
				.findViewById(R.id.original_content_scoresinfo);
		tvOrgLyricInfo = (TextView) rootView
				.findViewById(R.id.original_content_lyricinfo);
		mNoCommentsText = (TextView) rootView.findViewById(R.id.text_no_data);
		if (type == 0) {
			if (scores == null || scores.equals("")) {
				mNoCommentsText.setVisibility(View.VISIBLE);
				mNoCommentsText.setText("暂无曲谱数据！");
			} else {
				tvOrgLyricInfo.setVisibility(View.GONE);
				mNoCommentsText.setVisibility(View.GONE);
				imgOrgScoresInfo.setVisibility(View.VISIBLE);

				// The view is set to the full display size, for example 1080 x 1920, whatever the
				// dimensions of the loaded bitmap.
				para = imgOrgScoresInfo.getLayoutParams();
				para.height = mHeight;
				para.width = mWidth;
				imgOrgScoresInfo.setLayoutParams(para);

				// scores holds the image URL; the loader fetches it asynchronously with the shared
				// display options and the first-display listener.
				ImageLoader.getInstance().displayImage(scores,
						imgOrgScoresInfo, Define.options1,
						new AnimateFirstDisplayListener());
			}
		} else if (type == 1) {
			if (lrcdetail == null || lrcdetail.equals("")) {
				imgOrgScoresInfo.setVisibility(View.GONE);
				tvOrgLyricInfo.setVisibility(View.GONE);
				mNoCommentsText.setVisibility(View.VISIBLE);
				mNoCommentsText.setText("暂无词谱数据！");
			} else {
				imgOrgScoresInfo.setVisibility(View.GONE);
				mNoCommentsText.setVisibility(View.GONE);
				tvOrgLyricInfo.setVisibility(View.VISIBLE);
				tvOrgLyricInfo.setText(lrcdetail);
			}
		}

	}

	private void load(String id) {
		ApiBuildMap map = new ApiBuildMap("get_vote_detail2");
		map.put("id", id);
		String url = ApiUtils.buildOriginalApi(map);
		httpClient.get(url, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				try {
					// Any msg other than "1" shows the server's msgbox text as a tip and leaves
					// the views untouched.
					if (!response.getString("msg").equals("1")) {
						AndroidFunc.showTips(getActivity(),
								response.getString("msgbox"));
					} else {
						JSONObject jsonObjs = ApiUtils.getObject(response);
						BeJson<Original> beJson = BeJsonBuilder
								.builder(Original.class);

						// The whole Original is kept, but only its word path and lyric content
						// feed the views.
						original = beJson.bejson(jsonObjs);
						scores = original.getQwordpath();
						lrcdetail = original.getLcontent();
						LogHelper.i("详情页下面歌词：", "歌词~~~~~："+lrcdetail );
						LogHelper.i("详情页下面曲谱URL：", "曲谱URL~~~~~："+scores );
						initRes(type);

					}
				} catch (JSONException e) {
					// A missing field ends parsing here, and no view is changed.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// On failure only the base handler runs, so the views keep their inflated state.
				super.onFailure(error, content);
			}
		});

	}
}
