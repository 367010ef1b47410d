/*
 * Adapts a JavaMail Session to the MailSession interface, so a constructed object is already
 * logged in to the mail store. The constructor opens and connects a store chosen by the receiver
 * protocol. Folders are looked up through that store and cached by the name the caller asked for,
 * with fallback names tried for the sent and draft folders. sendMail builds a MIME message and
 * sends it through a transport that uses the same account and password. It then files a copy
 * through the same folder lookup. reconnect replaces the store in place, so every method reads
 * imapStore afresh on each call.
 */
package com.ralvelor.mailprovider.platform.javamail;

import android.org.apache.commons.lang3.StringUtils;
import android.util.Log;

import com.ralvelor.mailprovider.MailAttach;
import com.ralvelor.mailprovider.MailContact;
import com.ralvelor.mailprovider.MailFolder;
import com.ralvelor.mailprovider.MailImage;
import com.ralvelor.mailprovider.MailMessage;
import com.ralvelor.mailprovider.MailSession;
import com.ralvelor.mailprovider.MailSessionProtocol;
import com.ralvelor.mailprovider.exception.MailFolderException;
import com.ralvelor.mailprovider.exception.MailSessionException;
import com.ralvelor.mailprovider.platform.base.RspMsg;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.StoreClosedException;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

public class JMMailSession implements MailSession {
    /**
     * Maps the name a caller requested to the Folder it resolved to. After a fallback the
     * requested name points at the fallback folder, so later calls skip the search while that
     * folder exists.
     */
    private Map<String, Folder> folderMap = new ConcurrentHashMap<>();
    private Store imapStore;
    private Session jmSession;
    private Folder rootFolder;
    private String account;
    private MailSessionProtocol protocol;
    /**
     * Kept because both reconnect and the transport login in sendMail need the credentials again.
     */
    private String password;

    public JMMailSession(Session session, MailSessionProtocol mailSessionProtocol, String account, String password) throws MailSessionException {
        jmSession = session;
        protocol = mailSessionProtocol;
        this.account = account;
        this.password = password;
        try {
            // The receiver's protocol name selects which JavaMail store provider backs this
            // session.
            imapStore = jmSession.getStore(mailSessionProtocol.getReceiver().getProtocol());
            imapStore.connect(account, password);
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
            throw new MailSessionException(e);
        } catch (MessagingException e2) {
            e2.printStackTrace();
            throw new MailSessionException(e2);
        }
    }

    /**
     * Builds a multipart/related part with the HTML body first, then one inline part per image.
     * Each image carries a Content-ID so the HTML can refer to it. A null or empty image list
     * gives a related part holding only the HTML.
     */
    private static MimeBodyPart createContentPart(String body, List<MailImage> imageList) throws MessagingException, IOException {
        MimeBodyPart htmlPart = new MimeBodyPart();
        MimeMultipart htmlMultipart = new MimeMultipart("related");
        MimeBodyPart contentPart = new MimeBodyPart();
        contentPart.setContent(body, "text/html;charset=UTF-8");
        htmlMultipart.addBodyPart(contentPart);
        if (!(imageList == null || imageList.isEmpty())) {
            for (int i = 0; i < imageList.size(); i++) {
                MimeBodyPart imagePart = new MimeBodyPart();
                MailImage image = imageList.get(i);
                FileDataSource fds = new FileDataSource(image.getPath());
                imagePart.setDataHandler(new DataHandler(fds));
                imagePart.setContentID(image.getCid());
                // The file name comes from the file on disk, not from MailImage, and is
                // MIME-encoded so non-ASCII names stay valid in headers.
                imagePart.setFileName(MimeUtility.encodeText(fds.getName()));
                imagePart.setDisposition("inline");
                htmlMultipart.addBodyPart(imagePart);
            }
        }
        htmlPart.setContent(htmlMultipart);
        return htmlPart;
    }

    /**
     * The part's file name is attach.getName() passed as given; the path only supplies the data.
     */
    private static MimeBodyPart createAttachment(MailAttach attach) throws MessagingException {
        MimeBodyPart attachment = new MimeBodyPart();
        FileDataSource fds = new FileDataSource(attach.getPath());
        attachment.setDataHandler(new DataHandler(fds));
        attachment.setDisposition("attachment");
        attachment.setFileName(attach.getName());
        return attachment;
    }

