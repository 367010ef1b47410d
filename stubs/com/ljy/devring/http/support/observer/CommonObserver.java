// Stand-in for the DevRing library (not served by any registry here): only the members this app calls.
package com.ljy.devring.http.support.observer;

import com.ljy.devring.http.support.throwable.HttpThrowable;
import com.ljy.devring.http.support.throwable.ThrowableHandler;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer for a request: the reply goes to onResult, a failure to onError as an HttpThrowable.
 */
public abstract class CommonObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onResult(t);
    }

    @Override
    public void onError(Throwable e) {
        onError(ThrowableHandler.handleThrowable(e));
    }

    @Override
    public void onComplete() {
    }

    public abstract void onResult(T result);

    public abstract void onError(HttpThrowable httpThrowable);
}
