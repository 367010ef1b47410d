/*
 * Shows the staff directory as a lettered, sticky-header list and returns the employee numbers of
 * the people picked in it. The presenter loads every staff record from the database or runs a
 * keyword search, and calls back into loadAllData or loadResult; both sort with UserComparator and
 * hand the list to the adapter. The side bar jumps to a letter's section, and the sticky header
 * keeps the side bar's letter in step while scrolling. Confirming reads the isSelected flag on the
 * full list, not the search results, and finish clears those flags on the adapter's selection.
 */
package com.syvanix.oa.features.work.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.features.addressbook.adapter.AddressBookAdapter;
import com.syvanix.oa.features.im.utils.HanyuPinyin;
import com.syvanix.oa.features.work.presenter.ProcessSelectFromContactsPresenter;
import com.syvanix.oa.utils.ClickUtils;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.yokeyword.indexablerv.IndexableLayout;

public class ProcessSelectFromContactsActivity extends BaseActivity<ProcessSelectFromContactsPresenter> implements View.OnClickListener {
    public static final String EXTRA_SELECT = "extra_select";
    public static final String EXTRA_ID = "idArr";
    @BindView(R.id.at_member_list_view)
    StickyListHeadersListView mListView;
    @BindView(R.id.sidebar)
    SideBar sidebar;
    @BindView(R.id.letter_hint_tv)
    TextView letterHintTv;
    @BindView(R.id.rightTxt)
    TextView tvRight;

    private TextView myGroup;
    private IndexableLayout contactIndextableLayout;
    private AddressBookAdapter addressBookAdapter;
    private List<StaffBean> staffList = new ArrayList<>();
    private StaffBean mSelectStaffBean;
    @BindView(R.id.title)
    TextView tvTitle;
    private List<StaffBean> mAllStaffList = new ArrayList<>();
    private List<StaffBean> mResultStaffList = new ArrayList<>();
    private SearchView searchView;
    private SearchView.SearchAutoComplete mSearchAutoComplete;
    private int chooseType = -1;
    private ArrayList<String> preSelectedList;

    @Override
    protected int contentLayout() {
        return R.layout.activity_person_recive;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        initView();
    }

