/*
 * Handles a tap on a push notification. The launching intent's data URI carries a JSON payload
 * with a message id, a push channel code, a title, content and an extras string. The extras are
 * parsed into a JPushMsgBean and pick the destination: mail opens the mail tab, a process id opens
 * the process detail web page, any other URL opens in the web container, and otherwise the message
 * tab opens. Tabs open straight in MainActivity when MApplication.isInitMainActivity is set;
 * otherwise a flag is stored in MApplication and the splash screen starts. The tap is then
 * reported to JPush and the activity closes.
 */
package com.syvanix.oa.features.jpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenClickActivity extends Activity {
    private static final String TAG = "OpenClickActivity";

    /**
     * 打开的通知的扩展字段
     */
    private static final String KEY_EXTRAS = "n_extras";

    /**
     * 通知消息内容(不包含标题)
     */
    private static final String KEY_CONTENT = "n_content";

    /**
     * 通知消息标题
     */
    private static final String KEY_TITLE = "n_title";

    private static final String KEY_MSGID = "msg_id";
    /**
     * Numeric code of the channel that delivered the notification. It is logged as a name and
     * passed back when the tap is reported.
     */
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";

    /**
     * Set only in the branch of navToActivity that has no process id. There it holds the extras
     * URL, with the token appended when the address qualifies.
     */
    private String jpushUrl;


    private TextView mTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleOpenClick();
    }


    /**
     * 处理点击事件
     */
    private void handleOpenClick() {

        Log.d(TAG, "用户点击打开了通知");
        String data;
        // Without a data URI there is no payload to parse, so the activity closes without
        // navigating or reporting.
        if (getIntent().getData() != null) {
            data = getIntent().getData().toString();
        } else {
            finish();
            return;
        }
        Log.w(TAG, "msg content is " + data);
        if (TextUtils.isEmpty(data)) {
            finish();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            String msgId = jsonObject.optString(KEY_MSGID);
            // A missing key yields 0, which getPushSDKName logs as "jpush". The byte value is what
            // gets handed to reportNotificationOpened.
            byte rom_type = (byte) jsonObject.optInt(KEY_WHICH_PUSH_SDK);

            String title = jsonObject.optString(KEY_TITLE);
            String content = jsonObject.optString(KEY_CONTENT);
            String extras = jsonObject.optString(KEY_EXTRAS);
            LogUtils.d("rom推送", "msgId:" + msgId + "\ntitle:" + title + "\ncontent:" + content + "\nextras:" + extras
                    + "\nplatform:" + getPushSDKName(rom_type));
            navToActivity(this, extras);
            // This runs after navToActivity has already called finish(). Because finish() only
            // schedules the close, the click is still reported.
            JPushInterface.reportNotificationOpened(this, msgId, rom_type); //上报点击数据
        } catch (JSONException ex) {
            Log.w(TAG, "parse notification error");
            finish();
        }
    }

    /**
     * Codes 1, 2, 3, 4 and 8 have their own names. 0 and every other value, for example 5, fall
     * back to "jpush". The result is used only in the log line.
     */
    private String getPushSDKName(byte rom_type) {
        String name;
        switch (rom_type) {
            case 1:
                name = "xiaomi";
                break;
            case 2:
                name = "huawei";
                break;
            case 3:
                name = "meizu";
                break;
            case 4:
                name = "oppo";
                break;
            case 8:
                name = "fcm";
                break;
            case 0:
            default:
                name = "jpush";
        }
        return name;
    }

    /**
     * Adds the login token only to addresses that start with JMessageManager.BASE_URL or its http
     * form. For such an address, ".../page?id=7" gains "&token=" plus the token, and ".../page"
     * gains "?token=". Other addresses come back unchanged. The url must be non-null, which the
     * caller ensures before calling.
     */
    private String withTokenForBaseUrl(String url) {
        if (url.startsWith(JMessageManager.BASE_URL) || url.startsWith(JMessageManager.BASE_URL.replace("https", "http"))) {
            return url.contains("?") ? url + "&token=" + DataManager.getToken() : url + "?token=" + DataManager.getToken();
        }
        return url;
    }

    /**
     * Picks and starts the destination described by the extras. Every branch reaches finish(): the
     * mail branch does so inside its case, and all the others at the end.
     */
    private void navToActivity(Context context, String extras) {
        JPushMsgBean jPushMsgBean = JSON.parseObject(extras, JPushMsgBean.class);

        // A null bean or a null message type skips straight to the process-id check.
        if (jPushMsgBean != null && jPushMsgBean.getMsgType() != null) {

            // "mail" is the only type handled here; any other type falls through to the checks
            // below.
            switch (jPushMsgBean.getMsgType()) {
                case "mail":
                    // 刷新邮箱项
                    EventBus.getDefault().post(new NewMailEvent(-1, false, jPushMsgBean.getTo()));
                    LogUtils.d("MApplication.isShowMailTab111", MApplication.isShowMailTab);
                    // If MainActivity is already set up, it opens at the mail tab index. Otherwise
                    // MApplication.isShowMailTab records the request and the splash screen is
                    // started.
                    if (MApplication.isInitMainActivity) {
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("extra_page_position", MApplication.mailCurrIndex);
                        startActivity(intent);
                    } else {
                        MApplication.isShowMailTab = true;
                        startActivity(new Intent(context, SplashActivity.class));
                    }
                    // The early return keeps the process-id branch and the final finish() from
                    // running for mail.
                    finish();
                    return;
            }
        }


        if (jPushMsgBean != null && !TextUtils.isEmpty(jPushMsgBean.getProcessId())) {//包含processId
            String msgType = jPushMsgBean.getMsgType();
            H5ModuleResponse.Module webModule = new H5ModuleResponse.Module();
            // A missing url leaves the web address as an empty string rather than null.
            webModule.setWebUrl(
                    (!StringUtils.isEmpty(jPushMsgBean.getUrl()))
                            ? withTokenForBaseUrl(jPushMsgBean.getUrl())
                            : "");

            webModule.setName("流程详情");
            ProcessDetailEntity item = new ProcessDetailEntity();
            item.setProcessTypeID(jPushMsgBean.getProcessDefId());
            item.setProcessName(jPushMsgBean.getProcessName());
            item.setProcessID(jPushMsgBean.getProcessId());
            item.setTaskID(jPushMsgBean.getTaskId());
            Intent intent = new Intent(context, H5ContainerActivity.class);
            intent.putExtra("H5Module", webModule);
            intent.putExtra("extra_process", item);
            // With CLEAR_TOP, an H5ContainerActivity already in the task has the activities above
            // it cleared instead of getting a second copy stacked on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // A null type becomes "" because a switch on a null String throws
            // NullPointerException. Only "notify" and "task" start the page, both with extra_from
            // set to 2; for any other type the intent is built but nothing is opened.
            switch (msgType == null ? "" : msgType) {
                case "notify":
                    intent.putExtra("extra_from", 2);
                    context.startActivity(intent);
                    break;
                case "task":
                    intent.putExtra("extra_from", 2);
                    context.startActivity(intent);
                    break;
            }
        } else {
            //无流程id，其他卡片跳转 url
            jpushUrl = jPushMsgBean != null ? jPushMsgBean.getUrl() : null;
            if (!TextUtils.isEmpty(jpushUrl)) {

                // Applies the same token rule as withTokenForBaseUrl, directly to jpushUrl.
                if (jpushUrl.startsWith(JMessageManager.BASE_URL) || jpushUrl.startsWith(JMessageManager.BASE_URL.replace("https", "http"))) {
                    if (jpushUrl.contains("?")) {
                        jpushUrl += "&token=" + DataManager.getToken();
                    } else {
                        jpushUrl += "?token=" + DataManager.getToken();
                    }
                }
                H5ModuleResponse.Module module = new H5ModuleResponse.Module();
                module.setWebUrl(jpushUrl);
                Intent intent = new Intent(context, H5ContainerActivity.class);
                intent.putExtra("H5Module", module);
                context.startActivity(intent);
            } else {
                //返回消息页
                LogUtils.d("notification navigation", "go chat OpenClickActivity");
                // With no URL, the message tab opens: through MainActivity if it is already set
                // up, otherwise through the splash screen with MApplication.isShowMessageTab set.
                if (MApplication.isInitMainActivity) {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("extra_page_position", MApplication.messageCurrIndex);
                    startActivity(intent);
                } else {
                    MApplication.isShowMessageTab = true;
                    startActivity(new Intent(context, SplashActivity.class));
                }
            }

        }
        finish();
    }
}
