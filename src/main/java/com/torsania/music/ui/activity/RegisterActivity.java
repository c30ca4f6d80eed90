/*
 * Registers a new user in two stages. First the phone number is confirmed with an SMS code through
 * SMSSDK; only after the SDK reports the code accepted are the phone, password and device ID
 * posted to the user API. SDK results arrive through an EventHandler that forwards them as
 * Messages to handler, and mIsSubmit tells handler whether a completed event should lead on to
 * submit. On successful registration the credentials are saved to SharePersistent and the activity
 * finishes with BACK_CODE_REGISTER as its result.
 */
package com.torsania.music.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.framework.utils.R;

import com.actionbarsherlock.view.MenuItem;
import com.torsania.music.MusicApplication;
import com.torsania.music.SysApplication;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.http.AsyncHttpClient;
import com.torsania.music.http.JsonHttpResponseHandlerDe;
import com.torsania.music.http.RequestParams;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.util.ApiUtils;
import com.torsania.music.util.SharePersistent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The R imported here is the SMS SDK's resource helper, so every app resource below is written as
 * com.torsania.music.R.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = "RegisterActivity";

	private Button mBtnSubmit;// 提交
	private EditText mEditPassword;// 密码
	// 再次输入密码
	private EditText mEditPasswordConfrim;
	// 验证码
	private EditText mEditVerCode;
	private Button mBtnGetVerCode;// 获取验证码
	private EditText mEditPhone;// 电话
	private SharePersistent mSharePersistent;
	private Context mContext;

	private AsyncHttpClient httpClient = null;

	/**
	 * Phone and password are read on the submit click and kept here for register, which runs later
	 * from the SMS callback.
	 */
	private String mPhone = null;
	private String password = null;

	/**
	 * Result code passed to setResult after a successful registration.
	 */
	public static final int BACK_CODE_REGISTER = 1002;

	// 判断语言
	private String mLan;

	/**
	 * False after a get-code click and true after a submit-code click; submit and register clear
	 * it, and the HTTP callbacks set it again when a response or failure arrives.
	 */
	private Boolean mIsSubmit = false;

	private EventHandler eh;

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views; arg1 carries the SDK event, arg2 the result and obj the data.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;

			if (result == SMSSDK.RESULT_COMPLETE) {
				// 回调完成
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE
						|| event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					// 提交验证码成功或获取验证码成功,可用来提醒用户验证码是否下发
					if (mIsSubmit) {
						// A completed get-code event also reaches this point, but mIsSubmit is
						// false after a get-code click, so only an accepted code leads to
						// registration.
						submit();
					}
				}
			} else {// error
				((Throwable) data).printStackTrace();
				// On failure, data is cast to Throwable for the stack trace; resId is the SDK's
				// network-error string, shown after the fixed message only when the lookup finds
				// it, meaning an id above zero.
				int resId = R.getStringRes(RegisterActivity.this,
						"smssdk_network_error");
				showShortToast("验证码错误");
				if (resId > 0) {
					showShortToast(resId);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.torsania.music.R.layout.activity_register);
		mSharePersistent = SharePersistent.getInstance();
		mContext = getApplicationContext();
		httpClient = MusicApplication.getInstance().getHttpClient();

		setActionBarTitle(com.torsania.music.R.string.register_new_user);

		initView();

		// 注册一个事件回调监听，用于处理发送验证码操作成功与失败的结果
		eh = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				// afterEvent only packs its arguments into a Message, and all handling happens in
				// handler.
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		};
		// onDestroy unregisters this same eh instance.
		SMSSDK.registerEventHandler(eh);
		
		SysApplication.getInstance().addActivity(this);
	}

	private void initView() {
		mBtnSubmit = (Button) findViewById(com.torsania.music.R.id.btn_submit);
		mEditPassword = (EditText) findViewById(com.torsania.music.R.id.et_password);
		mEditPasswordConfrim = (EditText) findViewById(com.torsania.music.R.id.et_password_confrim);
		mEditVerCode = (EditText) findViewById(com.torsania.music.R.id.register_verification_code);
		mBtnGetVerCode = (Button) findViewById(com.torsania.music.R.id.register_get_verification_code);
		mEditPhone = (EditText) findViewById(com.torsania.music.R.id.et_phone);

		mBtnGetVerCode.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);

		// Language sent with the registration, read from preferences with "ch" as the default.
		mLan = mSharePersistent.getString(mContext, "language_type", "ch");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 获取验证码
		case com.torsania.music.R.id.register_get_verification_code:
			mPhone = mEditPhone.getText().toString().trim();
			// An empty number shows a hint and no code is requested.
			if (!TextUtils.isEmpty(mPhone)) {
				mIsSubmit = false;
				SMSSDK.getVerificationCode("86", mPhone);
				showShortToast(com.torsania.music.R.string.verification_code_send);
			} else {
				showShortToast(com.torsania.music.R.string.register_phone_is_null);
			}
			break;
		// 提交
		case com.torsania.music.R.id.btn_submit:
			mPhone = mEditPhone.getText().toString().trim();
			password = mEditPassword.getText().toString().trim();
			String passwordConfrim = mEditPasswordConfrim.getText().toString()
					.trim();

			// verfry shows its own toast for the first rule that fails, so nothing more is needed
			// here when it returns false.
			if (verfry(mPhone, password, passwordConfrim)) {
				// 提交注册
				if (!TextUtils.isEmpty(mEditVerCode.getText().toString())) {
					// Set before the SDK call so that the completion callback knows to continue
					// into submit.
					mIsSubmit = true;
					SMSSDK.submitVerificationCode("86", mPhone, mEditVerCode
							.getText().toString());
				} else {
					showShortToast(com.torsania.music.R.string.verification_code_is_null);
				}
			}
			break;

		}
	}

	private void submit() {
		// Cleared first so that another completion event cannot start a second registration while
		// this one is pending.
		mIsSubmit = false;
		showLoadingDialog(com.torsania.music.R.string.registering);
		register(mPhone, password);
	}

	/**
	 * 验证填写内容
	 */
	private boolean verfry(String phone, String password, String passwordConfrim) {
		boolean mIsTrue = false;

		// Matches the empty string or exactly 11 digits; the empty case is caught first, so in
		// practice 11 digits are required: "12345678901" passes and a 10-digit number fails.
		Pattern p = Pattern.compile("^([0-9]{11})?$");
		Matcher m = p.matcher(phone);

		if (phone.equals("")) {
			showShortToast(com.torsania.music.R.string.not_entered_phone_num);
		} else if (!m.matches()) {
			showShortToast(com.torsania.music.R.string.phone_num_is_wrong);
		} else if (password.length() != 6) {
			// The password must be exactly 6 characters after trimming; both 5 and 7 characters
			// give this message.
			showShortToast(com.torsania.music.R.string.password_too_short);
		} else if (passwordConfrim.equals("")) {
			showShortToast(com.torsania.music.R.string.enter_the_password_again);
		} else if (!passwordConfrim.equals(password)) {
			showShortToast(com.torsania.music.R.string.password_inconsistent);
		} else {
			mIsTrue = true;
		}

		return mIsTrue;
	}

	/**
	 * 注册
	 */
	private void register(final String phone, final String password) {
		mIsSubmit = false;
		// getDeviceId requires the phone-state permission, and its value is sent as "imei".
		TelephonyManager phoneMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String phone_imei = phoneMgr.getDeviceId();

		// Only the method name and language_type go into the map that ApiUtils.buildApi turns into
		// the URL.
		ApiBuildMap map = new ApiBuildMap("Active_UserEntry_new");
		// 手机号、密码和设备号放在 POST 表单里，不进 URL
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("pass", password);
		params.put("imei", phone_imei);
		map.put("language_type", mLan);

		String url = ApiUtils.buildApi(map,
				"http://appapi.example/api/chmusic/getInfo/users.do?");

		httpClient.post(url, params, new JsonHttpResponseHandlerDe() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				dismissLoadingDialog();
				try {
					// A "state" of "1" means success, and any other value shows the server's
					// "msg". A missing key throws JSONException, which is only logged, leaving the
					// dialog closed and the form open.
					if (response.getString("state").equals("1")) {
						showShortToast(com.torsania.music.R.string.register_success);
						mSharePersistent.putString(mContext, "Phone",
								phone);
						mSharePersistent.putString(mContext,
								"Password", password);
						
						// 返回注册结果码
						setResult(BACK_CODE_REGISTER);
						finish();
					} else {
						showShortToast(response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Set again after every response, whether or not registration succeeded.
				mIsSubmit = true;
			}

			@Override
			public void onFailure(Throwable error, String content) {
				dismissLoadingDialog();
				mIsSubmit = true;
			}

			@Override
			protected void handleFailureMessage(Throwable e,
					String responseBody, Bundle bundle) {
				// Closes the loading dialog and shows the connect-to-server toast; both failure
				// hooks set mIsSubmit back to true.
				super.handleFailureMessage(e, responseBody, bundle);
				dismissLoadingDialog();
				showShortToast(com.torsania.music.R.string.connect_to_server);
				mIsSubmit = true;
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so that SDK results are no longer sent to this
		// activity's handler.
		SMSSDK.unregisterEventHandler(eh);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home item is handled, closing the screen through defaultFinish.
		switch (item.getItemId()) {
		case android.R.id.home:
			defaultFinish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
