/*
 * Lists the people linked to one process so a member can be called, and returns the rows the user
 * marked as selected. When the type extra equals TYPE_PHONE, initData asks the presenter for the
 * members of the process given in EXTRA_PROCESS. The presenter's callback rebuilds originList as a
 * header row followed by unique members. Results from the contacts picker under RQ_SELECT are
 * looked up by employee number in the local GreenDAO database and appended as pre-selected rows.
 * Confirming sends every selected content row back under EXTRA_DATA.
 */
package com.syvanix.oa.features.work.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.ProcessDetailEntity;
import com.syvanix.oa.bean.ProcessMemberEntity;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.features.work.adapter.ProcessSingleMemberListAdapter;
import com.syvanix.oa.features.work.presenter.ProcessSingleMemberPresenter;
import com.syvanix.oa.greendao.StaffBeanDao;
import com.syvanix.oa.utils.DaoHelper;
import com.syvanix.oa.view.dialog.ProcessDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProcessSingleMemberListActivity extends BaseActivity<ProcessSingleMemberPresenter> implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    /**
     * Of these two types only TYPE_PHONE is checked in this class; any other value, including the
     * -1 default, loads nothing.
     */
    public static final int TYPE_PHONE = 2;
    public static final int TYPE_EMAIL = 1;
    @BindView(R.id.title)
    TextView tvTitle;
    private CheckBox selectAll;
    private RecyclerView rvMember;
    private ProcessSingleMemberListAdapter adapter;
    public static final String EXTRA_TYPE = "extra_type";
    private List<ProcessMemberEntity> originList = new ArrayList<>();
    private static final int RQ_SELECT = 100;
    public static final String EXTRA_DATA = "extra_data";
    public static final String EXTRA_PROCESS = "extra_process";

    @Override
    protected int contentLayout() {
        return R.layout.activity_process_member_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initData();
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        initView();
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.rightBtn).setOnClickListener(this);


    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.toolbar));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        tvTitle.setText("选择人员");
        selectAll = findViewById(R.id.cb_select_all);
        // The select-all box from the shared layout is hidden here.
        selectAll.setVisibility(View.GONE);
        rvMember = findViewById(R.id.rv_member);
        rvMember.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ProcessSingleMemberListAdapter();
        adapter.bindToRecyclerView(rvMember);
        adapter.setOnItemClickListener(this);
    }

    private void initData() {
        int type = getIntent().getIntExtra(EXTRA_TYPE, -1);
        // The process entity is only dereferenced inside the TYPE_PHONE branch.
        ProcessDetailEntity detailEntity = (ProcessDetailEntity) getIntent().getSerializableExtra(EXTRA_PROCESS);
        if (type == TYPE_PHONE) {
            getP().getMemberListFromProcess(detailEntity.getProcessTypeID(), detailEntity.getProcessID());
        }

    }

    public void getMemberListSuccessed(List<ProcessMemberEntity> list) {
        // A null list keeps the previous rows and only shows a toast. An empty list leaves just
        // the header row.
        if (list == null) {
            showToast("获取相关人员数据失败");
        } else {
            originList.clear();
            // The header row goes first. It is not TYPE_CONTENT, so clicks and the confirm filter
            // both skip it.
            originList.add(new ProcessMemberEntity("流程相关人员"));
            for (ProcessMemberEntity bean :
                    list) {
                // Duplicates are removed using ProcessMemberEntity equality, keeping the first
                // occurrence.
                if (!originList.contains(bean)) {
                    originList.add(bean);
                }
            }
            adapter.setNewData(originList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof ProcessSingleMemberListAdapter) {
            // getItem can return null for a position with no item, hence the null check before the
            // type test.
            ProcessMemberEntity entity = ((ProcessMemberEntity) adapter.getItem(position));

            // item type 2 is a member row (not a header)
            if (entity != null && entity.getItemType() == ProcessMemberEntity.TYPE_CONTENT) {
                new ProcessDialog(ProcessSingleMemberListActivity.this, new ProcessDialog.Config()
                        .setPositiveText("确定")
                        .setPositiveListener((di, pos) -> {
                            // Builds a dial intent for the member's mobile number, and only after
                            // the user confirms the dialog.
                            Intent intent = IntentUtils.getDialIntent(entity.getBean().getMobile());
                            startActivity(intent);
                            di.dismiss();
                        })
                        .setNegativeText("取消")
                        .setNegativeListener((di, pos) -> di.dismiss())
                        .setTitle("确定拨打电话")
                        .setContent(entity.getBean().getName() + "\n" + entity.getBean().getMobile())
                ).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RQ_SELECT:
                // A cancelled picker leaves the list unchanged. On success the returned employee
                // numbers are matched with an IN query on StaffBeanDao.
                if (resultCode == RESULT_OK) {
                    String[] idArr = data.getStringArrayExtra(ProcessSelectFromContactsActivity.EXTRA_ID);
                    List<StaffBean> staffBeanList = DaoHelper.getSession().getStaffBeanDao().queryBuilder()
                            .where(StaffBeanDao.Properties.EmployeeNo.in(Arrays.asList(idArr))).list();
                    for (StaffBean bean :
                            staffBeanList) {
                        ProcessMemberEntity entity = new ProcessMemberEntity(bean, false);
                        // Rows added from the picker start selected, so confirming returns them
                        // without another tap.
                        entity.setSelect(true);
                        if (!originList.contains(entity)) {
                            originList.add(entity);
                        }
                    }
                    // New rows go into originList, the list given to setNewData, and the view is
                    // then refreshed.
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rightBtn:
                Intent intent = new Intent();
                ArrayList<ProcessMemberEntity> selectData = new ArrayList<>();
                for (ProcessMemberEntity entity :
                        originList) {
                    // Only TYPE_CONTENT rows that are marked selected are returned.
                    if (entity.getItemType() == ProcessMemberEntity.TYPE_CONTENT) {
                        if (entity.isSelect()) {
                            selectData.add(entity);
                        }
                    }
                }

                if (selectData.size() == 0) {
                    showToast("请选择联系人");
                    return;
                }
                // The list is sent as a Serializable ArrayList, so every ProcessMemberEntity in it
                // must serialize.
                intent.putExtra(EXTRA_DATA, selectData);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public ProcessSingleMemberPresenter newP() {
        return new ProcessSingleMemberPresenter();
    }
}
