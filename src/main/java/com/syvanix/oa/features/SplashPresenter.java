/*
 * Runs the logins started from SplashActivity and reports the outcome through its loginSuccess and
 * loginFail methods. tokenLogin sends the request. When the reply enables uWorker, it builds that
 * service's base URL and fetches a token for it in uWorkerLogin. Both paths end in doLoginSuccess,
 * which saves tenant, user, IM and menu data into DataManager before signalling success. The
 * uWorker flag, URL and token are written to static fields of HttpHeaderInterceptor, so every
 * later request sees them. Requests go through the view's sendRequest, so a view must be attached
 * when a request starts.
 */
package com.syvanix.oa.features;

import android.text.TextUtils;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ljy.devring.http.support.interceptor.HttpHeaderInterceptor;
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
import com.syvanix.oa.features.rongyunim.RongyunIMManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SplashPresenter extends XPresent<SplashActivity> {


    /**
     * Logs in with account and password. The password is sent as a lowercase MD5 hex digest, and
     * key and verificationCode are both sent as the fixed string "default".
     */
    @Deprecated
    void login(String account, String password) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("username", account);
        paramsMap.put("password", EncryptUtils.encryptMD5ToString(password).toLowerCase());
        paramsMap.put("key", "default");
        paramsMap.put("verificationCode", "default");
        getV().sendRequest(
                DevRing.httpManager().getService(Lite_API.class).phone_login(paramsMap),
                new AuthObserver<BaseResponse<LiteLoginResponse>>() {
                    @Override
                    public void onResult(BaseResponse<LiteLoginResponse> response) {
                        super.onResult(response);
                        // Code "200" means success. Its reply data must be non-null, since its
                        // fields are read without a check.
                        if (response.getCode().equals("200")) {
                            LiteUserInfo userData = response.getData().userInfo;
                            DataManager.setMyTodoCount(response.getData().myTodoCount);
                            if (userData != null) {
                                DataManager.setHeadImg(userData.getPortraitUrl());
                                DataManager.setLiteUserInfo(userData);
                            }
                            LiteImAccountInfo imAccountInfo = response.getData().imAccountInfo;
                            if (imAccountInfo != null) {
                                DataManager.setLiteIMInfo(imAccountInfo);
                                // The IM account info is stored whenever it is present, but the IM
                                // connection is opened only when it carries a user token.
                                if (!TextUtils.isEmpty(imAccountInfo.getUserToken())) {
                                    RongyunIMManager.getInstance()
                                            .connectRongYunIM(
                                                    imAccountInfo.getUserToken(),
                                                    imAccountInfo.getUserName(),
                                                    imAccountInfo.getUserPortrait()
                                            );
                                }
                            }
                            List<LiteAppMenu> menuConfig = response.getData().menuConfig;
                            if (menuConfig != null) {
                                // When the menu holds both the "邮箱" and "新邮箱" entries, the first
                                // "邮箱" entry is dropped so only one mail entry is stored. With
                                // only one of them present, the list is saved unchanged.
                                boolean haveMail = false, haveNewMail = false;
                                for (LiteAppMenu bean : menuConfig) {
                                    if ("邮箱".equals(bean.getChName())) {
                                        haveMail = true;
                                    }
                                    if ("新邮箱".equals(bean.getChName())) {
                                        haveNewMail = true;
                                    }
                                }
                                if (haveMail && haveNewMail) {
                                    for (LiteAppMenu bean : menuConfig) {
                                        if ("邮箱".equals(bean.getChName())) {
                                            // The break right after the removal keeps the for-each
                                            // loop from advancing over a list it has just changed.
                                            // Fail-fast lists such as ArrayList would throw
                                            // ConcurrentModificationException.
                                            menuConfig.remove(bean);
                                            break;
                                        }
                                    }
                                }
                                DataManager.setLiteAppMenu(menuConfig);
                            }
                            // Saves the account and the password as passed in, before success is
                            // reported to the view.
                            DataManager.setLoginAccounts(account, password);
                            if (getV() != null) {
                                getV().loginSuccess();
                            }

                        } else if (response.getCode().equals("uworker_1001")) {
                            if (getV() != null) {
                                getV().loginFail("初次登录，请修改密码");
                            }
                        } else {
                            if (getV() != null) {
                                getV().loginFail("用户名或密码错误，请重新输入");
                            }
                        }
                    }

                    @Override
                    public void onError(String errMsg) {
                        super.onError(errMsg);
                        // The observer's error text becomes the failure message.
                        if (getV() != null) {
                            getV().loginFail(errMsg);
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                        // With no network, failure is reported with an empty message.
                        if (getV() != null) {
                            getV().loginFail("");
                        }
                    }
                });
    }

    /**
     * Logs in with the stored credentials; the request takes no arguments here.
     * SplashActivity.navToLogin calls this only when a token exists and the logged-in flag is set.
     */
    void tokenLogin() {
        getV().sendRequest(
                DevRing.httpManager().getService(Lite_API.class).tokenLogin(),
                new AuthObserver<BaseResponse<LiteLoginResponse>>() {
                    @Override
                    public void onResult(BaseResponse<LiteLoginResponse> response) {
                        super.onResult(response);
                        if (response.getCode().equals("200")) {
                            // The uWorker flag is stored statically before branching, so all later
                            // requests see whether the service is on.
                            HttpHeaderInterceptor.isCompatibleUWorker = response.getData().isOpenOa();
                            if (HttpHeaderInterceptor.isCompatibleUWorker) {
                                String domain = response.getData().getOaInfo().getDomain();
                                String port = response.getData().getOaInfo().getPort();
                                // For example, domain "host" with port "8080" gives "host:8080/",
                                // while an empty or null port gives "host/". The trailing slash is
                                // always added.
                                if (TextUtils.isEmpty(port)) {
                                    HttpHeaderInterceptor.uWorkerUrl = domain + "/";
                                } else {
                                    HttpHeaderInterceptor.uWorkerUrl = domain + ":" + port + "/";
                                }
                                // Registers the built URL in AppConfig under the name "uWorkerUrl"
                                // before the uWorker request is made.
                                AppConfig.INSTANCE.addDomain("uWorkerUrl", HttpHeaderInterceptor.uWorkerUrl);
                                // The whole token-login reply is passed along, so doLoginSuccess
                                // can use it once the uWorker token arrives.
                                uWorkerLogin(response);
                            } else {
                                doLoginSuccess(response);
                            }
                        } else if (response.getCode().equals("uworker_1001")) {
                            if (getV() != null) {
                                getV().loginFail("初次登录，请修改密码");
                            }
                        } else {
                            if (getV() != null) {
                                getV().loginFail("用户名或密码错误，请重新输入");
                            }
                        }
                    }

                    @Override
                    public void onError(String errMsg) {
                        super.onError(errMsg);
                        if (getV() != null) {
                            getV().loginFail(errMsg);
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                        // With no network, failure is reported with an empty message.
                        if (getV() != null) {
                            getV().loginFail("");
                        }
                    }
                });
    }

    private void getAccountInfo() {
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getImCloudInfo()
                , new AuthObserver<BaseResponse<UserDetailBean>>() {
                    @Override
                    public void onResult(BaseResponse<UserDetailBean> response) {
                        super.onResult(response);
                        if (response.getCode().equals("200")) {
                            UserDetailBean userData = response.getData();
                            if (userData != null) {
                                DataManager.setUserInfo(userData);
                            }
                            if (userData == null || userData.getMessageUserInfoVO() == null) {
                                //无im信息也算成功，但不可进行im操作
                            } else {
                                UserDetailBean.MessageUserInfoVOBean messageUserInfoVO = userData.getMessageUserInfoVO();
                                if (DataManager.getAppMenuList() != null) {
                                    for (AppMenu appMenu : DataManager.getAppMenuList()) {
                                        if ("消息".equals(appMenu.title)) {
                                            if (TextUtils.isEmpty(DataManager.getIMUserId())) {
                                                ToastUtils.showShort("未开通IM功能");
                                            } else {
                                                LogUtils.d("getUserPortrait", messageUserInfoVO.getUserPortrait());
                                                RongyunIMManager.getInstance()
                                                        .connectRongYunIM(messageUserInfoVO.getUserToken()
                                                                , messageUserInfoVO.getUserName()
                                                                , messageUserInfoVO.getUserPortrait()
                                                        );
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                            //成功跳转主界面

                            if (getV() != null) {
                                getV().loginSuccess();
                            }

                        }
                    }

                    @Override
                    public void onError(String errMsg) {
                        super.onError(errMsg);
                        getV().loginFail(errMsg);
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

    /**
     * Second request of the uWorker path. On code "200" its data becomes the static uWorkerToken,
     * which is set before doLoginSuccess runs. Any other code, an error or no network reports
     * failure, with the error text or an empty message.
     */
    private void uWorkerLogin(BaseResponse<LiteLoginResponse> teamlinkResult) {
        try {
            getV().sendRequest(DevRing.httpManager().getService(ApiService.class).uWorkerlogin()
                    , new AuthObserver<BaseResponse<String>>() {
                        @Override
                        public void onResult(BaseResponse<String> response) {
                            super.onResult(response);
                            if (response.getCode().equals("200")) {
                                HttpHeaderInterceptor.uWorkerToken = response.getData();
                                doLoginSuccess(teamlinkResult);
                            } else {
                                if (getV() != null) {
                                    getV().loginFail("");
                                }
                            }
                        }

                        @Override
                        public void onError(String errMsg) {
                            super.onError(errMsg);
                            if (getV() != null) {
                                getV().loginFail(errMsg);
                            }
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            // The loading indicator is dismissed when this request completes.
                            getV().dismissLoading();
                        }

                        @Override
                        public void noNetWork() {
                            super.noNetWork();
                            if (getV() != null) {
                                getV().loginFail("");
                            }
                        }
                    });
        } catch (IllegalArgumentException e) {
            LogUtils.d("IllegalArgumentException", e.toString());
            if (getV() != null) {
                getV().loginFail("");
            }
        }
    }

    /**
     * Shared success step of both token-login paths. It saves the reply into DataManager and then
     * calls loginSuccess if a view is attached.
     */
    private void doLoginSuccess(BaseResponse<LiteLoginResponse> response) {
        // Tenant ID and name are saved only when non-empty, so an empty value leaves the stored
        // one unchanged. SplashActivity.tryShowAds matches advertisements against this tenant ID.
        if (!TextUtils.isEmpty(response.getData().getTenantId())) {
            DataManager.setTenantId(response.getData().getTenantId());
        }
        if (!TextUtils.isEmpty(response.getData().getEnterpriseName())) {
            DataManager.setTenantName(response.getData().getEnterpriseName());
        }

        DataManager.setMyTodoCount(response.getData().myTodoCount);
        LiteUserInfo userData = response.getData().userInfo;
        if (userData != null) {
            // A null portrait URL is stored as an empty string.
            if (userData.getPortraitUrl() == null) {
                DataManager.setHeadImg("");
            } else {
                DataManager.setHeadImg(userData.getPortraitUrl());
            }
            DataManager.setLiteUserInfo(userData);
        }
        LiteImAccountInfo imAccountInfo = response.getData().imAccountInfo;
        if (imAccountInfo != null) {
            DataManager.setLiteIMInfo(imAccountInfo);
            // The IM info is stored whenever present, but the connection is opened only when it
            // carries a user token.
            if (!TextUtils.isEmpty(imAccountInfo.getUserToken())) {
                RongyunIMManager.getInstance()
                        .connectRongYunIM(
                                imAccountInfo.getUserToken(),
                                imAccountInfo.getUserName(),
                                imAccountInfo.getUserPortrait()
                        );
            }
        }
        List<LiteAppMenu> menuConfig = response.getData().menuConfig;
        if (menuConfig != null) {
            // Same mail-menu rule as in login: when both mail entries are present, the first "邮箱"
            // entry is removed.
            boolean haveMail = false, haveNewMail = false;
            for (LiteAppMenu bean : menuConfig) {
                if ("邮箱".equals(bean.getChName())) {
                    haveMail = true;
                }
                if ("新邮箱".equals(bean.getChName())) {
                    haveNewMail = true;
                }
            }
            if (haveMail && haveNewMail) {
                for (LiteAppMenu bean : menuConfig) {
                    if ("邮箱".equals(bean.getChName())) {
                        // Breaking right after the removal keeps the for-each iterator from
                        // advancing over the list it just changed.
                        menuConfig.remove(bean);
                        break;
                    }
                }
            }
            DataManager.setLiteAppMenu(menuConfig);
        }

        // The null check skips the callback when no view is attached.
        if (getV() != null) {
            getV().loginSuccess();
        }

    }

}
