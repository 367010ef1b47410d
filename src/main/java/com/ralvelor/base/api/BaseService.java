/*
 * Retrofit endpoints for the base module: downloadFile fetches whatever absolute URL the caller
 * passes and returns the body as a stream, while getAppVersion asks for the latest published
 * version using fixed query parameters and emits it through an Observable.
 */
package com.ralvelor.base.api;

import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.entity.response.AppVersionResponse;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface BaseService {
    @GET
    @Streaming//大文件需要加入这个判断，防止下载过程中写入到内存中
    Call<ResponseBody> downloadFile(@Url String fileUrl);

    /**
     * 获取升级信息
     */
    @GET("api/application/clientApplicationVersion/getLastPublishVersion?typeId=1&code=zhihuiyingjiang")
    Observable<BaseResponse<AppVersionResponse>> getAppVersion();
}
