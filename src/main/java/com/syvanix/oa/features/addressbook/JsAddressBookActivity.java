/*
 * Lets the user pick contacts from the staff list and returns the picks to the calling screen as
 * ids and names. Requests to the presenter start the full-list load and each keyword search.
 * loadInsideData and loadResult accept full and filtered lists, sort them by the pinyin of the
 * first name character, and hand them to the adapter. Both re-apply the ids selected so far, so
 * selections survive filtering. The search view drives filtering, the side bar jumps to letter
 * sections, and the Done button collects the selected staff into the activity result.
 */
package com.syvanix.oa.features.addressbook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.util.KeyboardUtil;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.features.addressbook.adapter.JsAddressBookAdapter;
import com.syvanix.oa.features.addressbook.presenter.JsAddressBookPresenter;
import com.syvanix.oa.features.im.utils.HanyuPinyin;
import com.syvanix.oa.utils.CommonPopupWindow;
import com.syvanix.oa.view.OAToolBar;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 收件人选择
 */
public class JsAddressBookActivity extends BaseActivity<JsAddressBookPresenter> {

    /**
     * Intent extra keys read in initData: ids to preselect, ids handed to the adapter as not
     * editable, and the maximum selection count.
     */
    public static final String EXTRA_SELECT = "extra_select";
    public static final String NOT_EDIT_EXTRA_SELECT = "noedit_extra_select";
    public static final String MAX_SELECT = "maxNum";
    @BindView(R.id.toolbar)
    OAToolBar toolbar;
    @BindView(R.id.mSearchView)
    SearchView mSearchView;
    @BindView(R.id.at_member_list_view)
    StickyListHeadersListView mListView;
    @BindView(R.id.btnVoice)
    ImageView btnVoice;
    @BindView(R.id.sidebar)
    SideBar sidebar;
    @BindView(R.id.letter_hint_tv)
    TextView letterHintTv;
    @BindView(R.id.tv_search_nodata_tip)
    TextView tvNoDataTip;

