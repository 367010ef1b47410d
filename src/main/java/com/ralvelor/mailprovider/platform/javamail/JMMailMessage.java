/*
 * Wraps a JavaMail Message and the folder it came from, and reads every field from the message on
 * demand instead of copying it. Text, attachments and inline images are found by walking the MIME
 * tree recursively. Multiparts are entered, embedded messages are followed, and each leaf is
 * sorted by disposition, type, name and Content-Id. Read and delete are done by setting flags on
 * the message. Reading errors are printed and turned into null, an empty list or map, 0 or false,
 * so no getter throws.
 */
package com.ralvelor.mailprovider.platform.javamail;

import android.text.TextUtils;

import com.ralvelor.mailprovider.MailAttach;
import com.ralvelor.mailprovider.MailContact;
import com.ralvelor.mailprovider.MailImage;
import com.ralvelor.mailprovider.MailMessage;
import com.ralvelor.mailprovider.platform.base.BaseMailContact;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.UIDFolder;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

/**
 * 基于Javamail 实现的{@link MailMessage}类，包装一个 javax.mail.Message。
 * 正文、附件和图片在第一次读取时才从服务器取回。
 */
public class JMMailMessage implements MailMessage {

    /**
     * The wrapped message. Every getter and flag call reads or changes it directly.
     */
    public Message jmMessage;
    /**
     * Folder used for the UID lookup. It may differ from the message's own folder when given
     * explicitly.
     */
    private Folder jmFolder;

    public JMMailMessage(Message message) {
        // Takes the message's own folder. That is null for a message in no folder, so getUID then
        // falls back to the Message-ID.
        this(message, message.getFolder());
    }

    public JMMailMessage(Message message, Folder folder) {
        jmMessage = message;
        jmFolder = folder;
    }

    /**
     * Turns the first Content-Id header into the "cid:" form that HTML bodies use, e.g. "<img1@x>"
     * becomes "cid:img1@x". Null when the header is absent.
     */
    private static String getCid(Part part) throws MessagingException {
        // Only the first Content-Id value is used when several are present.
        String[] cids = part.getHeader("Content-Id");
        if (cids != null && cids.length > 0) {
            String cid = cids[0];
            // A value without angle brackets is prefixed as it stands, so "img1@x" also becomes
            // "cid:img1@x".
            if (cid.startsWith("<") && cid.endsWith(">")) {
                cid = "cid:" + cid.substring(1, cid.length() - 1);
            } else {
                cid = "cid:" + cid;
            }
            return cid;
        }
        return null;
    }

