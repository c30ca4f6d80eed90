package com.torsania.music.ui.activity.onlinemusic;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torsania.music.R;
import com.torsania.music.api.BeJsonBuilder;
import com.torsania.music.config.Define;
import com.torsania.music.model.Music;
import com.torsania.music.model.Rank;
import com.torsania.music.rss.AnimateFirstDisplayListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 排行榜: the songs of one chart (extras "selectid", "title" and the large picture "TypePhoto"),
 * a page at a time from GetRankSongsList with the chart's id.
 */
public class OMLRankActivity extends OMMusicListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView head = (ImageView) findViewById(R.id.rank_head_img);
		head.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(mIntent.getStringExtra("TypePhoto"), head,
				Define.options3, new AnimateFirstDisplayListener());
	}

	@Override
	protected String getMethod() {
		return "GetRankSongsList";
	}

	@Override
	protected String getUrlKey() {
		return "http://api.music.example/api/chmusic/getInfo/ch_music.do?";
	}

	@Override
	protected boolean isPlayAll() {
		return true;
	}

	/** The reply holds the chart itself, with this page of its songs under "ranksong". */
	@Override
	protected List<Music> parse(JSONArray array) throws JSONException {
		List<Rank> ranks = BeJsonBuilder.builder(Rank.class).bejsonArray(array);
		return ranks.isEmpty() ? new ArrayList<Music>() : ranks.get(0).getSongList();
	}
}
