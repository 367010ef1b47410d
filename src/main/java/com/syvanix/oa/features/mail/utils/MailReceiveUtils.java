/*
 * Syncs the local mail table with a server folder and watches the inbox for new mail. getMailTop2
 * refreshes the newest window of at least 20 messages, and getMailBottom2 widens that window by 20
 * to page in older mail. Both match server messages to local rows by UID, save rows that are new,
 * delete local rows the server no longer lists, and queue content-hint building for new rows
 * unless the session is a NetMailSession. Hint tasks wait on needWaitLoading and share one delayed
 * thread that posts MailDataChangeEvent. addMessageChangeListener polls the inbox count every 5 s
 * and posts NewMailEvent when it rises.
 */
package com.syvanix.oa.features.mail.utils;

import android.org.apache.commons.lang3.StringUtils;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.ralvelor.mailprovider.MailFolder;
import com.ralvelor.mailprovider.MailManager;
import com.ralvelor.mailprovider.MailMessage;
import com.ralvelor.mailprovider.MailSession;
import com.ralvelor.mailprovider.exception.MailFolderException;
import com.ralvelor.mailprovider.exception.MailSessionException;
import com.syvanix.oa.api.event.MailDataChangeEvent;
import com.syvanix.oa.api.event.NewMailEvent;
import com.syvanix.oa.entity.MailAccount;
import com.syvanix.oa.entity.MailMessageEntity;
import com.syvanix.oa.features.mail.httpplatform.NetMailSession;
import com.syvanix.oa.utils.AppExecutor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 邮件收取相关的
 */
public class MailReceiveUtils {

    /**
     * Read by every queued content-hint task, which holds off building its hint while this is
     * true; addBuildMailContentTask sets the time limit.
     */
    public static boolean needWaitLoading;//为true时，正文摘要任务需要等待
    /**
     * Set to true inside the polling task rather than before it is queued, and back to false when
     * the loop ends, so a new listener can start after logout.
     */
    public static boolean mailListenerStarted = false;
    /**
     * Inbox count from the previous poll; -1 means there is no baseline yet, so the next count is
     * only stored and raises no event.
     */
    public static int numLast = -1;

    /**
     * 获取收件箱 的 最新邮件（至少20封）
     *
     * @return 从服务器获得最新邮件，去重后与本地邮件对应，并且存入数据库，返回邮件列表
     */
    public static ArrayList<MailMessageEntity> getMailTop2(int type) throws MailFolderException, MailSessionException {
        // Returns null, not an empty list, when nobody is logged in, so callers must tell this
        // apart from an empty folder.
        if (MailUtils.getCurrentLoginAccount() == null) {
            return null;
        }
        MailAccount mailAccount = new MailAccount(MailUtils.getCurrentLoginAccount());


        ArrayList<MailMessageEntity> entities = new ArrayList<>();
        //获取session
        MailSession mailSession = MailManager.getLoginSession(mailAccount.getAccount());
        MailFolder inbox = MailUtils.getMailFolderByType(mailSession, type);


        // Local rows for this folder type, indexed by UID below so each server message can be
        // matched with one map lookup.
        List<MailMessageEntity> oldemails = MailUtils.getAllMailMessage(type);
        Map<String, MailMessageEntity> emailsMap = new HashMap<>();

        final int inboxSize = 20;
        int requestSize = inboxSize;

        if (oldemails != null && !oldemails.isEmpty()) {
            int localCount = oldemails.size() + 0; //本地邮件的总数目
            // The window is the larger of 20 and the local count, so local mail that fits is
            // matched instead of being deleted as missing: 5 local rows request 20, and 35 local
            // rows request 35.
            requestSize = (localCount < inboxSize) ? inboxSize : localCount;//请求的数量，至少20封
            for (MailMessageEntity email : oldemails) {
                emailsMap.put(email.getUid(), email);
            }
        }
        //从最新一封开始读取（范围）
        List<MailMessage> newMessages = inbox.getMessages(0, requestSize, 1);

        // Holds every UID the server returned; it decides which local rows survive the cleanup at
        // the end.
        Map<String, Boolean> requestMap = new HashMap<>();

        List<MailMessageEntity> localEntities = null;

        if (newMessages != null && !newMessages.isEmpty()) {
            localEntities = new ArrayList<>();
            for (int i = 0; i < newMessages.size(); i++) {
                String uid = newMessages.get(i).getUID();//最新邮件里，每个元素的uid
                // A message without a UID cannot be matched or stored, so it is left out of the
                // result and of requestMap.
                if (TextUtils.isEmpty(uid)) {
                    continue;
                }
                requestMap.put(uid, true);
                MailMessageEntity local = emailsMap.get(uid);//本地EMAIL表里面，key是uid，value的数据
                // Unknown UID: a new entity is built and listed both for the batch fetch and save
                // below and for the returned list, which keeps server order.
                if (local == null) {
                    //不存在,加到后面重新添加读取
                    MailMessageEntity localEntity = new MailMessageEntity(newMessages.get(i));
                    localEntities.add(localEntity);
                    entities.add(localEntity);
                } else {//复制属性，存储到新的容器中
                    entities.add(local);
                    // Known UID: the local entity is reused so its stored fields are kept, the
                    // fresh server message is attached, and the server read flag is copied when it
                    // differs.
                    local.setMessage(newMessages.get(i));

                    if (local.getIsRead() != newMessages.get(i).isRead()) {
                        local.setIsRead(newMessages.get(i).isRead());
                        MailUpdateUtils.updateLocalRead(newMessages.get(i));
                    }

                    // Only for folder type 1 is every matched row re-initialised from its message
                    // and written back; other folders keep their stored fields.
                    if (type == 1) {
                        local.init();
                        MailUtils.updateMailMessage(local);
                    }
                }
            }//end for

            //将localEntities的Message取出存放到messages中
            List<MailMessage> messages = new ArrayList<>();
            // Only new messages go into the batch call, so mail already stored is not fetched
            // again.
            for (int i = 0; i < localEntities.size(); i++) {
                messages.add(localEntities.get(i).getMessage());
            }
            //批量获取新邮件的信息
            inbox.getMessages(messages, 2);

            for (MailMessageEntity item : localEntities) {
                item.setType(type);
                item.setAccount(mailAccount.getAccount());
                // Type and account are set before init and save so the row is filed under this
                // folder and the current account.
                item.init();
                MailUtils.saveMailMessage(item);

                // Hint building is skipped for NetMailSession, so for that session type this
                // method queues no MailDataChangeEvent.
                if (!(mailSession instanceof NetMailSession)) {
                    addBuildMailContentTask(item);
                }
            }

            //删除本地有的，但是最新邮件集合里没有的元素（说明已经被删除了）
            if (oldemails != null && !oldemails.isEmpty()) {
                // A local UID missing from requestMap was outside the server window, so its row is
                // deleted; this pass runs only when the server returned messages, so an empty
                // reply never clears the table.
                for (MailMessageEntity item : oldemails) {
                    Boolean result = requestMap.get(item.getUid());//key为uid的value值
                    if (result != null && result) {
                        continue;
                    }
                    MailUpdateUtils.deleteMessagesByUid(item.getUid()); //在EMAIL表，删除对应的key值
                }
            }
        }

        return entities;
    }


