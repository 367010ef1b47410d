/*
 * Runs the mail account login screen inside a parent FragmentMailNew. The login button validates
 * the form with checkForm, refuses accounts already in the parent's mMailAccountList, and
 * otherwise hands the address and password to the presenter. loginSuccess waits three seconds off
 * the UI thread, then refreshParent fetches the account list from the server and rebuilds the
 * parent's list and adapter. The code reads and writes the parent's shared fields
 * mMailAccountList, accountServerBeanList, mMailAccountAdapter and isInitEmail directly. While the
 * account field has focus, typing fills a suggestion popup from AccountUtils.
 */
package com.syvanix.oa.features.mailnew;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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

import butterknife.BindView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.throwable.HttpThrowable;
import com.ralvelor.base.entity.response.BaseResponse2;
import com.ralvelor.base.ui.BaseMailFragment;
import com.syvanix.oa.R;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.AccountBean;
import com.syvanix.oa.bean.MailAccountServerBean;
import com.syvanix.oa.entity.MailAccount;
import com.syvanix.oa.features.mail.popup.AccountPopup;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.features.mail.utils.StringManager;
import com.syvanix.oa.features.mailnew.presenter.MailLoginNewPresenter;
import com.syvanix.oa.utils.AccountUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FragmentMailLoginNew extends BaseMailFragment<MailLoginNewPresenter> {

    /**
     * Starts false, so the first initData call fills in only the account. Every later call also
     * restores the saved password.
     */
    private boolean isIn;
    /**
     * Holds the suggestion popup now showing, if any. A new one replaces it on each text change
     * that has matches.
     */
    private AccountPopup accountPopup;
    @BindView(R.id.account)
    EditText account;
    @BindView(R.id.clearAccount)
    ImageView clearAccount;
    @BindView(R.id.accountLayout)
    LinearLayout accountLayout;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.clearPassword)
    ImageView clearPassword;
    @BindView(R.id.viewPassword)
    AppCompatCheckBox viewPassword;
    @BindView(R.id.loginBtn)
    AppCompatButton loginBtn;

    /**
     * Puts the given id into the arguments under the key "id" as a Serializable.
     */
    public static FragmentMailLoginNew newInstance(String id) {
        Bundle args = new Bundle();
        args.putSerializable("id", id);
        FragmentMailLoginNew fragment = new FragmentMailLoginNew();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public MailLoginNewPresenter newP() {
        return new MailLoginNewPresenter();
    }


    @Override
    protected void initView() {
        // Pattern is a negated character class, so find() hits any character outside the allowed
        // set. Returning "" drops the whole inserted chunk, and null keeps it as typed. So a paste
        // of several letters with one disallowed character is rejected in full, not trimmed.
        InputFilter filter = new InputFilter() {
            Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_,.?!:;\u2026~_\\-\"\"/@*+'()<>{}/[/]()<>{}\\[\\]=%&$|\\/\u2640\u2642#\u00a5\u00a3\u00a2\u20ac\"^` \uff0c\u3002\uff1f\uff01\uff1a\uff1b\u2026\u2026\uff5e\u201c\u201d\u3001\u201c\uff08\uff09\u201d\u3001\uff08\u2014\u2014\uff09\u2018\u2019\uff20\u2018\u00b7\u2019\uff06\uff0a\uff03\u300a\u300b\uffe5\u300a\u3008\u3009\u300b\u3008\uff04\u3009\uff3b\uff3d\uffe1\uff3b\uff3d\uff5b\uff5d\uff5b\uff5d\uffe0\u3010\u3011\u3010\u3011\uff05\u3016\u3017\u3016\u3017\uff0f\u3014\u3015\u3014\u3015\uff3c\u300e\u300f\u300e\u300f\uff3e\u300c\u300d\u300c\u300d\uff5c\ufe41\ufe42\uff40\uff0e]");

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher matcher = pattern.matcher(source);
                if (matcher.find()) {
                    ToastUtils.showShort("不支持输入表情！");
                    return "";
                } else {
                    return null;
                }
            }
        };
        // Replaces any filters set on the password field with this one.
        password.setFilters(new InputFilter[]{filter});
        // Switches between plain and masked display of the password.
        viewPassword.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) { //显示密码
                password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else { //隐藏密码
                password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            //切换后将EditText光标置于末尾
            password.setSelection(password.getText().length());
        });
    }

    @Override
    protected void initData() {
        // If no account is logged in, both fields keep whatever text they already had.
        MailAccount currentMailAccount = MailUtils.getCurrentLoginAccount();
        if (currentMailAccount != null) {
            account.setText(currentMailAccount.getAccount());
            if (!isIn) {
                isIn = true;
            } else {
                password.setText(currentMailAccount.getPassword());
            }
        }
        // Moves the cursor after the restored text, so typing goes on at the end.
        if (!TextUtils.isEmpty(account.getText())) {
            account.setSelection(account.getText().length());
        }
    }

    @Override
    protected void initEvent() {
        // Makes no network call when checkForm fails. It also makes none when the typed address
        // equals an account the parent already lists; then the parent's cancelLogin runs instead.
        loginBtn.setOnClickListener(view -> {
            if (checkForm()) {
                Fragment fragment = getParentFragment();
                // The duplicate check runs only when the parent is a FragmentMailNew. Under any
                // other parent the login goes straight to the presenter.
                if (fragment instanceof FragmentMailNew) {
                    FragmentMailNew fragmentMail = (FragmentMailNew) fragment;
                    for (MailAccount mailAccount : fragmentMail.mMailAccountList) {
                        // Compares exact strings. Addresses that differ only in letter case count
                        // as different accounts.
                        if (StringUtils.equals(mailAccount.getAccount(), MailUtils.getText(account))) {
                            ToastUtils.showShort("该邮箱已绑定");
                            fragmentMail.cancelLogin();
                            return;
                        }
                    }
                }
                getP().login(MailUtils.getText(account), MailUtils.getText(password));
            }
        });
        clearAccount.setOnClickListener(v -> account.setText(""));
        clearPassword.setOnClickListener(v -> password.setText(""));
        account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Ignores changes made while another view has focus, such as setText from initData
                // or the clear button. Then it neither updates the clear icon nor shows
                // suggestions. When there is no activity, the check is skipped and the handler
                // carries on.
                if (getActivity() != null && getActivity().getCurrentFocus() != account) {
                    return;
                }
                clearAccount.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
                // Asks for suggestions matching the current text. The meaning of the 2 is defined
                // by AccountUtils.
                List<AccountBean> accountList = AccountUtils.getAccountList(s.toString(), 2);
                if (accountList.size() > 0) {
                    // Dismisses the old popup before building a new one, so at most one stays on
                    // screen.
                    if (accountPopup != null) {
                        accountPopup.dismiss();
                    }
                    // Makes the popup as wide as the account field. Picking an item copies its
                    // account into the field and closes the popup.
                    accountPopup = new AccountPopup(getActivity(), account.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            if (adapter instanceof AccountPopup.AccountAdapter) {
                                AccountBean accountBean = (AccountBean) adapter.getItem(position);
                                if (accountBean != null) {
                                    account.setText(accountBean.getAccount());
                                }
                                accountPopup.dismiss();
                            }
                        }
                    });
                    accountPopup.notifyChange(accountList);
                    accountPopup.setBackgroundColor(0);
                    // Uses INPUT_METHOD_NEEDED and keeps the popup unfocusable, so the keyboard
                    // stays up and keystrokes keep going to the account field.
                    accountPopup.getPopupWindow().setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                    accountPopup.getPopupWindow().setFocusable(false);
                    accountPopup.delayInit();
                    accountPopup.showPopupWindow(account);
                } else {
                    if (accountPopup != null && accountPopup.isShowing()) {
                        accountPopup.dismiss();
                    }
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

                // Shows the clear icon only while the password is non-empty. Unlike the account
                // watcher, this one does not depend on focus.
                clearPassword.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard before super tears down the view, so the login screen leaves no
        // keyboard open behind it.
        KeyboardUtils.hideSoftInput(mActivity);
        super.onDestroyView();
    }

    /**
     * Checks the fields in a fixed order and shows a toast for the first failure only. For
     * example, an empty account with a filled password stops at the second branch. A filled
     * account that fails StringManager.checkEmail gets the same message as a wrong password, and
     * the password is not checked at all.
     */
    private boolean checkForm() {
        if (StringUtils.isEmpty(MailUtils.getText(account)) && StringUtils.isEmpty(MailUtils.getText(password))) {
            ToastUtils.showShort("请输入账号和密码");
            return false;
        } else if (StringUtils.isEmpty(MailUtils.getText(account))) {
            ToastUtils.showShort("请输入账号");
            return false;
        } else if (!StringManager.checkEmail(account)) {
            ToastUtils.showShort("账号或密码错误");
            return false;
        } else if (TextUtils.isEmpty(MailUtils.getText(password))) {
            ToastUtils.showShort("请输入密码");
            return false;
        }
        return true;
    }

    /**
     * Does nothing without a parent fragment. Otherwise it shows the loading dialog and waits
     * three seconds on a worker thread. Then, on the UI thread, it refreshes the parent and clears
     * both fields.
     */
    public void loginSuccess() {//登录成功
        if (getParentFragment() != null) {
            FragmentMailNew fragmentMail = (FragmentMailNew) getParentFragment();
            showLoading("加载中...");
            new Thread(() -> {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                FragmentActivity activity = getActivity();
                // Checks again for an activity, because the fragment may have been detached during
                // the wait.
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        refreshParent(fragmentMail);
                        account.setText("");
                        password.setText("");
                    });
                }
            }).start();

        }
    }

    /**
     * Code 200 counts as success. A null or empty list closes the loading dialog and leaves the
     * parent's lists as they were. Any other result closes it and shows the server's message when
     * there is a response.
     */
    private void refreshParent(FragmentMailNew fragmentMail) {
        sendRequest(DevRing.httpManager().getService(ApiService.class).listMailFolder(),
                new AuthObserver<BaseResponse2<List<MailAccountServerBean>>>() {

                    @Override
                    public void onResult(BaseResponse2<List<MailAccountServerBean>> listBaseResponse) {

                        super.onResult(listBaseResponse);
                        if (listBaseResponse != null && listBaseResponse.getCode() == 200) {
                            List<MailAccountServerBean> data = listBaseResponse.getData();
                            ((FragmentMailNew)getParentFragment()).reviseAccountList(data);
                            if (data == null || data.isEmpty()) {
                                dismissLoading();
                                return;
                            }
                            // Rebuilds the parent's account list from scratch. Each server entry
                            // supplies its address as both account and user name, plus its
                            // password, and every entry gets the current user's id. For example, a
                            // reply with two entries leaves exactly two accounts in
                            // mMailAccountList.
                            fragmentMail.accountServerBeanList = data;
                            fragmentMail.mMailAccountList.clear();
                            for (MailAccountServerBean item : data) {
                                MailAccount account = new MailAccount();
                                account.setAccount(item.getMailAccount());
                                account.setUserName(item.getMailAccount());
                                account.setPassword(item.getPassword());
                                account.setUserId(DataManager.getUserId());
                                fragmentMail.mMailAccountList.add(account);
                            }
                            // Closes the loading dialog after the adapter has the new list. It
                            // then sets isInitEmail and calls the parent's loginSuccess(true), in
                            // that order.
                            fragmentMail.mMailAccountAdapter.setNewData(fragmentMail.mMailAccountList);
                            dismissLoading();
                            ((FragmentMailNew)getParentFragment()).isInitEmail = true;
                            ((FragmentMailNew)getParentFragment()).loginSuccess(true);
                        } else {
                            dismissLoading();
                            if (null != listBaseResponse) {
                                ToastUtils.showShort(listBaseResponse.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(HttpThrowable httpThrowable) {

                        // Closes the loading dialog on network errors and on missing connectivity,
                        // so the dialog does not stay up.
                        super.onError(httpThrowable);
                        dismissLoading();
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                        dismissLoading();
                    }
                });
    }

    public void loginFail() {
        ToastUtils.showShort("账号或密码错误");
    }

    @Override
    protected int contentLayout() {
        return R.layout.fragment_mail_login;
    }

    @Override
    protected boolean isLazyLoad() {
        // Lazy loading is enabled.
        return true;
    }
}
