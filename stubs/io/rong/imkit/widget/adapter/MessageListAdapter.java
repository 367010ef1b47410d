// Stand-in for the RongCloud IM SDK (not served by any registry here): only the members this app calls.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/**
 * The kit's message rows: the sender's portrait on the left for received and on the right for
 * sent messages, the content drawn by the provider registered for its type (the kit's own text,
 * "[图片]", file name or voice length for others) and a check box shown in multi-select mode.
 */
public class MessageListAdapter extends BaseAdapter<UIMessage> {

    private boolean showCheckbox;

    public MessageListAdapter(Context context) {
        super(context);
    }

    public boolean isShowCheckbox() {
        return showCheckbox;
    }

    public void setShowCheckbox(boolean showCheckbox) {
        this.showCheckbox = showCheckbox;
        notifyDataSetChanged();
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        ViewHolder holder = new ViewHolder();
        holder.message_check = new CheckBox(context);
        holder.leftIconView = new AsyncImageView(context);
        holder.contentView = new FrameLayout(context);
        holder.rightIconView = new AsyncImageView(context);
        row.addView(holder.message_check);
        row.addView(holder.leftIconView, new LinearLayout.LayoutParams(96, 96));
        row.addView(holder.contentView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(holder.rightIconView, new LinearLayout.LayoutParams(96, 96));
        row.setTag(holder);
        return row;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void bindView(View v, final int position, final UIMessage data) {
        final ViewHolder holder = (ViewHolder) v.getTag();
        holder.message_check.setVisibility(showCheckbox ? View.VISIBLE : View.GONE);
        boolean sent = data.getMessageDirection() == Message.MessageDirection.SEND;
        String portrait = data.getUserInfo() != null && data.getUserInfo().getPortraitUri() != null
                ? data.getUserInfo().getPortraitUri().toString() : null;
        // Shows a portrait on every message with no default image (resource 0), whereas the kit's
        // adapter follows the provider's ProviderTag, hiding the portrait when showPortrait is
        // false and centring when centerInHorizontal is true.
        holder.leftIconView.setVisibility(sent ? View.GONE : View.VISIBLE);
        holder.rightIconView.setVisibility(sent ? View.VISIBLE : View.GONE);
        (sent ? holder.rightIconView : holder.leftIconView).setAvatar(portrait, 0);

        final MessageContent content = data.getContent();
        final IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(content.getClass());
        holder.contentView.removeAllViews();
        final View contentView;
        if (provider != null) {
            contentView = provider.newView(mContext, holder.contentView);
            provider.bindView(contentView, position, content, data);
        } else {
            // Types with no registered provider get bare text here, where the kit draws text,
            // images, files and voice with its own built-in providers.
            TextView textView = new TextView(mContext);
            if (content instanceof TextMessage) {
                textView.setText(((TextMessage) content).getContent());
            } else if (content instanceof ImageMessage) {
                textView.setText("[图片]");
            } else if (content instanceof FileMessage) {
                textView.setText(((FileMessage) content).getName());
            } else if (content instanceof VoiceMessage) {
                textView.setText(((VoiceMessage) content).getDuration() + "\"");
            }
            contentView = textView;
        }
        holder.contentView.addView(contentView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                sent ? Gravity.END : Gravity.START));
        contentView.setOnClickListener(view -> {
            RongIM.ConversationClickListener listener = RongIM.getConversationClickListener();
            if (listener != null && listener.onMessageClick(view.getContext(), view, data.getMessage())) {
                return;
            }
            if (provider != null) {
                provider.onItemClick(view, position, content, data);
            }
        });
        // When the listener declines, the stub does nothing more, unlike the kit, which then
        // passes the long click to the provider's onItemLongClick.
        contentView.setOnLongClickListener(view -> {
            RongIM.ConversationClickListener listener = RongIM.getConversationClickListener();
            return listener != null && listener.onMessageLongClick(view.getContext(), view, data.getMessage());
        });
    }

    /**
     * The views of one message row.
     */
    public static class ViewHolder {
        public AsyncImageView leftIconView;
        public AsyncImageView rightIconView;
        public FrameLayout contentView;
        public CheckBox message_check;
    }
}