    /**
     * 获取本地邮件之后的20封旧邮件
     *
     * @return 从服务器获得旧邮件，去重后存入数据库，返回新增的邮件列表
     */
    public static ArrayList<MailMessageEntity> getMailBottom2(int type) throws MailFolderException, MailSessionException {
        // Null when logged out, as in getMailTop2.
        if (MailUtils.getCurrentLoginAccount() == null) {
            return null;
        }
        MailAccount mailAccount = new MailAccount(MailUtils.getCurrentLoginAccount());
        ArrayList<MailMessageEntity> entities = new ArrayList<>();
        MailSession mailSession = MailManager.getLoginSession(mailAccount.getAccount());
        MailFolder inbox = MailUtils.getMailFolderByType(mailSession, type);

        //每次多读取的邮件数目
        int inboxSize = 20;
        //读取的总邮件数目
        int requestSize = inboxSize;



        List<MailMessageEntity> oldemails = MailUtils.getAllMailMessage(type);

        Map<String, Boolean> emailsMap = new HashMap<>();


        if (oldemails != null && !oldemails.isEmpty()) {
            //本地邮件数目再加20封
            requestSize = inboxSize + oldemails.size() + 0;
            for (MailMessageEntity email : oldemails) {
                emailsMap.put(email.getUid(), true);
            }
        }

        // Timestamps tagged mailtemp record how long the list fetch and the save pass take.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        LogUtils.dTag("mailtemp", "1 " + simpleDateFormat.format(new Date()));


        //从最新一封邮件开始，获取requestSize个邮件（包括本地已有的邮件和新扩充的20封）
        List<MailMessage> newMessages = inbox.getMessages(0, requestSize, 1);
        LogUtils.dTag("mailtemp", "2 " + simpleDateFormat.format(new Date()));

        Map<String, Boolean> requestMap = new HashMap<>();

        List<MailMessageEntity> localEntities = null;
        if (newMessages != null && !newMessages.isEmpty()) {
            localEntities = new ArrayList<>();
            for (int i = 0; i < newMessages.size(); i++) {
                String uid = newMessages.get(i).getUID();
                if (TextUtils.isEmpty(uid)) {
                    continue;
                }
                requestMap.put(uid, true);
                // Known UIDs are skipped entirely, so the result holds only mail not stored
                // before; unlike getMailTop2, no read flag is synced here.
                Boolean result = emailsMap.get(uid);
                if (result != null && result) {
                    continue;
                }
                MailMessageEntity localEntity = new MailMessageEntity(newMessages.get(i));

                localEntities.add(localEntity);
                entities.add(localEntity);
            }

            List<MailMessage> messages = new ArrayList<>();
            for (int i = 0; i < localEntities.size(); i++) {
                messages.add(localEntities.get(i).getMessage());
            }

            inbox.getMessages(messages, 2);


            for (MailMessageEntity item : localEntities) {
                item.setType(type);
                item.setAccount(mailAccount.getAccount());
                item.init();
                MailUtils.saveMailMessage(item);

                if (!(mailSession instanceof NetMailSession)) {
                    addBuildMailContentTask(item);
                }

            }

            // Same cleanup as in getMailTop2: local rows whose UID falls outside the widened
            // window are deleted.
            if (oldemails != null && !oldemails.isEmpty()) {
                for (MailMessageEntity item : oldemails) {
                    Boolean result = requestMap.get(item.getUid());
                    if (result != null && result) {
                        continue;
                    }
                    MailUpdateUtils.deleteMessagesByUid(item.getUid());
                }
            }



            LogUtils.dTag("mailtemp", "4 " + simpleDateFormat.format(new Date()));

        }

        return entities;
    }

