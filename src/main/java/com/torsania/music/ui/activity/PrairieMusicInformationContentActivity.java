/*
 * Shows one news item received from the information list: its title, its issue time after a prefix
 * string, and the page at its url in a WebView. A progress layout stays visible until the WebView
 * reports that the page has finished loading.
 */
package com.torsania.music.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.torsania.music.R;
import com.torsania.music.SysApplication;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.model.PrairieMusicInformationModel;

/**
 * 音乐资讯内容
 */
public class PrairieMusicInformationContentActivity extends BaseActivity {
    private WebView webViewContent;
    private PrairieMusicInformationModel mNews;
    private RelativeLayout rLayoutPG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prairie_music_infomation_content);
		initRes();
		setActionBarTitle(R.string.voice_infomation);
		SysApplication.getInstance().addActivity(this);
	}

    private void initRes() {
		// Reads the model that the list screen put in extra "news_info" under "msg".
		mNews = (PrairieMusicInformationModel)getIntent().getBundleExtra("news_info").getSerializable("msg");
    	((TextView)findViewById(R.id.pm_content_title)).setText(mNews.getS_name());
    	((TextView)findViewById(R.id.pm_content_time)).setText(getString(R.string.issue_time)+mNews.gettype());
    	rLayoutPG = (RelativeLayout)findViewById(R.id.InformationContent_progressBar);
    	// imgSrc holds the item's "url" field from the JSON, so it is the web page to load, not an
    	// image.
    	String url = mNews.getImgSrc();
    	webViewContent = (WebView)findViewById(R.id.pm_content_web);
    	// The wide viewport together with overview mode makes the page fit the screen width when
    	// it first opens.
    	webViewContent.getSettings().setUseWideViewPort(true); 

    	webViewContent.getSettings().setLoadWithOverviewMode(true); 
    	
    	//启用webview内置缩放控件
    	webViewContent.getSettings().setBuiltInZoomControls(true);  
    	//支持缩放
    	webViewContent.getSettings().setSupportZoom(true); 
    	webViewContent.setWebViewClient(new WebViewClient(){
            public void onPageFinished(WebView view, String url) {
            	// The progress layout is hidden and the WebView shown on every finished page load,
            	// including pages reached by following links.
            	rLayoutPG.setVisibility(View.INVISIBLE);
            	webViewContent.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url);
            }

		});
    	webViewContent.loadUrl(url);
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
