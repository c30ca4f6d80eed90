/*
 * Shows downloaded songs as rows with name, author and cover image. Row views are found once per
 * inflated view and kept in a ViewHolder tag. Each bind sets the texts and loads the cover through
 * the shared ImageLoader with Define.options, with no fade listener.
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
import com.torsania.music.model.Music;

import java.util.List;

public class DownLoadListAdapter extends NormalListAdapter<Music> {

    public DownLoadListAdapter(Context context, List<Music> musics) {
        super(context, musics);
    }

    /**
     * Reassigned on every getView, so after a bind it refers to the holder of the row bound last.
     */
    public ViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Fetched before the view is prepared; position must lie within itemContent.
        Music music = itemContent.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_download_list, null);
            holder = new ViewHolder();
            holder.textV_title = (TextView) convertView.findViewById(R.id.music_title);
            holder.textV_desc = (TextView) convertView.findViewById(R.id.music_desc);
            holder.imgHeadImageView = (ImageView) convertView.findViewById(R.id.imageHead);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textV_title.setText(music.getName());
        holder.textV_desc.setText(music.getAuthor());
        ImageLoader.getInstance().displayImage(music.getImg(),
                holder.imgHeadImageView, Define.options);
        return convertView;
    }

    private static class ViewHolder {
        TextView textV_title;
        TextView textV_desc;
        ImageView imgHeadImageView;
    }


}
