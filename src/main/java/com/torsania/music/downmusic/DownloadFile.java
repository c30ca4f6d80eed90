/*
 * Downloads one URL into the file at toPath on a new background thread and reports through an
 * AjaxCallBack on the main thread. startDownloadFileByUrl posts onStart and then starts the
 * worker. The worker copies the body in 8 KB chunks and posts onLoading at most once per
 * PROGRESS_INTERVAL. It then posts a last onLoading if the final bytes went unreported, followed
 * by onSuccess, or onFailure on any IOException. Every callback passes through post, which checks
 * the shared volatile stopped flag on the main thread, so callbacks already queued are dropped
 * once stopDownload runs.
 */
package com.torsania.music.downmusic;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载一个文件：在后台线程用 HttpURLConnection 取 url 写入 toPath，回调在主线程执行
 * （onStart，onLoading 报告进度，最后 onSuccess 或 onFailure）。stopDownload 之后不再回调。
 */
public class DownloadFile {

	/** The least time between two progress reports, in ms. */
	private static final long PROGRESS_INTERVAL = 200;

	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread posts them.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Volatile so the worker loop and the main-thread check in post both see stopDownload's write;
	 * nothing resets it, so one instance serves one download.
	 */
	private volatile boolean stopped;

	public DownloadFile startDownloadFileByUrl(final String url, final String toPath,
			final AjaxCallBack<File> callBack) {
		// Posted before the worker starts, so onStart sits ahead of any onLoading in the main
		// queue.
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(url, toPath, callBack);
			}
		}, "DownloadFile").start();
		// Returned so the caller can keep the instance and later call stopDownload.
		return this;
	}

	/** Stops the transfer; the callback hears nothing more. */
	public void stopDownload() {
		stopped = true;
	}

	private void download(String url, String toPath, final AjaxCallBack<File> callBack) {
		final File file = new File(toPath);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			int code = conn.getResponseCode();
			// A non-2xx status fails before the FileOutputStream is opened, so no file is created.
			if (code / 100 != 2) {
				throw new IOException("HTTP " + code);
			}
			// -1 when the server sends no length; the final report then uses current as the total.
			final long count = conn.getContentLength();
			long current = 0;
			long last = 0;
			// Starts at -1 so an empty body still gets one report: reported -1 differs from
			// current 0, giving onLoading(count, 0).
			long reported = -1;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				// stopped is checked only between reads, so a read that is blocked finishes its
				// chunk before the loop ends.
				while (!stopped && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					current += n;
					long now = System.currentTimeMillis();
					// last starts at 0, so the first chunk always reports; a later chunk within
					// 200 ms of the previous report does not.
					if (now - last >= PROGRESS_INTERVAL) {
						last = now;
						reported = current;
						loading(callBack, count, current);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// A stopped download returns with no further callback, and the bytes written so far
			// stay in the file.
			if (stopped) {
				return;
			}
			if (reported != current) {
				// Example: no length (count -1) and 5000 bytes read gives onLoading(5000, 5000).
				loading(callBack, count < 0 ? current : count, current);
			}
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onSuccess(file);
				}
			});
		} catch (final IOException e) {
			post(new Runnable() {
				@Override
				public void run() {
					// Connect, status, read and write errors all arrive here, with e.toString() as
					// the text.
					callBack.onFailure(e, e.toString());
				}
			});
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void loading(final AjaxCallBack<File> callBack, final long count, final long current) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(count, current);
			}
		});
	}

	/** Runs r on the main thread unless the transfer was stopped. */
	private void post(final Runnable r) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!stopped) {
					r.run();
				}
			}
		});
	}
}
