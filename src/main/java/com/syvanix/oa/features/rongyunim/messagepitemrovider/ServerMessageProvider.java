/*
 * Renders a server-pushed custom IM message as a card with an optional cover image, a title and an
 * optional description, and opens a target page when the card is tapped. newView inflates the
 * layout once and keeps its child views in a ViewHolder stored as the view tag. bindView takes
 * that holder from each recycled view and sets visibility and click listeners again on every bind.
 * The message type string picks the layout: an empty type decides the cover by whether a cover URL
 * exists, types 1, 2, 3 and 5 show a card, and any other number hides it.
 */
package com.syvanix.oa.features.rongyunim.messagepitemrovider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.bean.response.H5ModuleResponse;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.features.rongyunim.custommessage.ServerCustomMessage;
import com.syvanix.oa.features.web.H5ContainerActivity;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Registers this provider for ServerCustomMessage; portraits and send progress are hidden, read
 * state is shown.
 */
@ProviderTag(messageContent = ServerCustomMessage.class, showPortrait = false, showProgress = false,
        showReadState = true, showSummaryWithName = false)
public class ServerMessageProvider extends IContainerItemProvider.MessageProvider<ServerCustomMessage> {

    @Override
    public Spannable getContentSummary(ServerCustomMessage data) {
        // The conversation-list summary is a fixed prefix label followed by the title; a null
        // title turns into the text "null" through string concatenation.
        return new SpannableString("服务号：" + data.getTitle());
    }

    /**
     * Left empty; taps on the card are handled by the listener that bindView attaches to
     * customText.
     */
    @Override
    public void onItemClick(View view, int position, ServerCustomMessage content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.jmui_chat_item_receive_custom, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.customText = inflate.findViewById(R.id.customText);
        viewHolder.cover = inflate.findViewById(R.id.cover);
        viewHolder.title = inflate.findViewById(R.id.title);
        viewHolder.desc = inflate.findViewById(R.id.desc);
        // The holder is stored as the tag so bindView can reach the children without repeating
        // findViewById.
        inflate.setTag(viewHolder);
        return inflate;
    }

