/*
 * Fetches the list of process types for the process list screen and hands the raw response to the
 * activity's getProcessTypeList. Only the success path reaches the view; the error, completion and
 * no-network overrides just run the base observer's handling.
 */
package com.syvanix.oa.features.work.presenter;

import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.bean.PageBean;
import com.syvanix.oa.bean.ProcessTypeBean;
import com.syvanix.oa.features.work.activity.ProcessListActivity;

import io.reactivex.disposables.Disposable;

public class ProcessListPresenter extends XPresent<ProcessListActivity> {

    public void getPrcessTypeList() {
        // Page index 0 with a page size of Integer.MAX_VALUE asks for every type in a single page,
        // so the screen never pages through types.
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getProcessTypeList(0, Integer.MAX_VALUE),
                new AuthObserver<BaseResponse<PageBean<ProcessTypeBean>>>() {
                    @Override
                    public void onResult(BaseResponse<PageBean<ProcessTypeBean>> typeResponse) {
                        super.onResult(typeResponse);
                        getV().getProcessTypeList(typeResponse);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onError(String errMsg) {
                        super.onError(errMsg);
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
