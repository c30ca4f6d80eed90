// Stand-in for Vitamio's VideoView (io.vov.vitamio.widget), a native video player that no registry serves: plays through Android's own MediaPlayer.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.utils.Log;

import java.io.IOException;

/**
 * A video surface under its title and bottom bars. It plays a URI through Android's MediaPlayer,
 * keeps the position and the playing state, and reports prepared, buffering, info and completion
 * on the main looper. Once prepared, it plays unless paused.
 */
public class VideoView extends FrameLayout {
	/** The video at its own size. */
	public static final int VIDEO_LAYOUT_ORIGIN = 0;
	/** The video filling the view. */
	public static final int VIDEO_LAYOUT_ZOOM = 3;

	private final MediaPlayer mediaPlayer = new MediaPlayer();
	private android.media.MediaPlayer player;
	private SurfaceHolder holder;
	private boolean prepared;
	/** Whether the video should play (once prepared). */
	private boolean playing;
	/** The position before the player is prepared. */
	private long position;
	private MediaPlayer.OnPreparedListener onPrepared;
	private MediaPlayer.OnCompletionListener onCompletion;
	private MediaPlayer.OnBufferingUpdateListener onBufferingUpdate;
	private MediaPlayer.OnInfoListener onInfo;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		SurfaceView surface = new SurfaceView(context);
		surface.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder h) {
				holder = h;
				if (player != null) {
					player.setDisplay(h);
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder h) {
				holder = null;
				if (player != null) {
					player.setDisplay(null);
				}
			}
		});
		addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Opens {@code uri} to play it from {@code startPos} ms; prepared follows on the main looper.
	 */
	public void setVideoURI(Uri uri, long startPos) {
		stopPlayback();
		position = startPos;
		playing = true;
		player = new android.media.MediaPlayer();
		player.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				prepared = true;
				if (onPrepared != null) {
					onPrepared.onPrepared(mediaPlayer);
				}
				if (position > 0) {
					mp.seekTo((int) position);
				}
				if (playing) {
					mp.start();
				}
			}
		});
		player.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(android.media.MediaPlayer mp) {
				playing = false;
				if (onCompletion != null) {
					onCompletion.onCompletion(mediaPlayer);
				}
			}
		});
		player.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
				if (onBufferingUpdate != null) {
					onBufferingUpdate.onBufferingUpdate(mediaPlayer, percent);
				}
			}
		});
		player.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
				boolean buffering = what == MediaPlayer.MEDIA_INFO_BUFFERING_START
						|| what == MediaPlayer.MEDIA_INFO_BUFFERING_END;
				return buffering && onInfo != null && onInfo.onInfo(mediaPlayer, what, extra);
			}
		});
		try {
			player.setDataSource(getContext(), uri);
			if (holder != null) {
				player.setDisplay(holder);
			}
			player.prepareAsync();
		} catch (IOException | RuntimeException e) {
			Log.e("VideoView cannot open " + uri, e);
		}
	}

	/**
	 * Shows {@code title} at the top of the video and {@code bottom} at its foot.
	 */
	public void setMediaController(MediaController bottom, MediaController_Top title) {
		removeViews(1, getChildCount() - 1);
		addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
		addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		bottom.setMediaPlayer(this);
	}

	/**
	 * The stand-in always fills the view with the video, whatever the layout.
	 */
	public void setVideoLayout(int layout, float aspectRatio) {
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		onPrepared = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		onCompletion = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		onBufferingUpdate = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		onInfo = l;
	}

	/** The length of the video in ms (0 until prepared). */
	public long getDuration() {
		return prepared ? player.getDuration() : 0;
	}

	/** Where playback stands, in ms. */
	public long getCurrentPosition() {
		return prepared ? player.getCurrentPosition() : position;
	}

	public boolean isPlaying() {
		return prepared && player.isPlaying();
	}

	/** Moves playback to {@code msec}. */
	public void seekTo(long msec) {
		position = msec;
		if (prepared) {
			player.seekTo((int) msec);
		}
	}

	/** Plays (as soon as the video is prepared). */
	public void start() {
		playing = true;
		if (prepared) {
			player.start();
		}
	}

	/** Plays again after a pause, as when the screen comes back. */
	public void resume() {
		start();
	}

	public void pause() {
		playing = false;
		if (isPlaying()) {
			player.pause();
		}
	}

	/** Stops and releases the player. */
	public void stopPlayback() {
		if (player != null) {
			player.release();
			player = null;
		}
		prepared = false;
		playing = false;
	}
}
