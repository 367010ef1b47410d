/*
 * Receives the auth and payment calls that page JavaScript makes over the bridge. Each method
 * parses the raw argument with fastjson into a BaseH5Request. It then passes the request, with the
 * page's CompletionHandler, to the AuthInterface given to the constructor, which produces the
 * reply. If the chain fails, getErrorConsumer completes the handler with one of the library's
 * error responses, so the page is still answered. Every subscription is gathered in one
 * CompositeDisposable.
 */
package com.syvanix.oa.features.jsbridge;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ralvelor.platform.dsbridge.bridge.JsBusinessApi;
import com.ralvelor.platform.dsbridge.bridge.exception.KeyErrorException;
import com.ralvelor.platform.dsbridge.bridge.exception.VersionErrorException;
import com.ralvelor.platform.dsbridge.bridge.model.BaseH5Request;
import com.ralvelor.platform.dsbridge.bridge.model.BaseModelConstants;
import com.ralvelor.platform.dsbridge.lib_dsbridge.CompletionHandler;
import com.syvanix.oa.bean.UnionPayBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class JsAuthApi extends JsBusinessApi {

    private AuthInterface authInterface;
    private CompositeDisposable mCompositeDisposable;

    /**
     * The same interface goes to the JsBusinessApi base class and is also kept here for the two
     * calls below.
     */
    public JsAuthApi(AuthInterface authInterface) {
        super(authInterface);
        this.authInterface = authInterface;
        mCompositeDisposable = new CompositeDisposable();
    }


    /**
     * Turns a failure into a reply. KeyErrorException gives the unauthorized response and
     * VersionErrorException gives the version response. Anything else, such as an argument
     * fastjson cannot parse, gives the unknown response.
     */
    private Consumer getErrorConsumer(CompletionHandler<String> completionHandler) {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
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

    @JavascriptInterface
    public void getAuthCode(Object jsonObject, CompletionHandler<String> completionHandler) {
        // The argument's toString() runs on the calling thread, so a null argument throws there,
        // before getErrorConsumer is attached. The parse and the AuthInterface call both run on
        // the Android main thread, because each follows an observeOn(mainThread()). The raw
        // BaseH5Request type leaves the payload untyped.
        Disposable disposable = Observable.just(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(s -> Observable.just(JSON.parseObject(s, new TypeReference<BaseH5Request>() {
                })))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((h5Request) -> {
                    authInterface.getAuthCode(h5Request, completionHandler);
                }, getErrorConsumer(completionHandler));
        mCompositeDisposable.add(disposable);

    }

    /**
     * 聊天模块：支付
     */
    @JavascriptInterface
    public void doUnionPay(Object jsonObject, CompletionHandler<String> completionHandler) {
        // Uses the same pipeline as getAuthCode, except that the generic TypeReference types the
        // payload as UnionPayBean before doUnionPay receives it.
        Disposable disposable = Observable.just(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(s -> Observable.just(JSON.parseObject(s, new TypeReference<BaseH5Request<UnionPayBean>>() {
                })))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((requestModelBaseH5Request) -> {
                    authInterface.doUnionPay(requestModelBaseH5Request, completionHandler);
                }, getErrorConsumer(completionHandler));
        mCompositeDisposable.add(disposable);
    }
}
