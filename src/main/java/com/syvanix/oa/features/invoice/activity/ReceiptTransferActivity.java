/*
 * Lets the user pick one receipt folder from the employee's folder list, which is loaded through
 * getP() when the refresh layout auto-refreshes. What "完成" does depends on the intent's "type": 1
 * moves the receipts whose ids were passed in to the chosen folder, and 2 returns the folder name
 * and id as the activity result. The activity is registered on EventBus so that adding or editing
 * a folder reloads the list. After a successful transfer it posts receipt and folder change events
 * so other screens can refresh.
 */
package com.syvanix.oa.features.invoice.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ljy.devring.http.support.BaseResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.request.TransferReceiptRequest;
import com.syvanix.oa.bean.response.ReceiptFolderListResponse;
import com.syvanix.oa.features.invoice.adapter.ReceiptFolderTransferAdapter;
import com.syvanix.oa.features.invoice.event.AddOrUpdateReceiptEvent;
import com.syvanix.oa.features.invoice.event.AddOrUpdateReceiptFolderEvent;
import com.syvanix.oa.features.invoice.presenter.ReceiptTransferPresenter;
import com.syvanix.oa.utils.EmptyViewUtils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReceiptTransferActivity extends BaseActivity<ReceiptTransferPresenter> {
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.rightTxt)
    TextView tvRight;
    @BindView(R.id.top)
    RelativeLayout top;

    private SmartRefreshLayout mRefreshLayout;

    private RecyclerView mRecyclerView;
    private ReceiptFolderTransferAdapter receiptFolderListAdapter;
    /**
     * Click positions are looked up in this list, so it is replaced with the same list that is
     * handed to the adapter on each load.
     */
    private List<ReceiptFolderListResponse> receiptFolderBeanList = new ArrayList<>();

    private EmptyViewUtils mEmptyViewUtils;

    /**
     * -1 means no folder is chosen yet, and "完成" refuses to continue until a row is tapped.
     */
    private int chooseFid = -1;
    private String chooseName = "";

    /**
     * The initial 1 is always overwritten in initData, which defaults to -1. With -1 or any value
     * other than 1 or 2, "完成" only checks the selection.
     */
    private int type = 1;
    /**
     * Receipt ids to move; read only when type is 1, otherwise null.
     */
    private ArrayList<String> receiptIds;

    @Override
    protected int contentLayout() {
        return R.layout.activity_receipt_transfer;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        type = getIntent().getIntExtra("type", -1);
        if (type == 1) {
            receiptIds = getIntent().getStringArrayListExtra("ids");
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        BarUtils.addMarginTopEqualStatusBarHeight(top);
        // Registration is guarded because EventBus rejects registering the same subscriber twice;
        // onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();

    }

    @Override
    protected void initEvent() {
        setListener();

    }

    private void initView() {
        tvTitle.setText("选择发票夹");
        tvRight.setText("完成");
        tvRight.setVisibility(View.VISIBLE);
        mEmptyViewUtils = new EmptyViewUtils(this, null);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.receipt_folder_recyclerView);
        // Draws a one-pixel light-grey line between folder rows.
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(Color.parseColor("#E5E5E5")).size(1).build());
        receiptFolderListAdapter = new ReceiptFolderTransferAdapter(receiptFolderBeanList);
        receiptFolderListAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        receiptFolderListAdapter.bindToRecyclerView(mRecyclerView);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getReceiptFolderData();

            }
        });

        // autoRefresh triggers the refresh listener, which is what performs the first load.
        mRefreshLayout.autoRefresh();
    }

    private void setListener() {
        findViewById(R.id.leftBtn).setOnClickListener(v -> finish());
        // The new folder is not passed back here; the list reloads when
        // AddOrUpdateReceiptFolderEvent arrives.
        findViewById(R.id.lv_bottom).setOnClickListener(v -> {
            startActivity(new Intent(this, AddReceiptFolderActivity.class));
        });

        receiptFolderListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.content:
                        int fid = receiptFolderBeanList.get(position).getFid();

                        chooseName = receiptFolderBeanList.get(position).getInvoiceFolderName();
                        chooseFid = fid;
                        // Passes the chosen fid to the adapter's updateUI to mark the selection.
                        // Tapping another row replaces both chooseFid and chooseName.
                        receiptFolderListAdapter.updateUI(chooseFid);
                        break;
                }


            }
        });

        findViewById(R.id.rightBtn).setOnClickListener(v -> {
            if (chooseFid == -1) {
                ToastUtils.showShort("请选择发票夹");
                return;
            }

            // Type 1 waits for transferSucceed to set the result and finish.
            if (type == 1) {
                transferReceipt();
            }


            // Type 2 finishes at once, returning "name" and "id" with RESULT_OK.
            if (type == 2) {
                Intent data = new Intent();
                data.putExtra("name", chooseName);
                data.putExtra("id", chooseFid);
                setResult(Activity.RESULT_OK, data);
                finish();
            }

        });

    }

    /**
     * Sends the received ids and the chosen folder id in one request.
     */
    private void transferReceipt() {
        TransferReceiptRequest request = new TransferReceiptRequest();
        request.setIds(receiptIds);
        request.setFid(chooseFid);
        getP().trnsferReceipt(request);

    }


    private void getReceiptFolderData() {
        // Without an employee number the request is skipped, and finishRefresh stops the spinner
        // so it does not keep running.
        String eid = DataManager.getEmployeeNo();
        if (TextUtils.isEmpty(eid)) {
            ToastUtils.showShort("未获取到工号");
            mRefreshLayout.finishRefresh();
        } else {
            getP().getReceiptFolderList(eid);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AddOrUpdateReceiptFolderEvent event) {
        // Any folder add or update reloads the list through the same auto-refresh path.
        mRefreshLayout.autoRefresh();
    }

    @Override
    public ReceiptTransferPresenter newP() {
        return new ReceiptTransferPresenter();
    }

    public void transferSucceed() {
        // The empty RESULT_OK intent tells the caller the move finished, and the two events let
        // list screens reload.
        setResult(Activity.RESULT_OK, new Intent());
        EventBus.getDefault().post(new AddOrUpdateReceiptEvent());
        EventBus.getDefault().post(new AddOrUpdateReceiptFolderEvent());
        finish();
    }

    public void getListSucceed(BaseResponse<List<ReceiptFolderListResponse>> data) {

        mRefreshLayout.finishRefresh();

        if (data.getData() != null && data.getData().size() > 0) {

            // The data list and the adapter are replaced together so positions in the click
            // handler match the rows.
            receiptFolderBeanList = data.getData();
            receiptFolderListAdapter.setNewData(data.getData());

        } else {
            // A null or empty response shows the empty view.
            receiptFolderListAdapter.setEmptyView(mEmptyViewUtils.getEmptyView());
        }

    }

    public void getListError() {
        // Only stops the refresh spinner; the previously shown folders stay.
        mRefreshLayout.finishRefresh();

    }
}
