/*
 * Binds each PrairieMusicInformationModel to a row holding its name and its type text, and sets
 * the name's left margin according to whether the name contains a 《 bracket.
 */
package com.torsania.music.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsania.music.R;
import com.torsania.music.base.NormalListAdapter;
import com.torsania.music.model.PrairieMusicInformationModel;

import java.util.List;

public class PrairieMusicInformationAdapter extends NormalListAdapter<PrairieMusicInformationModel> {

	public PrairieMusicInformationAdapter(Context context,List<PrairieMusicInformationModel> list) {
		super(context,list);
	
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		PrairieMusicInformationModel model = itemContent.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_infomation_prairie_music, null);
			holder = new ViewHolder();
			holder.textV_title = (TextView) convertView.findViewById(R.id.pm_i_item_title);
			holder.textV_time=(TextView) convertView.findViewById(R.id.pm_i_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The model's type value goes into the view named for time.
		holder.textV_time.setText(model.gettype());
		// titles starting with a book-title bracket get a smaller left margin
		if(model.getS_name().contains("《")){
			// New WRAP_CONTENT params replace the title's layout params from the row XML on every
			// bind, so each branch has to set all the margins itself.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(10, 10, 45, 0);
			holder.textV_title.setLayoutParams(params);
			holder.textV_title.setText(model.getS_name());
		}else{
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(20, 10, 45, 0);
			holder.textV_title.setLayoutParams(params);
			holder.textV_title.setText(model.getS_name());
		}
		return convertView;
	}
	
	private class ViewHolder {
		TextView textV_title;
		TextView textV_time;
	}
	
}
