/*
 * Shows process lists in one of four modes, picked by the EXTRA_TYPE intent extra. Apply mode gets
 * four tabbed ProcessListFragment pages, and the other modes get a single page with the tab strip
 * hidden. Filters from the popup (process types and a date range) and from the search box are
 * stored as keys in the current fragment's arguments Bundle. A ProcessDataChangeEvent carrying
 * that fragment's hashCode is then posted on EventBus. The process type list is requested in
 * initData and handed to getProcessTypeList, which fills both typeList and the popup's tags.
 * Turning to another page clears every filter.
 */
package com.syvanix.oa.features.work.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.PageBean;
import com.syvanix.oa.bean.ProcessTypeBean;
import com.syvanix.oa.bean.TagEntity;
import com.syvanix.oa.features.work.event.ProcessDataChangeEvent;
import com.syvanix.oa.features.work.fragment.ProcessListFragment;
import com.syvanix.oa.features.work.presenter.ProcessListPresenter;
import com.syvanix.oa.view.ClearWriteEditText;
import com.syvanix.oa.view.ProcessFiltratePopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class ProcessListActivity extends BaseActivity<ProcessListPresenter> implements ViewPager.OnPageChangeListener {
    public static final int TYPE_MY_APPLY = 1;
    public static final int TYPE_MY_TODO = 2;
    public static final int TYPE_MY_DONE = 3;
    public static final int TYPE_MY_DRAFT = 4;
    /**
     * A missing or unknown value reads as -1, which reaches the default branch of initFragment and
     * finishes the activity.
     */
    public static final String EXTRA_TYPE = "extra_type";


    @BindView(R.id.leftImage)
    ImageView leftImage;
    @BindView(R.id.title)
    TextView titleTv;
    @BindView(R.id.rightTxt)
    TextView tvRightText;
    @BindView(R.id.line)
    View lineView;
    private TabLayout mTabLayout;
    private ViewPager viewPager;
    /**
     * All four titles go to the adapter even in single-page modes; getPageTitle is then only asked
     * for position 0.
     */
    private String[] titles= new String[]{"进行中","已完成","已撤回","已驳回"};
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private PageFragmentAdapter adapter = null;
    private ProcessFiltratePopup popup;
    private int type;
    private ClearWriteEditText search;
    /**
     * Popup selections are positions in this list, so its order must match the order in which tags
     * were added to the popup.
     */
    private List<ProcessTypeBean>typeList;
    @Override
    protected int contentLayout() {
        return R.layout.activity_process_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        lineView.setVisibility(View.GONE);
        titleTv.setText("我的申请");
        tvRightText.setVisibility(View.VISIBLE);
        tvRightText.setText("筛选");
        mTabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.vpList);
        // Keeps up to four pages on each side attached, which covers all four apply-mode pages.
        viewPager.setOffscreenPageLimit(4);
        type = getIntent().getIntExtra(EXTRA_TYPE,-1);
        popup = new ProcessFiltratePopup(this, new ProcessFiltratePopup.OnOperatorListener() {
            @Override
            public void onReset() {
                // Filters apply only to the visible page; its arguments Bundle holds the filter
                // state that later events refer to.
                Fragment fragment =  fragmentList.get(viewPager.getCurrentItem());
                Bundle bundle = fragment.getArguments();
                if(bundle==null){
                    bundle = new Bundle();
                }
                // Reset drops the type and date filters but keeps any search text under
                // extra_text.
                bundle.remove("extra_type");
                bundle.remove("extra_date");
                fragment.setArguments(bundle);
                // The hashCode identifies which fragment's arguments changed.
                EventBus.getDefault().post(new ProcessDataChangeEvent(fragment.hashCode()));
            }

            @Override
            public void onConfirm(Set<Integer> types, Set<Integer> dates) {


                Fragment fragment =  fragmentList.get(viewPager.getCurrentItem());
                Bundle bundle = fragment.getArguments();

                ArrayList<ProcessTypeBean> list = new ArrayList<>();
                // Each selected position maps to the ProcessTypeBean at the same index, e.g. {0,
                // 2} gives the first and third types.
                for(Integer i:types){
                    list.add(typeList.get(i));
                }
                if(bundle==null){
                    bundle = new Bundle();
                }
                // An empty selection stores an empty list, replacing any earlier type filter
                // rather than removing the key.
                bundle.putParcelableArrayList("extra_type",list);
                String date = null;
                // Only the first element the set's iterator returns is used, e.g. {1} gives
                // "oneMonths". A value outside 0..3 leaves date null, so any earlier extra_date
                // stays in the Bundle.
                if(dates.size()>0){
                    switch (dates.iterator().next()){
                        case 0:
                            date = "hebdomad";
                            break;
                        case 1:
                            date = "oneMonths";
                            break;
                        case 2:
                            date = "trimester";
                            break;
                        case 3:
                            date = "Semester";
                            break;
                    }
                    if(date!=null){
                        bundle.putString("extra_date",date);
                    }
                }else{
                    // Selecting no date removes the date filter.
                    bundle.remove("extra_date");
                }
                fragment.setArguments(bundle);

                EventBus.getDefault().post(new ProcessDataChangeEvent(fragment.hashCode()));
            }
        });
        search = findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only an empty field acts here; non-empty text is applied when the keyboard's
                // search action fires. An empty string is stored rather than removing the key.
                if(editable==null||editable.toString().isEmpty()){
                    Fragment fragment =  fragmentList.get(viewPager.getCurrentItem());
                    Bundle bundle = fragment.getArguments();
                    if(bundle==null){
                        bundle = new Bundle();
                    }
                    bundle.putString("extra_text","");
                    fragment.setArguments(bundle);

                    EventBus.getDefault().post(new ProcessDataChangeEvent(fragment.hashCode()));
                }
            }
        });
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Other editor actions return false so default handling still runs.
                if(actionId==EditorInfo.IME_ACTION_SEARCH){

                    // Hides the soft keyboard before the list reloads.
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);

                    Fragment fragment =  fragmentList.get(viewPager.getCurrentItem());
                    Bundle bundle = fragment.getArguments();
                    if(bundle==null){
                        bundle = new Bundle();
                    }
                    bundle.putString("extra_text",textView.getText().toString());
                    fragment.setArguments(bundle);

                    EventBus.getDefault().post(new ProcessDataChangeEvent(fragment.hashCode()));
                    return true;
                }
                return false;
            }
        });
        // initTab must run before initFragment, because setupWithViewPager in initFragment
        // rebuilds the tabs from the adapter's page titles; the GONE visibility set in initTab
        // still holds.
        initTab();
        initFragment();
    }

    private void initTab() {
        // Apply mode shows four tabs; every other mode shows one and hides the strip.
        if(type==TYPE_MY_APPLY){
            mTabLayout.addTab(mTabLayout.newTab().setText(titles[0]));
            mTabLayout.addTab(mTabLayout.newTab().setText(titles[1]));
            mTabLayout.addTab(mTabLayout.newTab().setText(titles[2]));
            mTabLayout.addTab(mTabLayout.newTab().setText(titles[3]));
        }else{
            mTabLayout.addTab(mTabLayout.newTab().setText(titles[0]));
            mTabLayout.setVisibility(View.GONE);
        }
    }

    private void initFragment() {
        ProcessListFragment fragment0;
        ProcessListFragment fragment1;
        ProcessListFragment fragment2;
        ProcessListFragment fragment3;
        Bundle bundle ;
        // Every page gets extra_from with the mode; apply-mode pages also get extra_page 0..3, in
        // the same order as titles.
        switch (type){
            case TYPE_MY_APPLY:
                titleTv.setText("我的申请");
                 fragment0 = new ProcessListFragment();
                bundle= new Bundle();
                bundle.putInt("extra_from",type);
                bundle.putInt("extra_page",0);
                fragment0.setArguments(bundle);
                 fragment1 = new ProcessListFragment();
                bundle= new Bundle();
                bundle.putInt("extra_from",type);
                bundle.putInt("extra_page",1);
                fragment1.setArguments(bundle);
                 fragment2 = new ProcessListFragment();
                bundle= new Bundle();
                bundle.putInt("extra_from",type);
                bundle.putInt("extra_page",2);
                fragment2.setArguments(bundle);
                 fragment3 = new ProcessListFragment();
                bundle= new Bundle();
                bundle.putInt("extra_from",type);
                bundle.putInt("extra_page",3);
                fragment3.setArguments(bundle);
                fragmentList.add(fragment0);
                fragmentList.add(fragment1);
                fragmentList.add(fragment2);
                fragmentList.add(fragment3);
                break;
            case TYPE_MY_TODO:
                titleTv.setText("我的待办");
                fragment0 = new ProcessListFragment();
                bundle= new Bundle();
                bundle.putInt("extra_from",type);
                fragment0.setArguments(bundle);
                fragmentList.add(fragment0);
                break;
            case TYPE_MY_DONE:
                titleTv.setText("我的已办");
                fragment0 = new ProcessListFragment();
                bundle= new Bundle();
                bundle.putInt("extra_from",type);
                fragment0.setArguments(bundle);
                fragmentList.add(fragment0);
                break;
            case TYPE_MY_DRAFT:
                titleTv.setText("我的草稿");
                fragment0 = new ProcessListFragment();
                bundle= new Bundle();
                bundle.putInt("extra_from",type);
                fragment0.setArguments(bundle);
                fragmentList.add(fragment0);
                break;
            default:
                // finish() does not stop this method, so the adapter below is still set up, with
                // an empty fragment list.
                finish();
                break;
        }
        adapter = new PageFragmentAdapter(getSupportFragmentManager(), titles, fragmentList);
        viewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Requests the process types that getProcessTypeList below expects.
        getP().getPrcessTypeList();
    }

    @Override
    protected void initEvent() {
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.rightBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideSoftInput(view);
                // Draft mode hides the popup's type section, so only the date filter is offered.
                if(type==TYPE_MY_DRAFT){
                    popup.showType(View.GONE);
                }else{
                    popup.showType(View.VISIBLE);
                }

                // The popup is anchored to the button's parent view.
                popup.showPopupWindow((View) view.getParent());
            }
        });
    }


    @Override
    public ProcessListPresenter newP() {
        return new ProcessListPresenter();
    }

    @Override
    public boolean isUseFragment() {
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Leaving a page discards filters: popup selections and search text are cleared, and
        // clearing the field also runs the text watcher above.
        if(popup!=null){
            popup.clearSelect();
        }
        search.setText("");
        Fragment fragment =  fragmentList.get(position);
        Bundle bundle = fragment.getArguments();
        // A page with no arguments Bundle still gets an event posted.
        if(bundle!=null){
            String date = bundle.getString("extra_date");
            ArrayList<ProcessTypeBean>types = bundle.getParcelableArrayList("extra_type");
            String text = bundle.getString("extra_text");
            // An extra_text of "" is not null, so a search that was cleared still counts as a set
            // filter and triggers a reload.
            if(date!=null||types!=null||text!=null){
                bundle.remove("extra_date");
                bundle.remove("extra_type");
                bundle.remove("extra_text");
            }else{
                // Nothing was filtered, so the page keeps its data and no event is posted.
                return;
            }
        }

        EventBus.getDefault().post(new ProcessDataChangeEvent(fragment.hashCode()));

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void getProcessTypeList(BaseResponse<PageBean<ProcessTypeBean>> response) {
        // A null response or null data leaves typeList and the popup unchanged.
        if(response!=null&&response.getData()!=null){

            PageBean<ProcessTypeBean> pageBean = response.getData();
            typeList = pageBean.getData();
            // Tags are added in list order, so tag positions line up with typeList indexes.
            // updateContent runs once after all of them are added.
            for(ProcessTypeBean bean:pageBean.getData()){
                TagEntity tag = new TagEntity(bean.getProcessName());
                popup.addType(tag);
            }
            popup.updateContent();
        }
    }


    /**
     * Serves pages from the shared fragmentList; the same instances are kept for the activity's
     * lifetime.
     */
    private class PageFragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;
        private String[] title;
        private FragmentManager fm;

        public PageFragmentAdapter(FragmentManager fm, String[] title, List<Fragment> fragmentList) {

            super(fm);
            this.fragmentList = fragmentList;
            this.fm = fm;
            this.title = title;
        }

        @Override
        public Fragment getItem(int position) {
            // The modulo wraps position into range, e.g. position 5 with four pages gives 1;
            // getCount keeps positions below size in normal paging.
            return fragmentList.get(position%fragmentList.size());
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes titles directly; positions stay below getCount, which is at most four.
            return title[position];
        }
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every page count as removed when notifyDataSetChanged is called,
            // so each is fetched again through getItem.
            return POSITION_NONE;
        }
    }
}
