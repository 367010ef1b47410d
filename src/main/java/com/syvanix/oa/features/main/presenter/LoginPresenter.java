/*
 * Runs sign-in for the login screen. passwordAuth or smsAuth first obtains an access token and
 * saves it through DataManager, then appLoginInit loads the session profile. If that profile
 * enables the second OA backend, appLoginInit records its base URL and uWorkerLogin fetches a
 * separate token. doLoginSuccess then stores user, IM, tenant and menu data and tells the view.
 * State passes between steps through DataManager and static fields on HttpHeaderInterceptor, so
 * the token, URL and uWorker token are each set before the step that follows. The deprecated
 * phone_login and yanlogin post a parameter map and branch on the same result codes themselves.
 */
package com.syvanix.oa.features.main.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ljy.devring.http.support.interceptor.HttpHeaderInterceptor;
import com.tencent.bugly.crashreport.CrashReport;
import com.ralvelor.base.init.AppConfig;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.AppMenu;
import com.syvanix.oa.bean.LiteAppMenu;
import com.syvanix.oa.bean.LiteImAccountInfo;
import com.syvanix.oa.bean.LiteUserInfo;
import com.syvanix.oa.bean.UserDetailBean;
import com.syvanix.oa.bean.response.LiteLoginResponse;
import com.syvanix.oa.bean.response.LoginAuthResponse;
import com.syvanix.oa.features.main.LoginActivity;
import com.syvanix.oa.features.rongyunim.RongyunIMManager;
import com.syvanix.oa.utils.AccountUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The view is a LoginActivity reached through getV(); each asynchronous callback looks it up again
 * when it runs rather than holding it.
 */
