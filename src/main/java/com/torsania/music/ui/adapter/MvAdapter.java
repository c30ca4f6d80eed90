/*
 * Binds VideoList entries to tiles that show a name and a cover image, which Universal Image
 * Loader loads asynchronously. The tile background depends on the application-wide skin name, read
 * again on every bind. Any skin other than skin_default_name gets a fixed light RGB colour, while
 * the default skin keeps the layout's own background with its alpha lowered.
 */
package com.torsania.music.ui.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.torsania.music.rss.AnimateFirstDisplayListener;

import java.util.List;

public class MvAdapter extends NormalListAdapter<VideoList> {

	/**
	 * This is a field rather than a local variable. Each getView call overwrites it, so it only
	 * ever holds the holder of the most recently bound tile.
	 */
	private ViewHolder viewHolder = null;

	public MvAdapter(Context context, List<VideoList> item) {
		super(context, item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.recommend_mv_itme_content, null);
			viewHolder = new ViewHolder();
			viewHolder.mLayout = (LinearLayout) convertView.findViewById(R.id.recommend_mv_item_layout);
			viewHolder.mImg = (ImageView) convertView.findViewById(R.id.recomment_mv_item_img);
			viewHolder.mMvName = (TextView) convertView.findViewById(R.id.recomment_mv_item_mv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String name = MusicApplication.getSkinName();
		// The skin is checked on every bind, so recycled tiles follow a skin change the next time
		// they are bound.
		if (!name.equals("skin_default_name")) {
			viewHolder.mLayout.setBackgroundColor(Color.rgb(254, 224, 222));
		} else {
			// setAlpha takes 0 to 255, so 30 draws the layout's background at about 12% opacity
			// (30/255).
			viewHolder.mLayout.getBackground().setAlpha(30);
		}
		VideoList mv = itemContent.get(position);
		viewHolder.mMvName.setText(mv.getName());
		// A new AnimateFirstDisplayListener is created on each bind. Define.options1 supplies the
		// display options.
		ImageLoader.getInstance().displayImage(mv.getImg(), viewHolder.mImg, Define.options1, new AnimateFirstDisplayListener());
		return convertView;
	}

	private static class ViewHolder {
		public ImageView mImg;
		public TextView mMvName;
		public LinearLayout mLayout;
	}

}