    /**
     * Query replayed into the search view after the next full-list load, then reset to empty so it
     * runs once.
     */
    private String filterString = "";
    private JsAddressBookAdapter mAdapter;
    private List<StaffBean> mAllStaffList = new ArrayList<>();
    private List<StaffBean> mResultStaffList = new ArrayList<>();
    /**
     * Selected user ids re-applied to the adapter after each data swap; they start as the ids
     * passed in EXTRA_SELECT.
     */
    private ArrayList<String> preSelects = new ArrayList<>();
    private ArrayList<String> preSelectsNoEdit = new ArrayList<>();
    /**
     * Zero, the default when the extra is absent, means no limit is passed to the adapter.
     */
    private int maxSelectNum = 0;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        BarUtils.addMarginTopEqualStatusBarHeight(toolbar);
    }

    @Override
    public JsAddressBookPresenter newP() {
        return new JsAddressBookPresenter();
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_js_address_book;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolbar.setTitle("通讯录")
                .isShowLine(false)
                .setOnLeftListener(this::finish);
        //修改hint内容
        mSearchView.setQueryHint("输入姓名或工号或姓名拼音");
        //获取输入框，并去掉搜索框的下划线背景
        SearchView.SearchAutoComplete mEdit = mSearchView.findViewById(R.id.search_src_text);
        View mView = mSearchView.findViewById(R.id.search_plate);
        mView.setBackground(null);
        //改变提示文本颜色
        mEdit.setHintTextColor(Color.parseColor("#999999"));
        mEdit.setTextColor(getResources().getColor(android.R.color.black));
        mEdit.setTextSize(14);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                KeyboardUtil.hideKeyboard(mSearchView);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Non-empty text hides the voice button; empty text removes the no-result tip and
                // restores the full list.
                if (!TextUtils.isEmpty(newText)) {
                    btnVoice.setVisibility(View.GONE);
                    // Any character other than ASCII letters, digits, underscore or CJK ideographs
                    // from 4E00 to 9FA5 skips the search and shows the no-result tip at once. For
                    // example, "li " with a trailing space never reaches the presenter.
                    String regEx = "[^a-zA-Z0-9\\u4E00-\\u9FA5_]";
                    Pattern p = Pattern.compile(regEx);
                    Matcher m = p.matcher(newText);
                    if (m.find()) {
                        String showTip = "没有搜索到\"" + newText + "\"相关信息";
                        SpannableString sp = new SpannableString(showTip);
                        ForegroundColorSpan textSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)); // 设置文字的前景色
                        // The prefix before the quote is five characters, so index 5 is the
                        // opening quote, and lastIndexOf plus one takes in the closing quote; only
                        // the quoted query is coloured.
                        sp.setSpan(textSpan, 5, showTip.lastIndexOf("\"") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 设置指定位置文字的前景色
                        tvNoDataTip.setText(sp);
                        tvNoDataTip.setVisibility(View.VISIBLE);
                    } else {
                        getP().searchByKeyword(newText, mAllStaffList);
                    }
                } else {
                    btnVoice.setVisibility(View.VISIBLE);
                    tvNoDataTip.setVisibility(View.GONE);
                    // Passing true saves the adapter's current selection before the full list is
                    // shown again.
                    loadInsideData(mAllStaffList, true);
                }
                return true;
            }
        });
        sidebar.setTextView(letterHintTv);
        // The adapter starts on mAllStaffList, which stays empty until loadInsideData supplies
        // data.
        mAdapter = new JsAddressBookAdapter(this, mAllStaffList, sidebar);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolbar.setTitle("选择联系人")
                .setLeftTxt("取消", getResources().getColor(R.color.app_black_1))
                .setRightTxt("完成", getResources().getColor(R.color.app_black_1))
                .setOnLeftListener(this::onBackPressed)
                .setOnRightListener(() -> completeSelect());
        //获取全部联系人
        getP().getInSideContactList();
        // A missing EXTRA_SELECT becomes an empty list. The not-editable list may stay null and is
        // only forwarded when present, and the cap is only forwarded when positive.
        preSelects = getIntent().getStringArrayListExtra(EXTRA_SELECT) == null ? new ArrayList<>() : getIntent().getStringArrayListExtra(EXTRA_SELECT);
        preSelectsNoEdit = getIntent().getStringArrayListExtra(NOT_EDIT_EXTRA_SELECT);
        maxSelectNum = getIntent().getIntExtra(MAX_SELECT,0);
        if(preSelectsNoEdit!=null) mAdapter.setNoEditSelectData(preSelectsNoEdit);
        if(maxSelectNum>0) mAdapter.setMaxSelectNum(maxSelectNum);
    }

    @Override
    protected void initEvent() {
        sidebar.setOnTouchingLetterChangedListener(s -> {
            // A result of -1 means the letter has no section; positions past the end are also
            // ignored, and otherwise the list scrolls to one row above the section position.
            int position = mAdapter.getSectionForLetter(s);
            if (position != -1 && position < mAdapter.getCount()) {
                mListView.setSelection(position - 1);
            }
        });
        mListView.setOnStickyHeaderChangedListener((l, header, itemPosition, headerId) -> {
            // Passes the sticky header now on top to the side bar on every header change.
            sidebar.update(header);
        });

        btnVoice.setOnClickListener(v -> {
            // Shows a popup with R.layout.dialog below the voice button; the child-view callback
            // is empty, so nothing in that layout gets a handler here.
            new CommonPopupWindow.Builder(this)
                    .setView(R.layout.dialog)
                    .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                        @Override
                        public void getChildView(View view, int layoutResId) {
                        }
                    })
                    .setOutsideTouchable(true)
                    .create()
                    .showAsDropDown(v);
        });
    }

    private void completeSelect() {
        KeyboardUtils.hideSoftInput(this);
        List<String> selectList = mAdapter.getSelectData();
        // An empty selection shows a toast and leaves the screen open.
        if (selectList.isEmpty()) {
            ToastUtils.showShort("请选择联系人");
            return;
        }
        final List<StaffBean> beanList = new ArrayList<>();
        // Matching walks mAllStaffList, so the returned order follows the sorted full list, not
        // the pick order. Selected ids not found in that list are dropped.
        for (StaffBean staffBean : mAllStaffList) {
            for (String data : selectList) {
                if (data.equals(staffBean.getUserId())) {
                    beanList.add(staffBean);
                    break;
                }
            }
        }
        String[] idArr = new String[beanList.size()];
        String[] nameArr = new String[beanList.size()];
        // idArr and nameArr are parallel, so index i of both describes the same staff member;
        // isSelected is cleared on each returned bean.
        for (int i = 0; i < beanList.size(); i++) {
            StaffBean bean = beanList.get(i);
            bean.isSelected = false;
            nameArr[i] = bean.getName();
            idArr[i] = bean.getUserId();
        }
        Intent data = new Intent();
        // These two string arrays are the whole result payload sent back with RESULT_OK.
        data.putExtra("idArr", idArr);
        data.putExtra("nameArr", nameArr);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * 搜索后加载结果界面
     *
     * @param insideEntities 搜索结果
     */
    public void loadResult(List<StaffBean> insideEntities, String searchStr) {
        if (insideEntities.isEmpty()) {
            String showTip = "没有搜索到\"" + searchStr + "\"相关信息";
            SpannableString sp = new SpannableString(showTip);
            ForegroundColorSpan textSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)); // 设置文字的前景色
            sp.setSpan(textSpan, 5, showTip.lastIndexOf("\"") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 设置指定位置文字的前景色
            tvNoDataTip.setText(sp);
            tvNoDataTip.setVisibility(View.VISIBLE);
        } else {
            tvNoDataTip.setVisibility(View.GONE);
        }
        // mResultStaffList aliases the given list, so the sort below reorders the caller's list in
        // place.
        mResultStaffList = insideEntities;
        Collections.sort(mResultStaffList, new UserComparator());
        // The current selection is read before setNewData, so picks made under another filter are
        // restored on the new rows.
        preSelects = (ArrayList<String>) mAdapter.getSelectData();
        mAdapter.setNewData(mResultStaffList);
        if (preSelects != null) {
            mAdapter.setSelectData(preSelects);
        }
    }

    public void loadInsideData(List<StaffBean> insideEntities, boolean isClear) {
        // The given list becomes both the full list and the shown list; it is sorted in place
        // below.
        mAllStaffList = insideEntities;
        // With isClear false, preSelects keeps its earlier value, such as the ids from
        // EXTRA_SELECT on the first load.
        if (isClear)
            preSelects = (ArrayList<String>) mAdapter.getSelectData();
        mResultStaffList = mAllStaffList;
        Collections.sort(mResultStaffList, new UserComparator());
        mAdapter.setNewData(mResultStaffList);
        if (preSelects != null) {
            mAdapter.setSelectData(preSelects);
        }
        // A pending filterString is submitted to the search view, which fires onQueryTextChange
        // and searches the list just loaded; the string is then cleared.
        if (!TextUtils.isEmpty(filterString)) {
            mSearchView.setQuery(filterString, true);
            filterString = "";
        }
    }

    public void loadDefaultInside() {
    }

    /**
     * Orders staff by the pinyin of the first character of the trimmed, upper-cased name, and null
     * or blank names sort after all others. Only the first character counts, so two names that
     * start with the same character compare as equal. For "Bob" against "", compare returns -1 and
     * Bob comes first.
     */
    public class UserComparator implements Comparator<StaffBean> {

        @Override
        public int compare(StaffBean user1, StaffBean user2) {
            String userName1 = StringUtils.null2Length0(user1.getName()).trim().toUpperCase();
            String userName2 = StringUtils.null2Length0(user2.getName()).trim().toUpperCase();
            if (TextUtils.isEmpty(userName1)) {
                if (TextUtils.isEmpty(userName2)) {
                    return 0;
                } else {
                    return 1;
                }
            } else {
                if (TextUtils.isEmpty(userName2)) {
                    return -1;
                } else {
                    HanyuPinyin instance = HanyuPinyin.getInstance();
                    String pinyin1 = instance.getStringPinYin(userName1.substring(0, 1));
                    String pinyin2 = instance.getStringPinYin(userName2.substring(0, 1));
                    return pinyin1.compareTo(pinyin2);
                }
            }
        }
    }
}
