/*
 * Adapts one Exchange folder to the MailFolder contract through the EWS managed API. Listing pages
 * through FindItems and, for full content, loads item properties in one batch. fill then turns
 * each item into an EWSMailMessage that keeps its bound Item, so later read or delete calls on
 * that message go straight to the server. Child folders are wrapped the same way, one level per
 * call. Listing and lookup failures are printed and rethrown as MailFolderException.
 */
package com.ralvelor.mailprovider.platform.ews;

import com.ralvelor.mailprovider.MailAttach;
import com.ralvelor.mailprovider.MailContact;
import com.ralvelor.mailprovider.MailFolder;
import com.ralvelor.mailprovider.MailMessage;
import com.ralvelor.mailprovider.exception.MailFolderException;
import com.ralvelor.mailprovider.platform.base.BaseMailContact;
import com.ralvelor.mailprovider.platform.base.BaseMailMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import microsoft.exchange.webservices.data.core.PropertySet;
import microsoft.exchange.webservices.data.core.enumeration.property.BasePropertySet;
import microsoft.exchange.webservices.data.core.enumeration.service.ConflictResolutionMode;
import microsoft.exchange.webservices.data.core.enumeration.service.DeleteMode;
import microsoft.exchange.webservices.data.core.service.folder.Folder;
import microsoft.exchange.webservices.data.core.service.item.EmailMessage;
import microsoft.exchange.webservices.data.core.service.item.Item;
import microsoft.exchange.webservices.data.property.complex.Attachment;
import microsoft.exchange.webservices.data.property.complex.EmailAddress;
import microsoft.exchange.webservices.data.property.complex.EmailAddressCollection;
import microsoft.exchange.webservices.data.property.complex.FileAttachment;
import microsoft.exchange.webservices.data.property.complex.ItemId;
import microsoft.exchange.webservices.data.property.complex.MessageBody;
import microsoft.exchange.webservices.data.search.FindItemsResults;
import microsoft.exchange.webservices.data.search.FolderView;
import microsoft.exchange.webservices.data.search.ItemView;

/**
 * EWS 方式的文件夹。Exchange 文件夹总是打开的；邮件转成 {@link BaseMailMessage}，uid 为 Exchange 的 ItemId。
 */
public class EWSMailFolder implements MailFolder {

    /**
     * A BaseMailMessage that keeps the mail's sent time (received time when none) and read state, which
     * BaseMailMessage doesn't, and marks the item read or deletes it on the server, as JMMailMessage does over IMAP.
     */
    private static class EWSMailMessage extends BaseMailMessage {

        /**
         * The server item the message was built from. setRead casts it to EmailMessage, and
         * markDelete deletes it.
         */
        private Item item;

        /**
         * Milliseconds since the epoch, set by fill. It stays 0 for messages filled with TYPE_UID.
         */
        private long sendTime;

        /**
         * Read state as last seen on the server. setRead changes it only after the update call
         * returns.
         */
        private boolean read;

        @Override
        public long getSendTime() {
            return sendTime;
        }

        @Override
        public boolean isRead() {
            return read;
        }

