/*
 * Binds VideoList items to rows of name, thumbnail and an optional count line that shows the
 * item's datetime. A row is inflated and its views are cached in a tagged ViewHolder once. Every
 * bind then writes the text, computes text sizes and the row height through Util, and starts the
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

public class VedioPopularityA extends NormalListAdapter<VideoList> {
    /**
     * Holder of the row most recently bound; it is set from the tag or by a new instance before
     * each use.
     */
    private ViewHolder viewHolder = null;
    private Context mContext;

    public VedioPopularityA(Context context, List<VideoList> item) {
        super(context, item);
        mContext = context;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.vedio_populirity_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mImg = (ImageView) view
                    .findViewById(R.id.vedio_populirity_item_img);
            viewHolder.mName = (TextView) view
                    .findViewById(R.id.vedio_populirity_text);
            viewHolder.mCountImg = (ImageView) view
                    .findViewById(R.id.vedio_populirity_count_img);
            viewHolder.mCount = (TextView) view
                    .findViewById(R.id.vedio_populirity_count);
            viewHolder.mLayout = (LinearLayout) view
                    .findViewById(R.id.vedio_populirity_layout);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        VideoList mv = itemContent.get(position);
        viewHolder.mName.setText(mv.getName());
        viewHolder.mName.setTextSize(Util.setTextSize(mContext, 27));
        // A datetime counts as present only if it is non-null and not blank after trimming, so "
        // " hides the count image. VISIBLE is set again here because a recycled row may still have
        // it GONE from an earlier blank item.
        if(mv.getDatetime()!=null&&!mv.getDatetime().trim().equals("")){
            viewHolder.mCountImg.setVisibility(View.VISIBLE);
            viewHolder.mCount.setText(mv.getDatetime());
            viewHolder.mCount.setTextSize(Util.setTextSize(mContext, 24));    
        }else{
            // recycled rows may still show the previous item's text
            viewHolder.mCount.setText("");
            viewHolder.mCountImg.setVisibility(View.GONE);
        }
        // Height and text sizes are recomputed through Util on every bind rather than cached in
        // fields.
        viewHolder.mLayout.getLayoutParams().height =Util.getHeight(35);
        ImageLoader.getInstance().displayImage(
                mv.getImg(), viewHolder.mImg, Define.options1,
                new AnimateFirstDisplayListener());
        return view;
    }

    /**
     * Caches the row's child views so later binds skip the findViewById lookups.
     */
    private static class ViewHolder {
        private ImageView mImg;
        private TextView mName;
        private TextView mCount;
        private LinearLayout mLayout;
        private ImageView mCountImg;

    }
}
