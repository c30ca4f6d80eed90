/*
 * Renders recommended albums as rows with a cover, an album name and a singer, and recycles rows
 * through a ViewHolder kept in the view tag. When a non-default skin is active, each row's
 * background is a bitmap read from that skin's folder in local storage. That bitmap is decoded
 * once per adapter and shared by all rows. With the default skin, the layout's own background is
 * dimmed instead.
 */
package com.torsania.music.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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
import com.torsania.music.config.LocalPathConfig;
import com.torsania.music.model.Album;
import com.torsania.music.rss.AnimateFirstDisplayListener;

import java.util.List;

public class RecommendAlbumAdapter extends NormalListAdapter<Album>{
	/**
	 * Refers to the holder of the row currently being bound; its value is only meaningful within
	 * one getView call.
	 */
	private ViewHolder viewHolder=null;
	/**
	 * Skin background decoded on first use and reused for the adapter's lifetime; a later change
	 * of skin name does not reload it.
	 */
	private BitmapDrawable btm=null;
	public RecommendAlbumAdapter(Context context, List<Album> item) {
		super(context, item);
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if(view==null){
			view = inflater.inflate(R.layout.recommend_album_item_content, null);
			viewHolder = new ViewHolder();
			viewHolder.mLayout = (LinearLayout) view.findViewById(R.id.recommend_album_item_layout);
			viewHolder.mImg = (ImageView) view.findViewById(R.id.recomment_album_item_img);
			viewHolder.mAlbum = (TextView) view.findViewById(R.id.recomment_album_item_album_name);
			viewHolder.mSinger = (TextView) view.findViewById(R.id.recomment_album_item_singer_name);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		
		if (!MusicApplication.getSkinName().equals("skin_default_name")) {
			if (btm==null) {
				// Example: a skin named blue loads LOCALPATH_SKIN followed by
				// blue/skin_tab_bg.png.
				btm = new BitmapDrawable(MusicApplication.getInstance().getResources(), BitmapFactory.decodeFile(LocalPathConfig.LOCALPATH_SKIN+MusicApplication.getSkinName()+"/"+"skin_tab_bg.png"));
			}
			viewHolder.mLayout.setBackgroundDrawable(btm);
		}else {
			// An alpha of 30 out of 255 leaves the layout's background mostly transparent.
			viewHolder.mLayout.getBackground().setAlpha(30);
		}
		final Album album = itemContent.get(position);
		viewHolder.mAlbum.setText(album.getName());
		viewHolder.mSinger.setText(album.getSinger());
		// The cover loads asynchronously into the recycled ImageView, using the shared display
		// options in Define.options1.
		ImageLoader.getInstance().displayImage(album.getImg(), viewHolder.mImg, Define.options1, new AnimateFirstDisplayListener());
		return view;
	}
	private static class ViewHolder{
		public TextView mAlbum,mSinger;
		public ImageView mImg;
		public LinearLayout mLayout;
	}
}
