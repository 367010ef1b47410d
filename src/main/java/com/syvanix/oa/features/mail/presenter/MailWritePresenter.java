/*
 * Runs the compose-mail screen's background work: sending, saving drafts and downloading
 * attachments, with results reported back to MailWriteActivity through getV(). Sending first
 * checks that the attachment files total at most 30 MB. It then downloads, one after another, any
 * JavaMail or EWS attachments not yet on disk, and calls MailUtils.send only after all of them
 * succeed. Saving a draft does the same size check but skips the download step. Each download
 * writes to a temporary ".dl" file and renames it on success, so a file at the target path means a
 * finished download; state and percent are changed in place on the shared MailAttachEntity and
 * posted through EventBus.
 */
package com.syvanix.oa.features.mail.presenter;

import com.autonavi.amap.mapcore.FileUtil;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralvelor.base.ui.mvp.XPresent;
import com.ralvelor.mailprovider.platform.base.RspMsg;
import com.ralvelor.mailprovider.platform.ews.EWSMailAttach;
import com.ralvelor.mailprovider.platform.javamail.JMMailAttach;
import com.syvanix.oa.api.event.AttachProgressChangeEvent;
import com.syvanix.oa.entity.MailAttachEntity;
import com.syvanix.oa.entity.MailMessageEntity;
import com.syvanix.oa.features.mail.MailWriteActivity;
import com.syvanix.oa.features.mail.exception.DownloadAttachException;
import com.syvanix.oa.features.mail.exception.UploadAttachException;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.features.mail.utils.ThreadWithLoadingTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Presenter bound to MailWriteActivity. Most callbacks check getV() for null before touching the
 * view, and download progress is also posted through EventBus so listeners outside the view can
 * follow it.
 */
public class MailWritePresenter extends XPresent<MailWriteActivity> {

