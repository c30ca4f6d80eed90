/*
 * Lists downloadable skins in a grid and applies the one the user taps. On create, the
 * "Change_Style" request fills mArray, and only then is SkinAdapter attached to the grid. The
 * adapter's first cell is the built-in default skin, and each later cell maps to an mArray entry
 * shifted by one. Tapping a skin that is not already marked saves its id as the skin name and runs
 * DownloadZip, which stores the zip under LocalPathConfig.LOCALPATH_SKIN, unpacks it into a folder
 * named by the id, and reads the tab colours. Outcomes go to mHandler, which refreshes the grid
 * and sends a "con" broadcast; mSkinId is the shared state naming the skin being worked on.
 */
package com.torsania.music.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.api.BeJson;
import com.torsania.music.api.BeJsonBuilder;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.config.Define;
import com.torsania.music.config.LocalPathConfig;
import com.torsania.music.http.AsyncHttpClient;
import com.torsania.music.http.JsonHttpResponseHandler;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.SkinModel;
import com.torsania.music.rss.AnimateFirstDisplayListener;
import com.torsania.music.util.ApiUtils;
import com.torsania.music.util.FileUtils;
import com.torsania.music.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 皮肤
 */
public class SkinActivity extends BaseActivity {

	/**
	 * Message codes for mHandler: success only refreshes the grid, while failure and cancel also
	 * revert the saved skin to the default.
	 */
	private final static int DOWN_SUCCESS = 401;

	private final static int DOWN_FAIL = 402;

	private final static int DOWN_CANCEL = 403;

	private LayoutInflater inflater = null;

	/**
	 * Skins from the server; grid position p shows mArray entry p - 1, because position 0 is the
	 * default skin.
	 */
	private List<SkinModel> mArray = new ArrayList<SkinModel>();

	private AsyncHttpClient httpClient;

	private String mZipFilePath;

	private String mZipFolderPath;

	/**
	 * Id of the skin being downloaded and unpacked, checked with isInSkinDir before it is used in
	 * any file path; only the click handler assigns it, not the drawing of cells during a download.
	 */
	private String mSkinId;

	/**
	 * First rendered cell found showing the selection mark; it is set only while null, so later
	 * matches never replace it.
	 */
	private ViewHolder initHoder;

	private ProgressDialog mProgressDialog;

	private GridView mGridview;

	private SkinAdapter mAdapter;

