/*
 * Shows a mail login form: an account field with saved-account suggestions, a password field with
 * a show/hide toggle, clear buttons for both fields, and a login button that validates input and
 * passes account and password to the presenter's login. loginSuccess and loginFail are the public
 * entry points for the outcome: success clears the form and tells the parent mail fragment,
 * failure shows the message. The account field is filled from the current login account in
 * initData and from the latest saved account each time the fragment becomes visible. View fields
 * are set by the binding class and are null after it unbinds.
 */
package com.syvanix.oa.features.mail;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralvelor.base.ui.BaseMailFragment;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.AccountBean;
import com.syvanix.oa.entity.MailAccount;
import com.syvanix.oa.features.mail.popup.AccountPopup;
import com.syvanix.oa.features.mail.presenter.LoginPresenter;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.features.mail.utils.StringManager;
import com.syvanix.oa.features.main.FragmentMail;
import com.syvanix.oa.utils.AccountUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FragmentMailLogin extends BaseMailFragment<LoginPresenter>{

    @BindView(R.id.account)
    EditText account;
    @BindView(R.id.clearAccount)
    ImageView clearAccount;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.clearPassword)
    ImageView clearPassword;
    @BindView(R.id.viewPassword)
    AppCompatCheckBox viewPassword;
    @BindView(R.id.loginBtn)
    AppCompatButton loginBtn;
    @BindView(R.id.accountLayout)
    LinearLayout accountLayout;
    @BindView(R.id.tv_mail_title)
    TextView tvTitle;
    /**
     * Stays false through the first initData call and becomes true there, so the stored password
     * is filled in only from the second initData call onward.
     */
    private boolean isIn;
    /**
     * Current suggestion popup; the account watcher dismisses and replaces it on every matching
     * edit, so at most one is held.
     */
    private AccountPopup accountPopup;



    /**
     * Stores the given name in the arguments under the key "id".
     */
    public static FragmentMailLogin newInstance(String name) {
        Bundle args = new Bundle();
        args.putSerializable("id", name);
        FragmentMailLogin fragment = new FragmentMailLogin();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public LoginPresenter newP() {
        return new LoginPresenter();
    }


    @Override
    protected void initView() {
        // Rejects any input containing characters outside the allowed set (e.g. emoji)
        InputFilter filter = new InputFilter() {

            Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_,.?!:;\u2026~_\\-\"\"/@*+'()<>{}/[/]()<>{}\\[\\]=%&$|\\/\u2640\u2642#\u00a5\u00a3\u00a2\u20ac\"^` \uff0c\u3002\uff1f\uff01\uff1a\uff1b\u2026\u2026\uff5e\u201c\u201d\u3001\u201c\uff08\uff09\u201d\u3001\uff08\u2014\u2014\uff09\u2018\u2019\uff20\u2018\u00b7\u2019\uff06\uff0a\uff03\u300a\u300b\uffe5\u300a\u3008\u3009\u300b\u3008\uff04\u3009\uff3b\uff3d\uffe1\uff3b\uff3d\uff5b\uff5d\uff5b\uff5d\uffe0\u3010\u3011\u3010\u3011\uff05\u3016\u3017\u3016\u3017\uff0f\u3014\u3015\u3014\u3015\uff3c\u300e\u300f\u300e\u300f\uff3e\u300c\u300d\u300c\u300d\uff5c\ufe41\ufe42\uff40\uff0e]");

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The pattern is searched in the whole inserted source, and one disallowed
                // character anywhere rejects the entire insertion: returning an empty string drops
                // it, while null keeps the input as typed.
                Matcher matcher = pattern.matcher(source);
                if (matcher.find()) {
                    ToastUtils.showShort("不支持输入表情！");
                    return "";
                }
                return null;
            }
        };
        // setFilters replaces any filters already on the password field with this single one.
        password.setFilters(new InputFilter[]{filter});

        viewPassword.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Moves the cursor back to the end of the password after the transformation method
            // changes.
            password.setSelection(password.getText().length());
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Loads the latest saved account of type 2 on an IO thread and sets it on the main
            // thread; the null check is needed because the binding may have cleared the field
            // before the result arrives.
            Observable.fromCallable(() -> AccountUtils.getLatestAccount(2))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(accountBean -> {
                        if (account != null) {
                            account.setText(accountBean.getAccount());
                        }
                    }, Throwable::printStackTrace);
        }
    }

    @Override
    protected void initData() {
        MailAccount loginAccount = MailUtils.getCurrentLoginAccount();
        if (loginAccount != null) {
            account.setText(loginAccount.getAccount());
            if (!isIn) {
                isIn = true;
            } else {
                password.setText(loginAccount.getPassword());
            }
        }
        // Places the cursor after any account text just filled in.
        if (!TextUtils.isEmpty(account.getText())) {
            account.setSelection(account.getText().length());
        }
    }

    @Override
    protected void initEvent() {
        loginBtn.setOnClickListener(v -> {
            if (checkForm()) {
                getP().login(MailUtils.getText(account), MailUtils.getText(password));
            }
        });
        clearAccount.setOnClickListener(v -> {
            account.setText("");
        });
        clearPassword.setOnClickListener(v -> {
            password.setText("");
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
                // Only edits made while the account field has focus go on, so text set in code
                // while focus is elsewhere neither toggles the clear icon nor opens suggestions;
                // with no activity attached the check is skipped.
                if (getActivity() != null && getActivity().getCurrentFocus() != account) {
                    return;
                }
                clearAccount.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
                // Looks up saved accounts of type 2 that match the current text; any match
                // rebuilds and shows the popup under the field, and no match closes an open one.
                List<AccountBean> items = AccountUtils.getAccountList(s.toString(), 2);
                if (items.size() > 0) {
                    if (accountPopup != null) {
                        accountPopup.dismiss();
                    }
                    accountPopup = new AccountPopup(getActivity(), account.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, new BaseQuickAdapter.OnItemClickListener(){

                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            if (adapter instanceof AccountPopup.AccountAdapter) {
                                AccountBean item = (AccountBean) adapter.getItem(position);
                                if (item != null) {
                                    // Setting the text runs this watcher again while the field has
                                    // focus, which may build a new popup and store it in
                                    // accountPopup; the dismiss that follows therefore closes that
                                    // newer popup.
                                    account.setText(item.getAccount());
                                }
                                accountPopup.dismiss();
                            }
                        }
                    });

                    accountPopup.notifyChange(items);
                    accountPopup.setBackgroundColor(0);
                    // A non-focusable popup that still allows the input method lets the keyboard
                    // stay up and typing go on in the account field while suggestions are shown.
                    accountPopup.getPopupWindow().setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                    accountPopup.getPopupWindow().setFocusable(false);
                    accountPopup.delayInit();
                    accountPopup.showPopupWindow(account);
                } else if (accountPopup != null && accountPopup.isShowing()) {
                    accountPopup.dismiss();
                }
            }
        });

        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                clearPassword.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });
    }


    @Override
    protected int contentLayout() {
        return R.layout.fragment_mail_login;
    }


    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard before the base class tears down the view.
        KeyboardUtils.hideSoftInput(mActivity);
        super.onDestroyView();
    }

    /**
     * Checks in order: both fields empty, account empty, account not accepted by
     * StringManager.checkEmail, password empty. The first failing check shows its own toast and
     * returns false; true means all four passed.
     */
    private boolean checkForm() {
        if (StringUtils.isEmpty(MailUtils.getText(account)) && StringUtils.isEmpty(MailUtils.getText(password))) {
            ToastUtils.showShort("请输入账号和密码");
            return false;
        }
        if (StringUtils.isEmpty(MailUtils.getText(account))) {
            ToastUtils.showShort("请输入账号");
            return false;
        } else {
            if (!StringManager.checkEmail((account))) {
                ToastUtils.showShort("账号或密码错误");
                return false;
            }
        }
        if (TextUtils.isEmpty(MailUtils.getText(password))) {
            ToastUtils.showShort("请输入密码");
            return false;
        }
        return true;
    }

    /**
     * Clears both fields, then tells the parent mail fragment the login succeeded; the cast
     * requires the parent to be a FragmentMail.
     */
    public void loginSuccess() {
        account.setText("");
        password.setText("");

        if (getParentFragment() != null) {
            ((FragmentMail)getParentFragment()).loginSuccess(true);
        }
    }

    public void loginFail(String msg) {
        ToastUtils.showShort(msg);
    }
}
