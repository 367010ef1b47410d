package com.syvanix.oa.features.rongyunim.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.response.RongyunIMGroupResponse;
import com.syvanix.oa.features.rongyunim.RongyunIMManager;
import com.syvanix.oa.greendao.RongyunIMGroupResponseDao;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.utils.DaoHelper;
import com.syvanix.oa.utils.DateUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

/**
 * Conversation list row with a swipe menu for pin and delete. The base adapter recycles rows:
 * newView builds the holder once, and bindView rebinds it for each conversation.
 */
public class CustomConversationListAdapter extends ConversationListAdapter {
    private Context mContext;

    public CustomConversationListAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        // With a null parent, inflate ignores the layout_* attributes on the item's root view.
        View result = LayoutInflater.from(mContext)
                .inflate(R.layout.fragment_message_item, null);
        ConversationViewHolder holder = new ConversationViewHolder();
        holder.swipeMenu = result.findViewById(R.id.swipeMenu);
        holder.contentLv = result.findViewById(R.id.content);
        holder.headImageView = result.findViewById(R.id.avatar);
        holder.chatTypeImageView = result.findViewById(R.id.img_chat_type);
        holder.disturbStatusImageView = result.findViewById(R.id.img_undisturb);
        holder.titleTv = result.findViewById(R.id.title);
        holder.descTv = result.findViewById(R.id.lastMsg);
        holder.dateTv = result.findViewById(R.id.date);
        holder.topTv = result.findViewById(R.id.menu_top);
        holder.deleteTv = result.findViewById(R.id.menu_delete);
        holder.unReadCountTv = result.findViewById(R.id.unReadCount);

        // bindView casts this tag back, so every view it receives must have been created here.
        result.setTag(holder);

