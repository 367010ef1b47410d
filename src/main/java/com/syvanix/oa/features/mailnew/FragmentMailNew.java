/*
 * Hosts the mail screen: a drawer listing the user's mail accounts and the current account's
 * folders, a container showing one folder page at a time, and a login page kept as the last page.
 * initData adds default pages, shows the login page and asks the server for bound accounts.
 * initAccountNew turns the reply into the account list and logs in the first account through the
 * presenter. loginSuccess then rebuilds the folder pages and menu from that account's server
 * folders, and switchFragment keeps the toolbar, drawer lock and title in step with whichever page
 * is shown.
 */
package com.syvanix.oa.features.mailnew;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.throwable.HttpThrowable;
import com.ralvelor.base.entity.response.BaseResponse2;
import com.ralvelor.base.ui.MaterialDialog;
import com.ralvelor.mailprovider.MailManager;
import com.ralvelor.mailprovider.MailSession;
import com.syvanix.oa.R;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.event.MailEvent;
import com.syvanix.oa.api.event.MailFolderUnreadChangeEvent;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.bean.MailAccountServerBean;
import com.syvanix.oa.bean.MailFolderServerBean;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.entity.MailAccount;
import com.syvanix.oa.entity.MailContactEntity;
import com.syvanix.oa.entity.MailFolderEntity;
import com.syvanix.oa.features.mail.FragmentMailReceive;
import com.syvanix.oa.features.mail.MailWriteActivity;
import com.syvanix.oa.features.mail.adapter.MailMenuNewAdapter;
import com.syvanix.oa.features.mail.httpplatform.NetMailSession;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.features.mailnew.presenter.MailNewPresenter;
import com.syvanix.oa.features.main.FragmentMail;
import com.syvanix.oa.features.main.adapter.MailAccountAdapter;
import com.syvanix.oa.view.FixedRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新邮件模块
 */