    //在另外线程生成正文摘要，这样不耽误对邮件数据的处理
    private static void addBuildMailContentTask(MailMessageEntity item){
        // Runs through AppExecutor.runSingleTask2 so hint building does not hold up the caller's
        // fetch-and-save loop.
        AppExecutor.runSingleTask2(() -> {
            int curCount = 0;
            int maxCount = 20;

            // curCount rises after each 2 s sleep and the task returns once it passes 20, so after
            // 21 sleeps, about 42 s, the hint for this item is dropped.
            while (needWaitLoading) {
                try {

                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                curCount ++;

                if (curCount > maxCount) {

                    return;
                }

            }

            // The hint is built here, and the database write is then handed to runSingleTask.
            item.buildContentHint();
            AppExecutor.runSingleTask(() -> {
                //已退出登录时不再保存
                if (MailUtils.getCurrentLoginAccount() == null) {
                    return;
                }

                item.setContentHint(item.getContentHint());
                // The row is written only after the login check, so a logout between fetch and
                // hint building leaves the table untouched.
                MailUtils.updateMailMessage(item);
            });

            //延迟发送一次数据变化事件，避免频繁刷新
            synchronized (MailReceiveUtils.class) {

                // The class lock makes check-and-create one step, and while a sender thread is
                // still sleeping later hint tasks start none, so hints finished within the same
                // second share one MailDataChangeEvent.
                if (updateThread == null || !updateThread.isAlive()) {
                    updateThread = new Thread(() -> {
                        try {
                            Thread.sleep(1000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        EventBus.getDefault().post(new MailDataChangeEvent());

                    });
                    updateThread.start();
                }
            }
        });
    }

    /**
     * The pending event-sender thread; it is only read and replaced under the
     * MailReceiveUtils.class lock.
     */
    private static Thread updateThread;

    /**
     * 添加收件箱数量变化监听
     */
    public static void addMessageChangeListener() {
        if (mailListenerStarted) {
            return;
        }

        // Runs for the whole login through runOtherTask, with one count check per pass.
        AppExecutor.runOtherTask(()->{
            mailListenerStarted = true;
            String lastUserName = null;
            while (MailUtils.getCurrentLoginAccount() != null) {
                MailAccount account = MailUtils.getCurrentLoginAccount();
                if (account == null) {
                    continue;
                }
                MailSession session = MailManager.getLoginSession(account.getAccount());
                // No session yet: the loop retries every 5 s until one appears or the account logs
                // out.
                if (session == null) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                // Polling stops at once for NetMailSession, and the code after the loop clears
                // mailListenerStarted, so a later call may start again.
                if (session instanceof NetMailSession) {
                    break;
                }
                // A change of account resets the baseline, so counts from two mailboxes are never
                // compared.
                if (!StringUtils.equals(lastUserName, account.getAccount())) {
                    lastUserName = account.getAccount();
                    numLast = -1;
                }

                MailFolder inbox;
                try {
                    // Errors opening the folder or reading its count send the loop straight to its
                    // next pass, without the 5 s sleep.
                    inbox = session.getFolder("INBOX");
                } catch (MailSessionException e) {
                    e.printStackTrace();
                    continue;
                }
                int numNew;
                try {
                    numNew = inbox.getMessagesCount();
                } catch (MailFolderException e) {
                    e.printStackTrace();
                    continue;
                }

                // Only a rise posts an event, carrying the difference: 100 then 103 posts
                // NewMailEvent(3); a drop, such as after a deletion, just moves the baseline.
                if (numNew != numLast) {

                    if (numLast != -1) {
                        if (numNew > numLast) {
                            EventBus.getDefault().post(new NewMailEvent(numNew - numLast));

                        }
                    }
                    numLast = numNew;
                }

                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Cleared on logout so the next login starts with a fresh listener and baseline.
            mailListenerStarted = false;
            numLast = -1;
        });

    }

    /**
     * Returns -1 when logged out, when there is no session, or when opening the folder or counting
     * fails, so -1 never stands for a real count.
     */
    public static int getMessageCount(int type) {
        MailAccount mailAccount = MailUtils.getCurrentLoginAccount();
        if (mailAccount == null) {
            return -1;
        }
        MailSession mailSession = MailManager.getLoginSession(mailAccount.getAccount());
        if (mailSession == null) {
            return -1;
        }
        try {
            MailFolder inbox = MailUtils.getMailFolderByType(mailSession, type);
            return inbox.getMessagesCount();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
