/*
 * Shows three feedback-status pages in a swipeable pager with a matching tab strip under a titled
 * toolbar. initView builds two parallel lists, one of page titles and one of fragment instances,
 * and hands them to an inner FragmentPagerAdapter that reads both lists by position. The back
 * arrow on the toolbar calls onBackPressed.
 */
package com.syvanix.oa.features.feedback;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.features.feedback.fragment.FragmentAccepted;
import com.syvanix.oa.features.feedback.fragment.FragmentProcessing;
import com.syvanix.oa.features.feedback.fragment.Fragmentcompleted;
import com.syvanix.oa.view.OAToolBar;

import java.util.ArrayList;
import java.util.List;

public class FeedbackMenuListActivity extends BaseActivity {
    @BindView(R.id.toolbarLayout)
    LinearLayout toolbarLayout;
    @BindView(R.id.toolbar)
    OAToolBar toolbar;
    @BindView(R.id.xtablayout)
    TabLayout xtablayout;
    @BindView(R.id.viewpaget)
    ViewPager viewpaget;
    /**
     * Titles and fragments are matched by index, so both lists must keep the same length and
     * order; position 0 pairs "已受理" with FragmentAccepted.
     */
    private List<String> titles;
    private ArrayList<Fragment> list;

    @Override
    protected int contentLayout() {
        return R.layout.activity_feedback_menu;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public boolean isUseFragment() {
        return true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Pads the toolbar container's top by the value MApplication.getStatusBarHeight returns.
        toolbarLayout.setPadding(0, (int) MApplication.getStatusBarHeight(this), 0, 0);
        toolbar.setTitle("我的反馈")
                .setOnLeftListener(this::onBackPressed);
        // The tab strip is linked to the pager before the adapter is set, and its tab labels come
        // from the adapter's getPageTitle.
        xtablayout.setupWithViewPager(viewpaget);
        titles = new ArrayList<>();
        titles.add("已受理");
        titles.add("处理中");
        titles.add("处理完成");
        list = new ArrayList<>();
        list.add(new FragmentAccepted());
        list.add(new FragmentProcessing());
        list.add(new Fragmentcompleted());
        MypagerAdaper mypagerAdaper = new MypagerAdaper(getSupportFragmentManager());
        viewpaget.setAdapter(mypagerAdaper);


    }

    @Override
    protected void initEvent() {

    }

    /**
     * getCount is taken from titles, so each title needs a fragment at the same index in list or
     * getItem would read past its end.
     */
    class MypagerAdaper extends FragmentPagerAdapter {

        public MypagerAdaper(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment for
         * that position yet, and then it uses the prebuilt instance stored at that index.
         */
        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return titles.size();
        }
    }

}
