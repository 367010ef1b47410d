// Stand-in for the RongCloud IM SDK (not served by any registry here): only the members this app calls.
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The conversation screen: the stored messages of the conversation named by the URI (oldest at
 * the top) and the input bar. Text typed there is sent as a TextMessage; the "+" panel lists the
 * plugins of the registered extension modules, whose results go back to them. The list reloads when the screen resumes, after
 * each send and when a message arrives; shown messages count as read.
 */
public class ConversationFragment extends Fragment {

    private static final int HISTORY_COUNT = 100;

    private ListView listView;
    private RongExtension extension;
    private MessageListAdapter messageAdapter;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private final Runnable reload = this::loadMessages;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(getActivity());
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        extension = new RongExtension(getActivity());
        root.addView(extension);
        messageAdapter = onResolveAdapter(getActivity());
        listView.setAdapter(messageAdapter);
        extension.getSendButton().setOnClickListener(v -> sendText());
        extension.getInputEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A single "@" typed in a group chat asks the app which member to mention.
                if (count == 1 && s.charAt(start) == '@' && conversationType == Conversation.ConversationType.GROUP) {
                    RongMentionManager.getInstance().onMentionedInput(conversationType, targetId);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        RongMentionManager.getInstance().setInput(extension.getInputEditText());
        RongIMClient.addChangeObserver(reload);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RongIMClient.removeChangeObserver(reload);
    }

    /**
     * The adapter drawing the messages; subclasses may return their own.
     */
    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    public MessageListAdapter getMessageAdapter() {
        return messageAdapter;
    }

    /**
     * Leaves multi-select mode.
     */
    public void resetMoreActionState() {
        if (messageAdapter != null) {
            messageAdapter.setShowCheckbox(false);
        }
    }

    /**
     * Shows the conversation rong://&lt;package&gt;/conversation/&lt;type&gt;?targetId=...
     */
    public void setUri(Uri uri) {
        conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
        extension.setConversation(this, conversationType, targetId);
        addPlugins();
        loadMessages();
    }

    /**
     * A result for a screen that a plugin started goes back to that plugin.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        extension.onActivityPluginResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadMessages();
    }

    private void addPlugins() {
        LinearLayout panel = extension.getPluginPanel();
        panel.removeAllViews();
        for (final IPluginModule plugin : RongExtensionManager.getInstance().getPluginModules(conversationType)) {
            Button button = new Button(getActivity());
            button.setText(plugin.obtainTitle(getActivity()));
            button.setOnClickListener(v -> {
                extension.collapseExtension();
                plugin.onClick(ConversationFragment.this, extension);
            });
            panel.addView(button);
        }
    }

    private void loadMessages() {
        if (targetId == null || messageAdapter == null) {
            return;
        }
        // Only the newest HISTORY_COUNT messages are fetched, and nothing older is loaded when the
        // list is scrolled up, unlike the kit's conversation screen, which pages in earlier
        // history.
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, -1, HISTORY_COUNT,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId);
                        Collections.reverse(messages);
                        messageAdapter.clear();
                        for (Message message : messages) {
                            messageAdapter.add(UIMessage.obtain(message));
                        }
                        messageAdapter.notifyDataSetChanged();
                        listView.setSelection(messageAdapter.getCount() - 1);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    private void sendText() {
        String text = extension.getInputEditText().getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        extension.getInputEditText().setText("");
        TextMessage content = TextMessage.obtain(text);
        content.setMentionedInfo(RongMentionManager.getInstance().takeMentionedInfo(text));
        Message message = Message.obtain(targetId, conversationType, content);
        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                loadMessages();
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        });
    }
}
