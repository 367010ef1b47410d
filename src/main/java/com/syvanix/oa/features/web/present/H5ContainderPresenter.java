/*
 * Sends two requests through the view's sendRequest, each with AuthObserver callbacks.
 * addConversationByTopcId posts a topic id and a conversation, and adds nothing to the base
 * callbacks. getThirdAccount posts user numbers. On code 200 it passes the caller's task
 * description and id, together with the two returned account lists, back to the view. Any other
 * code, or an error, dismisses the loading state and shows a toast asking the user to retry
 * creating the group chat.
 */
package com.syvanix.oa.features.web.present;

import android.util.ArrayMap;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.bean.response.GetImAccountResponse;
import com.syvanix.oa.features.web.H5ContainerActivity;

import java.util.List;
import java.util.Map;

public class H5ContainderPresenter extends XPresent<H5ContainerActivity> {

    public void addConversationByTopcId(String topicId,String conversation) {
        Map<String,String> params=new ArrayMap<>();
        params.put("topicId",topicId);
        params.put("conversation",conversation);

        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).addConversationByTopcId(params), new AuthObserver<BaseResponse<String>>() {
            @Override
            public void onResult(BaseResponse<String> response) {
                super.onResult(response);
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

    public void getThirdAccount(String genTaskDes, String genTaskId, List<String> mUserNo) {
        // genTaskDes and genTaskId are not sent; the callback captures them and hands them back to
        // the view with the result.
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getThirdAccount(mUserNo), new AuthObserver<BaseResponse<GetImAccountResponse>>() {
            @Override
            public void onResult(BaseResponse<GetImAccountResponse> response) {
                super.onResult(response);
                if (response != null) {
                    // Comparing from the literal means a null code goes to the else branch instead
                    // of throwing.
                    if (("200").equals(response.getCode())) {
                        if (getV() != null) {
                            // A 200 response must carry data, since getData is dereferenced
                            // directly.
                            getV().getThirdAccountSucceed(genTaskDes, genTaskId, response.getData().getThirdAccount(), response.getData().getNoThirdAccount());
                        }
                    } else {
                        getV().dismissLoading();
                        ToastUtils.showShort("创建群聊异常请重试");
                    }
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                getV().dismissLoading();
                ToastUtils.showShort("创建群聊异常请重试");
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
            }
        });
    }
}
