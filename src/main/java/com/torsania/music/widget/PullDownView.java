/*
 * Stacks a centred loading row above a ScrollOverListView whose footer row loads further pages,
 * and fetches those pages over HTTP. A refresh starts on touch release once the list has set its
 * refresh flag. A load-more starts from a footer click or from pulling up at the bottom. Both call
 * the listener's SendRequest(page), and paging goes on only if the listener then calls
 * SendRequest(url, refresh) here. getHttp hands the JSON answer to the listener's ParseData,
 * appends the rows to mList (which the inner adapter reads) and posts handler messages that reset
 * the footer and end the refresh.
 */
package com.torsania.music.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.http.AsyncHttpClient;
import com.torsania.music.http.JsonHttpResponseHandlerDe;
import com.torsania.music.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PullDownView extends LinearLayout implements ScrollOverListView.OnScrollOverListener {

	private static String TAG = "PullDownView";
	
	private Context mContext;
	/**
	 * True from the moment a load-more starts until a footer message arrives; while set, neither a
	 * footer click nor a pull-up can start another.
	 */
	private boolean mIsFetchMoreing;
	private boolean mIsPullUpDone;
	/**
	 * Minimum vertical travel in raw pixels from the touch-down point before onMotionMove stops
	 * consuming the move.
	 */
	private static final int START_PULL_DEVIATION = 50;
	private float mMotionDownLastY;
	private boolean mEnableAutoFetchMore;
	private ProgressBar mFooterLoadingView;
	private TextView mFooterTextView;
	private ScrollOverListView mListView;

	private RelativeLayout mFooterView;
	
	
	private LinearLayout mProgress;
	/**
	 * Each is 1 while that kind of request is pending; SendRequest reads them to pick the progress
	 * row, and getHttp uses them to clear the list or to count a page.
	 */
	private int mRefresh = 0;
	private int mMore = 0;
	/**
	 * Last page appended: load-more asks for mPageCount+1, it grows only when a load-more page
	 * brings rows, and a refresh resets it to 1.
	 */
	private int mPageCount = 1;
	public List mList = new ArrayList();
	private OnPullDownListener1 mOnPullDownListener1;
	/**
	 * Cleared by setHideFooter, after which a pull-up at the bottom never starts a load-more.
	 */
	private boolean isGetMore= true;
	
	private AsyncHttpClient httpClient = null;

	private static final int WHAT_DID_REFRESH = 3;
	private static final int WHAT_DID_MORE = 5;
	private static final int WHAT_DID_NO_DATA_MORE = 6;
	private static final int WHAT_DID_HIDE_FOOTER_MORE = 7;
	
	private MyListAdapter adapter;
	
	
	/**
	 * Built on the constructing thread's looper, so the notify methods can post from a network
	 * callback and the footer and list change on that thread. The two "点击获取更多数据" cases leave the
	 * footer the same way.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_REFRESH:
				mListView.onRefreshComplete();
				break;
			case WHAT_DID_MORE:
				mIsFetchMoreing = false;
				mFooterTextView.setText("点击获取更多数据");
				mFooterLoadingView.setVisibility(View.GONE);
				break;
			case WHAT_DID_NO_DATA_MORE:
				mIsFetchMoreing = false;
				mFooterTextView.setText("暂无数据");
				mFooterLoadingView.setVisibility(View.GONE);
				break;
			case WHAT_DID_HIDE_FOOTER_MORE:
				mIsFetchMoreing = false;
				mFooterTextView.setText("点击获取更多数据");
				mFooterLoadingView.setVisibility(View.GONE);
				break;
			}
		}
	};

	public PullDownView(Context context) {
		super(context);
		initHeaderViewAndFooterViewAndListView(context);
		this.mContext = context;
	}

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeaderViewAndFooterViewAndListView(context);
		
		// Both constructors set mContext, which getHttp and the failure toast use.
		this.mContext = context;
	}

	public void notifyDidMore() {
		mUIHandler.sendEmptyMessage(WHAT_DID_MORE);
	}

	public void notifyNoDataDidMore() {
		mUIHandler.sendEmptyMessage(WHAT_DID_NO_DATA_MORE);
	}
	public void notifyHideFooterDidMore() {
		mUIHandler.sendEmptyMessage(WHAT_DID_HIDE_FOOTER_MORE);
	}
	public void RefreshComplete() {
		mUIHandler.sendEmptyMessage(WHAT_DID_REFRESH);
	}

	public void setOnPullDownListener1(OnPullDownListener1 listener) {
		mOnPullDownListener1 = listener;
	}

	public ListView getListView() {
		return mListView;
	}

	/**
	 * With enable true the visible count goes to the list's setBottomPosition and the spinner
	 * shows; with false the footer shows the click prompt. The stored flag gates
	 * onListViewBottomAndPullUp.
	 */
	public void enableAutoFetchMore(boolean enable, int visible) {

		if (enable) {
			mListView.setBottomPosition(visible);
			mFooterLoadingView.setVisibility(View.VISIBLE);
		} else {
			mFooterTextView.setText("点击加载更多");
			mFooterLoadingView.setVisibility(View.GONE);
		}
		
		mEnableAutoFetchMore = enable;
	}

	private void initHeaderViewAndFooterViewAndListView(Context context) {

		setOrientation(LinearLayout.VERTICAL);

		// init footer view
		mFooterView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.pulldown_footer, null);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pulldown_footer_text);
		mFooterLoadingView = (ProgressBar) mFooterView.findViewById(R.id.pulldown_footer_loading);
		// Same steps as the pull-up path but without its isGetMore, auto-fetch and fill-screen
		// checks; mMore = 1 makes getHttp count the page once rows come back.
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mIsFetchMoreing) {
					mIsFetchMoreing = true;
					mFooterTextView.setText("加载更多中...");
					mFooterLoadingView.setVisibility(View.VISIBLE);
					mMore = 1;
					mOnPullDownListener1.SendRequest(mPageCount+1);
				}
			}
		});

		//加载中.............
		mProgress = new LinearLayout(context);
		mProgress.setOrientation(LinearLayout.HORIZONTAL);
		mProgress.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		
		TextView textview = new TextView(context);
		textview.setText(context.getString(R.string.loading));
		ProgressBar progress = new ProgressBar(context, null,
			android.R.attr.progressBarStyleSmall);

		mProgress.addView(textview, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mProgress.addView(progress, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		
		// Added before the list, so when shown it comes first in the vertical layout; it starts
		// GONE so the list gets the space.
		addView(mProgress, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		mProgress.setVisibility(View.GONE);
		// init list view
		mListView = new ScrollOverListView(context);
		mListView.setOnScrollOverListener(this);
		mListView.setCacheColorHint(Color.TRANSPARENT);
		
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setDivider(new ColorDrawable(0xffe4e4e4));
		mListView.setDividerHeight(1);
		mListView.setSelector(getResources().getDrawable(R.drawable.listciew_press));

		addView(mListView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		adapter = new MyListAdapter(context);
		
		mListView.setAdapter(adapter);
		mListView.addFooterView(mFooterView);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				mOnPullDownListener1.onItemClick(position);
			}
		});
	}

	/**
	 * True when at least one data row is off screen, with the footer left out of both counts.
	 * Example: positions 0 to 8 visible with one footer gives last 7, visible 8; with 11 items the
	 * real total is 10, and 8 < 10 gives true.
	 */
	private boolean isFillScreenItem() {
		
		int firstVisiblePos = mListView.getFirstVisiblePosition();
		int lastVisiblePos = mListView.getLastVisiblePosition() - mListView.getFooterViewsCount();
		
		int realVisibleCount = lastVisiblePos - firstVisiblePos + 1;
		int realTotalCount = mListView.getCount() - mListView.getFooterViewsCount();
		
		return realVisibleCount < realTotalCount;
	}

	@Override
	public boolean onListViewTopAndPullDown(int delta) {
		return true;
	}

	@Override
	public boolean onListViewBottomAndPullUp(int delta) {

		if (isGetMore) {
			// Auto load-more needs the option on, no load running and a list longer than the
			// screen; true is returned only when a request was started.
			if (!mEnableAutoFetchMore || mIsFetchMoreing || !isFillScreenItem()) {
				return false;
			}
	
			mIsFetchMoreing = true;
			mFooterTextView.setText("加载更多中...");
			mFooterLoadingView.setVisibility(View.VISIBLE);
			mMore = 1;
			mOnPullDownListener1.SendRequest(mPageCount+1);
		}else{
			return false;
		}

		return true;
	}

	@Override
	public boolean onMotionDown(MotionEvent ev) {
		mIsPullUpDone = false;
		// Raw Y of the touch-down, the origin for the travel check in onMotionMove.
		mMotionDownLastY = ev.getRawY();
		return false;
	}

	@Override
	public boolean onMotionMove(MotionEvent ev, int delta) {

		// Moves closer than 50 pixels to the touch-down point are consumed by returning true.
		if (mIsPullUpDone || (int) Math.abs(ev.getRawY() - mMotionDownLastY) < START_PULL_DEVIATION) {
			return true;
		}

		return false;
	}
	@Override
	public boolean onMotionUp(MotionEvent ev) {
		
		// The flag is static on ScrollOverListView and cleared here, so one release starts at most
		// one refresh, always for page 1.
		if(ScrollOverListView.canRefleash) {
			ScrollOverListView.canRefleash = false;
			mRefresh = 1;
			mOnPullDownListener1.SendRequest(1);
		}
		return false;
	}
	
	public void setHideHeader() {
		mListView.showRefresh = false;
	}

	public void setShowHeader() {
		mListView.showRefresh = true;
	}
	
	//隐藏footer
	public void setHideFooter() {
		mFooterView.setVisibility(View.GONE);
		mFooterTextView.setVisibility(GONE);
		mFooterLoadingView.setVisibility(GONE);
		isGetMore = false;
		enableAutoFetchMore(false, 1);
	}

	//显示footer
	public void setShowFooter() {
		mFooterView.setVisibility(View.VISIBLE);
		mFooterTextView.setVisibility(VISIBLE);
		mFooterLoadingView.setVisibility(VISIBLE);
		isGetMore = true;
		enableAutoFetchMore(true, 1);
	}

	/**
	 * 请求接口数据
	 * 
	 * @param httpUrl
	 * @param isRefresh 1-刷新
	 */
	public void SendRequest(String httpUrl, int isRefresh) {
		// The flags are read before mRefresh is overwritten: the first load (neither flag set)
		// shows the full progress row, while refresh and load-more keep it hidden because the
		// footer or list shows progress.
		if (mRefresh != 1 && mMore != 1) {
			mProgress.setVisibility(View.VISIBLE);
		} else {
			mProgress.setVisibility(View.GONE);
		}
		
		// mMore is not touched here; it stays as the footer click or pull-up set it.
		mRefresh = isRefresh;
		if (isRefresh == 1)	{// -刷新
			mPageCount = 1;
		}
		
		getHttp(httpUrl);
	}
	
	public void getHttp(String httpUrl) {
		
		httpClient = MusicApplication.getInstance().getHttpClient();
		httpClient.get(mContext,httpUrl, new JsonHttpResponseHandlerDe(){ 
     
        @Override 
        public void onSuccess(int httpStatus,JSONObject response){       
    	    
    	    super.onSuccess(httpStatus,response);   	  	    
         	mProgress.setVisibility(View.GONE);
         	try {
         		// Only state 1 counts as data; any other state ends the refresh and resets the
         		// footer without touching mList.
         		if (response.has("state") && response.getInt("state") == 1) {
         			Log.d("获取评论接口返回数据", "num-->"+response.getString("num"));
         			String num = response.getString("num");
	         			// ParseData sees mRefresh before it is cleared below, so it can tell a
	         			// refresh page from a later one.
	         			List list = mOnPullDownListener1.ParseData(response, mRefresh,num);
	         			// On refresh the old rows are dropped and the adapter is set again so the
	         			// list reloads it before the new page is appended.
	         			if (mRefresh == 1) {					// -刷新
							mList.clear();
							mListView.setAdapter(adapter); 
						}
	         			// An empty page leaves mPageCount unchanged, so the next load-more asks
	         			// for the same page, and the footer shows "暂无数据".
	         			if (list == null || list.size() == 0) {
	         				
	         				mRefresh = 0;		
	         				mMore = 0;
	         				
		         			enableAutoFetchMore(true, 1);
		         			PullDownView.this.RefreshComplete();
							PullDownView.this.notifyNoDataDidMore();
							return;
						}

	         			// Only a load-more advances the page; a refresh already reset mPageCount
	         			// to 1 in SendRequest.
	         			if(mMore == 1)
	         				mPageCount++;
	         			
	         			for (int i = 0; i < list.size(); i++) {
							mList.add(list.get(i));
						}

	         			
	         			mRefresh = 0;		
	         			mMore = 0;
	         			
	         			// Pages of 10 or fewer rows and larger pages both end with the click
	         			// prompt, since the two messages update the footer identically.
	         			if(list.size() <= 10){
	         				enableAutoFetchMore(true, 1);
	         				PullDownView.this.RefreshComplete();
	         				PullDownView.this.notifyHideFooterDidMore();
	         			}else{
	         				enableAutoFetchMore(true, 1);
	         				PullDownView.this.RefreshComplete();
		         			PullDownView.this.notifyDidMore();
	         			}
				}else{
            		mRefresh = 0;
            		mMore = 0;	
            		PullDownView.this.RefreshComplete();
            		PullDownView.this.notifyHideFooterDidMore();
				}
			} catch (JSONException e) {
				// A parse error is only logged; the flags and the footer are left as they were.
				Log.e(TAG, "解析错误：" + e.getMessage());
			}
        }
              
        @Override
        public void onFailure(Throwable error, String content){
        	// The progress row is hidden on every failure, whatever kind of request was pending.
        	mProgress.setVisibility(View.GONE);
        	// A failed refresh or load-more ends like an answered one, so the next one can start.
        	mRefresh = 0;
        	mMore = 0;
        	PullDownView.this.RefreshComplete();
        	PullDownView.this.notifyDidMore();
        	Toast.makeText(mContext,mContext.getString(R.string.service_error), Toast.LENGTH_SHORT).show();
        	super.onFailure(error, content);   
        }  
         	
		});
		
	}	
	
	/**
	 * Row count comes from mList on each call; getItem returns the position itself, and each row
	 * view is built by the listener's LoadListItem.
	 */
	public class MyListAdapter extends BaseAdapter {

		public MyListAdapter(Context context) {
			super();
		}

		@Override
		public int getCount() {
			int count = mList.size();
			LogHelper.d(TAG, "获取列表的条数ddddd---》"+mList.size());
			return count;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return mOnPullDownListener1.LoadListItem(mListView, position, convertView);
		}
	}
	
	public List GetListData(){
		LogHelper.d(TAG, "获取列表的条数---》"+mList.size());
		return mList;
	}
	
	/**
	 * Replaces the list reference the adapter reads; RefreshList then tells the adapter to redraw.
	 */
	public void setListData(List list){
		this.mList = list;
		LogHelper.d(TAG, "获取列表的条数ddddd---》"+mList.size());
	}
	
	public void RefreshList(){
		adapter.notifyDataSetChanged();
	}
	

	/**
	 * The height spec becomes AT_MOST with a huge size, so the list measures to the height of all
	 * its rows. Shifting by 2 keeps the size within the 30 bits a MeasureSpec can hold.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	/**
	 * Callbacks that drive loading: SendRequest(page) asks for a page, ParseData turns the answer
	 * into rows for mList, LoadListItem builds each row view.
	 */
	public static interface OnPullDownListener1 {
		/** 点击条目 */
		public void onItemClick(int pos);
		/** 向服务器获取数据 */
		public void SendRequest(int page);
		/** 解析数据 */
		public List ParseData(JSONObject response, int refresh,String Count);
		/** 加载item显示 */
		public View LoadListItem(ListView listview, int position, View convertView);

	}

	public static interface OnPullDownListener {
		/**
		 * 
		 * The listview pull down to refresh.
		 */
		public void onRefresh();

		/**
		 * 
		 * The listview didn't fill screen item,auto to more.
		 * 
		 */
		public void onMore(int page);

	}


}
