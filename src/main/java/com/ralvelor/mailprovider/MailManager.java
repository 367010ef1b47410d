/*
 * Keeps a process-wide registry of mail providers keyed by protocol name, and a cache of logged-in
 * sessions keyed by username. Both live in static ConcurrentHashMaps. init must run before login
 * so that protocol names resolve to providers. login groups the requested protocols by provider,
 * chains each provider's login Observable one after another, and caches the first session emitted.
 * The logout methods drop sessions from the cache at once, then close each one on its own new
 * thread so the caller never waits for the connection to shut down.
 */
package com.ralvelor.mailprovider;

import com.ralvelor.mailprovider.callback.LoginCallback;
import com.ralvelor.mailprovider.exception.MailSessionException;
import com.ralvelor.mailprovider.platform.ews.EWSMailProvider;
import com.ralvelor.mailprovider.platform.javamail.JMMailProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MailManager {
    /**
     * Holds one session per username, namely the first one a successful login emitted.
     */
    private static ConcurrentHashMap<String,MailSession> usernameSessionMap = new ConcurrentHashMap<>();
    /**
     * Keys are protocol names, compared against each requested protocol's receiver name.
     */
    private static ConcurrentHashMap<String,MailProvider> protocolProviderMap = new ConcurrentHashMap<>();

    public static void init(){
        // One shared instance means that, for example, imap and smtp requests fall into the same
        // group in login, because grouping is by provider object.
        JMMailProvider javaMailProvider = new JMMailProvider();
        registerProvider("imap", javaMailProvider);
        registerProvider("smtp", javaMailProvider);
        registerProvider("pop3", javaMailProvider);
        registerProvider("exchange", new EWSMailProvider());
    }

    /**
     * 使用账户和协议登录，已有会话时直接返回该会话
     * @param username 用户名
     * @param password 密码
     * @param sessionProtocols 会话协议列表
     * @param loginCallback 登录回调
     */
    public static void login(final String username, String password, List<MailSessionProtocol> sessionProtocols, LoginCallback loginCallback) {
        // A cached session is returned without checking the password or the requested protocols.
        MailSession session = usernameSessionMap.get(username);
        if(session != null){
            loginCallback.success(session);
            return;
        }
            Map<MailProvider,Set<MailSessionProtocol>> providerInMap = new HashMap<>();
            for(MailSessionProtocol sessionProtocol : sessionProtocols){
                // When no receiver name is registered, the map stays empty. The resulting
                // Observable.empty completes at once, and the login fails.
                MailProvider provider = protocolProviderMap.get(sessionProtocol.getReceiver().getName());
                if(provider == null){
                    continue;
                }
                Set<MailSessionProtocol> providerProtocolSet = providerInMap.get(provider);
                if(providerProtocolSet == null){
                    providerProtocolSet = new HashSet<>();
                    providerInMap.put(provider , providerProtocolSet);
                }
                providerProtocolSet.add(sessionProtocol);
            }
            getMultiProviderTask(username,password,providerInMap).subscribe(
                    new Observer<MailSession>() {
                        private Disposable d;
                        // Every emitted session is collected, but only the first one is ever used
                        // or cached.
                        private List<MailSession> list = new ArrayList<>();
                        @Override
                        public void onSubscribe(Disposable d) {
                            this.d = d;
                        }

                        @Override
                        public void onNext(MailSession mailSession) {
                            list.add(mailSession);

                        }

                        @Override
                        public void onError(Throwable e) {
                            // An error ends the concat chain, so later providers are not tried.
                            // Sessions emitted before the error still count as success. For
                            // example, if provider A emits a session and provider B then errors,
                            // the login succeeds with A's session.
                            if(list.size() > 0){
                                // put replaces any session stored for the same username by a
                                // concurrent login.
                                usernameSessionMap.put(username ,list.get(0));
                                loginCallback.success(list.get(0));
                            }else{
                                loginCallback.fail();
                            }

                        }

                        @Override
                        public void onComplete() {
                            // Applies the same rule as onError: success with the first session, or
                            // failure when none was emitted.
                            if(list.size() > 0){
                                usernameSessionMap.put(username ,list.get(0));
                                loginCallback.success(list.get(0));
                            }else{
                                loginCallback.fail();
                            }
                        }
                    });
    }

    public static void logout(final String username){
        // The session is removed from the cache before closing, so a login during the close builds
        // a new session instead of reusing this one.
        final MailSession mailSession = usernameSessionMap.get(username);
        usernameSessionMap.remove(username);
        if(mailSession != null){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mailSession.close();
                    } catch (MailSessionException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    public static void logoutUseless(List<String> accounts){
        for(Map.Entry<String , MailSession> entry : usernameSessionMap.entrySet()){
            final MailSession mailSession = entry.getValue();
            // accounts lists the usernames to keep, and every other cached session is dropped and
            // closed. ConcurrentHashMap allows removal while its entrySet is being iterated. Any
            // exception is swallowed, so the loop keeps going.
            if(mailSession != null && !accounts.contains(entry.getKey())){
                try {
                        if(usernameSessionMap != null){
                            usernameSessionMap.remove(entry.getKey());
                        }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mailSession.close();
                            } catch (MailSessionException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }catch(Exception e){

                }
            }
        }
    }

    public static void logout(){
        for(Map.Entry<String , MailSession> entry : usernameSessionMap.entrySet()) {
            final MailSession mailSession = entry.getValue();
            if(mailSession != null){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mailSession.close();
                        } catch (MailSessionException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
        // The cache is cleared only after a close thread has been started for each session seen
        // during the loop.
        usernameSessionMap.clear();
    }

    /**
     * Replaces any provider registered earlier under the same protocol name.
     */
    public static void registerProvider(String protocol , MailProvider mailProvider){
        protocolProviderMap.put(protocol , mailProvider);
    }

    /**
     * Returns null when the user has not logged in or has been logged out.
     */
    public static MailSession getLoginSession(String username){
        return usernameSessionMap.get(username);
    }

    /**
     * 获取一个多provider动作
     * @return 依次执行各 provider 登录任务的 Observable
     */
    private static Observable<MailSession> getMultiProviderTask(String username , String password , Map<MailProvider,Set<MailSessionProtocol>> providerMap){
        // Iteration follows HashMap order, so the order in which providers are tried is not fixed.
        Set<Map.Entry<MailProvider,Set<MailSessionProtocol>>> entries = providerMap.entrySet();
        Observable<MailSession> multiProviderObservable = Observable.empty();
        for(Map.Entry<MailProvider,Set<MailSessionProtocol>> entry : entries){
            MailProvider provider = entry.getKey();
            Set<MailSessionProtocol> entryValSet = entry.getValue();
            // concatWith subscribes to the next provider only after the previous one completes, so
            // the logins run one at a time. Each provider receives its protocols as a new list.
            multiProviderObservable = multiProviderObservable.concatWith(provider.getMultiTask(username , password , new ArrayList<MailSessionProtocol>(entryValSet)));
        }
        return multiProviderObservable;
    }
}
