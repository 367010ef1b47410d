/*
 * Shows the staff directory as a list sorted by name initial, with sticky headers and a letter
 * sidebar. Depending on the "type" intent extra, a tap either opens a contact's profile or chat,
 * or the user picks several contacts and their ids, names and portrait URLs are returned as the
 * activity result. initView reads the extras and builds the adapter, and initData sets up the
 * toolbar for the mode and asks the presenter for all staff. The presenter calls back loadAllData
 * or loadResult; each removes the signed-in IM user in chat modes, sorts the list and hands it to
 * the adapter, and loadAllData also marks the preselected ids. Selection lives in each StaffBean's
 * isSelected flag inside mAllStaffList, which getSelectData scans. The select-all box, the adapter
 * callback and the EventBus search events keep that state and the count label in step.
 */
package com.syvanix.oa.features.addressbook;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.util.KeyboardUtil;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.addressbook.adapter.AddressBookAdapter;
import com.syvanix.oa.features.addressbook.presenter.AddressBookPresenter;
import com.syvanix.oa.features.im.utils.HanyuPinyin;
import com.syvanix.oa.features.rongyunim.RongyunIMManager;
import com.syvanix.oa.lite_app.member.MyFriendActivity;
import com.syvanix.oa.relationship.event.CompanyStructIMSearchSelectEvent;
import com.syvanix.oa.relationship.event.IMSearchSelectEvent;
import com.syvanix.oa.relationship.group.activity.IMSelectSearchActivity;
import com.syvanix.oa.utils.ClickUtils;
import com.syvanix.oa.view.OAToolBar;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersListView;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddressBookActivity extends BaseActivity<AddressBookPresenter> {
    /**
     * Built in initView with a mode taken from chooseType; initData, initEvent and loadAllData use
     * it without a null check, so initView must run first.
     */
    private AddressBookAdapter mAdapter;
    @BindView(R.id.toolbar)
    OAToolBar toolbar;
    @BindView(R.id.mSearchView)
    LinearLayout mSearchView;
    @BindView(R.id.at_member_list_view)
    StickyListHeadersListView mListView;
    @BindView(R.id.letter_hint_tv)
    TextView letterHintTv;
    @BindView(R.id.sidebar)
    SideBar sidebar;
    @BindView(R.id.myGroup)
    LinearLayout myGroup;
    @BindView(R.id.lv_my_friend)//我的好友
            LinearLayout myFriend;

    @BindView(R.id.groupTitile)
    TextView groupTitile;
    @BindView(R.id.tv_search_nodata_tip)
    TextView tvNodataTip;
    @BindView(R.id.cb_select_all)
    CheckBox selectAllCb;
    @BindView(R.id.tv_select_count)
    TextView selectCountTv;

    /**
     * Values of the "type" intent extra; TYPE_ADDRESS_BOOK (-1) is used when the extra is absent
     * and means browse only, where a tap opens the contact's profile.
     */
    public static final int TYPE_ADDRESS_BOOK = -1;
    public static final int TYPE_MAIL_BUSINESS_CARD = 0;//写邮件 选择人员
    public static final int TYPE_MAIL_COPY = 1;//选择抄送人
    public static final int TYPE_CHAT_GROUP = 2;//聊天选择联系人
    public static final int TYPE_CHAT_SINGLE = 3;//聊天
    private int chooseType = TYPE_ADDRESS_BOOK;//选择方式
    /**
     * Key of a string list of user ids to preselect; initData reads it, and the search and
     * company-structure screens get it passed on.
     */
    public static final String EXTRA_SELECT = "extra_select";
    private String filterString = "";
    /**
     * Replaced by reference in loadAllData. getSelectData reads selection only from here, so picks
     * made while a search subset is shown still count.
     */
    private List<StaffBean> mAllStaffList = new ArrayList<>();
    /**
     * The list the adapter was last given. Item clicks index into it by position, so it must stay
     * the same list the adapter shows.
     */
    private List<StaffBean> mResultStaffList = new ArrayList<>();

    /**
     * In single-chat mode this makes a tap open the profile instead of a conversation; it also
     * keeps myGroup hidden after a non-empty search.
     */
    private boolean isGotoUserInfo = false;
    private boolean isChatChoose = false;//是否是即时通讯时跳转
    /**
     * Forwarded to the adapter, the search screen and the company-structure screen.
     */
    private boolean isAddMember = false;
    /**
     * Mirrors the select-all checkbox; the checkbox click toggles it and the adapter's selectAll
     * callback overwrites it.
     */
    private boolean isSelectAll = false;

    @Override
    public AddressBookPresenter newP() {
        return new AddressBookPresenter();
    }


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Pushes the toolbar down by the status bar height so the immersive status bar does not
        // cover it.
        BarUtils.addMarginTopEqualStatusBarHeight(toolbar);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // All mode flags are read before any listener or adapter is set up, because both depend on
        // them.
        chooseType = getIntent().getIntExtra("type", TYPE_ADDRESS_BOOK);
        isGotoUserInfo = getIntent().getBooleanExtra("isGotoUserInfo", false);
        isMeetingAttendance = getIntent().getBooleanExtra("isMeetingAttendance", false);
        filterString = getIntent().getStringExtra("filterString");
        toolbar.setTitle("通讯录").isShowLine(false).setOnLeftListener(new OAToolBar.OnLeftListener() {
            @Override
            public void onLeftClick() {
                    // In meeting-attendance mode the back arrow returns the current selection in
                    // the same four arrays as completeSelect, but with no empty check, so no
                    // selection yields empty arrays. Browse mode sets no result.
                    if(isMeetingAttendance){
                        //处理传递选择的人员
                        KeyboardUtils.hideSoftInput(AddressBookActivity.this);
                        List<StaffBean> selectData = getSelectData();
                        String[] idArr = new String[selectData.size()];
                        String[] thirdIdArr = new String[selectData.size()];
                        String[] nameArr = new String[selectData.size()];
                        String[] headUrlArr = new String[selectData.size()];

                        for (int i = 0; i < selectData.size(); i++) {
                            StaffBean staffBean = selectData.get(i);
                            staffBean.isSelected = false;
                            nameArr[i] = staffBean.getName();
                            idArr[i] = staffBean.getUserId();
                            thirdIdArr[i] = staffBean.getUserId();
                            headUrlArr[i] = staffBean.getPortraitUrl();
                        }
                        Intent data = new Intent();
                        data.putExtra("idArr", idArr);
                        data.putExtra("thirdIdArr", thirdIdArr);
                        data.putExtra("nameArr", nameArr);
                        data.putExtra("headUrlArr", headUrlArr);
                        if (chooseType == TYPE_MAIL_BUSINESS_CARD) {
                            setResult(RESULT_OK, data);
                        }
                        if (chooseType == TYPE_MAIL_COPY) {
                            setResult(RESULT_OK, data);
                        }
                        if (chooseType == TYPE_CHAT_GROUP || chooseType == TYPE_CHAT_SINGLE) {
                            setResult(RESULT_OK, data);
                        }
                    }
                finish();
            }
        });
        // Both chat modes share this flag, which the adapter receives in setChatChoose.
        if (chooseType == TYPE_CHAT_GROUP || chooseType == TYPE_CHAT_SINGLE) {
            isChatChoose = true;
        }
        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddressBookActivity.this, IMSelectSearchActivity.class);
                // The full list goes through a static field rather than the intent, so the search
                // screen sees these same StaffBean objects and their isSelected flags.
                IMSelectSearchActivity.staffBeanList = mAllStaffList;
                intent.putExtra("type", chooseType);
                intent.putExtra("preselect", preSelects);
                intent.putExtra("isAddMember", isAddMember);
                startActivity(intent);
            }
        });
        sidebar.setTextView(letterHintTv);
        // 显示类型视图
        // 有些页面需要选择功能，有些则只有点击功能,点击则根据各自条目内容做具体跳转
        if (chooseType == TYPE_MAIL_BUSINESS_CARD) {
            // Adapter mode 0 is for business-card picking, 1 for copy-recipient and group-chat
            // picking, and -1 for browse and single chat.
            mAdapter = new AddressBookAdapter(this, 0,
                    mResultStaffList, sidebar);
        } else {
            if (chooseType == TYPE_MAIL_COPY || chooseType == TYPE_CHAT_GROUP) {
                mAdapter = new AddressBookAdapter(this, 1,
                        mResultStaffList, sidebar);
            } else {
                mAdapter = new AddressBookAdapter(this, -1,
                        mResultStaffList, sidebar);
            }
        }

        mAdapter.setChatChoose(isChatChoose);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state resets the adapter through setIsNotClickItem.
                mAdapter.setIsNotClickItem();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Read after the search click listener is set up; that listener reads the field only when
        // clicked, so it still sees this value.
        isAddMember = getIntent().getBooleanExtra("addMember", false);
        mAdapter.setIsAddMember(isAddMember);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //选择人员，抄送人
        switch (chooseType) {
            case TYPE_MAIL_BUSINESS_CARD:
                myGroup.setVisibility(View.GONE);
                toolbar.setTitle("选择人员").setLeftTxt("取消", getResources().getColor(R.color.app_black_1)).setRightTxt("完成", getResources().getColor(R.color.app_black_1)).setOnRightListener(() -> {
                    completeSelect();
                });
                break;
            case TYPE_MAIL_COPY:
                myGroup.setVisibility(View.GONE);
                toolbar.setTitle("选择抄送人").setLeftTxt("取消", getResources().getColor(R.color.app_black_1)).setRightTxt("完成", getResources().getColor(R.color.app_black_1)).setOnRightListener(() -> {
                    completeSelect();
                });
                break;
            case TYPE_CHAT_GROUP:
                toolbar.setTitle("选择联系人");
                break;
            case TYPE_CHAT_SINGLE:
                myGroup.setVisibility(View.GONE);
                toolbar.setTitle("通讯录");
                break;
            default:
                myGroup.setVisibility(View.GONE);
                break;
        }
        // 查询所有的联系人列表
        getP().getAllDataFromServer();
        preSelects = getIntent().getStringArrayListExtra(EXTRA_SELECT);
        if (preSelects != null && !preSelects.isEmpty()) {
            // The label shows one fewer than the number of preselected ids: 3 ids show 2, and a
            // single id shows no label.
            if (preSelects.size() - 1 > 0) {
                selectCountTv.setVisibility(View.VISIBLE);
                selectCountTv.setText(preSelects.size() - 1 + "位同事");
            }
            mAdapter.setPreSelects(preSelects);
        }
    }

    @Override
    protected void initEvent() {
        sidebar.setOnTouchingLetterChangedListener(s -> {
            // getSectionForLetter returns -1 when no section exists for the letter. Otherwise the
            // row before the section start is selected, e.g. a section starting at 5 selects row
            // 4.
            int position = mAdapter.getSectionForLetter(s);
            if (position != -1) {
                if (position < mAdapter.getCount()) {
                    mListView.setSelection(position - 1);
                }
            }
        });

        myGroup.setOnClickListener(v -> {
            Intent intent = new Intent(this, CompanyStructureActivity.class);
            intent.putExtra("type", 2);
            // The structure screen gets the ids of the current selection plus the original
            // preselects, which go under a separate key.
            ArrayList<String> selected = new ArrayList<>();
            List<StaffBean> list = mAdapter.getSelectData();
            for (StaffBean bean : list) {
                selected.add(bean.getUserId());
            }
            intent.putStringArrayListExtra("preSelect", selected);
            intent.putStringArrayListExtra("preSelectNoModify", preSelects);
            intent.putExtra("isAddMember", isAddMember);
            startActivity(intent);
        });

        myFriend.setOnClickListener(v -> {
            Intent intent1 = new Intent(this, MyFriendActivity.class);
            startActivity(intent1);
        });
        // Only browse and single-chat modes act on a tap here; in the picking modes this listener
        // does nothing.
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            StaffBean item = mResultStaffList.get(position);
            if (chooseType == TYPE_ADDRESS_BOOK) {
                Intent intent = new Intent(this, UserInfoActivity.class);
                intent.putExtra("info", item);
                startActivity(intent);
                KeyboardUtil.hideKeyboard(view);//跳转到个人信息页面后软键盘自动关闭
                mSearchView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 300);

            } else if (chooseType == TYPE_CHAT_SINGLE) {
                if (isGotoUserInfo) {
                    Intent intent = new Intent(this, UserInfoActivity.class);
                    intent.putExtra("info", item);
                    startActivity(intent);
                } else {
                    RongyunIMManager.getInstance().startConversation(AddressBookActivity.this, item.getUserId(), item.getName(), Conversation.ConversationType.PRIVATE);
                }
                // Single chat closes this screen after opening either the profile or the
                // conversation.
                finish();
            }
        });
        mListView.setOnStickyHeaderChangedListener((stickyListHeadersListView, view, i, l) -> {
            sidebar.update(view);
        });
        selectAllCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag, not the checkbox's own toggle, decides the state, so the box is set
                // back to match it. The count then comes from getSelectData over the full list.
                isSelectAll = !isSelectAll;
                selectAllCb.setChecked(isSelectAll);
                if (mAdapter != null) {
                    mAdapter.selectAllData(isSelectAll);
                    int selectCount = mAdapter.getSelectData().size();
                    if (selectCount == 0) {
                        selectCountTv.setVisibility(View.GONE);
                    } else {
                        selectCountTv.setVisibility(View.VISIBLE);
                        selectCountTv.setText(selectCount + "位同事");
                    }
                }
            }
        });
        // The adapter reports whether every row is now selected after a per-row change, and the
        // box and count label are brought in line.
        mAdapter.setSelectClickListener(new AddressBookAdapter.SelectClickListener() {
            @Override
            public void selectAll(boolean isSelectAll) {
                AddressBookActivity.this.isSelectAll = isSelectAll;
                selectAllCb.setChecked(AddressBookActivity.this.isSelectAll);
                if (mAdapter != null) {
                    int selectCount = mAdapter.getSelectData().size();
                    if (selectCount == 0) {
                        selectCountTv.setVisibility(View.GONE);
                    } else {
                        selectCountTv.setVisibility(View.VISIBLE);
                        selectCountTv.setText(selectCount + "位同事");
                    }
                }
            }
        });
        findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.fastClick(1500)) {
                    return;
                }
                completeSelect();
            }
        });
    }

    /**
     * Shows a toast and stays open when nothing is selected. Otherwise it fills four arrays
     * index-aligned in getSelectData order, with thirdIdArr holding the same user ids as idArr.
     * The result is set for the mail and chat modes only, and the screen then finishes.
     */
    private void completeSelect() {
        KeyboardUtils.hideSoftInput(this);
        List<StaffBean> selectData = getSelectData();
        if (selectData.isEmpty()) {
            ToastUtils.showShort("请选择联系人");
            return;
        }
        String[] idArr = new String[selectData.size()];
        String[] thirdIdArr = new String[selectData.size()];
        String[] nameArr = new String[selectData.size()];
        String[] headUrlArr = new String[selectData.size()];

        for (int i = 0; i < selectData.size(); i++) {
            StaffBean staffBean = selectData.get(i);
            // Clears the flag on each returned bean while its values are copied, so the same
            // objects come back unselected later.
            staffBean.isSelected = false;
            nameArr[i] = staffBean.getName();
            idArr[i] = staffBean.getUserId();
            thirdIdArr[i] = staffBean.getUserId();
            headUrlArr[i] = staffBean.getPortraitUrl();
        }
        Intent data = new Intent();
        data.putExtra("idArr", idArr);
        data.putExtra("thirdIdArr", thirdIdArr);
        data.putExtra("nameArr", nameArr);
        data.putExtra("headUrlArr", headUrlArr);
        if (chooseType == TYPE_MAIL_BUSINESS_CARD) {
            setResult(RESULT_OK, data);
        }
        if (chooseType == TYPE_MAIL_COPY) {
            setResult(RESULT_OK, data);
        }
        if (chooseType == TYPE_CHAT_GROUP || chooseType == TYPE_CHAT_SINGLE) {
            setResult(RESULT_OK, data);
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Scans mAllStaffList, not the shown list, so the order follows that list; after loadAllData
     * it is sorted by name initial.
     */
    public List<StaffBean> getSelectData() {
        List<StaffBean> staffBeans = new ArrayList<>();
        for (int i = 0; i < mAllStaffList.size(); i++) {
            StaffBean staffBean = mAllStaffList.get(i);
            if (staffBean.isSelected) {
                staffBeans.add(staffBean);
            }
        }
        return staffBeans;
    }

    private ArrayList<String> preSelects;
    private boolean isMeetingAttendance = false;

    /**
     * Posted to the UI thread before touching views and lists. Beans whose ids are in preSelects
     * get marked, e.g. preSelects ["a","b"] selects those two. In chat modes the first bean
     * matching the signed-in IM user is removed. mResultStaffList then points to the same list, so
     * the sort reorders both.
     */
    public void loadAllData(List<StaffBean> allDataFromDB) {
        runOnUiThread(() -> {
            this.mAllStaffList = allDataFromDB;
            if (preSelects != null) {
                for (int i = 0; i < mAllStaffList.size(); i++) {
                    StaffBean staffBean = mAllStaffList.get(i);
                    if (preSelects.contains(staffBean.getUserId())) {
                        staffBean.setIsSelected(true);
                    }
                }
            }
            if (chooseType == TYPE_CHAT_GROUP || chooseType == TYPE_CHAT_SINGLE) {
                String userId = DataManager.getIMUserId();
                StaffBean currentU = null;
                for (StaffBean staffBean : allDataFromDB) {
                    if (userId.equals(staffBean.getUserId())) {
                        currentU = staffBean;
                        break;
                    }
                }
                if (currentU != null) {
                    mAllStaffList.remove(currentU);
                }
            }
            mResultStaffList = mAllStaffList;
            Collections.sort(mResultStaffList, new UserComparator());
            mAdapter.setNewData(mResultStaffList);
            if (!TextUtils.isEmpty(filterString)) {
                filterString = "";
            }
        });
    }

    /**
     * Unlike loadAllData this touches views directly, so it must be called on the UI thread. The
     * empty-result tip is decided before the current user is removed, so results holding only that
     * user show an empty list and no tip.
     */
    public void loadResult(List<StaffBean> staffBeans, String result) {

        if (staffBeans.isEmpty()) {
            String tip = "没有搜索到\"" + result + "\"相关信息";
            SpannableString tipStr = new SpannableString(tip);
            // The span runs from the first quote to just past the last one, so for a search of li
            // both quotes and li are colored.
            int start = tip.indexOf("\"");
            int end = tip.lastIndexOf("\"") + 1;
            tipStr.setSpan(new ForegroundColorSpan(getResources()
                            .getColor(R.color.colorAccent)), start, end,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tvNodataTip.setText(tipStr);
            tvNodataTip.setVisibility(View.VISIBLE);
            myGroup.setVisibility(View.GONE);
        } else {
            tvNodataTip.setVisibility(View.GONE);
            if (isGotoUserInfo) {
                myGroup.setVisibility(View.GONE);
            } else {
                myGroup.setVisibility(View.VISIBLE);
            }
        }
        if (chooseType == TYPE_CHAT_GROUP || chooseType == TYPE_CHAT_SINGLE) {
            String userId = DataManager.getIMUserId();
            StaffBean currentU = null;
            for (StaffBean staffBean : staffBeans) {
                if (userId.equals(staffBean.getUserId())) {
                    currentU = staffBean;
                    break;
                }
            }
            if (currentU != null) {
                staffBeans.remove(currentU);
            }
        }
        mResultStaffList = staffBeans;
        Collections.sort(mResultStaffList, new UserComparator());
        mAdapter.setNewData(mResultStaffList);
    }

    /**
     * Puts blank or null names after all others, and otherwise compares only the upper-cased
     * pinyin of each name's first character. Names with the same initial compare as equal, and
     * Collections.sort is stable, so they keep their earlier relative order.
     */
    public class UserComparator implements java.util.Comparator<StaffBean> {
        @Override
        public int compare(StaffBean staffBean, StaffBean t1) {
            String user1 = StringUtils.null2Length0(staffBean.getName()).trim().toUpperCase();
            String user2 = StringUtils.null2Length0(t1.getName()).trim().toUpperCase();
            if (TextUtils.isEmpty(user1)) {
                if (TextUtils.isEmpty(user2)) {
                    return 0;
                } else {
                    return 1;
                }
            } else {
                if (TextUtils.isEmpty(user2)) {
                    return -1;
                } else {
                    HanyuPinyin mHanyuPinyin = HanyuPinyin.getInstance();
                    String cnName1 = mHanyuPinyin.getStringPinYin(user1.substring(0, 1)).toUpperCase();
                    String cnName2 = mHanyuPinyin.getStringPinYin(user2.substring(0, 1)).toUpperCase();
                    return cnName1.compareTo(cnName2);
                }
            }
        }
    }

    /**
     * A selection from the search screen goes to the adapter with false, and one from the
     * company-structure screen goes with true; both run on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void IMSearchSelectEvent(final IMSearchSelectEvent event) {
        if (mAdapter != null) {
            mAdapter.imSearchSelect(event.getUserId(), false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CompanyStructIMSearchSelectEvent(final CompanyStructIMSearchSelectEvent event) {
        if (mAdapter != null) {
            mAdapter.imSearchSelect(event.getUserId(), true);
        }
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_address_book;
    }


    @Override
    public boolean isUseEventBus() {
        return true;
    }
}
