/*
 * Displays the app's process-approval custom message. The title arrives as a small HTML table,
 * which bindView flattens into line-broken text before Html.fromHtml renders it. Received messages
 * show "you have a process awaiting approval" with refuse and agree buttons. Sent ones show "you
 * started a process" and hide both buttons. The conversation-list preview is chosen from the
 * message type, and tapping the bubble does nothing.
 */
package com.syvanix.oa.features.rongyunim.messagepitemrovider;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.syvanix.oa.R;
import com.syvanix.oa.features.rongyunim.custommessage.CustomizBPMProcessMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * Binds this provider to CustomizBPMProcessMessage, showing read state and hiding send progress.
 */
@ProviderTag(messageContent = CustomizBPMProcessMessage.class, showReadState = true, showProgress = false)
public class CustomizBPMProcessMessageProvider extends IContainerItemProvider.MessageProvider<CustomizBPMProcessMessage> {
    private static class ViewHolder {
        private TextView processNameTv;
        private TextView processDescTv;
        private TextView refuseTv;
        private TextView agreeTv;
        private FrameLayout processFl;
    }

    @Override
    public void bindView(View view, int position, CustomizBPMProcessMessage o, UIMessage message) {
        final ViewHolder holder = (ViewHolder) view.getTag();
        String title = o.getTitle();
        // The title must be non-null. replaceAll takes regular expressions, but none of these
        // patterns has special characters, so each acts as a literal replacement. These two lines
        // append an HTML character reference after each label.
        title = title.replaceAll("补卡人", "补卡人&#8195");
        title = title.replaceAll("请假人", "请假人&#8195");
        // Table tags are stripped: each row end becomes <br/> and every cell tag becomes six
        // spaces. Example: <tr><td>A</td><td>B</td></tr> turns into six spaces, A, twelve spaces,
        // B, six spaces, then <br/>.
        title = title.replaceAll("<table>", "");
        title = title.replaceAll("</table>", "");
        title = title.replaceAll("<tr>", "");
        title = title.replaceAll("</tr>", "<br/>");
        title = title.replaceAll("<td>", "      ");
        title = title.replaceAll("</td>", "      ");
        holder.processNameTv.setText(Html.fromHtml(title));
        // Text and button visibility are set in both branches because a recycled view may have
        // shown the other direction before.
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            holder.processFl.setBackgroundResource(R.drawable.rc_ic_bubble_left_file);
            holder.processDescTv.setText("您有流程需要审批");
            holder.refuseTv.setVisibility(View.VISIBLE);
            holder.agreeTv.setVisibility(View.VISIBLE);
        } else {
            holder.processFl.setBackgroundResource(R.drawable.rc_ic_bubble_right_file);
            holder.processDescTv.setText("您发起了一个流程");
            holder.refuseTv.setVisibility(View.GONE);
            holder.agreeTv.setVisibility(View.GONE);
        }
        // New listeners are set on every bind, replacing the previous ones; each shows a short
        // toast.
        holder.refuseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showShort("拒绝");
            }
        });
        holder.agreeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showShort("同意");
            }
        });

    }

    @Override
    public Spannable getContentSummary(CustomizBPMProcessMessage o) {
        return new SpannableString(getConvTitleByMsgType(o.getMessageType()));
    }

    @Override
    public void onItemClick(View view, int position, CustomizBPMProcessMessage o, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rongyun_im_bpm_process, null);
        ViewHolder holder = new ViewHolder();
        holder.processNameTv = view.findViewById(R.id.jmui_process_name);
        holder.refuseTv = view.findViewById(R.id.tv_process_refuse);
        holder.agreeTv = view.findViewById(R.id.tv_process_agree);
        holder.processDescTv = view.findViewById(R.id.tv_process_desc);
        holder.processFl = view.findViewById(R.id.jmui_layout_process);
        view.setTag(holder);
        return view;
    }

    /**
     * The generic label is the default. "reCheckIn" and "askLeave" replace it with their own
     * labels, and any other type, null included, keeps it. Calling equals on the literal avoids a
     * null dereference.
     */
    private String getConvTitleByMsgType(String msgType) {
        String convTitle = "[流程消息]";
        if ("reCheckIn".equals(msgType)) {
            convTitle = "[补卡电子流消息]";
        }
        if ("askLeave".equals(msgType)) {
            convTitle = "[请假电子流消息]";
        }
        return convTitle;
    }
}
