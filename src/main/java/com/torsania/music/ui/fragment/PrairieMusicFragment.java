/*
 * Shows the prairie-music landing page: four buttons that each open their own activity, plus an
 * advertisement image sized to the screen width. onCreateView inflates the layout, finds the views
 * and sizes the image in initRes, attaches one shared click listener in myListener, then applies
 * the prairie background skin through SkinUtil.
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
import android.widget.ImageView;
import android.widget.ScrollView;

import com.torsania.music.R;
import com.torsania.music.ui.activity.PrairieMusicInformationActivity;
import com.torsania.music.ui.activity.PrairieMusicOriginalActivity;
import com.torsania.music.ui.activity.PrairieMusicPlanningActivity;
import com.torsania.music.ui.activity.PrairieMusicPlayerActivity;
import com.torsania.music.util.CommonUtil;
import com.torsania.music.util.SkinUtil;

public class PrairieMusicFragment extends Fragment {

	private PrairieMusicFragment mInstance;
	private Context mContext;
	public ScrollView mLayout;

	private Button mBtnPlayer, mBtnInformation, mBtnOriginal, mBtnPlanning;
	private ImageView mAdimg;

	private View rootView;

	private View.OnClickListener onClickListener = null;

	public PrairieMusicFragment() {// 一个空的构造函数
	}

	/**
	 * 创建该Fragment的实例
	 * 
	 * @return 返回PrairieMusicFragment的实例
	 */
	public static PrairieMusicFragment newInstance() {
		PrairieMusicFragment fragment = new PrairieMusicFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInstance = this;
		mContext = getActivity();
		// rootView is kept in a field because initRes looks up its views through it after
		// inflation.
		rootView = inflater.inflate(R.layout.fragment_prairie_music, null);

		// initRes must run first, because myListener dereferences the buttons it assigns.
		initRes();
		myListener();
		SkinUtil.setPrairieBg(this);
		return rootView;
	}

	private void initRes() {

		mBtnPlayer = (Button) rootView.findViewById(R.id.btn_player);
		mBtnInformation = (Button) rootView.findViewById(R.id.btn_information);
		mBtnOriginal = (Button) rootView.findViewById(R.id.btn_original);
		mBtnPlanning = (Button) rootView.findViewById(R.id.btn_planning);
		mLayout = (ScrollView) rootView.findViewById(R.id.fragment_prairie_layout);
		mAdimg = (ImageView) rootView.findViewById(R.id.prairie_fragment_ad_layout);
		setAdHeight();
	}

	private void setAdHeight() {
		// The cast relies on mContext coming from getActivity().
		int width = CommonUtil.getScreenWidth((Activity) mContext);
		// Keeps a 668:250 width-to-height ratio; for a 1080-pixel-wide screen, 1080 * 250 =
		// 270000, and integer division by 668 gives 404 pixels of height.
		int height = width * 250 / 668;
		// Changes the existing layout params object in place rather than setting new ones, so the
		// sizes apply when the view is first laid out.
		mAdimg.getLayoutParams().height = height;
		mAdimg.getLayoutParams().width = width;
	}

	private void myListener() {
		onClickListener = new ViewOnClickListener();
		mBtnInformation.setOnClickListener(onClickListener);
		mBtnOriginal.setOnClickListener(onClickListener);
		mBtnPlanning.setOnClickListener(onClickListener);
		mBtnPlayer.setOnClickListener(onClickListener);
	}

	/**
	 * One listener instance serves all four buttons and picks the target activity by view id;
	 * other ids are ignored.
	 */
	private class ViewOnClickListener implements View.OnClickListener {

		/**
		 * Reused across clicks; each click overwrites it with a new Intent before starting it.
		 */
		Intent intent = null;

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_original:
				intent = new Intent(getActivity(),
						PrairieMusicOriginalActivity.class);
				startActivity(intent);

				break;
			case R.id.btn_planning:
				intent = new Intent(getActivity(),
						PrairieMusicPlanningActivity.class);
				startActivity(intent);

				break;
			case R.id.btn_information:
				intent = new Intent(getActivity(),
						PrairieMusicInformationActivity.class);
				startActivity(intent);

				break;

			case R.id.btn_player:
				intent = new Intent(getActivity(),
						PrairieMusicPlayerActivity.class);
				startActivity(intent);

				break;

			default:
				break;
			}
		}
	}
}
