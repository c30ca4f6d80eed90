/*
 * Lists upgrade grades with name, price and a radio button, so that only the last clicked row
 * stays checked. Check state lives in the states map, keyed by position as a string. A click
 * clears every entry, records the clicked row, stores that grade's id and name in SharePersistent,
 * and calls notifyDataSetChanged so each row rebinds from the map.
 */
package com.torsania.music.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torsania.music.R;
import com.torsania.music.base.NormalListAdapter;
import com.torsania.music.model.UpGrade;
import com.torsania.music.util.SharePersistent;

import java.util.HashMap;
import java.util.List;

public class CustomDialogListAdapter extends NormalListAdapter<UpGrade> {

	HashMap<String, Boolean> states = new HashMap<String, Boolean>();
	private String memberGradeID;
	private static SharePersistent mSharePersistent = SharePersistent.getInstance();

	public CustomDialogListAdapter(Context context, List<UpGrade> item,
			String ID) {
		super(context, item);
		memberGradeID = ID;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final UpGrade upg = itemContent.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.item_custom_dialog_list, null);
			holder = new ViewHolder();
			holder.textV_grade = (TextView) convertView
					.findViewById(R.id.custom_dialog_item_grade);
			holder.textV_price = (TextView) convertView
					.findViewById(R.id.custom_dialog_item_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The button is looked up on every bind instead of being cached at inflate, then put in
		// the holder; the listener below captures this button and the row's position.
		final RadioButton radio = (RadioButton) convertView
				.findViewById(R.id.custom_dialog_item_select);
		holder.radB_select = radio;
		holder.textV_grade.setText(upg.getCh_Name());
		holder.textV_price.setText(upg.getPay());

		holder.radB_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting every known key to false first leaves the clicked position as the only
				// one that can be true after the refresh.
				for (String key : states.keySet()) {
					states.put(key, false);
				}
				// The button's state after the click becomes this row's stored value.
				states.put(String.valueOf(position), radio.isChecked());
				
				mSharePersistent.putString(context, "memberGradeId", upg.getId());
				mSharePersistent.putString(context, "grade_membership", upg.getCh_Name());

				CustomDialogListAdapter.this.notifyDataSetChanged();
			}
		});

		boolean res = false;
		// A position not yet in the map counts as unchecked and is added as false, so the map
		// gains one entry for each row bound.
		if (states.get(String.valueOf(position)) == null
				|| states.get(String.valueOf(position)) == false) {
			res = false;
			states.put(String.valueOf(position), false);
		} else
			res = true;

		holder.radB_select.setChecked(res);
		return convertView;
	}

	private class ViewHolder {
		TextView textV_grade;
		TextView textV_price;
		RadioButton radB_select;
	}

}
