/*
 * Hosts three video pages in a ViewPager under a custom three-tab header. onCreateView looks up
 * views, builds the page list, sets the pager adapter, sizes the header and text, then wires
 * events. A tab click moves the pager to its index. The page-change listener restyles the header,
 * giving the selected tab its selector drawable, a visible underline and the highlight colour. The
 * pager opens on index 1, and initTab paints that state directly.
 */
package com.torsania.music.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsania.music.R;
import com.torsania.music.ui.adapter.MyFragmentPagerAdapter;
import com.torsania.music.ui.fragment.onlinemusic.MvFragment;
import com.torsania.music.util.Util;

import java.util.ArrayList;

public class VedioFragment extends Fragment {

	private RelativeLayout mRecommend , mLive , mClassification;
	private ImageView mRecommendImg , mRecommendImgS , mLiveImg , mLiveImgS , mClassificationImg , mClassificationImgS ;
	private TextView mRecommendText , mLiveText , mClassificationText;
	/**
	 * Order matters: index 0 is recommend, 1 is live and 2 is the MvFragment page, matching the
	 * indices used by the click listeners and onPageSelected.
	 */
	private ArrayList<Fragment> mFragments;
	private ViewPager mPager=null;
	Fragment fmLive;
	private Context mContext;
	private LinearLayout mLayout;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.vedio, null);
        // initView must come first, because every later step uses the views or mContext it
        // assigns.
        initView(view);
        
        initFragment();
		initAdapter();
		setWAH();
		setTextSize();
		initEvent();
		return view;
    }
    
	private void initView(View view){
		mContext = getActivity();
		mPager = (ViewPager)view.findViewById(R.id.vedio_viewpager);
		mRecommend = (RelativeLayout)view.findViewById(R.id.vedio_recommend_layout);
		mLive = (RelativeLayout)view.findViewById(R.id.vedio_live_layout);
		mClassification = (RelativeLayout)view.findViewById(R.id.vedio_classification_layout);
		
		mRecommendImg = (ImageView)view.findViewById(R.id.vedio_recommend_img);
		mRecommendImgS = (ImageView)view.findViewById(R.id.vedio_recommend_selecor_line);
		mRecommendText = (TextView)view.findViewById(R.id.vedio_recommend_text);
		
		mLiveImg = (ImageView)view.findViewById(R.id.vedio_live_img);
		mLiveImgS = (ImageView)view.findViewById(R.id.vedio_live_selector_line);
		mLiveText = (TextView)view.findViewById(R.id.vedio_live_text);
		
		mClassificationImg = (ImageView)view.findViewById(R.id.vedio_classification_img);
		mClassificationImgS = (ImageView)view.findViewById(R.id.vedio_classification_selector_line);
		mClassificationText = (TextView)view.findViewById(R.id.vedio_classification_text);
		
		mLayout = (LinearLayout)view.findViewById(R.id.vedio_tab_layout);
	}
	private void initFragment(){
		mFragments = new ArrayList<Fragment>();
		// This local variable shadows the RelativeLayout field of the same name; the field is left
		// untouched.
		Fragment mRecommend = new VedioRecommendFragment();
		fmLive = new VedioLiveFragment();
		Fragment mClassification = new MvFragment();
		mFragments.add(mRecommend);
		mFragments.add(fmLive);
		mFragments.add(mClassification);
	}
	private void initAdapter(){
    	// The child fragment manager is used because these pages live inside this fragment, not
    	// directly in the activity.
    	mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), mFragments));
	}
	private void setWAH() {
		int height = Util.getHeight(89);
		int imgwidth = Util.getWidth(39);
		// Both icon dimensions take the width-based value, so the icons stay square.
		mLayout.getLayoutParams().height = height;
		mRecommendImg.getLayoutParams().height = imgwidth;
		mRecommendImg.getLayoutParams().width = imgwidth;
		mLiveImg.getLayoutParams().height = imgwidth;
		mLiveImg.getLayoutParams().width = imgwidth;
		mClassificationImg.getLayoutParams().height = imgwidth;
		mClassificationImg.getLayoutParams().width = imgwidth;
		
	}
	private void setTextSize(){
		int size = Util.setTextSize(mContext, 31);
		mRecommendText.setTextSize(size);
		mLiveText.setTextSize(size);
		mClassificationText.setTextSize(size);
	}
	private void initEvent(){
		// setCurrentItem runs before the page-change listener is attached, so nothing restyles the
		// tabs for this first selection; initTab applies the same look as case 1.
		mPager.setCurrentItem(1);
		initTab();
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mRecommend.setOnClickListener(new MyOnClickListener(0));
		mLive.setOnClickListener(new MyOnClickListener(1));
		mClassification.setOnClickListener(new MyOnClickListener(2));
	}
	private void initTab(){
		mRecommendImg.setBackgroundResource(R.drawable.vedio_recommend);
		mLiveImg.setBackgroundResource(R.drawable.vedio_live_selector);
		mClassificationImg.setBackgroundResource(R.drawable.vedio_classification);
		
		mRecommendImgS.setVisibility(View.INVISIBLE);
		mLiveImgS.setVisibility(View.VISIBLE);
		mClassificationImgS.setVisibility(View.INVISIBLE);
		mRecommendText.setTextColor(getResources().getColor(R.color.vedio_tab_text));
		mLiveText.setTextColor(getResources().getColor(R.color.vedio_tab_selector_text));
		mClassificationText.setTextColor(getResources().getColor(R.color.vedio_tab_text));
	}
	private class MyOnClickListener implements View.OnClickListener{
		private int index=0;
		public MyOnClickListener(int i) {
			index=i;
		}
		@Override
		public void onClick(View v) {
			// The click only moves the pager; the tab restyling happens in onPageSelected.
			mPager.setCurrentItem(index);
		}
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int state) {}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		@Override
		public void onPageSelected(int index) {
			// Each case highlights one tab and resets the other two, so exactly one underline is
			// visible; indices outside 0 to 2 change nothing.
			switch(index){
			case 0:
				mRecommendImg.setBackgroundResource(R.drawable.vedio_recommend_selector);
				mLiveImg.setBackgroundResource(R.drawable.vedio_live);
				mClassificationImg.setBackgroundResource(R.drawable.vedio_classification);
				
				mRecommendImgS.setVisibility(View.VISIBLE);
				mLiveImgS.setVisibility(View.INVISIBLE);
				mClassificationImgS.setVisibility(View.INVISIBLE);
				
				mRecommendText.setTextColor(getResources().getColor(R.color.vedio_tab_selector_text));
				mLiveText.setTextColor(getResources().getColor(R.color.vedio_tab_text));
				mClassificationText.setTextColor(getResources().getColor(R.color.vedio_tab_text));
				
				break;
			case 1:
				mRecommendImg.setBackgroundResource(R.drawable.vedio_recommend);
				mLiveImg.setBackgroundResource(R.drawable.vedio_live_selector);
				mClassificationImg.setBackgroundResource(R.drawable.vedio_classification);
				
				mRecommendImgS.setVisibility(View.INVISIBLE);
				mLiveImgS.setVisibility(View.VISIBLE);
				mClassificationImgS.setVisibility(View.INVISIBLE);
				
				mRecommendText.setTextColor(getResources().getColor(R.color.vedio_tab_text));
				mLiveText.setTextColor(getResources().getColor(R.color.vedio_tab_selector_text));
				mClassificationText.setTextColor(getResources().getColor(R.color.vedio_tab_text));
				
				break;
			case 2:
				mRecommendImg.setBackgroundResource(R.drawable.vedio_recommend);
				mLiveImg.setBackgroundResource(R.drawable.vedio_live);
				mClassificationImg.setBackgroundResource(R.drawable.vedio_classification_selector);
				
				mRecommendImgS.setVisibility(View.INVISIBLE);
				mLiveImgS.setVisibility(View.INVISIBLE);
				mClassificationImgS.setVisibility(View.VISIBLE);
				
				mRecommendText.setTextColor(getResources().getColor(R.color.vedio_tab_text));
				mLiveText.setTextColor(getResources().getColor(R.color.vedio_tab_text));
				mClassificationText.setTextColor(getResources().getColor(R.color.vedio_tab_selector_text));
				break;
			default:
				break;
			}
		}
	}
	
	
}
