/*
 * Shows the receipts of one folder as month title rows with receipt rows under them. The folder
 * comes from the fid and fName intent extras. Receipts can be selected one at a time, by month or
 * all at once, and the selection drives transfer, delete and reimbursement. chooseReceiptIdList
 * holds the selected receipt ids, and isChooseReimbursedCount tracks how many of them have
 * useStatus 1; each selection change recomputes the month check states and the footer totals and
 * hands the ids to the adapter. Pull-to-refresh, an AddOrUpdateReceiptEvent, an ACTION_REFRESH
 * broadcast, a successful delete or an OK return from the web reimbursement screen asks the
 * presenter for the list, and getReceiptListSucceed rebuilds the rows from its answer.
 */
package com.syvanix.oa.features.invoice.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ljy.devring.http.support.BaseResponse;
import com.ljy.devring.http.support.interceptor.HttpHeaderInterceptor;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.ReceiptListItem;
import com.syvanix.oa.bean.ReceiptListTitleItem;
import com.syvanix.oa.bean.response.H5ModuleResponse;
import com.syvanix.oa.bean.response.ReceiptBean;
import com.syvanix.oa.bean.response.ReceiptListResponse;
import com.syvanix.oa.features.invoice.adapter.ReceiptListAdapter;
import com.syvanix.oa.features.invoice.event.AddOrUpdateReceiptEvent;
import com.syvanix.oa.features.invoice.event.AddOrUpdateReceiptFolderEvent;
import com.syvanix.oa.features.invoice.presenter.ReceiptListPresenter;
import com.syvanix.oa.features.web.H5ContainerActivity;
import com.syvanix.oa.view.dialog.DialogCommon;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnDismissListener so the window is undimmed when the reimbursement-type popup closes.
 * Implements OnClickListener so one onClick switch serves the camera button, the reimburse button
 * and the popup's entries.
 */
public class ReceiptListActivity extends BaseActivity<ReceiptListPresenter> implements PopupWindow.OnDismissListener, View.OnClickListener {

    private RecyclerView mRecyclerView;
    private TextView allReceiptTotalTv;
    private TextView allReceiptCountTv;
    private TextView totalTv;
    private CheckBox allChooseCb;
    private LinearLayout allChooseLv;
    private LinearLayout lvBottom;
    private SmartRefreshLayout mRefreshLayout;
    private ReceiptListAdapter receiptListAdapter;
    /**
     * Flat list of adapter entries, indexed by adapter position in the child-click handler.
     * getReceiptListSucceed replaces it wholesale and passes the same list object to the adapter
     * through setNewData.
     */
    private List<MultiItemEntity> multipleItemList = new ArrayList<>();
    /**
     * Folder id from the intent; -1 means none was passed, and each path that calls
     * getReceiptListByFid checks for it first, so no request is made then.
     */
    private long fid = -1L;
    private String fName;
    /**
     * Selected receipt ids. An id is only added when absent, so the list holds no duplicates and
     * its size is the count shown in the footer. It is passed as-is to the transfer screen and to
     * the adapter.
     */
    private ArrayList<String> chooseReceiptIdList = new ArrayList<>();
    /**
     * Result of the last checkChooseAll; resetData sets it back to false.
     */
    private boolean isAll;
    private PopupWindow popupWindow;
    private RefreshVoiceListReceiver refreshVoiceListReceiver;
    /**
     * Action that other components broadcast to make this screen clear its selection and reload;
     * see RefreshVoiceListReceiver.
     */
    public static final String ACTION_REFRESH = "viocelist_refresh";
    private static final int MSG_REFRESH = 0x01;
    /**
     * How many selected receipts have useStatus 1. It is kept in step with each add to and remove
     * from chooseReceiptIdList and zeroed wherever that list is cleared, and any value above zero
     * blocks the reimburse button.
     */
    private int isChooseReimbursedCount = 0;
    @BindView(R.id.rightImage)
    ImageView rightImag;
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
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Lays out the views and registers for EventBus. The isRegistered check avoids the exception
     * EventBus throws when the same subscriber registers twice.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        // Adds a top margin equal to the status bar height so the title bar sits below the status
        // bar.
        BarUtils.addMarginTopEqualStatusBarHeight(top);
        initView();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * setListener dereferences allChooseLv and receiptListAdapter, which initView() assigns, so
     * that call must have run before this one.
     */
    @Override
    protected void initEvent() {
        setListener();
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_receipt_list;
    }

