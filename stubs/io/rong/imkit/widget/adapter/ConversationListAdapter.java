// Stand-in for the RongCloud IM SDK (not served by any registry here): only the members this app calls.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.AsyncImageView;

/**
 * The kit's conversation list rows: portrait, title (or target id) and the latest message's
 * summary.
 */
public class ConversationListAdapter extends BaseAdapter<UIConversation> {

    public ConversationListAdapter(Context context) {
        super(context);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        // Builds only portrait, title and summary, while the kit's rows also show the time and
        // unread count; portraits get no default image (resource 0), where the kit shows its
        // default portrait.
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        ViewHolder holder = new ViewHolder();
        holder.portrait = new AsyncImageView(context);
        row.addView(holder.portrait, new LinearLayout.LayoutParams(96, 96));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        holder.title = new TextView(context);
        holder.content = new TextView(context);
        texts.addView(holder.title);
        texts.addView(holder.content);
        row.addView(texts);
        row.setTag(holder);
        return row;
    }

    @Override
    protected void bindView(View v, int position, UIConversation data) {
        ViewHolder holder = (ViewHolder) v.getTag();
        String title = data.getUIConversationTitle();
        holder.title.setText(TextUtils.isEmpty(title) ? data.getConversationTargetId() : title);
        holder.content.setText(data.getConversationContent());
        holder.portrait.setAvatar(data.getIconUrl() == null ? null : data.getIconUrl().toString(), 0);
    }

    static class ViewHolder {
        AsyncImageView portrait;
        TextView title;
        TextView content;
    }
}
