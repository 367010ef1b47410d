/*
 * Builds one news-list page per menu entry for a ViewPager. The constructor creates all fragments
 * up front in menu order, so page index, menu index and fragment index line up, and titles and
 * item ids are read from the same menu list.
 */
package com.syvanix.oa.features.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.syvanix.oa.bean.NewsMenuBean;
import com.syvanix.oa.features.news.fragment.FragmentNews;

import java.util.ArrayList;
import java.util.List;

public class MyPagerAdapter extends FragmentPagerAdapter {
    //维护一个Fragment集合
    public List<FragmentNews> mFragmentNewsList = new ArrayList<>();
    private List<NewsMenuBean> mMenuList;

    public MyPagerAdapter(FragmentManager fm, List<NewsMenuBean> menuList) {
        super(fm);
        mMenuList = menuList;
        for (int i = 0; i < mMenuList.size(); i++) {
            mFragmentNewsList.add(FragmentNews.newInstance(mMenuList.get(i)));
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentNewsList.get(position);
    }

    @Override
    public int getCount() {
        // The count comes from the menu list, not the fragment list.
        return mMenuList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mMenuList.get(position).name;
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter finds stored fragments by this id. Each menu entry therefore needs
        // a distinct hash code to keep its own page.
        return mMenuList.get(position).hashCode();
    }

    //数据变化时让所有页面重新创建
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
