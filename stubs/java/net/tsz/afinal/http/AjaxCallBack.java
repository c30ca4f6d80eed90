// Stand-in for afinal's AjaxCallBack (net.tsz.afinal.http), which no registry serves: the callbacks of one HTTP transfer.
package net.tsz.afinal.http;

/**
 * The callbacks of one transfer: onStart first, onLoading as bytes arrive, then onSuccess or
 * onFailure. Each does nothing unless overridden.
 *
 * @param <T> what the transfer yields (a File for a download)
 */
public abstract class AjaxCallBack<T> {

	/** The transfer begins. */
	public void onStart() {
	}

	/**
	 * @param count the total number of bytes
	 * @param current the bytes received so far
	 */
	public void onLoading(long count, long current) {
	}

	/** The transfer ended well with {@code t}. */
	public void onSuccess(T t) {
	}

	/** The transfer failed with {@code t}; {@code strMsg} says why. */
	public void onFailure(Throwable t, String strMsg) {
	}
}