	/**
	 * The Handler is created while the activity is constructed, so these cases run on the main
	 * thread even when a message is posted from DownloadZip's background work.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DOWN_SUCCESS:
				mAdapter.notifyDataSetChanged();
				sendBroadcast(new Intent("con"));
				break;
			case DOWN_FAIL:
			case DOWN_CANCEL:
				// Resetting the name to "skin_default_name" moves the selection mark back to
				// position 0 on the following notifyDataSetChanged. A DOWN_FAIL may carry the
				// message to show in arg1.
				MusicApplication.saveSkinName("skin_default_name");
				mAdapter.notifyDataSetChanged();
				// onCreateDialog returns the one cached dialog, so this closes the progress shown
				// by DownloadZip rather than creating a new one.
				onCreateDialog().dismiss();
				sendBroadcast(new Intent("con"));
				showShortToast(msg.arg1 != 0 ? msg.arg1 : R.string.down_wrong);
				break;

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle(getString(R.string.setting_skin_seletor));
		setContentView(R.layout.setting_skin);
		initView();
		// The loading dialog stays up until getData's request either succeeds or fails.
		showLoadingDialog();
		getData();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		httpClient = MusicApplication.getInstance().getHttpClient();
		mGridview = (GridView) findViewById(R.id.setting_skin_gridview_id);
		inflater = LayoutInflater.from(this);
		mAdapter = new SkinAdapter();
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		ApiBuildMap map = new ApiBuildMap("Change_Style");
		String url = ApiUtils.buildApi(map);

		httpClient.get(this,url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					dismissLoadingDialog();
					JSONArray jsonArray = ApiUtils.getBody(response);
					BeJson<SkinModel> beJson = BeJsonBuilder.builder(SkinModel.class);
					mArray.addAll(beJson.bejsonArray(jsonArray));
					// The adapter is attached only after mArray is filled; an empty body makes
					// getCount return 0, so not even the default cell appears.
					mGridview.setAdapter(mAdapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onFailure(Throwable e,JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
			};

			@Override
			protected void handleFailureMessage(Throwable e,
					String responseBody, Bundle bundle) {
				super.handleFailureMessage(e, responseBody, bundle);
				// On failure mArray stays empty and the adapter is never attached, so the grid
				// stays blank.
				dismissLoadingDialog();
				Toast.makeText(SkinActivity.this, getString(R.string.connect_to_server),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Returns true only when both base/skinId and base/skinId.zip still lie inside the skin
	 * directory after canonicalization; null, or a path that cannot be resolved, gives false. For
	 * example, "../x" resolves outside base and is rejected.
	 */
	private boolean isInSkinDir(String skinId) {
		if (skinId == null) {
			return false;
		}
		try {
			String base = new File(LocalPathConfig.LOCALPATH_SKIN).getCanonicalPath();
			// The trailing separator keeps a sibling such as "/a/skinX" from passing a prefix test
			// against "/a/skin".
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return new File(base, skinId).getCanonicalPath().startsWith(base)
					&& new File(base, skinId + ".zip").getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Reads the whole tab_text_color.txt in one read, sized by available(), and splits it on
	 * commas: "255,128,0" saves R=255, G=128, B=0. With fewer than three values the exception is
	 * only logged, and the values saved before it stay saved.
	 */
	private void readTextFile() {
		if (!isInSkinDir(mSkinId)) {
			return;
		}
		File file = new File(LocalPathConfig.LOCALPATH_SKIN + "/" + mSkinId
				+ "/" + "tab_text_color.txt");

		if (file.exists()) {
			FileInputStream fin;
			try {
				fin = new FileInputStream(file);
				int length = fin.available();
				byte[] buffer = new byte[length];
				fin.read(buffer);
				String[] colors = EncodingUtils.getString(buffer, "UTF-8")
						.split(",");
				MusicApplication.saveTabColorR(colors[0]);
				MusicApplication.saveTabColorG(colors[1]);
				MusicApplication.saveTabColorB(colors[2]);
				fin.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Lazily builds one horizontal 0–100 progress dialog and reuses it afterwards; back cannot
	 * close it, and its cancel button posts DOWN_CANCEL to mHandler.
	 */
	private Dialog onCreateDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setTitle(getString(R.string.app_name));
			mProgressDialog.setMessage(getString(R.string.downloading));
			mProgressDialog.setMax(100);
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setButton(getString(R.string.app_cancel),
					new ProgressDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mHandler.sendMessage(mHandler.obtainMessage(DOWN_CANCEL));
						}
					});
		}
		return mProgressDialog;
	}

	/**
	 * params[0] is the zip URL. onPreExecute shows the dialog on the UI thread, doInBackground
	 * writes the file and returns its path (null when there is none), and onPostExecute unpacks it
	 * on the UI thread.
	 */
	class DownloadZip extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			onCreateDialog().show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// An id that would leave the skin directory is rejected before any network or file
				// work; the thrown exception reaches the catch below and posts DOWN_FAIL.
				if (!isInSkinDir(mSkinId)) {
					throw new IOException("Invalid skin id: " + mSkinId);
				}
				URL url = new URL(params[0]);
				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				connection.setRequestMethod("GET");
				connection.connect();
				int lenghtOfFile = connection.getContentLength();
				File file = new File(LocalPathConfig.LOCALPATH_SKIN + "/");
				if (!file.exists()) {
					file.mkdirs();
				}
				File fileZip = new File(file + "/" + mSkinId + ".zip");
				// An existing zip is not fetched again; the dialog is only closed, and
				// onPostExecute unpacks the file already on disk.
				if (!fileZip.exists()) {
					// The zip is written only when Util.isNetworkAllowed() returns true; otherwise no
					// file is created and the failure (with its own message) goes to mHandler.
					if (Util.isNetworkAllowed()) {
						FileOutputStream outputStream = new FileOutputStream(file
								+ "/" + mSkinId + ".zip");
						InputStream input = connection.getInputStream();
						byte data[] = new byte[1024];
						long total = 0;
						int count = 0;
						while ((count = input.read(data)) > 0) {
							total += count;
							// Percent is bytes so far times 100 over Content-Length: 512 of 2048
							// bytes gives 25. total is a long, so the multiplication does not
							// overflow on large files.
							publishProgress("" + (int) ((total * 100) / lenghtOfFile));
							outputStream.write(data, 0, count);
						}
						outputStream.close();
					} else {
						mHandler.sendMessage(mHandler.obtainMessage(DOWN_FAIL,
								R.string.only_wifi_operate, 0));
						return null;
					}
				} else {
					onCreateDialog().dismiss();
				}
				return fileZip.getPath();
			} catch (Exception e) {
				// Any exception, including the id check, posts DOWN_FAIL and drops a partly written
				// zip, so that a later tap downloads it again; onPostExecute then has nothing to
				// unpack.
				if (isInSkinDir(mSkinId)) {
					new File(LocalPathConfig.LOCALPATH_SKIN + mSkinId + ".zip").delete();
				}
				mHandler.sendMessage(mHandler.obtainMessage(DOWN_FAIL));
			}
			return null;
		}

		protected void onProgressUpdate(String... progress) {
			// Runs on the UI thread with the percent string built in doInBackground.
			mProgressDialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null || !isInSkinDir(mSkinId)) {
				return;
			}
			mZipFilePath = LocalPathConfig.LOCALPATH_SKIN + mSkinId + ".zip";
			mZipFolderPath = LocalPathConfig.LOCALPATH_SKIN + "/" + mSkinId;
			// Colours are read, the dialog closed and DOWN_SUCCESS posted only when
			// FileUtils.unzipFile returns true; a zip that does not unpack is dropped and fails.
			if (FileUtils.unzipFile(mZipFilePath, mZipFolderPath)) {
				readTextFile();
				onCreateDialog().dismiss();
				mHandler.sendMessage(mHandler.obtainMessage(DOWN_SUCCESS));
			} else {
				new File(mZipFilePath).delete();
				mHandler.sendMessage(mHandler.obtainMessage(DOWN_FAIL));
			}
		}
	}

	public class SkinAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One extra leading cell for the default skin, present only when the server list is
			// non-empty: 5 skins give 6 cells.
			return mArray.size() != 0 ? (mArray.size() + 1) : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.skin_listview_content, null);
				holder.title = (TextView) convertView
						.findViewById(R.id.skin_text_id);
				holder.img = (ImageView) convertView
						.findViewById(R.id.skin_img_id);
				holder.img_s = (ImageView) convertView
						.findViewById(R.id.skin_img_selector_id);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A recycled convertView may come from a marked cell, so the mark is hidden first and
			// shown again only on a match with the saved skin name.
			holder.img_s.setVisibility(View.GONE);
			if (position == 0) {
				holder.title.setText(getString(R.string.skin_default));
				holder.img.setImageResource(R.drawable.skin_default);
				if (MusicApplication.getSkinName()
						.equals("skin_default_name")) {
					holder.img_s.setVisibility(View.VISIBLE);
					if (initHoder == null) {
						initHoder = holder;
					}
				}
			} else {
				holder.title.setText(mArray.get(position - 1).getName());
				ImageLoader.getInstance().displayImage(
								mArray.get(position - 1).getImg(),
								holder.img, Define.options1,
								new AnimateFirstDisplayListener());
				if (mArray.size() != 0) {
					String skinId = mArray.get(position - 1).getId();
					if (MusicApplication.getSkinName().equals(skinId)) {
						holder.img_s.setVisibility(View.VISIBLE);
						if (initHoder == null) {
							initHoder = holder;
						}
					}
				}
			}

			// A click on the cell already marked does nothing. Position 0 switches to the default
			// without any download.
			holder.img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (holder.img_s.getVisibility() != View.VISIBLE) {
						if (position == 0) {
							MusicApplication.saveSkinName("skin_default_name");
							mHandler.sendMessage(mHandler.obtainMessage(DOWN_SUCCESS));
						} else {
							// use the id of the clicked skin, not of the last rendered cell
							mSkinId = mArray.get(position - 1).getId();
							// The name is saved before the download finishes; DOWN_FAIL or
							// DOWN_CANCEL later revert it to the default.
							MusicApplication.saveSkinName(mSkinId);
							new DownloadZip().execute(mArray.get(position - 1)
									.getUrl());
						}
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches a cell's three views in the convertView tag, so recycled cells skip findViewById.
	 */
	private static class ViewHolder {
		private TextView title;
		private ImageView img;
		private ImageView img_s;
	}

	/**
	 * The home button closes through defaultFinish; every item still goes on to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			defaultFinish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
