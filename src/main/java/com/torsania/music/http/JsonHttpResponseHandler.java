package com.torsania.music.http;

import android.os.Bundle;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the JSON answer of one request, on the main thread. Override the variant you need.
 * <p>
 * Success runs down a chain, each step calling the next:
 * onSuccess(int, Header[], JSONObject) → onSuccess(int, JSONObject) → onSuccess(JSONObject, Bundle)
 * → onSuccess(JSONObject). A failure (no connection, a status other than 2xx, or a body that is no
 * JSON object) calls handleFailureMessage, which calls onFailure(Throwable, JSONObject) when the
 * body is a JSON object and onFailure(Throwable, String) otherwise. onFinish comes last, always.
 * The Bundle is the one given to {@link AsyncHttpClient#get(Bundle, String, JsonHttpResponseHandler)},
 * or an empty one.
 */
public class JsonHttpResponseHandler {

	/** The Bundle of the request, handed to the Bundle variants. */
	private Bundle args = new Bundle();

	void setArgs(Bundle args) {
		this.args = args;
	}

	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		onSuccess(statusCode, response);
	}

	public void onSuccess(int statusCode, JSONObject response) {
		onSuccess(response, args);
	}

	public void onSuccess(JSONObject response, Bundle args) {
		onSuccess(response);
	}

	public void onSuccess(JSONObject response) {
	}

	/**
	 * @param responseBody the body the server sent, or the error's text when none came
	 */
	protected void handleFailureMessage(Throwable e, String responseBody, Bundle args) {
		JSONObject json = null;
		try {
			json = new JSONObject(responseBody);
		} catch (JSONException notJson) {
			// The body is plain text.
		}
		if (json != null) {
			onFailure(e, json);
		} else {
			onFailure(e, responseBody);
		}
	}

	public void onFailure(Throwable e, JSONObject errorResponse) {
	}

	public void onFailure(Throwable error, String content) {
	}

	public void onFinish() {
	}

	/** Delivers a finished request: a success, or a failure when error is not null. */
	void deliver(int statusCode, Header[] headers, String body, Throwable error) {
		try {
			if (error == null) {
				JSONObject json = null;
				try {
					json = new JSONObject(body);
				} catch (JSONException e) {
					error = e;
				}
				if (json != null) {
					onSuccess(statusCode, headers, json);
				}
			}
			if (error != null) {
				handleFailureMessage(error, body != null ? body : error.toString(), args);
			}
		} finally {
			onFinish();
		}
	}
}