    /**
     * 发送邮件 上传附件
     */
    public void sendMail(MailMessageEntity mail) {
        List<MailAttachEntity> attachs = mail.getAttaches();
        // The download text is shown even when nothing needs downloading, because sendMailImpl
        // replaces it with its own text. Each early exit below dismisses it.
        getV().showLoading("下载附件中...");
        //附件大小不能超过30M
        if (attachs != null && !attachs.isEmpty()) {
            // Sums the length of every attachment file against 31457280 = 30 × 1024 × 1024 bytes.
            // Two 16 MB files (33554432 bytes) are rejected, while exactly 30 MB passes because
            // the test is strictly greater.
            long total = 0;
            for (MailAttachEntity attach : attachs) {
                total += FileUtils.getFileLength(attach.getPath());
            }
            if (total > 31457280L) {
                ToastUtils.showShort("附件大小超过30MB");
                getV().dismissLoading();
                return;
            }
            //下载转发邮件 附件数据
            Observable<Object> attachObservable = loadAllAttach(attachs);
            // A null observable means no attachment needs fetching, either because none is a
            // JavaMail or EWS attachment or because all of them already exist on disk, so the mail
            // is sent directly.
            if (attachObservable != null) {
                // Only the completion callback sends, so the mail goes out after every pending
                // download has finished. Because the downloads are concatenated with delayed
                // errors, one failure still lets the rest run, then reaches the error callback and
                // the send is dropped.
                attachObservable.subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getV().showToast("附件下载失败，无法转发");
                        getV().dismissLoading();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        sendMailImpl(mail);
                    }
                });
            } else {
                sendMailImpl(mail);
            }
        } else {
            sendMailImpl(mail);
        }
    }

    /**
     * Calls MailUtils.send inside an Observable composed with ThreadWithLoadingTransformer and
     * maps the Boolean result to sendSuccess or sendFail. The loading text switches to the sending
     * message first.
     */
    private void sendMailImpl(MailMessageEntity mail) {
        getV().showLoading("发送中...");
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(MailUtils.send(mail));
                emitter.onComplete();
            }
        }).compose(new ThreadWithLoadingTransformer<Boolean>(getV()))
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean success) {
                        if (success) {
                            if (getV() != null) {
                                getV().sendSuccess();
                            }
                        } else {
                            if (getV() != null) {
                                getV().sendFail();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // UploadAttachException carries its own text in msg; an empty one falls
                        // back to a generic upload-failed toast. Unlike other errors, this branch
                        // does not call sendFail.
                        if (e instanceof UploadAttachException) {
                            if (getV() != null) {
                                getV().dismissLoading();
                                String msg = ((UploadAttachException) e).msg;
                                if (StringUtils.isEmpty(msg)) {
                                    getV().showToast("文件上传失败");
                                } else {
                                    getV().showToast(msg);
                                }
                            }
                        } else {
                            if (getV() != null) {
                                getV().sendFail();
                            }
                            e.printStackTrace();
                            if (getV() != null) {
                                getV().dismissLoading();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Dismissal happens here, after onNext has already reported success or
                        // failure.
                        if (getV() != null) {
                            getV().dismissLoading();
                        }
                    }
                });
    }

    /**
     * 保存草稿
     */
    public void saveDraft(MailMessageEntity mail) {
        //附件大小不能超过30M
        List<MailAttachEntity> attachs = mail.getAttaches();
        // Unlike sendMail, only a null list is skipped; an empty list just sums to 0. The same 30
        // MB cap applies, and no loading indicator has been shown yet, so nothing needs dismissing
        // on this exit.
        if (attachs != null) {
            long total = 0;
            for (MailAttachEntity attach : attachs) {
                total += FileUtils.getFileLength(attach.getPath());
            }
            if (total > 31457280L) {
                ToastUtils.showShort("附件大小超过30MB");
                return;
            }
        }
        getV().showLoading("保存中...");
        // Draft attachments are not downloaded first. The RspMsg from MailUtils.saveDraft decides
        // the outcome, and on failure its message is passed on to saveDraftFail.
        Observable.create(new ObservableOnSubscribe<RspMsg>() {
            @Override
            public void subscribe(ObservableEmitter<RspMsg> emitter) throws Exception {
                emitter.onNext(MailUtils.saveDraft(mail));
                emitter.onComplete();
            }
        }).compose(new ThreadWithLoadingTransformer<RspMsg>(getV()))
                .subscribe(new Observer<RspMsg>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RspMsg result) {
                        if (!result.isSuccess()) {
                            if (getV() != null) {
                                getV().saveDraftFail(result.getMsg());
                            }
                        } else {
                            if (getV() != null) {
                                getV().saveDraftSuccess();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Same split as sending: upload errors show their own message or a generic
                        // toast, and any other error reports saveDraftFail with an empty message.
                        if (e instanceof UploadAttachException) {
                            if (getV() != null) {
                                getV().dismissLoading();
                                String msg = ((UploadAttachException) e).msg;
                                if (StringUtils.isEmpty(msg)) {
                                    getV().showToast("文件上传失败");
                                } else {
                                    getV().showToast(msg);
                                }
                            }
                        } else {
                            if (getV() != null) {
                                getV().saveDraftFail("");
                            }
                            e.printStackTrace();
                            if (getV() != null) {
                                getV().dismissLoading();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (getV() != null) {
                            getV().dismissLoading();
                        }
                    }
                });
    }


    /**
     * 下载附件
     */
    public void loadDownAttach(final MailAttachEntity mailAttachEntity, final MailMessageEntity mail) {
        // Downloads a single attachment, emitting 1 for each progress step and 2 once the file is
        // in place. The integers are only signals, because percent and state live on the entity
        // itself.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // State 1 marks the attachment as downloading; the observer below sets 2 on
                // success and 3 on error.
                mailAttachEntity.setState(1);
                mailAttachEntity.setPercent(0);
                emitter.onNext(1);
                // Clears any file at the final path before streaming into path + ".dl". The
                // project's FileUtils is fully qualified because the imported FileUtils name
                // refers to the blankj utility class.
                FileUtil.deleteFile(new File(mailAttachEntity.getPath()));
                File file = com.syvanix.oa.features.mail.utils.FileUtils.makeFilePath(mailAttachEntity.getPath() + ".dl");
                if (getV() != null) {
                    getV().showToast("开始下载附件");
                }
                InputStream is = null;
                BufferedOutputStream bos = null;
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(file));
                    is = mailAttachEntity.getMailAttach().getSource();
                    byte[] buf = new byte[8 * 1024];
                    long readLen = 0;
                    // The loop stops when read returns -1 at the end of the stream. With a
                    // non-empty buffer, InputStream.read never returns 0.
                    for (int read; (read = is.read(buf)) > 0; ) {
                        readLen += read;
                        bos.write(buf, 0, read);
                        // Percent is bytes so far over the declared size; for example, 4096 of
                        // 8192 bytes gives 50. A size of 0 makes the long division throw, and the
                        // catch turns that into a download failure.
                        mailAttachEntity.setPercent((int) (readLen * 100 / mailAttachEntity.getSize()));
                        // Each chunk emits a signal, and throttleLatest below limits these to
                        // about one per 300 ms on the main thread while still passing through the
                        // final one.
                        emitter.onNext(1);
                    }
                    // Both streams are closed before the rename so buffered bytes reach the file.
                    // The finally block closes them again to cover the exception path.
                    is.close();
                    bos.close();
                    // Renames within the same directory by stripping the trailing ".dl", so
                    // report.pdf.dl becomes report.pdf. The file therefore appears at getPath only
                    // when it is complete.
                    FileUtils.rename(file, file.getName().replaceAll("\\.dl$", ""));
                    mailAttachEntity.setPercent(100);
                    emitter.onNext(1);
                } catch (Exception e) {
                    // Both the final and the temporary file are removed, so a partial download
                    // never sits at getPath, where the existence check in loadAllAttach would
                    // treat it as finished. initCause keeps the original error attached.
                    FileUtil.deleteFile(new File(mailAttachEntity.getPath()));
                    FileUtil.deleteFile(new File(mailAttachEntity.getPath() + ".dl"));
                    DownloadAttachException exception = new DownloadAttachException(mailAttachEntity.getName() + "下载失败",
                            mailAttachEntity);
                    exception.initCause(e);
                    throw exception;
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reached only on success, because the catch block rethrows.
                emitter.onNext(2);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .throttleLatest(300, TimeUnit.MILLISECONDS, true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Integer state) {
                        // Signal 1 posts the current percent via EventBus. Signal 2 first sets
                        // state 2, then posts and shows a success toast. In either case the
                        // attachment list is refreshed afterwards.
                        switch (state) {
                            case 1:
                                EventBus.getDefault().post(new AttachProgressChangeEvent(mailAttachEntity,
                                        mail.getUid()));
                                break;
                            case 2:
                                mailAttachEntity.setState(2);
                                EventBus.getDefault().post(new AttachProgressChangeEvent(mailAttachEntity,
                                        mail.getUid()));
                                ToastUtils.showShort("附件：" + mailAttachEntity.getName() + " 下载成功");
                                break;
                        }
                        if (getV() != null) {
                            getV().attachAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // State 3 marks the failure and is posted the same way as progress, so
                        // listeners can show the failed attachment.
                        mailAttachEntity.setState(3);
                        EventBus.getDefault().post(new AttachProgressChangeEvent(mailAttachEntity,
                                mail.getUid()));
                        if (getV() != null) {
                            getV().attachAdapter.notifyDataSetChanged();
                            ToastUtils.showShort("附件：" + mailAttachEntity.getName() + " 下载失败");
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 下载所有附件
     */
    public Observable<Object> loadAllAttach(List<MailAttachEntity> mailAttachEntityList) {
        // Builds one download per attachment that needs it, keeping the list order.
        final List<Observable<Object>> observables = new ArrayList<>();
        for (MailAttachEntity attach : mailAttachEntityList) {
            // Only attachments of type JMMailAttach or EWSMailAttach whose file is not yet on disk are
            // downloaded. Completed downloads are skipped because of the rename step.
            if ((attach.getMailAttach() instanceof JMMailAttach || attach.getMailAttach() instanceof EWSMailAttach)
                    && !FileUtils.isFileExists(attach.getPath())) {
                observables.add(downAttachObservable(attach));
            }
        }

        // concatDelayError subscribes to the downloads one at a time and holds back any error
        // until all have run. Null is returned when there is nothing to fetch, which callers must
        // check, as sendMail does.
        if (!observables.isEmpty()) {
            return Observable.concatDelayError(observables)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return null;

    }

    /**
     * Uses the same streaming, temporary-file and rename steps as loadDownAttach, but emits
     * nothing during the copy and posts no events. Percent still updates on the entity, and state
     * is set to 1 and not changed here.
     */
    private Observable<Object> downAttachObservable(final MailAttachEntity attach) {
        // With a single emission, throttleLatest passes the result straight through.
        return Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                attach.setState(1);
                attach.setPercent(0);
                FileUtil.deleteFile(new File(attach.getPath()));
                File file = com.syvanix.oa.features.mail.utils.FileUtils.makeFilePath(attach.getPath() + ".dl");
                InputStream is = null;
                BufferedOutputStream bos = null;
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(file));
                    is = attach.getMailAttach().getSource();
                    byte[] buf = new byte[8 * 1024];
                    long readLen = 0;
                    for (int read; (read = is.read(buf)) > 0; ) {
                        readLen += read;
                        bos.write(buf, 0, read);
                        attach.setPercent((int) (readLen * 100 / attach.getSize()));
                    }
                    is.close();
                    bos.close();
                    FileUtils.rename(file, file.getName().replaceAll("\\.dl$", ""));
                    attach.setPercent(100);
                } catch (Exception e) {
                    FileUtil.deleteFile(new File(attach.getPath()));
                    FileUtil.deleteFile(new File(attach.getPath() + ".dl"));
                    DownloadAttachException exception = new DownloadAttachException(attach.getName() + "下载失败",
                            attach);
                    exception.initCause(e);
                    throw exception;
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // RxJava 2's fromCallable does not accept a null result, so a new Object signals
                // that this download finished.
                return new Object();
            }
        }).throttleLatest(300, TimeUnit.MILLISECONDS, true);
    }
}
