/*
 * Renders recommended singers as rows with a photo and a name, and recycles rows through a
 * ViewHolder kept in the view tag. A non-default skin sets each row's background to a bitmap read
 * once from that skin's folder in local storage and shared by all rows. With the default skin, the
 * layout's own background is dimmed instead.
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
import com.torsania.music.model.Singer;
import com.torsania.music.rss.AnimateFirstDisplayListener;

import java.util.List;

public class RecommendSingerAdpter extends NormalListAdapter<Singer>{
	private ViewHolder viewHolder=null;
	/**
	 * Decoded on the first bind under a non-default skin, then reused; a later change of skin name
	 * does not reload it.
	 */
	private BitmapDrawable btm=null;
	public RecommendSingerAdpter(Context context, List<Singer> item) {
		super(context, item);
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if(view==null){
			view = inflater.inflate(R.layout.recommend_singer_item_content, null);
			viewHolder = new ViewHolder();
			viewHolder.mLayout = (LinearLayout) view.findViewById(R.id.recommend_singer_item_layout);
			viewHolder.mImg = (ImageView) view.findViewById(R.id.recomment_singer_item_img);
			viewHolder.mSinger = (TextView) view.findViewById(R.id.recomment_singer_item_singer_name);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		if (!MusicApplication.getSkinName().equals("skin_default_name")) {
			if (btm==null) {
				// Example: a skin named blue reads LOCALPATH_SKIN followed by
				// blue/skin_tab_bg.png.
				btm = new BitmapDrawable(MusicApplication.getInstance().getResources(), BitmapFactory.decodeFile(LocalPathConfig.LOCALPATH_SKIN+MusicApplication.getSkinName()+"/"+"skin_tab_bg.png"));
			}
			viewHolder.mLayout.setBackgroundDrawable(btm);
		}else {
			// An alpha of 30 out of 255 leaves the background mostly transparent.
			viewHolder.mLayout.getBackground().setAlpha(30);
		}
		final Singer singer = itemContent.get(position);
		viewHolder.mSinger.setText(singer.getName());
		// The photo loads asynchronously into the recycled ImageView with the options in
		// Define.options1.
		ImageLoader.getInstance().displayImage(singer.getImg(), viewHolder.mImg, Define.options1, new AnimateFirstDisplayListener());
		return view;
	}
	private static class ViewHolder{
		public TextView mSinger;
		public ImageView mImg;
		public LinearLayout mLayout;
	}
}
