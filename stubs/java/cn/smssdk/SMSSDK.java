// Stand-in for SMSSDK (cn.smssdk), an SMS sign-in service that no registry serves: sends no SMS and reports each request complete.
package cn.smssdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The verification-code requests. No SMS is sent: each request is reported complete at once to
 * every registered handler.
 */
public class SMSSDK {
	/** The result of a request that succeeded. */
	public static final int RESULT_COMPLETE = -1;
	/** A code was asked for. */
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	/** A code was handed in. */
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

	private static final List<EventHandler> handlers = new ArrayList<EventHandler>();

	public static void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static void unregisterEventHandler(EventHandler handler) {
		handlers.remove(handler);
	}

	/** Asks for a code to be sent to {@code phone}. */
	public static void getVerificationCode(String country, String phone) {
		complete(EVENT_GET_VERIFICATION_CODE, country, phone);
	}

	/** Hands in the {@code code} that {@code phone} received. */
	public static void submitVerificationCode(String country, String phone, String code) {
		complete(EVENT_SUBMIT_VERIFICATION_CODE, country, phone);
	}

	private static void complete(int event, String country, String phone) {
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("country", country);
		data.put("phone", phone);
		for (EventHandler handler : new ArrayList<EventHandler>(handlers)) {
			handler.afterEvent(event, RESULT_COMPLETE, data);
		}
	}
}
