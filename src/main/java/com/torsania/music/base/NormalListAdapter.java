/*
 * Base ListView adapter over a typed list: count, item and id all read itemContent, and each
 * item's id is simply its position. Subclasses only write getView, using the shared inflater and
 * context.
 */
package com.torsania.music.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 封装ListView适配器，减少复写代码
 * 实现该类需要重写 getView方法
 * @param <T> 列表项类型
 */
public abstract class NormalListAdapter<T> extends BaseAdapter {

	protected List<T> itemContent = null;
	protected LayoutInflater inflater = null;
	protected Context context;

	protected NormalListAdapter(Context context, List<T> item) {
		itemContent = new ArrayList<T>();
		this.context = context;
		this.itemContent = item;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return itemContent.size();
	}

	@Override
	public Object getItem(int position) {
		return itemContent.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Swaps the list that getCount and getItem read; the adapter does not call
	 * notifyDataSetChanged itself, so callers must do so for the view to redraw.
	 */
	public void setItemContent(List<T> itemContent) {
		this.itemContent = itemContent;
	}

}