    @Override
    protected void initEvent() {
        sidebar.setOnTouchingLetterChangedListener(letter -> {
            int position = addressBookAdapter.getSectionForLetter(letter);
            if (position == -1) {
                return;
            }
            if (position < addressBookAdapter.getCount()) {
                mListView.setSelection(position - 1);
            }
        });


        mListView.setOnStickyHeaderChangedListener((listView, header, itemPosition, headerId) -> {
            sidebar.update(header);
        });
        findViewById(R.id.rightBtn).setOnClickListener(this);
        findViewById(R.id.leftBtn).setOnClickListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                addressBookAdapter.setIsNotClickItem();

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    private void initView() {

        tvTitle.setText("通讯录");
        // Employee numbers chosen earlier by the caller; may be null. They are applied in
        // loadAllData after each full reload, not to search results.
        preSelectedList = (ArrayList<String>) getIntent().getSerializableExtra(EXTRA_SELECT);
        tvRight.setText("确定");
        tvRight.setVisibility(View.VISIBLE);
        searchView = findViewById(R.id.report_search);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus on the search box only hides the keyboard.
                if (!hasFocus) {
                    KeyboardUtils.hideSoftInput(v);
                }
            }
        });
        if (null != searchView) {
            try {
                // Reaches the SearchView's private mSearchPlate field by reflection to clear its
                // background. If the field is missing or inaccessible, the exception is only
                // printed and the default background stays.
                Class<?> argClass = searchView.getClass();
                // mSearchPlate是SearchView父布局的名字
                Field ownField = argClass.getDeclaredField("mSearchPlate");
                ownField.setAccessible(true);
                View mView = (View) ownField.get(searchView);
                mView.setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        searchView.setQueryHint("输入姓名或工号或姓名拼音（小写）");
        mSearchAutoComplete = searchView.findViewById(R.id.search_src_text);
        mSearchAutoComplete.setHintTextColor(Color.parseColor("#66666666"));
        mSearchAutoComplete.setTextColor(getResources().getColor(R.color.tv_primary));
        mSearchAutoComplete.setTextSize(14);

        // Submit and every text change both run a query, so the list is filtered on each
        // keystroke; returning true marks the event as handled.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                queryResult(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                queryResult(newText);
                return true;
            }
        });

        this.addressBookAdapter = new AddressBookAdapter(this, 1, staffList, sidebar);
        mListView.setAdapter(this.addressBookAdapter);

        initData();
    }

    /**
     * 关键字为空时重新加载全部数据，否则按关键字搜索
     */
    private void queryResult(String keyWord) {
        // Clearing the box gives an empty string, which reloads the whole directory from the
        // database instead of searching for "".
        if (keyWord.isEmpty()) {
            initData();
            return;
        }
        getP().searchByKeyword(keyWord);
    }

    private void initData() {
        getP().getAllDataFromDB();
    }

    /**
     * Wrapped in runOnUiThread so the presenter may call it from a worker thread. mResultStaffList
     * is set to the same list object as mAllStaffList, so the sort reorders both. Preselection is
     * applied after setNewData so it marks entries in the new data.
     */
    public void loadAllData(List<StaffBean> list) {
        runOnUiThread(() -> {
            mAllStaffList = list;
            mResultStaffList = mAllStaffList;

            Collections.sort(mResultStaffList, new UserComparator());
            addressBookAdapter.setNewData(mResultStaffList);
            if (preSelectedList != null && preSelectedList.size() > 0) {
                addressBookAdapter.setSelectData(preSelectedList);
            }
        });
    }

    /**
     * Unlike loadAllData this runs on the caller's thread. mAllStaffList is left alone, so
     * confirming still scans the full directory.
     */
    public void loadResult(List<StaffBean> searchResult) {
        mResultStaffList = searchResult;
        Collections.sort(mResultStaffList, new UserComparator());
        addressBookAdapter.setNewData(mResultStaffList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rightBtn:
                if (ClickUtils.fastClick()) {
                    return;
                }
                // Scans mAllStaffList, so people selected before a search narrowed the list are
                // still returned. The contains check drops entries equal to ones already taken.
                List<StaffBean> selectStaffList = new ArrayList<>();
                for (StaffBean staffBean :
                        mAllStaffList) {
                    if (staffBean.isSelected && !selectStaffList.contains(staffBean)) {
                        selectStaffList.add(staffBean);
                    }
                }
                // With nothing selected the screen shows a toast and stays open.
                if (selectStaffList.size() == 0) {
                    showToast("请选择联系人");
                    return;
                }
                Intent intent = new Intent();
                // Employee numbers come out in mAllStaffList order, which after a full load is the
                // sorted order.
                String[] employNoArr = new String[selectStaffList.size()];
                for (int i = 0; i < selectStaffList.size(); i++) {
                    employNoArr[i] = selectStaffList.get(i).getEmployeeNo();
                }
                intent.putExtra(EXTRA_ID, employNoArr);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.leftBtn:
                //左边的图标
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public ProcessSelectFromContactsPresenter newP() {
        return new ProcessSelectFromContactsPresenter();
    }

    /**
     * Runs on confirm and on the back button, since both call finish. On confirm the result intent
     * is already built, so clearing isSelected here does not change what is returned.
     */
    @Override
    public void finish() {
        super.finish();
        List<StaffBean> list = addressBookAdapter.getSelectData();
        for (int i = 0; i < list.size(); i++) {
            StaffBean bean = list.get(i);
            bean.isSelected = false;
        }
    }

    /**
     * Orders staff by the pinyin of the first character of their name. A staff member with no name
     * is ordered by a fixed one-character prefix followed by their employee number.
     */
    public class UserComparator implements Comparator<StaffBean> {
        @Override
        public int compare(StaffBean lhs, StaffBean rhs) {
            String left;
            String right;
            if (TextUtils.isEmpty(lhs.getName())) {
                left = "张" + lhs.getEmployeeNo();
            } else {
                left = lhs.getName();
            }
            if (TextUtils.isEmpty(rhs.getName())) {
                right = "张" + rhs.getEmployeeNo();
            } else {
                right = rhs.getName();
            }
            if (TextUtils.isEmpty(left) || TextUtils.isEmpty(right)) {
                return right.compareTo(left);
            } else {
                if (TextUtils.isEmpty(right)) {
                    return left.compareTo(right);
                }
                // Only the first character is compared. For example, two names with the same first
                // character compare as 0, and because Collections.sort is stable they keep their
                // input order.
                return HanyuPinyin.getInstance().getStringPinYin(left.substring(0, 1))
                        .compareTo(HanyuPinyin.getInstance().getStringPinYin(right.substring(0, 1)));
            }
        }
    }
}
