/*
 * Wraps the Rongyun IM kit behind one shared instance. init registers the app's message types, the
 * item providers that draw them, the chat input plugins and the listeners. The other methods all
 * go through RongIM.getInstance(), so init has to run first. connectRongYunIM logs in with a token
 * and, on success, sets the current user info. refreshRongYunIMUserInfo updates either that info
 * or another user's cache entry. startConversation records private chats in JMessageManager's
 * recent list and then opens the chat screen.
 */
package com.syvanix.oa.features.rongyunim;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.features.rongyunim.custommessage.BPMDiscussCustomMessage;
import com.syvanix.oa.features.rongyunim.custommessage.BusinessCardCustomMessage;
import com.syvanix.oa.features.rongyunim.custommessage.CustomizBPMProcessMessage;
import com.syvanix.oa.features.rongyunim.custommessage.GroupInfoUpdateCustomMessage;
import com.syvanix.oa.features.rongyunim.custommessage.JSImShareMessage;
import com.syvanix.oa.features.rongyunim.custommessage.JanusCustomMessage;
import com.syvanix.oa.features.rongyunim.custommessage.MeetingAttendanceCustomMessage;
import com.syvanix.oa.features.rongyunim.custommessage.MeetingAttendanceRemindCustomMessage;
import com.syvanix.oa.features.rongyunim.custommessage.MeetingRemindCustomMessage;
import com.syvanix.oa.features.rongyunim.custommessage.MeetingStatusCustomMessage;
import com.syvanix.oa.features.rongyunim.custommessage.ServerCustomMessage;
import com.syvanix.oa.features.rongyunim.custommessage.ShareCustomMessage;
import com.syvanix.oa.features.rongyunim.listener.MyConnectionStatusListener;
import com.syvanix.oa.features.rongyunim.listener.MyConversationClickListener;
import com.syvanix.oa.features.rongyunim.messagepitemrovider.BPMDiscussMessageProvider;
import com.syvanix.oa.features.rongyunim.messagepitemrovider.BusinessCardMessageProvider;
import com.syvanix.oa.features.rongyunim.messagepitemrovider.CustomizBPMProcessMessageProvider;
import com.syvanix.oa.features.rongyunim.messagepitemrovider.GroupInfoUpdateMessageProvider;
import com.syvanix.oa.features.rongyunim.messagepitemrovider.JSIMShareMessageProvider;
import com.syvanix.oa.features.rongyunim.messagepitemrovider.JanusMessageProvider;
import com.syvanix.oa.features.rongyunim.messagepitemrovider.MeetingAttendanceMessageProvider;
import com.syvanix.oa.features.rongyunim.messagepitemrovider.MeetingAttendanceRemindMessageProvider;
import com.syvanix.oa.features.rongyunim.messagepitemrovider.MeetingRemindMessageProvider;
import com.syvanix.oa.features.rongyunim.messagepitemrovider.MeetingStatusMessageProvider;
import com.syvanix.oa.features.rongyunim.messagepitemrovider.MyGroupNotificationMessageItemProvider;
import com.syvanix.oa.features.rongyunim.messagepitemrovider.ServerMessageProvider;
import com.syvanix.oa.features.rongyunim.messagepitemrovider.ShareMessageProvider;
import com.syvanix.oa.features.rongyunim.plugin.BusinessCardPlugin;
import com.syvanix.oa.features.rongyunim.plugin.JanusPlugin;
import com.syvanix.oa.features.rongyunim.plugin.PhoneCallPlugin;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.List;

/**
 * Sets up the Rongyun IM kit for the app and wraps the calls the screens make: connecting with
 * the IM token of the login, refreshing the current user's info and opening chats.
 */
public class RongyunIMManager {

    /**
     * Log tag used by the connect callbacks.
     */
    private static final String TAG = "RongyunIMManager";

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final RongyunIMManager INSTANCE = new RongyunIMManager();

    /**
     * Private, so getInstance is the only way to reach the manager.
     */
    private RongyunIMManager() {
    }

    public static RongyunIMManager getInstance() {
        return INSTANCE;
    }

