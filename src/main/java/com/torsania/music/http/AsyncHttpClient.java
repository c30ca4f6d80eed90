/*
 * Runs each GET or url-encoded POST on a new thread and posts status, headers, body and error back
 * to the main thread, where JsonHttpResponseHandler.deliver turns them into callbacks. send stores
 * the request's Bundle on the handler before the thread starts. request catches IOException, so a
 * failed connection still ends in one deliver call. In that call status 0, no headers and a null
 * body mark a request that got no response.
 */
package com.torsania.music.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sends each request on its own background thread over HttpURLConnection (so the JVM's proxy
 * settings apply) and hands the answer to the handler on the main thread.
 */
public class AsyncHttpClient {

	/**
	 * Used for both connect and read, in milliseconds, each limit applied on its own.
	 */
	private static final int TIMEOUT = 15000;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void get(String url, JsonHttpResponseHandler handler) {
		get(new Bundle(), url, handler);
	}

	/** The context is not needed to send the request. */
	public void get(Context context, String url, JsonHttpResponseHandler handler) {
		get(new Bundle(), url, handler);
	}

	/** The Bundle comes back in the handler's Bundle variants. */
	public void get(Bundle args, String url, JsonHttpResponseHandler handler) {
		// A null form is what marks the request as a GET in request.
		send(args, url, null, handler);
	}

	/** Posts the params as a url-encoded form. */
	public void post(String url, RequestParams params, JsonHttpResponseHandler handler) {
		// toForm returns a string even with no fields, so an empty RequestParams still sends a
		// POST with an empty body.
		send(new Bundle(), url, params.toForm(), handler);
	}

	private void send(final Bundle args, final String url, final String form,
			final JsonHttpResponseHandler handler) {
		// The handler holds one Bundle field, so it carries only the args of the latest request it
		// was given.
		handler.setArgs(args);
		new Thread(new Runnable() {
			@Override
			public void run() {
				request(url, form, handler);
			}
		}, "AsyncHttpClient").start();
	}

	/** Runs on the background thread. */
	private void request(String url, String form, final JsonHttpResponseHandler handler) {
		// These defaults reach deliver unchanged when the connection fails before a response
		// arrives.
		int status = 0;
		Header[] headers = new Header[0];
		String body = null;
		Throwable error = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (form != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			status = conn.getResponseCode();
			headers = headers(conn);
			// Status 400 and above reads the error stream, which can be null; the body then stays
			// null.
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			body = in == null ? null : read(in);
			// The body is kept even for non-2xx, so the handler can parse a JSON error; e.g. 404
			// with a body yields error "HTTP 404 Not Found" plus that body.
			if (status / 100 != 2) {
				error = new IOException("HTTP " + status + " " + conn.getResponseMessage());
			}
		} catch (IOException e) {
			error = e;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		final int fStatus = status;
		final Header[] fHeaders = headers;
		final String fBody = body;
		final Throwable fError = error;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				handler.deliver(fStatus, fHeaders, fBody, fError);
			}
		});
	}

	private static Header[] headers(HttpURLConnection conn) {
		List<Header> list = new ArrayList<Header>();
		for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
			// HttpURLConnection lists the status line under a null key; skipping it leaves only
			// real headers.
			if (e.getKey() != null) {
				for (String value : e.getValue()) {
					list.add(new BasicHeader(e.getKey(), value));
				}
			}
		}
		return list.toArray(new Header[list.size()]);
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// Always decoded as UTF-8, whatever charset the response declares.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