    /**
     * In the folder the message came from, the UID the server gave it. A message outside a UID
     * folder (e.g. one just built for sending) uses its Message-ID header.
     */
    @Override
    public String getUID() {
        try {
            if (jmFolder instanceof UIDFolder) {
                return String.valueOf(((UIDFolder) jmFolder).getUID(jmMessage));
            }
            if (jmMessage instanceof MimeMessage) {
                // The Message-ID may itself be null when the header is absent.
                return ((MimeMessage) jmMessage).getMessageID();
            }
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The HTML body when there is one, otherwise the plain text body; null when the message has
     * no text part or cannot be read.
     */
    @Override
    public String getContent() {
        try {
            return getText(jmMessage);
        } catch (MessagingException | IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String getText(Part part) throws MessagingException, IOException {
        // A part marked as attachment never supplies body text, even when it is text/plain.
        if (Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition())) {
            return null;
        }
        if (part.isMimeType("text/html") || part.isMimeType("text/plain")) {
            // String.valueOf turns content that is not a String into its toString form instead of
            // failing.
            return String.valueOf(part.getContent());
        }
        // HTML wins at once. Plain text is only a fallback while later alternatives are checked.
        // For [text/plain, text/html] the HTML is returned; for [text/plain, image/png] the plain
        // text is.
        if (part.isMimeType("multipart/alternative")) {
            // 优先使用 html 正文
            Multipart multipart = (Multipart) part.getContent();
            String text = null;
            for (int i = 0; i < multipart.getCount(); i++) {
                BodyPart bodyPart = multipart.getBodyPart(i);
                if (bodyPart.isMimeType("text/html")) {
                    return String.valueOf(bodyPart.getContent());
                }
                String partText = getText(bodyPart);
                if (partText != null) {
                    // Text from a nested multipart is returned at once, ahead of any later plain
                    // alternative.
                    if (bodyPart.isMimeType("multipart/*")) {
                        return partText;
                    }
                    text = partText;
                }
            }
            return text;
        }
        // For other multiparts, such as mixed or related, the first part that yields text wins, so
        // a body placed before its attachments is picked.
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                String text = getText(multipart.getBodyPart(i));
                if (text != null) {
                    return text;
                }
            }
            return null;
        }
        if (part.isMimeType("message/rfc822")) {
            // A message carried as a part is searched for text the same way as a top-level one.
            return getText((Part) part.getContent());
        }
        // Images, application data and other leaf types give no text.
        return null;
    }

    /**
     * Parts marked as attachment, and named parts that are neither text nor a cid image, in the
     * order they appear. Empty when there are none or the message cannot be read.
     */
    @Override
    public List<MailAttach> getAttaches() {
        List<MailAttach> attaches = new ArrayList<>();
        try {
            getAttachList(jmMessage, attaches);
        } catch (MessagingException | IOException e) {
            e.printStackTrace();
        }
        return attaches;
    }

    private static void getAttachList(Part part, List<MailAttach> attaches) throws MessagingException, IOException {
        // Containers are tested first, so a multipart is never itself listed as an attachment.
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                getAttachList(multipart.getBodyPart(i), attaches);
            }
        } else if (Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition())) {
            attaches.add(new JMMailAttach(part));
        } else if (part.isMimeType("message/rfc822")) {
            // An embedded message that is not marked as attachment is opened, and its own
            // attachments are listed in its place.
            getAttachList((Part) part.getContent(), attaches);
        } else if (part.getFileName() != null && !part.isMimeType("text/*")
                && !(part.isMimeType("image/*") && getCid(part) != null)) {
            // Image parts with a Content-Id are left out here because getImages returns them as
            // inline images.
            attaches.add(new JMMailAttach(part));
        }
    }

    /**
     * Inline images that carry a Content-Id; each stream is left open for the reader.
     */
    @Override
    public List<MailImage> getImages() {
        List<MailImage> images = new ArrayList<>();
        try {
            // MessagingException is handled inside getImageList, so only stream errors reach this
            // catch.
            getImageList(jmMessage, images);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return images;
    }

    private static void getImageList(Part part, List<MailImage> images) throws IOException {
        try {
            // A top-level part that is a single image is not collected. Images are found only
            // among multipart children.
            if (part.isMimeType("message/rfc822")) {
                getImageList((Part) part.getContent(), images);
            } else if (part.isMimeType("multipart/*")) {
                Multipart multipart = (Multipart) part.getContent();
                int count = multipart.getCount();
                for (int i = 0; i < count; i++) {
                    BodyPart bodyPart = multipart.getBodyPart(i);
                    // Children of type message/rfc822 are not entered here, only nested
                    // multiparts.
                    if (bodyPart.isMimeType("multipart/*")) {
                        getImageList(bodyPart, images);
                    } else if (bodyPart.isMimeType("image/*")) {
                        String cid = getCid(bodyPart);
                        // Images without a Content-Id cannot be referenced by the HTML body and
                        // are skipped.
                        if (!TextUtils.isEmpty(cid)) {
                            MailImage image = new MailImage();
                            image.setCid(cid);
                            String fileName = bodyPart.getFileName();
                            // substring(4) drops the "cid:" prefix, so "cid:img1@x" with no file
                            // name is named "img1@x".
                            image.setFileName(fileName == null ? cid.substring(4) : MimeUtility.decodeText(fileName));
                            // getInputStream yields the decoded bytes, not the base64 transfer
                            // form.
                            image.setSource(bodyPart.getInputStream());
                            images.add(image);
                        }
                    }
                }
            }
        } catch (MessagingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<MailContact> getFromContacts() {
        try {
            // getFrom gives null when there is no From header, and buildContacts turns that into
            // an empty list.
            return buildContacts(jmMessage.getFrom());
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    @Override
    public List<MailContact> getToContacts() {
        return getMailContacts(Message.RecipientType.TO);
    }

    @Override
    public List<MailContact> getCopyContacts() {
        return getMailContacts(Message.RecipientType.CC);
    }

    @Override
    public List<MailContact> getBlindCopyContacts() {
        return getMailContacts(Message.RecipientType.BCC);
    }

    /**
     * Shared by To, Cc and Bcc. A missing header gives an empty list.
     */
    private List<MailContact> getMailContacts(Message.RecipientType type) {
        try {
            return buildContacts(jmMessage.getRecipients(type));
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * A contact without a display name takes its address as the name.
     */
    private static List<MailContact> buildContacts(Address[] addresses) {
        List<MailContact> list = new ArrayList<>();
        if (addresses != null) {
            for (Address address : addresses) {
                if (address instanceof InternetAddress) {
                    InternetAddress internetAddress = (InternetAddress) address;
                    String mail = internetAddress.getAddress();
                    String name = internetAddress.getPersonal();
                    // For "bob@x" with no personal part, both the name and the address read
                    // "bob@x".
                    list.add(new BaseMailContact(TextUtils.isEmpty(name) ? mail : name, mail));
                } else {
                    // Addresses that are not Internet addresses use their string form for both
                    // fields.
                    list.add(new BaseMailContact(address.toString(), address.toString()));
                }
            }
        }
        return list;
    }

    @Override
    public String getSubject() {
        try {
            // MimeMessage decodes RFC 2047 encoded words, so non-ASCII subjects read as sent.
            return jmMessage.getSubject();
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Every header by name; of repeated headers the last one is kept.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        try {
            Enumeration<Header> allHeaders = jmMessage.getAllHeaders();
            while (allHeaders.hasMoreElements()) {
                Header header = allHeaders.nextElement();
                // HashMap keys are case-sensitive, so "Subject" and "subject" would be separate
                // entries. Header order is lost.
                headers.put(header.getName(), header.getValue());
            }
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        return headers;
    }

    @Override
    public void setRead(boolean isRead) {
        try {
            jmMessage.setFlag(Flags.Flag.SEEN, isRead);
        } catch (MessagingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the DELETED flag; the message goes away at the folder's next expunge.
     */
    @Override
    public boolean markDelete() {
        try {
            jmMessage.setFlag(Flags.Flag.DELETED, true);
            return true;
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The sent date, or the received date when there is none; 0 when neither is known.
     */
    @Override
    public long getSendTime() {
        try {
            Date date = jmMessage.getSentDate();
            if (date == null) {
                date = jmMessage.getReceivedDate();
            }
            if (date != null) {
                return date.getTime();
            }
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public boolean isRead() {
        try {
            // False both when SEEN is clear and when the flags cannot be read.
            return jmMessage.isSet(Flags.Flag.SEEN);
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        return false;
    }
}
