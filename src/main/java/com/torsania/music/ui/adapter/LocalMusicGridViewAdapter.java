/*
 * Feeds a GridView with LocalMusicGridModel tiles, each showing a title, a subtitle and an image.
 * The list given to the constructor is used directly as the backing data, so later changes to it
 * appear once the grid is notified. Each tile is inflated once and then reused through a
 * ViewHolder stored in its tag.
 */
package com.torsania.music.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsania.music.R;
import com.torsania.music.model.LocalMusicGridModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地音乐：GridView 适配器
 * @ClassName: LocalMusicGridViewAdapter
 *
 */
public class LocalMusicGridViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * The constructor always overwrites this initial empty list with the list it is given.
     */
    private List<LocalMusicGridModel> items = new ArrayList<LocalMusicGridModel>();

    public LocalMusicGridViewAdapter(Context context,
            List<LocalMusicGridModel> items) {
        this.mInflater = LayoutInflater.from(context);
        this.items = items;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The model is read before the holder is resolved. Both new and recycled tiles are then
        // filled from it.
        LocalMusicGridModel gdm = this.items.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_local_music, null);
            holder = new ViewHolder();
            holder.textV_title = (TextView) convertView.findViewById(R.id.gv_m_title);
            holder.textV_sub = (TextView) convertView.findViewById(R.id.gv_m_sub);
            holder.imageV_img = (ImageView) convertView.findViewById(R.id.gv_m_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textV_sub.setText(gdm.getSub());
        holder.textV_title.setText(gdm.getTitle());
        // A resource id takes precedence over the bitmap, which is used only when getImgInt
        // returns null. So a model that has both shows the resource image.
        if (gdm.getImgInt()!=null) {
        	holder.imageV_img.setImageResource(gdm.getImgInt());
        }else {
        	holder.imageV_img.setImageBitmap(gdm.getBtm());
		}
        return convertView;
    }

    private class ViewHolder {
        ImageView imageV_img;
        TextView textV_sub;
        TextView textV_title;

    }

}
