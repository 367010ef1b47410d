/*
 * Exposes a location call to the web page's JavaScript bridge and passes it on to a MapInterface.
 * The JavaScript argument is turned into a string and parsed into a BaseH5Request. The request and
 * the same completion handler then go to the MapInterface on the main thread, and the interface
 * answers the page. A failure along the way answers the handler with a fixed error response
 * instead. Each subscription is kept in the CompositeDisposable only while it runs.
 */
package com.syvanix.oa.features.jsbridge;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ralvelor.platform.dsbridge.bridge.exception.KeyErrorException;
import com.ralvelor.platform.dsbridge.bridge.exception.VersionErrorException;
import com.ralvelor.platform.dsbridge.bridge.model.BaseH5Request;
import com.ralvelor.platform.dsbridge.bridge.model.BaseModelConstants;
import com.ralvelor.platform.dsbridge.lib_dsbridge.CompletionHandler;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicReference;

public class JsMapApi {
    private MapInterface mapInterface;
    private CompositeDisposable mCompositeDisposable;

    public JsMapApi(MapInterface mapInterface) {
        this.mapInterface = mapInterface;
        mCompositeDisposable = new CompositeDisposable();
    }

    private Consumer getErrorConsumer(CompletionHandler<String> completionHandler) {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                // The bridge's key and version errors get their own responses; a parse failure or
                // any other exception gets the unknown-error response.
                if (e instanceof KeyErrorException) {
                    completionHandler.complete(BaseModelConstants.generateunauthorizedRes());
                } else if (e instanceof VersionErrorException) {
                    completionHandler.complete(BaseModelConstants.generateVersionRes());
                } else {
                    completionHandler.complete(BaseModelConstants.generateUnknowRes());
                }
            }
        };
    }

    /**
     * 地图模块：获取当前位置
     */
    @JavascriptInterface
    public void getCurrentLocation(Object jsonObject, CompletionHandler<String> completionHandler) {
        // doFinally is set up before subscribe returns the Disposable, so it reads the Disposable
        // through this reference to remove it once the stream ends.
        AtomicReference<Disposable> ref = new AtomicReference<>();
        Disposable disposable = Observable.just(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(s -> Observable.just(JSON.parseObject(s, new TypeReference<BaseH5Request>() {
                })))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    Disposable d = ref.get();
                    if (d != null) {
                        mCompositeDisposable.delete(d);
                    }
                })
                .subscribe(baseH5Request -> {
                    mapInterface.getCurrentLocation(baseH5Request, completionHandler);
                }, getErrorConsumer(completionHandler));
        ref.set(disposable);
        mCompositeDisposable.add(disposable);
        // If the stream ended before ref was set, doFinally found nothing to remove. A
        // subscription that is already disposed is taken out of the composite here instead.
        if (disposable.isDisposed()) {
            mCompositeDisposable.delete(disposable);
        }
    }
}
