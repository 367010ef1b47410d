// Stand-in for the DevRing library (not served by any registry here): only the members this app calls.
package com.ljy.devring.http;

import com.ljy.devring.http.support.observer.UploadObserver;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

/**
 * Creates Retrofit services and runs their requests on the io scheduler, delivering on the main
 * thread.
 */
public class HttpManager {
    private final Retrofit mRetrofit;

    public HttpManager(HttpConfig httpConfig) {
        mRetrofit = httpConfig.buildRetrofit();
    }

    public <T> T getService(Class<T> serviceClass) {
        return mRetrofit.create(serviceClass);
    }

    /**
     * Subscribes observer to observable. A non-null transformer ends the request with the
     * lifecycle it is bound to.
     */
    @SuppressWarnings("unchecked")
    public <T> void commonRequest(Observable<T> observable, Observer<?> observer,
                                  LifecycleTransformer<T> transformer) {
        // Like DevRing, the observer is not tied to the observable's type: callers pass a raw
        // Observable<BaseResponse> with an observer of a parameterised BaseResponse.
        // Bound after observeOn, so that an answer still waiting for the main thread is dropped
        // once the lifecycle ends.
        Observable<T> request = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        if (transformer != null) {
            request = request.compose(transformer);
        }
        request.subscribe((Observer<? super T>) observer);
    }

    /**
     * Subscribes observer to observable like the lifecycle-bound variant. The tag only names the
     * request; the request runs until it ends by itself.
     */
    public <T> void commonRequest(Observable<T> observable, Observer<? super T> observer, String tag) {
        commonRequest(observable, observer, (LifecycleTransformer<T>) null);
    }

    /**
     * Same as commonRequest; an UploadObserver created with the upload URL also gets the progress
     * of the request body.
     */
    public <T> void uploadRequest(Observable<T> observable, UploadObserver<? super T> observer,
                                  LifecycleTransformer<T> transformer) {
        commonRequest(observable, observer, transformer);
    }
}
