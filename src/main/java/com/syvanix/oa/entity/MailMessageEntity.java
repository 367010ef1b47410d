/*
 * Wraps a mail-provider message and copies its headers, attachments, body and inline images into
 * fields that can be serialized and stored. A caller builds it around a MailMessage. Then init
 * copies uid, subject, read state, time and contacts, and moreInit builds attachment entries with
 * local paths. Next, initContent loads the body, writes it to the content file and saves inline
 * images, rewriting their cid references to local file URLs. The message, raw body, rewritten body
 * and image list are transient, so a deserialized copy keeps only the header, hint and attachment
 * fields. Storage and lookups go through MailUtils, keyed by account and uid.
 */
package com.syvanix.oa.entity;

import android.os.Environment;
import android.text.TextUtils;

import com.blankj.utilcode.util.CloseUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.StringUtils;
import com.ralvelor.mailprovider.MailAttach;
import com.ralvelor.mailprovider.MailContact;
import com.ralvelor.mailprovider.MailImage;
import com.ralvelor.mailprovider.MailManager;
import com.ralvelor.mailprovider.MailMessage;
import com.ralvelor.mailprovider.MailSession;
import com.syvanix.oa.features.mail.httpplatform.NetMailAttach;
import com.syvanix.oa.features.mail.httpplatform.NetMailMessage;
import com.syvanix.oa.features.mail.httpplatform.NetMailSession;
import com.syvanix.oa.features.mail.utils.FileUtils;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.features.mail.utils.StringManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MailMessageEntity implements Serializable {

    /**
     * Base directories under external storage; buildAttaches and buildImages append per-account
     * and uid.hashCode() subfolders.
     */
    public static final String MAIL_ATTACH_DIR = "/syvanix/mail_attach";
    public static final String MAIL_IMAGE_DIR = "/syvanix/mail_image";
    private static final long serialVersionUID = -4882743225645009380L;
    /**
     * Type codes held in type; DRAFT is the one that makes initContent rebuild and rewrite the
     * body and makes buildImages skip stored images and redownload.
     */
    public static final int MAIL_TYPE_INBOX = 0;
    public static final int MAIL_TYPE_DRAFT = 1;
    public static final int MAIL_TYPE_SEND = 2;
    public static final int MAIL_TYPE_OUT = 3;
    public static final int MAIL_TYPE_DELETED = 4;          //垃圾箱
    public static final int MAIL_TYPE_SPAM = 5;             //广告
    public static final int MAIL_TYPE_DELETE_MIN = 6;       //删除箱最小值
    public static final int MAIL_TYPE_DELETE_MAX = 7;       //删除箱最大值
    /**
     * Transient, so it is lost on serialization; init, moreInit, buildContentHint and the download
     * path of buildImages need it set again through the constructor or setMessage.
     */
    private transient MailMessage message;
    private String uid;
    private String account;
    private int type;
    private int textColor;
    private List<MailContactEntity> fromContacts;
    private String subject;
    /**
     * contentSource holds the raw body, contentHint a plain-text preview, contentWithLocalImage
     * the body after cids are swapped for file URLs.
     */
    private transient String contentSource;
    private String contentHint;
    private transient String contentWithLocalImage;
    private boolean hasAttach;
    private boolean isRead;
    private long sendTime;
    private List<MailContactEntity> toContacts;
    private List<MailContactEntity> ccContacts;
    private List<MailContactEntity> bccContacts;
    private List<MailAttachEntity> attaches;
    private transient List<MailImageEntity> images; //所有内嵌图片的实体
    /**
     * Database row id; null or 0 means not yet known, which makes buildImages look the row up by
     * uid and account.
     */
    private Long id;

    //----------------------------------------Consturction

    public MailMessageEntity() {

    }

    public MailMessageEntity(MailMessage message) {
        this.message = message;
    }

    /**
     * Restores a stored record without a MailMessage; the transient body fields stay null until
     * set.
     */
    public MailMessageEntity(String uid, String account, int type, int textColor,
                             List<MailContactEntity> fromContacts, String subject, String contentHint,
                             boolean hasAttach, boolean isRead, long sendTime,
                             List<MailContactEntity> toContacts, List<MailContactEntity> ccContacts,
                             List<MailContactEntity> bccContacts, List<MailAttachEntity> attaches, Long id) {
        this.uid = uid;
        this.account = account;
        this.type = type;
        this.textColor = textColor;
        this.fromContacts = fromContacts;
        this.subject = subject;
        this.contentHint = contentHint;
        this.hasAttach = hasAttach;
        this.isRead = isRead;
        this.sendTime = sendTime;
        this.toContacts = toContacts;
        this.ccContacts = ccContacts;
        this.bccContacts = bccContacts;
        this.attaches = attaches;
        this.id = id;
    }

    /**
     * Shallow copy: the message and the contact, attachment and image lists are shared with the
     * source, so changing one list shows through both entities.
     */
    public MailMessageEntity(MailMessageEntity inentity) {
        message = inentity.message;
        uid = inentity.uid;
        account = inentity.account;
        type = inentity.type;
        textColor = inentity.textColor;
        fromContacts = inentity.fromContacts;
        subject = inentity.subject;
        contentSource = inentity.contentSource;
        contentHint = inentity.contentHint;
        contentWithLocalImage = inentity.contentWithLocalImage;
        hasAttach = inentity.hasAttach;
        isRead = inentity.isRead;
        sendTime = inentity.sendTime;

        toContacts = inentity.toContacts;
        ccContacts = inentity.ccContacts;
        bccContacts = inentity.bccContacts;
        attaches = inentity.attaches;
        images = inentity.images;
        id = inentity.id;
    }

    //----------------------------------------Method

    public void buildContentHint() {
        // Requires message to be set. A NetMailMessage supplies its own hint; otherwise the hint
        // is the body with HTML tags stripped, or empty for a null or empty body. Also rebuilds
        // attaches from the message.
        contentSource = message.getContent();
        if (message instanceof NetMailMessage) {
            contentHint = ((NetMailMessage) message).getContentHint();
        } else {
            if (TextUtils.isEmpty(contentSource)) {
                contentHint = "";
            } else {
                contentHint = StringManager.removeHtmlTag(contentSource);
            }
        }
        attaches = buildAttaches(message.getAttaches());
    }

    public void init() {
        // Copies header fields from message. The four contact lists are never null because
        // buildContacts maps null to an empty list, and each contact is also saved. Only a
        // NetMailMessage sets hasAttach and contentHint here; for other messages these wait for
        // moreInit and buildContentHint.
        uid = message.getUID();
        fromContacts = buildContacts(message.getFromContacts());
        subject = message.getSubject();
        isRead = message.isRead();
        sendTime = message.getSendTime();
        toContacts = buildContacts(message.getToContacts());
        ccContacts = buildContacts(message.getCopyContacts());
        bccContacts = buildContacts(message.getBlindCopyContacts());

        if (message instanceof NetMailMessage) {
            hasAttach = ((NetMailMessage) message).hasAttach();
            contentHint = ((NetMailMessage) message).getContentHint();
        }
    }


    public void moreInit() {
        // hasAttach follows the built list: null (no attachments or no logged-in account) or empty
        // gives false.
        attaches = buildAttaches(message.getAttaches());
        hasAttach = !(attaches == null || attaches.isEmpty());
    }

    public void initContent() {
        // The body is rebuilt when none is loaded or the mail is a draft, and the content file is
        // written only when it reads back empty or the mail is a draft, so drafts always overwrite
        // it. Images are built on every call.
        if (StringUtils.isEmpty(getContentSource()) || (type == MAIL_TYPE_DRAFT)) {
            buildContentHint();
            if (StringUtils.isEmpty(FileIOUtils.readFile2String(MailUtils.getContentPath(getAccount(), getUid(), true)))
                    || (type == MAIL_TYPE_DRAFT)) {
                MailUtils.saveContentToFile(MailUtils.getContentPath(getAccount(), getUid(), true), getContentSource());
            }
        }
        this.images = buildImages();
    }

    //----------------------------------------build private

    /**
     * 生成附件实体并设置本地保存路径
     */
    private List<MailAttachEntity> buildAttaches(List<MailAttach> attaches) {
        // Returns null, not an empty list, when there are no attachments or no account is logged
        // in, even partway through the loop.
        if (attaches == null) return null;
        List<MailAttachEntity> list = new ArrayList<>();
        for (MailAttach attach : attaches) {
            if (MailUtils.getCurrentLoginAccount() == null) return null;
            MailAttachEntity ma = new MailAttachEntity(attach);
            // uid must be non-null here. Example: the attachment at index 1 named "a/b.pdf" goes
            // to <external storage>/syvanix/mail_attach/<account>/<uid.hashCode()>/1_b.pdf.
            ma.setPath(Environment.getExternalStorageDirectory() + MailMessageEntity.MAIL_ATTACH_DIR + "/" +
                    MailUtils.getCurrentLoginAccount().getAccount() + "/" + uid.hashCode() + "/" + attaches.indexOf(attach) + "_" + baseName(ma.getName()));
            list.add(ma);
        }
        // For a NetMailSession, each attachment's local path is mapped to its NetMailAttach URL in
        // the session's upload cache.
        MailSession iSession = MailManager.getLoginSession(getAccount());
        if (iSession instanceof NetMailSession) {
            for (MailAttachEntity attach : list) {
                MailAttach at = attach.getMailAttach();
                if (at instanceof NetMailAttach) {
                    ((NetMailSession) iSession).addUploadCache(attach.getPath(), ((NetMailAttach) at).getUrl());
                }
            }
        }
        return list;
    }

    /**
     * 存储图片到本地，存储图片实体到数据库，修改内容中图片cid为本地地址
     */
    private List<MailImageEntity> buildImages() {
        // A non-draft whose body was already rewritten reuses stored images: by id when known,
        // otherwise by the first stored message matching uid and account, whose id is adopted. If
        // that lookup finds nothing, or the mail is a draft or not yet rewritten, images are
        // downloaded again below.
        if (!TextUtils.isEmpty(contentWithLocalImage) && type != MAIL_TYPE_DRAFT && id != null && id != 0) {
            return MailUtils.getMailImageByMailID(id);
        } else if (!TextUtils.isEmpty(contentWithLocalImage) && type != MAIL_TYPE_DRAFT && (id == null || id == 0)) {
            List<MailMessageEntity> messageEntities = MailUtils.getMailMessage(uid, account);
            if (messageEntities.size() > 0) {
                id = messageEntities.get(0).getId();
                return MailUtils.getMailImageByMailID(messageEntities.get(0).getId());
            }
        }

        List<MailImageEntity> list_entity = new ArrayList<>();
        // No body means nothing to rewrite: returns null and leaves contentWithLocalImage and the
        // stored message untouched.
        if (TextUtils.isEmpty(contentSource)) return null;
        List<MailImage> images = message.getImages();
        StringBuilder content = new StringBuilder(contentSource);
        if (images != null) {
            for (MailImage m : images) {
                // Losing the login mid-loop returns null and skips the update below, though images
                // written so far stay on disk and in storage.
                if (MailUtils.getCurrentLoginAccount() == null) return null;
                // Example: the image at index 0 named "logo.png" goes to <external
                // storage>/syvanix/mail_image/<account>/<uid.hashCode()>/0_logo.png.
                File f = FileUtils.makeFilePath(Environment.getExternalStorageDirectory() +
                                MailMessageEntity.MAIL_IMAGE_DIR + "/" + MailUtils.getCurrentLoginAccount().getAccount() + "/" + uid.hashCode(),
                        images.indexOf(m) + "_" + baseName(m.getFileName()));
                BufferedOutputStream bos = null;
                BufferedInputStream bis = null;
                try {
                    bis = new BufferedInputStream(m.getSource());
                    // Copies in 8 KB chunks into a 3 MB buffered stream, flushing after each
                    // chunk.
                    bos = new BufferedOutputStream(new FileOutputStream(f), 3 * 1024 * 1024);
                    byte[] b = new byte[8 * 1024];
                    int readLen;
                    while ((readLen = bis.read(b)) != -1) {
                        bos.write(b, 0, readLen);
                        bos.flush();
                    }
                    bos.close();
                    bis.close();
                    int index = content.indexOf(m.getCid());
                    if (index != -1) {
                        content.replace(index, index + m.getCid().length(), "file://" + f.getAbsolutePath());
                        MailImageEntity entity = new MailImageEntity();
                        entity.setCid(m.getCid());
                        entity.setMailID(MailUtils.getMailMessageID(uid, account));
                        entity.setName(m.getFileName());
                        entity.setPath(f.getAbsolutePath());
                        list_entity.add(entity);
                        // Image entities are stored one by one as they are made, using the message
                        // id looked up by uid and account.
                        MailUtils.saveImage(entity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    CloseUtils.closeIOQuietly(bos, bis);
                }
            }
        }
        // The rewritten body is kept and the entity persisted through MailUtils even when no image
        // matched.
        contentWithLocalImage = content.toString();
        MailUtils.updateMailMessage(this);
        return list_entity;
    }

    /**
     * 取文件名中最后一段，去掉其中的目录部分
     */
    private static String baseName(String name) {
        // Null passes through, so the built path ends in "_null" by string concatenation.
        if (name == null) return null;
        return new File(name).getName();
    }

    /**
     * 生成联系人实体并保存到通讯录
     */
    private List<MailContactEntity> buildContacts(List<MailContact> contacts) {
        // Null input gives an empty list; every contact is saved through MailUtils before being
        // returned.
        if (contacts == null) return new ArrayList<>();
        List<MailContactEntity> list = new ArrayList<>();
        for (MailContact contact : contacts) {
            MailContactEntity mailContactEntity = new MailContactEntity(contact.getName(), contact.getAddress());
            MailUtils.saveContact(mailContactEntity);
            list.add(mailContactEntity);
        }
        return list;
    }

    //----------------------------------------Method public

    public boolean isHasAttach() {
        // Same value as getHasAttach.
        return hasAttach;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }


    public MailMessage getMessage() {
        return message;
    }

    public void setMessage(MailMessage message) {
        this.message = message;
    }


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public List<MailContactEntity> getFromContacts() {
        return fromContacts;
    }

    public void setFromContacts(List<MailContactEntity> fromContacts) {
        this.fromContacts = fromContacts;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContentSource() {
        return contentSource;
    }

    public void setContentSource(String contentSource) {
        this.contentSource = contentSource;
    }

    public String getContentHint() {
        return contentHint;
    }

    public void setContentHint(String contentHint) {
        this.contentHint = contentHint;
    }

    public String getContentWithLocalImage() {
        return contentWithLocalImage;
    }

    public void setContentWithLocalImage(String contentWithLocalImage) {
        this.contentWithLocalImage = contentWithLocalImage;
    }

    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public List<MailContactEntity> getToContacts() {
        return toContacts;
    }

    public void setToContacts(List<MailContactEntity> toContacts) {
        this.toContacts = toContacts;
    }

    public List<MailContactEntity> getCcContacts() {
        return ccContacts;
    }

    public void setCcContacts(List<MailContactEntity> ccContacts) {
        this.ccContacts = ccContacts;
    }

    public List<MailContactEntity> getBccContacts() {
        return bccContacts;
    }

    public void setBccContacts(List<MailContactEntity> bccContacts) {
        this.bccContacts = bccContacts;
    }

    public List<MailAttachEntity> getAttaches() {
        return attaches;
    }

    public void setAttaches(List<MailAttachEntity> attaches) {
        this.attaches = attaches;
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MailMessageEntity) {
            // Equality rests on uid alone; the argument's uid must be non-null. Objects of other
            // types fall back to identity.
            return ((MailMessageEntity) obj).uid.equals(uid);
        }
        return super.equals(obj);
    }

    public boolean getHasAttach() {
        return hasAttach;
    }

    public void setHasAttach(boolean hasAttach) {
        this.hasAttach = hasAttach;
    }
}
