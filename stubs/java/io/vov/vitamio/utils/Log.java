// Stand-in for Vitamio's Log (io.vov.vitamio.utils), part of a native video player that no registry serves: writes to Android's log.
package io.vov.vitamio.utils;

/**
 * Writes a message and its arguments, joined by spaces, to Android's log (tag "Vitamio"). The
 * message is not a format: pay URLs with % in them are logged as they are.
 */
public class Log {
	private static final String TAG = "Vitamio";

	public static void d(String msg, Object... args) {
		android.util.Log.d(TAG, join(msg, args));
	}

	public static void e(String msg, Object... args) {
		android.util.Log.e(TAG, join(msg, args));
	}

	private static String join(String msg, Object... args) {
		StringBuilder text = new StringBuilder(String.valueOf(msg));
		for (Object arg : args) {
			text.append(' ').append(arg);
		}
		return text.toString();
	}
}
