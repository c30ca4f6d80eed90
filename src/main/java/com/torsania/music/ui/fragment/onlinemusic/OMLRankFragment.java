/*
 * Rank list of Music items. The ranking kind id is sent as ids, the page index as rowNum and
 * selCount alongside them, while the sort code is left out of the request. Tapping a row plays
 * that track and the menu_list item is hidden. The row action buttons share dataList with the
 * adapter, so they act on every loaded page.
 */
package com.torsania.music.ui.fragment.onlinemusic;

import android.view.View;
import android.widget.AdapterView;

import com.actionbarsherlock.view.Menu;
import com.torsania.music.R;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.base.NormalListAdapter;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.Music;
import com.torsania.music.rss.MusicOnActionClickListener;
import com.torsania.music.ui.adapter.OnlineMusicListAdapter;
import com.torsania.music.util.ApiUtils;

public class OMLRankFragment extends OMLFragment<Music> {

    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((BaseActivity) getActivity()).playMusic(dataList.get(position));
    }

    protected void onOptionsMenuCreated(Menu menu) {
        super.onOptionsMenuCreated(menu);
        menu.findItem(R.id.menu_list).setVisible(false);
    }

    @Override
    protected NormalListAdapter<Music> getAdapter() {
        return new OnlineMusicListAdapter(getActivity(), dataList);
    }

    @Override
    protected String getUrl(String menukind, String pageIndex, int sort) {
        ApiBuildMap map = new ApiBuildMap("get_rank_list");
        map.put("ids", menukind);
        map.put("rowNum", pageIndex);
        map.put("selCount", selCount);
        return ApiUtils.buildApi(map);
    }

    protected void addListener() {
        mListOnlineMusic.setItemActionListener(new MusicOnActionClickListener((BaseActivity) getActivity(), dataList), R.id.btn_add_playlist,
                R.id.btn_share, R.id.btn_collect, R.id.btn_recommend, R.id.btn_add, R.id.btn_down);
    }
}
