/*
 * Dialog-style screen opened with a data URI that carries a piece of text recognised as a date.
 * initData shows that text highlighted and turns it into a yyyy-MM-dd string held in formateDate.
 * The four buttons wired in initEvent all read that field. Three of them open in-app H5 workflow
 * start pages with the date pre-filled as URL-encoded JSON, and one opens the schedule list for
 * that date; each closes this screen afterwards. onAttachedToWindow pins the window to the bottom
 * of the screen.
 */
package com.syvanix.oa.features.im.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.LogUtils;
import com.scwang.smartrefresh.layout.util.SmartUtil;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.bean.response.H5ModuleResponse;
import com.syvanix.oa.features.web.H5ContainerActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeMatchDialogActivity extends BaseActivity {
    @BindView(R.id.tv_time_data)
    TextView tvTimeDate;
    //匹配到的时间
    private String formateDate;

    @Override
    protected void initData(Bundle savedInstanceState) {
        Uri data = getIntent().getData();
        if (data == null) {
            finish();
            return;
        }
        // Keeps only the text between the first and second colon of the URI. A URI without a colon
        // makes index 1 throw.
        String timeStr = data.toString().split(":")[1];
        SpannableString ss=new SpannableString(timeStr+"可能是一个时间,您可以进行以下操作");
        // Only the matched time text gets the colour. The appended prompt stays in the default
        // colour.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#0099EE")),0,timeStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvTimeDate.setText(ss);
        // Turns the Chinese year/month/day markers, slashes and dots into dashes. For example,
        // "3/5" becomes "3-5" and "3月5日" also becomes "3-5".
        formateDate = timeStr.replace("年", "-")
                .replace("月", "-")
                .replace("日", "")
                .replace("号", "")
                .replace("/", "-")
                .replace(".", "-");
        // Two parts are read as month-day and get the current year. Three parts are read as
        // year-month-day. Any other count leaves formateDate as the raw dash-joined text.
        String[] subTime = formateDate.split("-");
        StringBuilder builder = new StringBuilder();
        if (subTime.length == 2) {
            Calendar instance = Calendar.getInstance();
            int year = instance.get(Calendar.YEAR);
            String month;
            // A single digit is padded to two, so month 3 becomes "03". Integer.valueOf throws on
            // a non-numeric part, such as an empty piece left by doubled separators.
            if (subTime[0].length() < 2 && Integer.valueOf(subTime[0]) < 10) {
                month = "0" + subTime[0];
            } else
                month = subTime[0];

            String day;
            if (subTime[1].length() < 2 && Integer.valueOf(subTime[1]) < 10) {
                day = "0" + subTime[1];
            } else {
                day = subTime[1];
            }
            builder.append(year);
            builder.append("-" + month);
            builder.append("-" + day);
            formateDate = builder.toString();
        }

        // With three parts, the year is kept as written. Only the month and day are padded, so
        // "3-5" plus the current year and an explicit "Y-3-5" both end as zero-padded dates.
        if(subTime.length==3){
            String month;
            if (subTime[1].length() < 2 && Integer.valueOf(subTime[1]) < 10) {
                month = "0" + subTime[1];
            } else
                month = subTime[1];

            String day;
            if (subTime[2].length() < 2 && Integer.valueOf(subTime[2]) < 10) {
                day = "0" + subTime[2];
            } else {
                day = subTime[2];
            }
            builder.append(subTime[0]);
            builder.append("-" + month);
            builder.append("-" + day);
            formateDate = builder.toString();
        }

        LogUtils.d("formateDate",formateDate);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.tv_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.tv_time_qj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // This action adds a fixed 08:00 start time to the date. The other two
                    // workflow buttons send the bare date.
                    jsonObject.put("beginTime", formateDate + " 08:00");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // The token is appended as-is, while the JSON is URL-encoded. UTF-8 is a
                    // charset every Java runtime must support, so the catch below is not reached
                    // in practice.
                    String url = JMessageManager.BASE_URL + "bpm/client/#/startProcess?processDefId=3e02f4c9-b5ea-431f-9843-70833d7077fd&token=" + DataManager.getToken() + "&initialData=" + URLEncoder.encode(jsonObject.toString(), "UTF-8");
                    H5ModuleResponse.Module module = new H5ModuleResponse.Module();
                    module.setWebUrl(url);
                    Intent intent = new Intent(TimeMatchDialogActivity.this, H5ContainerActivity.class);
                    intent.putExtra("H5Module", module);
                    startActivity(intent);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Runs whether or not the page was launched, so the dialog always closes after a
                // choice.
                finish();
            }
        });

        findViewById(R.id.tv_time_bk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Same pattern as the previous button, but the date is sent under repairTime
                    // with no time part.
                    jsonObject.put("repairTime", formateDate);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    String url = JMessageManager.BASE_URL + "bpm/client/#/startProcess?processDefId=3554ce0b-5fb6-4096-8a12-a6f549837b52&token=" + DataManager.getToken() + "&initialData=" + URLEncoder.encode(jsonObject.toString(), "UTF-8");
                    H5ModuleResponse.Module module = new H5ModuleResponse.Module();
                    module.setWebUrl(url);
                    Intent intent = new Intent(TimeMatchDialogActivity.this, H5ContainerActivity.class);
                    intent.putExtra("H5Module", module);
                    startActivity(intent);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                finish();


            }
        });


        findViewById(R.id.tv_time_cc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JSONObject jsonObject = new JSONObject();
                try {
                    // Sends the bare date as beginTime to a third workflow definition, unlike the
                    // first button, which adds 08:00.
                    jsonObject.put("beginTime", formateDate);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    String url = JMessageManager.BASE_URL + "bpm/client/#/startProcess?processDefId=40eaacc3-0321-48dc-90cb-4fd2298ae7ae&token=" + DataManager.getToken() + "&initialData=" + URLEncoder.encode(jsonObject.toString(), "UTF-8");
                    H5ModuleResponse.Module module = new H5ModuleResponse.Module();
                    module.setWebUrl(url);
                    Intent intent = new Intent(TimeMatchDialogActivity.this, H5ContainerActivity.class);
                    intent.putExtra("H5Module", module);
                    startActivity(intent);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                finish();

            }
        });

        findViewById(R.id.tv_time_cjrc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Date and token go into the hash route without encoding. The isSchList extra and
                // the module name mark this page as the schedule list for H5ContainerActivity.
                String url = JMessageManager.BASE_URL + "web-oa/page/index.html#/mobile/schedule/list?date=" + formateDate + "&token=" + DataManager.getToken();
                //跳到app内部打开
                H5ModuleResponse.Module module = new H5ModuleResponse.Module();
                module.setName("我的日程");
                module.setWebUrl(url);
                Intent intent = new Intent(TimeMatchDialogActivity.this, H5ContainerActivity.class);
                intent.putExtra("H5Module", module);
                intent.putExtra("isSchList", true);
                startActivity(intent);
                finish();
            }
        });


    }

    @Override
    public Object newP() {
        return null;
    }


    @Override
    public void onAttachedToWindow() {
        // Runs once the decor view is attached, when it has window layout params that
        // updateViewLayout can apply. It moves the window to the bottom and adds 11dp of bottom
        // padding.
        super.onAttachedToWindow();
        Window window = getWindow();
        View decorView = window.getDecorView();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) decorView.getLayoutParams();
        lp.gravity = Gravity.BOTTOM;
        decorView.setPadding(0, 0, 0, SmartUtil.dp2px(11));
        WindowManager windowManager = getWindowManager();
        windowManager.updateViewLayout(decorView, lp);
    }


    @Override
    protected int contentLayout() {
        // Layout the base class inflates for this screen. The tvTimeDate binding relies on its
        // tv_time_data view.
        return R.layout.activity_time_match_dialog;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }
}
