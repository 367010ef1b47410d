/*
 * Static helpers that tie the app's greenDAO tables, message-body files and mail provider sessions
 * together around the current mail account kept in DataManager. Accounts, two contact tables,
 * messages and inline images are read and written through DaoSession DAOs. Message bodies are
 * moved out of the database into files at getContentPath by saveMailMessage and updateMailMessage,
 * and getMailMessage reads them back. Outgoing mail goes through createMessage, which rebuilds
 * provider objects and swaps local image paths for stored cids before send or saveDraft hands it
 * to the account's MailManager session. Contact and message saves run inside
 * AppExecutor.runSingleTask tasks, so those methods return before anything is stored.
 */
package com.syvanix.oa.features.mail.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.ralvelor.mailprovider.MailAttach;
import com.ralvelor.mailprovider.MailContact;
import com.ralvelor.mailprovider.MailFolder;
import com.ralvelor.mailprovider.MailImage;
import com.ralvelor.mailprovider.MailManager;
import com.ralvelor.mailprovider.MailMessage;
import com.ralvelor.mailprovider.MailSession;
import com.ralvelor.mailprovider.exception.MailFolderException;
import com.ralvelor.mailprovider.exception.MailSessionException;
import com.ralvelor.mailprovider.platform.base.BaseMailAttach;
import com.ralvelor.mailprovider.platform.base.BaseMailContact;
import com.ralvelor.mailprovider.platform.base.BaseMailMessage;
import com.ralvelor.mailprovider.platform.base.RspMsg;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.bean.MailConfigBean;
import com.syvanix.oa.entity.MailAccount;
import com.syvanix.oa.entity.MailAttachEntity;
import com.syvanix.oa.entity.MailContactEntity;
import com.syvanix.oa.entity.MailContactNewEntity;
import com.syvanix.oa.entity.MailImageEntity;
import com.syvanix.oa.entity.MailMessageEntity;
import com.syvanix.oa.features.mail.MailWriteActivity;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.greendao.MailAccountDao;
import com.syvanix.oa.greendao.MailContactEntityDao;
import com.syvanix.oa.greendao.MailContactNewEntityDao;
import com.syvanix.oa.greendao.MailImageEntityDao;
import com.syvanix.oa.greendao.MailMessageEntityDao;
import com.syvanix.oa.utils.AppExecutor;
import com.syvanix.oa.utils.DaoHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.greendao.query.QueryBuilder;

public class MailUtils {


    public static final int MAX_CONTENT_LEN = 695000;
    public static final String OUT_OF_LEN_HINT = "";

    /**
     * Inserts only when no row has the same address under the user id from
     * DataManager.getUserId(), so the same address can be stored once for each user but never
     * twice for one user.
     */
    public static void saveAccount(final MailAccount account) {
        if (DaoHelper.getSession().getMailAccountDao().queryBuilder().
                where(
                        MailAccountDao.Properties.Account.eq(account.getAccount()),
                        MailAccountDao.Properties.UserId.eq(DataManager.getUserId())
                ).
                count() == 0) {
            DaoHelper.getSession().getMailAccountDao().save(account);
        }
    }

    /**
     * Matches on the address alone, with no user id condition, so rows for that address are
     * removed for every user id; the bulk delete leaves entities already loaded in the session
     * cache in place.
     */
    public static void delAccount(String account) {
        DaoHelper.getSession().getMailAccountDao().queryBuilder().
                where(MailAccountDao.Properties.Account.eq(account)).buildDelete().
                executeDeleteWithoutDetachingEntities();
    }

    /**
     * Returns every stored account for the given user id, in the DAO's default order.
     */
    public static List<MailAccount> getAccount(String userId) {
        return DaoHelper.getSession().getMailAccountDao().queryBuilder().
                where(MailAccountDao.Properties.UserId.eq(userId)).list();
    }

    /**
     * insertOrReplace overwrites any row with the same key instead of failing on a duplicate.
     */
    public static void saveImage(MailImageEntity image) {
        DaoHelper.getSession().getMailImageEntityDao().insertOrReplace(image);
    }

    public static void clearAccount() {
        DaoHelper.getSession().getMailAccountDao().deleteAll();
    }

    /**
     * The trim drops leading and trailing whitespace, so a field holding only spaces gives an
     * empty string.
     */
    public static String getText(TextView textView) {
        return textView.getText().toString().trim();
    }

