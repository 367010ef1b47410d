/*
 * Lets the user pick phone contacts and send them to the presenter as friend requests. After
 * contacts permission is granted, getContactData loads all device contacts into
 * systemContactBeanList, the unfiltered source that filterContactList searches by name, number or
 * pinyin, and each search result is handed to the adapter. The search box, sidebar letter jumps,
 * select-all box and selection counter all work on the same SystemContactAdapter. The commit
 * button sends the token and the selected contacts to the presenter, and getpilfriendSucces closes
 * the screen.
 */
package com.syvanix.oa.relationship.friend.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.other.permission.PermissionListener;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.entity.SystemContactBean;
import com.syvanix.oa.features.im.utils.HanyuPinyin;
import com.syvanix.oa.relationship.friend.ContactUtils;
import com.syvanix.oa.relationship.friend.adapter.SystemContactAdapter;
import com.syvanix.oa.relationship.friend.presenter.AddFriendByContactPresenter;
import com.syvanix.oa.view.OAToolBar;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * description: 添加系统联系人
 */
public class AddFriendByContactActivity extends BaseActivity<AddFriendByContactPresenter> {

    @BindView(R.id.toolbar)
    OAToolBar oaToolBar;
    @BindView(R.id.contact_list_view)
    StickyListHeadersListView mListView;
    @BindView(R.id.letter_hint_tv)
    TextView letterHintTv;
    @BindView(R.id.sidebar)
    SideBar sidebar;
    @BindView(R.id.cb_select_all)
    CheckBox checkBoxAll;
    @BindView(R.id.tv_select_count)
    TextView selectCountTv;
    @BindView(R.id.mSearchView)
    SearchView searchView;
    @BindView(R.id.tv_search_nodata_tip)
    TextView tvNodataTip;
    @BindView(R.id.lv_select_all)
    LinearLayout selectAllLv;

    /**
     * The adapter is created in initView, and initEvent registers its selection-count listener, so
     * initView must run before initEvent.
     */
    private SystemContactAdapter systemContactAdapter;
    /**
     * Holds every loaded contact and stays empty until permission is granted; getContactData
     * replaces the list object rather than filling it.
     */
    private List<SystemContactBean> systemContactBeanList = new ArrayList<>();
    /**
     * Reused on every search; it is cleared at the start of filterContactList and then refilled
     * with the matches.
     */
    private List<SystemContactBean> filterContactBeanList = new ArrayList<>();
    private String queryStr;

