/*
 * Pages one FragmentHomeNews per news menu, all created up front in the constructor with the same
 * change listener. getCount reads the menu list while getItem reads the fragment list, so the two
 * must keep the same length.
 */
package com.syvanix.oa.features.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.syvanix.oa.bean.NewsMenuBean;
import com.syvanix.oa.features.main.FragmentHomeNews;

import java.util.ArrayList;
import java.util.List;

public class MyPagerAdapter extends FragmentPagerAdapter {

    private List<NewsMenuBean> mMenuList;
    public List<FragmentHomeNews> mFragmentHomeNewsList = new ArrayList<>();

    public MyPagerAdapter(FragmentManager fm, List<NewsMenuBean> menuList, OnDataChangedListener listener) {
        super(fm);
        this.mMenuList = menuList;
        for (int i = 0; i < mMenuList.size(); i++) {
            mFragmentHomeNewsList.add(FragmentHomeNews.newInstance(mMenuList.get(i), listener));
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentHomeNewsList.get(position);
    }

    @Override
    public int getCount() {
        return mMenuList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mMenuList.get(position).name;
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags each fragment with this id, so using the menu's hashCode ties
        // a fragment to its menu rather than to its slot.
        return mMenuList.get(position).hashCode();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that every page may have changed, so notifyDataSetChanged
        // rebuilds all pages.
        return POSITION_NONE;
    }

    public interface OnDataChangedListener {
        void changed();
    }
}
