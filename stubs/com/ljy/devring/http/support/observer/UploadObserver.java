// Stand-in for the DevRing library (not served by any registry here): only the members this app calls.
package com.ljy.devring.http.support.observer;

import com.ljy.devring.http.support.body.ProgressInfo;
import com.ljy.devring.http.support.interceptor.ProgressInterceptor;
import com.ljy.devring.http.support.throwable.HttpThrowable;
import com.ljy.devring.http.support.throwable.ThrowableHandler;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer for an upload. Created with the upload URL, it also gets onProgress (on the main
 * thread) while the request body is written; created without, it gets no progress.
 */
public abstract class UploadObserver<T> implements Observer<T> {
    private final String mUploadUrl;

    public UploadObserver() {
        mUploadUrl = null;
    }

    /**
     * @param uploadUrl the full URL the request is sent to
     */
    public UploadObserver(String uploadUrl) {
        mUploadUrl = uploadUrl;
        ProgressInterceptor.addListener(uploadUrl, this);
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onResult(t);
    }

    /**
     * Passes the error type of the failure as the first argument.
     */
    @Override
    public void onError(Throwable e) {
        stopListening();
        HttpThrowable httpThrowable = ThrowableHandler.handleThrowable(e);
        onError(httpThrowable.errorType, httpThrowable);
    }

    @Override
    public void onComplete() {
        stopListening();
    }

    private void stopListening() {
        if (mUploadUrl != null) {
            ProgressInterceptor.removeListener(mUploadUrl);
        }
    }

    public abstract void onResult(T result);

    public abstract void onError(long errorCode, HttpThrowable httpThrowable);

    public abstract void onProgress(ProgressInfo progressInfo);
}