    /**
     * The order matters. Newlines become <br/> and spaces become &nbsp; first, and only then is ✺
     * turned into a plain space, so text marked with ✺ survives as real spaces. Swapping the last
     * two steps would turn those into &nbsp; as well. Example: "a b\nc" gives "a&nbsp;b<br/>c".
     */
    public static String getHtmlText(TextView textView) {
        return textView.getText().toString()
                .trim()
                .replaceAll("\n", "<br/>")
                .replaceAll(" ", "&nbsp;")
                .replaceAll("✺", " ");
    }

    /**
     * Address-keyed contact cache filled by getContactByMail and saveContact; a ConcurrentHashMap
     * because saveContact writes it from executor tasks while lookups may run on other threads.
     */
    public static ConcurrentHashMap<String, MailContactEntity> contactMap = new ConcurrentHashMap<>();

    /**
     * Looks in contactMap first and queries the contact table only on a miss; misses are not
     * cached, so an unknown address hits the database on each call.
     */
    public static MailContactEntity getContactByMail(String mail) {
        MailContactEntity mailContactEntity = contactMap.get(mail);
        if (mailContactEntity != null) {
            return mailContactEntity;
        }
        List<MailContactEntity> mailContactEntityList = DaoHelper.getSession()
                .getMailContactEntityDao().queryBuilder()
                .where(MailContactEntityDao.Properties.Mail.eq(mail)).list();
        // When several rows share the address the first one is used, and putIfAbsent keeps any
        // entry another thread put in the meantime.
        if (mailContactEntityList != null && mailContactEntityList.size() != 0) {
            MailContactEntity mailContact = mailContactEntityList.get(0);
            contactMap.putIfAbsent(mailContact.getMail(), mailContact);
            return mailContact;
        } else return null;
    }

    /**
     * Returns an empty list instead of null, so callers can iterate without a check.
     */
    public static List<MailContactEntity> getAllContact() {
        List<MailContactEntity> contactEntities = DaoHelper.getSession().
                getMailContactEntityDao().loadAll();
        return contactEntities == null ? new ArrayList<MailContactEntity>() : contactEntities;
    }

    public static List<MailContactNewEntity> getAllContactNew() {
        List<MailContactNewEntity> contactEntities = DaoHelper.getSession().
                getMailContactNewEntityDao().loadAll();
        return contactEntities == null ? new ArrayList<MailContactNewEntity>() : contactEntities;
    }

    public static boolean isExistValidContact(MailContactEntity contact) {
        QueryBuilder<MailContactEntity> queryBuilder = DaoHelper.getSession().
                getMailContactEntityDao().queryBuilder().
                where(MailContactEntityDao.Properties.Mail.eq(contact.getMail()));
        long count = queryBuilder.count();
        if (count <= 0) {
            return false;
        }
        // unique() expects a single row for the address; the count above only rules out the empty
        // case.
        MailContactEntity uniqueContact = queryBuilder.unique();
        if (uniqueContact.getMail().equals(uniqueContact.getName()) ||
                uniqueContact.getMail().split("@")[0].equals(uniqueContact.getName())) {
            contact.setId(uniqueContact.getId());
            return false;
        } else {
            return true;
        }
    }


