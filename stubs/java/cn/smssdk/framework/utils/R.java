// Stand-in for SMSSDK's resource helper (cn.smssdk.framework.utils), part of an SMS sign-in service that no registry serves: finds the app's strings by name.
package cn.smssdk.framework.utils;

import android.content.Context;

/**
 * Finds resources of the app by name.
 */
public class R {

	/**
	 * The id of the app's string named {@code name}, or 0 when it has none.
	 */
	public static int getStringRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
