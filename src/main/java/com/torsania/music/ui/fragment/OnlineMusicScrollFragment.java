package com.torsania.music.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One page of the online-music scroll pager (OnlineMusicScrollPageAdapter): shows the picture
 * whose drawable resource id it is given.
 */
public class OnlineMusicScrollFragment extends Fragment {
	private static final String KEY_RES_ID = "res_id";

	/**
	 * The hosting OnlineMusicFragment is not needed by the page.
	 */
	public static Fragment newInstance(int resId, OnlineMusicFragment omfg) {
		OnlineMusicScrollFragment fragment = new OnlineMusicScrollFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_RES_ID, resId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ImageView img = new ImageView(getActivity());
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setImageResource(getArguments().getInt(KEY_RES_ID));
		return img;
	}
}
