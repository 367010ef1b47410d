/*
 * Runs the phone step of registration: the user enters a number, requests an SMS code, and submits
 * the number and code for checking. A code request starts a 60-second countdown on the request
 * button, which mRunnable drives on mHandler and onDestroy stops. When validationCodeSuccess is
 * called, the number is passed on to Lite_settingpasswprdActivity. An area-code picker returns its
 * choice through onActivityResult.
 */
package com.syvanix.oa.lite_app.login.reighter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.lite_app.login.reighter.presenter.LiteRegisterPresenter;
import com.syvanix.oa.utils.KeyboardHeightUtil;

public class LiteRegisterActivity extends BaseActivity<LiteRegisterPresenter> {

    @BindView(R.id.leftImage)
    ImageView leftImage;
    @BindView(R.id.areacode)
    ImageView areacode;
    @BindView(R.id.code)
    TextView code;
    @BindView(R.id.account)
    EditText account;
    @BindView(R.id.clearAccount)
    ImageView clearAccount;
    @BindView(R.id.register_getyan)
    TextView registerGetyan;
    @BindView(R.id.register_yan)
    EditText registerYan;
    @BindView(R.id.clearAccount_yan)
    ImageView clearAccountYan;
    @BindView(R.id.submit_btn)
    AppCompatButton submitBtn;
    @BindView(R.id.lv_find_pwd1)
    LinearLayout lvFindPwd1;
    @BindView(R.id.lv_find_pwd2)
    LinearLayout lvFindPwd2;

    private String mPhone;
    private String yancode;
    private int make = 1;
    private int qu_h = 1;
    /**
     * Filled from the area-code picker's result and shown in code.
     */
    private String mCountryNumber;
    /**
     * Length of the resend countdown in seconds, copied into time each time a code is sent.
     */
    private static int Time_SHOW = 60;
    /**
     * Not reassigned anywhere in this class, so every submit takes case 0.
     */
    private int step = 0;
    /**
     * Created together with the activity on the main thread, so mRunnable runs there and may
     * update views.
     */
    private Handler mHandler = new Handler();
    private int time;
    /**
     * Accepts 11 digits that start with 13 and any digit, 15 and any digit but 4, or 18 and 0 or 5
     * to 9, for example 13812345678.
     */
    public static final String PHONE_PATTERN = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";


    @Override
    protected void initEvent() {
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        areacode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentArea = new Intent();
                intentArea.setClass(LiteRegisterActivity.this, Lite_CounterActivity.class);
                // Request code 12 must match the check in onActivityResult.
                startActivityForResult(intentArea, 12);
            }
        });
        account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                clearAccount.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });
        // Records the largest hidden decor-view height seen on any layout pass, so the saved value
        // only grows.
        account.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int size = KeyboardHeightUtil.getDecorViewInvisibleHeight(LiteRegisterActivity.this.getWindow());
                Log.d("Keyboard Size", "Size: " + size);
                if (size > DataManager.getSoftKeyboardHeight()) {
                    DataManager.saveSoftKeyboardHeight(size);
                }
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardHeightUtil.hideSoftInput(LiteRegisterActivity.this);
                // The phone is used untrimmed while the code is trimmed. Only an empty phone is
                // rejected here.
                mPhone = account.getText().toString();
                yancode = registerYan.getText().toString().trim();
                if (TextUtils.isEmpty(mPhone)) {
                    Toast.makeText(LiteRegisterActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
                    return;
                }
                switch (step) {
                    case 0:
                        getP().yan_code("LOGIN", mPhone, yancode);
                        break;
                }
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler for clearAccount and register_getyan
        // once the base onCreate has run.
        ButterKnife.bind(this);
    }


    @Override
    protected int contentLayout() {
        return R.layout.activity_literegister;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @OnClick({R.id.clearAccount, R.id.register_getyan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.clearAccount:
                account.setText("");
                break;
            case R.id.register_getyan:
                // Hides the clear icon while the field keeps its text. The watcher shows the icon
                // again on the next edit.
                clearAccount.setVisibility(View.GONE);
                mPhone = account.getText().toString();
                if (TextUtils.isEmpty(mPhone)) {
                    Toast.makeText(LiteRegisterActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
                    return;
                }
                // isMobileExact is stricter than the empty check above. Only a number it accepts
                // gets the loading indicator and a code request.
                if (RegexUtils.isMobileExact(mPhone)) {
                    showLoading("");
                    getP().sendCodeByPhon(mPhone);
                } else {
                    ToastUtils.showShort("请输入正确的手机号");
                }
                break;
        }
    }

    public void sendCodeSucces() {
        // The send time is stored under "startCode" through SPUtils, and the countdown then starts
        // at once from Time_SHOW.
        long startTime = System.currentTimeMillis();
        SPUtils.getInstance().put("startCode", startTime);
        time = Time_SHOW;
        mHandler.post(mRunnable);
    }

    public void validationCodeSuccess() {

        // mPhone holds the text from the last submit or code-request click, so it is checked again
        // before moving on.
        if (RegexUtils.isMobileExact(mPhone)) {
            Intent in = new Intent(this, Lite_settingpasswprdActivity.class);
            in.putExtra("phone", mPhone);
            startActivity(in);
        } else {
            ToastUtils.showShort("请输入正确的手机号");
        }
    }

    /**
     * Each run decrements first, so the run right after sendCodeSucces shows 59. It reposts itself
     * every second while time is above 0, and the button stays unclickable meanwhile. The run that
     * brings time to 0, 59 seconds after the start, restores the label and clickability. The null
     * checks skip view updates once a view field is null.
     */
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            time--;

            if (time > 0) {
                mHandler.postDelayed(mRunnable, 1000);
                if (registerGetyan != null) {
                    registerGetyan.setClickable(false);
                    registerGetyan.setText("(" + time + ")" + "秒"
                    );
                }
            } else {
                if (registerGetyan != null) {
                    registerGetyan.setText("获取验证码");
                    registerGetyan.setClickable(true);
                }
            }
        }
    };

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A cancelled pick leaves the code unchanged. On success the result must carry extras.
        if (requestCode == 12 && resultCode == RESULT_OK) {
            // The picker must put its choice under the "countryNumber" key.
            mCountryNumber = data.getExtras().getString("countryNumber");
            code.setText(mCountryNumber);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable stops the countdown from posting again after the activity
        // is gone.
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    @Override
    public LiteRegisterPresenter newP() {
        return new LiteRegisterPresenter();
    }


}
