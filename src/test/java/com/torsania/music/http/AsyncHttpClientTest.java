/*
 * Starts a local HTTP server on a free port before each test and stops it afterwards, then sends
 * one GET and one form POST through AsyncHttpClient. Each callback appends to got, and await runs
 * the main looper through PlayerHost.waitFor until enough entries have arrived. The order of the
 * entries proves that success or failure comes before onFinish, and that the Bundle passed to get
 * is handed back to onSuccess.
 */
package com.torsania.music.http;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import com.torsania.music.PlayerHost;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Requests reach the handler on the main thread with the answer parsed. */
@RunWith(RobolectricTestRunner.class)
public class AsyncHttpClientTest {
	private HttpServer server;
	private String base;
	private final List<Object> got = new ArrayList<Object>();

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port, which is read back into base after start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// GET /ok answers 200 with its query in "q"; POST /bad answers 500 with the decoded form in "form".
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				boolean ok = ex.getRequestURI().getPath().equals("/ok");
				// The whole body is decoded as one string, so a form's = and & stay as sent and
				// only the escapes are undone; a GET's empty body gives an empty form.
				String form = URLDecoder.decode(read(ex.getRequestBody()), "UTF-8");
				String json;
				try {
					json = new JSONObject().put("q", ex.getRequestURI().getQuery()).put("form", form).toString();
				} catch (JSONException e) {
					throw new IOException(e);
				}
				byte[] body = json.getBytes("UTF-8");
				// The length is the byte count of the UTF-8 body, not the character count, so
				// multibyte text is not cut short.
				ex.sendResponseHeaders(ok ? 200 : 500, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void getReachesTheBundleSuccessWithParsedJson() throws Exception {
		Bundle args = new Bundle();
		args.putInt("type", 1);
		new AsyncHttpClient().get(args, base + "/ok?method=x", new JsonHttpResponseHandlerDe() {
			@Override
			public void onSuccess(JSONObject response, Bundle b) {
				got.add(response.optString("q"));
				got.add(b.getInt("type"));
			}

			@Override
			public void onFinish() {
				got.add("finish");
			}
		});
		// Three entries are expected: the query, the bundle's type, and finish.
		await(3);
		assertEquals("[method=x, 1, finish]", got.toString());
	}

	@Test
	public void serverErrorReachesTheJsonFailure() throws Exception {
		RequestParams params = new RequestParams();
		// Chinese text and an ampersand check that the form is encoded on the way out and comes
		// back whole after decoding.
		params.put("message", "好歌 & more");
		new AsyncHttpClient().post(base + "/bad", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				got.add("success");
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				// A 500 answer still carries a JSON body, which reaches this method parsed as
				// errorResponse.
				got.add(errorResponse.optString("form"));
			}

			@Override
			public void onFinish() {
				got.add("finish");
			}
		});
		await(2);
		assertEquals("[message=好歌 & more, finish]", got.toString());
	}

	/** Idles the paused main looper until n callbacks came. */
	private void await(int n) {
		PlayerHost.waitFor(() -> got.size() >= n);
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) != -1;) {
			out.write(b, 0, n);
		}
		return out.toString("UTF-8");
	}
}
