/*
 * Loads a paged list of news items from the prairie API and shows them in a list with a "load
 * more" footer. Tapping an item opens PrairieMusicInformationContentActivity with the tapped
 * model. load() uses the current item count as the offset and asks for 15 items. disFlag decides
 * whether a response replaces the list or is added to it. The flag also travels in the request
 * bundle, so the callback knows whether to restore the footer or reveal the list in place of the
 * first progress layout. flagLoadMore blocks a second load-more request until a load-more response
 * has arrived.
 */
package com.torsania.music.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.SysApplication;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.config.NetWorkState;
import com.torsania.music.http.AsyncHttpClient;
import com.torsania.music.http.JsonHttpResponseHandler;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.PrairieMusicInformationModel;
import com.torsania.music.ui.adapter.PrairieMusicInformationAdapter;
import com.torsania.music.util.ApiUtils;
import com.torsania.music.util.LogHelper;
import com.torsania.music.util.SkinUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音乐资讯
 */
public class PrairieMusicInformationActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private static String TAG = "PrairieMusicInformationActivity";
    private ListView listView;
    private ProgressBar mPG;
    private View viewMore;
	/**
	 * The adapter is built over this same list, so clearing it or adding to it followed by
	 * notifyDataSetChanged updates the rows.
	 */
	private List<PrairieMusicInformationModel> mList = new ArrayList<PrairieMusicInformationModel>();
    private PrairieMusicInformationAdapter myAdapter;
    private PrairieMusicInformationActivity mIntance;
    private RelativeLayout rLayoutPG;
	public RelativeLayout mLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prairie_music_information);
		mIntance = this;
        iniListView();
    	setActionBarTitle(R.string.voice_infomation);
    	rLayoutPG = (RelativeLayout)findViewById(R.id.Infor_progressBar);
    	listView.setVisibility(View.GONE);
    	rLayoutPG.setVisibility(View.VISIBLE);
    	mLayout = (RelativeLayout) findViewById(R.id.prairie_music_infomation_layout);
    	SkinUtil.setPrairieInfoBg(mIntance);
    	load();
		SysApplication.getInstance().addActivity(this);
	}

    private void iniListView() {
    	listView = (ListView)findViewById(R.id.infor_list);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setOnItemClickListener(this);
        WindowManager winM = (WindowManager)getSystemService(WINDOW_SERVICE);  
        int height =winM.getDefaultDisplay().getHeight();
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Sets the list height to the screen height plus 80 pixels. For example, an 800-pixel
        // display gives 880.
        params.height = height-60+45+35+60;
        listView.setLayoutParams(params);
        viewMore = getLayoutInflater().inflate(R.layout.load_more, null);
        mPG = (ProgressBar) viewMore.findViewById(R.id.pg);
        TextView tv_loadmore = (TextView) viewMore.findViewById(R.id.loadmore_text);
        tv_loadmore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Every answer sets this back to true, a failed request too; with no network
				// loadmore() sends nothing and sets it back itself.
				if(flagLoadMore) {
					flagLoadMore=false;
					loadmore();
				}
			}
		});
        listView.addFooterView(viewMore);
        myAdapter =new PrairieMusicInformationAdapter(this,mList);
        listView.setAdapter(myAdapter);
	}
    boolean flagLoadMore = true;
    private void loadmore() {
        if(MusicApplication.CURRENT_NET_STATE != NetWorkState.NONE) {
        	mPG.setVisibility(View.VISIBLE);
        	TextView tv_loadmore = (TextView) viewMore.findViewById(R.id.loadmore_text);
        	tv_loadmore.setText(R.string.loadMoreing);
        	disFlag = "loadmore";
        	load();
        }else {
			flagLoadMore = true;
			showShortToast(R.string.no_available_network);
		}
	}
	/**
	 * Holds either "refresh" or "loadmore". Once it is "loadmore", load() sets it back to
	 * "refresh" only when the list is empty.
	 */
	private String disFlag = "refresh";
    private void load() {
        int tCout =mList.size();
        ApiBuildMap map = new ApiBuildMap("Active_Get");
        // The offset is the number of items already shown. With 15 items loaded, the request asks
        // for rows from 15 with a count of 15.
        map.put("pageRowNum", tCout+"");
        map.put("count", "15");
    	String url = ApiUtils.buildPrairieApi(map);
			AsyncHttpClient httpClient = MusicApplication.getInstance().getHttpClient();
			// An empty list has nothing to add to, so a load-more becomes a refresh, and the
			// callback then reveals the list.
			if(disFlag.equals("loadmore") && tCout <=0){
				disFlag = "refresh";
			}
			Bundle b = new Bundle();
			b.putString("disflag", disFlag);
			httpClient.get(b,url, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response, Bundle b) {
					try {
						JSONArray jsonObjs =ApiUtils.getBody(response);
	               	 	ArrayList<PrairieMusicInformationModel> temMessageList =bejson(jsonObjs);
						int returnCou=temMessageList.size();
						if(!disFlag.equals("loadmore")){
							mList.clear();
						}
						
						LogHelper.i(TAG, "DATA Size:"+temMessageList.size());
						mList.addAll(temMessageList);
						
						String flag = b.getString("disflag");
						if(flag.equals("loadmore")){
							flagLoadMore = true;
							TextView tv_loadmore = (TextView) viewMore.findViewById(R.id.loadmore_text);
							tv_loadmore.setText(R.string.loadmore);
							mPG.setVisibility(View.GONE);
							// A page with fewer than 10 items hides the footer for good. For
							// example, 7 items hide it and 12 keep it.
							if(returnCou < 10){
								viewMore.setVisibility(View.GONE);
							}
						}else if(flag.equals("refresh")){
							flagLoadMore = true;
							listView.setVisibility(View.VISIBLE);
							rLayoutPG.setVisibility(View.GONE);
						}
						myAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				protected void handleFailureMessage(Throwable e, String responseBody, Bundle b) {
					super.handleFailureMessage(e, responseBody, b);
					// 失败时收起进度条，加载更多可以再点
					flagLoadMore = true;
					((TextView) viewMore.findViewById(R.id.loadmore_text)).setText(R.string.loadmore);
					mPG.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					rLayoutPG.setVisibility(View.GONE);
					showShortToast(R.string.connect_to_server);
				}

				@Override
				public void onFailure(Throwable error, String content) {}
			});
		}

	
    /*
     * 解析json，建议使用gson
     * **/
    private ArrayList<PrairieMusicInformationModel> bejson(JSONArray data) throws JSONException {
		ArrayList<PrairieMusicInformationModel> temMessageList =new ArrayList<PrairieMusicInformationModel>();
		
    	// Every element needs createDate, title and url. A missing key throws JSONException, which
    	// drops the whole page in onSuccess. createDate is stored through settype, title through
    	// setS_name, and url through setImgSrc.
    	for(int i=0;i<data.length();i++){
    		PrairieMusicInformationModel news = new PrairieMusicInformationModel();

			JSONObject jsonObj = (JSONObject)data.opt(i);
			news.settype(jsonObj.getString("createDate"));
			news.setS_name(jsonObj.getString("title"));
			news.setImgSrc(jsonObj.getString("url"));
			temMessageList.add(news);
    	}
        return temMessageList;
    }
    

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
			// 点击“加载更多”底部栏时没有对应的数据项
			if (position >= mList.size()) {
				return;
			}
        	Intent intent = new Intent();
			// FLAG_ACTIVITY_CLEAR_TOP stops a second content screen from piling up on one already
			// in the back stack.
			intent.setClass(this,PrairieMusicInformationContentActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle b = new Bundle();
			// The content activity reads the model from extra "news_info" under key "msg", so both
			// keys must stay in step.
			b.putSerializable("msg", mList.get(position));
			intent.putExtra("news_info", b);
			startActivity(intent);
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
