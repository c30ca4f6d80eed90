/*
 * Builds the library page: a grid of five tiles (all local songs, favorites, created song lists,
 * downloads, history) and a user header that shows either a login prompt or the stored phone and
 * membership grade. onCreateView finds the views, wires the clicks, fills the tile list from the
 * local database, binds it to the adapter, then sets login visibility and skin backgrounds.
 * onResume repeats the fill and redraw through refresh. The favorites count and the membership
 * grade come from two HTTP requests whose callbacks write to shared preferences and then update
 * the tile or the header. Tile clicks are routed by grid position, so the order of tiles in
 * updateAdp decides which screen each tile opens.
 */
package com.torsania.music.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.api.BeJson;
import com.torsania.music.api.BeJsonBuilder;
import com.torsania.music.db.DbHelper;
import com.torsania.music.http.AsyncHttpClient;
import com.torsania.music.http.JsonHttpResponseHandlerDe;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.LocalMusicGridModel;
import com.torsania.music.model.Music;
import com.torsania.music.model.UpGrade;
import com.torsania.music.rss.MyFunc;
import com.torsania.music.ui.activity.CollectMusicActivity;
import com.torsania.music.ui.activity.DownGroupAct;
import com.torsania.music.ui.activity.FavListActivity;
import com.torsania.music.ui.activity.HistoryMusicActivity;
import com.torsania.music.ui.activity.LocalMusicDetailActivity;
import com.torsania.music.ui.activity.LoginActivity;
import com.torsania.music.ui.activity.PersonInformationAct;
import com.torsania.music.ui.activity.UpgradeMembershipAct;
import com.torsania.music.ui.adapter.LocalMusicGridViewAdapter;
import com.torsania.music.ui.dialog.BaseDialog;
import com.torsania.music.util.ApiUtils;
import com.torsania.music.util.InfoUtil;
import com.torsania.music.util.SharePersistent;
import com.torsania.music.util.SkinUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalMusicFragment extends Fragment implements View.OnClickListener{

	private static final String TAG ="LocalMusicFragment";
	/**
	 * Set to this in onCreateView and handed to the SkinUtil calls.
	 */
	private LocalMusicFragment mInstance;

	private GridView mGridView;
	private LinearLayout mVipLy;
	/**
	 * The adapter is built on this same list instance, so updateAdp clears and refills it in place
	 * instead of replacing it.
	 */
	private List<LocalMusicGridModel> localMusicGridDatas = null;

	private LocalMusicGridViewAdapter gridVAdp;
	private DbHelper db;
	private Context mContext;
	private ViewOnClickListener mOnClickListener;
	public LinearLayout mLayout;
	private TextView mUserName;
	private TextView mUserGrade;
	private SharePersistent mSharePersistent;
	public LinearLayout mNoLogin;
	public LinearLayout mLogin;
	private AsyncHttpClient httpClient = null;
	/**
	 * Kept so the favorites-count callback can change this tile's subtitle without rebuilding the
	 * list.
	 */
	private LocalMusicGridModel collectGridModel;
	/**
	 * Last known favorites count; initView replaces it with the collect_num preference, which is
	 * an empty string if never stored, and each successful count request updates both.
	 */
	private String collectNum = "0";
	/**
	 * Language preference, "ch" by default; it is sent with the favorites request and decides
	 * whether refreshUserInfo stores a grade name.
	 */
	private String mLan;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mInstance = this;
		View rootView = inflater.inflate(R.layout.fragment_local_music, null);
		initView(rootView);
		setListener();
		// initView must run first, because updateAdp needs db, mSharePersistent and the header
		// views; setAdapter then wraps the list updateAdp has just filled.
		updateAdp();
		setAdapter();
		setLoginVisibility();
		SkinUtil.setLocalUserbg(mInstance);
		SkinUtil.setLocalBg(mInstance);
		return rootView;
	}

	private void initView(View view) {
		httpClient = MusicApplication.getInstance().getHttpClient();
		mContext = getActivity();
		mSharePersistent = SharePersistent.getInstance();
		collectNum = mSharePersistent.getString(mContext, "collect_num", "");
		mOnClickListener = new ViewOnClickListener();
		localMusicGridDatas = new ArrayList<LocalMusicGridModel>();
		db = new DbHelper(getActivity());
		mGridView = (GridView) view.findViewById(R.id.LocalM_Gv);
		mUserName =(TextView) view.findViewById(R.id.local_music_user_name);
		mUserGrade =(TextView) view.findViewById(R.id.local_music_user_grade);
		mNoLogin = (LinearLayout) view.findViewById(R.id.local_music_no_login);
		mLogin = (LinearLayout) view.findViewById(R.id.local_music_login);
		mVipLy =(LinearLayout) view.findViewById(R.id.local_music_user_gradeLy);
		mLayout = (LinearLayout) view.findViewById(R.id.fragment_local_music_id);
		mSharePersistent = SharePersistent.getInstance();
		mLan = mSharePersistent.getString(mContext, "language_type", "ch");
	}

	private void setListener(){
		mUserGrade.setOnClickListener(this);
		mVipLy.setOnClickListener(this);
		mGridView.setOnItemClickListener(mOnClickListener);
		mNoLogin.setOnClickListener(this);
		mLogin.setOnClickListener(this);
	}

	private void setAdapter(){
		gridVAdp = new LocalMusicGridViewAdapter(mContext, localMusicGridDatas);
		mGridView.setAdapter(gridVAdp);
	}

	private void setLoginVisibility(){
		if(!MyFunc.checkLogin(mContext)){
			mNoLogin.setVisibility(View.VISIBLE);
			mLogin.setVisibility(View.GONE);
		}else{
			mLogin.setVisibility(View.VISIBLE);
			mNoLogin.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds all five tiles on every call, in the order ViewOnClickListener expects (0 all
	 * songs, 1 favorites, 2 song lists, 3 downloads, 4 history). Counts become decimal strings,
	 * e.g. 12 local songs give the subtitle "12".
	 */
	private void updateAdp() {
		int count = db.getFavListCount();
		List<Music> list_song = db.getLocalList(0);
		List<Music> down_list = db.getDownList(5);
		int allsong = 0;
		int downcount = 0;
		if(!list_song.equals(null))
			allsong = list_song.size();
		if(!down_list.equals(null))
			downcount = down_list.size();
		localMusicGridDatas.clear();

		LocalMusicGridModel gm1 = new LocalMusicGridModel();
		gm1.setTitle(getActivity().getString(R.string.local_music_all_music));
		gm1.setSub(allsong+"");
		SkinUtil.setLocalLocalBg(gm1);
		localMusicGridDatas.add(gm1);

		collectGridModel = new LocalMusicGridModel();
		collectGridModel.setTitle(getActivity().getString(R.string.local_music_favorites));
		collectGridModel.setSub(getCollectSub());
		SkinUtil.setLocalMyCollect(collectGridModel);
		localMusicGridDatas.add(collectGridModel);

		LocalMusicGridModel gm4 = new LocalMusicGridModel();
		gm4.setTitle(getActivity().getString(R.string.create_songlist));
		gm4.setSub(count+"");
		SkinUtil.setLocalMyMenu(gm4);
		localMusicGridDatas.add(gm4);

		LocalMusicGridModel gm5 = new LocalMusicGridModel();
		gm5.setTitle(getActivity().getString(R.string.my_download));
		// The download count is followed by the shou string resource, e.g. 3 downloads show "3"
		// plus that text.
		gm5.setSub(downcount+getActivity().getString(R.string.shou));
		SkinUtil.setLocalMyDown(gm5);
		localMusicGridDatas.add(gm5);

		LocalMusicGridModel gm6 = new LocalMusicGridModel();
		gm6.setTitle(getActivity().getString(R.string.historymusic));
		int hisListCount = db.getHisListCount();
		gm6.setSub(hisListCount+"");
		SkinUtil.setLocalHistory(gm6);
		localMusicGridDatas.add(gm6);

		// Runs on every rebuild, so each resume may start a new grade request.
		setUserInfo();
	}

	private void setUserInfo(){
		// A stored confirm_upgrade of "2000" fetches the grade from the server; otherwise the
		// grade already in preferences is shown.
		if(mSharePersistent.getString(mContext, "confirm_upgrade", "").equals("2000")){
			refreshUserInfo();
		}else if(mSharePersistent.getString(mContext,"grade_membership","").equals("普通用户")){
			Log.i("userid=","UserId");
			Log.i("userdown=","user_downed");
			Log.i("userinfo==============grade_membership","grade_membership");
			mUserGrade.setVisibility(View.VISIBLE);
			mUserName.setText(mSharePersistent.getString(mContext, "Phone", ""));
			mUserGrade.setText(mSharePersistent.getString(mContext,	"grade_membership", ""));
		}else{
			mUserName.setText(mSharePersistent.getString(mContext, "Phone", ""));
			mUserGrade.setVisibility(View.VISIBLE);
			mUserGrade.setText(mSharePersistent.getString(mContext, "grade_membership", ""));
		}
		// Runs after every branch. The grade view always ends up visible and the name is always
		// the stored phone; refreshUserInfo later fills in the grade it fetched.
		mUserGrade.setVisibility(View.VISIBLE);
		mUserName.setText(mSharePersistent.getString(mContext, "Phone", ""));
	}

	private String getCachedCollectNum(){
		return collectNum;
	}

	/**
	 * When logged out this returns the login hint. When logged in it starts a new count request
	 * and at once returns the cached count, so the tile first shows the previous value (or empty)
	 * and changes when the response arrives.
	 */
	private String getCollectSub(){
		String colllectsub;
		if(!MyFunc.checkLogin(getActivity())){
			colllectsub = getActivity().getString(R.string.collect_after_login);
		}else{
			String phone = SharePersistent.getInstance().getString(getActivity(), "Phone", "");
			getCollectNum(phone);
			colllectsub = getCachedCollectNum();
		}
		return colllectsub;
	}

	/**
	 * Asks the mycollect endpoint for the favorite count of the given phone, in the current
	 * language.
	 */
	private void getCollectNum(String phone){
		ApiBuildMap map = new ApiBuildMap("mycollect_num");
		map.put("phone", phone);
		map.put("language_type", mLan);

		String url = ApiUtils.buildApi(map, "http://api.example/api/chmusic/getInfo/mycollect.do?");
		httpClient.get(url, new JsonHttpResponseHandlerDe() {

			@Override
			public void onSuccess(JSONObject response) {
				try {
					// On state "1" the first data element's returnmsg becomes the count, is saved
					// as collect_num, and the favorites tile is redrawn. Any other state shows the
					// server's msg as a toast, and exceptions go to InfoUtil.setException.
					if (response.getString("state").equals("1")) {
						JSONObject json = (JSONObject) ApiUtils.getData(response).opt(0);
						collectNum = json.getString("returnmsg");
						mSharePersistent.putString(mContext, "collect_num", collectNum);
						collectGridModel.setSub(getCachedCollectNum());
						gridVAdp.notifyDataSetChanged();
					} else {
						Toast.makeText(mContext,response.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					InfoUtil.setException(TAG, "getCollectNum()", e.getMessage());
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}

		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Counts can change while other screens are open (downloads, history, login), so the grid
		// and the header are rebuilt on every resume.
		refresh();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void refresh(){
		updateAdp();
		// The list was changed in place, so the adapter must be told to redraw.
		gridVAdp.notifyDataSetChanged();
		setLoginVisibility();
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.local_music_no_login:
				Intent intent = new Intent(mContext,LoginActivity.class);
				// Uses request code 1002, the same as the login started from the favorites tile.
				startActivityForResult(intent,1002);
				break;
			case R.id.local_music_login:
				Intent data = new Intent(mContext,PersonInformationAct.class);
				startActivity(data);
				break;
			// The grade text and its container both open the upgrade screen.
			case R.id.local_music_user_gradeLy:
				Intent upgrade = new Intent(mContext,UpgradeMembershipAct.class);
				startActivity(upgrade);
				break;
			case R.id.local_music_user_grade:
				Intent upgrades = new Intent(mContext,UpgradeMembershipAct.class);
				startActivity(upgrades);
				break;
			default:
				break;
		}
	}
	//用户登录信息刷新显示
	private void refreshUserInfo(){
		// Asks for the login state of the stored UserId, parses the data array into UpGrade
		// objects, and shows the phone and grade in the header.
		ApiBuildMap map = new ApiBuildMap("Back_Login_State");
		map.put("userid", mSharePersistent.getString(mContext, "UserId", ""));
		String url = ApiUtils.buildApi(map, "http://api.example/api/chmusic/getInfo/users.do?");
		httpClient.get(url,new JsonHttpResponseHandlerDe() {
			@Override public void onSuccess(JSONObject response) {
				try {
					JSONArray jsonArray = ApiUtils.getData(response);
					List<UpGrade> array = new ArrayList<UpGrade>();
					BeJson<UpGrade> beJson = BeJsonBuilder.builder(UpGrade.class);
					array.addAll(beJson.bejsonArray(jsonArray));
					// Only the Chinese name is stored. For other languages, or an answer without
					// the user, the previously stored grade is reused below.
					if(mLan.equals("ch") && array.size() > 0){
						mSharePersistent.putString(mContext, "grade_membership", array.get(0).getCh_Name());
					}
					if(mSharePersistent.getString(mContext,"grade_membership","").equals("普通用户")){
						mUserGrade.setVisibility(View.VISIBLE);
						mUserName.setText(mSharePersistent.getString(mContext, "Phone", ""));
						mUserGrade.setText(mSharePersistent.getString(mContext, "grade_membership", ""));
					}else{
						mUserName.setText(mSharePersistent.getString(mContext, "Phone", ""));
						mUserGrade.setVisibility(View.VISIBLE);
						mUserGrade.setText(mSharePersistent.getString(mContext, "grade_membership", ""));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
			}

			@Override
			protected void handleFailureMessage(Throwable e, String responseBody, Bundle bundle) {
				super.handleFailureMessage(e, responseBody, bundle);
			}
		});
	}

	//退出当前用户
	private void userExit(){
		BaseDialog.getDialog(mContext, getResources().getString(R.string.alert),
				getResources().getString(R.string.user_exit_content),getResources().getString(R.string.app_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Logging out clears the login flag and the grade; the phone and password
						// are kept only when RemPassword is true.
						mSharePersistent.putString(mContext,"user_logflag","0");
						mSharePersistent.putString(mContext,"grade_membership","");
						if(!mSharePersistent.getBoolean(mContext, "RemPassword", false)){
							mSharePersistent.putString(mContext,"Phone","");
							mSharePersistent.putString(mContext,"Password","");
						}
						Toast.makeText(mContext, R.string.exit_success, Toast.LENGTH_SHORT).show();
						// The header is switched here directly, not through setLoginVisibility.
						mNoLogin.setVisibility(View.VISIBLE);
						mLogin.setVisibility(View.GONE);
						dialog.cancel();
					}
				},getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
					}
				}).show();
	}

	/**
	 * Opens a screen by grid position. Favorites needs a login, so a tap while logged out opens
	 * LoginActivity with request code 1002 instead.
	 */
	private class ViewOnClickListener implements AdapterView.OnItemClickListener {
		@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (position) {
				case 0:
					Intent intent = new Intent();
					intent.setClass(mContext, LocalMusicDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					LocalMusicFragment.this.startActivity(intent);
					break;
				case 1:
					if(!MyFunc.checkLogin(mContext)){
						Intent login = new Intent(mContext,LoginActivity.class);
						startActivityForResult(login,1002);
					}else{
						Intent intent2 = new Intent(mContext,CollectMusicActivity.class);
						LocalMusicFragment.this.startActivity(intent2);
					}
					break;
				case 2:
					Intent intent3 = new Intent(mContext,FavListActivity.class);
					LocalMusicFragment.this.startActivity(intent3);
					break;
				case 3:
					Intent intent4 = new Intent();
					intent4.setClass(mContext, DownGroupAct.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					LocalMusicFragment.this.startActivity(intent4);
					break;
				case 4:
					Intent intent5 = new Intent();
					intent5.setClass(mContext, HistoryMusicActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					LocalMusicFragment.this.startActivity(intent5);
					break;
			}
		}
	}
}
