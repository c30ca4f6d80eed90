/*
 * Binds VideoList items to rows of a live listing, each showing a thumbnail, name, author, a date
 * taken from the item's week string, a start time and a state icon over a translucent black band.
 * The constructor computes every pixel dimension and text size once through Util. getView applies
 * these to child views only when a row is first inflated, since none of them depend on the item.
 * Recycled rows reuse a ViewHolder stored as the view's tag, so each bind only writes item data
 * and starts the image loads.
 */
package com.torsania.music.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torsania.music.R;
import com.torsania.music.base.NormalListAdapter;
import com.torsania.music.config.Define;
import com.torsania.music.model.VideoList;
import com.torsania.music.rss.AnimateFirstDisplayListener;
import com.torsania.music.util.Util;

import java.util.List;

public class VedioLiveA2 extends NormalListAdapter<VideoList> {
    /**
     * Item of the row most recently bound; it is shared across getView calls and overwritten on
     * each one.
     */
    VideoList mv;
    /**
     * Holder of the row most recently bound; it is replaced from the tag or by a new instance
     * before each use.
     */
    private ViewHolder viewHolder = null;
    private int mWidth70 = 0;
    private int mHeight = 0;
    private int mLayoutHeight = 0;
    private int mInfosize = 0;
    private int mTimesize = 0;
    private int mWidth;
    private int frameLayoutWidth;
    private int timeLayoutWidth;
    private int mDatesize;
    private int mNamesize;
    private Context mContext;

    public VedioLiveA2(Context context, List<VideoList> item) {
        super(context, item);
        mContext = context;

        mWidth70 = Util.getWidth(70);
        mWidth = Util.getWidth(100);
        // Keeps the style image at a 99:31 ratio of its width; multiplying before dividing keeps
        // the fraction, e.g. a width of 198 gives 198 * 31 / 99 = 62.
        mHeight = Util.getWidth(100) * 31 / 99;
        mLayoutHeight = Util.getHeight(160);
        frameLayoutWidth = Util.getWidth(480);
        timeLayoutWidth = Util.getWidth(210);
        mDatesize = Util.setTextSize(mContext, 30);
        mNamesize = Util.setTextSize(mContext, 26);
        mInfosize = Util.setTextSize(mContext, 24);
        mTimesize = Util.setTextSize(mContext, 46);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Sizing happens only on a freshly inflated row, and recycled rows keep the sizes set
        // here; this holds because no size depends on position.
        if (view == null) {
            view = inflater.inflate(R.layout.vedio_live_item2, null);
            viewHolder = new ViewHolder();
            viewHolder.mImg = (ImageView) view
                    .findViewById(R.id.vedio_live_item_img);
            viewHolder.mImg.getLayoutParams().width = Util.getWidth(130);
            viewHolder.mImg.getLayoutParams().height = Util.getWidth(110);
            viewHolder.mName = (TextView) view
                    .findViewById(R.id.vedio_live_text);
            viewHolder.mDesc = (TextView) view
                    .findViewById(R.id.vedio_live_info);
            viewHolder.mStyleImg = (ImageView) view
                    .findViewById(R.id.vedio_live_style_img);
            viewHolder.mStateImg = (ImageView) view
                    .findViewById(R.id.vedio_live_state_img);
            viewHolder.mStateImg.getLayoutParams().width = mWidth70;
            viewHolder.mStateImg.getLayoutParams().height = mWidth70;
            viewHolder.mTime = (TextView) view
                    .findViewById(R.id.vedio_live_time);
            viewHolder.mDate = (TextView) view
                    .findViewById(R.id.vedio_live_date);
            viewHolder.mDate.getLayoutParams().height = mWidth70;
            viewHolder.mLayout = (LinearLayout) view
                    .findViewById(R.id.vedio_item_live_layout);
            viewHolder.framLayout = (RelativeLayout) view
                    .findViewById(R.id.text_lay);
            viewHolder.timeLayout = (LinearLayout) view
                    .findViewById(R.id.time_lay);
            viewHolder.spaceLayout = (LinearLayout) view
                    .findViewById(R.id.space);
            viewHolder.spaceLayout.getLayoutParams().width = Util.getWidth(50);
            viewHolder.mLayout.getLayoutParams().height = mLayoutHeight;
            viewHolder.framLayout.getLayoutParams().width = frameLayoutWidth;
            viewHolder.timeLayout.getLayoutParams().width = timeLayoutWidth;
            viewHolder.mStyleImg.getLayoutParams().width = mWidth;
            viewHolder.mStyleImg.getLayoutParams().height = mHeight;
            viewHolder.mName.setTextSize(mNamesize);
            viewHolder.mDesc.setTextSize(mInfosize);
            viewHolder.mDate.setTextSize(mDatesize);
            viewHolder.mTime.setTextSize(mTimesize);
            // The tag links the row to its holder, so later calls can skip the findViewById
            // lookups.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        
        mv = itemContent.get(position);
        viewHolder.mName.setText(mv.getName());
        viewHolder.mDesc.setText(mv.getAuthor());
        // Drops the first five characters of the week string; the string must have at least five
        // characters, or substring throws.
        viewHolder.mDate.setText(mv.getWeek().substring(5));
        viewHolder.mTime.setText(mv.getStart() );
        viewHolder.mLayout.setBackgroundColor(mContext.getResources().getColor(
                R.color.black));
        // Alpha 120 out of 255 leaves the black band about 47% opaque. It must follow
        // setBackgroundColor, because setting the color resets the drawable's alpha.
        viewHolder.mLayout.getBackground().setAlpha(120);
        // Both images load through the shared ImageLoader on every bind, so a recycled row's image
        // views are repointed to the current item's URLs.
        ImageLoader.getInstance().displayImage(
                mv.getImg(), viewHolder.mImg, Define.options1,
                new AnimateFirstDisplayListener());
        ImageLoader.getInstance().displayImage(mv.getStateimg(),
                viewHolder.mStateImg, Define.options1,
                new AnimateFirstDisplayListener());
        return view;
    }

    /**
     * Caches the row's child views so binding does not search the view tree again; framLayout,
     * timeLayout and spaceLayout are used only to be sized at inflation.
     */
    private static class ViewHolder {
        private ImageView mImg;
        private TextView mName;
        private TextView mDesc;
        private TextView mTime;
        private TextView mDate;
        private ImageView mStyleImg;
        private ImageView mStateImg;
        private LinearLayout mLayout;
        private RelativeLayout framLayout;
        private LinearLayout timeLayout;
        private LinearLayout spaceLayout;

    }
}
