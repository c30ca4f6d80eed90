/*
 * Drives the list of songs being downloaded. Each row shows a name, cover, progress bar and a
 * button and text that depend on the download state, with pause and delete controls that send
 * requests to DownloadService. getView binds the DowningMusicItem at a position, picks styling by
 * its state code and updates the application-wide downloading flag. Click handlers re-read the
 * item at their captured position, change its state, record it on MusicApplication and start the
 * service with a type extra.
 */
package com.torsania.music.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.config.Define;
import com.torsania.music.db.DbHelper;
import com.torsania.music.downmusic.ContentValue;
import com.torsania.music.downmusic.DowningMusicItem;
import com.torsania.music.service.DownloadService;
import com.torsania.music.util.LogHelper;

import java.util.List;

/**
 * 此方法是下载正在下载列表的适配器对象
 *
 */
public class DowningAdapter extends BaseAdapter implements ContentValue {
    /**
     * Context,数据列表，外部传入的view 对象
     **/
    private Context mContext;
    /**
     * The list being shown; setMusic swaps it, and click handlers read from it at click time
     * instead of using the item captured at bind.
     */
    private List<DowningMusicItem> musicItems;
    private ListView downListView;
    private DbHelper db;


    public DowningAdapter(Context context, ListView downListView,
                          List<DowningMusicItem> musicItems) {
        this.mContext = context;
        this.downListView = downListView;
        this.musicItems = musicItems;
        // The adapter attaches itself here, so building it is enough to put it on the list.
        this.downListView.setAdapter(this);
        // Built from the application context, so the helper does not hold on to the caller's
        // context.
        db = new DbHelper(context.getApplicationContext());

    }

    /**
     * Replaces only the list reference and redraws nothing, so the caller must call
     * notifyDataSetChanged to show the new items.
     */
    public void setMusic(List<DowningMusicItem> musicItems) {
        this.musicItems = musicItems;
    }

    @Override
    public int getCount() {
        return musicItems.size();
    }

    @Override
    public Object getItem(int position) {
        return musicItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DowningMusicItem item = musicItems.get(position);
        View mView = null;
        ViewHolder viewholder = null;
        if (convertView != null) {
            mView = convertView;
            viewholder = (ViewHolder) mView.getTag();
        } else {
            mView = View.inflate(mContext, R.layout.downing_adapterlayout,
                    null);
            viewholder = new ViewHolder();
            viewholder.current_progressTextView = (TextView) mView
                    .findViewById(R.id.current_progress);
            viewholder.download_progressBar = (ProgressBar) mView
                    .findViewById(R.id.download_progressBar);
            viewholder.mHeadImageView = (ImageView) mView
                    .findViewById(R.id.movie_headimage);
            viewholder.mNameTextView = (TextView) mView
                    .findViewById(R.id.movie_name_item);
            viewholder.stop_download_bt = (Button) mView
                    .findViewById(R.id.stop_download_bt);
            viewholder.deleteImageView = (ImageView) mView
                    .findViewById(R.id.delete_movie);
            mView.setTag(viewholder);
        }
        // A null entry returns the view without binding, so a recycled row keeps whatever it
        // showed before.
        if (item == null) {
            return mView;
        }
        LogHelper.d("DowingloadAdapter", "getView():" + item.getDownloadState());
        // States with no case here, such as 4, leave the button and progress text as they were,
        // while the name, bar, image and listeners below are still set.
        switch (item.getDownloadState()) {
            // 下载中的样式
            case 2:
                viewholder.stop_download_bt
                        .setBackgroundResource(R.drawable.delete_pause);
                viewholder.stop_download_bt.setVisibility(View.VISIBLE);
                viewholder.stop_download_bt.setText("");
                viewholder.current_progressTextView.setText(item.getPercentage());
                viewholder.current_progressTextView.setTextColor(Color.parseColor("#23b5bc"));
                // Only the downloading state sets the global flag to true. Stopped, failed and
                // finished set it to whether another item is still downloading, and waiting
                // leaves it as it is.
                MusicApplication.getInstance().setDowning(true);
                break;
            // 停止下载时的样式
            case 3:
                viewholder.stop_download_bt.setBackgroundResource(R.drawable.down);
                viewholder.stop_download_bt.setVisibility(View.VISIBLE);
                viewholder.stop_download_bt.setText("");
                viewholder.current_progressTextView.setText(item.getPercentage());
                viewholder.current_progressTextView.setTextColor(Color.parseColor("#23b5bc"));
                MusicApplication.getInstance().setDowning(anyDowning());
                break;
            // 下载异常时
            case 5:
                viewholder.stop_download_bt
                        .setBackgroundResource(R.drawable.down);
                viewholder.stop_download_bt.setVisibility(View.VISIBLE);
                viewholder.stop_download_bt.setText("");
                viewholder.stop_download_bt.setTextColor(Color.parseColor("#333333"));
                viewholder.current_progressTextView.setTextColor(Color.parseColor("#f39801"));
                viewholder.current_progressTextView.setText("下载失败");
                MusicApplication.getInstance().setDowning(anyDowning());
                break;
            // 下载完成时
            case 6:
                // A finished item changes no view here; the button and text keep whatever the view
                // last showed, and only the flag is refreshed.
                MusicApplication.getInstance().setDowning(anyDowning());
                break;
            // 等待下载时的样式
            case 12:
                viewholder.stop_download_bt
                        .setBackgroundResource(R.drawable.delete_pause);
                viewholder.stop_download_bt.setText("");
                // INVISIBLE instead of GONE keeps the button's space in the row layout, so the row
                // does not shift.
                viewholder.stop_download_bt.setVisibility(View.INVISIBLE);
                viewholder.current_progressTextView.setText("等待中");
                viewholder.current_progressTextView.setTextColor(Color.parseColor("#23b5bc"));
                break;

        }
        // 设置进度信息
        int count = item.getProgressCount();
        // The bar's maximum is the progress count and its value the current progress; for example,
        // a count of 200 with current 50 fills a quarter of the bar.
        int currentProgress = item.getCurrentProgress();

        viewholder.mNameTextView.setText(item.getName());
        viewholder.download_progressBar.setMax(count);
        viewholder.download_progressBar.setProgress(currentProgress);


        ImageLoader.getInstance().displayImage(item.getMusicImagePath(), viewholder.mHeadImageView, Define.options);
        // New listeners are made on every bind, capturing this row's holder, item and position;
        // false means pause or resume, true means delete.
        viewholder.stop_download_bt.setOnClickListener(new MyOnClick(viewholder, item, false, position));
        viewholder.deleteImageView.setOnClickListener(new MyOnClick(viewholder, item, true, position));
        return mView;
    }

