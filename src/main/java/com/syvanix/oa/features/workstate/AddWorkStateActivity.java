/*
 * Lets the user choose one work status from a built-in list, from a list of earlier statuses, or
 * by typing free text, and hands the choice back to the caller. initData reads the caller's
 * current choice and asks the presenter for both lists, and the presenter answers through
 * getWorkStatusSucceed and getHistoryWorkStatusSucceed, which mark the matching rows. The fields
 * workStatusId and workStatus hold the choice and are shared by the row listeners, the text
 * watcher and the confirm button. A choice from one source clears the selection marks of the
 * others, and confirming returns the pair through setResult.
 */
package com.syvanix.oa.features.workstate;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.WorkStatusBean;
import com.syvanix.oa.features.workstate.adapter.HistoryWorkStatusAdapter;
import com.syvanix.oa.features.workstate.adapter.WorkStatusAdapter;
import com.syvanix.oa.features.workstate.presenter.AddWorkStatePresenter;
import com.syvanix.oa.view.listview.NestedListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加个人状态的实现类
 */
public class AddWorkStateActivity extends BaseActivity<AddWorkStatePresenter> {
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.edit_input_work_status)
    EditText addInputEdit;
    @BindView(R.id.nl_work_status)
    NestedListView workStatusNListView;
    @BindView(R.id.nl_work_status_history)
    NestedListView historyWorkStatusListView;
    @BindView(R.id.tv_history_status)
    TextView tvHistoryStatus;
    @BindView(R.id.rightTxt)
    TextView rightText;

    private WorkStatusAdapter workStatusAdapter;
    private HistoryWorkStatusAdapter historyWorkerStausAdapter;
    private List<WorkStatusBean> workStatusBeanList = new ArrayList<>();
    private List<WorkStatusBean> historyWorkStatusList = new ArrayList<>();
    /**
     * The code uses 0 to mean that no built-in row is chosen (a history entry, typed text or
     * nothing); otherwise it holds the id of the chosen built-in row.
     */
    private int workStatusId = 0;  //workstatus是否包含在内置的状态里
    /**
     * Status text sent back on confirm; "" means nothing chosen, and initData guarantees it is
     * never null afterwards.
     */
    private String workStatus = ""; //当前状态

    @Override
    protected int contentLayout() {
        return R.layout.activity_add_work_state;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvTitle.setText("添加工作状态");
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("确定");

        workStatusAdapter = new WorkStatusAdapter(workStatusBeanList,this);
        workStatusNListView.setAdapter(workStatusAdapter);
        workStatusNListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // All marks are cleared first so that at most one built-in row is checked after
                // the tap.
                for (WorkStatusBean bean:workStatusBeanList
                ) {
                    bean.setSelect(false);
                }
                WorkStatusBean workStatusBean = workStatusBeanList.get(position);
                // Tapping the row that is already chosen toggles it off, e.g. workStatusId 3 and a
                // tap on the row with id 3 give back 0 and "".
                if (workStatusBean.getId() == workStatusId) {
                    workStatusId = 0;
                    workStatus = "";
                    workStatusBean.setSelect(false);
                    workStatusAdapter.refreshData(workStatusBeanList);
                } else {
                    // Clearing the field runs afterTextChanged, whose empty branch sets workStatus
                    // to "", so it must happen before workStatus is assigned below or the new
                    // choice would be wiped.
                    addInputEdit.setText("");
                    workStatusId = workStatusBean.getId();
                    workStatus = workStatusBean.getWorkstatus();
                    workStatusBean.setSelect(true);
                    workStatusAdapter.refreshData(workStatusBeanList);

                    // A built-in choice replaces any history choice, so every history mark is
                    // dropped.
                    for (WorkStatusBean bean:historyWorkStatusList
                    ) {
                        bean.setSelect(false);
                    }
                    historyWorkerStausAdapter.refreshData(historyWorkStatusList);
                }
            }
        });

        historyWorkerStausAdapter = new HistoryWorkStatusAdapter(historyWorkStatusList,this);
        historyWorkStatusListView.setAdapter(historyWorkerStausAdapter);
        historyWorkerStausAdapter.setDeleteWorkStatusListener(new HistoryWorkStatusAdapter.DeleteWorkStatusListener() {
            @Override
            public void deleteWorkStatus(WorkStatusBean workStatusBean) {
                // Deletion only goes through the presenter; the list itself changes in
                // deleteHistoryWorkStatusSucceed once that call succeeds.
                getP().deleteHistoryWorkStatus(workStatusBean);
            }
        });

        historyWorkerStausAdapter.setOnItemWorkStatusListener(new HistoryWorkStatusAdapter.OnItemWorkStatusListener() {
            @Override
            public void onItemPosition(int position) {
                for (WorkStatusBean bean:historyWorkStatusList
                     ) {
                    bean.setSelect(false);
                }
                WorkStatusBean workStatusBean = historyWorkStatusList.get(position);
                // History rows are matched by text, not id, because a history choice always leaves
                // workStatusId at 0.
                if (workStatus.equals(workStatusBean.getWorkstatus())) {
                    workStatus = "";
                    workStatusBean.setSelect(false);
                    historyWorkerStausAdapter.refreshData(historyWorkStatusList);
                } else {
                    addInputEdit.setText("");
                    // History entries carry no built-in id, so the id is reset and the caller
                    // receives 0 with the text.
                    workStatusId = 0;
                    workStatus = workStatusBean.getWorkstatus();
                    workStatusBean.setSelect(true);
                    historyWorkerStausAdapter.refreshData(historyWorkStatusList);

                    for (WorkStatusBean bean:workStatusBeanList
                    ) {
                        bean.setSelect(false);
                    }
                    workStatusAdapter.refreshData(workStatusBeanList);
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Falls back to 0 (no built-in choice) when the caller passes no "wid" extra.
        workStatusId = getIntent().getIntExtra("wid",0);  //获取别人传过来的工作状态ID
        workStatus = getIntent().getStringExtra("wstatus");
        // Guards the later workStatus.equals calls, which would throw on a null extra.
        if(workStatus==null){
            workStatus="";
        }
        getP().getWorkerStatus();
        getP().getHistoryWorkStatus();
    }

    public void getWorkStatusSucced(List<WorkStatusBean> workStatusBeanList) {
        // The field now points at the received list, so the listeners and the text watcher change
        // the same bean objects that the adapter draws.
        this.workStatusBeanList = workStatusBeanList;

        for (WorkStatusBean bean : workStatusBeanList
        ) {
            // A row is checked only if its id equals the id passed in by the caller.
            if (workStatusId == bean.getId()) {
                bean.setSelect(true);
            } else {
                bean.setSelect(false);
            }
        }
        // addData, not refreshData, so that every row loads its icon for this new list.
        workStatusAdapter.addData(workStatusBeanList);
    }

    //这里获取历史状态
    public void getHistoryWorkStatusSucceed(List<WorkStatusBean> historyWorkStatusList) {
        this.historyWorkStatusList = historyWorkStatusList;
        // The history header is shown only when there is at least one entry.
        if (this.historyWorkStatusList.size() > 0) {
            tvHistoryStatus.setVisibility(View.VISIBLE);
        } else {
            tvHistoryStatus.setVisibility(View.GONE);
        }
        // History marks are applied by text only when no built-in id was passed in, so a status
        // that appears in both lists is checked only in the built-in one.
        if (workStatusId == 0) {
            for (WorkStatusBean bean : historyWorkStatusList
            ) {
                if (workStatus.equals(bean.getWorkstatus())){
                    bean.setSelect(true);
                }else {
                    bean.setSelect(false);
                }
            }
        }
        historyWorkerStausAdapter.refreshData(historyWorkStatusList);
    }

    @Override
    protected void initEvent() {
        addInputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                 // Any non-empty text becomes the status with id 0, and the marks in both lists
                 // are cleared, e.g. typing "out" returns (0, "out") on confirm.
                 if (!editable.toString().isEmpty()) {
                    workStatusId = 0;
                    workStatus = editable.toString();
                    for (WorkStatusBean bean:workStatusBeanList
                    ) {
                        bean.setSelect(false);
                    }
                    workStatusAdapter.refreshData(workStatusBeanList);
                    for (WorkStatusBean bean:historyWorkStatusList
                    ) {
                        bean.setSelect(false);
                    }
                    historyWorkerStausAdapter.refreshData(historyWorkStatusList);

                } else {
                    // Emptying the field clears the text but leaves workStatusId as it is.
                    workStatus = "";
                }
            }
        });

        // Finishing without setResult leaves the result as RESULT_CANCELED, so the caller keeps
        // its old status.
        findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.rightTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The caller reads the extras "workStatusId" and "workStatus": an id and its name
                // for a built-in choice, or 0 and the text for a history or typed one.
                intent.putExtra("workStatusId",workStatusId);
                intent.putExtra("workStatus",workStatus);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    @Override
    public AddWorkStatePresenter newP() {
        return new AddWorkStatePresenter();
    }

    /**
     * Called after the presenter has deleted the entry. The adapter shares this same list object,
     * so removing from it and notifying is enough to update the rows.
     */
    public void deleteHistoryWorkStatusSucceed(WorkStatusBean workStatusBean) {
        historyWorkStatusList.remove(workStatusBean);
        historyWorkerStausAdapter.notifyDataSetChanged();
        if(historyWorkStatusList.size()>0){
            tvHistoryStatus.setVisibility(View.VISIBLE);
        }else {
            tvHistoryStatus.setVisibility(View.GONE);
        }
        // If the deleted entry was the current status, the status text is cleared and the
        // presenter is told to update with the current id and "".
        if (workStatus.equals(workStatusBean.getWorkstatus())){
            workStatus = "";
            getP().updateWorkStatus(workStatusId,workStatus);
        }

    }
}