public class LoginPresenter extends XPresent<LoginActivity> {
    /**
     * 密码登
     */
    public void passwordAuth(final String username, final String password) {
        // The server receives the MD5 digest as lowercase hex. The plain password is still passed
        // down to appLoginInit and is what is finally saved by setLoginAccounts and addAccount2.
        String md5Password = EncryptUtils.encryptMD5ToString(password).toLowerCase();
        // This call takes four arguments, with grant type "password"; smsAuth uses the
        // three-argument overload with grant type "sms".
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).passwordAuth(username, md5Password, "YOUR_APP_ID", "password"),
                new AuthObserver<LoginAuthResponse>() {
                    @Override
                    public void onResult(LoginAuthResponse result) {
                        super.onResult(result);

                        // A null result gets a generic retry toast. A result without a token
                        // counts as rejected: the server message is toasted only when present, and
                        // no view failure callback runs.
                        if (result != null) {
                            if (TextUtils.isEmpty(result.getAccess_token())) {
                                if (!TextUtils.isEmpty(result.getMsg())) {
                                    ToastUtils.showShort(result.getMsg());
                                }
                                // 登陆失败
                            } else {
                                // The token is saved before appLoginInit sends its own request, so
                                // it is already stored when that follow-up call goes out.
                                DataManager.setToken(result.getAccess_token());
                                // On success the chain continues with the raw password, not the
                                // hash.
                                appLoginInit(username, password);
                            }
                        } else {
                            ToastUtils.showShort("登录失败，请重试");
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        super.onError(errorMsg);

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();

                        // passwordAuth never shows a loading dialog itself; this only hides
                        // whatever dialog is open when the request stream completes.
                        getV().dismissLoading();

                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                    }

                });
    }

    /**
     * 验证码登
     */
    public void smsAuth(final String username, final String smsCode) {
        // The SMS code goes in the password position unhashed, together with grant type "sms".
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).passwordAuth(username, smsCode, "sms"),
                new AuthObserver<LoginAuthResponse>() {
                    @Override
                    public void onResult(LoginAuthResponse result) {
                        super.onResult(result);
                        if (result != null) {
                            if (TextUtils.isEmpty(result.getAccess_token())) {
                                if (!TextUtils.isEmpty(result.getMsg())) {
                                    ToastUtils.showShort(result.getMsg());
                                }
                                // 登陆失败
                            } else {
                                DataManager.setToken(result.getAccess_token());
                                // An empty password is passed on, so the account is stored later
                                // without a password.
                                appLoginInit(username, "");
                            }
                        } else {
                            ToastUtils.showShort("登录失败，请重试");
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        super.onError(errorMsg);

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();

                        getV().dismissLoading();

                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                    }

                });
    }

    /**
     * 密码或验证码登陆
     */
    @Deprecated
    public void phone_login(final String mobile, final String password, String dlZh, String verificationCode) {
        // A deprecated single-request login that shows its own loading dialog and handles the
        // result without the token step.
        getV().showLoading("登录中...");
        Map<String, String> params = new HashMap<>();
        params.put("username", mobile);
        // The password is hashed here the same way as in passwordAuth; "key" is always sent as the
        // fixed value "d".
        params.put("password", EncryptUtils.encryptMD5ToString(password).toLowerCase());
        params.put("key", "d");
        params.put("verificationCode", verificationCode);
        try {
            getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).phone_login(params),
                    new AuthObserver<BaseResponse<LiteLoginResponse>>() {
                        @Override
                        public void onResult(BaseResponse<LiteLoginResponse> result) {
                            super.onResult(result);
                            // The constant is on the left of each comparison, so a null code falls
                            // through to the final branch. "200" logs in with the raw password.
                            // "uworker_1001" reports a failure, saves the account with an empty
                            // password and opens the change-password flow.
                            if ("200".equals(result.getCode())) {
                                doLoginSuccess(result, mobile, password);
                            } else if ("uworker_1001".equals(result.getCode())) {
                                getV().loginFail("初次登录，请修改密码");
                                DataManager.setLoginAccounts(mobile, "");
                                getV().changePassWord();
                            } else {
                                getV().loginFail(result.getMessage());
                            }
                        }

                        @Override
                        public void onError(String errorMsg) {
                            super.onError(errorMsg);
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            getV().dismissLoading();
                        }

                        @Override
                        public void noNetWork() {
                            super.noNetWork();
                        }
                    });

        } catch (IllegalArgumentException e) {
            // Only IllegalArgumentException raised while building or sending the request is
            // caught. It is logged and swallowed, and no view callback runs.
            LogUtils.d("IllegalArgumentException", e.toString());
        }
    }

    /**
     * 第三方应用接口登录
     */
    private void appLoginInit(String teamLink_userName, String teamLink_Password) {
        // Shows the dialog again because this step runs after the token request's observer.
        getV().showLoading("登录中...");
        try {
            getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).appLoginInit(),
                    new AuthObserver<BaseResponse<LiteLoginResponse>>() {
                        @Override
                        public void onResult(BaseResponse<LiteLoginResponse> result) {
                            super.onResult(result);
                            if ("200".equals(result.getCode())) {
                                // The static flag is rewritten on every "200" response, so a later
                                // login whose profile has isOpenOa false resets it.
                                HttpHeaderInterceptor.isCompatibleUWorker = result.getData().isOpenOa();
                                if (HttpHeaderInterceptor.isCompatibleUWorker) {
                                    String domain = result.getData().getOaInfo().getDomain();
                                    String port = result.getData().getOaInfo().getPort();
                                    if (TextUtils.isEmpty(port)) {
                                        // The base URL always ends in "/". Domain "d" with port
                                        // "8080" gives "d:8080/"; an empty or null port gives
                                        // "d/".
                                        HttpHeaderInterceptor.uWorkerUrl = domain + "/";
                                    } else {
                                        HttpHeaderInterceptor.uWorkerUrl = domain + ":" + port + "/";
                                    }
                                    // The URL is registered under the key "uWorkerUrl" before
                                    // uWorkerLogin runs, because that is the step that uses the
                                    // second backend.
                                    AppConfig.INSTANCE.addDomain("uWorkerUrl", HttpHeaderInterceptor.uWorkerUrl);
                                    // The profile result is carried along, so its data is applied
                                    // only after the uWorker token arrives.
                                    uWorkerLogin(result, teamLink_userName, teamLink_Password);
                                } else {
                                    // Without OA, the profile is applied at once and uWorkerToken
                                    // is left untouched.
                                    doLoginSuccess(result, teamLink_userName, teamLink_Password);
                                }
                            } else if ("uworker_1001".equals(result.getCode())) {
                                getV().loginFail("初次登录，请修改密码");
                                DataManager.setLoginAccounts(teamLink_userName, "");
                                getV().changePassWord();
                            } else if ("203".equals(result.getCode())) {
                                // For code "203" the credentials go to the view's loginNoCompany
                                // instead of a failure message.
                                getV().loginNoCompany(teamLink_userName, teamLink_Password);
                            } else {
                                getV().loginFail(result.getMessage());
                            }
                        }

                        @Override
                        public void onError(String errorMsg) {
                            super.onError(errorMsg);
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            getV().dismissLoading();
                        }

                        @Override
                        public void noNetWork() {
                            super.noNetWork();
                        }
                    });

        } catch (IllegalArgumentException e) {
            LogUtils.d("IllegalArgumentException", e.toString());
        }
    }

    /**
     * uworker登录
     */
    private void uWorkerLogin(BaseResponse<LiteLoginResponse> teamlinkResult,
                              String teamLinkUserName, String teamLinkPassword) {
        try {
            getV().sendRequest(DevRing.httpManager().getService(ApiService.class).uWorkerlogin(),
                    new AuthObserver<BaseResponse<String>>() {
                        @Override
                        public void onResult(BaseResponse<String> object) {
                            super.onResult(object);
                            // Only "200" stores the token and completes login. Any other code
                            // reports failure, although the access token saved earlier stays in
                            // DataManager.
                            if (object.getCode().equals("200")) {
                                // The uWorker token is kept in a static field on
                                // HttpHeaderInterceptor, not in DataManager.
                                HttpHeaderInterceptor.uWorkerToken = object.getData();
                                doLoginSuccess(teamlinkResult, teamLinkUserName, teamLinkPassword);
                            } else {
                                getV().loginFail(object.getMessage());
                            }
                        }

                        @Override
                        public void onError(String errorMsg) {
                            super.onError(errorMsg);
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            getV().dismissLoading();
                        }

                        @Override
                        public void noNetWork() {
                            super.noNetWork();
                        }
                    });
        } catch (IllegalArgumentException e) {
            LogUtils.d("IllegalArgumentException", e.toString());
        }

    }

    /**
     * Applies a successful profile response. result.getData() must be non-null, since it is read
     * without a check. Every non-null part of the payload is saved to DataManager before the view
     * is told.
     */
    private void doLoginSuccess(BaseResponse<LiteLoginResponse> result, String username, String password) {
        // Crash reports from here on are tagged with the login name.
        CrashReport.setUserId(username);
        List<LiteAppMenu> menuConfig = result.getData().menuConfig;
        LiteUserInfo userInfo = result.getData().userInfo;
        DataManager.setMyTodoCount(result.getData().myTodoCount);
        if (userInfo != null) {
            // A null portrait is saved as an empty string, so later reads get "" rather than null.
            if (userInfo.getPortraitUrl() == null) {
                DataManager.setHeadImg("");
            } else {
                DataManager.setHeadImg(userInfo.getPortraitUrl());
            }
            DataManager.setLiteUserInfo(userInfo);
        }

        LiteImAccountInfo imAccountInfo = result.getData().imAccountInfo;
        // The IM info is saved even when it has no token. The IM connection is opened only when
        // the user token is non-empty.
        if (imAccountInfo != null) {
            DataManager.setLiteIMInfo(imAccountInfo);
            if (!TextUtils.isEmpty(imAccountInfo.getUserToken())) {
                RongyunIMManager.getInstance().connectRongYunIM(
                        imAccountInfo.getUserToken(), imAccountInfo.getUserName(),
                        imAccountInfo.getUserPortrait());
            }
        }
        // Tenant id and name are overwritten only when non-empty, so an empty field keeps the
        // previously stored value.
        if (!TextUtils.isEmpty(result.getData().getTenantId())) {
            DataManager.setTenantId(result.getData().getTenantId());
        }
        if (!TextUtils.isEmpty(result.getData().getEnterpriseName())) {
            DataManager.setTenantName(result.getData().getEnterpriseName());
        }

        // When the menu has both "邮箱" and "新邮箱", the first "邮箱" entry is dropped before saving.
        // For example, [邮箱, 日程, 新邮箱] becomes [日程, 新邮箱], while [邮箱, 日程] is kept as is.
        if (menuConfig != null) {
            boolean hasMail = false;
            boolean hasNewMail = false;
            for (LiteAppMenu appMenu : menuConfig) {
                if ("邮箱".equals(appMenu.getChName())) {
                    hasMail = true;
                }
                if ("新邮箱".equals(appMenu.getChName())) {
                    hasNewMail = true;
                }
            }
            if (hasMail && hasNewMail) {
                for (LiteAppMenu appMenu : menuConfig) {
                    if ("邮箱".equals(appMenu.getChName())) {
                        // The break right after remove stops the for-each loop from stepping over
                        // a list it just changed, which would throw
                        // ConcurrentModificationException.
                        menuConfig.remove(appMenu);
                        break;
                    }
                }
            }
            DataManager.setLiteAppMenu(menuConfig);
        }
        // The password is empty for SMS and verification-code logins, and the stored and
        // registered accounts take that empty value.
        DataManager.setLoginAccounts(username, password);
        AccountUtils.addAccount2(username, password);

        // The activity may already be detached when this callback finally arrives.
        if (getV() != null) {
            getV().loginSuccess();
        }
    }

    /**
     * 验证码登陆
     *
     * @param dlZh  手机号
     * @param verificationCode 验证码
     */
    @Deprecated
    public void yanlogin(final String dlZh, String verificationCode) {
        // A deprecated code-based login that posts the mobile number and code and handles the
        // result itself.
        getV().showLoading("登录中...");
        Map<String, String> params = new HashMap<>();
        params.put("mobile", dlZh);
        params.put("verificationCode", verificationCode);
        try {
            getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).yanlogin(params),
                    new AuthObserver<BaseResponse<LiteLoginResponse>>() {
                        @Override
                        public void onResult(BaseResponse<LiteLoginResponse> result) {
                            super.onResult(result);

                            // Handles "200" and "uworker_1001" the same way as phone_login.
                            // Success stores an empty password because no password was entered.
                            if ("200".equals(result.getCode())) {

                                doLoginSuccess(result, dlZh, "");
                            } else if ("uworker_1001".equals(result.getCode())) {
                                getV().loginFail("初次登录，请修改密码");
                                DataManager.setLoginAccounts(dlZh, "");
                                getV().changePassWord();
                            } else {
                                getV().loginFail(result.getMessage());
                            }
                        }

                        @Override
                        public void onError(String errorMsg) {
                            super.onError(errorMsg);
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            getV().dismissLoading();
                        }

                        @Override
                        public void noNetWork() {
                            super.noNetWork();
                        }
                    });

        } catch (IllegalArgumentException e) {
            LogUtils.d("IllegalArgumentException", e.toString());
        }

    }

    /**
     * 发送验证码
     */
    public void sendCodeByPhon(final String phone) {
        // The loading dialog is dismissed in each callback below rather than in onComplete, so a
        // rejected send also hides it.
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);

        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).sendCodeByPhon(params),
                new AuthObserver<BaseResponse>() {
                    @Override
                    public void onResult(BaseResponse result) {
                        super.onResult(result);
                        getV().dismissLoading();
                        // A null result only hides the dialog; a non-"200" result toasts the
                        // server message and does not call sendCodeSuccess.
                        if (result != null) {
                            if ("200".equals(result.getCode())) {
                                getV().sendCodeSuccess();
                                ToastUtils.showShort("验证码已发送，请查收");
                            } else {
                                ToastUtils.showShort(result.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        super.onError(errorMsg);
                        getV().dismissLoading();
                        ToastUtils.showShort("验证码获取失败，请重试");
                    }

                    @Override
                    public void noNetWork() {
                        // The dialog is hidden and the toast shown before the base class handles
                        // the missing network.
                        getV().dismissLoading();
                        ToastUtils.showShort("网络不可用");
                        super.noNetWork();
                    }
                });
    }

    /**
     * 获取融云帐户
     */
    private void getAccountInfo() {
        // Fetches the IM cloud profile, saves it, and may connect to the IM service. It reports
        // loginSuccess for any "200" response, even one with null data. It never dismisses a
        // loading dialog.
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getImCloudInfo(),
                new AuthObserver<BaseResponse<UserDetailBean>>() {
                    @Override
                    public void onResult(BaseResponse<UserDetailBean> object) {
                        super.onResult(object);
                        if (object.getCode().equals("200")) {
                            UserDetailBean data = object.getData();
                            if (data != null) {
                                DataManager.setUserInfo(data);
                            }

                            if (data != null && data.getMessageUserInfoVO() != null) {
                                UserDetailBean.MessageUserInfoVOBean messageUserInfoVO =
                                        data.getMessageUserInfoVO();
                                boolean hasIMFunctionEnable = false;
                                // IM counts as enabled only if the stored app menu has an entry
                                // titled "消息"; a null menu list leaves it disabled.
                                if (DataManager.getAppMenuList() != null) {
                                    for (AppMenu appMenu : DataManager.getAppMenuList()) {
                                        if ("消息".equals(appMenu.title)) {
                                            hasIMFunctionEnable = true;
                                            break;
                                        }
                                    }
                                }

                                if (hasIMFunctionEnable) {
                                    // The decision uses the IM user id already stored in
                                    // DataManager, while the connection uses the token, name and
                                    // portrait from this response.
                                    if (TextUtils.isEmpty(DataManager.getIMUserId())) {
                                        ToastUtils.showShort("未开通IM功能");
                                    } else {
                                        RongyunIMManager.getInstance().connectRongYunIM(
                                                messageUserInfoVO.getUserToken(),
                                                messageUserInfoVO.getUserName(),
                                                messageUserInfoVO.getUserPortrait());
                                    }
                                }
                            }

                            if (getV() != null) {
                                getV().loginSuccess();
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        super.onError(errorMsg);
                        // Transport errors are passed to the view as a login failure, unlike the
                        // other observers, whose onError only calls the base class.
                        getV().loginFail(errorMsg);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                    }
                });
    }
}