    @Override
    public void bindView(View view, int i, ServerCustomMessage serverCustomMessage, UIMessage uiMessage) {
        final Context context = view.getContext();
        // Depends on the view having been built by newView, since only that view carries this
        // holder as its tag.
        final ViewHolder holder = (ViewHolder) view.getTag();
        // Made visible first because a recycled view may have been hidden by an earlier bind with
        // an unsupported type.
        holder.customText.setVisibility(View.VISIBLE);
        // Sets a near full-width minimum, e.g. a 1080 px wide screen gives 1050 px.
        holder.customText.setMinimumWidth(ScreenUtils.getScreenWidth() - 30);

        if (serverCustomMessage.getMessageType() == null) return;

        try {

            // An empty but non-null type takes this path, where the cover is shown only when a
            // cover URL is present.
            if (TextUtils.isEmpty(serverCustomMessage.getMessageType())) {

                String coverUrl = serverCustomMessage.getCoverUrl();
                if (TextUtils.isEmpty(coverUrl)) {
                    holder.cover.setVisibility(View.GONE);
                } else {
                    // Relative paths get the base URL in front, e.g. "/img/a.png" becomes BASE_URL
                    // + "/img/a.png"; anything starting with "http", including "https", is kept as
                    // is.
                    if (!coverUrl.startsWith("http")) {
                        coverUrl = JMessageManager.BASE_URL + coverUrl;
                    }
                    holder.cover.setVisibility(View.VISIBLE);
                    // Glide loads in the background and shows the placeholder drawable if the load
                    // fails.
                    Glide.with(context).load(coverUrl)
                            .apply(new RequestOptions()
                                    .error(R.mipmap.jmui_ic_message_custom_placeholder))
                            .into(holder.cover);
                }
                holder.title.setText(serverCustomMessage.getTitle());
                String content = serverCustomMessage.getContent();
                // With no content the description row collapses, leaving only the title and the
                // cover.
                if (!TextUtils.isEmpty(content)) {
                    holder.desc.setVisibility(View.VISIBLE);
                    holder.desc.setText(content);
                } else {
                    holder.desc.setVisibility(View.GONE);
                }

                // Set again on each bind so a recycled view always opens this message's URL.
                holder.customText.setOnClickListener(v -> {
                    String htmlUrl = serverCustomMessage.getMurl();
                if (TextUtils.isEmpty(htmlUrl)) return;
                StringBuilder stringBuilder = new StringBuilder(htmlUrl);
                // The login token is added only for links on the app's own server, with a
                // separator chosen by whether a query exists, e.g. "BASE_URL/page?id=7" becomes
                // "BASE_URL/page?id=7&token=T" and "BASE_URL/page" becomes
                // "BASE_URL/page?token=T".
                if (isBaseUrl(htmlUrl)) {
                    if (htmlUrl.contains("?")) {
                        stringBuilder.append("&").append("token=").append(DataManager.getToken());
                    } else {
                        stringBuilder.append("?").append("token=").append(DataManager.getToken());
                    }
                }
                H5ModuleResponse.Module module = new H5ModuleResponse.Module();

                // Logs the URL as received, before the token is added.
                LogUtils.d("htmlUrl", htmlUrl);
                module.setWebUrl(stringBuilder.toString());
                Intent intent = new Intent(context, H5ContainerActivity.class);
                intent.putExtra("H5Module", module);
                context.startActivity(intent);

            });
            } else {
                // A non-numeric type throws NumberFormatException, which the surrounding catch
                // takes, so binding stops at this point.
                int type = Integer.parseInt(serverCustomMessage.getMessageType());
                if (type == 1 || type == 2 || type == 3 || type == 5) {


                    // Types 1, 3 and 5 are text-only; only type 2 shows a cover.
                    if (type == 1 || type == 3 || type == 5) {
                        if (holder.cover != null) {
                            holder.cover.setVisibility(View.GONE);
                        }

                    } else {

                        holder.cover.setVisibility(View.VISIBLE);
                        String coverUrl = serverCustomMessage.getCoverUrl();
                        // Here an empty cover URL still leaves the cover view visible and is
                        // passed to Glide unchanged.
                        if (!TextUtils.isEmpty(coverUrl) && !coverUrl.startsWith("http")) {
                            coverUrl = JMessageManager.BASE_URL + coverUrl;
                        }

                        Glide.with(context).load(coverUrl)
                                .apply(new RequestOptions().error(R.mipmap.jmui_ic_message_custom_placeholder))
                                .into(holder.cover);
                    }


                    holder.title.setText(serverCustomMessage.getTitle());
                    String content = serverCustomMessage.getContent();
                    if (!TextUtils.isEmpty(content)) {
                        holder.desc.setVisibility(View.VISIBLE);
                        holder.desc.setText(content);
                    } else {
                        holder.desc.setVisibility(View.GONE);
                    }

                    holder.customText.setOnClickListener(v -> {

                        // Type 5 opens MainActivity on the page index held in
                        // MApplication.mailCurrIndex, read at tap time rather than at bind time.
                        if (type == 5) {

                            Intent intent = new Intent(context, MainActivity.class);

                            intent.putExtra("extra_page_position", MApplication.mailCurrIndex);
                            context.startActivity(intent);

                        } else {
                            // Other types follow the same URL, token and H5 container steps as the
                            // empty-type path.
                            String htmlUrl = serverCustomMessage.getMurl();
                            if (TextUtils.isEmpty(htmlUrl)) return;
                            StringBuilder stringBuilder = new StringBuilder(htmlUrl);
                            if (isBaseUrl(htmlUrl)) {
                                if (htmlUrl.contains("?")) {
                                    stringBuilder.append("&").append("token=").append(DataManager.getToken());
                                } else {
                                    stringBuilder.append("?").append("token=").append(DataManager.getToken());
                                }
                            }
                            H5ModuleResponse.Module module = new H5ModuleResponse.Module();

                            LogUtils.d("htmlUrl", htmlUrl);
                            module.setWebUrl(stringBuilder.toString());
                            Intent intent = new Intent(context, H5ContainerActivity.class);
                            intent.putExtra("H5Module", module);
                            context.startActivity(intent);
                        }

                    });

                } else {
                    // Unsupported numeric types hide the whole card, and clearing the listener
                    // stops one set by an earlier bind on this recycled view from firing.
                    holder.customText.setVisibility(View.GONE);
                    holder.customText.setOnClickListener(null);
                }
            }
        } catch (Exception e) {
        }


    }

    /**
     * True when the URL starts with BASE_URL or with BASE_URL after every "https" is replaced by
     * "http", so links to either scheme of that base get the token.
     */
    private static boolean isBaseUrl(String url) {
        return url.startsWith(JMessageManager.BASE_URL) ||
                url.startsWith(JMessageManager.BASE_URL.replace("https", "http"));
    }

    public static class ViewHolder {
        ImageView cover;
        TextView desc;
        TextView title;
        LinearLayout customText;

    }

}
