// Stand-in for the RongCloud IM SDK (not served by any registry here): only the members this app calls.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.SearchConversationResult;
import io.rong.message.FileMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The IM client. The real SDK talks to a remote IM service; this stand-in keeps everything in
 * memory in this process:
 * <ul>
 * <li>{@link #connect} succeeds for any non-empty token (an empty one is reported through
 * {@link ConnectCallback#onTokenIncorrect()}). The connected user id is the token's user part:
 * the text before the first '@', or the whole token when it has no '@'. So the token
 * "alice@im.example" connects as "alice".</li>
 * <li>Conversations and messages live in memory for the connected user; connecting as another
 * user starts from empty.</li>
 * <li>A sent message is stored (when its {@link MessageTag} flag has the persisted bit), becomes
 * the latest message of its conversation and is then delivered to the receive listener, like
 * the server echoing it to the user's devices.</li>
 * <li>A message from another user reaches this client as the IM server would hand it on:
 * {@link #receiveMessage} stores it as received, counts it unread in its conversation (until the
 * conversation is opened, {@link #clearMessagesUnreadStatus}), caches its sender's attached user
 * info and delivers it to the receive listener.</li>
 * <li>Message and conversation calls fail with {@link ErrorCode#IPC_DISCONNECT} while not
 * connected.</li>
 * <li>Callbacks are posted to the main thread, as the SDK does.</li>
 * </ul>
 */
public class RongIMClient {

    private static final RongIMClient INSTANCE = new RongIMClient();

    private static OnReceiveMessageWrapperListener receiveMessageListener;
    private static ConnectionStatusListener connectionStatusListener;
    /**
     * The kit's screens, told after each change of the stored conversations.
     */
    private static final List<Runnable> changeObservers = new ArrayList<>();
    private static final Map<String, Class<? extends MessageContent>> messageTypes = new LinkedHashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String currentUserId;
    private boolean connected;
    private int lastMessageId;
    /**
     * Conversations of the connected user, keyed by {@link #key}.
     */
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    /**
     * Stored messages of the connected user, oldest first.
     */
    private final List<Message> messages = new ArrayList<>();

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the SDK's own message types. A new application process on a fresh device (each
     * Robolectric test) starts with no stored conversations, messages or connection.
     */
    public static void init(Context context) {
        INSTANCE.currentUserId = null;
        INSTANCE.connected = false;
        INSTANCE.conversations.clear();
        INSTANCE.messages.clear();
        receiveMessageListener = null;
        connectionStatusListener = null;
        changeObservers.clear();
        registerMessageType(TextMessage.class);
        registerMessageType(io.rong.message.ImageMessage.class);
        registerMessageType(FileMessage.class);
        registerMessageType(io.rong.message.VoiceMessage.class);
        registerMessageType(io.rong.message.LocationMessage.class);
        registerMessageType(io.rong.message.SightMessage.class);
        registerMessageType(io.rong.message.GroupNotificationMessage.class);
    }

    /**
     * Makes a message content class known by its {@link MessageTag} name; a class without the tag
     * is rejected.
     */
    public static void registerMessageType(Class<? extends MessageContent> messageContentClass) {
        MessageTag tag = messageContentClass.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(messageContentClass.getName() + " has no @MessageTag");
        }
        messageTypes.put(tag.value(), messageContentClass);
    }

    /**
     * Connects as the token's user (see the class comment).
     */
    public static void connect(String token, final ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            INSTANCE.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                }
            });
            return;
        }
        int at = token.indexOf('@');
        final String userId = at < 0 ? token : token.substring(0, at);
        if (!userId.equals(INSTANCE.currentUserId)) {
            INSTANCE.conversations.clear();
            INSTANCE.messages.clear();
        }
        INSTANCE.currentUserId = userId;
        INSTANCE.connected = true;
        INSTANCE.post(new Runnable() {
            @Override
            public void run() {
                if (connectionStatusListener != null) {
                    connectionStatusListener.onChanged(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                }
                if (callback != null) {
                    callback.onSuccess(userId);
                }
            }
        });
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        receiveMessageListener = listener;
    }

    /**
     * Adds a kit screen to be told after each change of the stored conversations.
     */
    public static void addChangeObserver(Runnable observer) {
        changeObservers.add(observer);
    }

    public static void removeChangeObserver(Runnable observer) {
        changeObservers.remove(observer);
    }

    /**
     * The IM server hands on a message that senderUserId sent into the conversation (for a private
     * chat the conversation's target is the sender). Not connected: the message is dropped, as it
     * would wait on the server.
     */
    public void receiveMessage(final Message message, String senderUserId) {
        if (!connected) {
            return;
        }
        message.setMessageId(++lastMessageId);
        message.setSenderUserId(senderUserId);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSentTime(System.currentTimeMillis());
        if (message.getContent().getUserInfo() != null) {
            io.rong.imkit.userInfoCache.RongUserInfoManager.getInstance().setUserInfo(message.getContent().getUserInfo());
        }
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        if (tag != null && (tag.flag() & MessageTag.ISPERSISTED) != 0) {
            messages.add(message);
            Conversation conversation = obtainConversation(message.getConversationType(), message.getTargetId());
            conversation.setLatestMessage(message.getContent());
            conversation.setSenderUserId(senderUserId);
            conversation.setSentTime(message.getSentTime());
            if (tag.flag() == MessageTag.ISCOUNTED) {
                conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                deliver(message);
            }
        });
    }

    /**
     * Marks the conversation's messages read.
     */
    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        Conversation conversation = conversations.get(key(type, targetId));
        if (conversation != null) {
            conversation.setUnreadMessageCount(0);
        }
    }

    /**
     * Disconnects; the stored conversations stay for the next connect of the same user.
     */
    public void disconnect() {
        if (!connected) {
            return;
        }
        connected = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (connectionStatusListener != null) {
                    connectionStatusListener.onChanged(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
                }
            }
        });
    }

    /**
     * The id of the connected (or last connected) user, null before the first connect.
     */
    public String getCurrentUserId() {
        return currentUserId;
    }

    /**
     * Stores the message as sent by the current user, reports it attached and sent, and tells the
     * open screens; the receive listener hears only messages of others. Not connected: reports
     * the error only.
     */
    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        if (!connected) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(message, ErrorCode.IPC_DISCONNECT);
                    }
                }
            });
            return;
        }
        store(message);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAttached(message);
                    callback.onSuccess(message);
                }
                changed();
            }
        });
    }

    /**
     * Like {@link #sendMessage}, with the upload step reported through onProgress; the image's
     * media address is its local file.
     */
    public void sendImageMessage(Conversation.ConversationType type, String targetId,
                                 final io.rong.message.ImageMessage content, String pushContent,
                                 String pushData, final SendImageMessageCallback callback) {
        final Message message = Message.obtain(targetId, type, content);
        if (!connected) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(message, ErrorCode.IPC_DISCONNECT);
                    }
                }
            });
            return;
        }
        store(message);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAttached(message);
                    callback.onProgress(message, 100);
                }
                content.setMediaUrl(content.getLocalUri());
                if (callback != null) {
                    callback.onSuccess(message);
                }
                changed();
            }
        });
    }

    /**
     * The conversations, pinned ones first, then by latest message time, newest first.
     */
    public void getConversationList(final ResultCallback<List<Conversation>> callback) {
        if (!checkConnected(callback)) {
            return;
        }
        final List<Conversation> list = sortedConversations();
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(list);
            }
        });
    }

    /**
     * Conversations of the given types whose messages of the given object names contain the
     * keyword, with the number of matching messages.
     */
    public void searchConversations(String keyword, Conversation.ConversationType[] conversationTypes,
                                    String[] objectNames,
                                    final ResultCallback<List<SearchConversationResult>> callback) {
        if (!checkConnected(callback)) {
            return;
        }
        List<String> names = new ArrayList<>();
        Collections.addAll(names, objectNames);
        List<Conversation.ConversationType> types = new ArrayList<>();
        Collections.addAll(types, conversationTypes);
        final List<SearchConversationResult> results = new ArrayList<>();
        for (Conversation conversation : sortedConversations()) {
            if (!types.contains(conversation.getConversationType())) {
                continue;
            }
            int count = 0;
            for (Message message : messages) {
                if (inConversation(message, conversation.getConversationType(), conversation.getTargetId())
                        && names.contains(objectName(message.getContent()))
                        && matches(message.getContent(), keyword)) {
                    count++;
                }
            }
            if (count > 0) {
                results.add(new SearchConversationResult(conversation, count));
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(results);
            }
        });
    }

    /**
     * Messages of one conversation containing the keyword, newest first, at most count of them,
     * sent before beginTime (0 starts from the newest).
     */
    public void searchMessages(Conversation.ConversationType type, String targetId, String keyword,
                               int count, long beginTime, final ResultCallback<List<Message>> callback) {
        if (!checkConnected(callback)) {
            return;
        }
        final List<Message> results = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0 && results.size() < count; i--) {
            Message message = messages.get(i);
            if (inConversation(message, type, targetId)
                    && (beginTime == 0 || message.getSentTime() < beginTime)
                    && matches(message.getContent(), keyword)) {
                results.add(message);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(results);
            }
        });
    }

    /**
     * Up to count stored messages of the conversation older than oldestMessageId (-1 starts from
     * the newest), newest first.
     */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId,
                                   int count, final ResultCallback<List<Message>> callback) {
        if (!checkConnected(callback)) {
            return;
        }
        final List<Message> results = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0 && results.size() < count; i--) {
            Message message = messages.get(i);
            if (inConversation(message, type, targetId)
                    && (oldestMessageId < 0 || message.getMessageId() < oldestMessageId)) {
                results.add(message);
            }
        }
        succeed(callback, results);
    }

    /**
     * Removes the conversation from the list; its messages stay.
     */
    public void removeConversation(Conversation.ConversationType type, String targetId,
                                   final ResultCallback<Boolean> callback) {
        if (!checkConnected(callback)) {
            return;
        }
        conversations.remove(key(type, targetId));
        succeed(callback, true);
        post(this::changed);
    }

    /**
     * Deletes all local messages of the conversation.
     */
    public void clearMessages(Conversation.ConversationType type, String targetId,
                              final ResultCallback<Boolean> callback) {
        if (!checkConnected(callback)) {
            return;
        }
        Iterator<Message> it = messages.iterator();
        while (it.hasNext()) {
            if (inConversation(it.next(), type, targetId)) {
                it.remove();
            }
        }
        Conversation conversation = conversations.get(key(type, targetId));
        if (conversation != null) {
            conversation.setLatestMessage(null);
            conversation.setSenderUserId(null);
        }
        succeed(callback, true);
    }

    /**
     * Deletes local messages by id.
     */
    public void deleteMessages(int[] messageIds, final ResultCallback<Boolean> callback) {
        if (!checkConnected(callback)) {
            return;
        }
        for (int id : messageIds) {
            Iterator<Message> it = messages.iterator();
            while (it.hasNext()) {
                if (it.next().getMessageId() == id) {
                    it.remove();
                }
            }
        }
        succeed(callback, true);
    }

    /**
     * Deletes the given messages of the conversation from the server's history; here that is
     * the in-memory store.
     */
    public void deleteRemoteMessages(Conversation.ConversationType type, String targetId,
                                     Message[] toDelete, final OperationCallback callback) {
        if (!checkConnected(callback)) {
            return;
        }
        for (Message target : toDelete) {
            Iterator<Message> it = messages.iterator();
            while (it.hasNext()) {
                Message message = it.next();
                if (inConversation(message, type, targetId) && message.getMessageId() == target.getMessageId()) {
                    it.remove();
                }
            }
        }
        succeed(callback);
    }

    /**
     * Deletes the conversation's messages sent at or before recordTime from the server's history.
     */
    public void cleanRemoteHistoryMessages(Conversation.ConversationType type, String targetId,
                                           long recordTime, final OperationCallback callback) {
        if (!checkConnected(callback)) {
            return;
        }
        Iterator<Message> it = messages.iterator();
        while (it.hasNext()) {
            Message message = it.next();
            if (inConversation(message, type, targetId) && message.getSentTime() <= recordTime) {
                it.remove();
            }
        }
        succeed(callback);
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  final ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        if (!checkConnected(callback)) {
            return;
        }
        Conversation conversation = conversations.get(key(type, targetId));
        succeed(callback, conversation == null
                ? Conversation.ConversationNotificationStatus.NOTIFY : conversation.getNotificationStatus());
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  final ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        if (!checkConnected(callback)) {
            return;
        }
        obtainConversation(type, targetId).setNotificationStatus(status);
        succeed(callback, status);
    }

    /**
     * Pins or unpins the conversation, creating it when it is not listed yet.
     */
    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop,
                                     final ResultCallback<Boolean> callback) {
        if (!checkConnected(callback)) {
            return;
        }
        obtainConversation(type, targetId).setTop(isTop);
        succeed(callback, true);
        post(this::changed);
    }

    private void store(Message message) {
        message.setMessageId(++lastMessageId);
        message.setSenderUserId(currentUserId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentTime(System.currentTimeMillis());
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        if (tag == null || (tag.flag() & MessageTag.ISPERSISTED) == 0) {
            return;
        }
        messages.add(message);
        Conversation conversation = obtainConversation(message.getConversationType(), message.getTargetId());
        conversation.setLatestMessage(message.getContent());
        conversation.setSenderUserId(message.getSenderUserId());
        conversation.setSentTime(message.getSentTime());
    }

    private void deliver(Message message) {
        if (receiveMessageListener != null) {
            receiveMessageListener.onReceived(message, 0, false, false);
        }
        changed();
    }

    private void changed() {
        for (Runnable observer : new ArrayList<>(changeObservers)) {
            observer.run();
        }
    }

    private Conversation obtainConversation(Conversation.ConversationType type, String targetId) {
        Conversation conversation = conversations.get(key(type, targetId));
        if (conversation == null) {
            conversation = new Conversation(type, targetId);
            conversations.put(key(type, targetId), conversation);
        }
        return conversation;
    }

    private List<Conversation> sortedConversations() {
        List<Conversation> list = new ArrayList<>(conversations.values());
        Collections.sort(list, (a, b) -> {
            if (a.isTop() != b.isTop()) {
                return a.isTop() ? -1 : 1;
            }
            return Long.compare(b.getSentTime(), a.getSentTime());
        });
        return list;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + "/" + targetId;
    }

    private static boolean inConversation(Message message, Conversation.ConversationType type, String targetId) {
        return message.getConversationType() == type && message.getTargetId().equals(targetId);
    }

    private static String objectName(MessageContent content) {
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        return tag == null ? null : tag.value();
    }

    /**
     * Only text messages (by their text) and file messages (by file name) are searchable.
     */
    private static boolean matches(MessageContent content, String keyword) {
        String text = null;
        if (content instanceof TextMessage) {
            text = ((TextMessage) content).getContent();
        } else if (content instanceof FileMessage) {
            text = ((FileMessage) content).getName();
        }
        return text != null && text.contains(keyword);
    }

    private boolean checkConnected(final ResultCallback<?> callback) {
        if (connected) {
            return true;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(ErrorCode.IPC_DISCONNECT);
                }
            }
        });
        return false;
    }

    private boolean checkConnected(final OperationCallback callback) {
        if (connected) {
            return true;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(ErrorCode.IPC_DISCONNECT);
                }
            }
        });
        return false;
    }

    private <T> void succeed(final ResultCallback<T> callback, final T value) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(value);
                }
            }
        });
    }

    private void succeed(final OperationCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Error codes reported to callbacks.
     */
    public enum ErrorCode {
        IPC_DISCONNECT(-2, "IPC is not connected");

        private final int code;
        private final String message;

        ErrorCode(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Result of an asynchronous call that returns a value.
     */
    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    /**
     * Result of an asynchronous call that returns nothing.
     */
    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    /**
     * Result of {@link #connect}.
     */
    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    /**
     * Progress and result of {@link #sendImageMessage}.
     */
    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    /**
     * Receives every message delivered to this client. left is the number of messages still to
     * come in the same batch, offline tells a message kept while the user was offline.
     */
    public abstract static class OnReceiveMessageWrapperListener {
        public abstract boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);
    }

    /**
     * Told whenever the connection status changes.
     */
    public interface ConnectionStatusListener {

        enum ConnectionStatus {
            CONNECTED,
            DISCONNECTED,
            KICKED_OFFLINE_BY_OTHER_CLIENT
        }

        void onChanged(ConnectionStatus status);
    }
}