    /**
     * Initialises the IM kit and registers the app's message types, item providers, the chat input's
     * plugins and the listeners.
     * Sent messages carry the current user's info so receivers can show the sender.
     */
    public void init(Application application) {
        // The kit is initialised before anything is registered with it.
        RongIM.init(application);
        // Each custom message class is registered so the kit can recognise incoming messages of
        // that type. A class left out of this list would not be recognised as its own type.
        RongIM.registerMessageType(BPMDiscussCustomMessage.class);
        RongIM.registerMessageType(BusinessCardCustomMessage.class);
        RongIM.registerMessageType(CustomizBPMProcessMessage.class);
        RongIM.registerMessageType(GroupInfoUpdateCustomMessage.class);
        RongIM.registerMessageType(JSImShareMessage.class);
        RongIM.registerMessageType(JanusCustomMessage.class);
        RongIM.registerMessageType(MeetingAttendanceCustomMessage.class);
        RongIM.registerMessageType(MeetingAttendanceRemindCustomMessage.class);
        RongIM.registerMessageType(MeetingRemindCustomMessage.class);
        RongIM.registerMessageType(MeetingStatusCustomMessage.class);
        RongIM.registerMessageType(ServerCustomMessage.class);
        RongIM.registerMessageType(ShareCustomMessage.class);
        // Item providers decide how each message type is drawn in the chat view.
        RongIM.registerMessageTemplate(new MyGroupNotificationMessageItemProvider());
        RongIM.registerMessageTemplate(new BPMDiscussMessageProvider());
        RongIM.registerMessageTemplate(new BusinessCardMessageProvider());
        RongIM.registerMessageTemplate(new CustomizBPMProcessMessageProvider());
        RongIM.registerMessageTemplate(new GroupInfoUpdateMessageProvider());
        RongIM.registerMessageTemplate(new JSIMShareMessageProvider());
        RongIM.registerMessageTemplate(new JanusMessageProvider());
        RongIM.registerMessageTemplate(new MeetingAttendanceMessageProvider());
        RongIM.registerMessageTemplate(new MeetingAttendanceRemindMessageProvider());
        RongIM.registerMessageTemplate(new MeetingRemindMessageProvider());
        RongIM.registerMessageTemplate(new MeetingStatusMessageProvider());
        RongIM.registerMessageTemplate(new ServerMessageProvider());
        RongIM.registerMessageTemplate(new ShareMessageProvider());
        // 聊天输入栏"+"面板：音视频会议、名片、打电话
        RongExtensionManager.getInstance().registerExtensionModule(new DefaultExtensionModule() {
            @Override
            public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
                // The list from the default module is extended in place, so the panel shows the
                // Janus, business card and phone call plugins, in that order, after the defaults.
                List<IPluginModule> plugins = super.getPluginModules(conversationType);
                plugins.add(new JanusPlugin());
                plugins.add(new BusinessCardPlugin());
                plugins.add(new PhoneCallPlugin());
                return plugins;
            }
        });
        // Conversation clicks and connection status changes go to the app's own listener classes.
        RongIM.setConversationClickListener(new MyConversationClickListener());
        RongIM.setConnectionStatusListener(new MyConnectionStatusListener());
        // With this on, each sent message carries the info set by setCurrentUserInfo, which
        // connectRongYunIM and refreshRongYunIMUserInfo keep up to date.
        RongIM.getInstance().setMessageAttachedUserInfo(true);
    }

    /**
     * Connects to the IM server with the login's IM token. Once connected, the user's name and
     * portrait become the current user info attached to sent messages.
     */
    public void connectRongYunIM(String token, final String userName, final String portrait) {
        // The callback runs later, so this method returns before the connection is made. Neither
        // failure callback below retries; they only log.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                LogUtils.d(TAG, "connect onSuccess " + userId);
                // toUri turns an empty or null portrait into a null Uri, so the user is then set
                // with no portrait.
                RongIM.getInstance().setCurrentUserInfo(new UserInfo(userId, userName, toUri(portrait)));
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtils.d(TAG, "connect onError " + errorCode.getMessage());
            }

            @Override
            public void onTokenIncorrect() {
                // An invalid token is logged, and nothing else happens here.
                LogUtils.d(TAG, "connect onTokenIncorrect");
            }
        });
    }

    /**
     * Updates the cached info of a user, e.g. after the current user changed the portrait. For the
     * current user it also becomes the info attached to sent messages.
     */
    public void refreshRongYunIMUserInfo(String userId, String name, String portrait) {
        UserInfo userInfo = new UserInfo(userId, name, toUri(portrait));
        // If getCurrentUserId returns null, equals is false and the user is treated as someone
        // else.
        if (userId.equals(RongIM.getInstance().getCurrentUserId())) {
            RongIM.getInstance().setCurrentUserInfo(userInfo);
        } else {
            // For other users, only the kit's cached entry is replaced.
            RongIM.getInstance().refreshUserInfoCache(userInfo);
        }
    }

    /**
     * Opens the chat with a user or group. Private chats are remembered, latest first, in
     * JMessageManager.mRongyunRecentChatList.
     */
    public void startConversation(Context context, String targetId, String title,
                                  Conversation.ConversationType conversationType) {
        // Group and other conversation types open without touching the recent list.
        if (conversationType == Conversation.ConversationType.PRIVATE) {
            // Removing before adding keeps each id once. Opening chat "b" with the list [a, b, c]
            // gives [b, a, c].
            JMessageManager.mRongyunRecentChatList.remove(targetId);
            JMessageManager.mRongyunRecentChatList.add(0, targetId);
        }
        // Opens the kit's chat screen with the title as given.
        RongIM.getInstance().startConversation(context, conversationType, targetId, title);
    }

    /**
     * TextUtils.isEmpty covers both null and "", so neither reaches Uri.parse.
     */
    private static Uri toUri(String portrait) {
        return TextUtils.isEmpty(portrait) ? null : Uri.parse(portrait);
    }
}
