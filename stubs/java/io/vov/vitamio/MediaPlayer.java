// Stand-in for Vitamio's MediaPlayer (io.vov.vitamio), a native video player that no registry serves: the listener types and constants of widget.VideoView.
package io.vov.vitamio;

/**
 * The player that {@link io.vov.vitamio.widget.VideoView} hands to its listeners, with the
 * listener types and the info codes.
 */
public class MediaPlayer {
	/** Info: playback waits for data. */
	public static final int MEDIA_INFO_BUFFERING_START = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START;
	/** Info: enough data again; playback can go on. */
	public static final int MEDIA_INFO_BUFFERING_END = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END;
	/** Info: a new download rate in kb/s (extra); Android's player never reports it. */
	public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;

	/** The video is ready to play. */
	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	/** The video played to its end. */
	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	/** How much of a streamed video has arrived, in percent. */
	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	/** An info code ({@code what}) with its value ({@code extra}). */
	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	/**
	 * The stand-in always plays at normal speed.
	 */
	public void setPlaybackSpeed(float speed) {
	}
}
