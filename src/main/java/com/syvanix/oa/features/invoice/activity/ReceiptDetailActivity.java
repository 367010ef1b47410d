package com.syvanix.oa.features.invoice.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.bean.response.ReceiptBean;
import com.syvanix.oa.features.invoice.ReceiptDetailFragment;
import com.syvanix.oa.features.invoice.presenter.ReceiptDetailPresenter;
import com.syvanix.oa.utils.SoftKeyBoardListener;
import com.syvanix.oa.view.dialog.DialogCommon;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * One receipt. Started with a "detail" ReceiptBean (just recognised from a photo) it adds a new
 * receipt; started with an "id" it loads that receipt and saves changes to it. "fid" and "fName"
 * name its folder. A receipt sent with "isSubmit" true is already reimbursed and is only shown.
 * The fields are a ReceiptDetailFragment, which writes every edit into the bean saved here.
 */
public class ReceiptDetailActivity extends BaseActivity<ReceiptDetailPresenter> implements View.OnClickListener {

    private TextView headTv;
    private LinearLayout saveLv;
    private View deleteBtn;

    /**
     * null until the receipt is shown: at once for a new receipt, after loading for a saved one.
     */
    private ReceiptBean receiptBean;
    /**
     * Id of a saved receipt. Empty for a new one.
     */
    private String id;
    private long fid = -1;
    private String fName;
    private boolean isSubmit;

    @Override
    protected int contentLayout() {
        return R.layout.activity_receipt_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        fid = getIntent().getLongExtra("fid", -1);
        fName = getIntent().getStringExtra("fName");
        id = getIntent().getStringExtra("id");
        isSubmit = getIntent().getBooleanExtra("isSubmit", false);

        FrameLayout toolbarLayout = findViewById(R.id.receipttoolbarLayout);
        toolbarLayout.setPadding(0, (int) MApplication.getStatusBarHeight(this), 0, 0);
        headTv = findViewById(R.id.headTxt);
        saveLv = findViewById(R.id.lv_receipt_detail_save);
        deleteBtn = findViewById(R.id.btn_del_receipt);
        headTv.setText(isNew() ? "新增发票" : "发票详情");
        // A reimbursed receipt can neither be changed nor deleted.
        if (isSubmit) {
            saveLv.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.GONE);
        }

        if (isNew()) {
            ReceiptBean detail = (ReceiptBean) getIntent().getSerializableExtra("detail");
            setData(detail == null ? new ReceiptBean() : detail);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // initData runs again each time the network comes back; a receipt on screen is kept.
        if (!isNew() && receiptBean == null) {
            getP().getReceiptDetailById(id);
        }
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.btnClose).setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        saveLv.setOnClickListener(this);
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                saveLv.setVisibility(View.GONE);
            }

            @Override
            public void keyBoardHide(int height) {
                if (!isSubmit) {
                    new Handler().postDelayed(() -> saveLv.setVisibility(View.VISIBLE), 80);
                }
            }
        });
    }

    @Override
    public ReceiptDetailPresenter newP() {
        return new ReceiptDetailPresenter();
    }

    private boolean isNew() {
        return TextUtils.isEmpty(id);
    }

    /**
     * Shows the receipt. The page stamps the folder from the intent onto the bean and edits this
     * same bean.
     */
    public void setData(ReceiptBean bean) {
        if (bean == null) {
            return;
        }
        receiptBean = bean;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_receipt_detail, ReceiptDetailFragment.newInstance(bean, fid, fName))
                .commitAllowingStateLoss();
    }

    @Override
    public boolean isUseFragment() {
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnClose:
                onBackPressed();
                break;
            case R.id.btn_del_receipt:
                showDeleteReceiptView();
                break;
            case R.id.lv_receipt_detail_save:
                saveReceipt();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Only a new receipt would be lost on leaving, so only then is saving offered.
        if (!isNew() || receiptBean == null) {
            finish();
            return;
        }
        new DialogCommon.Builder(this)
                .setTitle("保存")
                .setContent("是否保存发票信息")
                .setLeftButton("不保存", (common) -> {
                    common.dismiss();
                    finish();
                })
                .setRightButton("保存", (common) -> {
                    common.dismiss();
                    saveReceipt();
                }).create().show();
    }

    private void showDeleteReceiptView() {
        new DialogCommon.Builder(this)
                .setTitle("删除")
                .setContent("是否删除发票信息")
                .setRightButton("删除", (common) -> {
                    common.dismiss();
                    // A new receipt is not on the server yet; dropping it is enough.
                    if (isNew()) {
                        finish();
                    } else {
                        getP().deleteReceipt(new String[]{id});
                    }
                })
                .setLeftButton("再想想", (common) -> common.dismiss())
                .create().show();
    }

    /**
     * Same checks as saving several receipts: a folder, an amount and a date written as
     * yyyy年M月d日 (or none).
     */
    private void saveReceipt() {
        if (receiptBean == null) {
            ToastUtils.showShort("没有发票信息");
            return;
        }
        if (receiptBean.getFid() == -1) {
            ToastUtils.showShort("请选择发票夹");
            return;
        }
        if (TextUtils.isEmpty(receiptBean.getTotal())) {
            ToastUtils.showShort("发票金额不能为空");
            return;
        }
        if (!checkDate(receiptBean.getBillingDate())) {
            ToastUtils.showShort("发票日期格式不正确");
            return;
        }
        if (isNew()) {
            receiptBean.setPhotoDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            getP().addReceipt(receiptBean);
        } else {
            getP().updateReceipt(receiptBean);
        }
    }

    private boolean checkDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return true;
        }
        if (!Pattern.compile("\\d{4}年\\d{1,2}月\\d{1,2}日").matcher(date).matches()) {
            return false;
        }
        String[] yearAndRest = date.split("年");
        int year = Integer.parseInt(yearAndRest[0]);
        String[] monthAndDay = yearAndRest[1].split("月");
        int month = Integer.parseInt(monthAndDay[0]);
        int day = Integer.parseInt(monthAndDay[1].split("日")[0]);
        if (year < 1000 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        int maxDay;
        switch (month) {
            case 4:
            case 6:
            case 9:
            case 11:
                maxDay = 30;
                break;
            case 2:
                maxDay = year % 4 == 0 && year % 100 != 0 || year % 400 == 0 ? 29 : 28;
                break;
            default:
                maxDay = 31;
        }
        return day <= maxDay;
    }
}
