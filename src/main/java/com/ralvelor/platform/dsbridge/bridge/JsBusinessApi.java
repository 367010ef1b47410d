package com.ralvelor.platform.dsbridge.bridge;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvelor.platform.dsbridge.bridge.exception.KeyErrorException;
import com.ralvelor.platform.dsbridge.bridge.exception.VersionErrorException;
import com.ralvelor.platform.dsbridge.bridge.jsinterface.IJsBusinessInterface;
import com.ralvelor.platform.dsbridge.bridge.model.BaseH5Request;
import com.ralvelor.platform.dsbridge.bridge.model.BaseModelConstants;
import com.ralvelor.platform.dsbridge.bridge.model.request.BusinessRequestModel;
import com.ralvelor.platform.dsbridge.lib_dsbridge.CompletionHandler;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The business requests of a page, registered on a DWebView under a namespace such as
 * "BusinessApi".
 * <p>
 * Each request is parsed as a BaseH5Request<BusinessRequestModel> off the main thread and checked
 * with BaseModelConstants.filterRequest; its data then goes to the IJsBusinessInterface on the
 * main thread. A request that can't be parsed or fails the check is answered with the matching
 * error.
 */
public class JsBusinessApi {

    private IJsBusinessInterface iJsInterface;
    private CompositeDisposable mCompositeDisposable;
    private Gson gson;

    public JsBusinessApi(IJsBusinessInterface iJsInterface) {
        this.iJsInterface = iJsInterface;
        mCompositeDisposable = new CompositeDisposable();
        gson = new Gson();
    }

    @JavascriptInterface
    public void getUserInfo(Object msg, final CompletionHandler<String> handler) {
        dispatch(msg, handler, iJsInterface::getUserInfo);
    }

    private void dispatch(Object msg, CompletionHandler<String> handler, BiConsumer<BusinessRequestModel, CompletionHandler<String>> action) {
        Disposable disposable = Observable.just(msg.toString())
                .subscribeOn(Schedulers.io())
                .concatMap(s -> BaseModelConstants.filterRequest(gson.<BaseH5Request<BusinessRequestModel>>fromJson(s,
                        new TypeToken<BaseH5Request<BusinessRequestModel>>() {
                        }.getType())))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(request -> action.accept(request.getData(), handler), getErrorConsumer(handler));
        mCompositeDisposable.add(disposable);
    }

    private Consumer<Throwable> getErrorConsumer(final CompletionHandler<String> handler) {
        return throwable -> {
            if (throwable instanceof KeyErrorException) {
                handler.complete(BaseModelConstants.generateunauthorizedRes());
            } else if (throwable instanceof VersionErrorException) {
                handler.complete(BaseModelConstants.generateVersionRes());
            } else {
                handler.complete(BaseModelConstants.generateUnknowRes());
            }
        };
    }
}
