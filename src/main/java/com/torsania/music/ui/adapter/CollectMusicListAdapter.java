/*
 * Shows collected songs as list rows with author, song name and cover image. Each row's views are
 * found once and cached in a ViewHolder kept in the view tag, so later binds only reset the texts
 * and start an image load. Covers go through the shared ImageLoader with Define.options, and a
 * listener fades a URI's image in only on its first successful load.
 */
package com.torsania.music.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torsania.music.R;
import com.torsania.music.base.NormalListAdapter;
import com.torsania.music.config.Define;
import com.torsania.music.model.Music;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CollectMusicListAdapter extends NormalListAdapter<Music> {

    /**
     * All rows share this listener; its fade record is a static list separate from the one in the
     * album adapter.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    ImageView cancel_collect_imag;
    TextView cancel_collect_text;


    public CollectMusicListAdapter(Context context, List<Music> musics) {
        super(context, musics);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_list_collect_music, null);
            viewHolder = new ViewHolder();
            viewHolder.author = (TextView) convertView
                    .findViewById(R.id.txt_music_artist);
            viewHolder.headIcon = (ImageView) convertView
                    .findViewById(R.id.img_music_icon);
            viewHolder.name = (TextView) convertView
                    .findViewById(R.id.txt_music_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The song at this position is bound on every call, including for recycled views, so a
        // reused row is overwritten with this song's author, name and image.
        Music music = itemContent.get(position);
        viewHolder.author.setText(music.getAuthor());
        ImageLoader.getInstance().displayImage(music.getImg(),
                viewHolder.headIcon, Define.options, animateFirstListener);
        viewHolder.name.setText(music.getName());


        return convertView;
    }


    private static class ViewHolder {
        public ImageView headIcon; // 头像
        public TextView name; // 歌名
        public TextView author; // 作者
    }




    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        /**
         * Records URIs already faded in; entries are only ever added, so a recorded URI is not
         * animated again while the process lives.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // A null bitmap means nothing to show; the URI stays unrecorded and can still fade in
            // after a later successful load.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // The fade runs over 500 milliseconds and the URI is then recorded, so its
                    // next completion displays without animation.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
