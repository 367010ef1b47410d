/*
 * Runs the mail detail screen's background work on RxJava io threads and delivers results on the
 * main thread. The work is loading a message, sending a message, and downloading an attachment.
 * Every result callback checks getV() first, because the screen may already be gone. Download
 * state is stored on the MailAttachEntity itself: state 1 while downloading, 2 when done, 3 on
 * failure, plus a percent from 0 to 100. The emitted integers only tell the main thread to re-read
 * that state and broadcast it through EventBus. reloadMessage raises a shared MailReceiveUtils
 * flag for the length of a server reload.
 */
package com.syvanix.oa.features.mail.presenter;

import com.autonavi.amap.mapcore.FileUtil;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralvelor.base.ui.mvp.XPresent;
import com.ralvelor.mailprovider.exception.MailFolderException;
import com.ralvelor.mailprovider.exception.MailSessionException;
import com.syvanix.oa.api.event.AttachListChangeEvent;
import com.syvanix.oa.api.event.AttachProgressChangeEvent;
import com.syvanix.oa.entity.MailAttachEntity;
import com.syvanix.oa.entity.MailMessageEntity;
import com.syvanix.oa.features.mail.MailDetailActivity;
import com.syvanix.oa.features.mail.exception.DownloadAttachException;
import com.syvanix.oa.features.mail.exception.UploadAttachException;
import com.syvanix.oa.features.mail.utils.FileUtils;
import com.syvanix.oa.features.mail.utils.MailReceiveUtils;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.features.mail.utils.ThreadWithLoadingTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class MailDetailPresenter extends XPresent<MailDetailActivity> {
    /**
     * 获取邮件的内容信息：本地有缓存时使用缓存的邮件，否则使用传入的邮件，
     * 再从服务器重新加载内容后回调给界面
     *
     * @param mailMessageEntity 邮件信息
     */
    public void updateContent(MailMessageEntity mailMessageEntity) {
        // A cached copy matching uid and account is preferred, and only the first match is used.
        // reloadMessage's checked exceptions escape the lambda, reach onError, and end in
        // updateFail.
        Observable.create((ObservableOnSubscribe<MailMessageEntity>) emitter -> {
            List<MailMessageEntity> messageCaches =
                    MailUtils.getMailMessage(mailMessageEntity.getUid(), mailMessageEntity.getAccount());
            if (messageCaches == null || messageCaches.isEmpty()) {
                reloadMessage(mailMessageEntity);
                emitter.onNext(mailMessageEntity);
                emitter.onComplete();
            } else {
                MailMessageEntity cacheMessage = messageCaches.get(0);
                reloadMessage(cacheMessage);
                emitter.onNext(cacheMessage);
                emitter.onComplete();

            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<MailMessageEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MailMessageEntity value) {
                        if (getV() != null) {
                            getV().hideLoadingView();
                            // The view receives the entity that was reloaded, which is the cached
                            // instance when one exists rather than the argument.
                            getV().updateSuccess(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (getV() != null) {
                            getV().updateFail();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 发送邮件
     *
     * @param message 邮件实例
     */
    public void sendMail(MailMessageEntity message) {
        // Unlike the other view calls, this one is not null-checked, so sendMail expects an
        // attached view.
        getV().showLoading("加载中...");
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            // A false return from MailUtils.send becomes sendFail in onNext. A thrown exception
            // goes to onError instead.
            emitter.onNext(MailUtils.send(message));
            emitter.onComplete();
        }).compose(new ThreadWithLoadingTransformer<>(getV())).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean value) {
                if (value) {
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
                e.printStackTrace();
                // An upload failure shows its own message, or a generic text when it is empty, and
                // returns before sendFail. It therefore never reports a plain send failure.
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
                    return;
                }
                // Any other error reports a send failure and then dismisses loading.
                if (getV() != null) {
                    getV().sendFail();
                }
                if (getV() != null) {
                    getV().dismissLoading();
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

    public void loadDownAttach(MailAttachEntity mailAttachEntity, MailMessageEntity mail) {
        Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            // State and percent are reset before the first signal, so listeners see the download
            // start at 0%.
            mailAttachEntity.setState(1);
            mailAttachEntity.setPercent(0);
            emitter.onNext(1);
            // Any earlier copy at the final path is removed. Data is written to path + ".dl", so a
            // partial file never sits at the final name.
            FileUtil.deleteFile(new File(mailAttachEntity.getPath()));
            File dlFile = FileUtils.makeFilePath(mailAttachEntity.getPath() + ".dl");
            if (getV() != null) {
                getV().showToast("开始下载附件");
            }
            InputStream inputStream = null;
            BufferedOutputStream out = null;
            try {
                out = new BufferedOutputStream(new FileOutputStream(dlFile));
                inputStream = mailAttachEntity.getMailAttach().getSource();
                byte[] bytes = new byte[8192];
                int len;
                long total = 0;
                // read returns -1 at end of stream, which ends the loop. Each chunk is at most
                // 8192 bytes.
                while ((len = inputStream.read(bytes)) > 0) {
                    total += len;
                    out.write(bytes, 0, len);
                    // total is a long, so total * 100 cannot overflow for large files. For
                    // example, 4096 of 8192 bytes gives 50. A size of 0 throws
                    // ArithmeticException, which the catch reports as a failed download.
                    mailAttachEntity.setPercent((int) ((total * 100) / mailAttachEntity.getSize()));
                    LogUtils.dTag("attach_temp", "submit " + mailAttachEntity.getPercent() + "%");
                    emitter.onNext(1);
                }
                inputStream.close();
                // Closing here flushes the buffered bytes before the rename. The finally block
                // closes the streams again regardless.
                out.close();
                // 下载完成后去掉临时文件的 .dl 后缀
                com.blankj.utilcode.util.FileUtils.rename(dlFile, dlFile.getName().replaceAll("\\.dl$", ""));
                // Percent is forced to 100 in case the declared size differs from the number of
                // bytes actually read.
                mailAttachEntity.setPercent(100);
                emitter.onNext(1);
            } catch (Exception e) {
                // Both the final file and the temporary file are removed. The wrapped exception
                // keeps the original cause and reaches onError, which marks the attachment failed.
                FileUtil.deleteFile(new File(mailAttachEntity.getPath()));
                FileUtil.deleteFile(new File(mailAttachEntity.getPath() + ".dl"));
                DownloadAttachException exception =
                        new DownloadAttachException(mailAttachEntity.getName() + "下载失败", mailAttachEntity);
                exception.initCause(e);
                throw exception;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // 2 is emitted last and marks completion after the final 100% signal.
            emitter.onNext(2);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).throttleLatest(50, TimeUnit.MILLISECONDS, true)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer value) {
                switch (value) {
                    case 1:
                        LogUtils.dTag("attach_temp", mailAttachEntity.getPercent() + "%");
                        EventBus.getDefault().post(new AttachProgressChangeEvent(mailAttachEntity, mail.getUid()));
                        break;
                    case 2:
                        LogUtils.dTag("attach_temp", mailAttachEntity.getPercent() + "% finish");
                        // The done state is set on the main thread, just before the event is
                        // broadcast.
                        mailAttachEntity.setState(2);
                        EventBus.getDefault().post(new AttachProgressChangeEvent(mailAttachEntity, mail.getUid()));
                        ToastUtils.showShort("附件：" + mailAttachEntity.getName() + " 下载成功");
                        break;
                }
                if (getV() != null) {
                    // The attachment list is redrawn on every signal, so it shows the entity's
                    // current percent and state.
                    getV().attachAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {
                // State 3 marks failure, and the failed state is broadcast like progress.
                mailAttachEntity.setState(3);
                EventBus.getDefault().post(new AttachProgressChangeEvent(mailAttachEntity, mail.getUid()));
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

    private void reloadMessage(MailMessageEntity mailMessageEntity) throws MailSessionException, MailFolderException {
        // The flag stays true for the whole reload and is reset in finally, even when the reload
        // throws.
        MailReceiveUtils.needWaitLoading = true;
        try {
            MailUtils.reloadMailMessage(mailMessageEntity);
            // AttachListChangeEvent is posted after the server reload and before the content is
            // initialized from the reloaded message.
            EventBus.getDefault().post(new AttachListChangeEvent());
            mailMessageEntity.initContent();
        } finally {
            MailReceiveUtils.needWaitLoading = false;
        }
    }
}
