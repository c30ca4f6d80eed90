/*
 * Logs a user in with phone and password against users.do (Active_UserLogin), started from the
 * my-music header and favourites tile (request code 1002), the settings member row, the
 * favourites' download button (Flag "downTologin" with the Music) and the live videos (Flag
 * "live"). On success it stores the prefs the other screens read and returns; "register" opens
 * RegisterActivity, whose result 1002 fills in the new account.
 */
package com.torsania.music.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.SysApplication;
import com.torsania.music.api.BeJson;
import com.torsania.music.api.BeJsonBuilder;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.config.UrlConfig;
import com.torsania.music.http.JsonHttpResponseHandlerDe;
import com.torsania.music.http.RequestParams;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.Music;
import com.torsania.music.model.UpGrade;
import com.torsania.music.util.ApiUtils;
import com.torsania.music.util.SharePersistent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	public static final int REQUEST_CODE_REGISTER = 1002;

	private EditText mEditPhone;
	private EditText mEditPassword;
	private CheckBox mCheckRemPassword;
	private SharePersistent mSharePersistent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setActionBarTitle(R.string.account_login);
		mSharePersistent = SharePersistent.getInstance();

		mEditPhone = (EditText) findViewById(R.id.login_phone);
		mEditPassword = (EditText) findViewById(R.id.login_password);
		mCheckRemPassword = (CheckBox) findViewById(R.id.login_rem_password);
		Button login = (Button) findViewById(R.id.login_submit);
		TextView register = (TextView) findViewById(R.id.login_register);
		login.setOnClickListener(this);
		register.setOnClickListener(this);

		// 记住密码时带出上次的手机号和密码
		boolean remPassword = mSharePersistent.getBoolean(this, "RemPassword", false);
		mCheckRemPassword.setChecked(remPassword);
		mEditPhone.setText(mSharePersistent.getString(this, "Phone", ""));
		if (remPassword) {
			mEditPassword.setText(mSharePersistent.getString(this, "Password", ""));
		}
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_submit:
			String phone = mEditPhone.getText().toString().trim();
			String password = mEditPassword.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				showShortToast(R.string.not_entered_phone_num);
			} else if (TextUtils.isEmpty(password)) {
				showShortToast(R.string.account_password_is_null);
			} else {
				login(phone, password);
			}
			break;
		case R.id.login_register:
			startActivityForResult(new Intent(this, RegisterActivity.class),
					REQUEST_CODE_REGISTER);
			break;
		}
	}

	/**
	 * 注册成功后带出新账号（RegisterActivity 已把它存入 Phone、Password）
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_REGISTER
				&& resultCode == RegisterActivity.BACK_CODE_REGISTER) {
			mEditPhone.setText(mSharePersistent.getString(this, "Phone", ""));
			mEditPassword.setText(mSharePersistent.getString(this, "Password", ""));
		}
	}

	private void login(final String phone, final String password) {
		showLoadingDialog(R.string.account_logining);
		ApiBuildMap map = new ApiBuildMap("Active_UserLogin");
		// 手机号和密码放在 POST 表单里，不进 URL
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("pass", password);
		String url = ApiUtils.buildApi(map, UrlConfig.USERS_PATH);
		MusicApplication.getInstance().getHttpClient().post(url, params, new JsonHttpResponseHandlerDe() {
			@Override
			public void onSuccess(JSONObject response) {
				dismissLoadingDialog();
				try {
					if (!response.getString("state").equals("1")) {
						showShortToast(response.getString("msg"));
						return;
					}
					BeJson<UpGrade> beJson = BeJsonBuilder.builder(UpGrade.class);
					List<UpGrade> grades = beJson.bejsonArray(ApiUtils.getData(response));
					String grade = grades.isEmpty() ? "" : grades.get(0).getCh_Name();
					mSharePersistent.putString(LoginActivity.this, "user_logflag", "y");
					mSharePersistent.putString(LoginActivity.this, "Phone", phone);
					mSharePersistent.putString(LoginActivity.this, "UserId", response.getString("num"));
					mSharePersistent.putString(LoginActivity.this, "Password", password);
					mSharePersistent.putBoolean(LoginActivity.this, "RemPassword",
							mCheckRemPassword.isChecked());
					mSharePersistent.putString(LoginActivity.this, "grade_membership", grade);
					loggedIn();
				} catch (JSONException e) {
					showShortToast(R.string.server_error_try_later);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				dismissLoadingDialog();
				showShortToast(R.string.connect_to_server);
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				dismissLoadingDialog();
				showShortToast(R.string.connect_to_server);
			}
		});
	}

	/**
	 * 登录成功：从收藏的下载按钮来的，接着下载那首歌；然后回到调用的界面
	 */
	private void loggedIn() {
		Bundle extras = getIntent().getExtras();
		if (extras != null && "downTologin".equals(extras.getString("Flag"))) {
			Music music = extras.getParcelable("Music");
			if (music != null) {
				downLoadMethod(music);
			}
		}
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			defaultFinish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
