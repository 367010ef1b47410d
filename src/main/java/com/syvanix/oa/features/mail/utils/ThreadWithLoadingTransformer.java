package com.syvanix.oa.features.mail.utils;

import com.ralvelor.base.ui.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs the work on an io thread and delivers on the main thread. The loading dialog the caller
 * showed before subscribing is dismissed when the stream ends or is disposed.
 */
public class ThreadWithLoadingTransformer<T> implements ObservableTransformer<T, T> {

    private BaseActivity view;

    public ThreadWithLoadingTransformer(BaseActivity view) {
        this.view = view;
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        return upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> view.dismissLoading());
    }
}
