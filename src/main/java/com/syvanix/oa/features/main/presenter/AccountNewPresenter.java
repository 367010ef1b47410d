/*
 * Presents account data for FragmentAccountNew by sending requests through the view's sendRequest
 * and reacting in AuthObserver callbacks. The work-status and points results are handed to view
 * methods. A successful enterprise switch drops the IM connection and rewrites user, tenant, IM
 * and menu data in DataManager. It then reconnects IM and posts SwitchEnterpriseSucceedEvent,
 * while failures show a toast.
 */
package com.syvanix.oa.features.main.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.LoginUtils;
import com.syvanix.oa.bean.ListWorkStatusBean;
import com.syvanix.oa.bean.LiteAppMenu;
import com.syvanix.oa.bean.LiteImAccountInfo;
import com.syvanix.oa.bean.LiteUserInfo;
import com.syvanix.oa.bean.response.JifenResponse;
import com.syvanix.oa.bean.response.LiteLoginResponse;
import com.syvanix.oa.features.main.FragmentAccountNew;
import com.syvanix.oa.features.rongyunim.RongyunIMManager;
import com.syvanix.oa.lite_app.event.SwitchEnterpriseSucceedEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AccountNewPresenter extends XPresent<FragmentAccountNew> {
    /**
     * 查询个人工作状态
     *
     * @param map
     */
    public void getUserWorkStatus(HashMap<String, String[]> map) {

        // Only the first element of a non-empty list reaches the view, and a non-200 code or an
        // empty list leaves it untouched.
        getV().sendRequest(DevRing.httpManager()
                        .getService(ApiService.class)
                        .getUserWorkStatus(map),
                new AuthObserver<BaseResponse<List<ListWorkStatusBean>>>() {
                    @Override
                    public void onResult(BaseResponse<List<ListWorkStatusBean>> response) {
                        super.onResult(response);
                        // The view may be gone by the time the reply arrives, so it is checked
                        // before use.
                        if (getV() != null) {
                            getV().dismissLoading();
                            if ("200".equals(response.getCode()) && response.getData() != null
                                    && !response.getData().isEmpty()) {
                                getV().getWorkStatusSucceed(response.getData().get(0));
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                    }
                });
    }

    /**
     * 更新个人工作状态
     *
     * @param wid
     */
    public void updateWorkStatus(final int wid, final String workStatus) {

        HashMap<String, Object> map = new HashMap<>();
        // Sends either the id or the status string, never both. wid=5 sends {wid:5}, while wid=0
        // with "busy" sends {workstatus:"busy"}. Both values are returned to the view on success.
        if (wid > 0) {
            map.put("wid", wid);
        } else {
            map.put("workstatus", workStatus);
        }
        getV().sendRequest(DevRing.httpManager()
                        .getService(ApiService.class)
                        .updateWorkStatus(map),
                new AuthObserver<BaseResponse>() {
                    @Override
                    public void onResult(BaseResponse response) {
                        super.onResult(response);
                        if ("200".equals(response.getCode())) {
                            getV().updateWorkStatusSucceed(wid, workStatus);
                        } else {
                            ToastUtils.showShort("更新工作状态异常");
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                    }
                });
    }

    /**
     * Sends the user id and reports the first record's obtained contribution to the view. It
     * reports 0 when the code is "200" but the list is empty.
     */
    public void getIntegral(String userId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId",userId);

        getV().sendRequest(DevRing.httpManager()
                        .getService(ApiService.class)
                        .getIntegral(map),
                new AuthObserver<BaseResponse<List<JifenResponse>>>() {
                    @Override
                    public void onResult(BaseResponse<List<JifenResponse>> response) {
                        super.onResult(response);
                        if (response != null && response.getData() != null){
                            if ("200".equals(response.getCode())){
                                if (response.getData() == null){
                                    getV().getIntegralSucceed(0);
                                }else {
                                    if (!response.getData().isEmpty()){
                                        getV().getIntegralSucceed(response.getData().get(0).getObtainContribution());
                                    }else {
                                        getV().getIntegralSucceed(0);
                                    }
                                }
                            }
                        }

                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                    }
                });
    }

    /**
     * The reply is only passed to the base observer handling, and nothing is reported to the view.
     */
    public void loginOut() {
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).loginOut(),
                new AuthObserver<BaseResponse<List<JifenResponse>>>() {
                    @Override
                    public void onResult(BaseResponse<List<JifenResponse>> response) {
                        super.onResult(response);
                        if (response != null && response.getData() != null) {
                            "200".equals(response.getCode());
                        }

                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                    }
                });
    }

    /**
     * 切换企业
     *
     * @param enterpriseId
     */
    public void switchEnterprise(String enterpriseId) {
        // Sends the target enterprise id and, on code "200", rebuilds session state from the login
        // response before announcing the switch.
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).appSwitchEnterprise(enterpriseId),
                new AuthObserver<BaseResponse<LiteLoginResponse>>() {
                    @Override
                    public void onResult(BaseResponse<LiteLoginResponse> response) {
                        super.onResult(response);
                        // The current IM connection is dropped only when the switch is applied.
                        if ("200".equals(response.getCode())) {
                            LoginUtils.disConnect();
                            LiteUserInfo userInfo = response.getData().userInfo;

                            DataManager.setMyTodoCount(response.getData().myTodoCount);
                            if (userInfo != null) {
                                DataManager.setHeadImg(userInfo.getPortraitUrl());
                                DataManager.setLiteUserInfo(userInfo);
                            }
                            // Tenant id and name are written before the event below, so
                            // subscribers read the new tenant.
                            DataManager.setTenantId(response.getData().getTenantId());
                            DataManager.setTenantName(response.getData().getEnterpriseName());

                            // The IM account is saved even when its token is empty, but a
                            // connection is only attempted with a non-empty token.
                            LiteImAccountInfo imAccountInfo = response.getData().imAccountInfo;
                            if (imAccountInfo != null) {
                                DataManager.setLiteIMInfo(imAccountInfo);
                                if (!TextUtils.isEmpty(imAccountInfo.getUserToken())) {   // IM登录token，判空
                                    RongyunIMManager.getInstance().connectRongYunIM(imAccountInfo.getUserToken(),
                                            imAccountInfo.getUserName(), imAccountInfo.getUserPortrait());
                                }
                            }

                            List<LiteAppMenu> menuConfig = response.getData().menuConfig;
                            if (menuConfig != null) {
                                // 同时存在邮箱和新邮箱时，移除旧的邮箱菜单
                                boolean isHasOldEmail = false;
                                boolean isHasNewEmail = false;
                                // The first pass only records whether each menu name occurs, and
                                // removal waits for a second pass so the list is not changed while
                                // for-each iterates it.
                                for (LiteAppMenu liteAppMenu : menuConfig) {
                                    if ("邮箱".equals(liteAppMenu.getChName())) {
                                        isHasOldEmail = true;
                                    }
                                    if ("新邮箱".equals(liteAppMenu.getChName())) {
                                        isHasNewEmail = true;
                                    }
                                }
                                if (isHasOldEmail && isHasNewEmail) {
                                    // Removes only the first "邮箱" entry through the iterator. For
                                    // example, [邮箱, 新邮箱, 考勤] becomes [新邮箱, 考勤].
                                    for (Iterator<LiteAppMenu> iterator = menuConfig.iterator(); iterator.hasNext(); ) {
                                        LiteAppMenu liteAppMenu = iterator.next();
                                        if ("邮箱".equals(liteAppMenu.getChName())) {
                                            iterator.remove();
                                            break;
                                        }
                                    }
                                }
                                // The list stored is the same one edited in place above.
                                DataManager.setLiteAppMenu(menuConfig);
                            }
                            // Posted last so that listeners see every DataManager write above.
                            EventBus.getDefault().post(new SwitchEnterpriseSucceedEvent());
                        } else {
                            // The server's message is preferred for the toast, with a fixed retry
                            // prompt when it is empty.
                            if (TextUtils.isEmpty(response.getMessage())) {
                                ToastUtils.showShort("切换未成功，请重试");
                            } else {
                                ToastUtils.showShort(response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        // A transport error shows the same retry prompt as an empty server
                        // message.
                        ToastUtils.showShort("切换未成功，请重试");
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Loading is dismissed here and in noNetWork, each time after checking
                        // that the view is still attached.
                        if (getV() != null) {
                            getV().dismissLoading();
                        }
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                        if (getV() != null) {
                            getV().dismissLoading();
                        }
                    }
                });
    }
}
