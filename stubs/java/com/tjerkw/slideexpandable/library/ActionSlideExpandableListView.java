// Stand-in for the SlideExpandableListView library (com.tjerkw.slideexpandable), which no registry serves: a ListView whose rows slide out their action buttons.
package com.tjerkw.slideexpandable.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows open and close their {@code expandable} part when their
 * {@code expandable_toggle_button} is tapped (one row open at a time), and whose action buttons
 * report to an {@link OnActionClickListener}. The two ids come from the app's own layouts.
 */
public class ActionSlideExpandableListView extends ListView {

	/**
	 * Receives the taps on the action buttons of a row.
	 */
	public interface OnActionClickListener {
		/**
		 * @param itemView the row
		 * @param clickedView the tapped button
		 * @param position the row's position in the adapter
		 */
		void onClick(View itemView, View clickedView, int position);
	}

	private final int toggleId;
	private final int expandableId;
	/** The caller's adapter. */
	private ListAdapter rows;
	private OnActionClickListener actionListener;
	private int[] actionIds = new int[0];
	/** Position of the open row, or -1. */
	private int openPosition = -1;

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		toggleId = idNamed(context, "expandable_toggle_button");
		expandableId = idNamed(context, "expandable");
	}

	private static int idNamed(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		openPosition = -1;
		rows = adapter;
		super.setAdapter(adapter == null ? null : new RowAdapter(adapter));
	}

	/**
	 * Makes each button with one of {@code buttonIds} in a row call {@code listener}.
	 */
	public void setItemActionListener(OnActionClickListener listener, int... buttonIds) {
		actionListener = listener;
		actionIds = buttonIds;
		bindVisibleRows();
	}

	/** Binds again the rows on screen (their open state and buttons). */
	private void bindVisibleRows() {
		int headers = getHeaderViewsCount();
		for (int i = 0; i < getChildCount(); i++) {
			View row = getChildAt(i);
			int position = getPositionForView(row) - headers;
			if (rows != null && position >= 0 && position < rows.getCount()) {
				bindRow(row, position);
			}
		}
	}

	/** Shows the row's expandable part if it is the open one, and wires its toggle and buttons. */
	private void bindRow(final View row, final int position) {
		View toggle = toggleId == 0 ? null : row.findViewById(toggleId);
		View expandable = expandableId == 0 ? null : row.findViewById(expandableId);
		if (toggle != null && expandable != null) {
			expandable.setVisibility(position == openPosition ? View.VISIBLE : View.GONE);
			toggle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openPosition = openPosition == position ? -1 : position;
					bindVisibleRows();
				}
			});
		}
		for (int id : actionIds) {
			View button = row.findViewById(id);
			if (button != null) {
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (actionListener != null) {
							actionListener.onClick(row, v, position);
						}
					}
				});
			}
		}
	}

	/**
	 * Hands every call on to the caller's adapter and binds each row it makes.
	 */
	private class RowAdapter implements WrapperListAdapter {
		private final ListAdapter adapter;

		RowAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = adapter.getView(position, convertView, parent);
			bindRow(row, position);
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
