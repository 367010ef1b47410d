/*
 * Uploads receipt photos for the receipt photo screen and reports the result to that view. Each
 * method builds a service call from a picture part and a host part. It passes the call to the
 * view's sendRequest with an AuthObserver. On success the whole response goes to the view. An
 * error or a lost network both call uploadError and show the same retry-later toast.
 */
package com.syvanix.oa.features.invoice.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.bean.response.ReceiptBean;
import com.syvanix.oa.features.invoice.activity.ReceiptPhotoActivity;

import java.util.List;

import okhttp3.MultipartBody;

public class ReceiptPhotoPresenter extends XPresent<ReceiptPhotoActivity> {
    /**
     * Single-image upload, whose response carries one ReceiptBean. super.onResult runs before the
     * view is told, so the base observer handles the response first.
     */
    public void uploadReceiptImage(MultipartBody.Part picturePart, MultipartBody.Part hostPart) {

        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).uploadReceiptImage(picturePart, hostPart), new AuthObserver<BaseResponse<ReceiptBean>>() {

            @Override
            public void onResult(BaseResponse<ReceiptBean> baseResponse) {
                super.onResult(baseResponse);
                getV().uploadSucceed(baseResponse);
            }

            @Override
            public void onError(String info) {
                getV().uploadError();
                ToastUtils.showShort("服务器开小差了，请稍后再试");
            }

            @Override
            public void noNetWork() {
                ToastUtils.showShort("服务器开小差了，请稍后再试");
                getV().uploadError();
            }
        });
    }

    /**
     * Same flow as the single upload, but it uses the multi-image endpoint. That response holds a
     * list of ReceiptBean, which is passed unchanged to uploadMultiSucceed.
     */
    public void uploadReceiptImageMultiable(MultipartBody.Part picturePart, MultipartBody.Part hostPart) {

        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).uploadReceiptMultiImage(picturePart, hostPart), new AuthObserver<BaseResponse<List<ReceiptBean>>>() {
            @Override
            public void onResult(BaseResponse<List<ReceiptBean>> response) {
                super.onResult(response);
                getV().uploadMultiSucceed(response);
            }

            @Override
            public void onError(String info) {
                getV().uploadError();
                ToastUtils.showShort("服务器开小差了，请稍后再试");
            }

            @Override
            public void noNetWork() {
                getV().uploadError();
                ToastUtils.showShort("服务器开小差了，请稍后再试");
            }
        });
    }
}