    /**
     * Whether any item of the list is downloading, so the global flag does not follow whichever
     * row was bound last.
     */
    private boolean anyDowning() {
        // Null entries are skipped; 2 is the downloading state, as in getView.
        for (DowningMusicItem musicItem : musicItems) {
            if (musicItem != null && musicItem.getDownloadState() == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * 此类为保存的视图资源，主要减少重复view查找带来的消耗
     */
    static class ViewHolder {
        ProgressBar download_progressBar;
        TextView current_progressTextView;
        ImageView mHeadImageView;
        TextView mNameTextView;
        Button stop_download_bt;
        ImageView deleteImageView;
    }

    /**
     * 此类处理暂停，继续下载
     *
     */
    class MyOnClick implements View.OnClickListener {
        private ViewHolder holder;
        /**
         * At click time this is replaced by the list's current entry at the captured position.
         */
        private DowningMusicItem musicItem;
        private boolean isDeleteMusic;
        private int position;

        public MyOnClick(ViewHolder holder, DowningMusicItem item, boolean isDeleteMusic, int position) {

            this.holder = holder;
            this.musicItem = item;
            this.isDeleteMusic = isDeleteMusic;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A position that lies past the end of a shrunken list makes the click do nothing.
            if (position < musicItems.size()) {
                musicItem = musicItems.get(position);
                Intent intent = new Intent(mContext, DownloadService.class);
                // Delete sends type 8 whatever the state; otherwise a finished item (6) skips the
                // switch and gets no type extra, yet it is still recorded and the service is still
                // started.
                if (isDeleteMusic) {
                    LogHelper.d("删除一个下载任务", "删除一个下载任务");
                    intent.putExtra("musicdown_servicetype", 8);
                } else if (musicItem.getDownloadState() != 6) {
                    // Other states, such as waiting (12) or 4, match no case, so the intent
                    // carries no type extra.
                    switch (musicItem.getDownloadState()) {
                        // Downloading (2) becomes stopped (3): the button takes the drawable used
                        // for stopped rows and type 3 goes to the service.
                        case 2:
                            holder.stop_download_bt
                                    .setBackgroundResource(R.drawable.down);
                            musicItem
                                    .setDownloadState(3);
                            intent.putExtra("musicdown_servicetype", 3);
                            break;
                        // Stopped (3) becomes state 4 with type 7, and the button takes the
                        // downloading drawable; getView has no case for 4, so a rebind leaves that
                        // look in place.
                        case 3:
                            holder.stop_download_bt
                                    .setBackgroundResource(R.drawable.delete_pause);
                            intent.putExtra("musicdown_servicetype", 7);
                            musicItem.setDownloadState(4);
                            break;
                        // Failed (5) is handled like a stopped item, with state 4 and type 7, plus
                        // a toast naming the song; the button drawable is not changed here.
                        case 5:
                            musicItem.setDownloadState(4);
                            intent.putExtra("musicdown_servicetype", 7);
                            Toast.makeText(mContext,
                                    "重新下载：" + musicItem.getName(),
                                    Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
                // The item is recorded on the application object first, and the service is started
                // after that.
                MusicApplication.getInstance()
                        .setStopOrStartDownloadMusicItem(musicItem);
                mContext.startService(intent);
            }

        }

    }
}