public class FragmentMailNew extends FragmentMail {
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.leftBtn)
    ImageView leftBtn;
    @BindView(R.id.rightBtn)
    ImageView rightBtn;
    @BindView(R.id.titleLayout)
    LinearLayout titleLayout;
    @BindView(R.id.title2)
    TextView title2;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.mailAddress)
    TextView mailAddress;
    @BindView(R.id.unReadCount)
    TextView unReadCount;
    @BindView(R.id.addNewMail)
    LinearLayout addNewMail;
    @BindView(R.id.mailList)
    FixedRecyclerView mailList;
    @BindView(R.id.mailMenu)
    FixedRecyclerView mailMenu;
    @BindView(R.id.cancelBtn)
    TextView cancelBtn;

    //搜索
    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;
    @BindView(R.id.mSearchView)
    SearchView mSearchView;
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    @BindView(R.id.container)
    FrameLayout container;

    public boolean isInitEmail;
    private boolean isShowCancelBtn;
    public List<StaffBean> mAllStaffList = new ArrayList<>();
    public List<MailAccount> mMailAccountList = new ArrayList<>();
    public MailAccount mCurrentAccount;
    public List<MailAccountServerBean> accountServerBeanList;
    //在线邮箱Adapter
    public MailAccountAdapter mMailAccountAdapter;
    //左侧邮件应用列表
    private MailMenuNewAdapter mMailMenuAdapter;
    /**
     * Built once in initData and reused: loginSuccess drops the folder pages but appends this same
     * instance back as the last entry.
     */
    private FragmentMailLoginNew fragmentMailLoginNew;
    /**
     * Folder pages in menu order, always followed by the login page as the final entry, so size()
     * - 1 is the login page's index.
     */
    private List<Fragment> mFragList = new ArrayList<>();
    /**
     * Search text shared with child pages through getQuery/setQuery; child FragmentMailReceive
     * pages are told to clear it when the user leaves them.
     */
    private String query;
    /**
     * Index into mFragList of the page now shown; -1 means none, and getCurrentFragment then
     * returns null.
     */
    private int fragmentIndex = -1;
    /**
     * Server folders of the logged-in account, in the same order as the folder pages in mFragList,
     * so a page index also picks its folder; null until the first loginSuccess.
     */
    private List<MailFolderServerBean> currentFolders;
    /**
     * Recipient address waiting for the next successful login, which opens the compose screen with
     * it once and then clears it.
     */
    private String receiveAccount;

    @Override
    public MailNewPresenter newP() {
        return new MailNewPresenter();
    }

    @Override
    protected void initView() {
        //标题兼容状态栏高度
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        // Grows the toolbar by the status bar height and pads its top by the same amount, so its
        // content sits below the status bar at its original height.
        linearParams.height = (int) MApplication.getStatusBarHeight(mActivity) + linearParams.height;
        toolbar.setPadding(0, (int) MApplication.getStatusBarHeight(mActivity), 0, 0);
        toolbar.setLayoutParams(linearParams);
        drawerLayout.setDrawerShadow(R.color.shadow, GravityCompat.START);

        mMailAccountAdapter = new MailAccountAdapter(mMailAccountList);
        mailList.setLayoutManager(new LinearLayoutManager(mActivity));
        mMailAccountAdapter.bindToRecyclerView(mailList);

        mMailMenuAdapter = MailMenuNewAdapter.getAdapter();
        mailMenu.setLayoutManager(new LinearLayoutManager(mActivity));
        mMailMenuAdapter.bindToRecyclerView(mailMenu);

        SearchView.SearchAutoComplete searchAutoComplete = mSearchView.findViewById(R.id.search_src_text);
        mSearchView.setQueryHint("搜索");//设置默认text
        mSearchView.findViewById(R.id.search_plate).setBackground(null);
        //去掉searchView黑框
        searchAutoComplete.setHintTextColor(Color.parseColor("#999999"));
        searchAutoComplete.setTextColor(this.getResources().getColor(android.R.color.black));
        searchAutoComplete.setTextSize(14);
        searchAutoComplete.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only warns when the query is empty; the typed text is not read here, and the
                // action is always consumed and the keyboard hidden.
                if (query == null || query.isEmpty()) {
                    ToastUtils.showShort("请输入搜索内容");
                }
                if (getActivity() != null) {
                    KeyboardUtils.hideSoftInput(getActivity());
                }
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        //收件箱
        mFragList.add(FragmentMailReceive.newInstance("0", 0));
        //发件箱
        mFragList.add(FragmentMailReceive.newInstance("1", 2));
        // Created with "2" as the third default page; it has to stay last because toLogin and
        // switchFragment treat index size() - 1 as the login page.
        fragmentMailLoginNew = FragmentMailLoginNew.newInstance("2");
        mFragList.add(fragmentMailLoginNew);
        // Order matters: the pages must be in the container before toLogin shows the last one, and
        // the account request runs after that so the login page stays up until accounts arrive.
        getP().getAllDataFromDB();
        FragmentUtils.add(getChildFragmentManager(), mFragList, R.id.container, -1);
        toLogin();
        initAccountNew();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMailFolderUnreadChangeEvent(MailFolderUnreadChangeEvent event) {
        if (mMailMenuAdapter == null) {
            return;
        }
        // Events for any account other than the current one are dropped, because the menu only
        // holds the current account's folders.
        if (mCurrentAccount == null || !StringUtils.equals(mCurrentAccount.getAccount(), event.getMail())) {
            return;
        }

        List<MailFolderEntity> data = mMailMenuAdapter.getData();
        for (MailFolderEntity entity : data) {
            // Updates just the first menu entry whose name matches the event's folder and redraws
            // only that row.
            if (StringUtils.equals(entity.getName(), event.getFolder())) {
                entity.setUnread(event.getUnread());
                mMailMenuAdapter.notifyItemChanged(data.indexOf(entity));
                break;
            }
        }
    }

    private void initAccountNew() {
        // Fetches the user's bound mail accounts with their folders; a reply coded 200 with
        // accounts logs in the first one, and anything else brings back the login page.
        sendRequest(DevRing.httpManager().getService(ApiService.class).listMailFolder(), new AuthObserver<BaseResponse2<List<MailAccountServerBean>>>() {
            @Override
            public void onResult(BaseResponse2<List<MailAccountServerBean>> objectBaseResponse2) {
                super.onResult(objectBaseResponse2);
                if (objectBaseResponse2 != null && objectBaseResponse2.getCode() == 200) {
                    List<MailAccountServerBean> data = objectBaseResponse2.getData();

                    // Folders are filtered before the empty check, and this also logs out mail
                    // sessions for addresses the server no longer lists, even when the list is
                    // empty.
                    reviseAccountList(data);

                    if (data == null || data.isEmpty()) {
                        // Clears the local list so no stale account stays selectable after the
                        // server reports none.
                        mMailAccountList.clear();
                        toLogin();
                        //隐藏loading
                        dismissLoading();
                        return;
                    }

                    // Kept so loginSuccess can find the folders of whichever account ends up
                    // logged in.
                    accountServerBeanList = data;
                    mMailAccountList.clear();
                    for (MailAccountServerBean bean : data) {
                        MailAccount mailAccount = new MailAccount();
                        mailAccount.setAccount(bean.getMailAccount());
                        mailAccount.setUserName(bean.getMailAccount());
                        mailAccount.setPassword(bean.getPassword());
                        mailAccount.setUserId(DataManager.getUserId());
                        mMailAccountList.add(mailAccount);
                    }
                    mMailAccountAdapter.setNewData(mMailAccountList);
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    isShowCancelBtn = true;
                    // The first account returned becomes current; login(true) runs asynchronously
                    // and reports back through loginSuccess or loginFail.
                    mCurrentAccount = mMailAccountList.get(0);
                    MailUtils.setCurrentLoginAccount(mCurrentAccount);
                    //用第一个账号登录
                    getP().login(true);
                } else {
                    // Any reply that isn't code 200, including a null reply, leads back to the
                    // login page; the server message is shown only when a reply exists.
                    toLogin();
                    //隐藏loading
                    dismissLoading();
                    if (objectBaseResponse2 != null) {
                        ToastUtils.showShort(objectBaseResponse2.getMessage());
                    }
                }
            }


            @Override
            public void onError(HttpThrowable httpThrowable) {
                super.onError(httpThrowable);
                // Network failures only hide the loading indicator and leave the current page as
                // it is.
                dismissLoading();
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
                dismissLoading();
            }

        });
    }

    /**
     * 修订邮箱资源，过滤无效文件夹
     */
    public void reviseAccountList(List<MailAccountServerBean> data) {
        if (data == null) {
            return;
        }

        // Within each account, drops every folder whose code is empty, keeps null entries, and if
        // nothing is left adds one placeholder coded "None", so an account that has a folder list
        // never ends up with an empty one; an account whose folder list is null is left alone.
        for (MailAccountServerBean mailAccountServerBean : data) {
            if (mailAccountServerBean == null) {
                continue;
            }

            List<MailFolderServerBean> folders = mailAccountServerBean.getFolders();
            if (folders != null) {
                Iterator<MailFolderServerBean> iterator = folders.iterator();
                while (iterator.hasNext()) {
                    MailFolderServerBean next = iterator.next();
                    if (next == null || !StringUtils.isEmpty(next.getFolderCode())) {
                        continue;
                    }
                    iterator.remove();
                }

                if (folders.isEmpty()) {
                    MailFolderServerBean folder = new MailFolderServerBean();
                    folder.setFolderCode("None");
                    folder.setFolderName("空文件夹");
                    folders.add(folder);
                }
            }
        }

        // Addresses the server still lists; MailManager.logoutUseless gets them so it can drop any
        // session not among them.
        List<String> legalAddress = new ArrayList<>();
        for (MailAccountServerBean mailAccountServerBean : data) {
            legalAddress.add(mailAccountServerBean.getMailAccount());
        }

        MailManager.logoutUseless(legalAddress);
    }

    private void toLogin() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Set before the visibility line below so the cancel button is always hidden here: with no
        // usable account there is nothing to go back to.
        isShowCancelBtn = false;
        switchFragment(mFragList.size() - 1);
        title2.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        cancelBtn.setVisibility(isShowCancelBtn ? View.VISIBLE : View.GONE);
        leftBtn.setVisibility(View.GONE);
        rightBtn.setVisibility(View.GONE);
    }

    /**
     * Leaves the login page for the first folder page and lets the drawer open again.
     */
    public void cancelLogin() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        switchFragment(0);
    }

    @Override
    protected void initEvent() {
        // Does the same as cancelLogin; the button is shown only when isShowCancelBtn is true,
        // meaning some account has already been bound.
        cancelBtn.setOnClickListener(v -> {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            switchFragment(0);
        });

        leftBtn.setOnClickListener(v -> {
            if (drawerLayout.isDrawerOpen(GravityCompat.START))
                drawerLayout.closeDrawers();
            else
                drawerLayout.openDrawer(GravityCompat.START);
        });

        rightBtn.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), MailWriteActivity.class));
        });

        addNewMail.setOnClickListener(v -> {
            // Opens the login page to bind another account; switchFragment shows cancel because
            // isShowCancelBtn is already true.
            switchFragment(mFragList.size() - 1);
            drawerLayout.closeDrawers();
        });

        mMailAccountAdapter.setOnItemClickListener((adapter, view, position) -> {
            //如果点击的账号是当前账号，忽略
            mMailAccountAdapter.updeteAccountState(position);
            drawerLayout.closeDrawers();
            if (mCurrentAccount != null
                    && !StringUtils.equals(mCurrentAccount.getAccount(), mMailAccountList.get(position).getAccount())) {
                mCurrentAccount = mMailAccountList.get(position);
                MailUtils.setCurrentLoginAccount(mCurrentAccount);
                // Selects the first menu row, matching the first folder page that loginSuccess
                // will show for the new account.
                mMailMenuAdapter.updeteMenuState(0);
                //搜索关键词清除
                Fragment currentFragment = getCurrentFragment();

                if (currentFragment instanceof FragmentMailReceive) {
                    // The query is cleared on the page being left, since its folder belongs to the
                    // old account.
                    if (!StringUtils.isEmpty(query)) {
                        ((FragmentMailReceive) currentFragment).clearQuery();
                    }
                }
                getP().login(true);
            } else {
                drawerLayout.closeDrawers();
            }

        });

        mMailAccountAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.logout) {
                // Asks for confirmation, then hands the removal to the presenter; the result comes
                // back through delAccountSuccess.
                MailAccount selectMailAccount = (MailAccount) adapter.getData().get(position);
                MaterialDialog dialog = new MaterialDialog(mActivity);
                dialog.setTitle("提示")
                        .setMessage("您是否确定删除邮箱?\n" + selectMailAccount.getAccount())
                        .setNegativeButton("取消", v1 -> {
                            dialog.dismiss();
                        })
                        .setPositiveButton("确定", v12 -> {
                            dialog.dismiss();
                            if (getP() instanceof MailNewPresenter) {
                                ((MailNewPresenter) getP()).delAccount(selectMailAccount);
                            }
                        }).show();
            }
        });

        mMailMenuAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Menu rows and folder pages are built in the same order in loginSuccess, so a row's
            // position is also its page index.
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
                // While the drawer is open the second title is shown and the folder title block is
                // hidden.
                title2.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.GONE);
                leftBtn.setVisibility(View.VISIBLE);
                rightBtn.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.GONE);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // On close the toolbar goes back to the look switchFragment gives the page now
                // shown: folder title and buttons for a folder page, only the optional cancel
                // button for the login page.
                if (fragmentIndex != mFragList.size() - 1) {
                    title2.setVisibility(View.GONE);
                    titleLayout.setVisibility(View.VISIBLE);
                    leftBtn.setVisibility(View.VISIBLE);
                    rightBtn.setVisibility(View.VISIBLE);
                    cancelBtn.setVisibility(View.GONE);
                } else {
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
    }

    @Override
    public String getQuery() {
        return query;
    }

    @Override
    public void setQuery(String query) {
        this.query = query;
    }

    public Fragment getCurrentFragment() {
        if (fragmentIndex == -1) {
            return null;
        }
        return mFragList.get(fragmentIndex);
    }

    public static boolean containsQuery(String query, String... attrs) {
        // An empty or null query matches everything; otherwise the match is a case-sensitive
        // substring test over the non-empty values. For example query "ab" matches ("x", "xaby")
        // but not (null, "", "AB").
        if (query == null || query.isEmpty()) {
            return true;
        }

        if (attrs == null) {
            return false;
        }

        for (String attr : attrs) {
            if (StringUtils.isEmpty(attr)) {
                continue;
            }

            if (attr.contains(query)) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsContactsQuery(String query, List<MailContactEntity> contacts) {
        // Same rule as containsQuery, applied to contact names: an empty query matches even an
        // empty contact list, and otherwise at least one non-empty name must contain the query.
        if (query == null || query.isEmpty()) {
            return true;
        }

        if (contacts == null || contacts.isEmpty()) {
            return false;
        }

        for (MailContactEntity contact : contacts) {
            String name = contact.getName();
            if (StringUtils.isEmpty(name)) {
                continue;
            }

            if (name.contains(query)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 切换模块，最后一个为登录页
     */
    private void switchFragment(int position) {
        // The previous page is read before fragmentIndex changes, so the query is cleared on the
        // page being left rather than the one being shown.
        Fragment currentFragment = getCurrentFragment();
        fragmentIndex = position;
        if (currentFragment instanceof FragmentMailReceive) {
            if (!StringUtils.isEmpty(query)) {
                ((FragmentMailReceive) currentFragment).clearQuery();
            }
        }
        // Shows the chosen page and hides the others in mFragList.
        FragmentUtils.showHide(mFragList.get(position), mFragList);
        // The toolbar look here matches what onDrawerClosed restores, so both must be changed
        // together.
        if (fragmentIndex != mFragList.size() - 1) {
            title2.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            leftBtn.setVisibility(View.VISIBLE);
            rightBtn.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.GONE);
        } else {
            title2.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            cancelBtn.setVisibility(isShowCancelBtn ? View.VISIBLE : View.GONE);
            leftBtn.setVisibility(View.GONE);
            rightBtn.setVisibility(View.GONE);
        }

        // The login page locks the drawer closed; a folder page takes its title and count from
        // currentFolders at the same index, which is why page order and folder order must match.
        // Before any login currentFolders is null and the title is left as it was.
        if (position == mFragList.size() - 1) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else if (currentFolders != null) {
            MailFolderServerBean folder = currentFolders.get(position);
            title.setText(folder.getFolderName());
            mailAddress.setText(mCurrentAccount.getAccount());
            upDateEmailCount(folder.getMailCount());
        }
    }


    @Override
    protected int contentLayout() {
        return R.layout.fragment_mail;
    }

    @Override
    public boolean isUseEventBus() {
        return true;
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    //删除对应邮箱账号，并登陆接口下线
    public void delAccountSuccess(MailAccount account) {
        // Removes the account locally; if it was the current one, the current login is ended and a
        // MailEvent(2) is posted first.
        MailUtils.delAccount(account.getAccount());
        if (account.getAccount().equals(mCurrentAccount.getAccount())) {
            //退出当前账号
            MailUtils.logout();
            DevRing.busManager().postEvent(new MailEvent(2));
        }
        // Reloading the list afterwards logs in the first remaining account, or shows the login
        // page if none remain.
        MailManager.logout(account.getAccount());
        //刷新账号列表
        initAccountNew();
    }

    @Override
    public void reBindAccount() {
        if (mCurrentAccount != null) {
            // Runs when the stored password is rejected: the session is dropped and the login page
            // shown so the account can be bound again.
            ToastUtils.showShort("uworker邮箱" + mCurrentAccount.getAccount() + "绑定密码错误，请重新绑定。");
            MailManager.logout(mCurrentAccount.getAccount());
            toLogin();
        }
    }

    @Override
    public void loginSuccess(boolean needRefresh) {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        title2.setVisibility(View.GONE);
        titleLayout.setVisibility(View.VISIBLE);
        leftBtn.setVisibility(View.VISIBLE);
        rightBtn.setVisibility(View.VISIBLE);

        //登录成功页面跟新
        mCurrentAccount = MailUtils.getCurrentLoginAccount();
        for (int i = 0; i < mMailAccountList.size(); i++) {
            if (mMailAccountList.get(i).getAccount().equals(mCurrentAccount.getAccount())) {
                mMailAccountAdapter.updeteAccountState(i);
                break;
            }
        }
        // Once a login has succeeded, the login page offers a cancel button back to the folders.
        isShowCancelBtn = true;

        //左侧邮件列表更新
        for (MailAccountServerBean accountServerBean : accountServerBeanList) {
            // Only the server entry for the logged-in account is used; if none matches, the pages
            // and menu stay as they were.
            if (!StringUtils.equals(accountServerBean.getMailAccount(), mCurrentAccount.getAccount())) {
                continue;
            }
            currentFolders = accountServerBean.getFolders();
            MailSession session = MailManager.getLoginSession(mCurrentAccount.getAccount());
            if (session instanceof NetMailSession){
                ((NetMailSession) session).setFolders(currentFolders);
            }

            List<MailFolderEntity> serverFolders = new ArrayList<>();
            //删除邮箱对应文件夹
            for (int j = 0; j < mFragList.size() - 1; j++) {
                FragmentUtils.remove(mFragList.get(j));
            }
            mFragList.clear();
            // Reset so switchFragment(0) does not look up the old index in the rebuilt list.
            fragmentIndex = -1;
            //添加当前邮箱文件夹的和对应模块
            for (MailFolderServerBean folder : currentFolders) {
                //其他文件夹以编码的哈希值作为类型
                int index = folder.getFolderCode().hashCode();
                switch (folder.getFolderCode()) {
                    case "INBOX":
                        index = 0;
                        serverFolders.add(new MailFolderEntity(folder.getFolderCode(), "收件箱", folder.getUnreadMailCount()));
                        break;
                    case "OUTBOX":
                    case "Sent":
                        index = 2;
                        serverFolders.add(new MailFolderEntity(folder.getFolderCode(), "已发送", folder.getUnreadMailCount()));
                        break;
                    case "DRAFT":
                    case "Drafts":
                        index = 1;
                        serverFolders.add(new MailFolderEntity(folder.getFolderCode(), "草稿箱", folder.getUnreadMailCount()));
                        break;
                    default:
                        serverFolders.add(new MailFolderEntity(folder.getFolderCode(), folder.getFolderName(), folder.getUnreadMailCount()));
                        break;
                }
                FragmentMailReceive fragment = FragmentMailReceive.newInstance(folder.getFolderCode(), index);
                mFragList.add(fragment);
                FragmentUtils.add(getChildFragmentManager(), fragment, R.id.container, true);
            }
            // The login page goes back in last, keeping size() - 1 as its index.
            mFragList.add(fragmentMailLoginNew);

            mMailMenuAdapter.setNewData(serverFolders);
            break;
        }
        // Shows the first folder page, which reviseAccountList ensures exists when the account has
        // a folder list; MailEvent(1) then carries needRefresh to listeners.
        switchFragment(0);
        MailEvent mailEvent = new MailEvent(1);
        mailEvent.needRefresh = needRefresh;
        DevRing.busManager().postEvent(mailEvent);

        // A recipient saved through setReceiveEmailAccount opens the compose screen once and is
        // then cleared, so later logins do not open it again.
        if (!TextUtils.isEmpty(receiveAccount)) {
            Intent intent = new Intent(getActivity(), MailWriteActivity.class);
            intent.putExtra("extra_tos", receiveAccount);
            intent.putExtra("extra_type", MailWriteActivity.TYPE_SEND);
            Objects.requireNonNull(getActivity()).startActivity(intent);
            receiveAccount = null;
        }
    }

    @Override
    public void setReceiveEmailAccount(String address) {
        this.receiveAccount = address;
    }

    @Override
    public void loginFail() {
        ToastUtils.showShort("账号或密码错误");
        // With no accounts bound the full login page is shown with cancel hidden; otherwise the
        // login page is shown with the drawer closed, and the cancel button follows the current
        // isShowCancelBtn.
        if (mMailAccountList == null || mMailAccountList.isEmpty()) {
            toLogin();
            return;
        }

        switchFragment(mFragList.size() - 1);
        drawerLayout.closeDrawers();
    }

    @Override
    public void loadAllData(List<StaffBean> allStaffList) {
        // The staff list is assigned on the UI thread.
        mActivity.runOnUiThread(() -> {
            mAllStaffList = allStaffList;
        });
    }


    @Override
    public void upDateEmailCount(int count) {
        // A count of -1 leaves the text unchanged, 0 blanks it and any other value shows the
        // number; for example 5 shows "5".
        switch (count) {
            case -1:
                break;
            case 0:
                unReadCount.setText("");
                break;
            default:
                unReadCount.setText("" + count);
                break;
        }
        // Stores the count on the folder at the menu's selected row, so switching back to that
        // folder shows it again; out-of-range rows are skipped.
        int currentIndex = mMailMenuAdapter.getmCurrentIndex();
        if (currentFolders != null && currentIndex < currentFolders.size()) {
            currentFolders.get(currentIndex).setMailCount(count);
        }
    }
}
