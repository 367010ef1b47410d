/*
 * Forwards the UI calls of a page, received through a DWebView, to the IJsUIInterface method of
 * the same name. The public methods differ only in that target. Parsing, the key and version
 * check, the thread change and the error answer all live in dispatch and getErrorConsumer, which
 * share the handler of the call. Each call adds its subscription to the object's
 * CompositeDisposable.
 */
package com.ralvelor.platform.dsbridge.bridge;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvelor.platform.dsbridge.bridge.exception.KeyErrorException;
import com.ralvelor.platform.dsbridge.bridge.exception.VersionErrorException;
import com.ralvelor.platform.dsbridge.bridge.jsinterface.IJsUIInterface;
import com.ralvelor.platform.dsbridge.bridge.model.BaseH5Request;
import com.ralvelor.platform.dsbridge.bridge.model.BaseModelConstants;
import com.ralvelor.platform.dsbridge.bridge.model.request.UIRequestModel;
import com.ralvelor.platform.dsbridge.lib_dsbridge.CompletionHandler;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The UI requests of a page (title bar, dialogs, loading, toast, navigation), registered on a
 * DWebView under a namespace such as "UIApi".
 * <p>
 * Each request is parsed as a BaseH5Request<UIRequestModel> off the main thread and checked with
 * BaseModelConstants.filterRequest; its data then goes to the IJsUIInterface on the main thread. A
 * request that can't be parsed or fails the check is answered with the matching error.
 */
public class JsUIApi {

    /**
     * Gets each checked request's UIRequestModel, which is null when the JSON had no "data" field,
     * together with the page's handler.
     */
    private IJsUIInterface iJsInterface;
    private CompositeDisposable mCompositeDisposable;
    private Gson gson;

    public JsUIApi(IJsUIInterface iJsInterface) {
        this.iJsInterface = iJsInterface;
        mCompositeDisposable = new CompositeDisposable();
        gson = new Gson();
    }

    /**
     * Returns before the title changes; the answer reaches the page only through handler, once the
     * IJsUIInterface method completes it.
     */
    @JavascriptInterface
    public void setTitle(Object msg, final CompletionHandler<String> handler) {
        dispatch(msg, handler, iJsInterface::setTitle);
    }

    @JavascriptInterface
    public void showLoading(Object msg, final CompletionHandler<String> handler) {
        dispatch(msg, handler, iJsInterface::showLoading);
    }

    @JavascriptInterface
    public void hideLoading(Object msg, final CompletionHandler<String> handler) {
        dispatch(msg, handler, iJsInterface::hideLoading);
    }

    @JavascriptInterface
    public void toast(Object msg, final CompletionHandler<String> handler) {
        dispatch(msg, handler, iJsInterface::toast);
    }

    @JavascriptInterface
    public void alert(Object msg, final CompletionHandler<String> handler) {
        dispatch(msg, handler, iJsInterface::alert);
    }

    @JavascriptInterface
    public void confirm(Object msg, final CompletionHandler<String> handler) {
        dispatch(msg, handler, iJsInterface::confirm);
    }

    @JavascriptInterface
    public void goBack(Object msg, final CompletionHandler<String> handler) {
        dispatch(msg, handler, iJsInterface::goBack);
    }

    @JavascriptInterface
    public void exit(Object msg, final CompletionHandler<String> handler) {
        dispatch(msg, handler, iJsInterface::exit);
    }

    @JavascriptInterface
    public void closeWebview(Object msg, final CompletionHandler<String> handler) {
        dispatch(msg, handler, iJsInterface::closeWebview);
    }

    @JavascriptInterface
    public void newWebview(Object msg, final CompletionHandler<String> handler) {
        dispatch(msg, handler, iJsInterface::newWebview);
    }

    @JavascriptInterface
    public void openInBrowser(Object msg, final CompletionHandler<String> handler) {
        dispatch(msg, handler, iJsInterface::openInBrowser);
    }

    @JavascriptInterface
    public void openNativeActivity(Object msg, final CompletionHandler<String> handler) {
        dispatch(msg, handler, iJsInterface::openNativeActivity);
    }

    /**
     * Turns msg, the JSONObject that DWebView parsed, back into text for Gson to read again,
     * filling UIRequestModel's fields by name from "data". For
     * {"app_key":"k","Version":"1.0","data":{"title":"Home"}} the action gets a model whose
     * getTitle() is "Home".
     */
    private void dispatch(Object msg, CompletionHandler<String> handler, BiConsumer<UIRequestModel, CompletionHandler<String>> action) {
        // subscribeOn moves the Gson work off the thread that called in. concatMap flattens the
        // one-item Observable from filterRequest, which holds either the request or an error.
        // Because observeOn follows it, setTitle, the dialogs and the error answers all run on the
        // main thread, where views may be touched.
        Disposable disposable = Observable.just(msg.toString())
                .subscribeOn(Schedulers.io())
                .concatMap(s -> BaseModelConstants.filterRequest(gson.<BaseH5Request<UIRequestModel>>fromJson(s,
                        new TypeToken<BaseH5Request<UIRequestModel>>() {
                        }.getType())))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(request -> action.accept(request.getData(), handler), getErrorConsumer(handler));
        mCompositeDisposable.add(disposable);
    }

    /**
     * Maps a failure to its answer: "401" for a missing app key and "505" for a missing version.
     * Everything else gets "500", including a null request, bad JSON or an exception thrown by the
     * IJsUIInterface method.
     */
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
