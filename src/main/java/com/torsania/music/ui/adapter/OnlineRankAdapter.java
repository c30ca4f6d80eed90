/*
 * Binds each Rank in the inherited item list to a row showing its title, up to three of its
 * leading song names and a small image loaded through Universal Image Loader. Rows are reused: the
 * ViewHolder is stored as the view's tag, so findViewById runs only when a new row is inflated.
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
import com.torsania.music.model.Rank;
import com.torsania.music.rss.AnimateFirstDisplayListener;

import java.util.List;

public class OnlineRankAdapter extends NormalListAdapter<Rank> {
	
	/**
	 * Holds the row most recently bound and is reassigned on every getView call, so it carries no
	 * state from one row to the next.
	 */
	private ViewHolder viewHolder = null;

	public OnlineRankAdapter(Context context,List<Rank> list) {
		super(context,list);
		// Assigns the inherited context field directly, after the same context has been passed to
		// the superclass.
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_online_rank, null);
			viewHolder = new ViewHolder();
			viewHolder.textV_title = (TextView) convertView.findViewById(R.id.txt_music_title);
		    viewHolder.ImgV = (ImageView) convertView.findViewById(R.id.img_music_icon);
		    viewHolder.text_music_top1 = (TextView) convertView.findViewById(R.id.txt_music_top1);
		    viewHolder.text_music_top2 = (TextView) convertView.findViewById(R.id.txt_music_top2);
		    viewHolder.text_music_top3 = (TextView) convertView.findViewById(R.id.txt_music_top3);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}		
		Rank rank = itemContent.get(position);
		// Any lowercase "ttcy" in the title is shown uppercased, so "ttcy hits" becomes "TTCY
		// hits".
		viewHolder.textV_title.setText(rank.getTitle().replace("ttcy","TTCY")); 
		// A song line is filled only when the list holds that index, so with two songs top1 and
		// top2 are set and top3 is left as it was.
		int listsize = rank.getSongList().size();
		if(listsize > 0){
			viewHolder.text_music_top1.setText(rank.getSongList().get(0).getName());
		}
		if(listsize > 1){
			viewHolder.text_music_top2.setText(rank.getSongList().get(1).getName());
		}
		if(listsize > 2){
			viewHolder.text_music_top3.setText(rank.getSongList().get(2).getName());
		}
		ImageLoader.getInstance().displayImage(rank.getSmallImg(),viewHolder.ImgV, Define.options2, new AnimateFirstDisplayListener());
		return convertView;
	}
	
	private class ViewHolder {
	     TextView textV_title;
	     ImageView ImgV;
	     TextView text_music_top1;
	     TextView text_music_top2;
	     TextView text_music_top3;
	}
}
