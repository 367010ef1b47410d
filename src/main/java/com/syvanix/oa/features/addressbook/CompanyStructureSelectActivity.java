/*
 * Shows the company tree fully expanded with check boxes for picking colleagues. The picked staff
 * then go either to a static callback or into a dialog that asks for a team name and creates a
 * team. The presenter's data reaches loadAllData, which passes the tree to the adapter and
 * flattens it with buildDataList and the recursive addSubItem. An adapter data observer keeps the
 * selected-count label current, and a select-all box switches every staff item on or off. A search
 * screen opened with RQ_SEARCH returns one staff bean to select. The commit button leads to
 * pickResult, and createTeamSucceed closes the dialog and moves on to the team screen.
 */
package com.syvanix.oa.features.addressbook;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.CompanyStructureBean;
import com.syvanix.oa.bean.CreateTeamBean;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.features.addressbook.adapter.CompanyStructureSelectAdapter;
import com.syvanix.oa.features.addressbook.presenter.CompanyStructureSelectPresenter;
import com.syvanix.oa.features.im.utils.HanyuPinyin;
import com.syvanix.oa.features.search.EasySearchActivity;
import com.syvanix.oa.features.search.data.CompanyStructureSelectSearchDataProvider;
import com.syvanix.oa.lite_app.member.MyTeamActivity;
import com.syvanix.oa.view.OAToolBar;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class CompanyStructureSelectActivity extends BaseActivity<CompanyStructureSelectPresenter> {

    @BindView(R.id.toolbar)
    OAToolBar toolbar;
    @BindView(R.id.btnVoice)
    ImageView btnVoice;
    @BindView(R.id.mSearchView)
    SearchView mSearchView;
    @BindView(R.id.rv_member)
    RecyclerView rvMember;
    private CompanyStructureSelectAdapter mAdapter;

    @BindView(R.id.cb_select_all)
    CheckBox cbSelectAll;
    @BindView(R.id.tv_select_count)
    TextView tvSelectCount;
    @BindView(R.id.btn_select_commit)
    Button btnCommit;
    @BindView(R.id.lv_select_all)
    LinearLayout llSelectAll;

    /**
     * Request code for the search screen; onActivityResult acts only on this code combined with
     * RESULT_OK.
     */
    public static final int RQ_SEARCH = 101;

    /**
     * The same request object is reused for every attempt, and buildCreateData overwrites its
     * fields each time confirm is tapped.
     */
    private CreateTeamBean mCreateTeamBean = new CreateTeamBean();
    /**
     * Naming dialog from the team path of pickResult. It stays null until then, which is why
     * createTeamSucceed checks it before dismissing.
     */
    private Dialog dialog;
    private List<String> preSelectNoModify = new ArrayList<>();
    private List<String> preSelect = new ArrayList<>();
    /**
     * Stored when data arrives and also handed to the adapter through setSourceList.
     */
    private List<CompanyStructureBean> sourceList;

    @Override
    protected int contentLayout() {
        return R.layout.activity_company_structure_select;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        BarUtils.addMarginTopEqualStatusBarHeight(toolbar);
    }

    @Override
    public CompanyStructureSelectPresenter newP() {
        return new CompanyStructureSelectPresenter();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Either list is null when the caller left the extra out; addSubItem checks for that.
        preSelect = getIntent().getStringArrayListExtra("preSelect");
        preSelectNoModify = getIntent().getStringArrayListExtra("preSelectNoModify");
        toolbar.setTitle("组织")
                .isShowLine(false)
                .setOnLeftListener(this::finish);
        SearchView.SearchAutoComplete searchAutoComplete = mSearchView.findViewById(R.id.search_src_text);
        mSearchView.setQueryHint(getString(R.string.contact_search_hint));
        mSearchView.findViewById(R.id.search_plate).setBackground(null);
        searchAutoComplete.setHintTextColor(Color.parseColor("#999999"));
        searchAutoComplete.setTextColor(getResources().getColor(android.R.color.black));
        searchAutoComplete.setTextSize(14);
        // The field cannot take focus, so a tap only opens the search screen. It is opened with
        // RQ_SEARCH so its choice comes back through onActivityResult.
        searchAutoComplete.setFocusable(false);
        searchAutoComplete.setFocusableInTouchMode(false);
        searchAutoComplete.setOnClickListener(v -> {
            EasySearchActivity.goSearch(this, new CompanyStructureSelectSearchDataProvider(), RQ_SEARCH);
        });
        rvMember.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CompanyStructureSelectAdapter();
        mAdapter.bindToRecyclerView(rvMember);
        // Every kind of adapter change asks the adapter for its selected count and rewrites the
        // label, so expanding, collapsing, select-all and single toggles all keep the label in
        // step. The label is the count followed by a fixed suffix.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                int selectCount = mAdapter.getSelectCount();
                tvSelectCount.setText(selectCount + "位同事");
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                int selectCount = mAdapter.getSelectCount();
                tvSelectCount.setText(selectCount + "位同事");
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                int selectCount = mAdapter.getSelectCount();
                tvSelectCount.setText(selectCount + "位同事");
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                int selectCount = mAdapter.getSelectCount();
                tvSelectCount.setText(selectCount + "位同事");
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                int selectCount = mAdapter.getSelectCount();
                tvSelectCount.setText(selectCount + "位同事");
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                int selectCount = mAdapter.getSelectCount();
                tvSelectCount.setText(selectCount + "位同事");
            }
        });
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // No token is passed here, unlike the browsing screen; the tree arrives through
        // loadAllData.
        getP().getAllDataList();
    }

    @Override
    protected void initEvent() {
        // Sets isSelected on every StaffBean in the adapter's current data list, then redraws
        // once. Unchecking clears the same items, preselected ones included. notifyDataSetChanged
        // reaches the observer's onChanged, which updates the count label.
        cbSelectAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
            List<MultiItemEntity> list = mAdapter.getData();
            for (MultiItemEntity entity : list) {
                if (entity instanceof StaffBean) {
                    ((StaffBean) entity).isSelected = isChecked;
                }
            }
            mAdapter.notifyDataSetChanged();
        });

        // A toast stops the commit when nothing is selected, so this path always hands pickResult
        // at least one staff member.
        btnCommit.setOnClickListener(v -> {
            if (mAdapter.getSelectCount() == 0) {
                ToastUtils.showShort("请选择联系人");
            } else {
                pickResult(mAdapter.getSelectData());
            }

        });

    }

    /**
     * Closes the naming dialog if it is still showing, then opens the team screen and finishes
     * this one.
     */
    public void createTeamSucceed() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        startActivity(new Intent(this, MyTeamActivity.class));
        finish();
    }




    /**
     * Unlike the browsing screen, this expands every node so all staff are visible for picking.
     */
    public void loadAllData(List<CompanyStructureBean> list) {
        sourceList = list;
        mAdapter.setSourceList(list);
        List<MultiItemEntity> dataList = buildDataList(list);
        mAdapter.setNewData(dataList);
        mAdapter.expandAll();
    }

    /**
     * Only top-level nodes go into the returned list, with descendants attached as sub items. Old
     * sub items are cleared first so a rebuild does not duplicate children. A null list gives an
     * empty list.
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
     * Returns the employee count of the subtree and stores it on each department. No user is
     * skipped here, so a department with 3 employees of its own and child departments of 2 and 4
     * gets a count of 9.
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
                // Preselection only turns flags on; staff not in either list keep their current
                // flag.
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
     * Replaces the shown items with a prepared list and expands them all.
     */
    public void loadResult(List<MultiItemEntity> list) {
        mAdapter.setNewData(list);
        mAdapter.expandAll();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RQ_SEARCH && resultCode == RESULT_OK) {
            // With RESULT_OK, data is expected to be non-null and to carry the chosen bean under
            // "extra_select", which the adapter then marks as selected.
            StaffBean bean = (StaffBean) data.getSerializableExtra("extra_select");
            mAdapter.selectItem(bean);
        }
    }

    /**
     * Same ordering as the browsing screen: the upper-cased pinyin of the first character. A blank
     * name is replaced by a fixed prefix followed by the employee number.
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
     * Receives the selected staff when a caller wants the selection itself instead of a new team.
     */
    public interface onPickResult {
        void onPickResult(List<StaffBean> list);
    }

    /**
     * Static, so a caller sets it before launching this screen. onDestroy clears it, which means
     * it serves only one screen instance, and a later launch falls back to team creation unless it
     * is set again.
     */
    public static onPickResult pickResultAction;

    /**
     * With a callback set, the list goes straight to it and this screen stays open. Otherwise a
     * centred naming dialog appears, and its confirm button ignores this list argument. Confirm
     * instead rereads the adapter's selection through buildCreateData and asks the presenter to
     * create the team.
     */
    public void pickResult(List<StaffBean> list) {
        if (pickResultAction != null) {
            pickResultAction.onPickResult(list);
        } else {
            dialog = new Dialog(this, R.style.Theme_Design_BottomSheetDialog);
            // 加载dialog布局文件
            View view = LayoutInflater.from(this).inflate(R.layout.center_dialog, null);

            EditText edit_team = view.findViewById(R.id.edit_team);
            Button qued = view.findViewById(R.id.qued);
            Button btncentel = view.findViewById(R.id.btncentel);
            dialog.setContentView(view);
            final Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            // Only the width is changed, to wrap content, so the dialog sizes to its layout
            // instead of filling the screen width.
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            dialog.show();
            qued.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The trimmed name is stored before the member list is rebuilt, so each tap
                    // sends the latest name and selection.
                    mCreateTeamBean.setCorpsName(edit_team.getText().toString().trim());
                    buildCreateData();
                    getP().createTeam(mCreateTeamBean);
                }
            });
            btncentel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * Fills the request with the current user id as both creator id and creator employee number,
     * corps type 0, and one member entry per selected bean carrying its id, name, corps id and
     * mobile. The member list is built new on each call, so repeated taps do not duplicate
     * members.
     */
    private void buildCreateData() {
        mCreateTeamBean.setCreateUserId(DataManager.getUserId());
        mCreateTeamBean.setCreateEmployeeNo(DataManager.getUserId());
        mCreateTeamBean.setCorpsType(0);
        List<CreateTeamBean.CorpsMembersVosBean> corpsMembersList = new ArrayList<>();
        List<StaffBean> list = mAdapter.getSelectData();
        for (StaffBean bean : list) {
            CreateTeamBean.CorpsMembersVosBean corpsMembersVosBean = new CreateTeamBean.CorpsMembersVosBean();
            corpsMembersVosBean.setUserId(bean.getUserId());
            corpsMembersVosBean.setUserName(bean.getName());
            corpsMembersVosBean.setCorpsId(bean.getCorpsId());
            corpsMembersVosBean.setPhoneNum(bean.getMobile());
            corpsMembersList.add(corpsMembersVosBean);
        }
        mCreateTeamBean.setCorpsMembersVos(corpsMembersList);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static callback keeps it from outliving this screen and from holding a
        // reference to whatever set it.
        pickResultAction = null;
    }
}