    /**
     * Same rule as isExistValidContact, but the lookup key depends on the incoming contact: its
     * mail address when it has no employee number, otherwise the employee number.
     */
    public static boolean isExistValidContactNew(MailContactNewEntity contact) {
        if (StringUtils.isEmpty(contact.getEmployeeNo())) {
            QueryBuilder<MailContactNewEntity> queryBuilder = DaoHelper.getSession().
                    getMailContactNewEntityDao().queryBuilder().
                    where(MailContactNewEntityDao.Properties.Mail.eq(contact.getMail()));
            long count = queryBuilder.count();
            if (count <= 0) {
                return false;
            }
            MailContactNewEntity uniqueContact = queryBuilder.unique();
            if (uniqueContact.getMail().equals(uniqueContact.getName()) ||
                    uniqueContact.getMail().split("@")[0].equals(uniqueContact.getName())) {
                contact.setId(uniqueContact.getId());
                return false;
            } else {
                return true;
            }
        } else {
            // With an employee number the match ignores the address, so one employee keeps one row
            // even if their address changes; the name test still compares against the stored row's
            // address.
            QueryBuilder<MailContactNewEntity> queryBuilder = DaoHelper.getSession().
                    getMailContactNewEntityDao().queryBuilder().
                    where(MailContactNewEntityDao.Properties.EmployeeNo.eq(contact.getEmployeeNo()));
            long count = queryBuilder.count();
            if (count <= 0) {
                return false;
            }
            MailContactNewEntity uniqueContact = queryBuilder.unique();
            if (uniqueContact.getMail().equals(uniqueContact.getName()) ||
                    uniqueContact.getMail().split("@")[0].equals(uniqueContact.getName())) {
                contact.setId(uniqueContact.getId());
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Runs on the executor, so the cache and table change after this method returns. The cache
     * entry is replaced only when none exists or the cached name is just the local part, so a real
     * cached name is never overwritten by a later call.
     */
    public static void saveContact(final MailContactEntity contact) {
        AppExecutor.runSingleTask(
                () -> {
                    if (null != contact.getMail()) {
                        MailContactEntity mailContactEntity = contactMap.get(contact.getMail());
                        //如果本地缺少人员名称，也将邮箱名作为填空
                        if (mailContactEntity == null ||
                                mailContactEntity.getMail().split("@")[0].equals(mailContactEntity.getName())) {
                            contactMap.put(contact.getMail(), contact);
                        }
                        // isExistValidContact may set contact's id to an existing row's id, which
                        // turns this save into an update of a placeholder row; a row with a real
                        // name stops the save.
                        if (!isExistValidContact(contact)) {
                            DaoHelper.getSession().getMailContactEntityDao().save(contact);
                        }
                    }
                });
    }

    /**
     * Empties the whole employee-contact table on the same executor path that saveContactNew uses.
     */
    public static void clearContactNew() {
        AppExecutor.runSingleTask(
                () -> DaoHelper.getSession().getMailContactNewEntityDao().deleteAll());
    }

    /**
     * Skips contacts with no address; otherwise isExistValidContactNew decides between insert,
     * update of a placeholder row via the copied id, or no write.
     */
    public static void saveContactNew(final MailContactNewEntity contact) {
        AppExecutor.runSingleTask(
                () -> {
                    if (null != contact.getMail()) {
                        if (!isExistValidContactNew(contact)) {
                            DaoHelper.getSession().getMailContactNewEntityDao().save(contact);
                        }
                    }
                });
    }

    public static List<MailContactEntity> searchContact(String mail, String name) {
        if (StringUtils.isEmpty(mail) || StringUtils.isEmpty(name)) {
            return getAllContact();
        }
        StringBuilder sql = new StringBuilder();
        // Only the part before the first "@" goes into the pattern, so the domain never narrows
        // the search.
        String localPart = mail.split("@")[0];
        char[] chars = localPart.toCharArray();
        for (char c : chars) {
            sql.append("%").append(c);
        }
        sql.append("%");
        return DaoHelper.getSession().getMailContactEntityDao().queryBuilder().whereOr(
                MailContactEntityDao.Properties.Name.like("%" + name + "%"),
                MailContactEntityDao.Properties.Mail.like(sql.toString())).list();
    }

    /**
     * Requires all three terms, otherwise returns the whole table; the address pattern is built as
     * in searchContact and is OR'ed with name and employee number substring matches.
     */
    public static List<MailContactNewEntity> searchContactNew(String mail, String name, String employeeNo) {
        if (StringUtils.isEmpty(mail) || StringUtils.isEmpty(name) || StringUtils.isEmpty(employeeNo)) {
            return getAllContactNew();
        }
        StringBuilder sql = new StringBuilder();
        String localPart = mail.split("@")[0];
        char[] chars = localPart.toCharArray();
        for (char c : chars) {
            sql.append("%").append(c);
        }
        sql.append("%");
        return DaoHelper.getSession().getMailContactNewEntityDao().queryBuilder().whereOr(
                MailContactNewEntityDao.Properties.Name.like("%" + name + "%"),
                MailContactNewEntityDao.Properties.Mail.like(sql.toString()),
                MailContactNewEntityDao.Properties.EmployeeNo.like("%" + employeeNo + "%")).list();
    }

    /**
     * Returns the input unchanged when it is empty or no contact row has that address, so callers
     * can show the result directly; with several matches the first row's name wins.
     */
    public static String getContactName(String mail) {
        if (StringUtils.isEmpty(mail)) {
            return mail;
        }
        List<MailContactEntity> mailContactEntities = DaoHelper.getSession().getMailContactEntityDao().
                queryBuilder().where(MailContactEntityDao.Properties.Mail.eq(mail)).list();
        if (mailContactEntities != null && !mailContactEntities.isEmpty()) {
            return mailContactEntities.get(0).getName();
        } else {
            return mail;
        }
    }

    public static MailAccount getCurrentLoginAccount() {
        return DataManager.getCurrentMailAccount();
    }

    /**
     * A null account clears the current account in DataManager; any other value becomes the
     * current account.
     */
    public static void setCurrentLoginAccount(MailAccount account) {
        if (account != null) {
            DataManager.setCurrentMailAccount(account);
        } else {
            DataManager.setCurrentMailAccount(null);
        }
    }

    /**
     * False when nobody is logged in; otherwise an exact, case-sensitive compare with the stored
     * account address.
     */
    public static boolean isCurrentLoginAccount(String account) {
        return MailUtils.getCurrentLoginAccount() != null &&
                MailUtils.getCurrentLoginAccount().getAccount().equals(account);
    }

    /**
     * Returns 0 rather than null when account is null, when nothing matches or when the query
     * throws, so 0 means "not stored"; otherwise the first matching row's id.
     */
    public static Long getMailMessageID(String uid, String account) {
        Long firstId = 0L;
        if (account == null) return firstId;
        List<MailMessageEntity> entityList = null;
        try {
            entityList = DaoHelper.getSession().getMailMessageEntityDao()
                    .queryBuilder().where(MailMessageEntityDao.Properties.Uid.eq(uid))
                    .where(MailMessageEntityDao.Properties.Account.eq(account)).list();
            if (entityList != null && !entityList.isEmpty()) {
                firstId = entityList.get(0).getId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return firstId;
    }

    /**
     * The two where calls are AND'ed, so a message is identified by uid and account together.
     * Bodies are stored in files, so each row's two content fields are filled from getContentPath
     * with isSource true and false before the list is returned; any exception yields an empty
     * list.
     */
    public static List<MailMessageEntity> getMailMessage(String uid, String account) {
        if (account == null) return Collections.emptyList();
        try {
            List<MailMessageEntity> entityList = DaoHelper.getSession().getMailMessageEntityDao()
                    .queryBuilder().where(MailMessageEntityDao.Properties.Uid.eq(uid))
                    .where(MailMessageEntityDao.Properties.Account.eq(account)).list();
            if (entityList != null) {
                for (MailMessageEntity mailMessageEntity : entityList) {
                    mailMessageEntity.setContentSource(FileIOUtils.readFile2String(getContentPath(mailMessageEntity.getAccount(), mailMessageEntity.getUid(), true)));
                    mailMessageEntity.setContentWithLocalImage(FileIOUtils.readFile2String(getContentPath(mailMessageEntity.getAccount(), mailMessageEntity.getUid(), false)));
                }
            }
            return entityList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    /**
     * Messages of the current account with the given type, newest sendTime first; no current
     * account or a query failure gives an empty list.
     */
    public static List<MailMessageEntity> getAllMailMessage(int type) {
        if (DataManager.getCurrentMailAccount() == null) return Collections.emptyList();
        try {

            return DaoHelper.getSession().getMailMessageEntityDao().queryBuilder().
                    where(MailMessageEntityDao.Properties.Account.eq(DataManager.getCurrentMailAccount().getAccount()), MailMessageEntityDao.Properties.Type.eq(type)).
                    orderDesc(MailMessageEntityDao.Properties.SendTime).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    /**
     * Inline images are linked to a message by its local database id, not by its uid.
     */
    public static List<MailImageEntity> getMailImageByMailID(long mailID) {
        return DaoHelper.getSession().getMailImageEntityDao().queryBuilder().
                where(MailImageEntityDao.Properties.MailID.eq(mailID)).list();
    }

    /**
     * Deletes only the current account's rows of one type; with no logged-in account nothing is
     * deleted. Only database rows go; body files written under getContentPath stay on disk.
     */
    public static void clearMailMessage(int type) {
        if (MailUtils.getCurrentLoginAccount() == null) {
            return;
        }
        DaoHelper.getSession().getMailMessageEntityDao().
                queryBuilder().where(MailMessageEntityDao.Properties.Account.eq(getCurrentLoginAccount().getAccount()),
                MailMessageEntityDao.Properties.Type.eq(type)).
                buildDelete().
                executeDeleteWithoutDetachingEntities();
    }

    /**
     * Removes message rows of every account and type; body files are not touched.
     */
    public static void clearMailMessage() {
        DaoHelper.getSession().getMailMessageEntityDao().deleteAll();
    }

    public static void clearMailContact() {
        DaoHelper.getSession().getMailContactEntityDao().deleteAll();
    }

    /**
     * A message counts as stored when a row with the same account and uid exists, whatever its
     * type or id.
     */
    public static boolean isExistMailMessage(MailMessageEntity message) {
        return DaoHelper.getSession().getMailMessageEntityDao().queryBuilder().
                where(
                        MailMessageEntityDao.Properties.Account.eq(message.getAccount()),
                        MailMessageEntityDao.Properties.Uid.eq(message.getUid())
                ).count() > 0;
    }

    /**
     * Captures both body strings before the task changes the entity, because the row is saved with
     * empty body fields and the text goes to files instead. The finally block puts the captured
     * strings back, so the caller's object still holds its body after the task; it also runs after
     * the early return for an already stored message.
     */
    public static void saveMailMessage(final MailMessageEntity message) {
        AppExecutor.runSingleTask(

                () -> {
                    String contentSource = message.getContentSource();
                    String contentWithLocalImage = message.getContentWithLocalImage();
                    try {
                        if (isExistMailMessage(message)) return;
                        //内容写入文件，数据库中的内容字段置空
                        message.setContentSource("");
                        // An empty or null body writes no file, so getMailMessage later reads
                        // nothing for that part.
                        if (!StringUtils.isEmpty(contentSource)) {
                            String contentPath = getContentPath(message.getAccount(), message.getUid(), true);
                            saveContentToFile(contentPath, contentSource);
                        }
                        message.setContentWithLocalImage("");
                        if (!StringUtils.isEmpty(contentWithLocalImage)) {
                            String contentPath = getContentPath(message.getAccount(), message.getUid(), false);
                            saveContentToFile(contentPath, contentWithLocalImage);
                        }
                        // save() inserts here since the row was just checked to be absent, and
                        // greenDAO sets the new id on the entity.
                        DaoHelper.getSession().getMailMessageEntityDao().save(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        //恢复数据
                        message.setContentSource(contentSource);
                        message.setContentWithLocalImage(contentWithLocalImage);
                    }
                });
    }

    /**
     * Replaces any existing file at that path with the given text.
     */
    public static void saveContentToFile(String contentPath, String content) {
        FileIOUtils.writeFileFromString(contentPath, content);
    }

    /**
     * With a non-zero id the body files are rewritten and the row saved directly; unlike
     * saveMailMessage the body fields are not cleared first, so the row is saved with them.
     * Without an id the row is found by uid and account and its id copied over so save() updates
     * it; if no row exists nothing is written at all.
     */
    public static void updateMailMessage(final MailMessageEntity message) {
        AppExecutor.runSingleTask(

                () -> {
                    String contentSource = message.getContentSource();
                    String contentWithLocalImage = message.getContentWithLocalImage();
                    if (message.getId() != null && message.getId() != 0) {
                        try {
                            if (!StringUtils.isEmpty(contentSource)) {
                                String contentPath = getContentPath(message.getAccount(), message.getUid(), true);
                                saveContentToFile(contentPath, contentSource);
                            }
                            if (!StringUtils.isEmpty(contentWithLocalImage)) {
                                String contentPath = getContentPath(message.getAccount(), message.getUid(), false);
                                saveContentToFile(contentPath, contentWithLocalImage);
                            }
                            DaoHelper.getSession().getMailMessageEntityDao().save(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // getMailMessage also reads both body files for each match, though only
                        // the first row's id is used here.
                        List<MailMessageEntity> entityList = MailUtils.getMailMessage(message.getUid(), message.getAccount());
                        if (entityList != null && entityList.size() > 0) {
                            message.setId(entityList.get(0).getId());
                            if (!StringUtils.isEmpty(contentSource)) {
                                String contentPath = getContentPath(message.getAccount(), message.getUid(), true);
                                saveContentToFile(contentPath, contentSource);
                            }
                            if (!StringUtils.isEmpty(contentWithLocalImage)) {
                                String contentPath = getContentPath(message.getAccount(), message.getUid(), false);
                                saveContentToFile(contentPath, contentWithLocalImage);
                            }
                            // Only the database write is guarded in this branch; a failure while
                            // writing the files above is not caught.
                            try {
                                DaoHelper.getSession().getMailMessageEntityDao().save(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Puts back the strings captured at the start of the task; none of the code
                    // between changes them.
                    message.setContentSource(contentSource);
                    message.setContentWithLocalImage(contentWithLocalImage);
                }
        );
    }

    /**
     * Without a current account the state is cleared through logout and false is returned; a
     * MailSessionException while sending also gives false, so callers cannot tell the two apart.
     */
    public static boolean send(MailMessageEntity messageEntity) {
        MailAccount account = getCurrentLoginAccount();
        if (account == null) {
            logout();
            return false;
        }

        MailSession session = MailManager.getLoginSession(account.getAccount());
        try {
            return session.sendMail(createMessage(messageEntity));
        } catch (MailSessionException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Failures return a freshly constructed RspMsg rather than null, so callers must read its
     * fields to tell success from failure.
     */
    public static RspMsg saveDraft(MailMessageEntity messageEntity) {
        MailAccount account = getCurrentLoginAccount();
        if (account == null) {
            logout();
            return new RspMsg();
        }

        MailSession session = MailManager.getLoginSession(account.getAccount());
        try {
            return session.saveDraft(createMessage(messageEntity));
        } catch (MailSessionException e) {
            e.printStackTrace();
            return new RspMsg();
        }
    }

    /**
     * Converts the local entity into a provider message. Each contact list is copied only when
     * non-null, so a null list leaves that field unset while an empty list sets an empty one;
     * recipients keep their order. The body starts as contentSource, with null turned into an
     * empty string.
     */
    public static MailMessage createMessage(MailMessageEntity messageEntity) {
        BaseMailMessage message = new BaseMailMessage();
        message.setUid(messageEntity.getUid());
        List<MailContactEntity> fromContacts = messageEntity.getFromContacts();
        MailContactEntity fromContact;
        if (fromContacts != null) {
            ArrayList<MailContact> contacts = new ArrayList<>();
            message.setFromContacts(contacts);
            for (int i = 0; i < fromContacts.size(); i++) {
                fromContact = fromContacts.get(i);
                BaseMailContact baseMailContact1 = new BaseMailContact(fromContact.getName(), fromContact.getMail());
                contacts.add(baseMailContact1);
            }
        }
        List<MailContactEntity> toContacts = messageEntity.getToContacts();
        MailContactEntity toContact;
        if (toContacts != null) {
            ArrayList<MailContact> contacts = new ArrayList<>();
            message.setToContacts(contacts);
            for (int i = 0; i < toContacts.size(); i++) {
                toContact = toContacts.get(i);
                BaseMailContact baseMailContact1 = new BaseMailContact(toContact.getName(), toContact.getMail());
                contacts.add(baseMailContact1);
            }
        }
        List<MailContactEntity> ccContacts = messageEntity.getCcContacts();
        MailContactEntity ccContact;
        if (ccContacts != null) {
            ArrayList<MailContact> contacts = new ArrayList<>();
            message.setCopyContacts(contacts);
            for (int i = 0; i < ccContacts.size(); i++) {
                ccContact = ccContacts.get(i);
                BaseMailContact baseMailContact1 = new BaseMailContact(ccContact.getName(), ccContact.getMail());
                contacts.add(baseMailContact1);
            }
        }
        List<MailContactEntity> blindCopyContacts = messageEntity.getBccContacts();
        MailContactEntity bcContact;
        if (blindCopyContacts != null) {
            ArrayList<MailContact> contacts = new ArrayList<>();
            message.setBlindCopyContacts(contacts);
            for (int i = 0; i < blindCopyContacts.size(); i++) {
                bcContact = blindCopyContacts.get(i);
                BaseMailContact baseMailContact1 = new BaseMailContact(bcContact.getName(), bcContact.getMail());
                contacts.add(baseMailContact1);
            }
        }
        message.setSubject(messageEntity.getSubject());
        StringBuilder content = new StringBuilder(StringUtils.null2Length0(messageEntity.getContentSource()));
        // Images are found through the stored row for this uid and account; a message never saved
        // locally goes out with no inline images.
        List<MailMessageEntity> messageEntityList = MailUtils.getMailMessage(messageEntity.getUid(), messageEntity.getAccount());
        if (messageEntityList != null && messageEntityList.size() > 0) {
            List<MailImageEntity> images = MailUtils.getMailImageByMailID(messageEntityList.get(0).getId());
            if (images != null && images.size() > 0) {
                List<MailImage> mailImageList = new ArrayList<>();
                message.setImages(mailImageList);
                for (MailImageEntity image : images) {
                    MailImage mailImage = new MailImage();
                    // The stored cid carries a four-character prefix that the provider image must
                    // not have, so it is cut off here.
                    mailImage.setCid(image.getCid().substring(4));//还原时去除前缀
                    mailImage.setFileName(image.getName());
                    mailImage.setPath(image.getPath());
                    int start = content.indexOf("file://" + image.getPath());
                    int end = start + ("file://" + image.getPath()).length();
                    if (start != -1) {
                        content.replace(start, end, image.getCid());
                    }
                    mailImageList.add(mailImage);
                }
            }
        }
        // Attachments are copied by name, path and size; a null or empty list leaves the message's
        // attachment list unset.
        List<MailAttachEntity> attachEntityList = messageEntity.getAttaches();
        if (attachEntityList != null && attachEntityList.size() > 0) {
            List<MailAttach> attachList = new ArrayList<>();
            message.setAttaches(attachList);
            for (MailAttachEntity attachEntity : attachEntityList) {
                BaseMailAttach baseMailAttach = new BaseMailAttach();
                baseMailAttach.setName(attachEntity.getName());
                baseMailAttach.setPath(attachEntity.getPath());
                baseMailAttach.setSize(attachEntity.getSize());
                attachList.add(baseMailAttach);
            }
        }
        // The body is set last so that it includes every image path replacement made above.
        message.setContent(content.toString());
        return message;
    }

    /**
     * Ends the provider session for the current account if there is one, then always clears the
     * current account, even when none was set.
     */
    public static void logout() {
        MailAccount account = getCurrentLoginAccount();
        if (account != null) {
            MailManager.logout(account.getAccount());
        }
        setCurrentLoginAccount(null);
    }


    /**
     * Does nothing for an empty address. With no logged-in account MainActivity is opened, and the
     * address plus MApplication.mailCurrIndex go along only when that index is above -1, so a
     * negative index opens it with no extras. With an account the compose screen opens in send
     * mode with the address prefilled.
     */
    public static void sendMailByAddress(Context context, String toMail) {
        if (StringUtils.isEmpty(toMail)) return;
        if (DataManager.getCurrentMailAccount() == null) {
            Intent intent = new Intent(context, MainActivity.class);
            if (MApplication.mailCurrIndex > -1) {
                intent.putExtra("extra_tos", toMail);
                intent.putExtra("extra_page_position", MApplication.mailCurrIndex);
            }
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, MailWriteActivity.class);
            intent.putExtra("extra_tos", toMail);
            intent.putExtra("extra_type", MailWriteActivity.TYPE_SEND);
            context.startActivity(intent);
        }
    }

    /**
     * Fetches the message again from the server by uid in the folder chosen by the entity's type,
     * and sets it before init and moreInit, which run in that order. Session and folder errors are
     * passed to the caller; the two log lines record timing around getting the session.
     */
    public static void reloadMailMessage(MailMessageEntity messageEntity) throws MailSessionException, MailFolderException {
        Log.d("jmmailfolder", "top 3-1 " + System.currentTimeMillis());
        MailSession session = MailManager.getLoginSession(messageEntity.getAccount());
        Log.d("jmmailfolder", "top 3-2 " + System.currentTimeMillis());
        MailFolder folder = getMailFolderByType(session, messageEntity.getType());
        MailMessage mailMessage = folder.getMessageByUID(messageEntity.getUid());
        messageEntity.setMessage(mailMessage);
        messageEntity.init();
        messageEntity.moreInit();
    }

    public static String getContentPath(String account, String uid, boolean isSource) {
        return PathUtils.getExternalAppFilesPath() + File.separator + "mail_content" +
                File.separator + account + File.separator + uid + "_" + (isSource ? ".c" : ".ci");
    }

    /**
     * Puts a forward header (sender, send time, recipients, optional cc, subject) in front of the
     * body, changing the entity in place. Addresses and subject are HTML-escaped, and only the
     * first from-contact's address is shown.
     */
    public static void getForwardMail(MailMessageEntity messageEntity) {
        StringBuilder builder = new StringBuilder();
        builder.append("<br><br><br>");
        builder.append("----------转发的邮件----------");
        builder.append("</br>");
        builder.append("<div " +
                "style = 'background-color:#EEEEEE;padding-bottom:5px;padding-top:5px;margin-bottom:10px;margin-top:10px'" +
                ">");
        builder.append("发件人：");
        builder.append("<font color='#0066FF'>");
        builder.append(messageEntity.getFromContacts() == null || messageEntity.getFromContacts().isEmpty() ? "" : htmlEncode(messageEntity.getFromContacts().get(0).getMail()));
        builder.append("</font></br>");

        builder.append("发送日期：");
        builder.append(TimeManager.getMailTime(messageEntity.getSendTime()));
        builder.append("</br>");

        builder.append("收件人：");
        builder.append("<font color='#0066FF'>");
        builder.append(getMailContactString(messageEntity.getToContacts()));
        builder.append("</font></br>");
        if (messageEntity.getCcContacts() != null && !messageEntity.getCcContacts().isEmpty()) {
            builder.append("抄送人：");
            builder.append("<font color='#0066FF'>");
            builder.append(getMailContactString(messageEntity.getCcContacts()));
            builder.append("</font></br>");
        }

        builder.append("主题：");
        builder.append(htmlEncode(messageEntity.getSubject()));
        builder.append("</br></div>");
        // The header goes into contentSource first, so when contentWithLocalImage is empty it
        // takes the new contentSource, header included, and the header appears once.
        messageEntity.setContentSource(builder.append(messageEntity.getContentSource()).toString());
        if (StringUtils.isEmpty(messageEntity.getContentWithLocalImage()))
            messageEntity.setContentWithLocalImage(messageEntity.getContentSource());
        else {
            // A non-empty local-image body gets its own copy of the same header, built again from
            // scratch because the first builder already holds the source body.
            builder = new StringBuilder();
            builder.append("<br><br><br>");
            builder.append("----------转发的邮件----------");
            builder.append("</br>");
            builder.append("<div " +
                    "style = 'background-color:#EEEEEE;padding-bottom:5px;padding-top:5px;margin-bottom:10px;margin-top:10px'" +
                    ">");
            builder.append("发件人：");
            builder.append("<font color='#0066FF'>");
            builder.append(messageEntity.getFromContacts() == null || messageEntity.getFromContacts().isEmpty() ? "" : htmlEncode(messageEntity.getFromContacts().get(0).getMail()));
            builder.append("</font></br>");

            builder.append("发送日期：");
            builder.append(TimeManager.getMailTime(messageEntity.getSendTime()));
            builder.append("</br>");

            builder.append("收件人：");
            builder.append("<font color='#0066FF'>");
            builder.append(getMailContactString(messageEntity.getToContacts()));
            builder.append("</font></br>");
            if (messageEntity.getCcContacts() != null && !messageEntity.getCcContacts().isEmpty()) {
                builder.append("抄送人：");
                builder.append("<font color='#0066FF'>");
                builder.append(getMailContactString(messageEntity.getCcContacts()));
                builder.append("</font></br>");
            }

            builder.append("主题：");
            builder.append(htmlEncode(messageEntity.getSubject()));
            builder.append("</br></div>");
            messageEntity.setContentWithLocalImage(builder.append(messageEntity.getContentWithLocalImage()).toString());
        }
    }

    private static String getMailContactString(List<MailContactEntity> contactEntityList) {
        if (contactEntityList == null || contactEntityList.isEmpty()) return "";
        StringBuilder builder = new StringBuilder();
        for (MailContactEntity eachContact : contactEntityList) {
            builder.append(htmlEncode(StringUtils.isEmpty(eachContact.getName()) ? eachContact.getMail() : eachContact.getName()));
            builder.append(',');
        }
        // Drops the comma added after the last contact; the list is known to be non-empty here, so
        // there is always one to remove.
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * Passes null through instead of handing it to TextUtils.htmlEncode, which escapes characters
     * such as <, >, & and quotes.
     */
    private static String htmlEncode(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * Types 0, 1 and 2 map to fixed folder names. Any other type is treated as the String.hashCode
     * of a folder name: the folders are scanned and the first whose name hashes to type is opened,
     * and INBOX is kept when none matches or the list is null.
     */
    public static MailFolder getMailFolderByType(MailSession session, int type) throws MailSessionException {
        MailFolder mailFolder;
        switch (type) {
            case 0://收件箱
                mailFolder = session.getFolder("INBOX");
                break;
            case 1://草稿箱
                mailFolder = session.getFolder("Draft");
                break;
            case 2://已发送
                mailFolder = session.getFolder("已发送");
                break;
            default://按名称哈希查找其他文件夹，找不到时为收件箱
                mailFolder = session.getFolder("INBOX");
                // INBOX has already been fetched above, so it stays the fallback even if this scan
                // finds nothing.
                List<MailFolder> inboxFolders = session.getFolders();//得到所有文件夹
                if (inboxFolders != null) {
                    for (MailFolder folder : inboxFolders) {
                        if (folder.getName().hashCode() == type) {
                            mailFolder = session.getFolder(folder.getName());
                            break;
                        }
                    }
                }
                break;
        }
        return mailFolder;
    }


    /**
     * Compares each config's enterprise domain with suffix through the null-safe
     * StringUtils.equals. The loop does not stop early, so the last matching entry wins, and null
     * comes back when none matches.
     */
    public static MailConfigBean getConfigBySuffix(List<MailConfigBean> configBeanList,String suffix){
        MailConfigBean mailConfigBean = null;
        for (MailConfigBean configBean : configBeanList){
            if (StringUtils.equals(configBean.getEnterpriseMailDomain(),suffix)){
                mailConfigBean=configBean;
            }
        }
        return mailConfigBean;

    }




    public final static int PAGE_SIZE = 20;
    public final static int FIRST_PAGE_SIZE = 20;
}
