/*
 * Shows the company's department tree as an expandable list, either for browsing or for choosing
 * chat contacts, depending on the "type" extra. initView reads the launch extras and picks the
 * adapter mode, and initData asks the presenter for the tree using the saved token. The tree comes
 * back through loadAllData, where buildDataList and the recursive addSubItem flatten it into
 * adapter items, mark preselected staff and fill in each department's member count. Tapping the
 * search box opens either the contact selection search or the general search. An
 * IMSearchSelectEvent rebuilds the list from the kept sourceList, so selection flags set on the
 * search screen show up here.
 */
package com.syvanix.oa.features.addressbook;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.CompanyStructureBean;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.features.addressbook.adapter.AddressBookAdapter;
import com.syvanix.oa.features.addressbook.adapter.CompanyStructureAdapter;
import com.syvanix.oa.features.addressbook.presenter.CompanyStructurePresenter;
import com.syvanix.oa.features.im.utils.HanyuPinyin;
import com.syvanix.oa.features.search.EasySearchActivity;
import com.syvanix.oa.features.search.data.CompanyStructureSearchDataProvider;
import com.syvanix.oa.relationship.event.IMSearchSelectEvent;
import com.syvanix.oa.relationship.group.activity.IMSelectSearchActivity;
import com.syvanix.oa.view.OAToolBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompanyStructureActivity extends BaseActivity<CompanyStructurePresenter> {

    @BindView(R.id.toolbar)
    OAToolBar toolbar;
    @BindView(R.id.btnVoice)
    ImageView btnVoice;
    @BindView(R.id.mSearchView)
    SearchView mSearchView;
    @BindView(R.id.rv_member)
    RecyclerView rvMember;
    private CompanyStructureAdapter mAdapter;


    /**
     * Raw "type" extra, -1 when absent. Values 2 and 3 turn on chat choosing, and values 0, 1 and
     * 2 pick the adapter mode in initView.
     */
    private int chooseType = -1;
    private boolean isChatChoose = false;
    /**
     * Query to replay once data arrives. loadAllData submits it only while it is non-empty and
     * then clears it, so it is applied once.
     */
    private String filterString = "";
    private List<StaffBean> mAllStaffList = new ArrayList<>();
    private List<StaffBean> mResultStaffList = new ArrayList<>();
    private AddressBookAdapter mSearchAdapter;
    /**
     * User ids to mark as selected. initView replaces this list with the intent's list, which can
     * be null, so every use checks for null first.
     */
    private List<String> preSelectNoModify = new ArrayList<>();
    private List<String> preSelect = new ArrayList<>();
    /**
     * Last tree received from the presenter, null until loadAllData runs. It is kept so the list
     * can be rebuilt after a search selection and so the search screen can be given the staff
     * list.
     */
    private List<CompanyStructureBean> sourceList;
    private boolean isAddMember = false;

    @Override
    protected int contentLayout() {
        return R.layout.activity_company_structure;
    }

    @Override
    protected void initEvent() {

    }


    @Override
    public boolean isUseEventBus() {
        return true;
    }


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        BarUtils.addMarginTopEqualStatusBarHeight(toolbar);
    }

    @Override
    public CompanyStructurePresenter newP() {
        return new CompanyStructurePresenter();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        chooseType = getIntent().getIntExtra("type", -1);
        preSelect = getIntent().getStringArrayListExtra("preSelect");
        preSelectNoModify = getIntent().getStringArrayListExtra("preSelectNoModify");
        isAddMember = getIntent().getBooleanExtra("isAddMember", false);
        // Types 2 and 3 both mean choosing chat contacts, which changes the title, leaves the
        // current user out in addSubItem and routes the search tap to the contact selection
        // screen.
        if (chooseType == 2 || chooseType == 3) {
            isChatChoose = true;
            toolbar.setTitle("选择联系人")
                    .isShowLine(false)
                    .setOnLeftListener(this::finish);
        } else {
            toolbar.setTitle("组织")
                    .isShowLine(false)
                    .setOnLeftListener(this::finish);
        }
        SearchView.SearchAutoComplete searchAutoComplete = mSearchView.findViewById(R.id.search_src_text);
        mSearchView.setQueryHint(getString(R.string.contact_search_hint));
        mSearchView.findViewById(R.id.search_plate).setBackground(null);
        searchAutoComplete.setHintTextColor(Color.parseColor("#999999"));
        searchAutoComplete.setTextColor(getResources().getColor(android.R.color.black));
        searchAutoComplete.setTextSize(14);
        // The text field cannot take focus, so a tap never opens the keyboard here. It only fires
        // the click listener below, which opens a separate search screen.
        searchAutoComplete.setFocusable(false);
        searchAutoComplete.setFocusableInTouchMode(false);
        searchAutoComplete.setOnClickListener(v -> {
            if (isChatChoose) {
                Intent intent = new Intent(this, IMSelectSearchActivity.class);
                List<StaffBean> list = new ArrayList<>();
                // collect the employees of the second-level departments
                if (sourceList != null) {
                    for (CompanyStructureBean companyStructureBean : sourceList) {
                        // Only employees one level below each top-level node are gathered. The top
                        // nodes' own employees and deeper levels are not included, and a top node
                        // without children adds nothing.
                        if (companyStructureBean.getChildren() == null) {
                            continue;
                        }
                        for (CompanyStructureBean childBean : companyStructureBean.getChildren()) {
                            LogUtils.d("CompanyStructureBean", childBean.getEmployees());
                            if (childBean.getEmployees() != null) {
                                LogUtils.d("CompanyStructureBean", childBean.getEmployees().size());
                                list.addAll(childBean.getEmployees());

                            }
                        }
                    }
                }
                // The staff list goes through a static field instead of the intent. It is assigned
                // before startActivity so the search screen can read it when it starts.
                IMSelectSearchActivity.staffBeanList = list;
                intent.putExtra("type", chooseType);
                // preSelectNoModify came from getStringArrayListExtra, so it is an ArrayList or
                // null, and the Serializable cast holds either way.
                intent.putExtra("preselect", (Serializable) preSelectNoModify);
                intent.putExtra("isAddMember", isAddMember);

                startActivity(intent);
            } else {
                EasySearchActivity.goSearch(this, new CompanyStructureSearchDataProvider());
            }
        });
        rvMember.setLayoutManager(new LinearLayoutManager(this));
        // Type 0 gives mode 0, types 1 and 2 give mode 1, and anything else gives mode -1,
        // including 3 and the missing-extra -1. Chat choosing is passed separately, so type 3
        // means chat choosing with mode -1.
        if (chooseType == 0) {
            mAdapter = new CompanyStructureAdapter(0);
        } else if (chooseType == 1 || chooseType == 2) {
            mAdapter = new CompanyStructureAdapter(1);
        } else {
            mAdapter = new CompanyStructureAdapter(-1);
        }
        mAdapter.setChatChoose(isChatChoose);
        mAdapter.bindToRecyclerView(rvMember);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        final String token = DataManager.getToken();
        getP().getAllDataList(token);
    }

    /**
     * The presenter calls this with the full tree. It rebuilds the flat list and expands only
     * position 0, the first top-level department. It then replays any pending filter query with
     * submit set to true.
     */
    public void loadAllData(List<CompanyStructureBean> list) {
        sourceList = list;
        List<MultiItemEntity> dataList = buildDataList(list);
        mAdapter.setNewData(dataList);
        mAdapter.expand(0);
        if (!TextUtils.isEmpty(filterString)) {
            mSearchView.setQuery(filterString, true);
            filterString = "";
        }
    }

    /**
     * Only top-level nodes go into the returned list; their descendants are attached as sub items
     * and appear when expanded. Old sub items are cleared first, so rebuilding from the same beans
     * (as the event handler does) does not add each child twice. A null list gives an empty list.
     */
    private List<MultiItemEntity> buildDataList(List<CompanyStructureBean> list) {
        List<MultiItemEntity> dataList = new ArrayList<>();
        if (list != null) {
            for (CompanyStructureBean bean : list) {
                dataList.add(bean);
                bean.removeAllSubItem();
                bean.setExpanded(false);
                addSubItem(bean);
            }
        }
        return dataList;
    }

    /**
     * Attaches child departments before employees, so departments appear above staff under each
     * node, and returns the number of employees in the subtree. Each depth sets its level one
     * above the parent's, and each department's count is set to its subtree total.
     */
    private int addSubItem(CompanyStructureBean bean) {
        int allMember = 0;
        List<CompanyStructureBean> subItemList = bean.getChildren();
        if (subItemList != null) {
            for (CompanyStructureBean subItem : subItemList) {
                bean.addSubItem(subItem);
                subItem.removeAllSubItem();
                subItem.setLevel(bean.getLevel() + 1);
                subItem.setExpanded(false);
                allMember += addSubItem(subItem);
            }
        }

        List<StaffBean> memberList = bean.getEmployees();
        if (memberList != null) {
            for (StaffBean staffBean : memberList) {
                // In chat choose mode the logged-in user is left out of the list. The decrement
                // cancels that user's share of the full memberList.size() added below, so a
                // department of 5 employees that includes the user gets a count of 4.
                if (isChatChoose && DataManager.getLiteIMInfo() != null && DataManager.getLiteIMInfo().getUserId().equals(staffBean.getUserId())) {
                    allMember--;
                    continue;
                }
                // Both id lists only ever set isSelected to true. A staff member absent from both
                // keeps whatever flag the bean already carries, so selections made elsewhere
                // survive a rebuild.
                if (preSelect != null && preSelect.contains(staffBean.getUserId())) {
                    staffBean.isSelected = true;
                }
                if (preSelectNoModify != null && preSelectNoModify.contains(staffBean.getUserId())) {
                    staffBean.isSelected = true;
                }
                staffBean.setLevel(bean.getLevel() + 1);
                bean.addSubItem(staffBean);
            }
            allMember += memberList.size();
        }
        bean.setCount(allMember);
        return allMember;
    }

    /**
     * Replaces the tree with a prepared list and expands every expandable item, unlike
     * loadAllData, which opens only the first.
     */
    public void loadResult(List<MultiItemEntity> list) {
        mAdapter.setNewData(list);
        mAdapter.expandAll();
    }

    /**
     * Sorts the given list in place with UserComparator, keeps it as the current result and shows
     * it in the search adapter.
     */
    public void loadSearchResult(List<StaffBean> resultList) {
        mResultStaffList = resultList;
        Collections.sort(mResultStaffList, new UserComparator());
        mSearchAdapter.setNewData(mResultStaffList);
    }

    /**
     * Orders staff by the upper-cased pinyin of the first character of their name. A blank name is
     * replaced by a fixed prefix followed by the employee number, so the key is never empty and
     * such beans sort by that prefix. Only the first character counts, so two names that start
     * with the same character compare equal.
     */
    public static class UserComparator implements Comparator<StaffBean> {

        @Override
        public int compare(StaffBean bean1, StaffBean bean2) {
            String name1, name2;
            if (TextUtils.isEmpty(bean1.getName())) {
                name1 = "张" + bean1.getEmployeeNo();
            } else {
                name1 = bean1.getName();
            }
            if (TextUtils.isEmpty(bean2.getName())) {
                name2 = "张" + bean2.getEmployeeNo();
            } else {
                name2 = bean2.getName();
            }
            if (TextUtils.isEmpty(name1) || TextUtils.isEmpty(name2)) {
                return name2.compareTo(name1);
            }

            if (TextUtils.isEmpty(name2)) {
                return name1.compareTo(name2);
            }

            return HanyuPinyin.getInstance()
                    .getStringPinYin(name1.substring(0, 1)).toUpperCase()
                    .compareTo(HanyuPinyin.getInstance()
                            .getStringPinYin(name2.substring(0, 1)).toUpperCase());
        }
    }


    /**
     * Runs on the main thread after a selection on the search screen. It rebuilds the whole list
     * from sourceList so selection flags and levels are applied again, and it leaves only the
     * first item open. Nothing happens until initView has created the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void IMSearchSelectEvent(IMSearchSelectEvent event) {
        if (mAdapter != null) {
            List<MultiItemEntity> dataList = buildDataList(sourceList);
            mAdapter.setNewData(dataList);
            mAdapter.expand(0);
        }
    }
}
