/*
 * Binds each classification's name into a recycled list row, caching the row's views in a
 * ViewHolder kept in the view tag. The text size is computed once from the display and reused for
 * every later row.
 */
package com.torsania.music.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsania.music.R;
import com.torsania.music.base.NormalListAdapter;
import com.torsania.music.model.Classification;
import com.torsania.music.util.Util;

import java.util.List;

public class ClassificationAdapter extends NormalListAdapter<Classification> {

    /**
     * Points at the holder of the row being bound; each getView call overwrites it, so it carries
     * nothing from one row to the next.
     */
    private ViewHolder mHolder = null;
    private int mTextSize = 0;

    public ClassificationAdapter(Context context, List<Classification> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.classification_item, null);
            mHolder = new ViewHolder();
            mHolder.mText = (TextView) convertView.findViewById(R.id.classification_item_text_id);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        Classification data = itemContent.get(position);
        // Zero marks the size as not yet computed, so Util.setTextSize runs on the first bind and
        // later rows reuse its result; if it returned zero, it would run again on every bind.
        if (mTextSize == 0) {
            // 根据分辨率 右分类界面的字体大小
            mTextSize = Util.setTextSize(context, 31);
        }
        mHolder.mText.setText(data.getName());
        mHolder.mText.setTextSize(mTextSize);
        return convertView;
    }


    private static class ViewHolder {
        public TextView mText;
    }
}
