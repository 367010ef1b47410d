/*
 * Runs the friend screen's two server calls, fetching the contact friends and deleting one, and
 * turns each reply into a call back on the attached MyFriendActivity. Both requests go through the
 * view's sendRequest with an AuthObserver, and every reply or error path closes the loading
 * indicator before reporting. A reply counts as success only when its code is the string "200".
 * Any other code shows the server's message as a short toast, and a null reply only closes the
 * indicator.
 */
package com.syvanix.oa.lite_app.login.reighter.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.bean.ContactFriendBean;
import com.syvanix.oa.lite_app.member.MyFriendActivity;

import java.util.List;

public class MyFriendPresenter extends XPresent<MyFriendActivity> {

    /**
     * 查询好友列表
     */
    public void listFriend() {
        // This method dismisses the view's loading indicator but never shows it, so the caller
        // decides whether a spinner is visible.
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).listContactFriend(),
                new AuthObserver<BaseResponse<List<ContactFriendBean>>>() {
                    @Override
                    public void onResult(BaseResponse<List<ContactFriendBean>> baseResponse) {
                        super.onResult(baseResponse);
                        getV().dismissLoading();
                        if (baseResponse != null) {
                            // Writing "200".equals puts a null code in the toast branch instead of
                            // throwing.
                            if ("200".equals(baseResponse.getCode())) {
                                // The view receives whatever getData holds, including null.
                                getV().listFriendSuccess(baseResponse.getData());
                            } else {
                                ToastUtils.showShort(baseResponse.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        getV().dismissLoading();
                        ToastUtils.showShort("好友查询失败，请重试");
                    }
                });
    }

    /**
     * 删除好友
     * @param position 好友在列表中的位置
     * @param friendBean 好友
     */
    public void delFriend(final int position, ContactFriendBean friendBean) {
        getV().showLoading("删除中...");
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).delContactFriend("" + friendBean.getId()),
                new AuthObserver<BaseResponse>() {
                    @Override
                    public void onResult(BaseResponse baseResponse) {
                        super.onResult(baseResponse);
                        getV().dismissLoading();
                        if (baseResponse != null) {
                            if ("200".equals(baseResponse.getCode())) {
                                // Reports the position captured when delFriend was called, not one
                                // taken from the reply.
                                getV().delFriendSuccess(position);
                            } else {
                                ToastUtils.showShort(baseResponse.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Also closes the indicator when the request completes, so it is dismissed
                        // twice after a reply.
                        getV().dismissLoading();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        getV().dismissLoading();
                        ToastUtils.showShort("好友查询失败，请重试");
                    }
                });
    }
}
