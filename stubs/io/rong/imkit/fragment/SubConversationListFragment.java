// Stand-in for the RongCloud IM SDK (not served by any registry here): only the members this app calls.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation list: the conversations of the types named as query parameters of the URI
 * (rong://&lt;package&gt;/conversationlist?private=false&amp;group=false...), pinned first, newest
 * first. Tapping one opens it (an adapter set with {@link #setAdapter} binds its own rows and
 * clicks). The list reloads when the screen resumes and whenever the stored conversations change.
 */
public class SubConversationListFragment extends Fragment {

    private ListView listView;
    private ConversationListAdapter adapter;
    private final List<Conversation.ConversationType> types = new ArrayList<>();
    private final Runnable reload = this::loadConversations;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        if (adapter == null) {
            adapter = new ConversationListAdapter(getActivity());
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            UIConversation conversation = adapter.getItem(position);
            String title = conversation.getUIConversationTitle();
            RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(),
                    conversation.getConversationTargetId(),
                    TextUtils.isEmpty(title) ? conversation.getConversationTargetId() : title);
        });
        RongIMClient.addChangeObserver(reload);
        return listView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RongIMClient.removeChangeObserver(reload);
    }

    /**
     * Draws the rows with the app's adapter instead of the kit's.
     */
    public void setAdapter(ConversationListAdapter adapter) {
        this.adapter = adapter;
        if (listView != null) {
            listView.setAdapter(adapter);
        }
        loadConversations();
    }

    public void setUri(Uri uri) {
        types.clear();
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            if (uri.getQueryParameter(type.getName()) != null) {
                types.add(type);
            }
        }
        loadConversations();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadConversations();
    }

    private void loadConversations() {
        if (adapter == null || types.isEmpty()) {
            return;
        }
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                adapter.clear();
                for (Conversation conversation : conversations) {
                    if (types.contains(conversation.getConversationType())) {
                        adapter.add(UIConversation.obtain(conversation));
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }
}
