/*
 * Renders MusicGroup entries as two-line rows: the group title, and the group's sub value followed
 * by the num_songs string. The data list, the inflater and the context all come from the
 * NormalListAdapter base. Rows are reused through a ViewHolder stored in each view's tag.
 */
package com.torsania.music.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsania.music.R;
import com.torsania.music.base.NormalListAdapter;
import com.torsania.music.model.MusicGroup;

import java.util.List;

public class LocalMusicGroupListAdapter extends NormalListAdapter<MusicGroup>{

	public LocalMusicGroupListAdapter(Context context,
			List<MusicGroup> musicGroups) {
		super(context, musicGroups);
	}
	
	@Override
	public View getView(int position , View convertView , ViewGroup parent){
		ViewHolder holder;
		// The group is read before the holder is settled. New and recycled rows get the same
		// binding below.
		MusicGroup musicGroup = itemContent.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_local_music_group, null);
			holder = new ViewHolder();
			holder.textV_title = (TextView) convertView.findViewById(R.id.local_m_group_item_title);
			holder.textV_sub = (TextView) convertView.findViewById(R.id.local_m_group_item_sub);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// No separator is inserted. A sub value of "12" shows as "12" immediately followed by the
		// num_songs text, so any spacing must come from that resource.
		holder.textV_sub.setText(musicGroup.getGrp_sub()+context.getString(R.string.num_songs));
		holder.textV_title.setText(musicGroup.getGrp_title());
		return convertView;
	}
	private class ViewHolder {
		TextView textV_sub;
		TextView textV_title;
	}

}
