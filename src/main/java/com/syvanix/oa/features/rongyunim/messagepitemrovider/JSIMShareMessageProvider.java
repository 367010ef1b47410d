/*
 * Shows shared-link chat messages in the RongCloud IM conversation list, opens them when tapped,
 * and starts the flow that sends one. newView inflates the item layout and caches its child views
 * in a ViewHolder tag. bindView reads that tag back to fill the title, content and thumbnail, and
 * picks a bubble side from the message direction. onItemClick opens the shared URL in
 * H5ContainerActivity and adds the login token only for the app's own host. startShareMessage
 * hands an IMShareBean to ShareFriendListActivity.
 */
package com.syvanix.oa.features.rongyunim.messagepitemrovider;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.IMShareBean;
import com.syvanix.oa.bean.response.H5ModuleResponse;
import com.syvanix.oa.features.rongyunim.custommessage.JSImShareMessage;
import com.syvanix.oa.features.share.ShareFriendListActivity;
import com.syvanix.oa.features.web.H5ContainerActivity;
import com.syvanix.oa.utils.UrlUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * Registers this provider for JSImShareMessage content, with no send-progress indicator and with
 * read state shown.
 */
@ProviderTag(messageContent = JSImShareMessage.class,showProgress = false, showReadState = true)
public class JSIMShareMessageProvider extends IContainerItemProvider.MessageProvider<JSImShareMessage> {

    @Override
    public Spannable getContentSummary(JSImShareMessage data) {
        // The preview is this fixed text whatever the message's fields hold, and it includes the
        // leading space.
        return new SpannableString(" [分享]");
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_im_js_share, null);
        // The holder is stored as the view's tag, so bindView can cast it back without calling
        // findViewById again; views passed to bindView must therefore come from this method.
        JSIMShareMessageProvider.ViewHolder holder = new JSIMShareMessageProvider.ViewHolder();
        holder.tvTitle = view.findViewById(R.id.tv_title);
        holder.tvContent = view.findViewById(R.id.tv_content);
        holder.ivIcon = view.findViewById(R.id.iv_icon);
        holder.mLayout = view.findViewById(R.id.jmui_layout_process);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, JSImShareMessage content, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        holder.tvTitle.setText(content.getTitle());
        holder.tvContent.setText(content.getContent());
        // The same black-tinted drawable serves as both placeholder and error image, so a missing
        // or failing thumbnail URL shows it too.
        Drawable default_photo = holder.ivIcon.getContext().getResources().getDrawable(R.mipmap.screen_share);
        default_photo.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        Glide.with(holder.ivIcon)
                .load(content.getThumbimageUrl())
                .placeholder(default_photo)
                .error(default_photo)
                .into(holder.ivIcon);
        // Received messages get the left bubble; sent messages get the right one.
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            holder.mLayout.setBackgroundResource(R.drawable.rc_ic_bubble_left_file);
        } else {
            holder.mLayout.setBackgroundResource(R.drawable.rc_ic_bubble_right_file);
        }
    }

    @Override
    public void onItemClick(View view, int position, JSImShareMessage content, UIMessage message) {
        Context context = view.getContext();
        Intent intent = new Intent(context, H5ContainerActivity.class);
       String  shareUrl=content.getUrl();
       H5ModuleResponse.Module module = new H5ModuleResponse.Module();
        // URLs on other hosts open unchanged. On the app's host, the token is appended with "&"
        // when a query already exists and with "?" otherwise. For example, ".../page?id=1" becomes
        // ".../page?id=1&token=T", and ".../page" becomes ".../page?token=T".
        if (!UrlUtils.isBaseUrlHost(shareUrl)) {
            module.setWebUrl(shareUrl);
        } else if(shareUrl.contains("?")){
            module.setWebUrl(shareUrl+"&token="+ DataManager.getToken());
        }else{
            module.setWebUrl(shareUrl+"?token="+ DataManager.getToken());
        }
      // The module travels under the "H5Module" key, which the receiving activity has to read.
      intent.putExtra("H5Module", module);
        context.startActivity(intent);

    }

    private static class ViewHolder {
        ImageView ivIcon;
        ViewGroup mLayout;
        TextView tvTitle;
        TextView tvContent;
    }

 /**
  * Opens the friend picker with the bean under "extra_msg_data" and a fixed type string that
  * labels this kind of share.
  */
 public static void startShareMessage(Context context, IMShareBean imShareBean){
    Intent intent=new Intent(context,ShareFriendListActivity.class);
    intent.putExtra("extra_msg_data", imShareBean);
    intent.putExtra("type", "teamlink_im/js_im_share");
    context.startActivity(intent);
    }

}
