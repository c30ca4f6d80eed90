/*
 * Shows one ad as a full image with a translucent caption bar, and can open the ad's link in a
 * browser. newInstance packs the ad and the caption flag into the fragment arguments. onCreate
 * reads them back, and onCreateView inflates the layout, loads the image and wires the optional
 * click handler.
 */
package com.torsania.music.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.torsania.music.R;
import com.torsania.music.config.Define;
import com.torsania.music.model.Ad;
import com.torsania.music.rss.AnimateFirstDisplayListener;
import com.torsania.music.util.Util;

public class AdFragment extends Fragment {

	private Context mContext;
	/**
	 * Both keys are written in newInstance and read in onCreate, so any rename must change both
	 * sides together.
	 */
	public static final String KEY_AD = "key_url";
	public static final String KEY_SHOW_NAME = "key_bollean";
	private Ad mAd;
	private ImageView mImg;
	private TextView mText;
	private LinearLayout mLayout;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private boolean isShowName = false;

	/**
	 * The arguments Bundle is kept when the fragment is recreated. The ad must be Serializable for
	 * putSerializable.
	 */
	public static AdFragment newInstance(Ad ad, boolean isshow) {
		AdFragment fragment = new AdFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean(KEY_SHOW_NAME, isshow);
		bundle.putSerializable(KEY_AD, ad);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// Arguments exist only when the fragment was built through newInstance; the plain
		// constructor leaves them null.
		Bundle bundle = getArguments();
		mAd = (Ad) bundle.getSerializable(KEY_AD);
		isShowName = bundle.getBoolean(KEY_SHOW_NAME);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ad_fragment, null);
		mImg = (ImageView) view.findViewById(R.id.ad_fragment_img);
		mText = (TextView) view.findViewById(R.id.ad_fragment_text);
		mText.setTextSize(Util.setTextSize(mContext, 27));
		mLayout = (LinearLayout) view.findViewById(R.id.ad_fragment_layout);
		mLayout.setBackgroundColor(getResources().getColor(R.color.black));
		// Alpha runs from 0 to 255, so 120 makes the black background about 47% opaque and lets
		// the image show through the caption bar.
		mLayout.getBackground().setAlpha(120);
		mLayout.getLayoutParams().height = Util.getHeight(70);
		// The image is requested only for a non-null, non-empty URL; otherwise the ImageView keeps
		// its layout default.
		if (mAd.getImg() != null && !mAd.getImg().equals("")) {
			ImageLoader.getInstance().displayImage(mAd.getImg(), mImg,
					Define.options1, animateFirstListener);
		}
		mText.setText(mAd.getTitle());
		// The flag only ever shows the bar, so when it is false the visibility comes from the
		// layout file.
		if (isShowName) {
			mLayout.setVisibility(View.VISIBLE);
		}
		// Only link type "1" gets a click handler; for any other value the image does not respond
		// to taps.
		if (mAd.getLinkType().equals("1")) {
			mImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Uri uri = Uri.parse(mAd.getUrl());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			});
		}
		return view;
	}
}
