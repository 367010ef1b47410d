/*
 * Supplies a fixed list of fragments to a ViewPager by position. Each fragment's hashCode serves
 * as its item id.
 */
package com.syvanix.oa.features.im.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragmList;

    /**
     * This constructor leaves the fragment list unset, so getItem and getCount have nothing to
     * read until a list is given.
     */
    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public ViewPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.mFragmList = list;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmList.size();
    }

    /**
     * 以Fragment的hashCode作为条目id
     */
    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter builds the FragmentManager tag from this id. A fragment's identity,
        // not its position, therefore decides which existing fragment is reused.
        return getItem(position).hashCode();
    }
}
