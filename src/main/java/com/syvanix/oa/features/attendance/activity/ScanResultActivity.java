/*
 * Shows the outcome of an attendance sign-in and the day's sign records. initView reads the intent
 * extras into the result, type and worker-flag fields. It sets the status text and icon, and on
 * success starts a countdown that finishes the activity. initData asks the presenter for today's
 * records through one of two calls chosen by that flag, and the two loadDetailSucceed overloads
 * fill a two-row timeline. The countdown runs on mHandler, which onDestroy clears.
 */
package com.syvanix.oa.features.attendance.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.response.LiteSignBean;
import com.syvanix.oa.bean.response.SignDayDetailBean;
import com.syvanix.oa.features.attendance.presenter.ScanResultPresenter;
import com.syvanix.oa.utils.BarUtils;

import java.util.Calendar;
import java.util.List;

public class ScanResultActivity extends BaseActivity<ScanResultPresenter> {

    @BindView(R.id.view_sign)
    View viewSign;
    @BindView(R.id.come_home)
    TextView tvComeHome;
    @BindView(R.id.rl_record_list)
    RelativeLayout recordRl;
    @BindView(R.id.img_dot1)
    ImageView imgDot1;
    @BindView(R.id.img_dot2)
    ImageView imgDot2;
    @BindView(R.id.tv_sign_time1)
    TextView signTimeTv1;
    @BindView(R.id.tv_sign_time2)
    TextView signTimeTv2;
    @BindView(R.id.tv_sign_add1)
    TextView signAddTv1;
    @BindView(R.id.tv_sign_add2)
    TextView signAddTv2;
    @BindView(R.id.tv_sign_state)
    TextView signStateTv;
    /**
     * Seconds left on the success countdown; initView sets it to 3 and timeRunnale lowers it once
     * per second.
     */
    private int time;
    /**
     * Sign method from the intent extra, or -1 when it is absent; only 0 and 1 change the button
     * text after a failure.
     */
    private int type;
    /**
     * 1 means the sign succeeded; any other value, including the default 0 when the extra is
     * missing, takes the failure branch.
     */
    private int result = 0;
    /**
     * Chooses which presenter call initData makes; false when the extra is absent.
     */
    private boolean isUworkerSign = false;
    private ImageView signStateImg;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the activity, and timeRunnale updates views there.
     */
    private Handler mHandler = new Handler();


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.toolbar));
    }

    @BindView(R.id.title)
    TextView textViewTitle;

    @Override
    protected void initView(Bundle savedInstanceState) {
        Drawable address = getResources().getDrawable(R.mipmap.location_on_map);
        // setCompoundDrawables draws with the drawable's own bounds, so they are fixed here at 40
        // by 60 pixels. The same Drawable instance is then shared by both address views.
        address.setBounds(0, 0, 40, 60);
        signAddTv2.setCompoundDrawables(address, null, null, null);
        signAddTv1.setCompoundDrawables(address, null, null, null);
        if (textViewTitle != null) {
            textViewTitle.setText("打卡动态");
        }
        type = getIntent().getIntExtra("type", -1);
        isUworkerSign = getIntent().getBooleanExtra("isUWorkerSign", false);
        // This view is looked up by hand rather than bound, so it must be fetched before the
        // result branch below uses it.
        signStateImg = findViewById(R.id.sign_state_img);
        result = getIntent().getIntExtra("result", 0);
        if (result == 1) {
            signStateTv.setText("签到成功!");
            signStateImg.setImageDrawable(getResources().getDrawable(R.mipmap.sign_success));
            // Worked count: time starts at 3 and the first tick runs one second later, showing 2,
            // then 1. The third tick reaches 0 and finishes, so the screen closes about three
            // seconds after it opens.
            time = 3;
            tvComeHome.setText(time + "s后返回");
            mHandler.postDelayed(timeRunnale, 1000);
        } else {
            signStateTv.setText("签到失败，请重新打卡!");
            signStateImg.setImageDrawable(getResources().getDrawable(R.mipmap.sign_failed));
            // With a type other than 0 or 1, the button keeps the text its layout gives it.
            if (type == 0) {
                tvComeHome.setText("重新扫码");
            }
            if (type == 1) {
                tvComeHome.setText("重新打卡");
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, hence the plus one. %02d pads single digits, so month 3
        // becomes 03 and day 12 stays 12, while the four-digit year is unchanged.
        String date = String.format("%02d-%02d-%02d", year, month, day);
        // Relies on initView having already read the isUWorkerSign extra; otherwise the flag is
        // still false here.
        if (isUworkerSign) {
            getP().getUWorkerAttendanceRecords(date);
        } else {
            getP().getAttendanceRecords(date);
        }
    }

    @Override
    protected void initEvent() {
        // The same view closes the screen during the countdown and acts as the retry button after
        // a failure; in both cases a click only finishes this activity.
        findViewById(R.id.come_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_scan_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public ScanResultPresenter newP() {
        return new ScanResultPresenter();
    }


    private Runnable timeRunnale = new Runnable() {
        @Override
        public void run() {
            // The decrement comes before the check, so the tick that brings time to 0 finishes
            // without ever showing 0s.
            time--;
            if (time > 0) {
                // Re-posts itself only while time is positive, so at most one tick is pending at
                // any moment.
                mHandler.postDelayed(timeRunnale, 1000);
                tvComeHome.setText(time + "s后返回");
            } else {
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending tick so it cannot update views or call finish after the activity is
        // destroyed, for example when the user closes it before the countdown ends.
        mHandler.removeCallbacks(timeRunnale);
    }

    /**
     * Null or empty input changes nothing. One record fills only the first row; with two or more,
     * the first record goes in row one, the last in row two, and any records between are not
     * shown. Each row's dot is shown even when its address is empty.
     */
    public void loadDetailSucceed(List<LiteSignBean> moduleBeans) {

        if (moduleBeans == null || moduleBeans.isEmpty()) {
            return;
        }

        if (moduleBeans.size() == 1) {
            recordRl.setVisibility(View.VISIBLE);
            signTimeTv1.setVisibility(View.VISIBLE);
            signTimeTv1.setText(moduleBeans.get(0).getTime());
            imgDot1.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(moduleBeans.get(0).getAddr())) {
                signAddTv1.setVisibility(View.VISIBLE);
                signAddTv1.setText(moduleBeans.get(0).getAddr());
            }
        }

        if (moduleBeans.size() > 1) {
            recordRl.setVisibility(View.VISIBLE);
            LiteSignBean endItemBean = moduleBeans.get(moduleBeans.size() - 1);
            LiteSignBean startItemBean = moduleBeans.get(0);
            // The connector view is shown only when both rows are filled.
            viewSign.setVisibility(View.VISIBLE);
            signTimeTv1.setVisibility(View.VISIBLE);
            signTimeTv1.setText(startItemBean.getTime());
            imgDot1.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(startItemBean.getAddr())) {
                signAddTv1.setVisibility(View.VISIBLE);
                signAddTv1.setText(startItemBean.getAddr());
            }
            imgDot2.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(endItemBean.getAddr())) {
                signAddTv2.setVisibility(View.VISIBLE);
                signAddTv2.setText(endItemBean.getAddr());
            }
            signTimeTv2.setVisibility(View.VISIBLE);
            signTimeTv2.setText(endItemBean.getTime());
        }
    }

    /**
     * Differs from the overload above in two ways: each dot is shown only together with a
     * non-empty address, and with two or more records the last record goes in row one and the
     * first in row two. bean itself must be non-null, since getAttDayDetails is called on it
     * directly.
     */
    public void loadDetailSucceed(SignDayDetailBean bean) {

        List<SignDayDetailBean.AttDayDetailsBean> moduleBeans = bean.getAttDayDetails();
        if (moduleBeans == null || moduleBeans.isEmpty()) {
            return;
        }

        if (moduleBeans.size() == 1) {
            recordRl.setVisibility(View.VISIBLE);
            signTimeTv1.setVisibility(View.VISIBLE);
            signTimeTv1.setText(moduleBeans.get(0).getTime());
            if (!TextUtils.isEmpty(moduleBeans.get(0).getAddr())) {
                imgDot1.setVisibility(View.VISIBLE);
                signAddTv1.setVisibility(View.VISIBLE);
                signAddTv1.setText(moduleBeans.get(0).getAddr());
            }
        }

        if (moduleBeans.size() > 1) {
            recordRl.setVisibility(View.VISIBLE);
            SignDayDetailBean.AttDayDetailsBean endItemBean = moduleBeans.get(moduleBeans.size() - 1);
            SignDayDetailBean.AttDayDetailsBean startItemBean = moduleBeans.get(0);
            viewSign.setVisibility(View.VISIBLE);
            signTimeTv1.setVisibility(View.VISIBLE);
            signTimeTv1.setText(endItemBean.getTime());
            if (!TextUtils.isEmpty(endItemBean.getAddr())) {
                imgDot1.setVisibility(View.VISIBLE);
                signAddTv1.setVisibility(View.VISIBLE);
                signAddTv1.setText(endItemBean.getAddr());
            }
            if (!TextUtils.isEmpty(startItemBean.getAddr())) {
                imgDot2.setVisibility(View.VISIBLE);
                signAddTv2.setVisibility(View.VISIBLE);
                signAddTv2.setText(startItemBean.getAddr());
            }
            signTimeTv2.setVisibility(View.VISIBLE);
            signTimeTv2.setText(startItemBean.getTime());
        }
    }
}
