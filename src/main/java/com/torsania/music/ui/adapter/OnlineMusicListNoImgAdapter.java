/*
 * Shows online Music entries as text-only rows, with the song name and the author, in the
 * item_list_online_music_noimg layout. It reads data and the inflater from the NormalListAdapter
 * base. Rows are recycled by storing a ViewHolder in each row's tag, so findViewById runs only
 * when a row is first inflated.
 */
package com.torsania.music.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsania.music.R;
import com.torsania.music.base.NormalListAdapter;
import com.torsania.music.model.Music;

import java.util.List;

/**
 * 在线音乐列表适配器 无图像
 * 
 */
public class OnlineMusicListNoImgAdapter extends NormalListAdapter<Music> {


    public OnlineMusicListNoImgAdapter(Context context, List<Music> musics) {
        super(context, musics);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so one is inflated and its two
        // text views are cached in a new holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_online_music_noimg, null);
            viewHolder = new ViewHolder();
            viewHolder.author = (TextView) convertView.findViewById(R.id.txt_music_artist);
            viewHolder.name = (TextView) convertView.findViewById(R.id.txt_music_title);
            
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        
        // Both text views are set on every bind, overwriting whatever a recycled row showed.
        Music music = itemContent.get(position);
        viewHolder.author.setText(music.getAuthor());
        viewHolder.name.setText(music.getName());
        
        return convertView;
    }
    
    private static class ViewHolder {
        public TextView author;
        public TextView name;
    }

}
