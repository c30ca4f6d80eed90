/*
 * Shows a VIP membership checkout: the month count, total fee and type id come from the launching
 * intent, and the server's list of payment methods fills a ListView. Tapping any row sends an
 * upgrade request with the stored user id, price and months. If the reply carries a usable order
 * number, a payment URL is built from the same values and opened through an ACTION_VIEW intent.
 * The fields set in initView must exist before pay and payWeb read them, and orderNum is written
 * in pay's callback just before payWeb uses it.
 */
package com.torsania.music.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.SysApplication;
import com.torsania.music.api.BeJson;
import com.torsania.music.api.BeJsonBuilder;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.http.AsyncHttpClient;
import com.torsania.music.http.JsonHttpResponseHandlerDe;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.Music;
import com.torsania.music.model.PayInfo;
import com.torsania.music.ui.adapter.PayMethodAdapter;
import com.torsania.music.ui.fragment.VedioLiveFragment;
import com.torsania.music.util.ApiUtils;
import com.torsania.music.util.SharePersistent;

import io.vov.vitamio.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayMethodLiveAct extends BaseActivity implements AdapterView.OnItemClickListener  {
	
	/**
	 * Taken from MusicApplication in onCreate and used for both the payment-method request and the
	 * upgrade request.
	 */
	private AsyncHttpClient httpClient = null;
	
	private TextView mMemberType, mMemberTime, mMemberMoney;
	private ListView mListView;

	private String timeString;
	/**
	 * Total fee as a float, 0 when the TotalMoney extra is absent; it is sent as String.valueOf,
	 * so 30 becomes "30.0".
	 */
	private float memberString;
	private String typeIdString;
	/**
	 * Order number returned by the upgrade request; payWeb puts it into the payment URL as
	 * orderFromid.
	 */
	private String orderNum;
	private String live;
	
	private Music music;
	
	private PayMethodAdapter adapter;
	/**
	 * The adapter is built on this same list instance, so the addAll in payMethod's callback
	 * becomes the rows it shows.
	 */
	private List<PayInfo> array = null;
	private PayBackPopupWindow menuWindow;
	private SharePersistent mSharePersistent;
	/**
	 * Preference key under which the logged-in user id is read; pay falls back to an empty string
	 * when nothing is stored.
	 */
	private String userKey = "UserId";
	/**
	 * Preference key that payWeb writes just before handing off to the external payment page.
	 */
	private static String payMember = "confirm_upgrade";
	
	/**
	 * Set to 1 once the payment page has been launched.
	 */
	private  int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paymethodlayout);
		setActionBarTitle(R.string.paymember);
		
		httpClient = MusicApplication.getInstance().getHttpClient();
		array = new ArrayList<PayInfo>();
		mSharePersistent = SharePersistent.getInstance();
		adapter = new PayMethodAdapter(PayMethodLiveAct.this, array);
		
		// initView must run before payMethod so that mListView exists when the success callback
		// attaches the adapter; both callbacks dismiss the loading dialog shown here.
		initView();
		showLoadingDialog();
		payMethod();	 
		
		SysApplication.getInstance().addActivity(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initView() {
		mMemberType = (TextView)findViewById(R.id.memberType);
		mMemberTime = (TextView)findViewById(R.id.memberTime);
		mMemberMoney = (TextView)findViewById(R.id.memberMoney);
		
		mListView = (ListView)findViewById(R.id.listView1);
		
		timeString = getIntent().getStringExtra("Month");
		// These extras feed both the labels and every request parameter, so a missing Month extra
		// travels on as null.
		memberString = getIntent().getFloatExtra("TotalMoney", 0);
		typeIdString = getIntent().getStringExtra("TypeId");
		
		Bundle bundle = getIntent().getExtras();
		// getExtras returns null when the intent has no extras, so live is only read when a bundle
		// exists.
		if (null != bundle) {
			live = bundle.getString("live");
		}
		
		mMemberType.setText("VIP会员  :  ");
		mMemberTime.setText(timeString + "个月");
		mMemberMoney.setText(String.valueOf("资费：" + memberString + "元"));
		
		mListView.setOnItemClickListener(this);
	}
	
	private void payMethod() {
		String api = "http://api.example/api/chmusic/getInfo/member.do?";
		
		ApiBuildMap map = new ApiBuildMap("Back_Pay_type");

		// buildApi combines the action map with the base URL to form the request that lists
		// payment methods.
		api = ApiUtils.buildApi(map, api);
		
		httpClient.get(this, api, new JsonHttpResponseHandlerDe(){
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				
				dismissLoadingDialog();
				
				try {
					// On a JSONException the stack trace is printed and no adapter is set, so the
					// list stays empty.
					JSONArray jsonArray = ApiUtils.getData(response);
					
					BeJson<PayInfo> beJson = BeJsonBuilder.builder(PayInfo.class);
					// Items are appended, not replaced, so a second successful call would list
					// each method twice.
					array.addAll(beJson.bejsonArray(jsonArray));
					
					mListView.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			protected void handleFailureMessage(Throwable e, String responseBody, Bundle bundle) {
				super.handleFailureMessage(e, responseBody, bundle);
				
				dismissLoadingDialog();
				showShortToast(R.string.connect_to_server);
			}
		});
	}
	
	private void pay() {
		
		String requestURL = "http://api.example/api/chmusic/getInfo/member.do?";
		
		ApiBuildMap paraMap = new ApiBuildMap("Update_Vip");

		String userStr = mSharePersistent.getString(this, userKey, "");
		
		paraMap.put("userId", userStr);
		paraMap.put("price", String.valueOf(memberString));
		paraMap.put("buyMonth", timeString);
		
		requestURL = ApiUtils.buildApi(paraMap, requestURL);
		
		httpClient.get(this,requestURL,  new JsonHttpResponseHandlerDe() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				
				dismissLoadingDialog();
				
				try {
					
					// A state of "0" ends with a failure toast; otherwise getPay extracts the
					// order number, and "1" is also treated as failure, so only other values reach
					// payWeb.
					if (response.getString("state").equals("0")) {
						showShortToast(getResources().getString(R.string.pay_failed));
					} else {
						orderNum = ApiUtils.getPay(response);
						if (orderNum.equals("1")) {
							showShortToast(R.string.payfailed);
						} else {
							payWeb();
						}
					}	
	
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			protected void handleFailureMessage(Throwable e, String responseBody, Bundle bundle) {
				super.handleFailureMessage(e, responseBody, bundle);
				
				dismissLoadingDialog();
				showShortToast(R.string.connect_to_server);
			}
		});
	}
	
	private void payWeb() {
		// The payment URL comes from buildPayApi and the parameter map alone, not from a base URL
		// string.
		String payURL = "";
		ApiBuildMap paramMap = new ApiBuildMap("Update_Vip");

		paramMap.put("seller_email", "seller@payments.example");
		paramMap.put("orderFromid", orderNum);
		paramMap.put("price", String.valueOf(memberString));
		paramMap.put("VipType", typeIdString);
		paramMap.put("buyMonth", timeString);
		
		payURL = ApiUtils.buildPayApi(paramMap);
		
		Log.d("ssssssssssssss---->" + payURL);

	    // The marker is stored before leaving this screen, so it is already in place when the user
	    // comes back from the payment page.
	    mSharePersistent.putString(this, payMember, "2000");
		flag = 1;

		// ACTION_VIEW on the parsed URL lets the system choose a browser; this activity stays on
		// the back stack underneath it.
		Intent intent = new Intent(Intent.ACTION_VIEW);  
		Uri content_url = Uri.parse(payURL);
		intent.setData(content_url);
		startActivity(intent); 
	}
 
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			
		// The tapped position is ignored: every row sends the same upgrade request with the same
		// price and months.
		showLoadingDialog();
		pay();
	}
	
	/**
	 * Cancel and failed only close the popup; finish closes it and then starts VedioLiveFragment
	 * through an explicit intent.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancel:
				menuWindow.dismiss();
				break;
				
			case R.id.pay_finish:
				menuWindow.dismiss();
				Intent intent = new Intent();
				intent.setClass(PayMethodLiveAct.this, VedioLiveFragment.class);
				startActivity(intent);
				break;
				
			case R.id.pay_failed:
				menuWindow.dismiss();
				break;

			default:
				break;
			}
			
		}
	};	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The action-bar home button closes the screen via defaultFinish, and the event is
			// still passed on to the superclass.
			defaultFinish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Popup that asks for the payment result, with finish, failed and cancel buttons that all
	 * report to the listener passed in.
	 */
	public class PayBackPopupWindow extends PopupWindow {

		private Button btn_finish,  btn_failed, btn_cancel;
		public View mMenuView;
		
		public PayBackPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
			
			super(context);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
			mMenuView = inflater.inflate(R.layout.payresult, null);  

			btn_finish = (Button) mMenuView.findViewById(R.id.pay_finish);
			btn_failed = (Button) mMenuView.findViewById(R.id.pay_failed);
			btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
	
			// 设置按钮监听  
			btn_finish.setOnClickListener(itemsOnClick);
			btn_failed.setOnClickListener(itemsOnClick);
			btn_cancel.setOnClickListener(itemsOnClick);
	
			// 设置PayBackPopupWindow的View  
			this.setContentView(mMenuView);  
			// 设置PayBackPopupWindow弹出窗体的宽     
			this.setWidth(LayoutParams.MATCH_PARENT);  
		    // 设置PayBackPopupWindow弹出窗体的高     
			this.setHeight(LayoutParams.WRAP_CONTENT);  
			// 设置PayBackPopupWindow弹出窗体可点击  
			this.setFocusable(true);  
			// 设置PayBackPopupWindow弹出窗体动画效果  
			this.setAnimationStyle(R.style.AnimBottom);  
			// 实例化一个ColorDrawable颜色为半透明  
			ColorDrawable dw = new ColorDrawable(0xb0000000);  
			// 设置PayBackPopupWindow弹出窗体的背景     
			this.setBackgroundDrawable(dw);  
			// 触摸界面，popupwindow消失
		
			mMenuView.setOnTouchListener(new View.OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
					
					// A release above the top edge of pop_layout dismisses the popup: with that
					// top at 400, releasing at y 250 closes it, while y 500 keeps it open.
					// Returning true consumes every touch on the root view.
					int height = mMenuView.findViewById(R.id.pop_layout).getTop();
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
}
