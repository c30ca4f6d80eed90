package com.torsania.music.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.torsania.music.R;
import com.torsania.music.base.NormalListAdapter;
import com.torsania.music.config.Define;
import com.torsania.music.model.Singer;
import com.torsania.music.rss.AnimateFirstDisplayListener;

import java.util.List;

/**
 * List adapter for collected singers, showing name and photo.
 */
public class CollectSingerListAdapter extends NormalListAdapter<Singer> {

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public CollectSingerListAdapter(Context context, List<Singer> singers) {
		super(context, singers);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_collect_singer, null);
			viewHolder = new ViewHolder();
			viewHolder.headIcon = (ImageView) convertView.findViewById(R.id.img_music_icon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.txt_music_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Singer singer = itemContent.get(position);
		viewHolder.name.setText(singer.getName());
		ImageLoader.getInstance().displayImage(singer.getImg(), viewHolder.headIcon,
				Define.options, animateFirstListener);
		return convertView;
	}

	private static class ViewHolder {
		public ImageView headIcon; // 头像
		public TextView name; // 名称
	}

}
