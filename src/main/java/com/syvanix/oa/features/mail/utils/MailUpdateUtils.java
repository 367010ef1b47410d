/*
 * Keeps the read flag and UID lookups of stored mail in step with the server, with every query
 * scoped to the current login account through greenDAO. getMessageByUid supplies the local row
 * that updateRead and updateLocalRead change.
 */
package com.syvanix.oa.features.mail.utils;

import com.ralvelor.mailprovider.MailFolder;
import com.ralvelor.mailprovider.MailManager;
import com.ralvelor.mailprovider.MailMessage;
import com.ralvelor.mailprovider.MailSession;
import com.ralvelor.mailprovider.exception.MailFolderException;
import com.ralvelor.mailprovider.exception.MailSessionException;
import com.syvanix.oa.entity.MailAccount;
import com.syvanix.oa.entity.MailMessageEntity;
import com.syvanix.oa.greendao.MailMessageEntityDao;
import com.syvanix.oa.utils.AppExecutor;
import com.syvanix.oa.utils.DaoHelper;

import java.util.List;

/**
 * 与邮件的更新相关
 */

public class MailUpdateUtils {

    //在服务器和本地把邮件标记为已读
    public static void updateRead(MailAccount mailAccount,MailMessageEntity item) throws MailSessionException, MailFolderException {
        // Returns quietly when there is no session or the server folder has no message with this
        // UID; the server flag is set before the local row, and a failed save only prints its
        // stack trace.
        MailSession mailSession = MailManager.getLoginSession(mailAccount.getAccount());
        if (mailSession == null) {
            return;
        }
        MailFolder Folder = MailUtils.getMailFolderByType(mailSession, item.getType());
        MailMessage message = Folder.getMessageByUID(item.getUid());
        if (message == null) {
            return;
        }
        message.setRead(true);
        MailMessageEntity mailMessageEntity = getMessageByUid(item.getUid());
        if(mailMessageEntity != null) {
            mailMessageEntity.setIsRead(true);
            try {
                DaoHelper.getSession().getMailMessageEntityDao().save(mailMessageEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public static void updateLocalRead(MailMessage item) throws MailSessionException, MailFolderException {
        // The lookup and save run later on runSingleTask, and isRead is read from the message
        // inside that task, not at call time.
        AppExecutor.runSingleTask(()->{
            MailMessageEntity mailMessageEntity = getMessageByUid(item.getUID());
            if(mailMessageEntity != null) {
                mailMessageEntity.setIsRead(item.isRead());
                try {
                    DaoHelper.getSession().getMailMessageEntityDao().save(mailMessageEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public static void deleteMessagesByUid(String uid) {
        if (MailUtils.getCurrentLoginAccount() == null) {
            return;
        }

        // Deletes rows of the current account only; executeDeleteWithoutDetachingEntities removes
        // rows in the database without detaching entity objects already loaded into the greenDAO
        // session.
        DaoHelper.getSession().getMailMessageEntityDao()
                .queryBuilder()
                .where(MailMessageEntityDao.Properties.Account.eq(MailUtils.getCurrentLoginAccount().getAccount()))
                .where(MailMessageEntityDao.Properties.Uid.eq(uid))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public static MailMessageEntity getMessageByUid(String uid) {
        if (MailUtils.getCurrentLoginAccount() == null) {
            return null;
        }

        List<MailMessageEntity> list = DaoHelper.getSession().getMailMessageEntityDao()
                .queryBuilder()
                .where(MailMessageEntityDao.Properties.Account.eq(MailUtils.getCurrentLoginAccount().getAccount()))
                .where(MailMessageEntityDao.Properties.Uid.eq(uid))
                .list();

        // Null when no row matches or nobody is logged in; when several rows match, the first one
        // the query returns is used.
        if (list == null || list.isEmpty()) {
            return null;
        }

        return list.get(0);
    }


    public static void checkAndUpdateRead(MailMessageEntity item,MailMessage m) {
        if (item == null) {
            return;
        }
        // The in-memory flag changes at once while the database write is queued, so the stored row
        // may briefly lag behind the entity.
        if (item.getIsRead() != m.isRead()) {
            item.setIsRead(m.isRead());

            AppExecutor.runSingleTask(()->{
                MailUtils.updateMailMessage(item);
            });
        }
    }


}
