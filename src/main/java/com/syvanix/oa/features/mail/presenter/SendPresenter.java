/*
 * Loads the list for a FragmentMailSend view, querying type 2 in every call, with the same shape
 * as the receive side. Each load checks for a login account, fetches on an RxJava io thread, and
 * delivers results on the Android main thread after checking that the view is still attached.
 * There is no login-session wait here: a missing account ends the load with loadComplete or
 * reports loadFail.
 */
package com.syvanix.oa.features.mail.presenter;

import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.entity.MailAccount;
import com.syvanix.oa.entity.MailMessageEntity;
import com.syvanix.oa.features.mail.FragmentMailSend;
import com.syvanix.oa.features.mail.utils.MailReceiveUtils;
import com.syvanix.oa.features.mail.utils.MailUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SendPresenter extends XPresent<FragmentMailSend> {
    /**
     * If cached messages exist, it shows them and ends loading. Otherwise it falls through to
     * getMoreEmailListFromServer, so an empty cache is filled through getMailBottom2. With no
     * account it only ends loading.
     */
    public void getEmialListFromLocal() {
        MailAccount currentLoginAccount = MailUtils.getCurrentLoginAccount();
        if (currentLoginAccount == null) {
            if (getV() == null) return;
            getV().loadComplete();
            return;
        }
        Observable.create((ObservableOnSubscribe<List<MailMessageEntity>>) emitter -> {
            List<MailMessageEntity> all = MailUtils.getAllMailMessage(2);
            emitter.onNext(all);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // A detached view stops before either branch, so no server load starts.
                    if (getV() == null) return;
                    if (list != null && list.size() > 0) {
                        getV().loadFromLocalSuccess(list);
                        getV().loadComplete();
                        return;
                    }
                    getMoreEmailListFromServer();
                });
    }

    /**
     * Refreshes from the top with getMailTop2 on type 2. loadComplete ends the view's loading on
     * success, on error, and when no account exists.
     */
    public void getEmialListFromServer() {
        if (getV() == null)
            return;
        MailAccount currentLoginAccount = MailUtils.getCurrentLoginAccount();
        if (currentLoginAccount == null) {
            getV().loadComplete();
            return;
        }
        Observable.create((ObservableOnSubscribe<List<MailMessageEntity>>) emitter -> {
            // The account is checked again when the work runs; without one, the stream errors into
            // onError, which still calls loadComplete.
            if (MailUtils.getCurrentLoginAccount() == null) {
                emitter.onError(new RuntimeException("没有登录账户"));
                return;
            }
            emitter.onNext(MailReceiveUtils.getMailTop2(2));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MailMessageEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<MailMessageEntity> list) {
                        if (getV() == null)
                            return;
                        getV().loadFromServerSuccess(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (getV() == null)
                            return;
                        getV().loadComplete();
                    }

                    @Override
                    public void onComplete() {
                        if (getV() == null)
                            return;
                        getV().loadComplete();
                    }
                });
    }

    /**
     * Pages in more messages with getMailBottom2 on type 2. A missing account or a failed fetch
     * ends in loadFail.
     */
    public void getMoreEmailListFromServer() {
        if (getV() == null)
            return;
        MailAccount currentLoginAccount = MailUtils.getCurrentLoginAccount();
        if (currentLoginAccount == null) {
            getV().loadFail();
            return;
        }
        Observable.create((ObservableOnSubscribe<List<MailMessageEntity>>) emitter -> {

            if (MailUtils.getCurrentLoginAccount() == null) {
                emitter.onError(new RuntimeException("没有登录账户"));
                return;
            }
            // Only onNext is emitted, so the empty onComplete below is never needed to end the
            // load.
            emitter.onNext(MailReceiveUtils.getMailBottom2(2));
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MailMessageEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<MailMessageEntity> list) {
                        if (getV() == null)
                            return;
                        // Server results for this page go through the view's
                        // loadMoreFromLocalSuccess callback.
                        getV().loadMoreFromLocalSuccess(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getV() == null)
                            return;
                        e.printStackTrace();
                        getV().loadFail();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
