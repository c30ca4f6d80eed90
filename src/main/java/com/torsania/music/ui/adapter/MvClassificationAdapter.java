/*
 * Displays Classification entries as an image with a caption. Universal Image Loader fetches the
 * image from the entry's img value using Define.options1. Entries come from the NormalListAdapter
 * base's itemContent. Rows are recycled through a ViewHolder kept in the view tag and also
 * mirrored in the mHolder field.
 */
package com.torsania.music.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torsania.music.R;
import com.torsania.music.base.NormalListAdapter;
import com.torsania.music.config.Define;
import com.torsania.music.model.Classification;
import com.torsania.music.rss.AnimateFirstDisplayListener;

import java.util.List;

public class MvClassificationAdapter extends NormalListAdapter<Classification> {

	/**
	 * Overwritten on every getView call, so it only points at the holder of the last bound row.
	 */
	private ViewHolder mHolder = null;

	public MvClassificationAdapter(Context context, List<Classification> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mv_classification_item_layout, null);
			mHolder = new ViewHolder();
			mHolder.mImg = (ImageView) convertView.findViewById(R.id.mv_classification_item_mv_img);
			mHolder.mText = (TextView) convertView.findViewById(R.id.mv_classification_item_mv_text);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The item is read after the holder is resolved, so new and reused rows are bound alike.
		Classification data = itemContent.get(position);
		mHolder.mText.setText(data.getName());
		// The loader is handed the row's own ImageView, so a recycled row receives the image for
		// its current position. A new listener is allocated on each bind.
		ImageLoader.getInstance().displayImage(data.getImg(), mHolder.mImg, Define.options1, new AnimateFirstDisplayListener());
		return convertView;
	}

	private static class ViewHolder {
		public TextView mText;
		public ImageView mImg;
	}

}
