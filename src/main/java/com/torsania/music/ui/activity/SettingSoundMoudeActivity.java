/*
 * Lets the user pick one of three sound modes, stored as the string "0", "1" or "2" under the key
 * soundMoude through SharePersistent. onCreate finds the three row layouts and their check images,
 * shows the check for the stored mode, then routes taps on the rows to one listener. Each tap
 * makes its own check the only visible one and writes the matching code at once. No field caches
 * the mode: state reads it once at startup and later taps only write it.
 */
package com.torsania.music.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.MenuItem;
import com.torsania.music.R;
import com.torsania.music.SysApplication;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.util.SharePersistent;

public class SettingSoundMoudeActivity extends BaseActivity {
	/**
	 * The rows are the click targets; the check images only mark which mode is selected.
	 */
	private RelativeLayout rLayoutNorma;//普通模式布局
	private RelativeLayout rLayoutMixing;//听筒模式布局
	private RelativeLayout rLayoutLowStress;//低压模式布局
	
	private ImageView imgViewNormalCheck;//对应普通模式前勾
	private ImageView imgViewMixingCheck;//对应听筒模式前钩
	private ImageView imgViewLowStressCheck;//对应低压模式前钩
	

	private OnClickListener onClickListener = null;

	private static String mSoundModeKey = "soundMoude";//声音模式KEY
	
	private SharePersistent mSharePersistent;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_soundmoude);
		mSharePersistent = SharePersistent.getInstance();
		mContext = getApplicationContext();
		
		// initRes must run before state and myListener, since both use the view fields it fills.
		initRes();
		state();
		myListener();
		
		setActionBarTitle(R.string.sound_effect_set);
		SysApplication.getInstance().addActivity(this);//添加到Activity容器中统一管理
	}

	private void initRes() {
		rLayoutNorma = (RelativeLayout) this.findViewById(R.id.sm_normal);
		rLayoutMixing = (RelativeLayout) this.findViewById(R.id.sm_mixing);
		rLayoutLowStress = (RelativeLayout) this.findViewById(R.id.sm_LowStress);
		imgViewNormalCheck = (ImageView) this.findViewById(R.id.sm_normal_check);
		imgViewMixingCheck = (ImageView) this.findViewById(R.id.sm_mixing_check);
		imgViewLowStressCheck = (ImageView) this.findViewById(R.id.sm_LowStress_check);
	}
	
	/**
	 * Decodes the stored code: "0" selects the normal row, "1" the mixing row and "2" the
	 * low-stress row. A missing key gives the default "0", and any other value, such as "5", falls
	 * to the else branch and also selects normal without rewriting what is stored.
	 */
	private void state() {
		String mState = mSharePersistent.getString(mContext, mSoundModeKey, "0");
		if(mState.equals("0")) {
			imgViewMixingCheck.setVisibility(View.GONE);
			imgViewLowStressCheck.setVisibility(View.GONE);
			imgViewNormalCheck.setVisibility(View.VISIBLE);
		} else if(mState.equals("1")) {
			imgViewNormalCheck.setVisibility(View.GONE);
			imgViewLowStressCheck.setVisibility(View.GONE);
			imgViewMixingCheck.setVisibility(View.VISIBLE);
		} else if(mState.equals("2")) {
			imgViewMixingCheck.setVisibility(View.GONE);
			imgViewNormalCheck.setVisibility(View.GONE);
			imgViewLowStressCheck.setVisibility(View.VISIBLE);
		} else {
			imgViewMixingCheck.setVisibility(View.GONE);
			imgViewLowStressCheck.setVisibility(View.GONE);
			imgViewNormalCheck.setVisibility(View.VISIBLE);
		}
	}
	
	private void myListener() {
		onClickListener = new ViewOnClickListener();
		
		rLayoutNorma.setOnClickListener(onClickListener);//普通模式监听事件处理
		rLayoutMixing.setOnClickListener(onClickListener);//听筒模式监听事件处理
		rLayoutLowStress.setOnClickListener(onClickListener);//低压模式监听事件处理
	}
	
	/**
	 * Each case hides the other two checks before showing its own, so exactly one stays visible.
	 * It then stores the code that state maps back to the same row; for example, tapping
	 * sm_LowStress shows its check and writes "2".
	 */
	private class ViewOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.sm_normal:
				imgViewMixingCheck.setVisibility(View.GONE);
				imgViewLowStressCheck.setVisibility(View.GONE);
				imgViewNormalCheck.setVisibility(View.VISIBLE);
				mSharePersistent.putString(mContext, mSoundModeKey, "0");
				break;
			case R.id.sm_mixing:
				imgViewNormalCheck.setVisibility(View.GONE);
				imgViewLowStressCheck.setVisibility(View.GONE);
				imgViewMixingCheck.setVisibility(View.VISIBLE);
				mSharePersistent.putString(mContext, mSoundModeKey, "1");
				break;
			case R.id.sm_LowStress:
				imgViewMixingCheck.setVisibility(View.GONE);
				imgViewNormalCheck.setVisibility(View.GONE);
				imgViewLowStressCheck.setVisibility(View.VISIBLE);
				mSharePersistent.putString(mContext, mSoundModeKey, "2");
				break;
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {//点击ActionBar响应事件
		case android.R.id.home://返回键
			defaultFinish();
			break;
		}
		// Only the home button is handled above; super still runs for every item, and its result
		// is returned.
		return super.onOptionsItemSelected(item);
	}
}
