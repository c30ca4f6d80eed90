/*
 * Shows collected albums as list rows with singer, name and cover image. getView inflates a row
 * once and caches its views in a ViewHolder tag. Covers load through the shared ImageLoader with
 * Define.options, and the listener fades a cover in only on the first successful load of its URI
 * in this process.
 */
package com.torsania.music.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torsania.music.R;
import com.torsania.music.base.NormalListAdapter;
import com.torsania.music.config.Define;
import com.torsania.music.model.Album;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CollectAlbumListAdapter extends NormalListAdapter<Album> {

	/**
	 * A single listener serves every row, and its record of shown URIs is static, so all instances
	 * of this adapter share it.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public CollectAlbumListAdapter(Context context, List<Album> albums) {
		super(context, albums);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_collect_album,
					null);
			viewHolder = new ViewHolder();
			viewHolder.author = (TextView) convertView
					.findViewById(R.id.txt_music_artist);
			viewHolder.headIcon = (ImageView) convertView
					.findViewById(R.id.img_music_icon);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.txt_music_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Position must lie within itemContent; every field is set on each bind, so a recycled row
		// is overwritten with this album's values.
		Album album = itemContent.get(position);
		viewHolder.author.setText(album.getSinger());

		ImageLoader.getInstance().displayImage(album.getImg(),
				viewHolder.headIcon, Define.options,animateFirstListener);
		viewHolder.name.setText(album.getName());

		return convertView;
	}
	
	private static class ViewHolder {

		public ImageView headIcon; // 头像
		public TextView name; // 名称
		public TextView author; // 作者

	}
	
	private static class AnimateFirstDisplayListener extends
	SimpleImageLoadingListener {

/**
 * Each URI is added on its first successful load, and nothing in this class removes entries.
 */
static final List<String> displayedImages = Collections
		.synchronizedList(new LinkedList<String>());

@Override
public void onLoadingComplete(String imageUri, View view,
		Bitmap loadedImage) {
	// A failed load gives a null bitmap and is skipped, so its URI is not recorded and can still
	// fade in after a later success.
	if (loadedImage != null) {
		ImageView imageView = (ImageView) view;
		boolean firstDisplay = !displayedImages.contains(imageUri);
		if (firstDisplay) {
			FadeInBitmapDisplayer.animate(imageView, 500);
			displayedImages.add(imageUri);
		}
	}
}
}

}
