/*
 * Fetches the categorized app list and the pending to-do count for the FragmentWorkNormal tab.
 * obtainAppSortApplication passes the categories straight to the fragment. It calls refreshFinish
 * from its result, error, complete and no-network callbacks, so the refresh state ends whichever
 * of these callbacks runs. The to-do count goes to the fragment only on success.
 */
package com.syvanix.oa.features.main.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.ShortAppBean;
import com.syvanix.oa.features.main.FragmentWorkNormal;

import java.util.List;

/**
 * 工作，常用Fragment
 */
public class WorkNormalPresenter extends XPresent<FragmentWorkNormal> {

    @Deprecated
    public void getAppList() {
    }

    public void obtainAppSortApplication() {
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).obtainAppSortApplication(), new AuthObserver<BaseResponse<List<ShortAppBean>>>() {
            @Override
            public void onResult(BaseResponse<List<ShortAppBean>> response) {
                super.onResult(response);
                // Only the code is checked, so a 200 reply with null data still reaches loadData.
                if ("200".equals(response.getCode())) {
                    getV().loadData(response.getData());
                } else {
                    ToastUtils.showShort("获取工作列表失败");
                }
                getV().refreshFinish();
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                getV().refreshFinish();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                getV().refreshFinish();
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
                getV().refreshFinish();
            }
        });
    }

    //查询待办数量
    public void selectMyTodoCount() {
        // The count is queried for DataManager's current user id. It is delivered only while a
        // view is attached (getV() non-null). Errors and a missing network go only to the
        // superclass, so the view is not told.
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).selectMyTodoCount(DataManager.getUserId()), new AuthObserver<BaseResponse<Integer>>() {
            @Override
            public void onResult(BaseResponse<Integer> response) {
                super.onResult(response);
                if (response != null && "200".equals(response.getCode())) {
                    if (getV() != null) getV().getMyTodoCountSuccess(response.getData());
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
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
