/*
 * Runs playback in the background: it owns the one PlayEvent player, publishes it to
 * MusicApplication, restores the saved Playlist at creation and saves the application's playlist
 * at destruction. Start intents are dispatched by action in onStartService, and play, next, prev
 * and pause first bring the player onto the application's current playlist. Player events reach
 * mLocalPMListener, which refreshes the ongoing notification with id 0 and forwards the event to a
 * remote listener fetched from MusicApplication. Notification buttons send broadcasts that
 * onClickReceiver accepts only with the right token, and a phone-state listener pauses playback
 * during calls. rView and notificationPlaying are shared by the notification code, the receiver
 * and the listeners.
 */
package com.torsania.music.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RemoteViews;

import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.config.LocalPathConfig;
import com.torsania.music.model.Music;
import com.torsania.music.model.Playlist;
import com.torsania.music.rss.MyFunc;
import com.torsania.music.rss.PlayEvent;
import com.torsania.music.rss.PlayMusic;
import com.torsania.music.rss.PlayMusicListener;
import com.torsania.music.ui.activity.MainActivity;
import com.torsania.music.ui.dialog.FlippingLoadingDialog;
import com.torsania.music.util.InfoUtil;
import com.torsania.music.util.LogHelper;

import java.util.UUID;

public class PlayerService extends Service {
    private final static String TAG = "MPlayerService";
    public static final String ACTION_SEARCH = "searchMusic";
    public static final String ACTION_PLAY = "playMusic";
    public static final String ACTION_NEXT = "nextMusic";
    public static final String ACTION_PREV = "prevMusic";
    public static final String ACTION_PAUSE = "pauseMusic";
    public static final String ACTION_STOP = "stopMusic";
    public static final String ACTION_BIND_LISTENER = "bind_listener";

    /**
     * Clicking the notification's close button sends this action; onClickReceiver then stops
     * playback and ends the whole process.
     */
    public static final String STATUS_BAR_COVER_CLICK_ACTION = "deleteMusic";// 状态栏关闭按钮

    private static final String EXTRA_CLICK_TOKEN = "clickToken";
    /**
     * A new random token is made each time the class loads, so it differs per process. Broadcasts
     * whose token extra does not equal it are ignored by onClickReceiver.
     */
    private static final String CLICK_TOKEN = UUID.randomUUID().toString();

    private PlayEvent mPlayer;
    /**
     * Opens MainActivity as single-top when the notification body is tapped, reusing an activity
     * already on top.
     */
    private PendingIntent pt;
    /**
     * Set on ACTION_BIND_LISTENER, on an ACTION_PLAY when still null, or on a next click when
     * still null. While it is null, player events are handled locally only.
     */
    private PlayMusicListener mRemotePMListener;
    /**
     * True means the notification's middle button shows the pause icon. It is written by start
     * commands, the click receiver and the player listener, and notific reads it to pick the icon.
     */
    private static boolean notificationPlaying = true;// 状态栏更改按钮状态标识
    private Notification m_Notification;
    private NotificationManager nm;
    /**
     * notific replaces this object; the other places change the current instance and then re-post
     * m_Notification so the change shows.
     */
    private RemoteViews rView;
    /**
     * Records that a call, not the user, paused playback, so the end of the call resumes only in
     * that case.
     */
    private boolean pausedByCall = false;
    private TelephonyManager mTelephonyManager;
    private FlippingLoadingDialog mLoadingDialog;


    @Override
    public void onCreate() {
        super.onCreate();
        LogHelper.i(TAG, "service onCreate");
        Intent it = new Intent(this, MainActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 0 and makes a
        // fresh one.
        pt = PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_CANCEL_CURRENT);
        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        mPlayer = new PlayMusic();
        // The listener is attached before anything can start playback, so no track event is
        // missed.
        mPlayer.setListener(mLocalPMListener);
        MusicApplication.getInstance().setPlayMusic(mPlayer);
        // 恢复上次保存的播放列表 (onDestroy saves it; the first play resumes at the saved position)
        Object saved = MyFunc.openObject(LocalPathConfig.LOCALPATH_CACHE + "playerInfo.dat");
        // instanceof rejects both a null result and a stored object of another type, leaving the
        // player without a list.
        if (saved instanceof Playlist) {
            mPlayer.openPlaylist((Playlist) saved);
        }

        // Watch for phone call activity...
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Call-state changes go to mPhoneStateListener until onDestroy or the close button switch
        // listening off.
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // Uses the legacy public Notification fields. FLAG_ONGOING_EVENT keeps the notification
        // from being swiped away.
        m_Notification = new Notification();
        m_Notification.icon = R.drawable.ic_launcher;
        m_Notification.defaults = Notification.DEFAULT_LIGHTS;
        m_Notification.flags |= Notification.FLAG_ONGOING_EVENT;
        m_Notification.contentIntent = pt;
        rView = new RemoteViews(this.getPackageName(), R.layout.view_noteview);
        m_Notification.contentView = rView;
        // the notification buttons' broadcasts, registered once
        IntentFilter filter = new IntentFilter(STATUS_BAR_COVER_CLICK_ACTION);
        filter.addAction(ACTION_PLAY);
        filter.addAction(ACTION_NEXT);
        registerReceiver(onClickReceiver, filter);

        // The player was just created, so it normally isn't playing and any notification left from
        // an earlier run is removed.
        if (!mPlayer.isPlaying()) {
            // 删除所有通知
            nm.cancel(0);
            nm.cancelAll();
        }

        mLoadingDialog = new FlippingLoadingDialog(this, R.string.loading);
    }

