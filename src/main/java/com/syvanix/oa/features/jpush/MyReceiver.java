/*
 * Receives JPush broadcasts and turns them into app behaviour. onReceive dispatches on the intent
 * action. Registration, custom-message, rich-push and connection events are only logged. A
 * received notification plays a sound and, for mail, posts a NewMailEvent. An opened notification
 * routes the user through navToActivity, where the extra JSON is parsed into a JPushMsgBean whose
 * type, process id and url choose the target screen. jpushUrl is state shared by printBundle and
 * navToActivity.
 */
package com.syvanix.oa.features.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.syvanix.oa.R;
import com.syvanix.oa.api.event.NewMailEvent;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.bean.JPushMsgBean;
import com.syvanix.oa.bean.ProcessDetailEntity;
import com.syvanix.oa.bean.response.H5ModuleResponse;
import com.syvanix.oa.features.SplashActivity;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.features.web.H5ContainerActivity;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    /**
     * Holds the last url taken from a push payload. navToActivity overwrites it for each opened
     * notification and may append a token to it before use.
     */
    private String jpushUrl;
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.mContext = context;

        // Any exception in the dispatch is caught and logged, so a malformed broadcast does not
        // crash the receiver. One example is a null extras bundle.
        try {

            Bundle bundle = intent.getExtras();
            Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundle.getString("cn.jpush.android.EXTRA"));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知" + bundle.getString("cn.jpush.android.MESSAGE"));

                int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                // A new player is created for every notification. The completion listener releases
                // it once the sound ends.
                MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.pushmusic);
                //播放音频
                try {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        mediaPlayer.stop();
                    }
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    mediaPlayer.start();
                } catch (Exception e) {
                }


                // Runs after the playback attempt, so a mail notification posts its event whether
                // or not the sound played.
                dealReceiveMsg(context, bundle);

                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

                navToActivity(context, bundle);

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            Log.d("ysz", "exception==" + e.toString());
        }
    }

    // 打印所有的 intent extra 数据
    private String printBundle(Bundle bundle) {
        // Builds a log dump of every extra. The int notification id and the boolean connection
        // flag are read with their typed getters, and the extra JSON is expanded key by key. As a
        // side effect, a "url" key in that JSON is stored in jpushUrl.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty extra is skipped without parsing. Invalid JSON is logged, and the
                // remaining keys are still dumped.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        if ("url".equals(myKey)) {
                            jpushUrl = json.optString(myKey);
                        }
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * Handles a notification on arrival. Only type "mail" is acted on: it posts a NewMailEvent
     * carrying the payload's recipient. Other types, and payloads without a type, return with no
     * effect.
     */
    private void dealReceiveMsg(Context context, Bundle bundle) {
        String json = bundle.getString("cn.jpush.android.EXTRA");
        JPushMsgBean msgBean = JSON.parseObject(json, JPushMsgBean.class);
        if (msgBean == null || msgBean.getMsgType() == null) {
            return;
        }

        String msgType = msgBean.getMsgType();
        //判断是否为邮件类型
        switch (msgType) {
            case "mail":
                NewMailEvent event = new NewMailEvent(-1, false, msgBean.getTo());
                EventBus.getDefault().post(event);
                break;
        }
    }

    /**
     * Only urls on the app's own server get the login token appended. The base url is also tried
     * with "https" replaced by "http", so the same host matches under either scheme.
     */
    private static boolean isAppServerUrl(String url) {
        return url.startsWith(JMessageManager.BASE_URL) || url.startsWith(JMessageManager.BASE_URL.replace("https", "http"));
    }

    /**
     * 根据后台返回跳转到指定页面
     */
    private void navToActivity(Context context, Bundle bundle) {
        // Routes an opened notification by priority. A mail message comes first, then a process
        // message with a non-empty process id, then any payload url, and finally the message tab.
        String json = bundle.getString("cn.jpush.android.EXTRA");
        LogUtils.d("OpenNotification", json);
        JPushMsgBean msgBean = JSON.parseObject(json, JPushMsgBean.class);
        // Reset from this payload so a url from an earlier notification is not reused. A payload
        // without a url leaves it null.
        jpushUrl = msgBean != null ? msgBean.getUrl() : null;
        if (msgBean != null && msgBean.getMsgType() != null) {
            String msgType = msgBean.getMsgType();

            switch (msgType) {
                case "mail":
                    NewMailEvent event = new NewMailEvent(-1, false, msgBean.getTo());
                    EventBus.getDefault().post(event);
                    LogUtils.d("MApplication.isShowMailTab111",MApplication.isShowMailTab);
                    // If the main activity is already initialised, it opens directly at the mail
                    // page index. Otherwise isShowMailTab is set before the splash screen starts.
                    if (MApplication.isInitMainActivity) {
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("extra_page_position",
                                MApplication.mailCurrIndex);
                        ActivityUtils.startActivity(intent);
                    } else {
                        MApplication.isShowMailTab = true;
                        ActivityUtils.startActivity(new Intent(context, SplashActivity.class));
                    }
                    return;
            }
        }

        if (msgBean != null && !TextUtils.isEmpty(msgBean.getProcessId())) {
            //跳转到流程详情，构造一个H5Module
            String msgType = msgBean.getMsgType();

            H5ModuleResponse.Module module = new H5ModuleResponse.Module();
            String processUrl = msgBean.getUrl();
            // A missing url becomes an empty web url rather than null. For a server url, the token
            // is joined with "&" if a query already exists, otherwise with "?". For example,
            // "detail?id=5" becomes "detail?id=5&token=T", while "detail" becomes
            // "detail?token=T".
            if (StringUtils.isEmpty(processUrl)) {
                processUrl = "";
            } else if (isAppServerUrl(processUrl)) {
                processUrl = processUrl.contains("?") ? (processUrl + "&token=" + DataManager.getToken()) : (processUrl + "?token=" + DataManager.getToken());
            }
            module.setWebUrl(processUrl);
            module.setName("流程详情");
            ProcessDetailEntity processDetailEntity = new ProcessDetailEntity();
            processDetailEntity.setProcessTypeID(msgBean.getProcessDefId());
            processDetailEntity.setProcessName(msgBean.getProcessName());
            processDetailEntity.setProcessID(msgBean.getProcessId());
            processDetailEntity.setTaskID(msgBean.getTaskId());

            Intent intent = new Intent(context, H5ContainerActivity.class);
            intent.putExtra("H5Module", module);
            intent.putExtra("extra_process", processDetailEntity);
            // A receiver's context is not an activity, so NEW_TASK is needed to start one.
            // CLEAR_TOP clears any activities above an existing instance of the container.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            LogUtils.d("msgType", msgType);
            // A null type is mapped to "" because switching on a null string throws. Only "notify"
            // and "task" open the process page, marked with extra_from 2. Any other type builds
            // the intent but starts nothing.
            switch (msgType == null ? "" : msgType) {
                case "notify":
                case "task":
                    intent.putExtra("extra_from", 2);
                    context.startActivity(intent);
                    break;
            }

        } else if (!TextUtils.isEmpty(jpushUrl)) {
            // Applies the same token rule as the process url, this time to the shared field in
            // place.
            if (isAppServerUrl(jpushUrl)) {
                if (jpushUrl.contains("?")) {
                    jpushUrl += ("&token=" + DataManager.getToken());
                } else {
                    jpushUrl += ("?token=" + DataManager.getToken());
                }
            }
            H5ModuleResponse.Module module = new H5ModuleResponse.Module();
            module.setWebUrl(jpushUrl);
            Intent intent = new Intent(context, H5ContainerActivity.class);
            intent.putExtra("H5Module", module);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else { //如果没有特殊消息，直接去信息首页
            // Falls back to the message tab. It makes the same direct-or-splash choice as the mail
            // case, this time using the isShowMessageTab flag.
            if (MApplication.isInitMainActivity) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("extra_page_position", MApplication.messageCurrIndex);
                ActivityUtils.startActivity(intent);
            } else {
                MApplication.isShowMessageTab = true;
                ActivityUtils.startActivity(new Intent(context, SplashActivity.class));
            }
        }
    }
}
