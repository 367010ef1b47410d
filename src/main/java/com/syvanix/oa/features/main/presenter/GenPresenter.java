/*
 * Serves GenH5Activity with two IM-account lookups and a link between a conversation and a topic.
 * getThirdAccount and getSingleThirdAccount send the same account list to the API's
 * getThirdAccount. On a "200" reply both hand the resolved and unresolved accounts to the view.
 * They differ in which view callback receives them, in the toast shown on failure, and in when
 * loading is dismissed. addConversationByTopcId posts a topic id and a conversation id and leaves
 * every outcome to AuthObserver's defaults.
 */
package com.syvanix.oa.features.main.presenter;

import android.util.ArrayMap;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.bean.response.GetImAccountResponse;
import com.syvanix.oa.features.main.gen.GenH5Activity;

import java.util.List;
import java.util.Map;

public class GenPresenter extends XPresent<GenH5Activity> {

    /**
     * 通过imAccount获取thirdAccount
     *
     * @param accounts 成员的imAccount集合
     */
    public void getThirdAccount(String genTaskDes, String genTaskId, List<String> accounts) {
        // genTaskDes and genTaskId are not sent; they are only passed through to
        // getThirdAccountSucceed.
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getThirdAccount(accounts), new AuthObserver<BaseResponse<GetImAccountResponse>>() {
            @Override
            public void onResult(BaseResponse<GetImAccountResponse> baseBean) {
                super.onResult(baseBean);
                //200 成功
                if (baseBean != null) {
                    if ("200".equals(baseBean.getCode())) {
                        if (getV() != null) {
                            // On success this method does not call dismissLoading; only the
                            // non-200 branch and onError do.
                            getV().getThirdAccountSucceed(genTaskDes,genTaskId,baseBean.getData().getThirdAccount(), baseBean.getData().getNoThirdAccount());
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
                // noNetWork neither shows a toast, unlike onError, nor dismisses loading.
                super.noNetWork();
            }


        });
    }

    /**
     * 通过imAccount获取thirdAccount
     *
     * @param accounts 成员的imAccount集合
     */
    public void getSingleThirdAccount(List<String> accounts) {
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getThirdAccount(accounts), new AuthObserver<BaseResponse<GetImAccountResponse>>() {
            @Override
            public void onResult(BaseResponse<GetImAccountResponse> baseBean) {
                super.onResult(baseBean);
                // Here loading is dismissed before the code is checked, unlike getThirdAccount, so
                // every result hides it, success included.
                getV().dismissLoading();
                if (baseBean != null) {
                    //200 成功
                    if ("200".equals(baseBean.getCode())) {
                        if (getV() != null) {
                            // getData() is read twice with no null check, so a "200" reply must
                            // carry a GetImAccountResponse.
                            getV().getSingleThirdAccountSucceed(baseBean.getData().getThirdAccount(), baseBean.getData().getNoThirdAccount());
                        }
                    } else {
                        ToastUtils.showShort("发起聊天异常请重试");
                    }
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                getV().dismissLoading();
                ToastUtils.showShort("发起聊天异常请重试");
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
            }


        });
    }

    /**
     * 将会话关联到话题
     * @param topicId 话题ID
     * @param conversation 会话id
     */
    public void addConversationByTopcId(String topicId,String conversation){
        // ArrayMap is Android's memory-compact map; both ids are handed to the API call as given,
        // nulls included.
        Map<String,String> addMap = new ArrayMap<>();
        addMap.put("topicId",topicId);
        addMap.put("conversation",conversation);
        getV().sendRequest(
                DevRing.httpManager().getService(ApiService.class)
                        .addConversationByTopcId(addMap),
                new AuthObserver<BaseResponse<BaseResponse>>() {
                    @Override
                    public void onResult(BaseResponse baseBean) {
                        super.onResult(baseBean);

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

}
