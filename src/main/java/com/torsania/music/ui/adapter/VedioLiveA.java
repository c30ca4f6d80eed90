/*
 * Shows live video entries as rows with a cover image, a name, a week text and a style badge over
 * a translucent black bar. Sizes are computed once in the constructor through the screen-relative
 * Util helpers. They are then applied on every bind, so recycled rows keep the same dimensions.
 */
package com.torsania.music.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torsania.music.R;
import com.torsania.music.base.NormalListAdapter;
import com.torsania.music.config.Define;
import com.torsania.music.model.VideoList;
import com.torsania.music.rss.AnimateFirstDisplayListener;
import com.torsania.music.util.Util;

import java.util.List;

public class VedioLiveA extends NormalListAdapter<VideoList>{
	/**
	 * mHeight keeps the badge at a 99 to 31 ratio with integer division; for example, a width of
	 * 198 gives 198*31/99 = 62.
	 */
	private int mWidth=0,mHeight=0,mLayoutHeight=0;
	private int mNamesize=0,mTimesize=0;
	private ViewHolder viewHolder=null;
	private Context mContext;
	public VedioLiveA(Context context, List<VideoList> item) {
		super(context, item);
		mContext = context;
		mWidth = Util.getWidth(100);
		mHeight = Util.getWidth(100)*31/99;
		mLayoutHeight = Util.getHeight(45);
		// These results are later passed to TextView.setTextSize(float), which reads them as sp.
		mNamesize = Util.setTextSize(mContext, 26);
		mTimesize = Util.setTextSize(mContext, 22);
	}
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if(view==null){
			view = inflater.inflate(R.layout.vedio_live_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mImg = (ImageView) view.findViewById(R.id.vedio_live_item_img);
			viewHolder.mName = (TextView) view.findViewById(R.id.vedio_live_text);
			viewHolder.mStyleImg = (ImageView) view.findViewById(R.id.vedio_live_style_img);
			viewHolder.mTime = (TextView) view.findViewById(R.id.vedio_live_time);
			viewHolder.mLayout = (LinearLayout) view.findViewById(R.id.vedio_item_live_layout);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		VideoList mv = itemContent.get(position);
		viewHolder.mName.setText(mv.getName());
		viewHolder.mName.setTextSize(mNamesize);
		viewHolder.mTime.setText(mv.getWeek());
		viewHolder.mTime.setTextSize(mTimesize);
		// Background and sizes are set on every bind, not only at inflate, so a recycled row
		// always gets them.
		viewHolder.mLayout.setBackgroundColor(mContext.getResources().getColor(R.color.black));
		// An alpha of 120 out of 255 makes the black bar a little under half opaque.
		viewHolder.mLayout.getBackground().setAlpha(120);
		// Layout params are edited in place rather than replaced, so the other values set in the
		// row's XML stay as they were.
		viewHolder.mLayout.getLayoutParams().height = mLayoutHeight;
		viewHolder.mStyleImg.getLayoutParams().width=mWidth;
		viewHolder.mStyleImg.getLayoutParams().height=mHeight;
		// The cover loads asynchronously into the recycled ImageView with the options in
		// Define.options1.
		ImageLoader.getInstance().displayImage(mv.getImg(), viewHolder.mImg, Define.options1, new AnimateFirstDisplayListener());
		return view;
	}
	private static class ViewHolder{
		private ImageView mImg,mStyleImg;
		private TextView mName,mTime;
		private LinearLayout mLayout;
	}
}
