/*
 * Runs one keyword search across three result pages (songs, singers, albums), each a
 * SearchFragment in the fragments list, which also feeds the pager adapter. The search button and
 * the keyboard's search action both call search. search trims the text, rejects an empty result
 * with a toast, and otherwise gives the keywords and the stored language_type (default ch) to
 * every fragment in list order.
 */
package com.torsania.music.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.torsania.music.R;
import com.torsania.music.SysApplication;
import com.torsania.music.base.BasePlayerActivity;
import com.torsania.music.ui.adapter.SearchMusicPagerAdapter;
import com.torsania.music.ui.fragment.SearchAlbumFragment;
import com.torsania.music.ui.fragment.SearchFragment;
import com.torsania.music.ui.fragment.SearchMusicFragment;
import com.torsania.music.ui.fragment.SearchSingerFragment;
import com.torsania.music.util.SharePersistent;
import com.torsania.music.widget.MiniPlayrBar;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索：关键字输入框，歌曲、歌手、专辑三个结果页
 */
public class SearchAcitivity extends BasePlayerActivity {

	private EditText mKeywords;
	/**
	 * The order of this list is both the tab order and the order in which search calls the pages.
	 */
	private List<SearchFragment<?>> fragments = new ArrayList<SearchFragment<?>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		setActionBarTitle(R.string.search_title);
		// Sets the miniPlayrBar field inherited from BasePlayerActivity to this layout's bar.
		miniPlayrBar = (MiniPlayrBar) findViewById(R.id.miniPlay);
		mKeywords = (EditText) findViewById(R.id.search_keywords);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);

		fragments.add(SearchMusicFragment.newInstance(this));
		fragments.add(SearchSingerFragment.newInstance(this));
		fragments.add(SearchAlbumFragment.newInstance(this));
		// 三页都保留视图：搜索结果回来时每页的列表都要在
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(new SearchMusicPagerAdapter(this, getSupportFragmentManager(), fragments));
		indicator.setViewPager(pager);

		findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		mKeywords.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any other editor action returns false and is left to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
		SysApplication.getInstance().addActivity(this);
	}

	/**
	 * 三个结果页同时按关键字搜索
	 */
	private void search() {
		// Input of only spaces trims to "", so it gets the toast and no fragment is asked to
		// search.
		String keywords = mKeywords.getText().toString().trim();
		if (keywords.length() == 0) {
			showShortToast(R.string.please_enter_the_content);
			return;
		}
		// Read on every search, so a changed language setting takes effect on the next search.
		String language = SharePersistent.getInstance().getString(this, "language_type", "ch");
		for (SearchFragment<?> f : fragments) {
			f.search(keywords, language);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			defaultFinish();
		}
		return super.onOptionsItemSelected(item);
	}
}
