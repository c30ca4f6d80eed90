/*
 * Base list fragment for the online music screens. newInstance maps a menu group and a tab string
 * resource to a kind id and picks the concrete subclass, which supplies the adapter and the
 * request URL. onCreateView builds the list with a load-more footer, registers a sort-menu
 * listener with the hosting OnlineMusicDetailActivity, and fires the first request. Each response
 * is parsed into the element type read from the subclass's generic parameter and appended to
 * dataList, the one list that the adapter and the subclasses' action listeners share. pageIndex
 * and sort hold the request state: load-more moves to the next page, while a sort choice clears
 * the list and restarts at page 0.
 */
package com.torsania.music.ui.fragment.onlinemusic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.api.BeJson;
import com.torsania.music.api.BeJsonBuilder;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.base.NormalListAdapter;
import com.torsania.music.config.NetWorkState;
import com.torsania.music.db.DbHelper;
import com.torsania.music.http.AsyncHttpClient;
import com.torsania.music.http.JsonHttpResponseHandler;
import com.torsania.music.model.Music;
import com.torsania.music.ui.activity.OnlineMusicDetailActivity;
import com.torsania.music.util.ApiUtils;
import com.torsania.music.util.LogHelper;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class OMLFragment<T> extends Fragment {
    protected ActionSlideExpandableListView mListOnlineMusic;
    protected NormalListAdapter<T> mAdapter = null;
    protected List<T> dataList;
    protected LayoutInflater mInflater = null;
    protected DbHelper db = null;
    protected AsyncHttpClient httpClient = null;
    /**
     * True when no load-more request is pending; the footer click clears it when a request starts,
     * and hidePro sets it back once the request finishes.
     */
    protected boolean flag_loadmore = true;
    protected View moreView;
    /**
     * Sent by the subclasses as the selCount parameter on every page request.
     */
    protected String selCount = "25";
    protected int menutype = 0;
    protected String menukind;
    protected int index = 0;
    private RelativeLayout myListLay;
    private RelativeLayout myProLay;
    private TextView tv_loadmore;
    private LinearLayout mLayout;

    /**
     * Sort code passed to getUrl; 3 is what the first sort menu item selects, so it is the
     * default.
     */
    private int sort = 3;
    /**
     * Zero-based page number, raised by one per load-more click and reset to 0 on a sort change;
     * subclasses send it as rowNum.
     */
    private int pageIndex = 0;
    /**
     * This is the Bundle key under which the kind id is stored, not a kind value.
     */
    private final static String MENU_KIND = "1";

    /**
     * Several tabs share an id such as "100" because each menu group is its own id space.
     * R.string.lyric_author is both album category "122" and singer category "105", so albums
     * (menutype 1) look in albumTabs first.
     */
    private static Map<Integer, String> tabs = new HashMap<Integer, String>();
    private static Map<Integer, String> albumTabs = new HashMap<Integer, String>();
    static {
        tabs.put(R.string.hot_music_recommend, "1");
        tabs.put(R.string.mongol_music_recommend, "2");
        tabs.put(R.string.chinese_music_recommend, "3");
        tabs.put(R.string.music_recommend, "4");
        tabs.put(R.string.singer_recommend, "5");

        tabs.put(R.string.popular, "100");
        tabs.put(R.string.folk_song, "101");
        tabs.put(R.string.duoren_heji, "102");
        tabs.put(R.string.absolute_music, "105");
        tabs.put(R.string.mix_album, "114");
        tabs.put(R.string.poetry, "120");
        tabs.put(R.string.hip_hop, "121");
        albumTabs.put(R.string.lyric_author, "122");
        tabs.put(R.string.childrens_song, "123");
        tabs.put(R.string.original_music, "124");
        tabs.put(R.string.tongsu_music, "125");

        tabs.put(R.string.male_singer, "100");
        tabs.put(R.string.female_singer, "101");
        tabs.put(R.string.band, "102");
        tabs.put(R.string.group, "103");
        tabs.put(R.string.music_player, "104");
        tabs.put(R.string.lyric_author, "105");
        tabs.put(R.string.music_author, "106");
        tabs.put(R.string.arts_group, "110");
        tabs.put(R.string.mongolia_stars, "112");

        tabs.put(R.string.chinese_music_rank, "1000");
        tabs.put(R.string.mongol_music_rank, "1001");
        
        tabs.put(R.string.accompany_rank, "0");
    }
    private Class<T> clazz;

    /**
     * type is a string resource id looked up in tabs, or first in albumTabs when menutype is 1;
     * for menutype 0 the key must be present, since the kind is then compared with "5". For
     * example, menutype 0 with R.string.singer_recommend gives kind "5" and an
     * OMLCommentSingerFragment, menutype 1 with R.string.lyric_author gives "122", and any
     * menutype above 2 gives an OMLRankFragment.
     */
    public static OMLFragment<?> newInstance(int menutype, int type, int index) {
    	OMLFragment<?> fragment = null;
        String kind = menutype == 1 && albumTabs.containsKey(type) ? albumTabs.get(type)
                : tabs.get(type);

        if (menutype == 0) {
            if (kind.equals("5")) {
                fragment = new OMLCommentSingerFragment();
            } else {
                fragment = new OMLCommentMusicFragment();
            }
        } else if (menutype == 1) {
            fragment = new OMLAlbumFragment();
        } else if (menutype == 2) {
            fragment = new OMLSingerFragment();
        } else {
            fragment = new OMLRankFragment();
        }

        Bundle args = new Bundle();
        args.putInt("menutype", menutype);
        args.putInt("index", index);
        args.putString(MENU_KIND, kind);
        fragment.setArguments(args);
        return fragment;
    }

    public OMLFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menutype = getArguments().getInt("menutype");
        index = getArguments().getInt("index");
        menukind = getArguments().getString(MENU_KIND);
        // The element type is taken from the concrete subclass's generic superclass
        ParameterizedType pt = (ParameterizedType) getClass().getGenericSuperclass();
        // getGenericSuperclass is a ParameterizedType only when the concrete class directly
        // extends OMLFragment with a type argument; for OMLRankFragment this yields Music.class,
        // which loadData uses to parse rows.
        clazz = (Class<T>) pt.getActualTypeArguments()[0];
        // dataList is created here, before onCreateView, so getAdapter and addListener bind to the
        // same instance that loadData later fills.
        dataList = new ArrayList<T>();
        pageIndex = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_online_music_list, null);
        mLayout = (LinearLayout) rootView.findViewById(R.id.title);
        LogHelper.d("获取在线歌曲标签", "ffffffffffff = "+menutype);

        // The play-all title bar shows only for kinds other than "5" outside the album and singer
        // menus, which newInstance builds as OMLCommentMusicFragment or OMLRankFragment.
        if (menukind.equals("5") || (menutype == 1 || menutype == 2)) {
            mLayout.setVisibility(View.GONE);
        } else {
            mLayout.setVisibility(View.VISIBLE);
        }
        myListLay = (RelativeLayout) rootView.findViewById(R.id.player_my_lsit);
        myProLay = (RelativeLayout) rootView.findViewById(R.id.player_progressBar);
        // The list stays hidden behind the progress layout until the first request finishes and
        // hidePro swaps the two.
        myListLay.setVisibility(View.GONE);
        myProLay.setVisibility(View.VISIBLE);
        httpClient = MusicApplication.getInstance().getHttpClient();
        mInflater = LayoutInflater.from(getActivity());
        db = new DbHelper(getActivity());
        mListOnlineMusic = (ActionSlideExpandableListView) rootView.findViewById(R.id.list_online_music);

        moreView = (View) getLayoutInflater(getArguments()).inflate(R.layout.load_more, null);
        tv_loadmore = (TextView) moreView.findViewById(R.id.loadmore_text);
        // The footer is added before setAdapter, which ListView required on older Android
        // versions.
        mListOnlineMusic.addFooterView(moreView);
        mAdapter = getAdapter();
        mListOnlineMusic.setAdapter(mAdapter);
        tv_loadmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while a request is pending, and nothing happens offline, so
                // pageIndex only advances when a request is really sent.
                if (flag_loadmore) {
                    if (MusicApplication.CURRENT_NET_STATE != NetWorkState.NONE) {
                        flag_loadmore = false;
                        tv_loadmore.setText(R.string.loadMoreing);
                        pageIndex++;
                        loadData();
                    }
                }
            }
        });
        mLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).addMusicAllPlayList((List<Music>) dataList);
            }
        });
        ((OnlineMusicDetailActivity) getActivity()).setOnMenuClickListener(index, menuclick_l);
        // Subclass hook, run after the adapter is set and before the first load.
        addListener();
        mListOnlineMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past dataList.size() belong to the load-more footer, so only
                // real rows reach the subclass hook.
                if (dataList.size() > position) {
                    OMLFragment.this.onItemClick(parent, view, position, id);
                }
            }
        });
        loadData();
        return rootView;
    }

    protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    protected void addListener() {

    }

    /**
     * Maps the four sort items to sort codes: sort_type1 to 3, sort_type2 to 1, sort_type3 to 2
     * and sort_type4 to 4.
     */
    private OnlineMusicDetailActivity.OnMenuClickListener menuclick_l = new OnlineMusicDetailActivity.OnMenuClickListener() {

        @Override
        public void onOptionsItemSelected(MenuItem item) {
            boolean flag = true;
            switch (item.getItemId()) {
                case R.id.sort_type1:
                    sort = 3;
                    break;
                case R.id.sort_type2:
                    sort = 1;
                    break;
                case R.id.sort_type3:
                    sort = 2;
                    break;
                case R.id.sort_type4:
                    sort = 4;
                    break;
                default:
                    flag = false;
                    break;
            }
            // A recognised sort item empties the list and reloads from page 0, e.g. sort_type2
            // requests page 0 with sort 1; other items only reach the subclass hook, with flag
            // false.
            if (flag) {
                dataList.clear();
                mAdapter.notifyDataSetChanged();
                pageIndex = 0;
                loadData();
            }
            OMLFragment.this.onOptionsItemSelected(item, flag);
        }

        @Override
        public void optionsMenuCreated(Menu menu) {
            onOptionsMenuCreated(menu);
        }
    };


    protected void onOptionsItemSelected(MenuItem item, boolean flag) {
    }

    protected void onOptionsMenuCreated(Menu menu) {
    }

    /**
     * A response with a msg field counts as no data and shows a toast; otherwise the body array is
     * parsed into clazz objects and appended. A JSONException is only printed, and onFinish still
     * runs hidePro, so the footer and list come back after success or failure.
     */
    protected void loadData() {
        String url = getUrl(menukind, String.valueOf(pageIndex), sort);
        httpClient.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response.has("msg")) {
                    Toast.makeText(mListOnlineMusic.getContext(), R.string.nodata, Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        BeJson<T> musicBeJson = BeJsonBuilder.builder(clazz);
                        JSONArray jsonObjs = ApiUtils.getBody(response);
                        List<T> musics = musicBeJson.bejsonArray(jsonObjs);
                        dataList.addAll(musics);
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hidePro();
            }
        });
    }

    protected abstract NormalListAdapter<T> getAdapter();

    protected abstract String getUrl(String menukind, String pageIndex, int sort);

    /**
     * Called from each request's onFinish; it re-enables load-more, resets the footer text and
     * swaps the progress layout for the list.
     */
    protected void hidePro() {
        flag_loadmore = true;
        tv_loadmore.setText(R.string.loadmore);
        myListLay.setVisibility(View.VISIBLE);
        myProLay.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        applyScrollListener();
    }

    /**
     * With both flags true, PauseOnScrollListener pauses Universal Image Loader work while the
     * list scrolls and while it flings; it is set again on each resume.
     */
    private void applyScrollListener() {
        mListOnlineMusic.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
    }
}