    /**
     * A null or empty list leaves that recipient header untouched. Otherwise the header is
     * replaced by all contacts in list order. A display name that cannot be encoded raises
     * UnsupportedEncodingException.
     */
    private static void setReceiver(MimeMessage message, Message.RecipientType type, List<MailContact> contacts) throws UnsupportedEncodingException, MessagingException {
        if (contacts != null && contacts.size() > 0) {
            InternetAddress[] addresses = new InternetAddress[contacts.size()];
            for (int i = 0; i < contacts.size(); i++) {
                MailContact contact = contacts.get(i);
                addresses[i] = new InternetAddress(contact.getAddress(), contact.getName());
            }
            message.setRecipients(type, addresses);
        }
    }

    /**
     * The sender uses the account as both address and display name. The body is a MimeMultipart of
     * the default mixed subtype, with the HTML/related part first and then the attachments in list
     * order. For example, 2 images and 1 attachment give a mixed part of 2 parts, and its first
     * part holds a related part of 3.
     */
    private MimeMessage createMessage(Session session, MailMessage mailMessage) throws IOException, MessagingException {
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(this.account, this.account));
        setReceiver(message, Message.RecipientType.TO, mailMessage.getToContacts());
        setReceiver(message, Message.RecipientType.CC, mailMessage.getCopyContacts());
        setReceiver(message, Message.RecipientType.BCC, mailMessage.getBlindCopyContacts());
        message.setSubject(mailMessage.getSubject());
        message.setSentDate(new Date());
        MimeMultipart attachments = new MimeMultipart();
        attachments.addBodyPart(createContentPart(mailMessage.getContent(), mailMessage.getImages()));
        if (!(mailMessage.getAttaches() == null || mailMessage.getAttaches().isEmpty())) {
            for (int i = 0; i < mailMessage.getAttaches().size(); i++) {
                attachments.addBodyPart(createAttachment(mailMessage.getAttaches().get(i)));
            }
        }
        message.setContent(attachments);
        // Brings headers such as Content-Type and Message-ID in line with the content just set.
        message.saveChanges();
        return message;
    }

    @Override
    public com.ralvelor.mailprovider.MailFolder getFolder(String folder) throws MailSessionException {
        try {
            Folder mailFolder = this.folderMap.get(folder);
            if (mailFolder == null) {
                mailFolder = this.imapStore.getFolder(folder);
                this.folderMap.put(folder, mailFolder);
            }
            if (!mailFolder.exists()) {
                // Fall back to the usual server names for the sent and draft folders
                if (StringUtils.equals(folder, "\u5df2\u53d1\u9001")) {
                    mailFolder = checkFolderExist("Sent", "\u5df2\u53d1\u9001\u90ae\u4ef6", "\u5df2\u53d1\u9001");
                } else if (StringUtils.equals(folder, "Draft")) {
                    mailFolder = checkFolderExist("Draft", "Drafts", "DRAFT", "DRAFTS", "\u8349\u7a3f\u7bb1", "Draft");
                }
                this.folderMap.put(folder, mailFolder);
            }
            return new JMMailFolder(mailFolder, this.account);
        } catch (MessagingException e) {
            e.printStackTrace();
            // A closed store is reopened so a later call can succeed, but this call still fails.
            // The original exception is always rethrown, and errors from reconnecting are only
            // printed.
            if (e instanceof StoreClosedException) {
                try {
                    this.imapStore.close();
                    reconnect();
                } catch (MailSessionException e1) {
                    e1.printStackTrace();
                } catch (MessagingException e12) {
                    e12.printStackTrace();
                }
            }
            throw new MailSessionException(e);
        }
    }

    /**
     * Returns the first candidate whose folder exists. If none exists it returns the folder for
     * the last name tried rather than null; null comes back only when no names are given. For
     * example, if only "DRAFTS" exists, the names "Draft", "Drafts" and "DRAFT" are checked and
     * skipped first.
     */
    private Folder checkFolderExist(String... folderNames) throws MailSessionException {
        Folder mailFolder = null;
        if (folderNames != null) {
            for (String folder : folderNames) {
                try {
                    mailFolder = this.imapStore.getFolder(folder);
                    if (mailFolder.exists()) {
                        return mailFolder;
                    }
                } catch (MessagingException e) {
                    e.printStackTrace();
                    throw new MailSessionException(e);
                }
            }
        }
        return mailFolder;
    }

    @Override
    public List<MailFolder> getFolders() throws MailSessionException, MailFolderException {
        try {
            if (this.rootFolder == null) {
                this.rootFolder = this.imapStore.getDefaultFolder();
            }
            if (this.rootFolder == null) {
                return null;
            }
            // A root that holds messages is opened read-write, if not already open, before its
            // children are listed.
            if ((this.rootFolder.getType() & Folder.HOLDS_MESSAGES) != 0 && !this.rootFolder.isOpen()) {
                this.rootFolder.open(Folder.READ_WRITE);
            }
            return new JMMailFolder(this.rootFolder, this.account).getChildFolder();
        } catch (MessagingException e) {
            e.printStackTrace();
            throw new MailSessionException(e);
        }
    }

    @Override
    public MailSessionProtocol getProtocol() {
        return this.protocol;
    }

    @Override
    public void close() throws MailSessionException {
        // Calling close on a store that is already disconnected is skipped, so repeated close
        // calls do not throw.
        if (this.imapStore.isConnected()) {
            try {
                this.imapStore.close();
            } catch (MessagingException e) {
                e.printStackTrace();
                throw new MailSessionException(e);
            }
        }
    }

    @Override
    public String getAccount() {
        return this.account;
    }

    @Override
    public boolean sendMail(MailMessage mailMessage) {
        try {
            MimeMessage message = createMessage(this.jmSession, mailMessage);
            Transport transport = this.jmSession.getTransport();
            transport.connect(this.account, this.password);
            try {
                message.saveChanges();
                transport.sendMessage(message, message.getAllRecipients());
            } finally {
                transport.close();
            }
            // The flag is set on the local message object before it is wrapped for the append.
            message.setFlag(Flags.Flag.SEEN, true);
            // This escaped name is one of the two names that getFolder treats specially, so its
            // fallback candidates apply here.
            MailFolder mailFolder = getFolder("\u5df2\u53d1\u9001");
            if (mailFolder != null) {
                List<MailMessage> msgList = new ArrayList<>();
                msgList.add(new JMMailMessage(message));
                mailFolder.appendMessages(msgList);
            }
        } catch (MessagingException e) {
            e.printStackTrace();
            return false;
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
            return false;
        } catch (IOException e3) {
            e3.printStackTrace();
            return false;
        } catch (MailSessionException e4) {
            e4.printStackTrace();
        }
        return true;
    }


    @Override
    public RspMsg saveDraft(MailMessage message) {

        try {
            MailFolder mailFolder = getFolder("Draft");
            List<MailMessage> msgList = new ArrayList<>();
            msgList.add(message);
            mailFolder.appendMessages(msgList);
            RspMsg rspMsg = new RspMsg();
            rspMsg.setSuccess(true);
            return rspMsg;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new RspMsg();
    }



    @Override
    public void reconnect() throws MailSessionException {
        try {
            if (this.account != null && this.password != null && this.protocol != null && this.protocol.getReceiver() != null && this.protocol.getReceiver().getProtocol() != null) {
                Log.d("mailtemp", "reconnect");
                Store oldStore = this.imapStore;
                this.imapStore = this.jmSession.getStore(this.protocol.getReceiver().getProtocol());
                this.imapStore.connect(this.account, this.password);
                oldStore.close();
            }
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
            throw new MailSessionException(e);
        } catch (MessagingException e2) {
            e2.printStackTrace();
            throw new MailSessionException(e2);
        }
    }

    /**
     * Turns connection event codes 1, 2 and 3 into readable labels; any other code gives
     * "unknown".
     */
    private String getConnectString(int type) {
        switch (type) {
            case 1:
                return "open";
            case 2:
                return "disconnected";
            case 3:
                return "close";
            default:
                return "unknown";
        }
    }

    /**
     * Turns folder event codes 1, 2 and 3 into labels in the same way, falling back to "unknown".
     */
    private String getFolderEventString(int type) {
        switch (type) {
            case 1:
                return "CREATED";
            case 2:
                return "DELETED";
            case 3:
                return "RENAMED";
            default:
                return "unknown";
        }
    }
}
