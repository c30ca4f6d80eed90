/*
 * Shows the signed-in user's profile and lets them edit the nickname, birthday and gender. On
 * creation it reads the stored user id, shows a loading dialog and fetches the profile with
 * getInfo, which fills the display views and the shared fields getNickNameStr, getBirthdayStr and
 * sexCode. The tv_editData button toggles a view mode and an edit mode through isSelect. Leaving
 * edit mode copies the edited values into the display views and sends them with uploadInfo. The
 * gender comes from a bottom popup, the birthday from a managed DatePickerDialog opened through
 * datePickHandler, and the quit row clears stored login data after a confirm dialog.
 */
package com.torsania.music.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.api.BeJson;
import com.torsania.music.api.BeJsonBuilder;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.http.AsyncHttpClient;
import com.torsania.music.http.JsonHttpResponseHandlerDe;
import com.torsania.music.http.JsonHttpResponseHandler;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.PersonInfo;
import com.torsania.music.ui.dialog.BaseDialog;
import com.torsania.music.util.ApiUtils;
import com.torsania.music.util.SharePersistent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonInformationAct extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Dialog id passed to showDialog; onCreateDialog and onPrepareDialog only build and refresh a
	 * dialog for this value.
	 */
	private final static int DATE_DIALOG_ID = 1;
	private Context mContext;
	private SelectPicPopupWindow menuWindow;
	private RelativeLayout user_title,vipInfo, personInfo,sexRy;
	private TextView editDataTv, editSexTv,editNickNameShowTv, editBirthShowTv,timeTv,maxDownTv,downedTv,openView;
	private EditText editBirthdayEt,editNickNameEt;
	/**
	 * Message what value that datePickHandler turns into showDialog(DATE_DIALOG_ID).
	 */
	private final  static int SHOW_DATAPICK = 0;
	/**
	 * Gender code sent as "gender": 1 for the "男" choice and 2 for "女". It stays 2 until getInfo
	 * or the popup sets it.
	 */
	private int sexCode=2;
	/**
	 * True while in view mode, so the next tap on tv_editData enters edit mode. False while
	 * editing, so the next tap saves and uploads.
	 */
	private boolean isSelect = true;
	private String userIdStr;
	private SharePersistent mSharePersistent;
	private AsyncHttpClient httpClient = null;
	private List<PersonInfo> personInfos = null;
	/**
	 * Holds the most recently decoded background bitmap, which onDestroy recycles.
	 */
	private Bitmap bitmap = null;
	private RelativeLayout rLayoutExitLogin;
	/* ---用户信息UI及参数--- */
	private static String userId = "UserId";
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Birthday as shown and uploaded, set either from the server in getInfo or from the date
	 * picker; it stays null if neither has run.
	 */
	private StringBuilder getBirthdayStr;
	private String getNickNameStr,getSexStr;
	/**
	 * Bound to the looper of the thread that builds the activity, so showDialog runs from a queued
	 * message rather than inside the touch callback.
	 */
	Handler datePickHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case SHOW_DATAPICK:
				showDialog(DATE_DIALOG_ID);
				break;

			}

		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personinforlayout);
		mContext=PersonInformationAct.this;
		mSharePersistent = SharePersistent.getInstance();
		httpClient = MusicApplication.getInstance().getHttpClient();

		// userIdStr and httpClient must be ready before initView, because initView ends by calling
		// getInfo.
		userIdStr = mSharePersistent.getString(this, userId, "");
		// Created before initView so that getInfo's success callback has a list to append to.
		personInfos = new ArrayList<PersonInfo>();
		initView();
	}

	@SuppressLint("NewApi") 
	private void initView() {
		ImageView back = (ImageView) findViewById(R.id.iv_back);
		back.setOnClickListener(this);

		TextView title=(TextView) findViewById(R.id.tvName);
		title.setText(R.string.info);

		editNickNameEt=(EditText) findViewById(R.id.enterContent);
		editDataTv=(TextView) findViewById(R.id.tv_editData);
		editSexTv=(TextView) findViewById(R.id.sex);
		editBirthdayEt=(EditText) findViewById(R.id.birthContent);
		timeTv=(TextView) findViewById(R.id.arriveTime);
		maxDownTv=(TextView) findViewById(R.id.maxDown);
		downedTv=(TextView) findViewById(R.id.downed);
		editNickNameShowTv=(TextView) findViewById(R.id.enterContentShow);
		editBirthShowTv=(TextView) findViewById(R.id.birthContentShow);
		rLayoutExitLogin = (RelativeLayout) findViewById(R.id.members_quit);
		sexRy=(RelativeLayout) findViewById(R.id.sexLy);
		openView=(TextView) findViewById(R.id.vip);
		user_title = (RelativeLayout) findViewById(R.id.user_title);
		personInfo=(RelativeLayout) findViewById(R.id.relativeLayout1);
		vipInfo=(RelativeLayout) findViewById(R.id.vipInfo);
		// Backgrounds are decoded through readBitMap in RGB_565 and wrapped in drawables for the
		// header and the info block.
		bitmap = readBitMap(this, R.drawable.user_bg);
        @SuppressWarnings("deprecation")
		Drawable drawable = new BitmapDrawable(bitmap);
        user_title.setBackgroundDrawable(drawable);
        bitmap = readBitMap(this, R.drawable.jump_show_bg02);
        @SuppressWarnings("deprecation")
		Drawable drawable2 = new BitmapDrawable(bitmap);
        personInfo.setBackgroundDrawable(drawable2);
		// TYPE_NULL keeps the soft keyboard away from the birthday field, so a date can only come
		// from the picker.
		editBirthdayEt.setInputType(InputType.TYPE_NULL);
		editDataTv.setOnClickListener(this);
		rLayoutExitLogin.setOnClickListener(this);
		// The gender row stays inert until edit mode enables it and attaches this activity as its
		// listener.
		sexRy.setEnabled(false);	
		// Dismissed in getInfo's success and failure callbacks.
		showLoadingDialog();
		getInfo();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_editData:
			// Entering edit mode: swap the display TextViews for the EditTexts and make the gender
			// row clickable.
			if (isSelect) {
				editDataTv.setText("完成");
				editNickNameShowTv.setVisibility(View.GONE);
				editBirthShowTv.setVisibility(View.GONE);
				editNickNameEt.setVisibility(View.VISIBLE);
				editNickNameEt.setCursorVisible(true);
				editBirthdayEt.setVisibility(View.VISIBLE);
				sexRy.setEnabled(true);
				sexRy.setOnClickListener(this);
				// The nickname is pre-filled only when getInfo has loaded at least one profile
				// entry.
				if(personInfos.size()!=0) {
					editNickNameEt.setText(getNickNameStr);
				}
			// Keeps getNickNameStr equal to the trimmed text and moves the cursor to the trimmed
			// length; typing "ab " stores "ab" and puts the cursor at 2.
			editNickNameEt.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						getNickNameStr=editNickNameEt.getText().toString().trim();
						editNickNameEt.setSelection(getNickNameStr.length());
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						
					}
				});
		// Fires on every touch event of a gesture, not only on a tap. Returning false lets the
		// EditText still process the touch.
		editBirthdayEt.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						Message msg = new Message();
						msg.what = SHOW_DATAPICK;
						datePickHandler.sendMessage(msg);
						return false;
					}
				});
				/* 取得当前时间的年、月、日 */
				final Calendar c = Calendar.getInstance();
				// The picker's starting date is today; onPrepareDialog passes these values to the
				// dialog each time it is shown.
				mYear = c.get(Calendar.YEAR);
				mMonth = c.get(Calendar.MONTH);
				mDay = c.get(Calendar.DAY_OF_MONTH);

				// 更新EditText控件日期
				setDateTime();
				 isSelect = false;
			}else{
				editDataTv.setText("编辑资料");
				editNickNameShowTv.setVisibility(View.VISIBLE);
				editBirthShowTv.setVisibility(View.VISIBLE);
				editNickNameEt.setVisibility(View.GONE);
				editBirthdayEt.setVisibility(View.GONE);
				editSexTv.setEnabled(false);
				sexRy.setEnabled(false);
				editBirthShowTv.setText(getBirthdayStr);
				editNickNameShowTv.setText(getNickNameStr);
				uploadInfo();
				isSelect = true;
			}
			break;
		case R.id.sexLy:
			// A new popup is built on every tap and receives itemsOnClick for its buttons.
			menuWindow = new SelectPicPopupWindow(PersonInformationAct.this,
					itemsOnClick);
			// 显示窗口
			menuWindow.showAtLocation(view,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			break;
		case R.id.members_quit:
			userExit();
			break;
		}
	}
	/**
	 * Asks for confirmation. On OK it marks the user logged out and clears the membership grade,
	 * and it wipes the stored phone and password unless RemPassword is true. It then shows a toast
	 * and closes the activity. Cancel only closes the dialog.
	 */
	private void userExit(){
		BaseDialog.getDialog(
				mContext,
				getResources().getString(R.string.alert),
				getResources().getString(R.string.user_exit_content),
				getResources().getString(R.string.app_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int whichButton) {
						mSharePersistent
								.putString(mContext,
										"user_logflag",
										"0");
						mSharePersistent
								.putString(mContext,
										"grade_membership",
										"");
						boolean remPassword = mSharePersistent
								.getBoolean(mContext,
										"RemPassword",
										false);
						if (remPassword == false) {

							mSharePersistent
									.putString(
											mContext,
											"Phone",
											"");
							mSharePersistent
									.putString(
											mContext,
											"Password",
											"");
						}
						Toast.makeText(
								mContext,
								R.string.exit_success,
								Toast.LENGTH_SHORT)
								.show();
						finish();		
						dialog.cancel();
					}
				},
				getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int whichButton) {
						dialog.cancel();
					}
				}).show();
	}

	/**
	 * 设置控件EditText日期
	 */
	private void setDateTime() {

		updateDisplay(); // 更新日期显示

	}

	/**
	 * Shows the current getBirthdayStr in the editable birthday field.
	 */
	private void updateDisplay() {
		editBirthdayEt.setText(getBirthdayStr);
	}

	/**
	 * DatePicker months are 0-based, so one is added and month and day are zero-padded. Year 1990,
	 * month 2, day 5 becomes "1990-03-05", which is written to both the field and getBirthdayStr.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker dp, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;

			editBirthdayEt.setText(new StringBuilder().append(mYear).append("-")
					.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
					.append("-")
					.append((mDay < 10) ? "0" + mDay : mDay));
			getBirthdayStr = new StringBuilder().append(mYear).append("-")
					.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
					.append("-")
					.append((mDay < 10) ? "0" + mDay : mDay);

		}
	};
	/**
	 * Handles the gender popup buttons. The popup is dismissed before branching, so every button
	 * closes it. Boy and girl set the label, the code (1 or 2) and the icon; cancel changes
	 * nothing.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_cancel:
				menuWindow.dismiss();
				break;
			case R.id.btn_boy: {
				getSexStr="男";
				sexCode=1;
				editSexTv.setText(getSexStr);
				/**
				 * 使用代码进行设置
				 */

				final Drawable img= getResources().getDrawable(R.drawable.boy);

				// setCompoundDrawables draws a drawable at its own bounds, so they are set to the
				// drawable's minimum size first.
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());

				editSexTv.setCompoundDrawables(img, null, null, null);
			}
			break;
			case R.id.btn_girl: {
				getSexStr="女";
				sexCode=2;
				editSexTv.setText(getSexStr);
				/**
				 * 使用代码进行设置
				 */
				final Drawable img= getResources().getDrawable(R.drawable.girl);

				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());

				editSexTv.setCompoundDrawables(img, null, null, null);
			}
			break;
			default:
				break;
			}
		}

	};

	/**
	 * Called by the managed-dialog mechanism only when DATE_DIALOG_ID has no dialog yet; later
	 * showDialog calls reuse it. Other ids return null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		default:
			break;
		}
		return dialog;
	}

	/**
	 * Runs before every show, so a reused picker opens on the last picked date or on the date set
	 * when edit mode began.
	 */
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	/**
	 * 从底部弹出的性别选择窗口
	 */
	public class SelectPicPopupWindow extends PopupWindow {

		/**
		 * Bottom-anchored, full-width gender chooser whose buttons all report to the listener
		 * passed in.
		 */
		private Button btn_boy, btn_girl, btn_cancel;
		public View mMenuView;

		@SuppressWarnings("deprecation")
		public SelectPicPopupWindow(Activity context,
				View.OnClickListener itemsOnClick) {
			super(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mMenuView = inflater.inflate(R.layout.alert_dialog_gender, null);
			btn_boy = (Button) mMenuView.findViewById(R.id.btn_boy);
			btn_girl = (Button) mMenuView.findViewById(R.id.btn_girl);
			btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
			// 设置按钮监听
			btn_boy.setOnClickListener(itemsOnClick);
			btn_girl.setOnClickListener(itemsOnClick);
			btn_cancel.setOnClickListener(itemsOnClick);
			// 设置SelectPicPopupWindow的View
			this.setContentView(mMenuView);
			// 设置SelectPicPopupWindow弹出窗体的宽
			this.setWidth(LayoutParams.FILL_PARENT);
			// 设置SelectPicPopupWindow弹出窗体的高
			this.setHeight(LayoutParams.WRAP_CONTENT);
			// 设置SelectPicPopupWindow弹出窗体可点击
			this.setFocusable(true);
			// 设置SelectPicPopupWindow弹出窗体动画效果
			this.setAnimationStyle(R.style.AnimBottom);
			// 实例化一个ColorDrawable颜色为半透明
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			// 设置SelectPicPopupWindow弹出窗体的背景
			this.setBackgroundDrawable(dw);

			// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
			mMenuView.setOnTouchListener(new View.OnTouchListener() {

				// pop_layout's top marks where the visible panel starts. A touch released above it
				// falls on the translucent backdrop and closes the popup. Every touch is consumed.
				public boolean onTouch(View v, MotionEvent event) {

					int height = mMenuView.findViewById(R.id.pop_layout)
							.getTop();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < height) {
							dismiss();
						}
					}
					return true;
				}
			});

		}

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		 // Releases the pixel memory of the last decoded background; the reference is cleared as
		 // well.
		 if(bitmap!=null){
		    	bitmap.recycle();
		    	 bitmap=null;
		     }
	}
    //上传昵称和生日性别
	private void uploadInfo() {
		// Sends the user id, nickname, birthday and gender code to the member endpoint. A response
		// whose "state" is "1" shows the success toast, and any other state shows the failure
		// toast.
		ApiBuildMap map = new ApiBuildMap("Update_Userinfo");
		map.put("userid", userIdStr);
		map.put("nickname", getNickNameStr);
		map.put("birthday", String.valueOf(getBirthdayStr));
		map.put("gender", String.valueOf(sexCode));
		String url = ApiUtils.buildApi(map,
				"http://appapi.music.example/api/chmusic/getInfo/member.do?");
		httpClient.get(url, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);

				try {
					if (response.getString("state").equals("1")) {
						showShortToast(R.string.user_add_success);
					} else {
						showShortToast(R.string.user_add_failed);
					}
				} catch (Exception e) {
				
					e.printStackTrace();
				}

			}

			@Override
			protected void handleFailureMessage(Throwable e,
					String responseBody, Bundle bundle) {
				super.handleFailureMessage(e, responseBody, bundle);
				// Closes the loading dialog if it is still up, then reports the connection
				// problem.
				dismissLoadingDialog();
				showShortToast(R.string.connect_to_server);

			}
		});
	}
	/**
	 * Fetches the profile for userIdStr and parses the data array into PersonInfo objects; only
	 * the first entry is shown. A gender of "1" shows male, and any other value shows female with
	 * code 2.
	 */
	private void getInfo(){
		ApiBuildMap map = new ApiBuildMap("Back_Login_State");

		map.put("userid", userIdStr);
		String url = ApiUtils.buildApi(map,

				"http://appapi.music.example/api/chmusic/getInfo/users.do?");

		httpClient.get(url, new JsonHttpResponseHandlerDe() {

			@Override
			public void onSuccess(JSONObject response) {
				try {
					// Dismissed first, so a parse error below still removes the loading dialog.
					dismissLoadingDialog();

					JSONArray resultString = ApiUtils
							.getData(response);
					Log.d("response", resultString.toString());

					BeJson<PersonInfo> beJson = BeJsonBuilder
							.builder(PersonInfo.class);

					// Appends to the list; initView is the only caller shown, so the list is
					// filled once per activity.
					personInfos.addAll(beJson
							.bejsonArray(resultString));
					// 设置可见
					editNickNameShowTv.setVisibility(View.VISIBLE);
					editBirthShowTv.setVisibility(View.VISIBLE);
					//设置内容
					if (personInfos.size() > 0) {
						
						//设置当前页面昵称        生日保存内容
						getNickNameStr = personInfos.get(0).getNickname();
						getBirthdayStr = new StringBuilder().append(personInfos.get(0)
								.getBirthday());
						editBirthShowTv.setText(personInfos.get(0).getBirthday());
						editNickNameShowTv.setText(personInfos.get(0).getNickname());
						if (personInfos.get(0).getGender().equals("1")) {		
				getSexStr="男";
				sexCode=1;
				editSexTv.setText(getSexStr);
				/**
				 * 使用代码进行设置
				 */
				final Drawable img= getResources().getDrawable(R.drawable.boy);
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				editSexTv.setCompoundDrawables(img, null, null, null);
					} else {
					getSexStr="女";
					sexCode=2;
					editSexTv.setText(getSexStr);
					final Drawable img= getResources().getDrawable(R.drawable.girl);
					img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
					editSexTv.setCompoundDrawables(img, null, null, null);
					}
						
						// Keeps the first 10 characters of the timeout value. A shorter string
						// throws StringIndexOutOfBoundsException, which the catch below logs,
						// leaving the max-download and downloaded counts unset.
						timeTv.setText(personInfos.get(0).getTimeOut().substring(0, 10));
						maxDownTv.setText(personInfos.get(0).getMaxdown());
						downedTv.setText(personInfos.get(0).getDowned());

					}

				
				} catch (Exception e) {
					// Any parse or lookup failure is only logged, and views not yet set keep their
					// layout defaults.
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				dismissLoadingDialog();
				showShortToast(R.string.connect_to_server);

			}

		});
	}
	
	/**
	 * Decodes a drawable resource straight from its raw stream. RGB_565 stores 2 bytes per pixel
	 * and drops alpha, so a 1000×500 image takes about 1 MB instead of 2 MB in ARGB_8888.
	 */
	private Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}
}
