/*
 * Shows online Music entries as rows with a cover image, the song name and the author, using the
 * item_list_online_music layout. Data, the inflater and the context come from the
 * NormalListAdapter base. Each bind asks Universal Image Loader to put the entry's img into the
 * row's icon with Define.options. Rows are reused through a ViewHolder in the view tag.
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
import com.torsania.music.model.Music;
import com.torsania.music.rss.AnimateFirstDisplayListener;

import java.util.List;

/**
 * 在线音乐列表适配器
 * 
 */
public class OnlineMusicListAdapter extends NormalListAdapter<Music> {

	

	public OnlineMusicListAdapter(Context context, List<Music> musics) {
		super(context, musics);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Children are looked up only when a row is first inflated. Reused rows get them from the
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_online_music, null);
			viewHolder = new ViewHolder();
			viewHolder.author = (TextView) convertView.findViewById(R.id.txt_music_artist);
			viewHolder.headIcon = (ImageView) convertView.findViewById(R.id.img_music_icon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.txt_music_title);
	        
	        convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// Read after the holder is resolved, so recycled rows get the current entry's text.
		Music music = itemContent.get(position);
		viewHolder.author.setText(music.getAuthor());
		// A new AnimateFirstDisplayListener is allocated on each bind. Passing the row's ImageView
		// lets a reused row receive the image for its new position.
		ImageLoader.getInstance().displayImage(music.getImg(), viewHolder.headIcon, Define.options, new AnimateFirstDisplayListener());
        viewHolder.name.setText(music.getName());
		
		return convertView;
	}
	
	private static class ViewHolder {
		public TextView author;
		public ImageView headIcon;
		public TextView name;
	}

}
