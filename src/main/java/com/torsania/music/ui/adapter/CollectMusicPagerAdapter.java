/*
 * Backs a three-tab pager of collect fragments, with titles from CONTENT and pages served from the
 * list passed in. getCount is fixed at 3, so the list must hold at least three fragments.
 * Returning POSITION_NONE makes every page count as changed, so notifyDataSetChanged rebuilds all
 * of them.
 */
package com.torsania.music.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.torsania.music.R;
import com.torsania.music.ui.fragment.CollectFragment;

import java.util.ArrayList;
import java.util.List;

public class CollectMusicPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private List<CollectFragment<?>> collectFragments = new ArrayList<CollectFragment<?>>();
    /**
     * Tab title string resources, indexed by page position 0 to 2.
     */
    public static final int[] CONTENT = new int[]{R.string.song, R.string.musician, R.string.album};

    public CollectMusicPagerAdapter(Context context, FragmentManager fm, List<CollectFragment<?>> collectFragments) {
        super(fm);
        this.collectFragments = collectFragments;
        this.context = context;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(CONTENT[position]);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return collectFragments.get(position);
    }

    @Override
    public int getCount() {
        return 3;
    }
}
