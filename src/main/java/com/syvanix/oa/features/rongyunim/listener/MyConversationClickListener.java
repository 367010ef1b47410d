/*
 * Handles RongIM conversation clicks. A portrait tap opens UserInfoActivity with either the
 * matching local staff record or only the user id. A link tap opens the H5 container, adding the
 * login token when the link is on the app's base host. A long press on any of the app's custom
 * message types is consumed, so the SDK default action is blocked for them. Returning true tells
 * the SDK the event is handled, while false lets the SDK run its default. Two private helpers
 * queue a message for forwarding through the shared JMessageManager list and share an image to
 * WeChat on a one-thread pool.
 */
package com.syvanix.oa.features.rongyunim.listener;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.ralvelor.base.platform.wx.WXHelper;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.bean.response.H5ModuleResponse;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.rongyunim.custommessage.BPMDiscussCustomMessage;
import com.syvanix.oa.features.rongyunim.custommessage.BusinessCardCustomMessage;
import com.syvanix.oa.features.rongyunim.custommessage.CustomizBPMProcessMessage;
import com.syvanix.oa.features.rongyunim.custommessage.GroupInfoUpdateCustomMessage;
import com.syvanix.oa.features.rongyunim.custommessage.MeetingAttendanceCustomMessage;
import com.syvanix.oa.features.rongyunim.custommessage.MeetingRemindCustomMessage;
import com.syvanix.oa.features.rongyunim.custommessage.MeetingStatusCustomMessage;
import com.syvanix.oa.features.rongyunim.custommessage.ServerCustomMessage;
import com.syvanix.oa.features.share.ShareFriendListActivity;
import com.syvanix.oa.features.web.H5ContainerActivity;
import com.syvanix.oa.utils.DaoHelper;
import com.syvanix.oa.utils.UrlUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MyConversationClickListener implements RongIM.ConversationClickListener {

    /**
     * 用户头像点击事件
     *
     * @param context           应用当前上下文。
     * @param conversationType  会话类型。
     * @param user              被点击的用户的信息。
     * @param targetId          被点击的用户的 Id。
     * @return 是否已处理点击事件，如果处理了则返回 true，否则返回 false 继续交给 SDK 处理。
     */
    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user, String targetId) {
        //判断点击的用户是否在本地员工列表中
        boolean isParticipate = false;
        // Reads the whole local staff table on every tap and then scans it linearly, so the cost
        // grows with the table size.
        List<StaffBean> staffBeanList = DaoHelper.getSession().getStaffBeanDao().queryBuilder().list();
        if (!staffBeanList.isEmpty()) {
            for (int m = 0, length = staffBeanList.size(); m < length; m++) {
                StaffBean participate = staffBeanList.get(m);
                // Precondition: user and its id are non-null. The first staff entry with an equal
                // id wins, and the break skips any later duplicates.
                if (user.getUserId().equals(participate.getUserId())) {
                    isParticipate = true;
                    // The whole StaffBean goes in the "info" extra, which requires it to be
                    // Serializable or Parcelable for putExtra.
                    Intent intent = new Intent(context, UserInfoActivity.class);
                    //携带数据
                    intent.putExtra("info", participate);
                    context.startActivity(intent);
                    break;
                }
            }
        }
        //不在列表中则按用户 id 查看
        if (!isParticipate) {
            // Reached when the table is empty or no id matched. Only the raw user id is sent,
            // under "id" instead of "info".
            Intent intent = new Intent(context, UserInfoActivity.class);
            //携带数据
            intent.putExtra("id", user.getUserId());
            context.startActivity(intent);
        }

        // Always returns true, so the SDK's own portrait handling never runs.
        return true;
    }

    /**
     * 用户头像长按事件。
     *
     * @param context           应用当前上下文。
     * @param conversationType  会话类型。
     * @param user              被点击的用户的信息。
     * @param targetId          被点击的用户的 Id。
     * @return 是否已处理点击事件，如果处理了则返回 true，否则返回 false 继续交给 SDK 处理。
     */
    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user, String targetId) {
        // False leaves portrait long presses to the SDK default.
        return false;
    }

    /**
     * 消息点击事件。
     *
     * @param context  应用当前上下文。
     * @param view     触发点击的消息的 View
     * @param message  被点击的消息的实体信息。
     * @return 是否已处理点击事件，如果处理了则返回 true，否则返回 false 继续交给 SDK 处理。
     */
    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        // Message taps are not handled here and go to the SDK, or to the per-type provider's
        // onItemClick.
        return false;
    }

    /**
     * 消息链接点击事件。
     *
     * @param context  应用当前上下文。
     * @param link     消息中含有的链接内容。
     * @param message  被点击的消息的实体信息。
     * @return 是否已处理点击事件，如果处理了则返回 true，否则返回 false 继续交给 SDK 处理。
     */
    @Override
    public boolean onMessageLinkClick(Context context, String link, Message message) {
        H5ModuleResponse.Module module = new H5ModuleResponse.Module();
        // The token goes only to the app's own host; other links open as they are.
        String webUrl = UrlUtils.isBaseUrlHost(link) ? link + (link.contains("?") ? "&" : "?") + "token=" + DataManager.getToken() : link;
        // Example: a base-host link ending in page?a=1 becomes page?a=1&token=<token>, while page
        // becomes page?token=<token>. A link on any other host is used unchanged.
        module.setWebUrl(webUrl);
        Intent intent = new Intent(context, H5ContainerActivity.class);
        intent.putExtra("H5Module", module);
        context.startActivity(intent);
        // Returning true stops the SDK from opening the link itself.
        return true;
    }

    /**
     * 消息组件长按事件。
     *
     * @param context  应用当前上下文。
     * @param view     触发点击的消息的 View。
     * @param message  被点击的消息的实体信息。
     * @return 被长按点击后，是否屏蔽 SDK 默认动作，返回 true 表示屏蔽，否则为不屏蔽。
     */
    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        // getActivity unwraps the context to its Activity. If there is none, or it is finishing,
        // the press is consumed and nothing is shown.
        if (getActivity(context) == null) return true;
        if (getActivity(context).isFinishing()) return true;
        // Each of the eight custom content types below returns true, which blocks the SDK
        // long-press action for them. The checks are independent, so their order does not matter.
        if (message.getContent() instanceof BPMDiscussCustomMessage) {
            return true;
        }
        if (message.getContent() instanceof BusinessCardCustomMessage) {
            return true;
        }
        if (message.getContent() instanceof CustomizBPMProcessMessage) {
            return true;
        }
        if (message.getContent() instanceof GroupInfoUpdateCustomMessage) {
            return true;
        }
        if (message.getContent() instanceof MeetingAttendanceCustomMessage) {
            return true;
        }
        if (message.getContent() instanceof MeetingRemindCustomMessage) {
            return true;
        }
        if (message.getContent() instanceof MeetingStatusCustomMessage) {
            return true;
        }
        if (message.getContent() instanceof ServerCustomMessage) {
            return true;
        }
        // Any other content type gets the SDK default long-press behaviour.
        return false;
    }

    /**
     * Clears the shared JMessageManager.forwardRongYunMsg list before adding. The list then holds
     * just this message when ShareFriendListActivity opens with isForward set.
     */
    private void toForward(Context context,Message message){
        Intent intent = new Intent(context, ShareFriendListActivity.class);
        if (!JMessageManager.forwardRongYunMsg.isEmpty()) {
            JMessageManager.forwardRongYunMsg.clear();
        }
        JMessageManager.forwardRongYunMsg.add(message);
        intent.putExtra("isForward", true);
        context.startActivity(intent);
    }

    private void rongYunImageShareToWeChat(Context context,ImageMessage imageMessage) {
        //声明线程池
        ThreadFactory nameThreadFactory = new ThreadFactoryBuilder().setNameFormat("uworker-pool-%d").build();
        // Each call builds a new pool with one core and one maximum thread and a 1024-slot queue.
        // AbortPolicy means a task beyond that bound is rejected with RejectedExecutionException.
        ExecutorService singleThreadPool = new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(1024), nameThreadFactory, new ThreadPoolExecutor.AbortPolicy());
        //这里直接使用线程池进行线程管理
        singleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // submit() returns a FutureTarget whose get() blocks until the bitmap is decoded,
                // so this must stay on the worker thread and off the main thread.
                FutureTarget<Bitmap> futureTarget = Glide.with(context).asBitmap()
                        .load(imageMessage.getMediaUrl())
                        .submit();
                try {
                    Bitmap bitmap = futureTarget.get();
                    // On a load failure or an interrupt, the stack trace is printed and no share
                    // happens.
                    WXHelper.getInstance(context).shareRongYunImage(bitmap);
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        // shutdown() lets the already submitted task run but accepts no new work, so the pool's
        // thread ends after the share.
        singleThreadPool.shutdown();
    }

    /**
     * Walks getBaseContext() through ContextWrapper layers until it reaches an Activity. It
     * returns null when the chain ends elsewhere, for example at an Application's base context.
     */
    private Activity getActivity(Context context) {
        // 沿 ContextWrapper 向下查找所属的 Activity
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
