// Stand-in for the MediaController_Top of this app's Vitamio build (io.vov.vitamio.widget), a native video player that no registry serves: the player's title bar.
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The player's title bar, shown by {@link VideoView#setMediaController}: a back button that calls
 * {@link ControlInterface#back} and the video's name. It looks the same in both screen modes.
 */
public class MediaController_Top extends LinearLayout implements View.OnClickListener {
	private final TextView name;
	private ControlInterface control;

	/**
	 * @param fullscreen whether the player fills the screen
	 * @param state the player's state argument
	 */
	public MediaController_Top(Context context, boolean fullscreen, String state) {
		super(context);
		setBackgroundColor(0x99000000);
		MediaController.addButton(this, "返回", this);
		name = new TextView(context);
		name.setTextColor(Color.WHITE);
		name.setSingleLine(true);
		addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	/** Shows the video's name. */
	public void setFileName(String fileName) {
		name.setText(fileName);
	}

	public void setOnCommonTitleMethod(ControlInterface control) {
		this.control = control;
	}

	@Override
	public void onClick(View v) {
		if (control != null) {
			control.back();
		}
	}
}
