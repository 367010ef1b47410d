/*
 * Receives media calls from page JavaScript over the bridge: taking or picking an image, picking a
 * file, and saving an image. Each method parses the raw argument with fastjson into a
 * BaseH5Request, typed per call. It passes the request, with the page's CompletionHandler, to the
 * MediaInterface given to the constructor, which sends the reply. Failures are answered through
 * getErrorConsumer with the library's error responses. Unlike JsAuthApi, this class does not
 * extend JsBusinessApi, so the interface is held only in its own field.
 */
package com.syvanix.oa.features.jsbridge;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvelor.platform.dsbridge.bridge.exception.KeyErrorException;
import com.ralvelor.platform.dsbridge.bridge.exception.VersionErrorException;
import com.ralvelor.platform.dsbridge.bridge.model.BaseH5Request;
import com.ralvelor.platform.dsbridge.bridge.model.BaseModelConstants;
import com.ralvelor.platform.dsbridge.bridge.model.request.UIRequestModel;
import com.ralvelor.platform.dsbridge.lib_dsbridge.CompletionHandler;
import com.syvanix.oa.bean.JsChooseImageBean;
import com.syvanix.oa.bean.JsImageBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class JsMediaApi {
    private Gson gson;
    private MediaInterface mediaInterface;
    private CompositeDisposable mCompositeDisposable;


    public JsMediaApi(MediaInterface mediaInterface) {
        this.mediaInterface = mediaInterface;
        mCompositeDisposable = new CompositeDisposable();
        gson = new Gson();
    }


    private Observable<BaseH5Request<UIRequestModel>> createObservable(Object jsonObject) {
        return Observable.just(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Function<String, ObservableSource<BaseH5Request<UIRequestModel>>>() {
                    @Override
                    public ObservableSource<BaseH5Request<UIRequestModel>> apply(String s) throws Exception {

                        BaseH5Request<UIRequestModel> request = gson.fromJson(s, new TypeToken<BaseH5Request<UIRequestModel>>() {
                        }.getType());
                        return BaseModelConstants.filterRequest(request);
                    }
                });
    }

    /**
     * Maps failures to replies just as JsAuthApi does. KeyErrorException becomes the unauthorized
     * response and VersionErrorException the version response. Any other error, including a
     * fastjson parse failure, becomes the unknown response.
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

    /**
     * 聊天模块：拍照或者从相册选取图片
     */
    @JavascriptInterface
    public void chooseImage(Object jsonObject, CompletionHandler<String> completionHandler) {
        // The argument's toString() runs on the calling thread. Parsing into
        // BaseH5Request<JsChooseImageBean> and the mediaInterface call both run on the main
        // thread, since each follows an observeOn(mainThread()). A parse error reaches
        // getErrorConsumer instead of mediaInterface.
        Disposable disposable = Observable.just(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(s -> Observable.just(JSON.parseObject(s, new TypeReference<BaseH5Request<JsChooseImageBean>>() {
                })))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(jsChooseImageBeanBaseH5Request -> {
                    mediaInterface.chooseImage(jsChooseImageBeanBaseH5Request, completionHandler);
                }, getErrorConsumer(completionHandler));
        // The subscription joins mCompositeDisposable, which collects the subscriptions of all
        // three bridge methods.
        mCompositeDisposable.add(disposable);
    }

    /**
     * WebServiceAppNavigationModuleProxy：从手机中选择文件
     */
    @JavascriptInterface
    public void chooseFile(Object jsonObject, CompletionHandler<String> completionHandler) {
        // Parsed with the raw BaseH5Request type, so the payload is not converted to any bean
        // before chooseFile receives it.
        Disposable disposable = Observable.just(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(s -> Observable.just(JSON.parseObject(s, new TypeReference<BaseH5Request>() {
                })))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseH5Request -> {
                    mediaInterface.chooseFile(baseH5Request, completionHandler);
                }, getErrorConsumer(completionHandler));
        mCompositeDisposable.add(disposable);
    }

    /**
     * WebServiceAppNavigationModuleProxy：保存图片
     */
    @JavascriptInterface
    public void storeImage(Object jsonObject, CompletionHandler<String> completionHandler) {

        // The payload is typed as JsImageBean; threading and error replies work the same way as in
        // chooseImage.
        Disposable disposable = Observable.just(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(s -> Observable.just(JSON.parseObject(s, new TypeReference<BaseH5Request<JsImageBean>>() {
                })))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(javaScriptModel -> {
                    mediaInterface.storeImage(javaScriptModel, completionHandler);
                }, getErrorConsumer(completionHandler));
        mCompositeDisposable.add(disposable);

    }

}
