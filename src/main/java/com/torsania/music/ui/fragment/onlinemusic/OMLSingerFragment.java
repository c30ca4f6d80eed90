/*
 * Singer list for the singer menu: rows come from get_singer_list, filtered by the kind id in ids
 * and paged by rowNum. Tapping a row opens SingerInfoActivity with that singer's id under the
 * extra singer_id.
 */
package com.torsania.music.ui.fragment.onlinemusic;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;

import com.torsania.music.R;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.base.NormalListAdapter;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.Singer;
import com.torsania.music.rss.SingerOnActionClickListener;
import com.torsania.music.ui.activity.SingerInfoActivity;
import com.torsania.music.ui.adapter.SingerListAdapter;
import com.torsania.music.util.ApiUtils;

public class OMLSingerFragment extends OMLFragment<Singer> {

    @Override
    protected NormalListAdapter<Singer> getAdapter() {
        return new SingerListAdapter(getActivity(), dataList);
    }

    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String singerId = dataList.get(position).getId();
        Intent intent = new Intent(getActivity(), SingerInfoActivity.class);
        intent.putExtra("singer_id", singerId);
        startActivity(intent);
    }

    /**
     * Matches Fragment's onOptionsMenuClosed callback and makes menu_list visible again.
     */
    public void onOptionsMenuClosed(Menu menu) {
        menu.findItem(R.id.menu_list).setVisible(true);
    }

    @Override
    protected void addListener() {
        // The share, collect, recommend and attention buttons act on dataList, the same list the
        // adapter shows.
        mListOnlineMusic.setItemActionListener(new SingerOnActionClickListener((BaseActivity) getActivity(), dataList), R.id.btn_share,
                R.id.btn_collect, R.id.btn_recommend, R.id.btn_attention);
    }

    @Override
    protected String getUrl(String menukind, String pageIndex, int sort) {
        ApiBuildMap map = new ApiBuildMap("get_singer_list");
        map.put("ids", menukind);
        map.put("rowNum", pageIndex);
        map.put("selCount", selCount);
        // The sort code goes out as identity_id, so the sort menu picks this filter: the default 3
        // sends "3", and choosing sort_type2 sends "1".
        map.put("identity_id", sort + "");
        return ApiUtils.buildApi(map);
    }
}