    private void initView() {
        rightImag.setImageResource(R.mipmap.ic_camera);
        rightImag.setVisibility(View.VISIBLE);
        placeTitle.setText("没有发票");
        placeDesc.setText("请先添加发票");
        // fName becomes the screen title and is forwarded to the detail and photo screens.
        fName = getIntent().getStringExtra("fName");
        fid = getIntent().getLongExtra("fid", -1L);
        tvTitle.setText(fName);
        lvBottom = findViewById(R.id.receipt_list_bottom);
        allReceiptTotalTv = findViewById(R.id.tv_all_receipt_total);
        allReceiptCountTv = findViewById(R.id.tv_all_receipt_count);
        totalTv = findViewById(R.id.tv_total);
        allChooseCb = findViewById(R.id.cb_receipt_all);
        allChooseLv = findViewById(R.id.lv_cb_receipt_all);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.receipt_recyclerView);
        receiptListAdapter = new ReceiptListAdapter(multipleItemList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        receiptListAdapter.bindToRecyclerView(mRecyclerView);
        // Only pull-to-refresh is used; there is no paging on this screen, and
        // getReceiptListSucceed stops the spinner with finishRefresh.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (fid != -1L) {
                    getReceiptListByFid(fid);
                }

            }
        });
        // The refresh listener is set just above, so this autoRefresh makes the initial load run
        // through onRefresh; the broadcast receiver registered next lives until onDestroy removes
        // it.
        mRefreshLayout.autoRefresh();
        //创建一个广播
        refreshVoiceListReceiver = new RefreshVoiceListReceiver();
        //设置过滤器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_REFRESH);
        //注册广播
        registerReceiver(refreshVoiceListReceiver, intentFilter);
    }

    private void setListener() {
        findViewById(R.id.leftBtn).setOnClickListener(view -> {
            finish();
        });
        findViewById(R.id.rightBtn).setOnClickListener(this);
        findViewById(R.id.tv_reimburse_receipt).setOnClickListener(this);
        // Select-all toggles its box by hand. When checked, it adds each receipt row in
        // multipleItemList that is not yet selected and counts those with useStatus 1; when
        // unchecked, it clears the whole selection and zeroes the counter. Only TYPE_LEVEL_list
        // entries in the flat list are collected, and title rows are skipped rather than walked
        // for sub-items. checkChooseAll is not called, since the box was just set directly.
        allChooseLv.setOnClickListener(view -> {
            if (allChooseCb.isChecked()) {
                allChooseCb.setChecked(false);
            } else {
                allChooseCb.setChecked(true);
            }
            if (allChooseCb.isChecked()) {
                for (MultiItemEntity dataBean : multipleItemList) {
                    if (dataBean.getItemType() == ReceiptListAdapter.TYPE_LEVEL_list) {
                        ReceiptBean bean = ((ReceiptListItem) dataBean).getReceiptBean();
                        String receiptId = bean.getId();
                        if (!chooseReceiptIdList.contains(receiptId)) {
                            chooseReceiptIdList.add(receiptId);
                            if (1 == bean.getUseStatus()) {
                                isChooseReimbursedCount++;
                            }
                        }
                    }
                }
            } else {
                chooseReceiptIdList.clear();
                isChooseReimbursedCount = 0;
            }
            checkDateRowChooseAll();
            calculateReceipt();
            receiptListAdapter.setChooseReceiptIds(chooseReceiptIdList);
        });
        /**
         * 单个条目选择
         */
        receiptListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Child clicks are told apart by view id. position indexes multipleItemList directly,
            // so each case's cast relies on that entry being a title row or a receipt row as the
            // case expects.
            switch (view.getId()) {
                // Month-row checkbox: turning it on adds each sub-receipt not yet selected, and
                // turning it off removes each selected one. The useStatus 1 counter changes once
                // per receipt actually added or removed. For example, with receipts a (status 1,
                // already chosen) and b, checking the row adds only b and leaves the counter
                // unchanged. Nothing is recomputed when the month has no receipts.
                case R.id.lv_cb_receipt_title:
                    CheckBox cbTitle = view.findViewById(R.id.cb_receipt_title);
                    if (cbTitle.isChecked()) {
                        cbTitle.setChecked(false);
                    } else {
                        cbTitle.setChecked(true);
                    }
                    List<ReceiptListItem> receiptListItems = ((ReceiptListTitleItem) multipleItemList.get(position)).getSubItems();
                    if (!receiptListItems.isEmpty()) {
                        for (ReceiptListItem item : receiptListItems) {
                            ReceiptBean bean = item.getReceiptBean();
                            String receiptId = bean.getId();
                            if (cbTitle.isChecked()) {
                                if (!chooseReceiptIdList.contains(receiptId)) {
                                    chooseReceiptIdList.add(receiptId);
                                    if (1 == bean.getUseStatus()) {
                                        isChooseReimbursedCount++;
                                    }
                                }
                            } else {
                                if (chooseReceiptIdList.contains(receiptId)) {
                                    chooseReceiptIdList.remove(String.valueOf(bean.getId()));
                                    if (1 == bean.getUseStatus()) {
                                        isChooseReimbursedCount--;
                                    }
                                }
                            }
                        }
                        checkDateRowChooseAll();
                        checkChooseAll();
                        calculateReceipt();
                        receiptListAdapter.setChooseReceiptIds(chooseReceiptIdList);
                    }
                    break;
                // Single receipt: membership in chooseReceiptIdList, not the checkbox state,
                // decides whether the id is added or removed, and the counter follows when
                // useStatus is 1. The month row and the select-all box are then rechecked, because
                // this one change can complete or break either.
                case R.id.lv_cb_receipt:
                    CheckBox cbReceipt = view.findViewById(R.id.cb_receipt);
                    if (cbReceipt.isChecked()) {
                        cbReceipt.setChecked(false);
                    } else {
                        cbReceipt.setChecked(true);
                    }
                    ReceiptBean receiptBean = ((ReceiptListItem) multipleItemList.get(position)).getReceiptBean();
                    String reId = receiptBean.getId();
                    if (chooseReceiptIdList.contains(reId)) {
                        chooseReceiptIdList.remove(reId);
                        if (1 == receiptBean.getUseStatus()) {
                            isChooseReimbursedCount--;
                        }
                    } else {
                        chooseReceiptIdList.add(reId);
                        if (1 == receiptBean.getUseStatus()) {
                            isChooseReimbursedCount++;
                        }
                    }
                    checkDateRowChooseAll();
                    checkChooseAll();
                    calculateReceipt();
                    receiptListAdapter.setChooseReceiptIds(chooseReceiptIdList);
                    break;
                // Tapping the receipt body opens its detail screen. This local fid shadows the
                // field and comes from the receipt itself, and isSubmit is true exactly when
                // useStatus is 1.
                case R.id.rl_receipt_content:
                    ReceiptBean rb = ((ReceiptListItem) multipleItemList.get(position)).getReceiptBean();
                    String id = rb.getId();
                    long fid = rb.getFid();
                    Intent intent = new Intent(ReceiptListActivity.this, ReceiptDetailActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("fid", fid);
                    intent.putExtra("isSubmit", 1 == rb.getUseStatus() ? true : false);
                    intent.putExtra("fName", fName);
                    startActivity(intent);
                    break;
            }
        });
        // Transfer needs a non-empty selection; request code 101 comes back to onActivityResult,
        // which clears the selection on RESULT_OK.
        findViewById(R.id.tv_transfer_receipt).setOnClickListener(view -> {
            if (chooseReceiptIdList.isEmpty()) {
                ToastUtils.showShort("请选择要转移的发票");
            } else {
                Intent intent = new Intent(ReceiptListActivity.this, ReceiptTransferActivity.class);
                intent.putStringArrayListExtra("ids", chooseReceiptIdList);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 101);
            }
        });
        findViewById(R.id.tv_delete_receipt).setOnClickListener(view -> {
            if (chooseReceiptIdList.isEmpty()) {
                ToastUtils.showShort("请选择要删除的发票");
            } else {
                // Deletion is confirmed in a dialog first; the right button hands the whole
                // selection, as an array, to the presenter's deleteReceipt.
                new DialogCommon.Builder(this)
                        .setTitle("提示")
                        .setContent("是否删除选中的发票")
                        .setLeftButton("再想想", dialog -> {
                            dialog.dismiss();
                        })
                        .setRightButton("删除", dialog -> {
                            int size = chooseReceiptIdList.size();
                            deleteReceipt(chooseReceiptIdList.toArray(new String[size]));
                            dialog.dismiss();
                        })
                        .create()
                        .show();
            }
        });
    }

    @Override
    public ReceiptListPresenter newP() {
        return new ReceiptListPresenter();
    }

    /**
     * 删除发票
     */
    private void deleteReceipt(String[] receiptIds) {
        getP().deleteReceipt(receiptIds);
    }

    /**
     * 获取发票列表
     */
    private void getReceiptListByFid(long fid) {
        getP().getReceiptList(fid);
    }

    /**
     * Shared click handler for the camera button, the reimburse button and the popup entries. Each
     * of the three popup entries starts the web flow over the current selection with its own fixed
     * procedure id, then closes the popup. popupWindow is set in those cases because those views
     * exist only inside its content.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                popupWindow.dismiss();
                break;
            case R.id.rightBtn:
                Intent intent = new Intent(this, ReceiptPhotoActivity.class);
                intent.putExtra("fid", fid);
                intent.putExtra("fName", fName);
                startActivity(intent);
                break;
            case R.id.tv_jtf_bx: {
                startReimbursementProcedure("cd6e350f-345f-4404-baec-2f5f978aae03", chooseReceiptIdList);
                popupWindow.dismiss();
            }
            break;
            case R.id.tv_zdf_bx:
                startReimbursementProcedure("8bc44386a09c4687a2624976d1413d4a", chooseReceiptIdList);
                popupWindow.dismiss();
                break;
            case R.id.tv_cl_bx:
                startReimbursementProcedure("b4d159bf-c014-4e9d-baa5-8e6cf337423f", chooseReceiptIdList);
                popupWindow.dismiss();
                break;
            // The reimburse button first checks for an empty selection, then refuses while
            // isChooseReimbursedCount is above zero. Otherwise it uses the same procedure id as
            // the tv_jtf_bx popup entry.
            case R.id.tv_reimburse_receipt:
                if (chooseReceiptIdList.isEmpty()) {
                    ToastUtils.showShort("请选择报销的发票");
                } else {
                    if (isChooseReimbursedCount > 0) {
                        ToastUtils.showShort("您选择的发票中含有已报销的发票，请移除该发票");
                    } else {
                        startReimbursementProcedure("cd6e350f-345f-4404-baec-2f5f978aae03", chooseReceiptIdList);
                    }
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * autoRefresh runs onRefresh, which reloads the list without touching chooseReceiptIdList.
     * getReceiptListSucceed then recomputes the checks and totals from the kept selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AddOrUpdateReceiptEvent event) {
        //重新加载列表
        mRefreshLayout.autoRefresh();
    }

    /**
     * Undoes both registrations made in initView; the null check covers a destroy that happens
     * before initView created the receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (refreshVoiceListReceiver != null)
            unregisterReceiver(refreshVoiceListReceiver);
    }

    /**
     * On RESULT_OK, both 101 (transfer) and 102 (web reimbursement) clear the selection, empty the
     * adapter and reset the footer, and only 102 also requests the folder again. Other results
     * leave the screen untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                isChooseReimbursedCount = 0;
                chooseReceiptIdList.clear();
                receiptListAdapter.setNewData(null);
                receiptListAdapter.setChooseReceiptIds(chooseReceiptIdList);
                resetData();
            }
            if (requestCode == 102) {
                isChooseReimbursedCount = 0;
                chooseReceiptIdList.clear();
                receiptListAdapter.setNewData(null);
                receiptListAdapter.setChooseReceiptIds(chooseReceiptIdList);
                resetData();
                if (fid != -1L) {
                    getReceiptListByFid(fid);
                }
            }
        }
    }

    /**
     * Unchecks select-all and hides the footer totals. allChooseLv stays unclickable until
     * getReceiptListSucceed receives a non-empty list. It does not touch chooseReceiptIdList or
     * the counter; callers clear those themselves.
     */
    private void resetData() {
        isAll = false;
        allChooseCb.setChecked(false);
        allChooseLv.setClickable(false);
        totalTv.setVisibility(View.GONE);
        allReceiptCountTv.setVisibility(View.GONE);
        allReceiptTotalTv.setVisibility(View.GONE);
    }
    /**
     * 按照日期来判断
     */
    private void checkDateRowChooseAll() {
        // Sets each month row's checked flag: true only when the month has at least one receipt
        // and all of them are selected. The inner loop stops at the first unselected receipt, and
        // a month with no receipts keeps the initial false.
        for (MultiItemEntity dataBean : multipleItemList) {
            if (dataBean.getItemType() == ReceiptListAdapter.TYPE_LEVEL_TITLE) {
                ReceiptListTitleItem titleItem = (ReceiptListTitleItem) dataBean;
                List<ReceiptListItem> receiptListItems = titleItem.getSubItems();
                boolean dateRowChooseAll = false;
                for (ReceiptListItem listItem : receiptListItems) {
                    ReceiptBean bean = listItem.getReceiptBean();
                    String receiptId = bean.getId();
                    if (chooseReceiptIdList.contains(receiptId)) {
                        dateRowChooseAll = true;
                    } else {
                        dateRowChooseAll = false;
                        break;
                    }
                }
                titleItem.setChoose(dateRowChooseAll);
            }
        }
    }

    /**
     * 检测是不是全选
     */
    private void checkChooseAll() {
        // Derives the select-all box by scanning month rows in order. isAll stays true while every
        // receipt of a month is selected, and the scan stops at the first non-empty month with an
        // unselected receipt. An empty month leaves isAll as the previous month set it: months
        // [all chosen, empty] give true, [empty, all chosen] give true, and [empty, empty] give
        // false.
        isAll = false;
        for (MultiItemEntity dataBean : multipleItemList) {
            if (dataBean.getItemType() == ReceiptListAdapter.TYPE_LEVEL_TITLE) {
                ReceiptListTitleItem titleItem = (ReceiptListTitleItem) dataBean;
                for (ReceiptListItem listItem : titleItem.getSubItems()) {
                    ReceiptBean bean = listItem.getReceiptBean();
                    String receiptId = bean.getId();
                    if (chooseReceiptIdList.contains(receiptId)) {
                        isAll = true;
                    } else {
                        isAll = false;
                        break;
                    }
                }
                if (!isAll && !titleItem.getSubItems().isEmpty()) break;
            }
        }
        allChooseCb.setChecked(isAll);
    }

    /**
     * 计算发票的个数以及总金额
     */
    private void calculateReceipt() {
        // Shows the count and the sum of the selection, or hides all three footer views when it is
        // empty. The count is the size of chooseReceiptIdList, while the sum only includes
        // selected ids found under the current month rows.
        if (chooseReceiptIdList.isEmpty()) {
            allReceiptTotalTv.setVisibility(View.GONE);
            allReceiptCountTv.setVisibility(View.GONE);
            totalTv.setVisibility(View.GONE);
        } else {
            allReceiptTotalTv.setVisibility(View.VISIBLE);
            allReceiptCountTv.setVisibility(View.VISIBLE);
            totalTv.setVisibility(View.VISIBLE);
            allReceiptCountTv.setText("共" + chooseReceiptIdList.size() + "张");

            // Sub-items are gathered through the month rows rather than read from
            // multipleItemList, so the sum does not depend on which receipt rows are present in
            // the flat list.
            List<ReceiptListItem> receiptListItems = new ArrayList<>();
            for (MultiItemEntity entity : multipleItemList) {
                if (entity.getItemType() == ReceiptListAdapter.TYPE_LEVEL_TITLE) {
                    ReceiptListTitleItem titleItem = (ReceiptListTitleItem) entity;
                    receiptListItems.addAll(titleItem.getSubItems());
                }
            }
            // Each total is parsed from its string form into BigDecimal, so no binary rounding
            // creeps in. For example, totals printing as 12.5 and 3.1 give 0.00 + 12.5 + 3.1 =
            // 15.60, keeping the two decimals of the starting value.
            BigDecimal totalBig = new BigDecimal("0.00");
            for (ReceiptListItem item : receiptListItems) {
                String id = item.getReceiptBean().getId();
                if (chooseReceiptIdList.contains(id)) {
                    totalBig = totalBig.add(new BigDecimal(String.valueOf(item.getReceiptBean().getTotal())));
                }
            }
            allReceiptTotalTv.setText(totalBig.toString());
        }
    }

    /**
     * Forwards the ACTION_REFRESH broadcast as MSG_REFRESH to mRefreshHandler rather than doing
     * the reload in onReceive.
     */
    private class RefreshVoiceListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d("invoiveHasCommit", "接收通知");
            if (intent.getAction().equals(ACTION_REFRESH)) {
                Message msg = mRefreshHandler.obtainMessage();
                msg.what = MSG_REFRESH;
                mRefreshHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Built with the no-argument constructor while the activity is being constructed on the main
     * thread, so it runs on the main looper. MSG_REFRESH clears the selection and counter, empties
     * the adapter, resets the footer and reloads the folder when fid is set.
     */
    private Handler mRefreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH:
                    isChooseReimbursedCount = 0;
                    chooseReceiptIdList.clear();
                    receiptListAdapter.setNewData(null);
                    receiptListAdapter.setChooseReceiptIds(chooseReceiptIdList);
                    resetData();
                    if (fid != -1L) {
                        getReceiptListByFid(fid);
                    }
                    break;
            }
        }
    };

    /**
     * 弹出报销类型
     */
    private void openPopupWindow(View view) {
        // Shows the reimbursement-type popup at the bottom of the screen and dims the window
        // behind it; the early return stops a second popup while one is showing. Because the popup
        // is focusable, has a background drawable and accepts outside touches, a tap outside
        // dismisses it, and onDismiss then restores full opacity.
        if (popupWindow != null && popupWindow.isShowing())
            return;
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_popupwindow, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupWindow);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(this);
        setOnPopupViewClick(contentView);
        setBackgroundAlpha(0.4f);
    }

    /**
     * Sends the popup's four entries to this activity's onClick, where each is matched by view id.
     */
    private void setOnPopupViewClick(View contentView) {
        TextView jtfTv = contentView.findViewById(R.id.tv_jtf_bx);
        TextView clTv = contentView.findViewById(R.id.tv_cl_bx);
        TextView zdfTv = contentView.findViewById(R.id.tv_zdf_bx);
        TextView cancelTv = contentView.findViewById(R.id.tv_cancel);
        jtfTv.setOnClickListener(this);
        zdfTv.setOnClickListener(this);
        clTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
    }

    /**
     * Dims or restores the whole activity window through its alpha attribute: 0.4 while the popup
     * is up, 1 after it closes.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onDismiss() {
        setBackgroundAlpha(1f);
    }

    /**
     * 传递JSONArray 到工作流
     */
    private void startReimbursementProcedure(String procedureId, List<String> chooseId) {
        // Opens the web submit page for the given workflow with the ids encoded as a JSON array in
        // the URL. For example, ids 7 and 9 give invoiceIds=[{"id":"7"},{"id":"9"}] followed by
        // &token=. An id whose put throws is skipped. The result comes back to onActivityResult
        // under request code 102.
        JSONArray array = new JSONArray();
        for (String s : chooseId) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", s);
                array.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String baseUrl = HttpHeaderInterceptor.uWorkerUrl + "#/mobile/submitInvoiceM" + "?&invoiceIds=" + array.toString() + "&token=" + HttpHeaderInterceptor.uWorkerToken;
        // Logs the same URL without the token parameter.
        LogUtils.d("url==" + HttpHeaderInterceptor.uWorkerUrl + "#/mobile/submitInvoiceM" + "?&invoiceIds=" + array.toString());
        H5ModuleResponse.Module module = new H5ModuleResponse.Module();
        module.setWebUrl(baseUrl);
        Intent intent = new Intent(this, H5ContainerActivity.class);
        intent.putExtra("H5Module", module);
        intent.putExtra("isReceipt", true);
        startActivityForResult(intent, 102);
    }

    /**
     * After a delete: notifies AddOrUpdateReceiptFolderEvent subscribers, clears the selection and
     * counter, and starts a reload through autoRefresh. resetData then clears the footer and the
     * select-all box right away, before the reload answers.
     */
    public void delReceiptSucceed() {
        EventBus.getDefault().post(new AddOrUpdateReceiptFolderEvent());
        isChooseReimbursedCount = 0;
        chooseReceiptIdList.clear();
        mRefreshLayout.autoRefresh();
        resetData();
    }

    /**
     * Stops the refresh spinner, then either shows the empty view or rebuilds the rows. Each month
     * gets one ReceiptListTitleItem carrying its month and sumAmount, with one ReceiptListItem
     * sub-item per receipt. A month whose receipt list is null or empty still gets a title row.
     */
    public void getReceiptListSucceed(BaseResponse<List<ReceiptListResponse>> response) {
        mRefreshLayout.finishRefresh();
        if (response == null || response.getData() == null || response.getData().isEmpty()) {
            allChooseLv.setClickable(false);
            totalTv.setVisibility(View.GONE);
            allReceiptCountTv.setVisibility(View.GONE);
            receiptListAdapter.setNewData(null);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            List<MultiItemEntity> titleItemEntities = new ArrayList<>();
            for (int i = 0, size = response.getData().size(); i < size; i++) {
                ReceiptListResponse receiptListResponse = response.getData().get(i);
                ReceiptListTitleItem titleItem = new ReceiptListTitleItem(receiptListResponse.getMonth(), receiptListResponse.getSumAmount());
                List<ReceiptBean> receiptBeans = receiptListResponse.getList();
                if (receiptBeans != null && !receiptBeans.isEmpty()) {
                    for (int j = 0, count = receiptBeans.size(); j < count; j++) {
                        ReceiptListItem item = new ReceiptListItem(receiptBeans.get(j));
                        titleItem.addSubItem(item);
                    }
                }
                titleItemEntities.add(titleItem);
            }
            // The same list object becomes both multipleItemList and the adapter's new data, which
            // the child-click handler indexes by adapter position. The checks run against the kept
            // selection, so ids chosen before a reload stay selected if those receipts are still
            // listed.
            multipleItemList = titleItemEntities;
            allChooseLv.setClickable(true);
            checkDateRowChooseAll();
            checkChooseAll();
            calculateReceipt();
            emptyView.setVisibility(View.GONE);
            receiptListAdapter.setNewData(titleItemEntities);
        }
        // Runs in both branches and expands every month row so its receipts show under it.
        receiptListAdapter.expandAll();
    }
}
