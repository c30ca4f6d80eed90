package com.torsania.music.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import com.torsania.music.downmusic.DownloadFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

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
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// GET /ok answers 200 with its query in "q"; POST /bad answers 500 with the decoded form in "form".
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				boolean ok = ex.getRequestURI().getPath().equals("/ok");
				String form = URLDecoder.decode(read(ex.getRequestBody()), "UTF-8");
				String json;
				try {
					json = new JSONObject().put("q", ex.getRequestURI().getQuery()).put("form", form).toString();
				} catch (JSONException e) {
					throw new IOException(e);
				}
				byte[] body = json.getBytes("UTF-8");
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
		new AsyncHttpClient().get(args, base + "/ok?method=x", new JosnHttpResponseHandlerDe() {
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
		await(3);
		assertEquals("[method=x, 1, finish]", got.toString());
	}

	@Test
	public void serverErrorReachesTheJsonFailure() throws Exception {
		RequestParams params = new RequestParams();
		params.put("message", "好歌 & more");
		new AsyncHttpClient().post(base + "/bad", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				got.add("success");
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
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

	@Test
	public void downloadFileSavesTheBodyAndReportsProgress() throws Exception {
		final File file = File.createTempFile("song", ".mp3");
		new DownloadFile().startDownloadFileByUrl(base + "/ok?song=1", file.getPath(), new AjaxCallBack<File>() {
			@Override
			public void onLoading(long count, long current) {
				got.add(current + "/" + count);
			}

			@Override
			public void onSuccess(File t) {
				got.add(t.length() + " bytes");
			}
		});
		await(2);
		long size = file.length();
		assertEquals("[" + size + "/" + size + ", " + size + " bytes]", got.toString());
		assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("song=1"));
	}

	/** Idles the paused main looper until n callbacks came. */
	private void await(int n) throws InterruptedException {
		for (int i = 0; i < 200 && got.size() < n; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(got.toString(), got.size() >= n);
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
