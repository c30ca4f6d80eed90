/*
 * Pages ad fragments in a view pager: each page is a new AdFragment built from the ad at that
 * position and the current show-name flag. setAdList swaps in the caller's list itself, and
 * getCount follows that list's size.
 */
package com.torsania.music.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torsania.music.model.Ad;
import com.torsania.music.ui.fragment.AdFragment;

import java.util.ArrayList;
import java.util.List;

public class AdAdapter extends FragmentPagerAdapter {
    private List<Ad> mData = null;

    public AdAdapter(FragmentManager fm) {
        super(fm);
        mData = new ArrayList<Ad>();
    }

    @Override
    public Fragment getItem(int position) {
        return AdFragment.newInstance(mData.get(position), isShowName);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    public void setAdList(List<Ad> ad) {
        mData = ad;
    }

    public List<Ad> getAdList() {
        return mData;
    }

    /**
     * Read only inside getItem, so a change applies only to pages whose getItem runs afterwards.
     */
    private boolean isShowName = false;

    public void setShowName(boolean isShow) {
        isShowName = isShow;
    }

}
