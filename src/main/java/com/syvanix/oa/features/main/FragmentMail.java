/*
 * Hosts the mail screen: a drawer listing the stored mail accounts and a menu, plus a container
 * holding three child pages (inbox at index 0, sent at 1, login at 2). switchFragment shows one of
 * these pages and sets the toolbar to match. Accounts come from MailUtils for the DataManager user
 * id; initAccountList picks the current account and asks MailPresenter to log in, and loginSuccess
 * or loginFail then update the screen. The search text is kept in query, and the visible receive
 * page is told to refilter on each change. mFragList must be filled in initData before any
 * switchFragment call, and the inbox and sent pages need mCurrentAccount set.
 */
package com.syvanix.oa.features.main;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ljy.devring.DevRing;
import com.ljy.devring.other.toast.RingToast;
import com.ralvelor.base.ui.BaseMailFragment;
import com.ralvelor.base.ui.MaterialDialog;
import com.syvanix.oa.R;
import com.syvanix.oa.api.event.MailEvent;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.entity.MailAccount;
import com.syvanix.oa.entity.MailContactEntity;
import com.syvanix.oa.features.mail.FragmentMailLogin;
import com.syvanix.oa.features.mail.FragmentMailReceive;
import com.syvanix.oa.features.mail.MailWriteActivity;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.features.main.adapter.MailAccountAdapter;
import com.syvanix.oa.features.main.adapter.MailMenuAdapter;
import com.syvanix.oa.features.main.presenter.MailPresenter;
import com.syvanix.oa.view.FixedRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FragmentMail extends BaseMailFragment<MailPresenter> {
    /**
     * Staff list loaded from the database through the presenter; loadAllData replaces it
     * wholesale.
     */
    public List<StaffBean> mAllStaffList = new ArrayList<>();
    public List<MailAccount> mMailAccountList = new ArrayList<>();
    /**
     * The account whose mail is shown; switchFragment reads it for the inbox and sent pages, so it
     * must be set before either page is shown.
     */
    public MailAccount mCurrentAccount;
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    @BindView(R.id.leftBtn)
    ImageView leftBtn;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.title2)
    TextView title2;
    @BindView(R.id.titleLayout)
    LinearLayout titleLayout;
    @BindView(R.id.cancelBtn)
    TextView cancelBtn;
    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;
    @BindView(R.id.mailMenu)
    FixedRecyclerView mailMenu;
    @BindView(R.id.addNewMail)
    LinearLayout addNewMail;
    @BindView(R.id.unReadCount)
    TextView unReadCount;
    @BindView(R.id.mailAddress)
    TextView mailAddress;
    @BindView(R.id.mailList)
    FixedRecyclerView mailList;
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.rightBtn)
    ImageView rightBtn;
    @BindView(R.id.mSearchView)
    SearchView mSearchView;
    private MailAccountAdapter mMailAccountAdapter;
    private MailMenuAdapter mMailMenuAdapter;
    /**
     * The visible child page; it is compared by reference with mFragList.get(2) to decide whether
     * the toolbar uses the login layout.
     */
    private Fragment mCurrFrag = null;
    private List<Fragment> mFragList = new ArrayList<>();
    /**
     * True once at least one account exists, so the login page offers a cancel button back to the
     * inbox; false when login is the only way forward.
     */
    private boolean isShowCancelBtn;
    /**
     * Recipient set by setReceiveEmailAccount and consumed by the next loginSuccess, which opens a
     * compose screen for it once.
     */
    private String receiveAccount;
    private String query;

    /**
     * A null or empty query matches anything; otherwise the result is true when any non-empty
     * value contains the query as a case-sensitive substring. For example, containsQuery("ab",
     * null, "xabc") skips the null and returns true on "xabc", while containsQuery("ab") with no
     * values returns false.
     */
    public static boolean containsQuery(String query, String... values) {
        if (query == null || query.isEmpty()) {
            return true;
        }
        if (values == null) {
            return false;
        }
        for (String value : values) {
            if (!StringUtils.isEmpty(value) && value.contains(query)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the same rule as containsQuery to contact names only. An empty query matches, a null
     * or empty contact list otherwise never matches, and contacts with empty names are skipped.
     */
    public static boolean containsContactsQuery(String query, List<MailContactEntity> contacts) {
        if (query == null || query.isEmpty()) {
            return true;
        }
        if (contacts == null || contacts.isEmpty()) {
            return false;
        }
        for (MailContactEntity contact : contacts) {
            String name = contact.getName();
            if (!StringUtils.isEmpty(name) && name.contains(query)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected int contentLayout() {
        return R.layout.fragment_mail;
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    protected void initView() {

        LinearLayout.LayoutParams linearParams =
                (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        // The toolbar grows by the status bar height and gets the same top padding, so its
        // background reaches under the status bar while its content sits below it; for example,
        // 48px plus a 24px status bar gives 72px with 24px padding.
        linearParams.height = (int) MApplication.getStatusBarHeight(mActivity) + linearParams.height;
        toolbar.setPadding(0, (int) MApplication.getStatusBarHeight(mActivity), 0, 0);
        toolbar.setLayoutParams(linearParams);


        drawerLayout.setDrawerShadow(R.color.shadow, Gravity.START);
        mMailAccountAdapter = new MailAccountAdapter(mMailAccountList);
        mailList.setLayoutManager(new LinearLayoutManager(mActivity));
        mMailAccountAdapter.bindToRecyclerView(mailList);

        mMailMenuAdapter = MailMenuAdapter.getAdapter();
        mailMenu.setLayoutManager(new LinearLayoutManager(mActivity));
        mMailMenuAdapter.bindToRecyclerView(mailMenu);

        //更改搜索文本框的样式
        SearchView.SearchAutoComplete textView = mSearchView.findViewById(R.id.search_src_text);
        mSearchView.setQueryHint("搜索");
        mSearchView.findViewById(R.id.search_plate).setBackground(null);
        textView.setHintTextColor(Color.parseColor("#999999"));
        textView.setTextColor(getResources().getColor(android.R.color.black));
        textView.setTextSize(14);

    }

    @Override
    protected void initData() {
        // Indexes matter: 0 and 1 are the receive pages that switchFragment titles inbox and sent,
        // and 2 is the login page. Menu clicks and switchFragment use these same indexes.
        mFragList.add(FragmentMailReceive.newInstance("0", 0));
        mFragList.add(FragmentMailReceive.newInstance("1", 2));
        mFragList.add(FragmentMailLogin.newInstance("2"));
        getP().getAllDataFromDB();
        // All three pages are added hidden to the same container; switchFragment later shows one
        // and hides the rest, so each page keeps its state while hidden.
        FragmentUtils.add(getChildFragmentManager(), mFragList.get(0), R.id.container, true);
        FragmentUtils.add(getChildFragmentManager(), mFragList.get(1), R.id.container, true);
        FragmentUtils.add(getChildFragmentManager(), mFragList.get(2), R.id.container, true);

        // Runs after the pages are added, because initAccountList ends in switchFragment, which
        // indexes mFragList.
        initAccountList(false);
    }


    /**
     * Without a user id or stored accounts, this falls back to the login page. Otherwise it fills
     * the account list, restores the saved current account and highlights its row by matching
     * account strings, or makes the first account current and saves it. It then shows the inbox
     * and asks the presenter to log in, passing needRefresh on.
     */
    private void initAccountList(boolean needRefresh) {
        if (DataManager.getUserId() == null) {
            toLogin();
        } else {
            mMailAccountList = MailUtils.getAccount(DataManager.getUserId());
            if (mMailAccountList.isEmpty()) {
                toLogin();
            } else {
                mMailAccountAdapter.setNewData(mMailAccountList);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                isShowCancelBtn = true;

                if (MailUtils.getCurrentLoginAccount() != null) {
                    mCurrentAccount = MailUtils.getCurrentLoginAccount();
                    for (int i = 0; i < mMailAccountList.size(); i++) {
                        if (mMailAccountList.get(i).getAccount().equals(mCurrentAccount.getAccount())) {
                            mMailAccountAdapter.updeteAccountState(i);
                            break;
                        }
                    }

                } else {
                    // With no saved current account, the first stored account becomes current and
                    // is persisted, so a later call restores it.
                    mCurrentAccount = mMailAccountList.get(0);
                    MailUtils.setCurrentLoginAccount(mCurrentAccount);
                }


                switchFragment(0);

                getP().login(needRefresh);
            }
        }
    }

    /**
     * Sets isShowCancelBtn to false before switchFragment(2), so the login page appears without a
     * cancel button and the drawer stays locked closed, leaving login as the only action.
     */
    private void toLogin() {

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        isShowCancelBtn = false;
        switchFragment(2);
        title2.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        cancelBtn.setVisibility(isShowCancelBtn ? View.VISIBLE : View.GONE);
        leftBtn.setVisibility(View.GONE);
        rightBtn.setVisibility(View.GONE);
    }

    @Override
    protected void initEvent() {

        cancelBtn.setOnClickListener((View v) -> {
            // switchFragment(2) locked the drawer, so cancel unlocks it before returning to the
            // inbox.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            switchFragment(0);
        });

        leftBtn.setOnClickListener((View v) -> {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawers();
            } else {
                drawerLayout.openDrawer(Gravity.START);
            }

        });

        rightBtn.setOnClickListener((View v) -> {
            startActivity(new Intent(getActivity(), MailWriteActivity.class));
        });

        addNewMail.setOnClickListener((View v) -> {
            switchFragment(2);
            drawerLayout.closeDrawers();
        });


        mMailAccountAdapter.setOnItemClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            mMailAccountAdapter.updeteAccountState(position);
            drawerLayout.closeDrawers();
            // Any account tap resets the menu highlight to the first entry, matching the inbox
            // switch below.
            mMailMenuAdapter.updeteMenuState(0);

            // Only a tap on a different account changes mCurrentAccount, saves it, shows its inbox
            // and logs in again with a refresh; tapping the current account just closes the
            // drawer.
            if (mCurrentAccount != null && !StringUtils.equals(mCurrentAccount.getAccount(), mMailAccountList.get(position).getAccount())) {
                mCurrentAccount = mMailAccountList.get(position);
                MailUtils.setCurrentLoginAccount(mCurrentAccount);
                switchFragment(0);
                getP().login(true);
            } else {
                drawerLayout.closeDrawers();
            }
        });

        mMailAccountAdapter.setOnItemChildClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            if (view.getId() == R.id.logout) {
                // The tapped account is taken from the adapter's data before the dialog opens, and
                // the confirm handler uses that captured value.
                MailAccount account = (MailAccount) adapter.getData().get(position);
                MaterialDialog mMaterialDialog = new MaterialDialog(mActivity);
                mMaterialDialog.setTitle("提示")
                        .setMessage("您是否要退出并删除邮箱?\n" + account.getAccount())
                        .setNegativeButton("取消", v -> {
                            mMaterialDialog.dismiss();
                        })
                        .setPositiveButton("确定", v -> {
                            mMaterialDialog.dismiss();
                            MailUtils.delAccount(account.getAccount());
                            // Deleting the current account also logs out and posts a MailEvent
                            // with code 2. In both cases initAccountList(true) then rebuilds from
                            // the remaining accounts, falling back to the login page when none are
                            // left.
                            if (account.getAccount().equals(mCurrentAccount.getAccount())) {
                                MailUtils.logout();
                                DevRing.busManager().postEvent(new MailEvent(2));
                            }
                            initAccountList(true);

                        }).show();
            }
        });

        mMailMenuAdapter.setOnItemClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            // The menu position is used directly as the mFragList index, so menu entries map to
            // pages by position.
            mMailMenuAdapter.updeteMenuState(position);
            switchFragment(position);
            drawerLayout.closeDrawers();
        });

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // While the drawer is open, the toolbar shows title2 instead of the folder title.
                title2.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.GONE);
                leftBtn.setVisibility(View.VISIBLE);
                rightBtn.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.GONE);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // On close, the toolbar is restored the same way switchFragment sets it: the login
                // page hides the title and buttons and shows cancel only when accounts exist.
                if(mCurrFrag != mFragList.get(2)){
                    title2.setVisibility(View.GONE);
                    titleLayout.setVisibility(View.VISIBLE);
                    leftBtn.setVisibility(View.VISIBLE);
                    rightBtn.setVisibility(View.VISIBLE);
                    cancelBtn.setVisibility(View.GONE);
                }else{
                    title2.setVisibility(View.GONE);
                    titleLayout.setVisibility(View.GONE);
                    cancelBtn.setVisibility(isShowCancelBtn ? View.VISIBLE : View.GONE);
                    leftBtn.setVisibility(View.GONE);
                    rightBtn.setVisibility(View.GONE);
                }

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting is consumed so nothing else happens; filtering runs on each text
                // change instead.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // The text is stored in query, where getQuery can read it, and only a receive page
                // is asked to refilter.
                FragmentMail.this.query = query;
                if (mCurrFrag instanceof FragmentMailReceive) {
                    ((FragmentMailReceive) mCurrFrag).updateFilter();
                }
                return true;
            }
        });
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Shows the page at position, hides the others, and sets the toolbar: the login page hides the
     * title and buttons, and other pages show them. Positions 0 and 1 also set the folder title,
     * blank the unread count and show the current account's address, so mCurrentAccount must be
     * non-null there. Any other position locks the drawer closed.
     */
    private void switchFragment(int position) {
        Fragment newF = mFragList.get(position);
        // Clearing the search box first keeps a filter typed on one page from carrying over to the
        // next.
        mSearchView.setQuery("", true);
        FragmentUtils.showHide(mFragList.get(position), mFragList);
        mCurrFrag = newF;
        if (mCurrFrag == mFragList.get(2)) {
            title2.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            cancelBtn.setVisibility(isShowCancelBtn ? View.VISIBLE : View.GONE);
            leftBtn.setVisibility(View.GONE);
            rightBtn.setVisibility(View.GONE);
        } else {
            title2.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            leftBtn.setVisibility(View.VISIBLE);
            rightBtn.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.GONE);
        }
        switch (position) {
            case 0:
                title.setText("收件箱");
                unReadCount.setText("");
                mailAddress.setText(mCurrentAccount.getAccount());
                ((FragmentMailReceive) mFragList.get(0)).upDateEmailCount();
                break;
            case 1:
                title.setText("已发送");
                unReadCount.setText("");
                mailAddress.setText(mCurrentAccount.getAccount());
                ((FragmentMailReceive) mFragList.get(1)).upDateEmailCount();
                break;
            default:
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                break;
        }
    }


    /**
     * Unlocks the drawer, reloads the accounts and highlights the one MailUtils now reports as
     * current. It then shows the inbox and posts a MailEvent with code 1 that carries needRefresh.
     */
    public void loginSuccess(boolean needRefresh) {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        title2.setVisibility(View.GONE);
        titleLayout.setVisibility(View.VISIBLE);
        leftBtn.setVisibility(View.VISIBLE);
        rightBtn.setVisibility(View.VISIBLE);
        mCurrentAccount = MailUtils.getCurrentLoginAccount();

        mMailAccountList = MailUtils.getAccount(DataManager.getUserId());
        mMailAccountAdapter.setNewData(mMailAccountList);
        LogUtils.d("mMailAccountList", mMailAccountList.size());
        for (int i = 0; i < mMailAccountList.size(); i++) {
            if (mMailAccountList.get(i).getAccount().equals(mCurrentAccount.getAccount())) {
                mMailAccountAdapter.updeteAccountState(i);
                break;
            }
        }
        isShowCancelBtn = true;

        switchFragment(0);
        MailEvent mailEvent = new MailEvent(1);
        mailEvent.needRefresh = needRefresh;
        DevRing.busManager().postEvent(mailEvent);

        // A recipient queued with setReceiveEmailAccount opens a compose screen addressed to it
        // once login completes; clearing it afterwards stops later logins from reopening that
        // screen.
        if (!TextUtils.isEmpty(receiveAccount)) {

            Intent intent = new Intent(getActivity(), MailWriteActivity.class);
            intent.putExtra("extra_tos", receiveAccount);
            intent.putExtra("extra_type", MailWriteActivity.TYPE_SEND);
            Objects.requireNonNull(getActivity()).startActivity(intent);
            receiveAccount = null;
        }

    }

    public void setReceiveEmailAccount(String receiveAccount) {

        this.receiveAccount = receiveAccount;

    }

    public void reBindAccount() {
    }

    public void loginFail() {

        RingToast.show("账号或密码错误");

        // With accounts present, the login page is shown with cancel available; with none, toLogin
        // locks the screen to login.
        if (isShowCancelBtn) {
            switchFragment(2);
        } else {
            toLogin();
        }
    }

    public void loadAllData(List<StaffBean> staffBeans) {
        // The list is swapped on the UI thread, so this can be called from a background thread
        // while UI-thread readers see either the whole old list or the whole new one.
        mActivity.runOnUiThread(() -> mAllStaffList = staffBeans);
    }

    public void upDateEmailCount(int count) {
        // Zero shows blank text rather than 0; for example, 5 shows "5".
        if (count == 0) {
            unReadCount.setText("");
        } else {
            unReadCount.setText(count + "");
        }

    }

    @Override
    public MailPresenter newP() {
        return new MailPresenter();
    }
}
