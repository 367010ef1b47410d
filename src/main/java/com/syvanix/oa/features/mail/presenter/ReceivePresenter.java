/*
 * Loads the receive-mail list for a FragmentMailReceive view: first from local storage, then from
 * the server, with further messages paged in on request. Each load checks for a current login
 * account and does the blocking mail work on an RxJava io thread. Results come back to the view on
 * the Android main thread, and each callback first checks that the view is still attached. When
 * the account has no login session yet, a background thread checks for one once a second and
 * re-runs the calling method on the UI thread when it appears. The waitForLogin flag is shared by
 * getEmailListFromServer and initMailList, so a caller that finds it set returns without starting
 * another poller.
 */
package com.syvanix.oa.features.mail.presenter;

import com.ralvelor.base.ui.mvp.XPresent;
import com.ralvelor.mailprovider.MailManager;
import com.syvanix.oa.entity.MailAccount;
import com.syvanix.oa.entity.MailMessageEntity;
import com.syvanix.oa.features.mail.FragmentMailReceive;
import com.syvanix.oa.features.mail.exception.AuthInvalidException;
import com.syvanix.oa.features.mail.utils.MailReceiveUtils;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.features.main.FragmentMail;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ReceivePresenter extends XPresent<FragmentMailReceive> {
    /**
     * Set by a caller just before it starts a session poller, and cleared by that thread when it
     * finds the session or gives up. It is volatile because it is written on the poller thread and
     * read on the caller's.
     */
    private volatile boolean waitForLogin;

    /**
     * Shows cached messages first, then moves on to getEmailListFromServer in three cases: the
     * local list is empty, the list has been shown, or the local read fails. With no login account
     * it only ends the view's refresh.
     */
    public void getEmailListFromLocal() {
        MailAccount currentLoginAccount = MailUtils.getCurrentLoginAccount();
        if (currentLoginAccount == null) {
            if (getV() == null) return;
            getV().refreshComplete();
            return;
        }
        MailReceiveUtils.addMessageChangeListener();
        Observable.create((ObservableOnSubscribe<List<MailMessageEntity>>) emitter -> {
            // Runs on the io thread and calls getV() there without a null check, so the view must
            // still be attached when the subscription runs.
            List<MailMessageEntity> all = MailUtils
                    .getAllMailMessage(getV().getType());
            emitter.onNext(all);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // A null or empty local list skips the view update and goes straight to the
                    // server.
                    if (list == null || list.size() <= 0) {
                        getEmailListFromServer();
                        return;
                    }
                    // A detached view stops here, so the server fetch is skipped as well.
                    if (getV() == null) return;
                    getV().loadFromLocalSuccess(list);
                    getEmailListFromServer();
                }, throwable -> {
                    // A failed local read is only logged, and the server fetch still runs.
                    throwable.printStackTrace();
                    getEmailListFromServer();
                });
    }

    /**
     * Refreshes the top of the list from the server. With no account it calls refreshFail; without
     * a login session it defers to a poller; otherwise it fetches in the background and calls
     * refreshComplete on completion.
     */
    public void getEmailListFromServer() {
        if (getV() == null)
            return;
        MailAccount currentLoginAccount = MailUtils.getCurrentLoginAccount();
        if (currentLoginAccount == null) {
            getV().refreshFail();
            return;
        }
        if (MailManager.getLoginSession(currentLoginAccount.getAccount()) == null) {
            // A poller that is already waiting will call this method again when the session
            // appears, so no second thread is started.
            if (waitForLogin) return;
            waitForLogin = true;
            // Poll for the login session for up to ten seconds, then retry or report failure.
            new Thread(() -> {
                // An interrupt only cuts that one sleep short and is logged; the loop still runs
                // all ten checks.
                for (int i = 0; i < 10; i++) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (MailManager.getLoginSession(currentLoginAccount.getAccount()) != null) {
                        FragmentMailReceive v = getV();
                        if (v != null && v.getActivity() != null) {
                            // The retry re-enters this method on the UI thread, and this time the
                            // session check passes. If the view or its activity is gone, no retry
                            // is posted, but the flag is still cleared.
                            v.getActivity().runOnUiThread(this::getEmailListFromServer);
                        }
                        waitForLogin = false;
                        return;
                    }
                }
                FragmentMailReceive v = getV();
                if (v != null && v.getActivity() != null) {
                    // After ten checks without a session, the view is told the refresh failed, on
                    // the UI thread.
                    v.getActivity().runOnUiThread(v::refreshFail);
                }
                waitForLogin = false;
            }).start();
            return;
        }

        MailReceiveUtils.addMessageChangeListener();
        Observable.create((ObservableOnSubscribe<List<MailMessageEntity>>) emitter -> {
            // The account is checked again when the work runs; without one, the stream errors into
            // onError, which calls refreshFail.
            if (MailUtils.getCurrentLoginAccount() == null) {
                emitter.onError(new RuntimeException("没有登录账户"));
                return;
            }
            List<MailMessageEntity> entities =
                    MailReceiveUtils.getMailTop2(getV().getType());
            // setTotal is called on the io thread before the list is emitted, so the view gets the
            // count before loadFromServerSuccess.
            getV().setTotal(
                    MailReceiveUtils.getMessageCount(getV().getType()));
            emitter.onNext(entities);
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
                        getV().refreshFail();
                        // An AuthInvalidException from the fetch also asks the parent fragment to
                        // bind the account again. The cast requires the view to be hosted in a
                        // FragmentMail.
                        if (e instanceof AuthInvalidException) {
                            ((FragmentMail)getV().getParentFragment()).reBindAccount();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (getV() == null)
                            return;
                        getV().refreshComplete();
                    }
                });
    }

    /**
     * First-time load behind a loading dialog. It follows getEmailListFromServer, but also retries
     * an empty server result and dismisses the dialog when the fetch completes, fails, or the
     * login wait gives up.
     */
    public void initMailList() {
        if (getV() == null)
            return;
        getV().showLoading("邮件拉取中...");
        MailAccount currentLoginAccount = MailUtils.getCurrentLoginAccount();
        if (currentLoginAccount == null) {
            getV().refreshFail();
            getV().dismissLoading();
            return;
        }
        if (MailManager.getLoginSession(currentLoginAccount.getAccount()) == null) {
            // A poller already waiting shows the list or the failure and closes the dialog.
            if (waitForLogin) return;
            waitForLogin = true;
            // Poll for the login session for up to ten seconds, then retry or report failure.
            new Thread(() -> {
                for (int i = 0; i < 10; i++) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (MailManager.getLoginSession(currentLoginAccount.getAccount()) != null) {
                        FragmentMailReceive v = getV();
                        if (v != null && v.getActivity() != null) {
                            // The re-entered initMailList shows the loading dialog again before
                            // fetching.
                            v.getActivity().runOnUiThread(this::initMailList);
                        }
                        waitForLogin = false;
                        return;
                    }
                }
                FragmentMailReceive v = getV();
                if (v != null && v.getActivity() != null) {
                    // Both calls are posted to the UI thread in this order, so the failure state
                    // is set before the dialog closes.
                    v.getActivity().runOnUiThread(v::refreshFail);
                    v.getActivity().runOnUiThread(v::dismissLoading);
                }
                waitForLogin = false;
            }).start();
            return;
        }

        MailReceiveUtils.addMessageChangeListener();
        Observable.create((ObservableOnSubscribe<List<MailMessageEntity>>) emitter -> {
            if (MailUtils.getCurrentLoginAccount() == null) {
                emitter.onError(new RuntimeException("没有登录账户"));
                return;
            }
            List<MailMessageEntity> entities = null;
            // Up to three tries. A null or empty result sleeps ten seconds before the next try,
            // and an exception moves on at once. Three empty results therefore mean about 30
            // seconds of sleeping, followed by the fetch below.
            for (int i = 0; i < 3; i++) {
                try {
                    entities = MailReceiveUtils.getMailTop2(getV().getType());
                    if (entities == null || entities.size() <= 0) {
                        Thread.sleep(10000);
                    } else {
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // This last fetch sits outside the try, so an exception here reaches onError. Its
            // result is emitted even if it is still empty.
            if (entities == null || entities.isEmpty()) {
                entities = MailReceiveUtils.getMailTop2(getV().getType());
            }
            getV().setTotal(
                    MailReceiveUtils.getMessageCount(getV().getType()));
            emitter.onNext(entities);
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
                        getV().refreshFail();
                        if (e instanceof AuthInvalidException) {
                            ((FragmentMail)getV().getParentFragment()).reBindAccount();
                        }
                        // The dialog is closed after refreshFail and any rebind request.
                        getV().dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        if (getV() == null)
                            return;
                        getV().refreshComplete();
                        getV().dismissLoading();
                    }
                });
    }

    /**
     * Loads the next page with getMailBottom2 and passes it to loadMoreFromServerSuccess. Both a
     * missing account and a failed fetch end in loadFail. Unlike the refresh paths, it neither
     * waits for a login session nor registers the change listener.
     */
    public void getMoreEmailListFromServer() {
        MailAccount currentLoginAccount = MailUtils.getCurrentLoginAccount();
        if (currentLoginAccount == null) {
            if (getV() == null)
                return;
            getV().loadFail();
            return;
        }
        Observable.create((ObservableOnSubscribe<List<MailMessageEntity>>) emitter -> {

            if (MailUtils.getCurrentLoginAccount() == null) {
                emitter.onError(new RuntimeException("没有登录账户"));
                return;
            }
            // Only onNext is emitted here; the observer's onComplete does nothing either way.
            emitter.onNext(MailReceiveUtils.getMailBottom2(getV().getType()));
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MailMessageEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<MailMessageEntity> list) {
                        if (getV() == null)
                            return;
                        getV().loadMoreFromServerSuccess(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (getV() == null)
                            return;
                        getV().loadFail();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
