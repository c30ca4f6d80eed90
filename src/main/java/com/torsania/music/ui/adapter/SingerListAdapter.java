/*
 * Binds Singer rows for a list, setting each row's name and loading its photo through the shared
 * ImageLoader. The protected constructor lets a subclass such as CollectSingerListAdapter supply
 * its own row layout. That layout must contain img_music_icon and txt_music_title, because getView
 * looks up only those two views.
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
import com.torsania.music.model.Singer;
import com.torsania.music.rss.AnimateFirstDisplayListener;

import java.util.List;

/**
 * 歌手列表适配器: a singer's photo and name, with the slide-out share, collect, recommend and
 * follow buttons.
 */
public class SingerListAdapter extends NormalListAdapter<Singer> {

	/**
	 * Inflated for every new row, whichever constructor set it.
	 */
	private final int layout;

	public SingerListAdapter(Context context, List<Singer> singers) {
		this(context, singers, R.layout.item_singer_list);
	}

	/** A row layout with the same photo and name views, and its own buttons. */
	protected SingerListAdapter(Context context, List<Singer> singers, int layout) {
		super(context, singers);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row keeps its ViewHolder in the tag, so findViewById runs only once for each
		// inflated row.
		if (convertView == null) {
			convertView = inflater.inflate(layout, null);
			viewHolder = new ViewHolder();
			viewHolder.headIcon = (ImageView) convertView.findViewById(R.id.img_music_icon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.txt_music_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Singer singer = itemContent.get(position);
		viewHolder.name.setText(singer.getName());
		// Runs on every bind, recycled rows included, so the ImageView is pointed at this singer's
		// picture instead of keeping the previous row's.
		ImageLoader.getInstance().displayImage(singer.getImg(), viewHolder.headIcon, Define.options, new AnimateFirstDisplayListener());
		return convertView;
	}

	private static class ViewHolder {
		public ImageView headIcon;
		public TextView name;
	}

}
