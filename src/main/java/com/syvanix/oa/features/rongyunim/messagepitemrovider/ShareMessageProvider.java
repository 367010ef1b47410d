/*
 * Renders a shared-link IM message as a bubble showing a title and the link, and opens the link in
 * the in-app H5 container when tapped. newView inflates the layout and keeps its views in a
 * ViewHolder tag, and bindView fills them and picks a left or right bubble by message direction.
 * onItemClick checks that the link is a URL and, for links on the app's own server, adds the login
 * token before launching.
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

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.bean.response.H5ModuleResponse;
import com.syvanix.oa.features.rongyunim.custommessage.ShareCustomMessage;
import com.syvanix.oa.features.web.H5ContainerActivity;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * Read state is shown; the portrait and summary-name settings keep their annotation defaults.
 */
@ProviderTag(messageContent = ShareCustomMessage.class, showProgress = false, showReadState = true)
public class ShareMessageProvider extends IContainerItemProvider.MessageProvider<ShareCustomMessage> {

    @Override
    public Spannable getContentSummary(ShareCustomMessage data) {
        // Every share message shows the same fixed label in the conversation list, whatever its
        // title.
        return new SpannableString("[分享消息]");
    }

    @Override
    public void onItemClick(View view, int position, ShareCustomMessage content, UIMessage message) {

        String shareUrl = content.getShareUrl();

        // Only strings that RegexUtils accepts as URLs are opened; anything else shows a short
        // toast instead.
        if (RegexUtils.isURL(shareUrl)) {

            StringBuilder stringBuilder = new StringBuilder(shareUrl);

            // The token is added only for BASE_URL or its http form, joined with "&" when a query
            // already exists and with "?" otherwise.
            if (shareUrl.startsWith(JMessageManager.BASE_URL) ||
                    shareUrl.startsWith(JMessageManager.BASE_URL.replace("https", "http"))) {
                if (shareUrl.contains("?")) {
                    stringBuilder.append("&").append("token=").append(DataManager.getToken());
                } else {
                    stringBuilder.append("?").append("token=").append(DataManager.getToken());
                }
            }

            H5ModuleResponse.Module module = new H5ModuleResponse.Module();

            // The logged value is the link before the token is added.
            LogUtils.d("htmlUrl", shareUrl);
            module.setWebUrl(stringBuilder.toString());
            Intent intent = new Intent(view.getContext(), H5ContainerActivity.class);
            intent.putExtra("H5Module", module);
            view.getContext().startActivity(intent);
        } else {
            ToastUtils.showShort("链接解析有误");
        }

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.rongyun_im_share_message, null);
        final ViewHolder holder = new ViewHolder();
        holder.shareTitle = inflate.findViewById(R.id.jmui_app_share_title);
        holder.shareContent = inflate.findViewById(R.id.jmui_app_share_url);
        holder.mLayout = inflate.findViewById(R.id.jmui_layout_app_share);
        inflate.setTag(holder);
        return inflate;
    }

    @Override
    public void bindView(View view, int i, ShareCustomMessage shareCustomMessage, UIMessage uiMessage) {

        final ViewHolder holder = (ViewHolder) view.getTag();
        holder.shareTitle.setText(shareCustomMessage.getTitle());
        holder.shareContent.setText(shareCustomMessage.getShareUrl());
        // Received messages get the left bubble and sent ones the right; both branches set a
        // background, so a recycled view never keeps the other side's drawable.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            holder.mLayout.setBackgroundResource(R.drawable.rc_ic_bubble_left_file);
        } else {
            holder.mLayout.setBackgroundResource(R.drawable.rc_ic_bubble_right_file);
        }
    }

    private static class ViewHolder {
        TextView shareTitle; // 分享标题
        TextView shareContent; // 分享url

        FrameLayout mLayout;
    }
}
