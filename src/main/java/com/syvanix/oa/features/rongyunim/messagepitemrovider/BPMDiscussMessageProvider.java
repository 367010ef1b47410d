/*
 * Renders the app's process-discussion custom message as a chat bubble and opens its process page
 * in the H5 container on tap. The SDK calls newView to inflate the layout and attach a ViewHolder,
 * then bindView each time the view is reused to fill the title, content and bubble side.
 * getContentSummary supplies the fixed conversation-list preview.
 */
package com.syvanix.oa.features.rongyunim.messagepitemrovider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.response.H5ModuleResponse;
import com.syvanix.oa.features.rongyunim.custommessage.BPMDiscussCustomMessage;
import com.syvanix.oa.features.web.H5ContainerActivity;
import com.syvanix.oa.utils.UrlUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * Binds this provider to BPMDiscussCustomMessage, showing read state and hiding send progress.
 */
@ProviderTag(messageContent = BPMDiscussCustomMessage.class, showReadState = true, showProgress = false)
public class BPMDiscussMessageProvider extends IContainerItemProvider.MessageProvider<BPMDiscussCustomMessage> {
    private static class ViewHolder {
        TextView processDiscussTitle;
        TextView processDiscussContent;
        FrameLayout mLayout;
    }

    @Override
    public void bindView(View v, int position, BPMDiscussCustomMessage o, UIMessage message) {
        // Reuses the holder attached in newView, so the views are not looked up again on each
        // bind.
        final ViewHolder holder = (ViewHolder) v.getTag();
        holder.processDiscussTitle.setText(o.getTitle());
        holder.processDiscussContent.setText(o.getContent());
        // Received messages get the left bubble and sent ones the right; both branches run because
        // views are recycled.
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            holder.mLayout.setBackgroundResource(R.drawable.rc_ic_bubble_left_file);
        } else {
            holder.mLayout.setBackgroundResource(R.drawable.rc_ic_bubble_right_file);
        }
    }

    @Override
    public Spannable getContentSummary(BPMDiscussCustomMessage o) {
        return new SpannableString(" [流程讨论信息]");
    }

    @Override
    public void onItemClick(View view, int position, BPMDiscussCustomMessage o, UIMessage message) {
        Context context = view.getContext();
        Intent intent = new Intent(context, H5ContainerActivity.class);
        String bpmUrl = o.getBpmUrl();
        H5ModuleResponse.Module module = new H5ModuleResponse.Module();
        // The token is appended only for base-host URLs: with & when a query already exists, with
        // ? otherwise. Other URLs open unchanged.
        if (!UrlUtils.isBaseUrlHost(bpmUrl)) {
            module.setWebUrl(bpmUrl);
        } else if(bpmUrl.contains("?")){
            module.setWebUrl(bpmUrl + "&token=" + DataManager.getToken());
        }else{
            module.setWebUrl(bpmUrl + "?token=" + DataManager.getToken());
        }
        module.setName("流程详情");
        intent.putExtra("H5Module", module);
        intent.putExtra("fromChat", true);
        intent.putExtra("extra_from",2);
        context.startActivity(intent);
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated with a null parent, so layout_ attributes on the layout's root view are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_im_discuss, null);
        ViewHolder holder = new ViewHolder();
        holder.processDiscussTitle = view.findViewById(R.id.jmui_process_name);
        holder.processDiscussContent = view.findViewById(R.id.jmui_process_detail);
        holder.mLayout = view.findViewById(R.id.jmui_layout_process);
        view.setTag(holder);
        return view;
    }
}
