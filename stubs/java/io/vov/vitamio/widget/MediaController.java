// Stand-in for the MediaController of this app's Vitamio build (io.vov.vitamio.widget), a native video player that no registry serves: the player's bottom bar.
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * The player's bottom bar, shown by {@link VideoView#setMediaController}: play/pause and a seek bar
 * that drive the video, and praise, share and full-screen buttons that call the
 * {@link ControlInterface}.
 */
public class MediaController extends LinearLayout implements View.OnClickListener {
	private final String state;
	private final Button playPause;
	private final SeekBar seekBar;
	private VideoView player;
	/** Shows the player's state and position once a second. */
	private final Runnable update = new Runnable() {
		@Override
		public void run() {
			if (player != null) {
				playPause.setText(player.isPlaying() ? "暂停" : "播放");
				seekBar.setMax((int) player.getDuration());
				seekBar.setProgress((int) player.getCurrentPosition());
			}
			removeCallbacks(this);
			postDelayed(this, 1000);
		}
	};
	private final Button praise;
	private final Button share;
	private final Button fullScreen;
	private ControlInterface control;

	/**
	 * @param fullscreen whether the player fills the screen already (then there is no
	 *            full-screen button)
	 * @param state handed to {@link ControlInterface#share}
	 */
	public MediaController(Context context, boolean fullscreen, String state) {
		super(context);
		this.state = state;
		setBackgroundColor(0x99000000);
		playPause = addButton(this, "暂停", this);
		seekBar = new SeekBar(context);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				if (fromUser && player != null) {
					player.seekTo(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
		addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		praise = addButton(this, "赞", this);
		share = addButton(this, "分享", this);
		fullScreen = addButton(this, "全屏", this);
		fullScreen.setVisibility(fullscreen ? GONE : VISIBLE);
	}

	/** Adds a button with white text to a bar. */
	static Button addButton(LinearLayout bar, String text, View.OnClickListener listener) {
		Button button = new Button(bar.getContext());
		button.setText(text);
		button.setTextColor(Color.WHITE);
		button.setBackgroundColor(Color.TRANSPARENT);
		button.setOnClickListener(listener);
		bar.addView(button);
		return button;
	}

	/** The video this bar plays, pauses and seeks. */
	void setMediaPlayer(VideoView player) {
		this.player = player;
		update.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(update);
	}

	public void setOnCommonBottomMethod(ControlInterface control) {
		this.control = control;
	}

	@Override
	public void onClick(View v) {
		if (v == playPause && player != null) {
			if (player.isPlaying()) {
				player.pause();
			} else {
				player.start();
			}
			update.run();
			return;
		}
		if (control == null) {
			return;
		}
		if (v == praise) {
			control.praice();
		} else if (v == share) {
			control.share(state);
		} else if (v == fullScreen) {
			control.fullSrceen();
		}
	}
}
