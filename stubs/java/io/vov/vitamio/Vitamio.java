// Stand-in for Vitamio (io.vov.vitamio), a native video player that no registry serves: its VideoView plays through Android's own MediaPlayer.
package io.vov.vitamio;

import android.content.Context;

/**
 * The player's set-up check.
 */
public class Vitamio {

	/**
	 * Always true: the stand-in has no native libraries to unpack.
	 */
	public static boolean isInitialized(Context context) {
		return true;
	}
}
