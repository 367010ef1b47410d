/*
 * Adapts the update library's HttpManager contract to the app's DevRing networking. asyncPost
 * calls the version-check endpoint and passes the result back as JSON text. asyncGet sends no
 * request and answers at once with a fixed JSON document. download fetches a file through
 * DownloadUtil. Progress and failure callbacks are posted to the UI thread by casting the stored
 * Context to Activity. At most one DownloadUtil is held at a time, and starting a new download or
 * calling stop halts the current one.
 */
package com.ralvelor.base.update;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ljy.devring.http.support.observer.CommonObserver;
import com.ljy.devring.http.support.throwable.HttpThrowable;
import com.ljy.devring.util.RxLifecycleUtil;
import com.ralvelor.base.api.BaseService;
import com.ralvelor.base.entity.response.AppVersionResponse;
import com.ralvelor.base.update.download.DownloadListener;
import com.ralvelor.base.update.download.DownloadUtil;
import com.vector.update_app.HttpManager;

import java.io.File;
import java.util.Map;

public class RetrofitHttpUtil implements HttpManager {
    private static final long serialVersionUID = -7459387985042481987L;
    /**
     * 上下文
     */
    private Context mCtx;
    /**
     * 下载工具类
     */
    private DownloadUtil downloadUtil;

    /**
     * The context serves two uses: binding the version request to its lifecycle, and reaching the
     * UI thread during downloads.
     */
    RetrofitHttpUtil(Context mCtx) {
        this.mCtx = mCtx;
    }

    @Override
    public void asyncGet(String url, Map<String, String> params, Callback callBack) {
        // The url and params are ignored, and the callback fires synchronously on the caller's
        // thread.
        String response = "{\n" +
                "  \"update\": \"Yes\",\n" +
                "  \"new_version\": \"0.8.3\",\n" +
                "  \"apk_file_url\": \"https://raw.githubusercontent.com/WVector/AppUpdateDemo/master/apk/sample-debug.apk\",\n" +
                "  \"update_log\": \"1，添加删除信用卡接口。\\r\\n2，添加vip认证。\\r\\n3，区分自定义消费，一个小时不限制。\\r\\n4，添加放弃任务接口，小时内不生成。\\r\\n5，消费任务手动生成。\",\n" +
                "  \"target_size\": \"3.45M\",\n" +
                "  \"new_md5\":\"b97bea014531123f94c3ba7b7afbaad2\",\n" +
                "  \"constraint\": true\n" +
                "}";
        callBack.onResponse(response);
    }

    @Override
    public void asyncPost(String url, Map<String, String> params, final Callback callback) {
        // The url and params are ignored, because the request always comes from
        // BaseService.getAppVersion. The subscription is bound to the destruction of mCtx.
        DevRing.httpManager().commonRequest(DevRing.httpManager().getService(BaseService.class).getAppVersion(), new CommonObserver<BaseResponse<AppVersionResponse>>() {
            @Override
            public void onResult(BaseResponse<AppVersionResponse> response) {
                // Only the code string "200" counts as success. The data is turned back into JSON
                // with Gson, so parseJson in UpdateUtils sees keys named after
                // AppVersionResponse's fields.
                if (response.getCode().equals("200")) {
                    AppVersionResponse data = response.getData();
                    callback.onResponse(new Gson().toJson(data));
                } else {
                    callback.onError(response.getMessage());
                }
            }

            @Override
            public void onError(HttpThrowable throwable) {
                // The throwable's details are dropped, and the caller always receives the same
                // fixed message.
                callback.onError("检查版本出错");
            }
        }, RxLifecycleUtil.bindUntilDestroy(mCtx));
    }

    @Override
    public void download(String url, String fullUrl, String fileName, final FileCallback callback) {
        // onBefore is reported before any earlier download is stopped.
        callback.onBefore();
        if (downloadUtil != null) {
            downloadUtil.stop();
        }
        downloadUtil = new DownloadUtil(fullUrl.replace(DevRing.configureHttp().getBaseUrl(), ""), fileName);
        downloadUtil.downloadFile(url, new DownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(final float progress, final long total) {
                // If mCtx is not an Activity, the ClassCastException is caught and printed, and
                // that progress update is lost.
                try {
                    ((Activity) mCtx).runOnUiThread(() -> callback.onProgress(progress, total));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish(String path) {
                // Unlike progress and failure, the finished file is delivered on the listener's
                // own thread. A null or empty path produces no callback.
                if (!StringUtils.isEmpty(path)) {
                    callback.onResponse(new File(path));
                }
            }

            @Override
            public void onFailure(final String msg) {
                ((Activity) mCtx).runOnUiThread(() -> callback.onError(msg));
            }
        });
    }

    @Override
    public void stop() {
        // Before the first download this does nothing.
        if (downloadUtil != null) {
            downloadUtil.stop();
        }
    }
}
