/*
 * Creates a company for the current user and, on success, treats the response as a login. It saves
 * user, IM, tenant and menu data, stores the account name and password, and tells
 * AddCompanyActivity through loginSuccess. addCompany blocks overlapping calls with the adding
 * flag and shows a loading dialog; each of its three callbacks clears the flag and the dialog
 * before reporting. doLoginSuccess runs only when the server answers with code "200".
 */
package com.syvanix.oa.lite_app.login.reighter.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.tencent.bugly.crashreport.CrashReport;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.LiteAppMenu;
import com.syvanix.oa.bean.LiteImAccountInfo;
import com.syvanix.oa.bean.LiteUserInfo;
import com.syvanix.oa.bean.response.LiteLoginResponse;
import com.syvanix.oa.features.rongyunim.RongyunIMManager;
import com.syvanix.oa.lite_app.login.reighter.activity.AddCompanyActivity;

import java.util.List;

public class AddCompanyPresenter extends XPresent<AddCompanyActivity> {

    /**
     * True while an addCompany request is in flight; repeat calls during that time are dropped,
     * not queued. Every callback resets it, so a later call can send again.
     */
    private boolean adding = false;
    public void addCompany(String companyName, String userName, String psw) {
        if (adding) {
            return;
        }
         adding = true;
         // Only companyName goes to the server; userName and psw are kept for the success path.
         getV().showLoading("处理中...");
         getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).addCompany(companyName), new AuthObserver<BaseResponse<LiteLoginResponse>>() {
                @Override
                public void onResult(BaseResponse<LiteLoginResponse> result) {
                    super.onResult(result);
                    // The reset happens first, even for a null result, which just closes the
                    // dialog with no message.
                    adding = false;
                    getV().dismissLoading();
                    if (result != null) {
                        if ("200".equals(result.getCode())) {
                            doLoginSuccess(result,userName,psw);
                            ToastUtils.showShort("设置成功");
                        } else {
                            ToastUtils.showShort(result.getMessage());
                        }
                    }
                }
    
                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    adding = false;
                    getV().dismissLoading();
                    ToastUtils.showShort("设置失败，请重试");
                }
    
                @Override
                public void noNetWork() {
                    // The dialog is closed and the flag cleared before the base noNetWork handling
                    // runs.
                    getV().dismissLoading();
                    adding = false;
                    ToastUtils.showShort("网络不可用");
                    super.noNetWork();
                }
            });
    }
    
    private void doLoginSuccess(BaseResponse<LiteLoginResponse> result,String userName,String psw) {
        CrashReport.setUserId(userName);//UserId可以是用户注册的账号，其他方式的id。
        List<LiteAppMenu> menuConfigEntities = result.getData().menuConfig;
        LiteUserInfo userInfo = result.getData().userInfo;
        DataManager.setMyTodoCount(result.getData().myTodoCount);
        if (userInfo != null) {
            // A missing portrait URL is saved as an empty string rather than null.
            if (userInfo.getPortraitUrl() == null) {
                DataManager.setHeadImg("");
            } else {
                DataManager.setHeadImg(userInfo.getPortraitUrl());
            }
            DataManager.setLiteUserInfo(userInfo);
        }
        LiteImAccountInfo imAccountInfo = result.getData().imAccountInfo;
        if (imAccountInfo != null) {
            DataManager.setLiteIMInfo(imAccountInfo);
            // The IM connection is attempted only with a non-empty token, but the account info
            // itself is stored even without one.
            if (!TextUtils.isEmpty(imAccountInfo.getUserToken())) {
                RongyunIMManager.getInstance().connectRongYunIM(imAccountInfo.getUserToken(), imAccountInfo.getUserName(), imAccountInfo.getUserPortrait());
            }
        }
        // An empty tenant id or enterprise name is not written, so those stored values are left
        // untouched by this call.
        if (!TextUtils.isEmpty(result.getData().getTenantId())) {
            DataManager.setTenantId(result.getData().getTenantId());
        }
        if (!TextUtils.isEmpty(result.getData().getEnterpriseName())) {
            DataManager.setTenantName(result.getData().getEnterpriseName());
        }
    
        if (menuConfigEntities != null) {
            boolean hasMail = false;
            boolean hasNewMail = false;
            // This first pass only records which of the two mail entries are present.
            for (LiteAppMenu entity : menuConfigEntities) {
                if ("邮箱".equals(entity.getChName())) {
                    hasMail = true;
                }
                if ("新邮箱".equals(entity.getChName())) {
                    hasNewMail = true;
                }
            }
            // 同时存在旧邮箱和新邮箱时，移除旧邮箱入口
            if (hasMail && hasNewMail) {
                for (LiteAppMenu entity : menuConfigEntities
                ) {
                    if ("邮箱".equals(entity.getChName())) {
                        // Removing inside a for-each and then continuing would throw
                        // ConcurrentModificationException; the break right after the removal
                        // avoids that, and also means only the first matching entry goes. Example:
                        // [邮箱, 新邮箱, X] becomes [新邮箱, X].
                        menuConfigEntities.remove(entity);
                        break;
                    }
    
                }
            }
            DataManager.setLiteAppMenu(menuConfigEntities);
        }
        // The credentials are saved after all other data, just before the view is told about
        // success.
        DataManager.setLoginAccounts(userName, psw);
        // The null check avoids calling into a view that is gone by the time the response arrives.
        if (getV() != null) {
            getV().loginSuccess();
        }
     
    }
}
