package com.ralvelor.mailprovider;

import com.ralvelor.mailprovider.exception.MailSessionException;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 邮件服务提供者，按协议名注册到 {@link MailManager}
 */
public abstract class MailProvider {

    /**
     * 用一个协议登录
     * @param username 用户名
     * @param password 密码
     * @param protocol 会话协议
     * @return 登录成功的会话，失败时为 null
     * @throws MailSessionException
     */
    protected abstract MailSession login(String username, String password, MailSessionProtocol protocol) throws MailSessionException;

    /**
     * 依次用每个协议登录，在 io 线程执行，结果回到主线程。登录成功的会话逐个发出，失败（null）的跳过。
     * @param username 用户名
     * @param password 密码
     * @param protocols 会话协议列表
     * @return 登录成功的会话
     */
    public Observable<MailSession> getMultiTask(final String username, final String password, List<MailSessionProtocol> protocols) {
        return Observable.fromIterable(protocols)
                .concatMap(protocol -> Observable.create((ObservableOnSubscribe<MailSession>) emitter -> {
                    MailSession session = login(username, password, protocol);
                    if (session != null) {
                        emitter.onNext(session);
                    }
                    emitter.onComplete();
                }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
