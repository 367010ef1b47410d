/*
 * Sets up process-wide state when the app starts. It stores itself in a static field, initialises
 * the database helper and the IM manager, and registers an activity lifecycle observer. It then
 * picks the main server base URL from the "serverUrl" shared preferences, writes it to
 * JMessageManager.BASE_URL and hands it to AppConfig together with a fixed set of named extra
 * domains. Next it registers two mail providers by key. Last, it installs one global IM receive
 * listener that wipes local and remote data for a group when an offline dismiss notification
 * arrives. The public static fields are mutable state shared across the app with no
 * synchronisation.
 */
package com.syvanix.oa.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralvelor.base.init.AppConfig;
import com.ralvelor.mailprovider.MailManager;
import com.syvanix.oa.features.mail.httpplatform.NetFakeMailProvider;
import com.syvanix.oa.features.mail.httpplatform.NetMailProvider;
import com.syvanix.oa.features.main.LoginActivity;
import com.syvanix.oa.features.rongyunim.RongyunIMManager;
import com.syvanix.oa.utils.DBUtils;
import com.syvanix.oa.utils.DaoHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.GroupNotificationMessage;

public class MApplication extends MultiDexApplication {

    /**
     * This is assigned in onCreate before any other setup. Until the Application has been created,
     * getInstance returns null, the default for a static reference.
     */
    private static Application mContext;
    /**
     * Both indexes start at -1. This class only declares them; other code reads and writes them.
     */
    public static int mailCurrIndex = -1;
    public static int messageCurrIndex = -1;
    /**
     * These three flags default to false, and nothing in this class sets them.
     */
    public static boolean isShowMailTab;
    public static boolean isShowMessageTab;
    public static boolean isInitMainActivity;

    public static Application getInstance() {
        return mContext;
    }

