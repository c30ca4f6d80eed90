/*
 * Binds VideoList items to rows of thumbnail, name, a caption line and a time line over a
 * translucent black band. Only the name and thumbnail come from the item; the caption and time
 * text are fixed strings, the same on every row. The constructor computes the band height and text
 * sizes once through Util. getView caches the row's views in a tagged ViewHolder on first
 * inflation, then reapplies text, sizes, height and background on each bind.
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

public class VedioSportsA extends NormalListAdapter<VideoList> {
    /**
     * Holder of the row most recently bound; it is set from the tag or by a new instance before
     * each use.
     */
    private ViewHolder viewHolder = null;
    private int mLayoutHeight = 0;
    private int mNamesize = 0;
    private int mInfosize = 0;
    private int mTimesize = 0;
    private Context mContext;

    public VedioSportsA(Context context, List<VideoList> item) {
        super(context, item);
        mContext = context;
        mLayoutHeight = Util.getHeight(45);
        mNamesize = Util.setTextSize(mContext, 26);
        mInfosize = Util.setTextSize(mContext, 24);
        mTimesize = Util.setTextSize(mContext, 22);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.vedio_sports_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mImg = (ImageView) view
                    .findViewById(R.id.vedio_sports_item_img);
            viewHolder.mName = (TextView) view
                    .findViewById(R.id.vedio_sports_item_text);
            viewHolder.mTime = (TextView) view
                    .findViewById(R.id.vedio_spotrs_item_time);
            viewHolder.mInfo = (TextView) view
                    .findViewById(R.id.vedio_sports_item_info);
            viewHolder.mLayout = (LinearLayout) view
                    .findViewById(R.id.vedio_item_sports_layout);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // position must lie within the inherited itemContent list, otherwise get throws.
        VideoList mv = itemContent.get(position);
        viewHolder.mName.setText(mv.getName());
        viewHolder.mName.setTextSize(mNamesize);
        viewHolder.mInfo.setText("那达慕大会");
        viewHolder.mInfo.setTextSize(mInfosize);
        viewHolder.mTime.setText( "2015-09-14");
        viewHolder.mTime.setTextSize(mTimesize);
        viewHolder.mLayout.setBackgroundColor(mContext.getResources().getColor(
                R.color.black));
        // Alpha 120 of 255 leaves the black band about 47% opaque. It must follow
        // setBackgroundColor, which resets the drawable's alpha.
        viewHolder.mLayout.getBackground().setAlpha(120);
        viewHolder.mLayout.getLayoutParams().height = mLayoutHeight;
        // Loading through the shared ImageLoader on every bind repoints a recycled row's image
        // view at the current item's URL.
        ImageLoader.getInstance().displayImage(
                mv.getImg(), viewHolder.mImg, Define.options1,
                new AnimateFirstDisplayListener());
        return view;
    }

    private static class ViewHolder {
        private ImageView mImg;
        private TextView mName;
        private TextView mInfo;
        private TextView mTime;
        private LinearLayout mLayout;

    }
}