    @Override
    public void onDestroy() {
        // The playlist is saved before the player is stopped and released, so the next onCreate
        // can reopen it.
        if (MusicApplication.getInstance().fetchPlaylist() != null) {
            // 保存播放列表
            MyFunc.saveObject(LocalPathConfig.LOCALPATH_CACHE + "playerInfo.dat",
                    MusicApplication.getInstance().fetchPlaylist());
        }
        LogHelper.i(TAG, "service onDestroy");
        // The application's reference is cleared first, so other code stops reaching a player that
        // is being shut down.
        MusicApplication.getInstance().setPlayMusic(null);
        mPlayer.stop();
        mPlayer = null;
        // 删除所有通知
        nm.cancel(0);
        nm.cancelAll();
        // Stops call callbacks; mPhoneStateListener also checks mPlayer for null, which it now is.
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        unregisterReceiver(onClickReceiver);
        stopForeground(true);
        super.onDestroy();

    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; clients talk to the service through start intents and the shared
        // MusicApplication state.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStartService(intent, startId);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Parse the intent, choose action
     */
    private void onStartService(Intent intent, int startId) {
        LogHelper.i(TAG, "service onStart");
        // A system restart of the service can deliver a null intent, and then nothing is done.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        LogHelper.i(TAG, "service action:" + action);
        if (action.equals(ACTION_STOP)) {
            // stopSelfResult stops the service only if startId is the latest start request.
            stopSelfResult(startId);
        } else if (action.equals(ACTION_BIND_LISTENER)) {
            this.mRemotePMListener = MusicApplication.getInstance().fetchPMListener();
        } else {
            // update playlist
            updatePlaylist();
            // play the music
            if (action.equals(ACTION_PLAY)) {
                this.mPlayer.play();
                notificationPlaying = true;
                if (mRemotePMListener == null) {
                    mRemotePMListener = MusicApplication.getInstance().fetchPMListener();
                }
                // Posts the notification as it stands. Its song details are filled in later by
                // notific when onTrackPlay fires.
                nm.notify(0, m_Notification);
            } else if (action.equals(ACTION_NEXT)) {
                this.mPlayer.next();
            } else if (action.equals(ACTION_PREV)) {
                this.mPlayer.prev();
            } else if (action.equals(ACTION_PAUSE)) {
                this.mPlayer.pause();
                notificationPlaying = false;
                // The button flips to the play icon and the change is pushed to the notification
                // at once.
                rView.setImageViewResource(R.id.image_pause, R.drawable.image_play);
                nm.notify(0, m_Notification);
            }
        }
    }

    /**
     * 创建通知栏
     */
    private void notific(final Music song) {
        // The RemoteViews is rebuilt from the layout each time, so images and texts from the
        // previous song do not carry over.
        m_Notification.tickerText = song.getName();
        rView = new RemoteViews(getPackageName(), R.layout.view_noteview);
        LogHelper.d("获取播放状态", "PLAYF = " + notificationPlaying);
        // 更改通知栏播放按钮状态
        if (notificationPlaying) {
            rView.setImageViewResource(R.id.image_pause, R.drawable.image_pause);
        } else {
            rView.setImageViewResource(R.id.image_pause, R.drawable.image_play);
        }
        // Null song fields become empty strings, so the text and image checks below never see
        // null.
        String strImg = song.getImg() == null ? "" : song.getImg();
        LogHelper.d("获取头像URL", "------strImg = " + strImg);
        String strName = song.getName() == null ? "" : song.getName();
        String strAuthor = song.getAuthor() == null ? "" : song.getAuthor();
        try {
            // Only an image string containing "http" is downloaded; any other value shows the
            // default singer drawable.
            if (!strImg.equals("") && strImg != null && strImg.contains("http")) {
                final String s = strImg;
                // The download runs on its own thread. Its Bitmap, possibly null, is posted to
                // myHandler as message 10003, which sets the image and re-posts the notification.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = MusicApplication.returnBitMap(s);
                        Message message = myHandler.obtainMessage(10003);
                        message.obj = bitmap;
                        message.sendToTarget();
                    }
                }).start();
            } else {
                rView.setImageViewResource(R.id.note_music_img_note, R.drawable.singer);
            }
        } catch (Exception e) {
            InfoUtil.setException("MPlayerService", "setUpNotification()", e.getMessage());
            LogHelper.d(TAG, "异常信息类 --- " + e.getMessage());
        }
        rView.setTextViewText(R.id.note_player_name, strName);
        rView.setTextViewText(R.id.note_music_desc, strAuthor);
        // Below Honeycomb the three buttons are hidden, so only the song text and image show.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            rView.setViewVisibility(R.id.image_delete, View.GONE);
            rView.setViewVisibility(R.id.image_pause, View.GONE);
            rView.setViewVisibility(R.id.image_next, View.GONE);
        }
        // Each button's broadcast is limited to this package and carries CLICK_TOKEN. The request
        // codes 0, 1 and 2 keep the three PendingIntents apart so they don't overwrite each other.
        Intent buttonIntent = new Intent(STATUS_BAR_COVER_CLICK_ACTION);
        buttonIntent.setPackage(getPackageName());
        buttonIntent.putExtra(EXTRA_CLICK_TOKEN, CLICK_TOKEN);
        PendingIntent pendButtonIntent = PendingIntent.getBroadcast(this, 0, buttonIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        rView.setOnClickPendingIntent(R.id.image_delete, pendButtonIntent);
        Intent playIntent = new Intent(ACTION_PLAY);
        playIntent.setPackage(getPackageName());
        playIntent.putExtra(EXTRA_CLICK_TOKEN, CLICK_TOKEN);
        PendingIntent contentIntent = PendingIntent.getBroadcast(this, 1, playIntent,
                1 | PendingIntent.FLAG_UPDATE_CURRENT);
        rView.setOnClickPendingIntent(R.id.image_pause, contentIntent);
        Intent nextIntent = new Intent(ACTION_NEXT);
        nextIntent.setPackage(getPackageName());
        nextIntent.putExtra(EXTRA_CLICK_TOKEN, CLICK_TOKEN);
        PendingIntent contentIntentNext = PendingIntent.getBroadcast(this, 2, nextIntent,
                2 | PendingIntent.FLAG_UPDATE_CURRENT);
        rView.setOnClickPendingIntent(R.id.image_next, contentIntentNext);
        m_Notification.contentView = rView;
        // Posting under id 0 replaces the previous notification rather than adding another.
        nm.notify(0, m_Notification);
    }

    /**
     * Compares references, so a list changed in place inside the same Playlist object is not
     * reopened. Only a different object, or null, causes openPlaylist.
     */
    private void updatePlaylist() {
        // update playlist
        if (this.mPlayer.getPlaylist() != MusicApplication.getInstance().fetchPlaylist()) {
            this.mPlayer.openPlaylist(MusicApplication.getInstance().fetchPlaylist());
        }
    }

    /**
     * A no-argument Handler uses the looper of the thread that creates the service, the main
     * thread. The bitmap is therefore applied to rView there, not on the download thread.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10003:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    // A failed or empty download falls back to the default singer image.
                    if (bitmap == null) {
                        rView.setImageViewResource(R.id.note_music_img_note, R.drawable.singer);
                    } else {
                        rView.setImageViewBitmap(R.id.note_music_img_note, bitmap);
                    }
                    nm.notify(0, m_Notification);
                    break;
            }
        }
    };

    private PlayMusicListener mLocalPMListener = new PlayMusicListener() {
        @Override
        public void onTrackProgress(int progress) {
            if (mRemotePMListener != null) {
                mRemotePMListener.onTrackProgress(progress);
            }
        }

        @Override
        public boolean onTrackStart() {
            // The loading dialog shows only while the app runs and isShowDialog is set. Pause and
            // completion clear that flag, so a resume or auto-advance shows no dialog.
            if (MusicApplication.getInstance().isRun() && MusicApplication.isShowDialog) {
                showLoadingDialog(getString(R.string.loading));
            }
            // With no remote listener the start goes ahead (true); otherwise the remote listener's
            // answer decides.
            return mRemotePMListener == null || mRemotePMListener.onTrackStart();
        }

        @Override
        public void onTrackPlay(Music song) {
            notificationPlaying = true;
            // The notification gets the new song's details and the pause icon.
            notific(song);// 播放开始的时候就开始设置通知栏信息
            if (mRemotePMListener != null) {
                mRemotePMListener.onTrackPlay(song);
            }
            if (MusicApplication.getInstance().isRun() && MusicApplication.isShowDialog) {
                dismissLoadingDialog();
            }
            // Set again here so the next track start shows the loading dialog.
            MusicApplication.isShowDialog = true;
        }

        @Override
        public void onTrackPause() {
            MusicApplication.isShowDialog = false;
            // a pause made in the app also turns the notification's button to play
            notificationPlaying = false;
            rView.setImageViewResource(R.id.image_pause, R.drawable.image_play);
            nm.notify(0, m_Notification);
            if (mRemotePMListener != null) {
                mRemotePMListener.onTrackPause();
                // Also pauses the PlayEvent returned by MainActivity, but only when a remote
                // listener is bound.
                MainActivity.getPlayEvent().pause();
            }
        }

        @Override
        public void onTrackChanged(Music song) {
            if (mRemotePMListener != null) {
                mRemotePMListener.onTrackChanged(song);
            }
        }

        @Override
        public void onTrackStop() {
            if (mRemotePMListener != null) {
                mRemotePMListener.onTrackStop();
            }
            if (MusicApplication.getInstance().isRun() && MusicApplication.isShowDialog) {
                dismissLoadingDialog();
            }
        }

        @Override
        public void onTrackBuffering(int percent) {
            if (mRemotePMListener != null) {
                mRemotePMListener.onTrackBuffering(percent);
            }
        }

        @Override
        public void onTrackCompletion() {
            MusicApplication.isShowDialog = false;
            // Completion dismisses the dialog whatever the run and dialog flags are, unlike stop
            // and stream error.
            dismissLoadingDialog();
            if (mRemotePMListener != null) {
                mRemotePMListener.onTrackCompletion();
            }
        }

        @Override
        public void onTrackStreamError() {
            if (mRemotePMListener != null) {
                mRemotePMListener.onTrackStreamError();
            }
            if (MusicApplication.getInstance().isRun() && MusicApplication.isShowDialog) {
                dismissLoadingDialog();
            }
        }

    };

    /**
     * Manager the phone state
     */
    PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        public void onCallStateChanged(int state, String incomingNumber) {
            // Idle means no call. Ringing and off-hook both count as a call in the other branch.
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                if (mPlayer != null && pausedByCall) {
                    mPlayer.play();
                    // pausedByCall is set only when a call paused the player. Playback resumes after
                    // the call only if the call paused it, not if the user paused earlier.
                    pausedByCall = false;
                }
            } else {
                // Ringing or off-hook (any state other than idle) pauses playback and records that
                // the call caused the pause.
                if (mPlayer != null && mPlayer.isPlaying()) {
                    mPlayer.pause();
                    pausedByCall = true;
                }
            }
        }
    };

    /**
     * Implements the receiver
     */
    BroadcastReceiver onClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action or with a wrong or missing token are dropped before any
            // player call.
            if (intent.getAction() == null
                    || !CLICK_TOKEN.equals(intent.getStringExtra(EXTRA_CLICK_TOKEN))) {
                return;
            }
            if (intent.getAction().equals(STATUS_BAR_COVER_CLICK_ACTION)) {
                mPlayer.stop();
                nm.cancel(0);
                nm.cancelAll();
                mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
                // The process is killed here, so System.exit and the onDestroy cleanup, including
                // the playlist save, do not run.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            } else if (intent.getAction().equals(ACTION_PLAY)) {
                // The single play/pause button toggles on notificationPlaying. True means playing,
                // so a click pauses and shows the play icon, and the reverse.
                if (notificationPlaying) {
                    mPlayer.pause();
                    rView.setImageViewResource(R.id.image_pause, R.drawable.image_play);
                    notificationPlaying = false;
                    LogHelper.d("获取播放状态——pause", "PLAYF = " + notificationPlaying);
                } else {
                    mPlayer.play();
                    rView.setImageViewResource(R.id.image_pause, R.drawable.image_pause);
                    notificationPlaying = true;
                    LogHelper.d("获取播放状态——play", "PLAYF = " + notificationPlaying);
                }
                nm.notify(0, m_Notification);
            } else if (intent.getAction().equals(ACTION_NEXT)) {
                // When no remote listener is bound, a click only fetches it and does not skip.
                // Later clicks advance the track.
                if (mRemotePMListener == null) {
                    mRemotePMListener = MusicApplication.getInstance().fetchPMListener();
                } else {
                    mPlayer.next();
                }
            }
        }
    };

    /**
     * 显示缓冲对话框
     */
    public void showLoadingDialog(String text) {
        try {
            // A null text keeps the dialog's current text, and a dialog already showing is not
            // shown twice.
            if (text != null) {
                mLoadingDialog.setText(text);
            }
            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏缓冲对话框
     */
    public void dismissLoadingDialog() {
        try {
            // The null check covers a call before onCreate has built the dialog. Dismissing is
            // skipped when it isn't showing.
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