    /**
     * Looks up the platform dimen resource "status_bar_height" by name and returns its size in
     * pixels as a float. It returns 0 below API 19 (KITKAT) without looking anything up, and also
     * returns 0 when getIdentifier gives 0, which means no such resource exists.
     */
    public static float getStatusBarHeight(Context ctx) {
        float statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen",
                    "android");
            if (resourceId > 0) {
                statusBarHeight = ctx.getResources().getDimension(resourceId);
                return statusBarHeight;
            }
        }
        return statusBarHeight;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // This is assigned first, so getInstance already returns this Application while the init
        // calls below run.
        mContext = this;
        DaoHelper.init(this);

        RongyunIMManager.getInstance().init(this);
        // The observer is registered once per process, so it receives callbacks for every activity
        // created after this point.
        registerActivityLifecycleCallbacks(new ApplicationLifecycle());


        // The default base URL is used when urlDiy is false, or when it is true but the saved
        // serverUrl is empty. Otherwise the saved URL is used. With no port saved, a "/" is added
        // if the URL lacks one; with a port saved, ":" + port + "/" is appended. For example, a
        // serverUrl of host with no port gives host/, and with port 8080 it gives host:8080/.
        boolean isDiy = SPUtils.getInstance("serverUrl").getBoolean("urlDiy", false);
        try {
            if (isDiy) {
                String serverUrl = SPUtils.getInstance("serverUrl").getString("serverUrl", "");
                if (TextUtils.isEmpty(serverUrl)) {
                    JMessageManager.BASE_URL = "https://app.oa.example/";
                    AppConfig.INSTANCE.init(this, JMessageManager.BASE_URL);
                } else {
                    // An empty port string counts as no port, so the saved URL is used as is apart
                    // from the trailing slash.
                    String port = SPUtils.getInstance("serverUrl").getString("port", "");
                    if (TextUtils.isEmpty(port)) {
                        if (serverUrl.endsWith("/")) {
                            JMessageManager.BASE_URL = serverUrl;
                        } else {
                            JMessageManager.BASE_URL = serverUrl + "/";
                        }
                        AppConfig.INSTANCE.init(this, JMessageManager.BASE_URL);
                    } else {
                        JMessageManager.BASE_URL = serverUrl + ":" + port + "/";
                        AppConfig.INSTANCE.init(this, serverUrl + ":" + port + "/");
                    }
                }
            } else {
                JMessageManager.BASE_URL = "https://app.oa.example/";
                AppConfig.INSTANCE.init(this, JMessageManager.BASE_URL);
            }
            // These named domains are the same whichever base URL was chosen. In every branch they
            // are added after AppConfig.INSTANCE.init has run.
            AppConfig.INSTANCE.addDomain("businesscard", "https://aip.baidubce.com");
            AppConfig.INSTANCE.addDomain("video", "http://203.0.113.10:14000/api");
            AppConfig.INSTANCE.addDomain("baiduocr", "https://aip.baidubce.com");
            AppConfig.INSTANCE.addDomain("baiduvoice", "http://vop.baidu.com");
            AppConfig.INSTANCE.addDomain("baiduopenapi", "http://openapi.baidu.com");
            AppConfig.INSTANCE.addDomain("auth", "https://203.0.113.10:12200");
            AppConfig.INSTANCE.addDomain("coworker", "https://webrtc.oa.example");
            AppConfig.INSTANCE.addDomain("coworkerAppointment", "https://webrtc.oa.example");
            AppConfig.INSTANCE.addDomain("bpm_web", "http://203.0.113.20:20081");
        } catch (Exception e) {
            ToastUtils.showShort("服务器配置异常");
            startActivity(new Intent(this, LoginActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        // MailManager is initialised before any provider is registered. Each provider is then
        // stored under its key, "net" or "netfake".
        MailManager.init();
        //注册
        MailManager.registerProvider("net", new NetMailProvider());
        //注册虚拟邮件提供者
        MailManager.registerProvider("netfake", new NetFakeMailProvider());


        configCircleDialog();

        // 设置接收消息的监听器。
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageWrapperListener() {
            // Runs for each received message. Only a group notification whose operation is
            // "Dismiss" and which arrives offline is acted on, and that path returns true. Every
            // other message, including an online dismiss, returns false with nothing removed.
            @Override
            public boolean onReceived(Message message, final int left, boolean hasPackage, boolean offline) {
                LogUtils.d("NewChat message " + message.getTargetId() + "/" + message.toString() + "/" + offline);
                if (message.getContent() instanceof GroupNotificationMessage) {
                    // For a group message the target id is the group id, and the four cleanup
                    // calls below all use it.
                    final String groupId = message.getTargetId();
                    GroupNotificationMessage notifMsg = (GroupNotificationMessage) message.getContent();
                    if ("Dismiss".equals(notifMsg.getOperation())) {//解散群
                        LogUtils.d("Dismiss message " + message.getTargetId() + "/" + message.toString() + "/" + offline);
                        if (offline) {
                            // The three IM calls report through callbacks that do not wait on one
                            // another, and DBUtils.deleteGroup below does not wait for any of
                            // them.
                            RongIM.getInstance().removeConversation(
                                    Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean aBoolean) {
                                            LogUtils.d("removeConversation", aBoolean);
                                        }

                                        @Override
                                        public void onError(RongIMClient.ErrorCode errorCode) {

                                        }
                                    });
                            RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {

                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {

                                }
                            });
                            // System.currentTimeMillis() is the cut-off time, so remote history up
                            // to the moment this message is handled is cleaned.
                            RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.GROUP, groupId, System.currentTimeMillis(), new RongIMClient.OperationCallback() {

                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                }
                            });
                            // The local group record is deleted straight away. Returning true
                            // afterwards is the one path where the listener reports the message as
                            // handled.
                            DBUtils.deleteGroup(groupId);
                            return true;
                        }
                    }
                }

                return false;
            }
        });
    }

    private void configCircleDialog() {
    }


    /**
     * MultiDex.install runs right after the base context is attached, before onCreate. This lets
     * classes in secondary dex files load by the time onCreate runs.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    public static void setStatuBarIsLight(Activity activity, boolean isLight) {
    }
}