        /**
         * Sets IsRead on the server (UpdateItem).
         */
        @Override
        public void setRead(boolean isRead) {
            try {
                ((EmailMessage) item).setIsRead(isRead);
                // The local flag is set only after this call, so a failed update leaves read
                // matching the server's last known state.
                item.update(ConflictResolutionMode.AutoResolve);
                read = isRead;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Deletes the item on the server (DeleteItem) at once.
         */
        @Override
        public boolean markDelete() {
            try {
                // HardDelete removes the item permanently rather than moving it to Deleted Items,
                // so nothing can be undone from this side.
                item.delete(DeleteMode.HardDelete);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    private Folder folder;

    public EWSMailFolder(Folder folder) {
        this.folder = folder;
    }

    @Override
    public State getState() {
        return State.OPEN;
    }

    /**
     * Exchange deletes at once, so there is nothing to expunge.
     */
    @Override
    public void expunge() throws MailFolderException {

    }

    /**
     * Sending saves the copy in Sent Items itself, so appending is not supported here.
     */
    @Override
    public void appendMessages(List<MailMessage> messages) throws MailFolderException {

    }

    @Override
    public String getName() {
        try {
            return folder.getDisplayName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isExist() throws MailFolderException {
        // Reports true without asking the server, since the object wraps an existing Folder.
        return true;
    }

    @Override
    public List<MailFolder> getChildFolder() throws MailFolderException {
        try {
            List<MailFolder> mailFolders = new ArrayList<>();
            // A view of Integer.MAX_VALUE items asks for every child folder in a single
            // FindFolders request. Each child becomes a new wrapper.
            for (Folder child : folder.findFolders(new FolderView(Integer.MAX_VALUE)).getFolders()) {
                mailFolders.add(new EWSMailFolder(child));
            }
            return mailFolders;
        } catch (Exception e) {
            e.printStackTrace();
            throw new MailFolderException(e);
        }
    }

    @Override
    public int getMessagesCount() throws MailFolderException {
        try {
            return folder.getTotalCount();
        } catch (Exception e) {
            e.printStackTrace();
            throw new MailFolderException(e);
        }
    }

    /**
     * Exchange lists newest first, so tryStart is an offset from the newest mail, as in
     * JMMailFolder. Bodies are loaded only for TYPE_CONTENT.
     */
    @Override
    public List<MailMessage> getMessages(int tryStart, int tryEnd, int type) throws MailFolderException {
        // An empty or reversed range, e.g. (5, 5) or (8, 3), returns an empty list without a
        // server call.
        if (tryEnd <= tryStart) {
            return new ArrayList<>();
        }
        try {
            // ItemView takes page size then offset. tryStart 10 and tryEnd 30 ask for 20 items,
            // starting after the 10 newest.
            FindItemsResults<Item> results = folder.findItems(new ItemView(tryEnd - tryStart, tryStart));
            // FindItems returns only summary properties, so full content needs this one batched
            // load of first-class properties. An empty page skips the request.
            if (type == TYPE_CONTENT && !results.getItems().isEmpty()) {
                folder.getService().loadPropertiesForItems(results, new PropertySet(BasePropertySet.FirstClassProperties));
            }
            List<MailMessage> messages = new ArrayList<>();
            for (Item item : results.getItems()) {
                messages.add(toMailMessage(item, type));
            }
            return messages;
        } catch (Exception e) {
            e.printStackTrace();
            throw new MailFolderException(e);
        }
    }

    /**
     * Fills the given messages in place, as JMMailFolder's fetch does: the callers keep their list.
     */
    @Override
    public List<MailMessage> getMessages(List<MailMessage> mails, int type) throws MailFolderException {
        try {
            for (MailMessage mail : mails) {
                // Every entry must be an EWSMailMessage made by this class, or the cast fails.
                // Each is rebound by its UID with one GetItem call and filled with full content,
                // whatever type is passed.
                fill((EWSMailMessage) mail, Item.bind(folder.getService(), new ItemId(mail.getUID())), TYPE_CONTENT);
            }
            return mails;
        } catch (Exception e) {
            e.printStackTrace();
            throw new MailFolderException(e);
        }
    }

    @Override
    public List<MailMessage> getMessages() throws MailFolderException {
        try {
            // Pages over the whole folder, 0 to TotalCount, as envelopes. The first catch rethrows
            // the folder exception without wrapping it again.
            return getMessages(0, folder.getTotalCount(), TYPE_ENVELOPE);
        } catch (MailFolderException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new MailFolderException(e);
        }
    }

    @Override
    public MailMessage getMessageByUID(String messageID) throws MailFolderException {
        try {
            // Binding fetches the item's first-class properties, so the body and attachments are
            // available for the full conversion.
            Item item = Item.bind(folder.getService(), new ItemId(messageID));
            return toMailMessage(item, TYPE_CONTENT);
        } catch (Exception e) {
            e.printStackTrace();
            throw new MailFolderException(e);
        }
    }

    private static MailMessage toMailMessage(Item item, int type) throws Exception {
        return fill(new EWSMailMessage(), item, type);
    }

    private static MailMessage fill(EWSMailMessage message, Item item, int type) throws Exception {
        // The unique id is the string that getMessages(List) and getMessageByUID later bind from.
        message.setUid(item.getId().getUniqueId());
        message.item = item;
        // Non-email items, and emails whose IsRead is not set, count as unread.
        message.read = item instanceof EmailMessage && Boolean.TRUE.equals(((EmailMessage) item).getIsRead());
        // TYPE_UID stops here with only uid, item and read filled. Subject, time and contacts stay
        // unset.
        if (type == TYPE_UID) {
            return message;
        }
        message.setSubject(item.getSubject());
        // Sent time is preferred and received time is the fallback. When neither is present the
        // time is 0.
        Date time = item.getDateTimeSent() != null ? item.getDateTimeSent() : item.getDateTimeReceived();
        message.sendTime = time == null ? 0 : time.getTime();
        // Contact lists are filled only for email items. Other item kinds keep whatever
        // BaseMailMessage starts with.
        if (item instanceof EmailMessage) {
            EmailMessage email = (EmailMessage) item;
            List<MailContact> from = new ArrayList<>();
            if (email.getFrom() != null) {
                from.add(new BaseMailContact(email.getFrom().getName(), email.getFrom().getAddress()));
            }
            message.setFromContacts(from);
            message.setToContacts(toContacts(email.getToRecipients()));
            message.setCopyContacts(toContacts(email.getCcRecipients()));
        }
        // The body text is taken as the server returns it, HTML or plain text, and only for
        // TYPE_CONTENT.
        if (type == TYPE_CONTENT && item.getBody() != null) {
            message.setContent(MessageBody.getStringFromMessageBody(item.getBody()));
        }
        if (type == TYPE_CONTENT) {
            // Inline images are the body's, as in JMMailMessage; the other files are the attachments.
            List<MailAttach> attaches = new ArrayList<>();
            for (Attachment attachment : item.getAttachments()) {
                // Only file attachments count. Attached items such as embedded mails are left out.
                if (attachment instanceof FileAttachment && !attachment.getIsInline()) {
                    attaches.add(new EWSMailAttach((FileAttachment) attachment));
                }
            }
            message.setAttaches(attaches);
        }
        return message;
    }

    private static List<MailContact> toContacts(EmailAddressCollection addresses) {
        List<MailContact> contacts = new ArrayList<>();
        if (addresses != null) {
            for (EmailAddress address : addresses) {
                contacts.add(new BaseMailContact(address.getName(), address.getAddress()));
            }
        }
        return contacts;
    }
}