    @Override
    protected int contentLayout() {
        return R.layout.activity_addfriend_by_contact;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        oaToolBar.setTitle("选择联系人").setOnLeftListener(new OAToolBar.OnLeftListener() {
            @Override
            public void onLeftClick() {
                AddFriendByContactActivity.this.onBackPressed();
            }
        });
        // The sidebar shows the letter under the finger in letterHintTv.
        sidebar.setTextView(letterHintTv);
        systemContactAdapter = new SystemContactAdapter(AddFriendByContactActivity.this, 1, systemContactBeanList, sidebar);
        mListView.setAdapter(systemContactAdapter);
        // Clears the background of the SearchView's inner search_plate frame.
        searchView.findViewById(R.id.search_plate).setBackground(null);
        // Contacts are loaded only in onGranted; on a plain denial the list stays empty, and on a
        // "never ask again" denial the user is told to enable the permission in settings.
        DevRing.permissionManager().requestEachCombined(this, new PermissionListener() {
            @Override
            public void onGranted(String s) {
                getContactData();
            }

            @Override
            public void onDenied(String s) {
                LogUtils.d("permissions onDenied");
            }

            @Override
            public void onDeniedWithNeverAsk(String s) {
                showMissingPermissionDialog("提示", "当前应用缺少必要权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
            }
        }, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    @Override
    protected void initEvent() {
        sidebar.setOnTouchingLetterChangedListener(s -> {
            // -1 means the letter has no section and nothing scrolls; otherwise the list scrolls
            // to the item one before the returned position, and only while that position is within
            // the adapter's count.
            int position = systemContactAdapter.getSectionForLetter(s);
            int selectPosition = position - 1;
            if (position != -1) {
                if (position < systemContactAdapter.getCount()) {
                    mListView.setSelection(selectPosition);
                }
            }
        });
        mListView.setOnStickyHeaderChangedListener(new StickyListHeadersListView.OnStickyHeaderChangedListener() {
            @Override
            public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
                // Keeps the sidebar in step with the header currently stuck to the top of the
                // list.
                sidebar.update(header);
            }
        });
        checkBoxAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (systemContactAdapter != null) {
                    systemContactAdapter.selectAllOperation(isChecked);
                }
            }
        });
        systemContactAdapter.setSelectCountChangeListener(new SystemContactAdapter.SelectCountChangeListener() {
            @Override
            public void selectCount(int count) {
                // For example, 3 selected shows "3位好友"; 0 clears the text.
                if (count > 0) {
                    selectCountTv.setText(count + "位好友");
                } else {
                    selectCountTv.setText("");
                }
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Any character other than an ASCII letter, digit, CJK ideograph in U+4E00 to
                // U+9FA5, or underscore skips filtering and shows the no-result tip at once; for
                // example "+86" fails on the plus sign, while the empty string passes and resets
                // the list.
                Pattern p = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");
                Matcher m = p.matcher(s);
                if (m.find()) {
                    String tip = "没有搜索到" + "\"" + s + "\"" + "相关信息";
                    SpannableString spannableString = new SpannableString(tip);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorAccent));
                    // "没有搜索到" is five characters, so index 5 is the opening quote; for the query
                    // "ab" the tip is 没有搜索到"ab"相关信息, the closing quote is at index 8, and the
                    // accent colour covers indices 5 to 8, that is the query together with its
                    // quotes.
                    spannableString.setSpan(colorSpan, 5, tip.lastIndexOf("\"") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    tvNodataTip.setText(spannableString);
                    tvNodataTip.setVisibility(View.VISIBLE);
                    selectAllLv.setVisibility(View.GONE);
                } else {
                    filterContactList(s);
                }
                // Returning false leaves the SearchView's own submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Runs the same check on every keystroke, so typing and submitting give the same
                // result.
                Pattern p = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");
                Matcher m = p.matcher(s);
                if (m.find()) {
                    String tip = "没有搜索到" + "\"" + s + "\"" + "相关信息";
                    SpannableString spannableString = new SpannableString(tip);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorAccent));
                    spannableString.setSpan(colorSpan, 5, tip.lastIndexOf("\"") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    tvNodataTip.setText(spannableString);
                    tvNodataTip.setVisibility(View.VISIBLE);
                    selectAllLv.setVisibility(View.GONE);
                } else {
                    filterContactList(s);
                }
                return false;
            }
        });
        findViewById(R.id.btn_select_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (systemContactAdapter != null) {
                    // Nothing is sent when no contact is selected, and the user is asked to pick
                    // one.
                    List<SystemContactBean> contactBeans = systemContactAdapter.getSelectData();
                    if (contactBeans.isEmpty()) {
                        ToastUtils.showShort("请选择好友");
                        return;
                    }
                    String accessToken = DataManager.getToken();
                    // Sends the stored token and the selected contacts to the presenter.
                    getP().getpilfriend(accessToken, contactBeans);
                }
            }
        });
    }

    /**
     * An empty query restores the full list, while any other query builds the matches in
     * filterContactBeanList and shows either them or the no-result tip; the sidebar and select-all
     * row are hidden whenever there is nothing to show.
     */
    private void filterContactList(String str) {
        filterContactBeanList.clear();
        if (TextUtils.isEmpty(str)) {
            tvNodataTip.setVisibility(View.GONE);
            if (systemContactBeanList.isEmpty()) {
                sidebar.setVisibility(View.GONE);
                selectAllLv.setVisibility(View.GONE);
            } else {
                sidebar.setVisibility(View.VISIBLE);
                selectAllLv.setVisibility(View.VISIBLE);
                systemContactAdapter.setNewData(systemContactBeanList);
            }
        } else {
            for (int i = 0; i < systemContactBeanList.size(); i++) {
                SystemContactBean systemContactBean = systemContactBeanList.get(i);
                // Matching is tried first on the full name and then on the phone number, and
                // continue stops a contact that matched once from being added twice.
                if (systemContactBean.getFullName().contains(str)) {
                    filterContactBeanList.add(systemContactBean);
                    continue;
                } else if (systemContactBean.getPhoneNum().contains(str)) {
                    filterContactBeanList.add(systemContactBean);
                    continue;
                }
                // The pinyin check runs only for queries made wholly of ASCII letters and ignores
                // case, so a Latin query can find contacts through the pinyin HanyuPinyin gives
                // for their name.
                if (str.matches("[a-zA-Z]+")) {
                    String pinyinStr = HanyuPinyin.getInstance().getStringPinYin(systemContactBean.getFullName());
                    if (pinyinStr.toLowerCase().contains(str.toLowerCase())) {
                        filterContactBeanList.add(systemContactBean);
                    }
                }
            }
            if (filterContactBeanList.isEmpty()) {
                sidebar.setVisibility(View.GONE);
                selectAllLv.setVisibility(View.GONE);
                String tip = "没有搜索到" + "\"" + str + "\"" + "相关信息";
                SpannableString spannableString = new SpannableString(tip);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorAccent));
                spannableString.setSpan(colorSpan, 5, tip.lastIndexOf("\"") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                tvNodataTip.setText(spannableString);
                tvNodataTip.setVisibility(View.VISIBLE);
                selectAllLv.setVisibility(View.GONE);
            } else {
                tvNodataTip.setVisibility(View.GONE);
                sidebar.setVisibility(View.VISIBLE);
                selectAllLv.setVisibility(View.VISIBLE);
                systemContactAdapter.setNewData(filterContactBeanList);
            }
        }
    }

    @Override
    public AddFriendByContactPresenter newP() {
        return new AddFriendByContactPresenter();
    }

    /**
     * 获取手机通讯录内容
     */
    private void getContactData() {
        systemContactBeanList = ContactUtils.getAllContacts(this);
        if (systemContactBeanList.isEmpty()) {
            sidebar.setVisibility(View.GONE);
            selectAllLv.setVisibility(View.GONE);
        } else {
            sidebar.setVisibility(View.VISIBLE);
            selectAllLv.setVisibility(View.VISIBLE);
            systemContactAdapter.setNewData(systemContactBeanList);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Finishes the screen once the request succeeds.
     */
    public void getpilfriendSucces() {
        finish();
    }
}
