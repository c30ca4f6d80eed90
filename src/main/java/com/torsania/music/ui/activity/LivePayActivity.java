/*
 * Lets a user pay for a live video and check whether they have already paid. The pay button asks
 * the server for an order using the stored user id, the fixed price in memberString and the id of
 * the VideoList passed in the intent. A non-empty order number then leads to payWeb, which builds
 * a payment URL and hands it to another app through a view intent. The refresh button asks the
 * server whether the user has paid and stores "1" or "0" under live_pay_byuser in SharePersistent,
 * for other screens to read.
 */
package com.torsania.music.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.view.MenuItem;
import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.http.AsyncHttpClient;
import com.torsania.music.http.JsonHttpResponseHandlerDe;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.VideoList;
import com.torsania.music.util.ApiUtils;
import com.torsania.music.util.SharePersistent;

import io.vov.vitamio.utils.Log;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LivePayActivity extends BaseActivity implements
	View.OnClickListener {
	private Button btn_pay;
	private Button btn_fresh;
	private Context mContext; 
	private String liveid;
	private Activity activity;
	/**
	 * Set only when the intent extras carry a "VideoList"; pay() reads its id, so the activity has
	 * to be started with that extra.
	 */
	private VideoList videomodel;
	private String userKey = "UserId";
	private SharePersistent mSharePersistent;
	private AsyncHttpClient httpClient = null;
	/**
	 * The price goes into both the order request and the payment URL; String.valueOf(2f) turns it
	 * into "2.0".
	 */
	private float memberString = 2;
	private String user = "Phone";
	/**
	 * Filled by pay() from the server's "num" field and read by payWeb(), so payWeb must run only
	 * after a successful order.
	 */
	private String orderNum;
	/**
	 * Key under which LiveIsPay stores "1" (paid) or "0" (not paid).
	 */
	private String livePayByUser = "live_pay_byuser";
	private int flag = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getApplicationContext();
		setActionBarTitle(R.string.live_pay_title);
		setContentView(R.layout.activity_pay_live);
		httpClient = MusicApplication.getInstance().getHttpClient();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			videomodel = (VideoList) bundle.getSerializable("VideoList");
		}
		mSharePersistent = SharePersistent.getInstance();
		activity = this;
		btn_pay = (Button)findViewById(R.id.btn_pay);
		btn_fresh = (Button)findViewById(R.id.btn_fresh);
		btn_pay.setOnClickListener(this);
		btn_fresh.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_pay:
			pay();
			break;
		case R.id.btn_fresh:
			String userId = mSharePersistent.getString(this, userKey, "");
			LiveIsPay(userId);
			break;
		default:
			break;
		}
	}
	/**
	 * First step of payment: it requests an order number, and only a usable number moves on to
	 * payWeb.
	 */
	private void pay() {
		ApiBuildMap map = new ApiBuildMap("Play_live_Pay");
		String userId = mSharePersistent.getString(this, userKey, "");
		map.put("userId", userId);
		map.put("price", String.valueOf(memberString));
		map.put("liveid", videomodel.getId());
		String url = ApiUtils.buildApi(map,"http://api.musicapp.example/api/chmusic/getInfo/live_pay.do?");
		httpClient.get(this, url, new JsonHttpResponseHandlerDe() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				dismissLoadingDialog();
				try {
					// A state of "0" means the order failed. Any other state falls through to
					// reading "num".
					if (response.getString("state").equals("0")) {
						showShortToast(getResources().getString(R.string.pay_failed));
					} else {
						// A response without "num" throws JSONException, which is caught below, so
						// the user sees no toast.
						orderNum = response.getString("num");
						// An empty order number counts as a failure, the same as state "0".
						if(orderNum.equals("")){
							showShortToast(R.string.payfailed);
						}else{
							payWeb();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void handleFailureMessage(Throwable e,
					String responseBody, Bundle args) {
				super.handleFailureMessage(e, responseBody, args);
				showShortToast(R.string.connect_to_server);
			}
		});
	}
	/**
	 * Second step of payment: it builds the payment URL from the order number, price, stored phone
	 * user name and a fixed subject.
	 */
	private void payWeb() {
		ApiBuildMap updateTokenMap = new ApiBuildMap("Update_Vip");
		updateTokenMap.put("seller_email", "seller@payments.example");
		updateTokenMap.put("orderFromid", orderNum);
		updateTokenMap.put("price", String.valueOf(memberString));
		updateTokenMap.put("username", mSharePersistent.getString(this, user, ""));
		updateTokenMap.put("subject","直播视频付费");
		String url = ApiUtils.buildPayLiveApi(updateTokenMap);
		Log.d("ssssssssssssss---->" + url);
		flag = 1;
		// ACTION_VIEW lets the system choose an app to open the payment URL, and the user leaves
		// this screen while paying.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			defaultFinish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	

	
	/***
	 * 查询是否已购买月费用户
	 */
	public void LiveIsPay(String userId) {
		// Sends a Live_Is_Pay query for the stored user id, with liveid fixed to "0", and saves
		// the outcome locally.
		ApiBuildMap map = new ApiBuildMap("Live_Is_Pay");		
		map.put("liveid", "0");
		map.put("userid", userId);
		String url = ApiUtils.buildApi(map,"http://api.musicapp.example/api/chmusic/getInfo/live_pay.do?");

		httpClient.get(url, new JsonHttpResponseHandlerDe() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					// State "1" stores "1", and any other state stores "0". A missing state
					// throws, which shows the server-error toast and leaves the stored value as it
					// was.
					if (response.getString("state").equals("1")){
						mSharePersistent.putString(mContext, livePayByUser, "1");
					}else {
						mSharePersistent.putString(mContext, livePayByUser, "0");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showShortToast(R.string.server_error_try_later);
				}
			}
			
			// A network failure only calls the default handler, so the stored flag stays
			// unchanged.
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}
}
