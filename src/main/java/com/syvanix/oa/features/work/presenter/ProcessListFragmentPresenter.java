/*
 * Loads one page of approval processes for a list screen in four categories: items the user has
 * already handled, items waiting on the user, items the user started, and the user's drafts. Each
 * method passes the page index, page size and a ProcessSearchRequest filter to its own ApiService
 * query and sends it through the view's sendRequest. A response goes unchanged to a
 * category-specific setter on the fragment, so the fragment decides how to read codes and empty
 * pages. Any error or missing network calls loadError on the fragment after the base observer has
 * run, so all four lists share one failure path.
 */
package com.syvanix.oa.features.work.presenter;

import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.bean.PageBean;
import com.syvanix.oa.bean.ProcessApproveDetailBean;
import com.syvanix.oa.bean.ProcessDraftDetailBean;
import com.syvanix.oa.bean.ProcessLaunchDetailBean;
import com.syvanix.oa.bean.ProcessTodoDetailBean;
import com.syvanix.oa.bean.request.ProcessSearchRequest;
import com.syvanix.oa.features.work.fragment.ProcessListFragment;

import io.reactivex.disposables.Disposable;

public class ProcessListFragmentPresenter extends XPresent<ProcessListFragment> {

    /**
     * 获取已办数据
     * @param processSearchRequest
     */
    public void getProcessListApproveByMe(int pageIndex, final int pageSize, ProcessSearchRequest processSearchRequest) {
        // The whole BaseResponse, with its code and PageBean, goes to setDoneDetailResult without
        // a code check. A response whose code is not "200" therefore reaches the fragment as a
        // result, not through loadError.
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class)
                .getProcessListApproveByMe(pageIndex, pageSize, processSearchRequest)
                , new AuthObserver<BaseResponse<PageBean<ProcessApproveDetailBean>>>() {
                    @Override
                    public void onResult(BaseResponse<PageBean<ProcessApproveDetailBean>> response) {
                        super.onResult(response);
                        getV().setDoneDetailResult(response);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }

                    // Both no-network and request errors end in loadError, which is called after
                    // the base observer's handling.
                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                        getV().loadError();
                    }

                    @Override
                    public void onError(String errMsg) {
                        super.onError(errMsg);
                        getV().loadError();
                    }
                });
    }

    /**
     * 获取待办数据
     *
     * @param processSearchRequest
     */
    public void getProcessListWaitByMe(int pageIndex, final int pageSize, ProcessSearchRequest processSearchRequest) {
        // Waiting items go to setTodoDetailResult. The filter object is passed through unchanged,
        // so the caller owns its contents.
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class)
                .getProcessListWaitByMe(pageIndex, pageSize, processSearchRequest)
                , new AuthObserver<BaseResponse<PageBean<ProcessTodoDetailBean>>>() {
                    @Override
                    public void onResult(BaseResponse<PageBean<ProcessTodoDetailBean>> response) {
                        super.onResult(response);
                        getV().setTodoDetailResult(response);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                        getV().loadError();
                    }

                    @Override
                    public void onError(String errMsg) {
                        super.onError(errMsg);
                        getV().loadError();
                    }
                });
    }

    /**
     * 获取发起人本人的数据
     *
     * @param pageIndex
     * @param pageSize
     * @param processSearchRequest
     */
    public void getProcessListLaunchByMe(int pageIndex, int pageSize, ProcessSearchRequest processSearchRequest) {
        // Items the user started go to setLaunchDetailResult. This observer does not override
        // onSubscribe, so subscription runs only AuthObserver's own version.
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class)
                .getProcessListLaunchByMe(pageIndex, pageSize, processSearchRequest)
                , new AuthObserver<BaseResponse<PageBean<ProcessLaunchDetailBean>>>() {
                    @Override
                    public void onResult(BaseResponse<PageBean<ProcessLaunchDetailBean>> response) {
                        super.onResult(response);
                        getV().setLaunchDetailResult(response);
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                        getV().loadError();
                    }

                    @Override
                    public void onError(String errMsg) {
                        super.onError(errMsg);
                        getV().loadError();
                    }
                });
    }

    /**
     * 获取草稿箱
     *
     * @param pageIndex
     * @param pageSize
     * @param processSearchRequest
     */
    public void getMyProcessDraftList(int pageIndex, int pageSize, ProcessSearchRequest processSearchRequest) {
        // Drafts go to setDraftDetailResult, with the same error path as the other three lists.
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class)
                .getMyProcessDraftList(pageIndex, pageSize, processSearchRequest)
                , new AuthObserver<BaseResponse<PageBean<ProcessDraftDetailBean>>>() {
                    @Override
                    public void onResult(BaseResponse<PageBean<ProcessDraftDetailBean>> response) {
                        super.onResult(response);
                        getV().setDraftDetailResult(response);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                        getV().loadError();
                    }

                    @Override
                    public void onError(String errMsg) {
                        super.onError(errMsg);
                        getV().loadError();
                    }
                });
    }
}
