// Stand-in for SMSSDK's EventHandler (cn.smssdk), an SMS sign-in service that no registry serves: hears how requests end.
package cn.smssdk;

/**
 * Registered with {@link SMSSDK#registerEventHandler}, it hears how each request ends.
 */
public abstract class EventHandler {

	/**
	 * @param event the request ({@code SMSSDK.EVENT_...})
	 * @param result {@link SMSSDK#RESULT_COMPLETE}, or another value on error
	 * @param data the request's country and phone; a Throwable on error
	 */
	public abstract void afterEvent(int event, int result, Object data);
}
