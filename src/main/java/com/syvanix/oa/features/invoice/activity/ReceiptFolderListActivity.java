/*
 * Lists the employee's invoice folders in a pull-to-refresh RecyclerView and routes to adding,
 * renaming, deleting, photographing and opening them. Every load goes through the refresh layout:
 * autoRefresh fires onRefresh, which asks ReceiptFolderListPresenter for the list by employee
 * number, and getListSucceed or getListError then ends the refresh. Row children drive the swipe
 * menu: rename opens AddReceiptFolderActivity with the folder's id and name, and delete asks for
 * confirmation first, after which delFolderSucceed reloads. An AddOrUpdateReceiptFolderEvent
 * received over EventBus while the screen exists also triggers a reload.
 */
package com.syvanix.oa.features.invoice.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.jianjin.camera.CustomCameraAgent;
import com.ljy.devring.http.support.BaseResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.response.ReceiptFolderListResponse;
import com.syvanix.oa.features.invoice.adapter.ReceiptFolderListAdapter;
import com.syvanix.oa.features.invoice.event.AddOrUpdateReceiptFolderEvent;
import com.syvanix.oa.features.invoice.presenter.ReceiptFolderListPresenter;
import com.syvanix.oa.view.dialog.DialogCommon;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReceiptFolderListActivity extends BaseActivity<ReceiptFolderListPresenter> {
    /**
     * 下拉刷新集合
     */
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    @BindView(R.id.rightImage)
    ImageView rightImg;
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.placeTitle)
    TextView placeTitle;
    @BindView(R.id.placeDesc)
    TextView placeDesc;
    @BindView(R.id.empty_view)
    View emptyView;
    @BindView(R.id.top)
    RelativeLayout top;
    /**
     * 发票夹列表item
     */
    private ReceiptFolderListAdapter receiptFolderListAdapter;
    /**
     * Must be the same list the adapter shows, because the click handlers index it by adapter
     * position; getListSucceed reassigns it and the adapter together.
     */
    private List<ReceiptFolderListResponse> receiptFolderBeanList = new ArrayList<>();
    /**
     * Remembered when a swipe-menu button is tapped so that cancelling the delete dialog can
     * rebind that row.
     */
    private int posotionSwip;//侧滑按钮点击的item位置

    @Override
    protected int contentLayout() {
        return R.layout.activity_receiptfolder_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        BarUtils.addMarginTopEqualStatusBarHeight(top);
        //判断是否已经订阅，避免重复订阅
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //注册CustomCameraAgent相机
        CustomCameraAgent.init(getApplication());
        initView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvent() {
        setListener();
    }

    private void initView() {
        tvTitle.setText("发票夹");
        rightImg.setImageResource(R.mipmap.ic_camera);
        rightImg.setVisibility(View.VISIBLE);

        placeTitle.setText("没有发票夹");
        placeDesc.setText("请先添加发票夹");

        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.receipt_folder_recyclerView);

        // Draws a 1 px light grey line between rows.
        HorizontalDividerItemDecoration.Builder itemDecoration =
                new HorizontalDividerItemDecoration.Builder(this)
                        .color(Color.parseColor("#E5E5E5"))
                        .size(1);
        mRecyclerView.addItemDecoration(itemDecoration.build());

        // Built over receiptFolderBeanList while it is still empty, so no rows show until the
        // first load.
        receiptFolderListAdapter = new ReceiptFolderListAdapter(receiptFolderBeanList);
        receiptFolderListAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        receiptFolderListAdapter.bindToRecyclerView(mRecyclerView);

        // There is no paging; each load fetches the whole list by employee number.
        mRefreshLayout.setEnableLoadMore(false);//关闭上拉加载更多
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getReceiptFolderData();
            }
        });
        // Starts the first load by running the refresh listener with its spinner showing.
        mRefreshLayout.autoRefresh();
    }

    private void setListener() {
        this.findViewById(R.id.leftBtn).setOnClickListener(view -> finish());

        this.findViewById(R.id.rightBtn).setOnClickListener(view -> {
            Intent intent = new Intent(this, ReceiptPhotoActivity.class);
            // The camera button opens ReceiptPhotoActivity with fid -1 and an empty name, the same
            // -1 that the add screen treats as no folder.
            intent.putExtra("fid", -1);
            intent.putExtra("fName", "");
            startActivity(intent);
        });
        this.findViewById(R.id.lv_bottom).setOnClickListener(view -> {
            // No extras are passed, so AddReceiptFolderActivity reads fid -1 and opens in add
            // mode.
            startActivity(new Intent(this, AddReceiptFolderActivity.class));
        });
        receiptFolderListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.content:
                    // Tapping the row body opens ReceiptListActivity for that folder's id and
                    // name, then rebinds the row.
                    ReceiptFolderListResponse folderBean = receiptFolderBeanList.get(position);
                    long fid = folderBean.getFid();
                    String folderName = folderBean.getInvoiceFolderName();
                    skipReceiptList(fid, folderName);
                    try {
                        receiptFolderListAdapter.notifyItemChanged(position);
                    } catch (Exception e) {

                    }
                    break;
                case R.id.menu_rename:
                    posotionSwip = position;
                    Intent renameIntent = new Intent(this, AddReceiptFolderActivity.class);
                    // getFid() is assigned to an int elsewhere in this handler, which matches the
                    // getIntExtra the rename screen reads; the current name goes in as the
                    // prefill.
                    renameIntent.putExtra("fid", receiptFolderBeanList.get(position).getFid());
                    renameIntent.putExtra("fName", receiptFolderBeanList.get(position).getInvoiceFolderName());
                    startActivity(renameIntent);
                    ((EasySwipeMenuLayout) Objects.requireNonNull(adapter.getViewByPosition(position, R.id.swipe_menu_layout))).resetStatus();
                    break;
                case R.id.menu_delete:
                    posotionSwip = position;
                    int fId = receiptFolderBeanList.get(position).getFid();
                    // Deletion waits for the dialog, and nothing is sent until the user confirms.
                    showDeleteSureView(fId);
                    break;
            }
        });

    }

    /**
     * 跳转到 发票列表
     */
    private void skipReceiptList(long fId, String fName) {
        Intent intent = new Intent(this, ReceiptListActivity.class);
        intent.putExtra("fid", fId);
        intent.putExtra("fName", fName);
        startActivity(intent);
    }

    private void showDeleteSureView(int fid) {
        new DialogCommon.Builder(this)
                .setTitle("删除")
                .setContent("删除发票夹会同时删除发票夹内的所有消费记录，是否删除")
                .setLeftButton("再想想", dialog -> {
                    dialog.dismiss();
                    // Rebinds the row remembered in posotionSwip so it redraws after the cancelled
                    // delete.
                    receiptFolderListAdapter.notifyItemChanged(posotionSwip);
                })
                .setRightButton("删除", dialog -> {
                    // Sends the delete; the list reloads through delFolderSucceed rather than
                    // removing the row locally.
                    delReceiptFolder(fid);
                    dialog.dismiss();
                })
                .create()
                .show();
    }

    /**
     * 删除发票夹
     */
    private void delReceiptFolder(int fid) {
        getP().delReceiptFolderList(fid);
    }

    /**
     * 获取发票夹列表
     **/
    private void getReceiptFolderData() {
        // Without an employee number no request is made, so the refresh is finished here to stop
        // the spinner.
        String employeeNo = DataManager.getEmployeeNo();
        if (TextUtils.isEmpty(employeeNo)) {
            ToastUtils.showShort("未获取到工号");
            mRefreshLayout.finishRefresh();
            return;
        }
        getP().getReceiptFolderList(employeeNo);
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
        // Reloads through the same refresh path as a pull-down, so the spinner shows while
        // loading.
        mRefreshLayout.autoRefresh();
    }

    @Override
    public ReceiptFolderListPresenter newP() {
        return new ReceiptFolderListPresenter();
    }

    public void delFolderSucceed() {
        // Reloads from the server after a delete, which also brings up the empty view if the last
        // folder was removed.
        getReceiptFolderData();
    }

    public void getListSucceed(BaseResponse<List<ReceiptFolderListResponse>> response) {
        // The refresh is ended first so the spinner stops whatever the data holds.
        mRefreshLayout.finishRefresh();
        List<ReceiptFolderListResponse> list = response.getData();
        // A null or empty list shows the placeholder ("没有发票夹") and clears the adapter.
        if (list == null || list.isEmpty()) {
            //显示空列表占位界面
            emptyView.setVisibility(View.VISIBLE);
            receiptFolderListAdapter.setNewData(null);
        } else {
            if (null != emptyView && emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
            }
            // Reassigned before setNewData so the field and the adapter hold one list, which the
            // click handlers rely on.
            receiptFolderBeanList = list;
            receiptFolderListAdapter.setNewData(receiptFolderBeanList);
        }
    }

    public void getListError() {
        // Only stops the spinner; rows from the last successful load stay on screen.
        mRefreshLayout.finishRefresh();
    }

}
