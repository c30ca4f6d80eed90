/*
 * Builds a two-button confirm dialog through the static getDialog factory. getDialog sets the
 * title, message, positive and negative buttons and returns the dialog unshown, so the caller must
 * call show.
 */
package com.torsania.music.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * @Description: 确认对话框（标题、内容、确定和取消按钮），按钮的监听自己关闭对话框
 */
public class BaseDialog extends AlertDialog {

	protected BaseDialog(Context context) {
		super(context);
	}

	public static BaseDialog getDialog(Context context, String title,
			String message, String okText,
			DialogInterface.OnClickListener okListener, String cancelText,
			DialogInterface.OnClickListener cancelListener) {
		BaseDialog dialog = new BaseDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		// Either listener may be null; AlertDialog still dismisses the dialog when the button is
		// pressed.
		dialog.setButton(BUTTON_POSITIVE, okText, okListener);
		dialog.setButton(BUTTON_NEGATIVE, cancelText, cancelListener);
		return dialog;
	}
}
