/*
 * Binds a list of Music entries to list rows, each showing the song name over an artist-album
 * line. The list starts empty and setMusics replaces it wholesale. getCount, getItem and getView
 * all read that one list, so the widget only shows new data after it is notified of the change.
 * Each row is inflated once and then reused through a ViewHolder kept in the view's tag.
 */
package com.torsania.music.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsania.music.R;
import com.torsania.music.model.Music;

import java.util.ArrayList;
import java.util.List;

/**
 * 各分组的具体歌曲适配器
 * @ClassName: LocalMusicDetailAdapter
 *
 */
public class LocalMusicDetailAdapter extends BaseAdapter {
    /**
     * Starts as an empty list, so getCount returns 0 before any setMusics call. setMusics stores
     * the caller's list itself rather than a copy of it.
     */
    private List<Music> musics = null;
    private LayoutInflater mInflater = null;
    Context context;
    public LocalMusicDetailAdapter(Context context) {
        this.context = context;
        this.musics = new ArrayList<>();
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return musics.size();
    }

    @Override
    public Object getItem(int position) {
        return musics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // child views are looked up once.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_local_music_detail, null);
            viewHolder = new ViewHolder();
            viewHolder.txt_music_title = (TextView) convertView.findViewById(R.id.txt_music_title);
            viewHolder.txt_music_artist = (TextView) convertView.findViewById(R.id.txt_music_artist);
            // The tag links the row to its holder, so later calls that reuse this row skip the
            // findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Music music = musics.get(position);
        // A null entry leaves a recycled row showing the text that its previous position set.
        if (music!=null) {
            String singer = music.getAuthor();
            // An author that is null, empty or only spaces is replaced by the unknown string
            // resource. For example, author "  " with album "Hits" shows that resource's text,
            // then "-Hits".
            if (singer==null || singer.trim().equals("")) {
                singer = context.getString(R.string.unknown);
            }
            String album = music.getAlbum();
            if (album==null || album.trim().equals("")) {
                album = context.getString(R.string.unknown);
            }
            
            viewHolder.txt_music_artist.setText(singer +"-"+album);
            viewHolder.txt_music_title.setText(music.getName());
        }
        return convertView;
    }

    /**
     * 设置数据
     * @param musics
     * @return: void
     */
    public void setMusics(List<Music> musics) {
        // A null argument is ignored and the current list is kept.
        if (musics!=null) {
            this.musics = musics;
        }
    }
    
    private static class ViewHolder {
        public TextView txt_music_artist;
        public TextView txt_music_title;
    }
}
