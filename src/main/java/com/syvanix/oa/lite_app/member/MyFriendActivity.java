/*
 * Shows the user's contact friends as a letter-indexed list with sticky headers, a side letter
 * bar, pull-to-refresh and a fixed "new friend" header row. The friend list is requested from the
 * presenter on every resume and on each pull-to-refresh, and listFriendSuccess sorts the result
 * and shows it. Deleting goes through two steps: delFriend records the swipe row and hands the
 * request to the presenter, then delFriendSuccess removes the entry and closes that row. Read and
 * write contacts permissions are requested when data is set up.
 */
package com.syvanix.oa.lite_app.member;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.ljy.devring.DevRing;
import com.ljy.devring.other.permission.PermissionListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.ContactFriendBean;
import com.syvanix.oa.features.businesscard.popup.MyFriendPopup;
import com.syvanix.oa.features.im.utils.HanyuPinyin;
import com.syvanix.oa.features.search.EasySearchActivity;
import com.syvanix.oa.features.search.data.ContactFriendSearchDataProvider;
import com.syvanix.oa.lite_app.login.reighter.presenter.MyFriendPresenter;
import com.syvanix.oa.lite_app.member.adapter.MyFriendAdapter;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyFriendActivity extends BaseActivity<MyFriendPresenter> {
    @BindView(R.id.mSearchView)
    SearchView searchView;
    @BindView(R.id.at_member_list_view)
    StickyListHeadersListView mListView;
    @BindView(R.id.letter_hint_tv)
    TextView letterHintTv;
    @BindView(R.id.sidebar)
    SideBar sidebar;
    @BindView(R.id.tv_search_nodata_tip)
    TextView tvNodataTip;
    @BindView(R.id.right_myfriend)
    ImageView rightMyfriend;
    @BindView(R.id.myfriend_add)
    ImageView myfriendAdd;
    @BindView(R.id.flContent)
    FrameLayout flContent;
    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;
    /**
     * Bound as a RelativeLayout, so this screen's toolbar has no OAToolBar title or listener API.
     */
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private MyFriendAdapter mAdapter;
    private MyFriendPopup mPop;
    private Window window;

    private EasySwipeMenuLayout easySwipeMenuLayout;

    @Override
    protected int contentLayout() {
        return R.layout.activity_myfriend;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        BarUtils.addMarginTopEqualStatusBarHeight(toolbar);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        sidebar.setTextView(letterHintTv);
        // The adapter is created at once with an empty list, so the letter bar listener in
        // initEvent can use mAdapter without a null check.
        mAdapter = new MyFriendAdapter(this, new ArrayList<>(), sidebar);
        mListView.setAdapter(mAdapter);

        View newFriendHeader = LayoutInflater.from(this).inflate(R.layout.item_header_new_friend, null);
        // The header row opens NewFriendActivity; as a list header it sits above the adapter's
        // rows.
        newFriendHeader.setOnClickListener(v -> ActivityUtils.startActivity(NewFriendActivity.class));
        mListView.addHeaderView(newFriendHeader);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        SearchView.SearchAutoComplete textView = searchView.findViewById(R.id.search_src_text);
        searchView.setQueryHint(getString(R.string.contact_search_hint));
        searchView.findViewById(R.id.search_plate).setBackground(null);
        textView.setHintTextColor(Color.parseColor("#999999"));
        textView.setTextColor(getResources().getColor(android.R.color.black));
        textView.setTextSize(14);

        // With focus disabled, the box cannot be typed into; a tap opens EasySearchActivity with a
        // contact friend provider.
        textView.setFocusable(false);
        textView.setFocusableInTouchMode(false);
        textView.setOnClickListener(v -> EasySearchActivity.goSearch(this, new ContactFriendSearchDataProvider()));

        // Both contacts permissions are requested together. A grant does nothing more, a plain
        // denial is only logged, and only a "never ask again" denial shows the dialog that sends
        // the user to settings.
        DevRing.permissionManager().requestEachCombined(MyFriendActivity.this, new PermissionListener() {
            @Override
            public void onGranted(String permissionName) {
            }

            @Override
            public void onDenied(String permissionName) {
                LogUtils.d("permissions onDenied");
            }

            //not ask again
            @Override
            public void onDeniedWithNeverAsk(String permissionName) {
                showMissingPermissionDialog("提示", "当前应用缺少必要权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
            }
        }, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);

        showEmpty(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is current again after returning from the
        // new-friend screen or from elsewhere.
        getP().listFriend();
    }

    @Override
    protected void initEvent() {
        rightMyfriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        myfriendAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new popup and shows it at the bottom centre of the window.
                mPop = new MyFriendPopup(MyFriendActivity.this);
                mPop.showAtLocation((View) findViewById(R.id.myfriend_add), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        sidebar.setOnTouchingLetterChangedListener(s -> {
            // getSectionForLetter returns -1 for a letter with no entries; that value and
            // positions past the adapter's count are ignored.
            int position = mAdapter.getSectionForLetter(s);
            if (position != -1 && position < mAdapter.getCount()) {
                mListView.setSelection(position - 1);
            }
        });

        // Keeps the letter bar's highlight in step with the sticky header pinned at the top.
        mListView.setOnStickyHeaderChangedListener((l, header, itemPosition, headerId) -> sidebar.update(header));
        refreshLayout.setOnRefreshListener(refreshLayout -> getP().listFriend());
    }


    private void showEmpty(boolean isShow) {
        flContent.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public MyFriendPresenter newP() {
        return new MyFriendPresenter();
    }

    public void listFriendSuccess(List<ContactFriendBean> mContact) {
        // The spinner is stopped before the null and empty checks, so it also stops when no
        // friends come back.
        refreshLayout.finishRefresh();
        if (mContact != null && !mContact.isEmpty()) {
            showEmpty(false);
            // Sorted in place before it reaches the adapter, so letter sections follow the sorted
            // order.
            Collections.sort(mContact, new UserComparator());
            mAdapter.setNewData(mContact);
        } else {
            showEmpty(true);
        }
    }

    /**
     * Returns the on-screen row for an adapter position, or null when that row is scrolled out of
     * view. For example, if the first visible position is 10 and there are 5 children, the last is
     * 14; pos 12 maps to child 2, and pos 15 gives null.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return null;
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    public void delFriendSuccess(int position) {
        // Closes the swipe menu that delFriend recorded, if there was one.
        if (easySwipeMenuLayout != null) {
            easySwipeMenuLayout.resetStatus();
        }
        List<ContactFriendBean> data = mAdapter.getData();
        // position indexes the adapter's data list, so it must still point at the same entry that
        // was passed to delFriend.
        data.remove(position);
        mAdapter.setNewData(data);
        if (data.isEmpty()) {
            showEmpty(true);
        }
    }

    public void delFriend(int position, ContactFriendBean data, EasySwipeMenuLayout easySwipeMenuLayout) {
        // Kept so that delFriendSuccess can close this row's swipe menu after the deletion.
        this.easySwipeMenuLayout = easySwipeMenuLayout;
        getP().delFriend(position, data);
    }

    /**
     * Orders friends by the pinyin of only the first character of the trimmed, upper-cased full
     * name, and puts null or blank names last.
     */
    public static class UserComparator implements Comparator<ContactFriendBean> {
        @Override
        public int compare(ContactFriendBean lhs, ContactFriendBean rhs) {

            String allChars1 = StringUtils.null2Length0(lhs.getFullName()).trim().toUpperCase();
            String allChars2 = StringUtils.null2Length0(rhs.getFullName()).trim().toUpperCase();

            // Blank names sort after all others: blank against non-blank returns 1, non-blank
            // against blank returns -1, and two blanks are equal.
            if (TextUtils.isEmpty(allChars1)) {
                if (TextUtils.isEmpty(allChars2)) {
                    return 0;
                } else {
                    return 1;
                }
            } else if (TextUtils.isEmpty(allChars2)) {
                return -1;
            }

            // Only first characters are compared, so two names that start with the same sound
            // compare as 0; Collections.sort is stable, so such names keep the order they arrived
            // in.
            return HanyuPinyin.getInstance().getStringPinYin(allChars1.substring(0, 1)).toUpperCase().compareTo(HanyuPinyin.getInstance().getStringPinYin(allChars2.substring(0, 1)).toUpperCase());
        }
    }
}
