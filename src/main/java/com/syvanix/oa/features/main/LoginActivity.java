/*
 * Runs the login screen. It fills the account field from stored data and shows a popup of saved
 * accounts that match the typed text. The stuas flag switches between password login and SMS-code
 * login. Every listed click goes through onViewClicked. A login click copies the field values into
 * mMPhone, mSmsCode and mpassword, and checkAndLogin checks them before calling the
 * LoginPresenter. The public methods loginSuccess, loginFail, loginNoCompany and sendCodeSuccess
 * navigate or report outcomes. sendCodeSuccess starts a countdown on mHandler that locks the
 * get-code button, and onDestroy removes any pending tick. The network callbacks show or dismiss a
 * settings dialog.
 */
package com.syvanix.oa.features.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ljy.devring.other.toast.RingToast;
import com.ralvelor.base.entity.bean.AccountBean;
import com.ralvelor.base.ui.BaseActivity;
import com.ralvelor.base.ui.MaterialDialog;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.bean.AccountBean2;
import com.syvanix.oa.bean.response.H5ModuleResponse;
import com.syvanix.oa.features.account.FindPasswordActivity;
import com.syvanix.oa.features.account.ModifyPasswordActivity;
import com.syvanix.oa.features.main.popup.AccountPopup;
import com.syvanix.oa.features.main.presenter.LoginPresenter;
import com.syvanix.oa.features.web.H5ContainerActivity;
import com.syvanix.oa.lite_app.login.reighter.activity.LiteRegisterActivity;
import com.syvanix.oa.lite_app.login.reighter.activity.NoCompanyActivity;
import com.syvanix.oa.utils.AccountUtils;
import com.syvanix.oa.utils.DaoHelper;
import com.syvanix.oa.utils.KeyboardHeightUtil;
import com.syvanix.oa.view.dialog.PrivacyDialog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity<LoginPresenter> {
    @BindView(R.id.account)
    EditText account;
    @BindView(R.id.password)
    EditText password;

    @BindView(R.id.cl_content)
    ConstraintLayout clContent;
    @BindView(R.id.loginBtn)
    View loginBtn;
    /**
     * Holds the "actionId" extra of the latest intent. getStringExtra returns null when that extra
     * is absent, which replaces this empty default.
     */
    private String mActionId = "";
    @BindView(R.id.findPassword)
    TextView findPassword;

    @BindView(R.id.clearAccount)
    ImageView clearAccount;

    @BindView(R.id.clearPassword)
    ImageView clearPassword;

    @BindView(R.id.iv_password)
    ImageView ivPassword;

    @BindView(R.id.tv_yan)
    TextView tvYan;

    @BindView(R.id.tv_getyan)
    TextView tvGetyan;

    @BindView(R.id.tv_pass)
    TextView tvPass;


    @BindView(R.id.shu_yan)
    EditText shuYan;
    @BindView(R.id.tv_register)
    TextView tvregister;


    @BindView(R.id.tv_private)
    TextView tvPrivate;

    @BindView(R.id.tv_server_set)
    TextView serverSetTv;

    /**
     * Countdown length in seconds for the get-code button. COUNT_TIME is the same span in
     * milliseconds: 60 * 1000 = 60000.
     */
    private static int COUNT_TIME_SHOW = 60;
    private static int COUNT_TIME = COUNT_TIME_SHOW * 1000;

    /**
     * Rebuilt on each account text change that finds saved matches. The previous instance is
     * dismissed first, so only one popup is shown at a time.
     */
    private AccountPopup accountPopup;

    /**
     * Network-unavailable dialog. unAvailable creates it on first use and reuses it on later
     * calls.
     */
    private MaterialDialog dialog;

    /**
     * On API 17 and later, getRealMetrics reports the full physical display height, including
     * areas taken by system decorations. Older versions fall back to getMetrics.
     */
    public static int getRealHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) display.getRealMetrics(metrics); else display.getMetrics(metrics);
        return metrics.heightPixels;
    }

    @Override
    protected void initImmersionBar() {
        // A transparent status bar lets the layout draw behind it. The top margin equal to the
        // status bar height keeps clContent from sitting under the bar.
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT);
        BarUtils.addMarginTopEqualStatusBarHeight(clContent);
    }

    /**
     * getMetrics reports the display area given to the app, which can be smaller than the value
     * getRealHeight returns.
     */
    public static int getHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.heightPixels;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        MApplication.setStatuBarIsLight(this, true);
        mActionId = getIntent().getStringExtra("actionId");

        // setFlags replaces the paint's flags with the underline flag alone, so the find-password
        // link is drawn underlined.
        findPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        tvPrivate.setText("<<用户隐私协议>>");
        serverSetTv.setVisibility(View.GONE);
        // Fills the field with the stored account string only when one exists, and shows the clear
        // icon to match the filled text.
        if (account != null && ! TextUtils.isEmpty(DataManager.getAccountString())) {
            account.setText(DataManager.getAccountString());
            clearAccount.setVisibility(TextUtils.isEmpty(account.getText().toString()) ? View.GONE : View.VISIBLE);
        }
        if (account != null)
            account.addTextChangedListener( new TextWatcher() {
                @Override
                public void beforeTextChanged( CharSequence s, int start, int count, int after) { }

                @Override
                public void onTextChanged( CharSequence s, int start, int before, int count) { }

                @Override
                public void afterTextChanged( Editable s ) {
                    clearAccount.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);

                    // Looks up saved accounts matching the current text. A non-empty result
                    // rebuilds and shows the popup; an empty result hides any popup still showing.
                    List<AccountBean2> accountList2 = AccountUtils.getAccountList2(s.toString());
                    if (accountList2.size() > 0) {
                        if (accountPopup != null) {
                            accountPopup.dismiss();
                        }
                        // The popup is as wide as the account field. Picking an item fills both
                        // the account and the password fields from the saved entry, then closes
                        // the popup.
                        accountPopup = new AccountPopup(LoginActivity.this, account.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT, new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick( BaseQuickAdapter adapter, View view, int position ) {
                                if (adapter instanceof AccountPopup.AccountAdapter) {
                                    AccountBean2 item = (AccountBean2) adapter.getItem(position);
                                    if (item != null) {
                                        account.setText(item.getAccount());
                                        password.setText(item.getPassword());
                                    }
                                    accountPopup.dismiss();
                                }
                            }
                        });
                        // Deletes the saved entry, then queries again with the field's current
                        // text (s is the live Editable) so the list no longer shows it. The popup
                        // closes once nothing matches.
                        accountPopup.setDelListener(new AccountPopup.DelListener() {
                            @Override
                            public void del( AccountBean2 bean ) {
                                DaoHelper.getSession().getAccountBean2Dao().delete(bean);
                                List<AccountBean2> remainingAccounts = AccountUtils.getAccountList2(s.toString());
                                accountPopup.notifyChange(remainingAccounts);
                                if (remainingAccounts.isEmpty()) {
                                    accountPopup.dismiss();
                                }
                            }
                        });
                        accountPopup.notifyChange(accountList2);
                        accountPopup.setBackgroundColor(Color.TRANSPARENT);
                        // INPUT_METHOD_NEEDED together with a non-focusable window keeps the soft
                        // keyboard open and focus in the account field, so typing can go on while
                        // the list shows.
                        accountPopup.getPopupWindow().setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                        accountPopup.getPopupWindow().setFocusable(false);
                        accountPopup.delayInit();
                        accountPopup.showPopupWindow(account);
                    } else {
                        if (accountPopup != null && accountPopup.isShowing())
                            accountPopup.dismiss();
                    }
                }
            });
        //禁止emoji
        InputFilter emojiFilter = new InputFilter() {
            // A negated character class. find() succeeds when the inserted text contains any
            // character outside the listed letters, digits, punctuation and symbols.
            Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_,.?!:;\u2026~_\\-\"\"/@*+'()<>{}/[/]()<>{}\\[\\]=%&$|\\/\u2640\u2642#\u00a5\u00a3\u00a2\u20ac\"^` \uff0c\u3002\uff1f\uff01\uff1a\uff1b\u2026\u2026\uff5e\u201c\u201d\u3001\u201c\uff08\uff09\u201d\u3001\uff08\u2014\u2014\uff09\u2018\u2019\uff20\u2018\u00b7\u2019\uff06\uff0a\uff03\u300a\u300b\uffe5\u300a\u3008\u3009\u300b\u3008\uff04\u3009\uff3b\uff3d\uffe1\uff3b\uff3d\uff5b\uff5d\uff5b\uff5d\uffe0\u3010\u3011\u3010\u3011\uff05\u3016\u3017\u3016\u3017\uff0f\u3014\u3015\u3014\u3015\uff3c\u300e\u300f\u300e\u300f\uff3e\u300c\u300d\u300c\u300d\uff5c\ufe41\ufe42\uff40\uff0e]");

            @Override
            public CharSequence filter( CharSequence source, int start, int end, Spanned dest, int dstart, int dend ) {
                Matcher matcher = pattern.matcher(source);
                // When no disallowed character is found, returning null accepts the input
                // unchanged. Otherwise the whole inserted chunk becomes an empty string, so a
                // paste holding a single disallowed character inserts nothing.
                if (! matcher.find()) {
                    return null;
                } else {
                    ToastUtils.showShort("不支持输入表情！");
                    return "";
                }
            }
        };
        // Only the password field gets this filter, and setFilters replaces any filters the field
        // already had.
        password.setFilters(new InputFilter[]{ emojiFilter });

        // Until the user agrees, the privacy dialog shows each time this screen is initialised.
        // Confirming stores the agreement; declining closes every activity.
        if (! DataManager.isAgreePrivacy()) {
            new PrivacyDialog().setConfirmListener(v -> {DataManager.setAgreePrivacy(true);}).setCancelListener(v -> {ActivityUtils.finishAllActivities();}).show(getSupportFragmentManager(), "Privacy");
        }
    }

    @Override
    protected void onNewIntent( Intent intent ) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent, so the actionId read below
        // comes from it and not from the launch intent.
        setIntent(intent);
        getAccount();
        mActionId = getIntent().getStringExtra("actionId");
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData( Bundle savedInstanceState ) {
        getAccount();
    }

    /**
     * Puts the userName of the first stored login account into the account field. A null or empty
     * list leaves the field unchanged.
     */
    private void getAccount() {
        List<AccountBean> loginAccounts = DataManager.getLoginAccounts();
        if (loginAccounts != null && loginAccounts.size() > 0) {
            if (account != null) {
                account.setText(loginAccounts.get(0).userName);
                clearAccount.setVisibility(TextUtils.isEmpty(account.getText().toString()) ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    protected void initEvent() {
        // When checked, the password is shown as plain text; when unchecked, it is masked.
        viewPassword.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                //不隐藏密码
                password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                //隐藏密码
                password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            //光标置于末端
            password.setSelection(password.getText().length());
        });
        account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after ) { }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) { }

            @Override
            public void afterTextChanged( Editable s ) {
                clearAccount.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after ) { }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) { }

            @Override
            public void afterTextChanged( Editable s ) {
                clearPassword.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
                // The find-password link shows only while the password field is empty.
                findPassword.setVisibility(TextUtils.isEmpty(s.toString()) ? View.VISIBLE : View.GONE);
            }
        });
        // Runs on every layout pass of the account view's tree, including the passes that happen
        // when the soft keyboard opens or closes.
        account.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int size = KeyboardHeightUtil.getDecorViewInvisibleHeight(getWindow());
                Log.d("Keyboard Size", "Size: " + size);

                // Stores only a larger value, so the saved keyboard height is the largest one
                // seen. For example, with 700 saved, 650 is ignored and 820 replaces it.
                if (size > DataManager.getSoftKeyboardHeight()) {
                    DataManager.saveSoftKeyboardHeight(size);
                }
            }
        });
        findViewById(R.id.tv_server_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                startActivity(new Intent(LoginActivity.this, ServerSetActivity.class));


            }
        });
        tvPrivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Builds a module object with a title and a URL, and passes it to
                // H5ContainerActivity as the "H5Module" extra.
                Intent intent = new Intent(LoginActivity.this, H5ContainerActivity.class);
                H5ModuleResponse.Module privateModule = new H5ModuleResponse.Module();
                privateModule.setName("隐私协议");
                privateModule.setWebUrl("http://www.oa-portal.example:20080/privacys");
                intent.putExtra("H5Module", privateModule);
                LoginActivity.this.startActivity(intent);
            }
        });
    }


    @Override
    public LoginPresenter newP() {
        return new LoginPresenter();
    }

    /**
     * Field values copied when login is clicked. checkAndLogin reads these copies, not the views.
     */
    private String mMPhone;
    private String mSmsCode;

    private String mpassword;
    /**
     * Bound to the looper of the thread that constructs the activity. It schedules the countdown
     * ticks.
     */
    private Handler mHandler = new Handler();

    /**
     * One handler serves all the listed views. A view id with no matching case does nothing.
     */
    @OnClick({ R.id.loginBtn, R.id.findPassword, R.id.viewPassword, R.id.clearAccount, R.id.clearPassword, R.id.tv_yan, R.id.tv_pass, R.id.tv_getyan, R.id.tv_register })

    public void onViewClicked( View view ) {
        switch (view.getId()) {
            case R.id.loginBtn:
                KeyboardHeightUtil.hideSoftInput(this);
                // The code and the password are trimmed, but the account text is used as typed.
                mMPhone = account.getText().toString();
                mSmsCode = shuYan.getText().toString().trim();
                mpassword = password.getText().toString().trim();
                checkAndLogin();

                break;
            case R.id.findPassword:
                resetPassword();
                break;
            case R.id.clearAccount:
                account.setText("");
                break;
            case R.id.clearPassword:
                password.setText("");
                break;
            // Switches to SMS-code login by hiding the password widgets and showing the code input
            // and the get-code button. INVISIBLE keeps the hidden views' layout space, so the form
            // does not shift.
            case R.id.tv_yan:
                tvYan.setVisibility(View.INVISIBLE);
                tvPass.setVisibility(View.VISIBLE);
                findPassword.setVisibility(View.INVISIBLE);
                password.setVisibility(View.INVISIBLE);

                tvGetyan.setVisibility(View.VISIBLE);
                shuYan.setVisibility(View.VISIBLE);
                viewPassword.setVisibility(View.GONE);
                clearPassword.setVisibility(View.INVISIBLE);
                stuas = 1;
                break;
            // Switches back to password login. The controls hidden for SMS mode are shown again,
            // and the code widgets are hidden.
            case R.id.tv_pass:
                tvYan.setVisibility(View.VISIBLE);
                tvPass.setVisibility(View.INVISIBLE);
                findPassword.setVisibility(View.VISIBLE);
                password.setVisibility(View.VISIBLE);

                tvGetyan.setVisibility(View.INVISIBLE);
                shuYan.setVisibility(View.INVISIBLE);
                viewPassword.setVisibility(View.VISIBLE);
                stuas = 2;
                break;
            case R.id.tv_getyan:
                // The phone number must be non-empty and pass RegexUtils.isMobileExact before the
                // presenter is asked to send a code. The loading indicator is shown only when that
                // request is made.
                mMPhone = account.getText().toString().trim();
                if (TextUtils.isEmpty(mMPhone)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
                    return;
                }
                if (RegexUtils.isMobileExact(mMPhone)) {
                    showLoading("");
                    getP().sendCodeByPhon(mMPhone);
                } else {
                    ToastUtils.showShort("请输入正确的手机号");
                }
                break;
            case R.id.tv_register:
                register();
                break;
        }
    }

    /**
     * Seconds left in the countdown. sendCodeSuccess sets it and timeRunnale counts it down.
     */
    private int time;
    private Runnable timeRunnale = new Runnable() {
        @Override
        public void run() {
            // Returns without posting another tick when tvGetyan is null, which ends the
            // countdown.
            if (tvGetyan == null) {
                return;
            }
            // Decrements before testing. Starting at 60, the first tick shows (59), ticks run once
            // a second down to (1), and the tick that reaches 0 restores the label and makes the
            // button clickable again.
            time--;
            if (time > 0) {
                mHandler.postDelayed(timeRunnale, 1000);
                tvGetyan.setClickable(false);
                tvGetyan.setText("(" + time + ") 秒");
            } else {
                tvGetyan.setText("获取验证码");
                tvGetyan.setClickable(true);
            }
        }
    };

    /**
     * Saves the current time in milliseconds under "startCode" in the default preferences. It then
     * posts the first countdown tick to run at once.
     */
    public void sendCodeSuccess() {
        long startCode = System.currentTimeMillis();
        SPUtils.getInstance().put("startCode", startCode);
        time = COUNT_TIME_SHOW;
        mHandler.post(timeRunnale);
    }

    /**
     * The show-password checkbox. initEvent listens to it, and SMS mode hides it.
     */
    @BindView(R.id.viewPassword)
    AppCompatCheckBox viewPassword;

    private void register() {
        Intent intent = new Intent(this, LiteRegisterActivity.class);
        startActivity(intent);
    }

    /**
     * Login mode: 1 means SMS code and 2 means password, which is the default. checkAndLogin sends
     * no request for any other value.
     */
    private int stuas = 2;

    /**
     * Created on the first failed server-config check and reused after that.
     */
    private MaterialDialog urtSetErrorDialog;

    /**
     * Uses mMPhone, mSmsCode and mpassword as captured on the login click. The server-config check
     * runs before any field check, so an unconfigured custom server blocks both login modes.
     */
    private void checkAndLogin() {
        // A custom server (urlDiy) that has not been configured (urlSet false) blocks login. The
        // user is offered the server settings screen instead.
        boolean urlDiy = SPUtils.getInstance("serverUrl").getBoolean("urlDiy", false);
        boolean urlIsSet = SPUtils.getInstance("serverUrl").getBoolean("urlSet", false);
        if (urlDiy && ! urlIsSet) {
            if (urtSetErrorDialog == null) {
                urtSetErrorDialog = new MaterialDialog(LoginActivity.this);
                urtSetErrorDialog.setTitle("提示");
                urtSetErrorDialog.setMessage("服务器配置异常");
                urtSetErrorDialog.setNegativeButton("取消", v -> urtSetErrorDialog.dismiss()).setPositiveButton("重新配置", v -> {
                    Intent intent = new Intent(LoginActivity.this, ServerSetActivity.class);
                    startActivity(intent);
                    urtSetErrorDialog.dismiss();
                });
            }
            urtSetErrorDialog.show();
        } else {
            // Checks the phone first, then the field for the current mode. Each empty value only
            // shows a toast, and no request is sent.
            if (TextUtils.isEmpty(mMPhone)) {
                ToastUtils.showShort("请输入手机号");
            } else {
                if (stuas == 1) {
                    if (TextUtils.isEmpty(mSmsCode)) {
                        ToastUtils.showShort("请输入验证码");
                    } else {
                        getP().smsAuth(mMPhone, mSmsCode);
                    }
                } else if (stuas == 2) {
                    if (TextUtils.isEmpty(mpassword)) {
                        ToastUtils.showShort("请输入密码");
                    } else {
                        getP().passwordAuth(mMPhone, mpassword);
                    }
                }
            }
        }
    }


    /**
     * Marks the session as logged in and starts MainActivity with FLAG_ACTIVITY_NEW_TASK. It then
     * finishes this screen so Back does not return to it.
     */
    public void loginSuccess() {
        DataManager.setIsLogined(true);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }


    public void resetPassword() {
        Intent intent = new Intent(this, FindPasswordActivity.class);
        startActivity(intent);
    }

    public void changePassWord() {
        Intent intent = new Intent(this, ModifyPasswordActivity.class);
        startActivity(intent);
    }

    /**
     * Hands the username and password to NoCompanyActivity as the "extra_name" and "extra_psw"
     * extras.
     */
    public void loginNoCompany( String username, String password ) {
        Intent intent = new Intent(this, NoCompanyActivity.class);
        startActivity(intent.putExtra("extra_name", username).putExtra("extra_psw", password));
    }

    /**
     * Shows the message it receives as a toast.
     */
    public void loginFail( String msg ) {
        RingToast.show(msg);
    }

    /**
     * The dialog cannot be cancelled by Back or an outside touch, so only its buttons close it.
     * "去设置" opens wireless settings from the top activity and leaves the dialog open; cancel or
     * onAvailable dismisses it.
     */
    @Override
    public void unAvailable() {
        if (dialog == null)
            dialog = new MaterialDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("当前网络不可用，是否去设置?");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveButton("去设置", v -> {
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            ActivityUtils.getTopActivity().startActivity(intent);
        }).setNegativeButton("取消", v -> dialog.dismiss());
        dialog.show();
    }

    @Override
    public void onAvailable() {
        // Dismisses the network dialog if it was ever created. A dialog that is not showing is
        // left as it is.
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler to this activity's views.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // Removes any pending countdown tick so timeRunnale does not run after the activity is
        // destroyed.
        mHandler.removeCallbacks(timeRunnale);
        super.onDestroy();
    }
}
