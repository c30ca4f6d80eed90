// Stand-in for the MediaController of this app's Vitamio build (io.vov.vitamio.widget), a native video player that no registry serves: the player's bottom bar.
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The player's bottom bar, shown by {@link VideoView#setMediaController}: praise, share and
 * full-screen buttons that call the {@link ControlInterface}.
 */
public class MediaController extends LinearLayout implements View.OnClickListener {
	private final String state;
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

	public void setOnCommonBottomMethod(ControlInterface control) {
		this.control = control;
	}

	@Override
	public void onClick(View v) {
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
