/*
 * Shows the songs that are downloading and controls the download service through intents that
 * carry a "musicdown_servicetype" code. No callback keeps the list in sync; a Runnable polls
 * MusicApplication every 1.5 seconds and builds a new adapter each time, rescheduling itself until
 * onDestroy removes it. Creating the view sends code 10 and starts this polling. The pause/resume
 * button flips isFlag and its label and sends 11 or 13, but only when items have been polled.
 * Clear-all asks for confirmation before it sends 9.
 */
package com.torsania.music.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.downmusic.DowningMusicItem;
import com.torsania.music.ui.adapter.DowningAdapter;
import com.torsania.music.ui.dialog.BaseDialog;

import java.util.List;

/**
 * 正在下载fragment
 */
public class DownGroupDowningFragment extends Fragment implements View.OnClickListener {

	private TextView mAllTextView, mDeleteTextView;
	private ImageView mAllImageView;
	private RelativeLayout mAllPlayLayout;
	private BaseActivity mactivity;
	/**
	 * True while the button shows the pause label; it starts from musicApp.isDowning() and flips
	 * on each click.
	 */
	private boolean isFlag;
	private DowningAdapter mAdapter;
	/**
	 * The last list polled from the application; it stays null until the first poll, 1.5 seconds
	 * after the view is created.
	 */
	private List<DowningMusicItem> musicItems;

	private ListView mListView;
	private MusicApplication musicApp;
	/**
	 * Posts the polling runnable; its callbacks are removed in onDestroy.
	 */
	private Handler handler = new Handler();

	// 每1.5秒刷新一次下载列表
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Each tick wraps the latest items in a new DowningAdapter bound to mListView.
			musicItems = musicApp.getDownloadItems();
			mAdapter = new DowningAdapter(getActivity(), mListView, musicItems);
			mAdapter.setMusic(musicItems);
			mAdapter.notifyDataSetChanged();
			handler.postDelayed(this, 1500);
		}
	};

	public static DownGroupDowningFragment newInstance() {
		DownGroupDowningFragment fragment = new DownGroupDowningFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// musicApp is set first because the isDowning check below and every poll read it.
		musicApp = MusicApplication.getInstance();
		View view = inflater.inflate(R.layout.downing_layout, null);
		mactivity = (BaseActivity) getActivity();
		mAllPlayLayout = (RelativeLayout) view.findViewById(R.id.alldowning);
		mAllTextView = (TextView) view.findViewById(R.id.all_downing);
		mAllImageView = (ImageView) view.findViewById(R.id.all_downimage);
		mDeleteTextView = (TextView) view.findViewById(R.id.allclear);
		mListView = (ListView) view.findViewById(R.id.list_down);

		// The first label follows the application's download state: while downloading, the button
		// offers to pause.
		if (musicApp.isDowning()) {
			mAllTextView.setText(getResources().getString(R.string.all_pause));
			mAllImageView.setImageResource(R.drawable.abs__ic_pause);
			isFlag = true;
		} else {
			mAllTextView.setText(getResources().getString(R.string.all_downing));
			mAllImageView.setImageResource(R.drawable.abs__ic_go);
			isFlag = false;
		}
		mAllPlayLayout.setOnClickListener(this);
		mDeleteTextView.setOnClickListener(this);
		// Sends type 10 to the service each time the view is created.
		Intent intent = mactivity.getServerIntent();
		Bundle bundle = new Bundle();
		bundle.putInt("musicdown_servicetype", 10);
		intent.putExtras(bundle);
		mactivity.startService(intent);
		// The first poll uses the same 1.5-second delay that the runnable reschedules with.
		handler.postDelayed(runnable, 1500);
		return view;
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.alldowning:

			// For example, while downloading isFlag is true, so a click sets it to false, shows
			// the all-downing label and sends 11.
			if (isFlag) {
				isFlag = false;
				mAllTextView.setText(getResources().getString(R.string.all_downing));
				mAllImageView.setImageResource(R.drawable.abs__ic_go);
				// When nothing has been polled yet, or the list is empty, only the label changes
				// and the service is not told.
				if (musicItems != null && musicItems.size() != 0) {
					Intent in = mactivity.getServerIntent();
					Bundle bundle = new Bundle();
					bundle.putInt("musicdown_servicetype", 11);
					in.putExtras(bundle);
					mactivity.startService(in);
				}
			} else {
				isFlag = true;
				mAllTextView.setText(getResources().getString(R.string.all_pause));
				mAllImageView.setImageResource(R.drawable.abs__ic_pause);
				if (musicItems != null && musicItems.size() != 0) {
					Intent in = mactivity.getServerIntent();
					Bundle bundle = new Bundle();
					bundle.putInt("musicdown_servicetype", 13);
					in.putExtras(bundle);
					mactivity.startService(in);
				}
			}
			break;

		case R.id.allclear:
			// Clearing needs confirmation: only OK sends type 9, and Cancel just closes the
			// dialog.
			BaseDialog.getDialog(
					mactivity,
					getResources().getString(R.string.tishi),
					getResources().getString(R.string.tishi_content),
					getResources().getString(R.string.app_ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = mactivity.getServerIntent();
							Bundle bundle = new Bundle();
							bundle.putInt("musicdown_servicetype", 9);
							intent.putExtras(bundle);
							mactivity.startService(intent);
							dialog.dismiss();
						}
					}, getResources().getString(R.string.app_cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).show();
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the polling loop; otherwise the runnable would keep posting itself after the
		// fragment is destroyed.
		handler.removeCallbacks(runnable);
	}
}