        return result;
    }

    @Override
    protected void bindView(View v, final int position, final UIConversation data) {
        final ConversationViewHolder viewHolder = (ConversationViewHolder) v.getTag();

        // 标题与会话类型图标
        if (TextUtils.isEmpty(data.getUIConversationTitle())) {
            // 如果会话名称为空
            viewHolder.chatTypeImageView.setVisibility(View.GONE);
            // With no UI title, the type icon stays hidden. The title falls back to the cached
            // group or user name, then to the target id.
            if (data.getConversationType() == Conversation.ConversationType.GROUP) {
                Group groupInfo = RongUserInfoManager.getInstance().getGroupInfo(data.getConversationTargetId());
                if (null != groupInfo && !TextUtils.isEmpty(groupInfo.getName())) {
                    viewHolder.titleTv.setText(groupInfo.getName());
                } else {
                    viewHolder.titleTv.setText(data.getConversationTargetId());
                }
            } else if (data.getConversationType() == Conversation.ConversationType.PRIVATE) {
                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(data.getConversationTargetId());
                if (null != userInfo && !TextUtils.isEmpty(userInfo.getName())) {
                    viewHolder.titleTv.setText(userInfo.getName());
                } else {
                    viewHolder.titleTv.setText(data.getConversationTargetId());
                }
            } else {
                viewHolder.titleTv.setText(data.getConversationTargetId());
            }
        } else {
            String titleStr = data.getUIConversationTitle();
            viewHolder.titleTv.setText(titleStr);
            if (data.getConversationType() == Conversation.ConversationType.GROUP) {
                // unique() returns null when no local group row matches, and greenDAO throws when
                // several match. Either way the exception is caught and the rest of the row still
                // binds.
                try {
                    RongyunIMGroupResponse groupResponse = DaoHelper.getSession().getRongyunIMGroupResponseDao().queryBuilder().where(RongyunIMGroupResponseDao.Properties.GroupId.eq(data.getConversationTargetId())).unique();
                    String groupType = groupResponse.getGroupType();
                    // Group types 1, 2 and 3 map to the team, all and department icons. Any other
                    // non-empty value hides the icon.
                    if (!TextUtils.isEmpty(groupType)) {
                        if ("1".equals(groupType)) {
                            viewHolder.chatTypeImageView.setVisibility(View.VISIBLE);
                            viewHolder.chatTypeImageView.setImageResource(R.mipmap.ic_chat_type_team);
                        } else if ("2".equals(groupType)) {
                            viewHolder.chatTypeImageView.setVisibility(View.VISIBLE);
                            viewHolder.chatTypeImageView.setImageResource(R.mipmap.ic_chat_type_all);
                        } else if ("3".equals(groupType)) {
                            viewHolder.chatTypeImageView.setVisibility(View.VISIBLE);
                            viewHolder.chatTypeImageView.setImageResource(R.mipmap.ic_chat_type_dept);
                        } else {
                            viewHolder.chatTypeImageView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // For non-group conversations, a target id containing "_sv_" gets the service
                // icon.
                if (data.getConversationTargetId().contains("_sv_")) {
                    viewHolder.chatTypeImageView.setVisibility(View.VISIBLE);
                    viewHolder.chatTypeImageView.setImageResource(R.mipmap.ic_chat_type_service);
                } else {
                    viewHolder.chatTypeImageView.setVisibility(View.GONE);
                }
            }
        }

        //免打扰消息提示。
        RongIM.getInstance().getConversationNotificationStatus(data.getConversationType(), data.getConversationTargetId(), new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                // Only NOTIFY shows the unread badge. DO_NOT_DISTURB shows the mute icon and hides
                // the badge. Any other status leaves both as they are.
                if (Conversation.ConversationNotificationStatus.NOTIFY.getValue() == conversationNotificationStatus.getValue()) {
                    viewHolder.disturbStatusImageView.setVisibility(View.GONE);
                    if (data.getUnReadMessageCount() > 0) {
                        viewHolder.unReadCountTv.setVisibility(View.VISIBLE);
                        viewHolder.unReadCountTv.setText(data.getUnReadMessageCount() + "");
                    } else {
                        viewHolder.unReadCountTv.setVisibility(View.GONE);
                    }
                } else if (Conversation.ConversationNotificationStatus.DO_NOT_DISTURB.getValue() == conversationNotificationStatus.getValue()) {
                    viewHolder.disturbStatusImageView.setVisibility(View.VISIBLE);
                    viewHolder.unReadCountTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                LogUtils.d("getNoDisturb", e);
            }
        });
        // The badge is set from the count whatever the notify status is. The status callback hides
        // it again for muted conversations.
        if (data.getUnReadMessageCount() > 0) {
            viewHolder.unReadCountTv.setVisibility(View.VISIBLE);
            viewHolder.unReadCountTv.setText(data.getUnReadMessageCount() + "");
        } else {
            viewHolder.unReadCountTv.setVisibility(View.GONE);
        }

        //设置头像
        if (data.getIconUrl() == null) {
            // A null icon URL is passed as an empty string. The last argument is true only for
            // private chats.
            AvatarUtils.displayRongYunServerConversationAvatar(viewHolder.headImageView, "", data.getConversationType() == Conversation.ConversationType.PRIVATE ? true : false);
        } else {
            AvatarUtils.displayRongYunServerConversationAvatar(viewHolder.headImageView, data.getIconUrl().toString(), data.getConversationType() == Conversation.ConversationType.PRIVATE ? true : false);
        }

        // A non-empty draft replaces the last message text.
        if (TextUtils.isEmpty(data.getDraft())) {
            if (data.getConversationContent() != null) {
                viewHolder.descTv.setText(data.getConversationContent().toString());
            }
        } else {
            SpannableString spannableString = new SpannableString("[草稿] " + data.getDraft());
            // The red span covers only the tag: "[草稿]".length() is 4, so characters 0 to 3 are
            // coloured and the space and draft text are not.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#D32B2B")), 0, "[草稿]".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHolder.descTv.setText(spannableString);
        }

        viewHolder.dateTv.setText(DateUtils.formatTime(data.getUIConversationTime()));

        // The mention line overrides both the draft and the last message. It needs the mention
        // flag, at least one unread message, and an entry in atMessageMap for this target id.
        if (data.getMentionedFlag() && data.getUnReadMessageCount() > 0 && DataManager.atMessageMap.containsKey(data.getConversationTargetId())) {
            SpannableString spannableString = new SpannableString("[有人@我] " + DataManager.atMessageMap.get(data.getConversationTargetId()));
            // "[有人@我]".length() is 6, so only the tag is red.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#D32B2B")), 0, "[有人@我]".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHolder.descTv.setText(spannableString);
        }

        // isTop is captured at bind time, so the pin button always requests the opposite of the
        // state this row shows.
        final boolean isTop = data.isTop();
        if (isTop) {
            viewHolder.topTv.setText("取消置顶");
            // The alpha byte 0x11 out of 0xFF gives pinned rows a faint blue tint over the list
            // background.
            viewHolder.contentLv.setBackgroundColor(Color.parseColor("#1100A0FF"));
        } else {
            viewHolder.topTv.setText("置顶");
            viewHolder.contentLv.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        // 置顶
        viewHolder.topTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // On success the mention flag is cleared and the swipe menu closes. Errors are
                // ignored and the menu stays open.
                RongIM.getInstance().setConversationToTop(data.getConversationType(), data.getConversationTargetId(), !isTop, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        data.setMentionedFlag(false);
                        viewHolder.swipeMenu.resetStatus();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
            }
        });
        // 删除
        viewHolder.deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes only when removal succeeds.
                RongIM.getInstance().removeConversation(data.getConversationType(), data.getConversationTargetId(), new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        viewHolder.swipeMenu.resetStatus();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        ToastUtils.showShort("");
                    }
                });
            }
        });
        //打开会话
        viewHolder.contentLv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This uses the same target-id fallback as the title when the UI title is empty.
                String title = data.getUIConversationTitle();
                if (TextUtils.isEmpty(title)) {
                    title = data.getConversationTargetId();
                }
                RongyunIMManager.getInstance().startConversation(mContext, data.getConversationTargetId(), title, data.getConversationType());
            }
        });
    }

    /**
     * All fields are filled once in newView and reused across rebinds.
     */
    private static class ConversationViewHolder {
        LinearLayout contentLv;
        TextView topTv;
        TextView deleteTv;
        ImageView headImageView;
        ImageView chatTypeImageView;
        ImageView disturbStatusImageView;
        TextView titleTv;
        TextView descTv;
        TextView dateTv;
        TextView unReadCountTv;
        EasySwipeMenuLayout swipeMenu;
    }
}
