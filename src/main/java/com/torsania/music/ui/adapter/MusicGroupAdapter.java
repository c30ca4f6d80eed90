/*
 * Shows each MusicGroup as a row with its title and a count line built from the sub value plus the
 * num_songs string, using the item_music_group layout. It relies on the NormalListAdapter base for
 * itemContent, inflater and context. Rows are recycled through a ViewHolder stored in each view's
 * tag.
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

/**
 * 把歌曲分组
 * 
 * 
 */
public class MusicGroupAdapter extends NormalListAdapter<MusicGroup> {
	public MusicGroupAdapter(Context context, List<MusicGroup> musicGroups) {
		super(context, musicGroups);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_music_group, null);

			viewHolder = new ViewHolder();
			viewHolder.txtTitle = (TextView) convertView
					.findViewById(R.id.txt_music_title);
			viewHolder.txtNum = (TextView) convertView
					.findViewById(R.id.txt_music_num);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The item is read only after the holder is resolved, so new and recycled rows both get
		// the current position's data.
		MusicGroup musicGroup = itemContent.get(position);
		// Plain string concatenation with no separator: a sub of "8" renders as "8" followed
		// directly by the num_songs text.
		viewHolder.txtNum.setText(musicGroup.getGrp_sub()
				+ context.getString(R.string.num_songs));
		viewHolder.txtTitle.setText(musicGroup.getGrp_title());

		return convertView;
	}

	private static class ViewHolder {
		public TextView txtTitle;
		public TextView txtNum;

	}

}
