package com.torsania.music.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.config.LocalPathConfig;
import com.torsania.music.config.UrlConfig;
import com.torsania.music.http.JsonHttpResponseHandler;
import com.torsania.music.ui.dialog.BaseDialog;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @Description: 检查新版本（服务器回复 {"version":"x.y","content":"更新说明"}）；有新版本时标记 MusicApplication.isUpdate，
 * 提示下载安装包。用户自己点的检查（MusicApplication.updateFlag）在没有新版本时也给出提示
 */
public class UpdateManager {

	private static final String TAG = "UpdateManager";

	private Context mContext;

	public UpdateManager(Context context) {
		mContext = context;
	}

	public void checkUpdate() {
		final boolean byUser = MusicApplication.updateFlag;
		MusicApplication.updateFlag = false;
		MusicApplication.getInstance().getHttpClient().get(UrlConfig.URL_CHECK_UPLOAD,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						String version = response.optString("version");
						MusicApplication.isUpdate = isNewer(version, InfoUtil.getVersionName());
						if (MusicApplication.isUpdate) {
							showNoticeDialog(version, response.optString("content"));
						} else if (byUser) {
							Toast.makeText(mContext, R.string.update_latest, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						if (byUser) {
							Toast.makeText(mContext, R.string.connect_to_server, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 按点分的数字逐段比较，如 1.10 比 1.9 新
	 */
	static boolean isNewer(String server, String current) {
		String[] s = server.split("\\.");
		String[] c = current.split("\\.");
		for (int i = 0; i < Math.max(s.length, c.length); i++) {
			int a = i < s.length ? toInt(s[i]) : 0;
			int b = i < c.length ? toInt(c[i]) : 0;
			if (a != b) {
				return a > b;
			}
		}
		return false;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void showNoticeDialog(String version, String content) {
		BaseDialog.getDialog(mContext,
				mContext.getString(R.string.update_title),
				mContext.getString(R.string.update_content, version) + "\n" + content,
				mContext.getString(R.string.update_now),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						new DownloadApk().execute(UrlConfig.URL_UPLOAD);
					}
				},
				mContext.getString(R.string.update_later),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
	}

	/**
	 * 下载安装包到 LOCALPATH_UPDATE，完成后打开安装界面
	 */
	private class DownloadApk extends AsyncTask<String, Integer, File> {

		private ProgressDialog mProgress;

		@Override
		protected void onPreExecute() {
			mProgress = new ProgressDialog(mContext);
			mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgress.setMessage(mContext.getString(R.string.update_downloading));
			mProgress.setCancelable(false);
			mProgress.show();
		}

		@Override
		protected File doInBackground(String... params) {
			try {
				String url = params[0];
				File dir = new File(LocalPathConfig.LOCALPATH_UPDATE);
				dir.mkdirs();
				File apk = new File(dir, url.substring(url.lastIndexOf('/') + 1));
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				int total = conn.getContentLength();
				InputStream in = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(apk);
				try {
					byte[] buffer = new byte[8 * 1024];
					int len;
					long done = 0;
					while ((len = in.read(buffer)) > 0) {
						out.write(buffer, 0, len);
						done += len;
						if (total > 0) {
							publishProgress((int) (done * 100 / total));
						}
					}
				} finally {
					out.close();
					in.close();
					conn.disconnect();
				}
				return apk;
			} catch (Exception e) {
				LogHelper.e(TAG, "download: " + e.getMessage());
				return null;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			mProgress.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(File apk) {
			mProgress.dismiss();
			if (apk == null) {
				Toast.makeText(mContext, R.string.update_download_failed, Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}
}
