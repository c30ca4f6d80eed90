/*
 * Binds VideoList items to rows showing a thumbnail, the item name, its datetime and a count line
 * over a translucent black band. The constructor computes the band height and text sizes once
 * through Util. The first time a row is inflated, getView caches its views in a tagged ViewHolder.
 * On every bind it then writes the item's text, reapplies sizes and height, and starts the
 * thumbnail load.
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

public class VedioNadamA extends NormalListAdapter<VideoList> {
    /**
     * Holder of the row most recently bound; it is replaced from the tag or by a new instance
     * before each use.
     */
    private ViewHolder viewHolder = null;
    private int mLayoutHeight = 0;
    private int mNamesize = 0;
    private int mInfosize = 0;
    private int mTimesize = 0;
    private int mWidth = 0;
    private Context mContext;

    public VedioNadamA(Context context, List<VideoList> item) {
        super(context, item);
        mContext = context;
        mLayoutHeight = Util.getHeight(45);
        mNamesize = Util.setTextSize(mContext, 26);
        mInfosize = Util.setTextSize(mContext, 24);
        mTimesize = Util.setTextSize(mContext, 22);
        mWidth = Util.getWidth(35);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Only view lookups happen on inflation here; the sizes below are set on each bind,
        // whether the row is recycled or not.
        if (view == null) {
            view = inflater.inflate(R.layout.vedio_nadam_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mImg = (ImageView) view
                    .findViewById(R.id.vedio_nadam_item_img);
            viewHolder.mName = (TextView) view
                    .findViewById(R.id.vedio_nadam_item_text);
            viewHolder.mTime = (TextView) view
                    .findViewById(R.id.vedio_nadam_item_time);
            viewHolder.mCount = (TextView) view
                    .findViewById(R.id.vedio_nadam_item_count_text);
            viewHolder.mCountImg = (ImageView) view
                    .findViewById(R.id.vedio_nadam_item_count_img);
            viewHolder.mLayout = (LinearLayout) view
                    .findViewById(R.id.vedio_item_nadam_layout);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        VideoList mv = itemContent.get(position);
        viewHolder.mName.setText(mv.getName());
        viewHolder.mName.setTextSize(mNamesize);
        // The count text is a fixed string, the same for every row and not read from the item.
        viewHolder.mCount.setText("10326" );
        viewHolder.mCount.setTextSize(mTimesize);
        viewHolder.mTime.setText(mv.getDatetime());
        viewHolder.mTime.setTextSize(mTimesize);
        viewHolder.mLayout.setBackgroundColor(mContext.getResources().getColor(
                R.color.black));
        // Alpha 120 of 255 makes the black band about 47% opaque. It comes after
        // setBackgroundColor, since setting the color resets the drawable's alpha.
        viewHolder.mLayout.getBackground().setAlpha(120);
        viewHolder.mLayout.getLayoutParams().height = mLayoutHeight;
        // Loading through the shared ImageLoader on each bind repoints a recycled row's image view
        // at the current item's URL.
        ImageLoader.getInstance().displayImage(
                mv.getImg(), viewHolder.mImg, Define.options1,
                new AnimateFirstDisplayListener());
        return view;
    }

    private static class ViewHolder {
        private ImageView mImg;
        private TextView mName;
        private TextView mInfo;
        private TextView mCount;
        private TextView mTime;
        private LinearLayout mLayout;
        private ImageView mCountImg;

    }
}
