/*
 * Shows a swipeable set of receipt detail pages, one per receipt passed in the launching intent.
 * The user can delete pages, and the whole list goes to the presenter only after each receipt is
 * validated. initView reads the intent, and initFragment then builds the pages. headTv shows the
 * page position and follows currentPosition through onPageSelected. Folder choices arrive as
 * EventBus events, so the activity registers in initView and unregisters in onDestroy. Closing the
 * screen or pressing back asks whether to save first.
 */
package com.syvanix.oa.features.invoice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.bean.response.ReceiptBean;
import com.syvanix.oa.features.invoice.ReceiptDetailFragment;
import com.syvanix.oa.features.invoice.event.SetInvoiceFolderEvent;
import com.syvanix.oa.features.invoice.presenter.ReceiptMultiDetailPresenter;
import com.syvanix.oa.utils.SoftKeyBoardListener;
import com.syvanix.oa.view.dialog.DialogCommon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReceiptMultiDetailActivity extends BaseActivity<ReceiptMultiDetailPresenter> implements View.OnClickListener, ViewPager.OnPageChangeListener {
    @BindView(R.id.receipt_view_pager)
    ViewPager receiptViewPager;
    @BindView(R.id.headTxt)
    TextView headTv;

    /**
     * Holds one fragment per entry of saveReceiptBeanList, in the same order, so a single index
     * picks both a receipt and its page when deleting.
     */
    List<ReceiptDetailFragment> mFragmentList = new ArrayList<>();

    /**
     * Static, so all instances share it; initView replaces it with the intent's list, and
     * addReceiptList stamps and validates these same objects.
     */
    private static List<ReceiptBean> saveReceiptBeanList = new ArrayList<>();

    private ReceiptFragmentAdapter receiptFragmentAdapter;

    private FrameLayout toolbarLayout;
    /**
     * Zero-based index of the visible page, kept in step by onPageSelected and used by deletion to
     * choose the receipt to remove.
     */
    private int currentPosition = 0;

    private LinearLayout saveLv;
    private long fid;
    private String fName;

    @Override
    protected int contentLayout() {
        return R.layout.activity_receipt_multi_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The check avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Intent intent = getIntent();
        // Defaults to -1 when the intent has no such extra.
        fid = intent.getLongExtra("fid", -1);
        Log.d("fid", fid + "");
        fName = intent.getStringExtra("fName");
        saveReceiptBeanList = (List<ReceiptBean>) intent.getSerializableExtra("receiptlist");

        saveLv = findViewById(R.id.lv_receipt_detail_save);

        //修改toolbars 高度，使其适配状态栏
        toolbarLayout = findViewById(R.id.receipttoolbarLayout);
        // Top padding equal to the status bar height pushes the toolbar contents below the status
        // bar.
        toolbarLayout.setPadding(0, (int) MApplication.getStatusBarHeight(this), 0, 0);
        initFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvent() {
        findViewById(R.id.btnClose).setOnClickListener(this);
        findViewById(R.id.btn_del_receipt).setOnClickListener(this);
        findViewById(R.id.lv_receipt_detail_save).setOnClickListener(this);
        //监听软键盘
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            // The save bar is hidden while the soft keyboard is open and shown again 80 ms after
            // it closes, through a Handler on the main thread.
            @Override
            public void keyBoardShow(int height) {
                //软键盘弹起时，隐藏提交布局
                saveLv.setVisibility(View.GONE);
            }

            @Override
            public void keyBoardHide(int height) {
                //软键盘关闭时，显示提交布局
                new Handler().postDelayed(() -> saveLv.setVisibility(View.VISIBLE), 80);
            }
        });
    }

    @Override
    public ReceiptMultiDetailPresenter newP() {
        return new ReceiptMultiDetailPresenter();
    }

    private void initFragment() {
        // With an empty list nothing is built and the pager gets no adapter.
        if (saveReceiptBeanList.size() > 0) {
            for (ReceiptBean receiptBean : saveReceiptBeanList) {
                // Every first-pass page takes the folder id and name from the intent, not from its
                // own receipt.
                mFragmentList.add(ReceiptDetailFragment.newInstance(receiptBean, fid, fName));
            }
            receiptFragmentAdapter = new ReceiptFragmentAdapter(getSupportFragmentManager(), mFragmentList);
            receiptViewPager.setAdapter(receiptFragmentAdapter);
            receiptViewPager.setCurrentItem(0);
            receiptViewPager.addOnPageChangeListener(this);
            //防止重加载导致内容错乱
            receiptViewPager.setOffscreenPageLimit(mFragmentList.size());

            currentPosition = 0;
            // The header shows a 1-based position over the total, e.g. "1/3" for three receipts.
            headTv.setText(1 + "/" + mFragmentList.size());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnClose:
                // "Don't save" finishes at once, while "save" runs validation and submission
                // without finishing here.
                new DialogCommon.Builder(this)
                        .setTitle("保存")
                        .setContent("是否保存发票信息")
                        .setLeftButton("不保存", (common) -> {
                            common.dismiss();
                            finish();
                        })
                        .setRightButton("保存", (common) -> {
                            common.dismiss();
                            addReceiptList();
                        }).create().show();

                break;
            case R.id.btn_del_receipt:
                showDeleteReceiptView();
                break;
            case R.id.lv_receipt_detail_save:
                addReceiptList();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back only opens the dialog, and the activity
        // ends only through the left button.
        new DialogCommon.Builder(this)
                .setTitle("保存")
                .setContent("是否保存发票信息")
                .setLeftButton("不保存", (common) -> {
                    common.dismiss();
                    finish();
                })
                .setRightButton("保存", (common) -> {
                    common.dismiss();
                    addReceiptList();
                }).create().show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SetInvoiceFolderEvent event) {
        // Applies the chosen folder to every page, not just the visible one.
        long fid = event.getFid();
        String name = event.getfName();
        for (ReceiptDetailFragment fragment : mFragmentList) {
            fragment.setReceiptFolder(fid, name);
        }

    }

    /**
     * Stamps and checks receipts in list order and stops at the first failure, showing a toast.
     * The presenter gets the full list only when every receipt passes and the list is not empty.
     */
    private void addReceiptList() {
        boolean isSubmit = true;
        for (ReceiptBean receiptBean : saveReceiptBeanList) {

            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Each receipt gets the time at which it is reached in the loop, in the format
            // yyyy-MM-dd HH:mm:ss.
            receiptBean.setPhotoDate(d.format(date));

            if (receiptBean == null) {
                isSubmit = false;
                ToastUtils.showShort("没有发票信息");
                break;
            } else if (receiptBean.getFid() == -1) {
                isSubmit = false;
                ToastUtils.showShort("请选择发票夹");
                break;
            } else if (TextUtils.isEmpty(receiptBean.getTotal())) {
                isSubmit = false;
                ToastUtils.showShort("发票金额不能为空");
                break;
            } else {
                try {
                    // checkDate accepts an empty billing date, so the date is optional, and only a
                    // non-empty malformed date blocks saving.
                    isSubmit = checkDate(receiptBean.getBillingDate());
                    if (!isSubmit) {
                        ToastUtils.showShort("发票日期格式不正确");
                        break;
                    }
                } catch (Exception exception) {
                    isSubmit = false;
                    ToastUtils.showShort("发票日期格式不正确");
                    break;
                }
            }
        }
        // An empty list skips the loop and leaves isSubmit true, so the size check is what stops
        // an empty submission.
        if (isSubmit && saveReceiptBeanList.size() > 0) {
            getP().addMultiReceipt(saveReceiptBeanList);

        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        // For example, selecting index 2 of 5 pages shows "3/5".
        headTv.setText((position + 1) + "/" + mFragmentList.size());
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    private void showDeleteReceiptView() {
        new DialogCommon.Builder(this)
                .setTitle("删除")
                .setContent("是否删除发票信息")
                .setRightButton("删除", (common) -> {
                    common.dismiss();
                    // Deleting the only page closes the activity instead of leaving an empty
                    // pager, and the static list keeps that receipt.
                    if (mFragmentList.size() == 1) {
                        finish();
                    } else {
                        // The fragment list and the adapter are rebuilt from scratch, and the new
                        // adapter replaces the old one on the pager.
                        mFragmentList = new ArrayList<>();
                        saveReceiptBeanList.remove(currentPosition);
                        for (ReceiptBean receiptBean : saveReceiptBeanList) {
                            long fid = receiptBean.getFid();
                            String fname = receiptBean.getFname();
                            // Rebuilt pages take the folder id and name from each receipt, not
                            // from the intent.
                            mFragmentList.add(ReceiptDetailFragment.newInstance(receiptBean, fid, fname));
                        }
                        receiptFragmentAdapter = new ReceiptFragmentAdapter(getSupportFragmentManager(), mFragmentList);
                        receiptViewPager.setAdapter(receiptFragmentAdapter);
                        receiptViewPager.addOnPageChangeListener(this);
                        //防止重加载导致内容错乱
                        receiptViewPager.setOffscreenPageLimit(mFragmentList.size());
                        // After removal, currentPosition equals the new size only when the last
                        // page was deleted. Deleting index 2 of 3 leaves two pages and shows
                        // "2/2", while deleting index 0 of 3 shows "1/2".
                        if (currentPosition == saveReceiptBeanList.size()) {
                            headTv.setText(currentPosition + "/" + mFragmentList.size());
                        } else {
                            headTv.setText((currentPosition + 1) + "/" + mFragmentList.size());
                        }

                        // ViewPager clamps an index past the end to the last page, so after the
                        // last page is deleted the new last page is shown.
                        receiptViewPager.setCurrentItem(currentPosition);
                        // This call overrides the limit set above; a limit of the page count minus
                        // one already keeps every other page alive.
                        receiptViewPager.setOffscreenPageLimit(mFragmentList.size() - 1);
                    }
                })
                .setLeftButton("再想想", (common) -> {
                    common.dismiss();
                }).create().show();
    }

    /**
     * Returns true for an empty string. Any other text must match year年month月day日, with a
     * four-digit year and a one- or two-digit month and day, and the day must fit the month. Text
     * that doesn't match the pattern returns false. For example, February of year 1900 allows only
     * 28 days, because 1900 divides by 100 but not by 400, while year 2000 allows 29.
     */
    private boolean checkDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return true;
        }
        boolean isOk = false;
        Pattern pattern = Pattern.compile("\\d{4}年\\d{1,2}月\\d{1,2}日");
        if (pattern.matcher(date).matches()) {
            String[] split = date.split("年");
            int year = Integer.parseInt(split[0]);
            // The pattern already forces four digits, so this only rejects years below 1000, such
            // as 0999.
            if (year > 999 && year < 10000) {
                isOk = true;
            } else {
                return false;
            }
            String[] split1 = split[1].split("月");
            int month = Integer.parseInt(split1[0]);
            // The pattern accepts "0" or "00", so this rejects a month of zero.
            if (month > 0 && month < 13) {
                isOk = true;
            } else {
                return false;
            }
            String[] split2 = split1[1].split("日");
            int day = Integer.parseInt(split2[0]);
            if (day > 0 && day < 32) {
                isOk = true;
            } else {
                return false;
            }
            // Months with 31 days need no case, because the day is already capped at 31.
            switch (month) {
                case 4:
                case 6:
                case 9:
                case 11:
                    if (day > 30)
                        isOk = false;
                    break;
                case 2:
                    if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
                        if (day > 29)
                            isOk = false;
                    } else {
                        if (day > 28)
                            isOk = false;
                    }
                    break;
            }
        }
        return isOk;
    }


    public static class ReceiptFragmentAdapter extends FragmentStatePagerAdapter {

        /**
         * Holds the list it was given rather than a copy, so the activity rebuilds the adapter
         * whenever it replaces the list.
         */
        private List<ReceiptDetailFragment> fragmentList;

        public ReceiptFragmentAdapter(FragmentManager fm, List<ReceiptDetailFragment> list) {
            super(fm);
            fragmentList = list;
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as gone on a data set change, so all
            // pages are recreated.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int i) {
            // Hands back the existing fragment instance rather than creating a new one.
            return fragmentList.get(i);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Logs each page index as the pager destroys it.
            System.out.println("position Destory" + position);
            super.destroyItem(container, position, object);

        }
    }

}
