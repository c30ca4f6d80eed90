/*
 * Implements the full-screen player: it shows the selected track of the application-wide playlist,
 * drives play, pause, previous, next, seeking and play-mode cycling through the shared play event
 * exposed by MainActivity, and offers a pop-up menu for sharing, collecting, recommending, the
 * singer page and comments. onCreate wires the single-page ViewPager, views and listeners.
 * onResume registers mPMListener with MusicApplication so playback callbacks update the buttons,
 * time labels and seek bar. The seek bar uses a fixed 0..500000 scale; UpdateSeekBar re-posts
 * itself through mHandler every second while a playlist exists, until onDestroy. A static
 * self-reference and the static HTTP client let the static collect and recommend requests show
 * toasts from their callbacks.
 */
package com.torsania.music.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.SysApplication;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.http.AsyncHttpClient;
import com.torsania.music.http.JsonHttpResponseHandler;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.Music;
import com.torsania.music.model.Playlist;
import com.torsania.music.rss.MusicFuc;
import com.torsania.music.rss.MyFunc;
import com.torsania.music.rss.PlayMusicListener;
import com.torsania.music.rss.ShareManager;
import com.torsania.music.ui.adapter.PlayMusicAdapter;
import com.torsania.music.ui.fragment.PlayMusicFragment;
import com.torsania.music.util.ApiUtils;
import com.torsania.music.util.SharePersistent;
import com.torsania.music.util.SkinUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放音乐
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class PlayMusicAcitvity extends BaseActivity {

    private static final String TAG = "PlayMusicAcitvity";
    /**
     * Message code that mHandler maps to another UpdateSeekBar pass.
     */
    private final static int UPDATESEEKBAR = 0;
    /**
     * Shared client taken from MusicApplication in onCreate; the static request methods below
     * depend on onCreate having run first.
     */
    private static AsyncHttpClient httpClient = null;
    public static Boolean downflag = true;
    /**
     * Static handle to the latest created instance, used by the static network callbacks and
     * toasts that have no instance of their own.
     */
    private static PlayMusicAcitvity mIntance;
    private ActionBar mActionBar = null;
    private ViewPager mPager = null;
    private List<Fragment> mFragmentList;
    private PlayMusicAdapter mAdapter = null;
    private CLyricActivity mLyric;
    private RelativeLayout iv_share, iv_collect, iv_recommend, iv_singer,
            btn_down, btn_comment;
    private LinearLayout play_menu_lay;
    private ImageView player_menu_btn;
    /**
     * Tracks whether play_menu_lay is visible, so menubtn_show can toggle it.
     */
    private Boolean playmenu_isShow = false;
    private Bitmap mBit;
    /**
     * Playlist last read from MusicApplication; null means nothing is loaded, and most actions
     * check it before touching music.
     */
    private Playlist fetchPlaylist;
    /**
     * Track shown on screen, taken from the playlist's selected track; duration-based seek bar
     * math reads it.
     */
    private Music music;
    // 推荐类型
    private static final String RECOMMEND_TYPE = "2";

    private PlayMusicFragment playMusicFragment = null;
    private ImageView mImgback;
    private ImageView mImgPlaylist;
    private ImageView mImgPlay;
    private ImageView mImgNext;
    private ImageView mImgPrevious;
    private ImageView mImgStyle;
    private TextView mTxtCurrentTime;
    private TextView mTxtTotalTime;
    private SeekBar mSeekBar;

    /**
     * Optional observer that receives every position update forwarded from
     * mPMListener.onTrackProgress.
     */
    private OnTrackProgressListener onTrackProgressListener = null;

    /**
     * Resets the screen to a no-track state: zeroed times and bar, the play icon, and refreshed
     * fragment and lyric views.
     */
    private void defaultPlayer() {
        setActionBarBack(false);
        mTxtCurrentTime.setText("00:00");
        mTxtTotalTime.setText("00:00");
        mSeekBar.setProgress(0);
        mSeekBar.setSecondaryProgress(0);
        mImgPlay.setImageResource(R.drawable.image_play);
        playMusicFragment.refresh();
        mLyric.refresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_music);
        // Set before any listener can fire, because static callbacks and toasts reference
        // mIntance.
        mIntance = this;

        // 歌词
        mLyric = new CLyricActivity();

        setActionBarBack(false);

        // 用于存放Fragment
        mPager = (ViewPager) findViewById(R.id.viewpagerLayout);
        mFragmentList = new ArrayList<Fragment>();
        playMusicFragment = PlayMusicFragment.newInstance();
        mFragmentList.add(0, playMusicFragment);
        // The fragment gets the same lyric object that previous, next and play refresh or start
        // here.
        playMusicFragment.setIntance(mLyric);

        mAdapter = new PlayMusicAdapter(getSupportFragmentManager(),
                mFragmentList);
        // ViewPager设置适配器
        mPager.setAdapter(mAdapter);

        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The playlist can be null when nothing has been queued; music stays null in that case.
        httpClient = MusicApplication.getInstance().getHttpClient();
        fetchPlaylist = MusicApplication.getInstance().fetchPlaylist();
        if (fetchPlaylist != null) {
            music = fetchPlaylist.getSelectedTrack();
        }
        
        // initView must run before initStyle, which sets the icon on mImgStyle found there.
        initView();
        SkinUtil.setMusicPlaylBg(mIntance);
        initStyle();

        // 将当前Activity添加到SysApplication的list里
        SysApplication.getInstance().addActivity(this);
    }

    /**
     * Looks up the controls and sends every click to the single mOnClickListener and seek changes
     * to SeekBarL.
     */
    private void initView() {

        mImgback = (ImageView) findViewById(R.id.img_play_music_back);
        mImgPlaylist = (ImageView) findViewById(R.id.img_play_music_list);
        mImgStyle = (ImageView) findViewById(R.id.music_playstyle_set);
        mImgPlay = (ImageView) findViewById(R.id.img_info_play2);
        mImgNext = (ImageView) findViewById(R.id.img_info_nextBut2);
        mImgPrevious = (ImageView) findViewById(R.id.img_info_pre2);

        player_menu_btn = (ImageView) findViewById(R.id.player_menu_btn);
        iv_share = (RelativeLayout) findViewById(R.id.btn_share);
        iv_collect = (RelativeLayout) findViewById(R.id.btn_collect);
        iv_recommend = (RelativeLayout) findViewById(R.id.btn_recommend);

        btn_down = (RelativeLayout) findViewById(R.id.btn_down);
        iv_singer = (RelativeLayout) findViewById(R.id.btn_singer);
        btn_comment = (RelativeLayout) findViewById(R.id.btn_comment);

        play_menu_lay = (LinearLayout) findViewById(R.id.play_menu_lay);
        mTxtCurrentTime = (TextView) findViewById(R.id.music_play_pro_start);
        mTxtTotalTime = (TextView) findViewById(R.id.music_play_pro_end);

        mSeekBar = (SeekBar) findViewById(R.id.music_play_pro);
        mSeekBar.setOnSeekBarChangeListener(SeekBarL);
        mImgback.setOnClickListener(mOnClickListener);
        mImgPlaylist.setOnClickListener(mOnClickListener);
        mImgNext.setOnClickListener(mOnClickListener);
        mImgPlay.setOnClickListener(mOnClickListener);
        mImgPrevious.setOnClickListener(mOnClickListener);
        mImgStyle.setOnClickListener(mOnClickListener);

        player_menu_btn.setOnClickListener(mOnClickListener);
        iv_share.setOnClickListener(mOnClickListener);
        iv_collect.setOnClickListener(mOnClickListener);
        iv_recommend.setOnClickListener(mOnClickListener);
        btn_down.setOnClickListener(mOnClickListener);
        btn_comment.setOnClickListener(mOnClickListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.play_music, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home closes the screen; the playlist entry opens PlayListActivity. Both still fall through
     * to the superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            defaultFinish();
            break;
        case R.id.menu_playlist:
            Intent intent = new Intent(this, PlayListActivity.class);
            startActivity(intent);
            break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume so playback callbacks update this screen; the listener it
        // first replaced, that of a screen below, is kept for onDestroy.
        if (mPrevPMListener == null && MusicApplication.getInstance().fetchPMListener() != mPMListener)
            mPrevPMListener = MusicApplication.getInstance().fetchPMListener();
        MusicApplication.getInstance().setPMListener(mPMListener);

        fetchPlaylist = MusicApplication.getInstance().fetchPlaylist();
        // Nothing is refreshed until the play event exists. With no playlist the UI is reset;
        // otherwise the track is redrawn and the one-second seek loop starts.
        if (MainActivity.getPlayEvent() != null) {
            if (fetchPlaylist == null) {
                defaultPlayer();
                music = null;
            } else {
                music = fetchPlaylist.getSelectedTrack();
                drawMusicInfo(music);
                UpdateSeekBar();
                if (fetchPlaylist.getSelectedTrack() != null) {
                   
                    // Calling the callback directly clears the buffered (secondary) progress for
                    // the shown track.
                    mPMListener.onTrackChanged(fetchPlaylist.getSelectedTrack());
                }
            }
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Ends the one-second seek loop, which would otherwise keep the closed screen alive.
        mHandler.removeMessages(UPDATESEEKBAR);
        // Still the listener (the screen below set none on resume): the callbacks go back to the
        // listener this screen replaced, so the next song neither reaches nor restarts this screen.
        if (MusicApplication.getInstance().fetchPMListener() == mPMListener && mPrevPMListener != null)
            MusicApplication.getInstance().setPMListener(mPrevPMListener);
        // Releases the decoded bitmap's pixel memory once the screen is gone.
        if (mBit != null) {
            mBit.recycle();
            mBit = null;
        }
    }

    /**
     * Runs on the main thread; each UPDATESEEKBAR message triggers one UpdateSeekBar, which posts
     * the next message.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case UPDATESEEKBAR:

                UpdateSeekBar();
                break;
            }
        }
    };
    /**
     * Only user drags seek; progress set from code passes fromUser false and is ignored.
     */
    private SeekBar.OnSeekBarChangeListener SeekBarL = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {

            if (fromUser) {

                if (MainActivity.getPlayEvent().getPlaylist() == null)
                    return;

                int pro = progress;

                // When getSong_f() is 1 and some buffering is known, a drag past the buffered mark
                // is clamped to it, e.g. drag to 400000 with buffer 300000 seeks to 300000.
                int buf = seekBar.getSecondaryProgress();

                // 不能拖动到已缓冲的位置之后
                if (MainActivity.getPlayEvent().getPlaylist().getSong_f() == 1
                        && buf != 0) {
                    if (pro > buf) {
                        pro = buf;
                    }
                }

                // Maps the 0..500000 bar back to the duration's units: progress 250000 on a 200000
                // duration gives setPro(100000).
                MainActivity
                        .getPlayEvent()
                        .setPro((int) ((float) pro
                                / 500000
                                * MainActivity.getPlayEvent().getPlaylist()
                                        .getSelectedTrack().getDuration()));
            }
        }
    };

    private PlayMusicListener mPrevPMListener;

    /**
     * Playback callbacks from the player; they update the button icon, time labels, seek bar and
     * loading dialog, and store play state in MusicApplication.sp.
     */
    private PlayMusicListener mPMListener = new PlayMusicListener() {

        @Override
        public void onTrackChanged(Music song) {
            // A new track starts with no buffered range shown.
            mSeekBar.setSecondaryProgress(0); // 同时将缓存的数值归零

        }

        // The value is divided by 1000 before formatting, so it is in milliseconds despite the
        // parameter name. Bar position is value / duration * 500000, e.g. 50000 of 200000 gives
        // 125000. Zero or negative duration leaves the bar unchanged.
        @Override
        public void onTrackProgress(int seconds) {
            mTxtCurrentTime.setText(MusicFuc.secondsToString(seconds / 1000));
            int duration = music.getDuration();
            if (duration > 0) {
                mSeekBar.setProgress((int) ((float) seconds / duration * 500000));
            }

            // 回调进度监听
            if (onTrackProgressListener != null) {
                // Forwards the same raw value, not the seconds shown in the label.
                onTrackProgressListener.onTrackProgress(seconds);
            }

        }

        // The bar cannot take focus while a track is starting. The loading dialog appears only
        // when the application reports running and isShowDialog is set.
        @Override
        public boolean onTrackStart() {
            mSeekBar.setFocusable(false);
            if (MusicApplication.getInstance().isRun()
                    && MusicApplication.isShowDialog)
                // 显示缓冲框
                showLoadingDialog();

            // 记录当前用户点的是什么
            updatePlayingID(fetchPlaylist);

            // Returning true lets the caller go on with the start.
            mImgPlay.setImageResource(R.drawable.image_pause);
            return true;
        }

        @Override
        public void onTrackBuffering(int percent) {
            // Percent is scaled to the 500000 bar, so 100 fills it and 40 marks 200000.
            mSeekBar.setSecondaryProgress(percent * 5000);

        }

        // Hides the loading dialog under the same condition used to show it, then reports the
        // stream error in a long toast.
        @Override
        public void onTrackStreamError() {
            Log.i(TAG, "onTrackStreamError = =====");

            if (MusicApplication.getInstance().isRun()
                    && MusicApplication.isShowDialog)
                // 隐藏缓冲框
                dismissLoadingDialog();

            Toast.makeText(mIntance,
                    getString(R.string.stream_error), Toast.LENGTH_LONG).show();
        }

        // Puts the play icon back; the dialog is hidden only when the show conditions hold.
        @Override
        public void onTrackStop() {
            mImgPlay.setImageResource(R.drawable.image_play);
            if (MusicApplication.getInstance().isRun()
                    && MusicApplication.isShowDialog)
                // 隐藏缓冲框
                dismissLoadingDialog();

        }

        @Override
        public void onTrackPause() {
            // Clearing isShowDialog keeps the next onTrackStart from showing the loading dialog.
            MusicApplication.isShowDialog = false;
            mImgPlay.setImageResource(R.drawable.image_play);
            // Stores "101" in PlayingId_flag for paused; onTrackPlay stores "100".
            MusicApplication.sp.edit().putString("PlayingId_flag", "101")
                    .commit();
        }

        // Redraws track info, which zeros the bar, then restarts the one-second refresh loop.
        @Override
        public void onTrackPlay(Music song) {
            music = song;
            mSeekBar.setFocusable(true);
            MusicApplication.sp.edit().putString("PlayingId_flag", "100")
                    .commit();
            drawMusicInfo(song);
            playMusicFragment.refresh();
            UpdateSeekBar();

            // 隐藏缓冲框
            if (MusicApplication.getInstance().isRun()
                    && MusicApplication.isShowDialog)
                dismissLoadingDialog();
            // Re-enabled only after playback has begun, so later track starts may show the loading
            // dialog again.
            MusicApplication.isShowDialog = true;
        }

        // On natural end the dialog is hidden without the isRun check, and nextByPlayStyle
        // advances; unlike next it does not require more than one track.
        @Override
        public void onTrackCompletion() {
            MusicApplication.isShowDialog = false;
            // 隐藏缓冲框
            dismissLoadingDialog();
            nextByPlayStyle();
            playMusicFragment.refresh();
        }
    };

    /**
     * One click handler for transport buttons, the menu toggle and the menu actions. Menu actions
     * need a loaded playlist; otherwise they show a toast saying nothing is playing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        Intent intent;
        String userPhone;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

            case R.id.btn_share:

                if (fetchPlaylist != null) {
                    // A path containing "sdcard" is treated as a local file, which cannot be
                    // shared.
                    if (music.getPath().indexOf("sdcard") >= 0) {
                        mIntance.showShortToast(R.string.sdcard_music_share);
                        return;
                    }
                    ShareManager.getInstance()
                            .shareMuisc(music, mIntance);
                } else {
                    showShortToast(R.string.no_playing_music);
                }

                break;

            // Collecting requires a login, a non-local path and a path that does not start the
            // checked remote host prefix; each failure shows its own toast and returns.
            case R.id.btn_collect:
                if (fetchPlaylist != null) {
                    if (!MyFunc.checkLogin(mIntance)) {

                        mIntance.showShortToast(R.string.please_login);
                        return;
                    }
                    if (music.getPath().indexOf("sdcard") >= 0) {
                        mIntance.showShortToast(R.string.sdcard_music_favorites);
                        return;
                    }
                    if (music.getPath().indexOf("http://voice.torsania.com") >= 0) {
                        mIntance.showShortToast(R.string.prairie_music_recommended);
                        return;
                    }

                    // The phone number saved in SharePersistent identifies the user; the empty
                    // default is used when none is stored.
                    userPhone = SharePersistent.getInstance().getString(
                            mIntance, "Phone", "");
                    // Saves the song locally through db, then sends the collect request to the
                    // server.
                    db.addCollectSong(music, userPhone);
                    PlayMusicAcitvity.songMycollect(userPhone,
                            music.getId());
                    break;
                } else {
                    showShortToast(R.string.no_playing_music);
                }

                break;

            // Recommending uses the same login and path checks as collecting, then sends the
            // request with RECOMMEND_TYPE.
            case R.id.btn_recommend:

                if (fetchPlaylist != null) {
                    if (!MyFunc.checkLogin(mIntance)) {
                        showShortToast(R.string.please_login);
                        return;
                    }
                    if (music.getPath().indexOf("sdcard") >= 0) {
                        mIntance.showShortToast(R.string.sdcard_music_recommended);
                        return;

                    }
                    if (music.getPath().indexOf("http://voice.torsania.com") >= 0) {
                        mIntance.showShortToast(R.string.prairie_music_recommended);
                        return;

                    }
                    userPhone = SharePersistent.getInstance().getString(
                            mIntance, "Phone", "");
                    PlayMusicAcitvity.songReccount(userPhone,
                            RECOMMEND_TYPE, music.getId());
                } else {
                    showShortToast(R.string.no_playing_music);
                }
                break;

            case R.id.img_play_music_back:
                defaultFinish();
                break;

            case R.id.img_play_music_list:
                intent = new Intent(PlayMusicAcitvity.this,
                        PlayListActivity.class);
                startActivity(intent);
                break;

            case R.id.music_playstyle_set:
                style();
                break;

            // Each transport action refreshes the fragment afterwards so it reflects the new
            // state.
            case R.id.img_info_pre2:
                previous();
                playMusicFragment.refresh();
                break;

            case R.id.img_info_play2:
                play();
                playMusicFragment.refresh();
                break;

            case R.id.img_info_nextBut2:
                next();
                playMusicFragment.refresh();
                break;

            // Shows or hides the extra menu row.
            case R.id.player_menu_btn:
                menubtn_show();
                break;

            // Opens the singer page for the track's author id with request code 103; tracks from
            // the checked remote host or without an author id are refused with a toast.
            case R.id.btn_down:
                if (fetchPlaylist != null) {
                    if (music.getPath().indexOf("http://voice.torsania.com") >= 0) {
                        mIntance.showShortToast(R.string.prairie_music_recommended);
                        return;
                    }
                    if (music.getAuthorId() == null) {
                        showShortToast(R.string.no_singer_id);
                        return;
                    }
                    intent = new Intent(PlayMusicAcitvity.this,
                            SingerInfoActivity.class);
                    intent.putExtra("singer_id", music.getAuthorId());
                    intent.putExtra("singer_name", music.getAuthor());

                    startActivityForResult(intent, 103);

                } else {
                    showShortToast(R.string.no_playing_music);
                }

                break;
            case R.id.btn_comment:
                if (fetchPlaylist != null) {
                    Intent in = new Intent(PlayMusicAcitvity.this,
                            CommentAct.class);
                    // The track is passed as a Parcelable extra under "COMMENT".
                    in.putExtra("COMMENT", (Parcelable) music);
                    startActivity(in);
                } else {
                    showShortToast(R.string.no_playing_music);
                }

                break;
            }

        }

        // Flips visibility between GONE and VISIBLE and records the new state in playmenu_isShow.
        private void menubtn_show() {

            if (playmenu_isShow == true) {
                play_menu_lay.setVisibility(View.GONE);
                playmenu_isShow = false;
            } else {
                play_menu_lay.setVisibility(View.VISIBLE);
                playmenu_isShow = true;
            }

        }

    };

    /**
     * Records what is playing under "PlayingId": the track id when getSong_f() is above zero,
     * otherwise the track path. The playlist and its selected track must be non-null.
     */
    private void updatePlayingID(Playlist pl) {
        int id = pl.getSong_f();
        if (id > 0) { // 只要id>0 就需要记录其id
            MusicApplication
                    .sp.edit()
                    .putString(
                            "PlayingId",
                            pl.getSelectedTrack().getId() + "")
                    .commit();
        } else {
            // 存储歌曲路径
            MusicApplication
                    .sp.edit()
                    .putString(
                            "PlayingId",
                            pl.getSelectedTrack().getPath() + "")
                    .commit();
        }
    }

    /**
     * 绘制音乐相关信息
     * 
     * @param song
     */
    private void drawMusicInfo(Music song) {
        // A null song resets the screen through defaultPlayer. Otherwise it shows the title and
        // total time, zeros position and buffer, and sets the pause icon only while playing.
        if (song != null) {

            if (mActionBar != null) {
                mActionBar.setTitle(song.getName());
            }

            if (MainActivity.getPlayEvent().isPlaying()) {
                mImgPlay.setImageResource(R.drawable.image_pause);
            }

            mTxtCurrentTime.setText(MusicFuc.secondsToString(0));
            mSeekBar.setProgress(0);
            mSeekBar.setSecondaryProgress(0);
            mTxtTotalTime.setText(MusicFuc.secondsToString(song.getDuration() / 1000));

        } else {
            defaultPlayer();
        }
    }

    /**
     * 音乐开始计时
     */
    private void UpdateSeekBar() {
        // With no play event or playlist it returns without re-posting, which ends the loop.
        if (MainActivity.getPlayEvent() == null || fetchPlaylist == null)
            return;

        // Position from the play event is in milliseconds and shown in seconds.
        mTxtCurrentTime.setText(MusicFuc.secondsToString(MainActivity
                .getPlayEvent().getPro() / 1000));

        if (music != null) {
            int duration = music.getDuration();
            // 避免除以零
            if (duration > 0) {
                // Same 500000 scale as onTrackProgress: position 30000 of 120000 gives 125000. The
                // duration check avoids dividing by zero.
                mSeekBar.setProgress((int) ((float) MainActivity.getPlayEvent().getPro()
                        / duration * 500000));
            }
        }

        // Schedules the next pass one second later; the loop continues while the guard above
        // passes.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(UPDATESEEKBAR),
                1000);

    }

    /**
     * previous：上一首歌, play: 播放,暂停, next：下一首,
     */
    private void previous() {

        // Requires the play event. With no play event playlist it shows a toast; with one track or
        // fewer it does nothing.
        if (MainActivity.getPlayEvent() == null)
            return;

        if (MainActivity.getPlayEvent().getPlaylist() == null) {
            Toast.makeText(this, R.string.no_tracks, Toast.LENGTH_LONG).show();
        } else {
            // fetchPlaylist is used without a null check; this branch runs only when the play
            // event has a playlist.
            if (fetchPlaylist.size() > 1) {
                MainActivity.getPlayEvent().prev();
                mImgPlay.setImageResource(R.drawable.image_pause);
                mLyric.refresh();
            }
        }
    }

    /**
     * Toggles playback: pause when playing, otherwise start it and the lyric view. An empty or
     * missing playlist only shows a toast.
     */
    private void play() {

        if (MainActivity.getPlayEvent() == null)
            return;

        if (fetchPlaylist == null || fetchPlaylist.size() == 0) {
            Toast.makeText(this, R.string.no_tracks, Toast.LENGTH_LONG).show();
        } else {
            if (MainActivity.getPlayEvent().isPlaying()) {
                // 播放中
                MainActivity.getPlayEvent().pause();
                mImgPlay.setImageResource(R.drawable.image_play);
            } else {
                // Both branches make the same calls, so getSong_f() does not change the outcome
                // here.
                if (fetchPlaylist.getSong_f() == 1) {
                    MainActivity.getPlayEvent().play();
                      mLyric.playMusic();
                    mImgPlay.setImageResource(R.drawable.image_pause);
                } else {
                    MainActivity.getPlayEvent().play();
                     mLyric.playMusic();
                    mImgPlay.setImageResource(R.drawable.image_pause);
                }
            }
        }

    }

    /**
     * Skips forward only when the playlist holds more than one track, then sets the pause icon and
     * refreshes the lyrics.
     */
    private void next() {
        if (MainActivity.getPlayEvent() == null)
            return;

        if (fetchPlaylist == null) {
            Toast.makeText(this, R.string.no_tracks, Toast.LENGTH_LONG).show();
        } else {
            if (fetchPlaylist.size() > 1) {
                MainActivity.getPlayEvent().next();
                mImgPlay.setImageResource(R.drawable.image_pause);
                mLyric.refresh();
            }
        }
    }

    /**
     * Used on track completion. It calls nextByPlayStyle on the play event with no track-count
     * check, so the play event decides what follows.
     */
    private void nextByPlayStyle() {
        if (MainActivity.getPlayEvent() == null)
            return;

        if (fetchPlaylist == null) {
            Toast.makeText(this, getString(R.string.no_tracks),
                    Toast.LENGTH_LONG).show();
        } else {
            MainActivity.getPlayEvent().nextByPlayStyle();
            mImgPlay.setImageResource(R.drawable.image_pause);
            mLyric.refresh();
        }
    }

    /**
     * Shows the icon for the stored "PlayStyle": 0 normal, 1 repeat current, 2 shuffle. Other
     * values leave the icon unchanged.
     */
    private void initStyle() {
        int nowid = MusicApplication.sp.getInt("PlayStyle", 0);
            switch (nowid) {
            case 0:
                mImgStyle.setImageResource(R.drawable.appwidget_icon_playmode_normal);
                break;
            case 1:
                mImgStyle.setImageResource(R.drawable.appwidget_icon_playmode_repeat_current);
                break;
            case 2:
                mImgStyle.setImageResource(R.drawable.appwidget_icon_playmode_shuffle);
                break;
        }
    }

    /**
     * Cycles the stored "PlayStyle" 0 to 1 to 2 to 0, updating the icon and showing a toast naming
     * the new mode. Stored values outside 0..2 do nothing.
     */
    private void style() {
        int nowid = MusicApplication.sp.getInt("PlayStyle", 0);
        switch (nowid) {
        case 0:
            mImgStyle
                    .setImageResource(R.drawable.appwidget_icon_playmode_repeat_current);
            MusicApplication.sp.edit().putInt("PlayStyle", 1).commit();
            
            Toast.makeText(this, R.string.single_cycle, Toast.LENGTH_SHORT).show();
            break;
        case 1:
            mImgStyle
                    .setImageResource(R.drawable.appwidget_icon_playmode_shuffle);
            MusicApplication.sp.edit().putInt("PlayStyle", 2).commit();
            Toast.makeText(this, R.string.shuffle_play, Toast.LENGTH_SHORT).show();
            break; 
        case 2:
            mImgStyle.setImageResource(R.drawable.appwidget_icon_playmode_normal);
            MusicApplication.sp.edit().putInt("PlayStyle", 0).commit();
            Toast.makeText(this, R.string.loop_playlist, Toast.LENGTH_SHORT).show();
            break;
        }
    }

    public OnTrackProgressListener getOnTrackProgressListener() {
        return onTrackProgressListener;
    }

    /**
     * Only one observer is held; a new one replaces the old, and null stops forwarding.
     */
    public void setOnTrackProgressListener(
            OnTrackProgressListener onTrackProgressListener) {
        this.onTrackProgressListener = onTrackProgressListener;
    }

    /**
     * Receives the raw position value passed to mPMListener.onTrackProgress.
     */
    public interface OnTrackProgressListener {

        public void onTrackProgress(int seconds);
    }

    // 歌曲收藏
    public static void songMycollect(String phone, int musicid) {

        // Sends the collect request with the song id as "sid" and the user phone.
        ApiBuildMap map = new ApiBuildMap("song_mycollect");
        map.put("sid", String.valueOf(musicid));
        map.put("phone", phone);

        String url = ApiUtils.buildApi(map);
        httpClient.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                // Stays empty if parsing fails, so the checks below show no second toast after the
                // error toast.
                String returnMsg = "";
                try {
                    JSONObject jsonObj = (JSONObject) ApiUtils
                            .getBody(response).opt(0);
                    returnMsg = jsonObj.getString("returnMsg");

                } catch (JSONException e) {
                    e.printStackTrace();
                    mIntance.showShortToast(R.string.server_error_try_later);
                }

                // "ok" shows success and "1" shows failure. Any other reply shows nothing.
                if (returnMsg.equals("ok")) {

                    mIntance.showShortToast(R.string.operation_success);
                } else if (returnMsg.equals("1")) {
                    mIntance.showShortToast(R.string.operation_failure);
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {

                super.onFailure(error, content);
            }
        });
    }

    // 歌曲推荐
    public static void songReccount(String phone, String typeid, int musicid) {
        // Sends the recommend request with song id, recommend type and phone; no local record is
        // written.
        ApiBuildMap map = new ApiBuildMap("song_reccount");
        map.put("sid", String.valueOf(musicid));
        map.put("typeid", typeid);
        map.put("phone", phone);

        String url = ApiUtils.buildApi(map);
        httpClient.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONObject jsonObj = (JSONObject) ApiUtils
                            .getBody(response).opt(0);
                    // Any reply other than "ok" is shown to the user as the server's own message
                    // text. Parse errors are only printed.
                    if (jsonObj.getString("returnMsg").equals("ok")) {
                        mIntance.showShortToast(R.string.operation_success);
                    } else {
                        mIntance.showShortToast(jsonObj.getString("returnMsg"));
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {

                super.onFailure(error, content);
            }
        });
    }

}
