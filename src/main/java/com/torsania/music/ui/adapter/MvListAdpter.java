/*
 * Renders VideoList entries as cells with a cover image and an overlay strip holding the name,
 * author and date-time text. Sizes are computed once in the constructor through Util helpers and
 * reapplied on every bind: a strip height from Util.getHeight(45), and three text sizes from
 * Util.setTextSize for 28, 26 and 22. On each bind the strip is set to black at alpha 120. The
 * image is loaded by Universal Image Loader with the application's shared animateDisplayL
 * listener.
 */
package com.torsania.music.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.base.NormalListAdapter;
import com.torsania.music.config.Define;
import com.torsania.music.model.VideoList;
import com.torsania.music.util.Util;

import java.util.List;

public class MvListAdpter extends NormalListAdapter<VideoList> {

	/**
	 * Overwritten by each getView call and holds only the last bound row's holder.
	 */
	private ViewHolder viewHolder = null;
	/**
	 * These four values are computed once in the constructor and reused by every getView call
	 * instead of being recalculated per row.
	 */
	private int mLayoutHeight = 0;
	private int mNamesize = 0;
	private int mInfosize = 0;
	private int mTimesize = 0;
	private Context mContext;

	public MvListAdpter(Context context, List<VideoList> item) {
		super(context, item);
		mContext = context;
		mLayoutHeight = Util.getHeight(45);
		mNamesize =Util.setTextSize(mContext, 28);
		mInfosize =Util.setTextSize(mContext, 26);
		mTimesize =Util.setTextSize(mContext, 22);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.vedio_sports_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mImg = (ImageView) view.findViewById(R.id.vedio_sports_item_img);
			viewHolder.mName = (TextView) view.findViewById(R.id.vedio_sports_item_text);
			viewHolder.mTime = (TextView) view.findViewById(R.id.vedio_spotrs_item_time);
			viewHolder.mInfo = (TextView) view.findViewById(R.id.vedio_sports_item_info);
			viewHolder.mLayout = (LinearLayout) view.findViewById(R.id.vedio_item_sports_layout);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		VideoList mv = itemContent.get(position);
		viewHolder.mName.setText(mv.getName());
		// TextView.setTextSize(float) interprets its value in scaled pixels, so the Util result is
		// applied as sp.
		viewHolder.mName.setTextSize(mNamesize);
		viewHolder.mInfo.setText(mv.getAuthor());
		viewHolder.mInfo.setTextSize(mInfosize);
		viewHolder.mTime.setText(mv.getDatetime());
		viewHolder.mTime.setTextSize(mTimesize);
		// The colour is set before the alpha, so each bind re-establishes black at 120/255 (about
		// 47% opacity) regardless of what the recycled row held.
		viewHolder.mLayout.setBackgroundColor(mContext.getResources().getColor(R.color.black));
		viewHolder.mLayout.getBackground().setAlpha(120);
		// Writes the height into the strip's existing LayoutParams. The change takes effect at the
		// row's next layout pass.
		viewHolder.mLayout.getLayoutParams().height = mLayoutHeight;
		// Uses the listener instance held by MusicApplication rather than allocating one per bind.
		ImageLoader.getInstance().displayImage(mv.getImg(), viewHolder.mImg, Define.options1, MusicApplication.animateDisplayL);
		return view;
	}

	private static class ViewHolder {
		private ImageView mImg;
		private TextView mName;
		private TextView mTime;
		private LinearLayout mLayout;
		private TextView mInfo;
	}

}
