// Stand-in for the RongCloud IM SDK (not served by any registry here): only the members this app calls.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

/**
 * Draws one kind of item in the IM kit's lists.
 */
public interface IContainerItemProvider<T> {

    View newView(Context context, ViewGroup group);

    /**
     * Draws one message content type (named by the subclass's ProviderTag) in the conversation
     * screen and gives its one-line summary for the conversation list.
     */
    abstract class MessageProvider<T extends MessageContent> implements IContainerItemProvider<MessageContent> {

        public abstract void bindView(View view, int position, T content, UIMessage message);

        public abstract Spannable getContentSummary(T data);

        public Spannable getContentSummary(Context context, T data) {
            return getContentSummary(data);
        }

        public abstract void onItemClick(View view, int position, T content, UIMessage message);
    }
}
