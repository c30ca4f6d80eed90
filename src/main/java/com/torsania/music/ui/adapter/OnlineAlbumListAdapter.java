/*
 * Lists Album entries from the online music tab as rows with a cover image, the album name and the
 * singer. Universal Image Loader fetches the image using Define.options and a single
 * AnimateFirstDisplayListener shared by all rows of this adapter. Data and the inflater come from
 * the NormalListAdapter base. Rows are reused through a ViewHolder stored in the view tag.
 */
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
import com.torsania.music.model.Album;
import com.torsania.music.rss.AnimateFirstDisplayListener;

import java.util.List;

/**
 * 在线音乐Tab 专辑
 * 
 *
 */
public class OnlineAlbumListAdapter extends NormalListAdapter<Album> {
	

	public OnlineAlbumListAdapter(Context context, List<Album> albums) {
		super(context, albums);
	}
	
	/**
	 * Created once per adapter and passed to every displayImage call, rather than allocated on
	 * each bind.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_album_list, null);
			viewHolder = new ViewHolder();
			viewHolder.author = (TextView) convertView.findViewById(R.id.txt_music_artist);
			viewHolder.headIcon = (ImageView) convertView.findViewById(R.id.img_music_icon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.txt_music_title);
	        
	        convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// Fetched after the holder is ready, so new and recycled rows go through the same binding.
		Album album = itemContent.get(position);
		viewHolder.author.setText(album.getSinger());
		// The text views are set synchronously, while the cover arrives later. Reusing the same
		// ImageView lets the loader replace a recycled row's earlier request.
		ImageLoader.getInstance().displayImage(album.getImg(), viewHolder.headIcon, Define.options, animateFirstListener);
		viewHolder.name.setText(album.getName());
		
		return convertView;
	}
	
	
	private static class ViewHolder {
		public TextView author;
		public ImageView headIcon;
		public TextView name;
	}
	
	
	


}
