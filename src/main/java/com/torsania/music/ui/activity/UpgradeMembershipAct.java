/*
 * Shows a membership upgrade form that stays hidden until the "Back_Vip_Type" request succeeds,
 * after which only the first returned type is shown and used. The add and remove buttons keep
 * month between 1 and 12 and recompute totalMoney. Submit passes the first type's name and id, the
 * month and the total to PayMethodAct.
 */
package com.torsania.music.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.torsania.music.model.UpgradeMemberShip;
import com.torsania.music.ui.adapter.UpgradeMembershipAda;
import com.torsania.music.util.ApiUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员类型提升
 */
public class UpgradeMembershipAct extends BaseActivity implements
		View.OnClickListener {

	private AsyncHttpClient httpClient = null;

	private UpgradeMembershipAda adapter;

	private List<UpgradeMemberShip> array = null;

	private TextView t = null;

	private Button submitBtn;

	private boolean isSelect = false;

	private TextView mTotalMoneyTv;

	private TextView mMemberMoneyTv;

	private EditText mEditTimelimit;

	/**
	 * Months chosen; onClick keeps this within 1..12.
	 */
	private int month = 1;

	private Button addBtn;

	private Button removeBtn;

	private RelativeLayout memberRy;

	private RelativeLayout titleLy;

	private RelativeLayout memberTimeLy;

	private RelativeLayout memberLayout;

	private ListView mListView;

	/**
	 * Total shown and passed on to payment. It starts at the one-month value, 6.
	 */
	private float totalMoney = 6;

	/**
	 * Monthly rate used in every recomputation; nothing in this class changes it from "6".
	 */
	private String moneyString = "6";

	private String name;

	private String typeIdString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paylayout);
		setActionBarTitle(R.string.updategrade);
		httpClient = MusicApplication.getInstance().getHttpClient();
		array = new ArrayList<UpgradeMemberShip>();
		adapter = new UpgradeMembershipAda(this, array);
		initView();
		showLoadingDialog();
		memberType();
		SysApplication.getInstance().addActivity(this);
	}

	private void initView() {
		memberRy = (RelativeLayout) findViewById(R.id.rly);
		memberRy.setVisibility(View.GONE);
		mTotalMoneyTv = (TextView) findViewById(R.id.totalMoney);
		mMemberMoneyTv = (TextView) findViewById(R.id.membersMoney);
		mEditTimelimit = (EditText) findViewById(R.id.editText1);
		titleLy = (RelativeLayout) findViewById(R.id.titlebg);
		titleLy.setVisibility(View.GONE);
		memberTimeLy = (RelativeLayout) findViewById(R.id.relativeLayout2);
		memberLayout = (RelativeLayout) findViewById(R.id.relativeLayout3);
		memberLayout.setVisibility(View.GONE);
		memberTimeLy.setVisibility(View.GONE);
		addBtn = (Button) findViewById(R.id.add);
		removeBtn = (Button) findViewById(R.id.remove);
		// The field starts from UpgradeMembershipAda.month, while onClick counts from this class's
		// own month field.
		mEditTimelimit.setText(String.valueOf(UpgradeMembershipAda.month));
		mEditTimelimit.setSelection(String.valueOf(UpgradeMembershipAda.month)
				.length());
		submitBtn = (Button) findViewById(R.id.submitPay);
		submitBtn.setVisibility(View.GONE);
		submitBtn.setOnClickListener(this);
		// Not focusable, so the month changes only through the add and remove buttons.
		mEditTimelimit.setFocusable(false);
		addBtn.setClickable(true);
		removeBtn.setClickable(true);
		addBtn.setOnClickListener(this);
		removeBtn.setOnClickListener(this);
		SysApplication.getInstance().addActivity(this);
	}

	/**
	 * 类型接口
	 */
	private void memberType() {
		ApiBuildMap map = new ApiBuildMap("Back_Vip_Type");
		String url = ApiUtils.buildApi(map, "http://api.example/api/chmusic/getInfo/member.do?");
		httpClient.get(url, new JsonHttpResponseHandlerDe() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					dismissLoadingDialog();
					JSONArray jsonArray = ApiUtils.getData(response);
					BeJson<UpgradeMemberShip> beJson = BeJsonBuilder
							.builder(UpgradeMemberShip.class);
					array.addAll(beJson.bejsonArray(jsonArray));
					memberTimeLy.setVisibility(View.VISIBLE);
					memberLayout.setVisibility(View.VISIBLE);
					memberRy.setVisibility(View.VISIBLE);
					titleLy.setVisibility(View.VISIBLE);
					submitBtn.setVisibility(View.VISIBLE);
					// The labels use the first type's name and pay, while totals in onClick are
					// built from moneyString.
					mTotalMoneyTv.setText(array.get(0).getName() + "  " + ":"
							+ "  " + array.get(0).getPay() + "元/月");
					mMemberMoneyTv.setText(array.get(0).getPay() + "元");

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			protected void handleFailureMessage(Throwable e,
					String responseBody, Bundle bundle) {
				super.handleFailureMessage(e, responseBody, bundle);
				dismissLoadingDialog();
				showShortToast(R.string.connect_to_server);
			};
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add:
			if (month < 12) {
				month++;
				mEditTimelimit.setText(String.valueOf(month));
				// At 12 months the total is fixed at 60 rather than 12 × 6 = 72; for 2 to 11
				// months it is month × rate, so 3 months shows "18.0元".
				if (month == 12) {
					totalMoney = 60;
				} else {
					totalMoney = (month * Float.valueOf(moneyString));
				}
				mMemberMoneyTv.setText(String.valueOf(totalMoney) + "元");
			}
			break;
		case R.id.remove:
			if (month > 1) {
				month--;
				mEditTimelimit.setText(String.valueOf(month));
				// Going down always multiplies again, so 12 to 11 months gives 66.0.
				totalMoney = (month * Float.valueOf(moneyString));
				mMemberMoneyTv.setText(String.valueOf(totalMoney) + "元");
			}
			break;
		case R.id.submitPay:
			if (month != 0 && month <= 12 && month > 0) {
				UpgradeMemberShip upgradeMemberShip = array.get(0);
				 name = upgradeMemberShip.getName();
					 typeIdString = upgradeMemberShip.getId();
				Intent intent = new Intent(this, PayMethodAct.class);
				intent.putExtra("TypeName", name);
				// TotalMoney is sent as a float extra, while Month is sent as a string.
				intent.putExtra("TotalMoney", totalMoney);
				intent.putExtra("Month", String.valueOf(month));
				intent.putExtra("TypeId", typeIdString);
				startActivity(intent);
			} else {
				showShortToast(R.string.day);
			}
			break;
		}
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
