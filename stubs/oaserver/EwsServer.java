// Part of the OA server stand-in: a stand-in for an Exchange server (Exchange Web Services), which
// can't be had here.
package oaserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Answers the SOAP operations that the app's EWS classes send (GetFolder, FindFolder, FindItem,
 * GetItem, CreateItem, CreateAttachment, SendItem, GetAttachment, UpdateItem of IsRead, DeleteItem) at
 * https://127.0.0.1:PORT/EWS/Exchange.asmx, with Basic authentication against the mailboxes seeded
 * from seed-ews.json and kept in memory: each has an Inbox, Drafts and Sent Items; a mail saved
 * only is kept in the sender's Drafts, where attachments are added to it; a sent mail is kept in
 * the sender's Sent Items and delivered, unread, as a copy of its own into each recipient's Inbox here.
 */
final class EwsServer {

    private static class Mail implements Cloneable {
        String id;
        boolean read;
        String fromName;
        String from;
        String subject;
        String body;
        String sent;
        List<String> to = new ArrayList<>();
        List<String> cc = new ArrayList<>();
        List<String> bcc = new ArrayList<>();
        List<Attachment> attachments = new ArrayList<>();

        /** A recipient's copy: its own id and read state, the rest shared with the sent mail. */
        Mail delivered(String id) throws CloneNotSupportedException {
            Mail copy = (Mail) clone();
            copy.id = id;
            copy.read = false;
            return copy;
        }
    }

    private static class Attachment {
        String id;
        String name;
        String contentType;
        String contentId;
        boolean inline;
        byte[] content;
    }

    private static class Mailbox {
        String address;
        String password;
        List<Mail> inbox = new ArrayList<>();
        transient Map<String, List<Mail>> folders;
    }

    private static class Seed {
        List<Mailbox> mailboxes;
    }

    /** Folder id to its display name; the root lists Inbox and Sent Items, the folders that the app opens. */
    private static final Map<String, String> FOLDERS = Map.of("root", "Root", "inbox", "Inbox", "drafts", "Drafts",
            "sentitems", "Sent Items");
    private static final String T = "http://schemas.microsoft.com/exchange/services/2006/types";

    private final HttpsServer server;
    private final Map<String, Mailbox> mailboxes = new LinkedHashMap<>();
    private int nextId;

    EwsServer(SSLContext tls) throws IOException {
        for (Mailbox mailbox : OaState.seed("seed-ews.json", Seed.class).mailboxes) {
            mailbox.folders = Map.of("inbox", new ArrayList<>(), "drafts", new ArrayList<>(), "sentitems", new ArrayList<>());
            for (Mail mail : mailbox.inbox) {
                mail.id = "item-" + ++nextId;
                mail.to.add(mailbox.address);
                mailbox.folders.get("inbox").add(0, mail);
            }
            mailboxes.put(mailbox.address, mailbox);
        }
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/EWS/Exchange.asmx", this::handle);
        server.start();
    }

    int port() {
        return server.getAddress().getPort();
    }

    void stop() {
        server.stop(0);
    }

    /** The subjects in a mailbox's folder ("inbox", "drafts" or "sentitems"), newest first. */
    synchronized List<String> subjects(String address, String folder) {
        List<String> subjects = new ArrayList<>();
        mailboxes.get(address).folders.get(folder).forEach(mail -> subjects.add(mail.subject));
        return subjects;
    }

    /** The subjects of the unread mails in a mailbox's folder, newest first. */
    synchronized List<String> unread(String address, String folder) {
        List<String> subjects = new ArrayList<>();
        mailboxes.get(address).folders.get(folder).stream().filter(mail -> !mail.read)
                .forEach(mail -> subjects.add(mail.subject));
        return subjects;
    }

    /** The file names and contents of the attachments of the newest mail in a mailbox's folder. */
    synchronized Map<String, String> attachments(String address, String folder) {
        Map<String, String> files = new LinkedHashMap<>();
        mailboxes.get(address).folders.get(folder).get(0).attachments
                .forEach(file -> files.put(file.name, new String(file.content, StandardCharsets.UTF_8)));
        return files;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] request = exchange.getRequestBody().readAllBytes();
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        Mailbox mailbox = null;
        if (auth != null && auth.startsWith("Basic ")) {
            String[] pair = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2);
            mailbox = mailboxes.get(pair[0]);
            mailbox = mailbox != null && pair.length == 2 && mailbox.password.equals(pair[1]) ? mailbox : null;
        }
        int status = 200;
        String body;
        if (mailbox == null) {
            exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"127.0.0.1\"");
            status = 401;
            body = "";
        } else {
            try {
                Element operation = firstChild((Element) DocumentBuilderFactory.newDefaultNSInstance().newDocumentBuilder()
                        .parse(new ByteArrayInputStream(request)).getElementsByTagNameNS("*", "Body").item(0));
                synchronized (this) {
                    body = envelope(operation.getLocalName(), answer(mailbox, operation));
                }
            } catch (Exception e) {
                status = 500;
                body = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><s:Fault>"
                        + "<faultcode>s:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
                        + "</faultstring></s:Fault></s:Body></s:Envelope>";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The response messages of one operation. */
    private String answer(Mailbox mailbox, Element operation) throws Exception {
        String name = operation.getLocalName();
        StringBuilder messages = new StringBuilder();
        switch (name) {
            case "GetFolder":
                for (String id : folderIds(operation, "FolderIds")) {
                    messages.append(success(name, "<m:Folders>" + folder(mailbox, id) + "</m:Folders>"));
                }
                break;
            case "FindFolder": {
                // Only the root has children here, and it always lists just Inbox and Sent Items,
                // while Exchange lists every child folder of the parent, Drafts included.
                boolean root = folderIds(operation, "ParentFolderIds").get(0).equals("root");
                messages.append(success(name, "<m:RootFolder TotalItemsInView=\"" + (root ? 2 : 0)
                        + "\" IncludesLastItemInRange=\"true\"><t:Folders>"
                        + (root ? folder(mailbox, "inbox") + folder(mailbox, "sentitems") : "") + "</t:Folders></m:RootFolder>"));
                break;
            }
            case "FindItem": {
                List<Mail> mails = mails(mailbox, folderIds(operation, "ParentFolderIds").get(0));
                Element view = (Element) operation.getElementsByTagNameNS("*", "IndexedPageItemView").item(0);
                // Restrictions, sort order and BasePoint are ignored, so paging always counts from
                // the newest item, whereas Exchange applies the request's restriction, sort and
                // base point.
                int offset = Math.min(Integer.parseInt(view.getAttribute("Offset")), mails.size());
                int end = (int) Math.min((long) offset + Long.parseLong(view.getAttribute("MaxEntriesReturned")), mails.size());
                StringBuilder items = new StringBuilder();
                mails.subList(offset, end).forEach(mail -> items.append(item(mail, false)));
                messages.append(success(name, "<m:RootFolder IndexedPagingOffset=\"" + end + "\" TotalItemsInView=\""
                        + mails.size() + "\" IncludesLastItemInRange=\"" + (end == mails.size()) + "\"><t:Items>"
                        + items + "</t:Items></m:RootFolder>"));
                break;
            }
            case "GetItem": {
                // The requested item shape is ignored, so the body is always sent as HTML together
                // with the attachment list, while Exchange returns the properties and body type
                // that the shape asks for.
                NodeList ids = operation.getElementsByTagNameNS("*", "ItemId");
                for (int i = 0; i < ids.getLength(); i++) {
                    Mail mail = mail(mailbox, ((Element) ids.item(i)).getAttribute("Id"));
                    messages.append(success(name, "<m:Items>" + item(mail, true) + "</m:Items>"));
                }
                break;
            }
            case "CreateItem": {
                Element message = (Element) operation.getElementsByTagNameNS(T, "Message").item(0);
                Mail mail = new Mail();
                mail.id = "item-" + ++nextId;
                mail.from = mailbox.address;
                mail.fromName = mailbox.address;
                mail.read = true;
                mail.subject = text(message, "Subject");
                mail.body = text(message, "Body");
                addresses(message, "ToRecipients", mail.to);
                addresses(message, "CcRecipients", mail.cc);
                addresses(message, "BccRecipients", mail.bcc);
                // Only SaveOnly and SendAndSaveCopy are handled, and a SavedItemFolderId in the
                // request is ignored; Exchange also accepts SendOnly and saves the sent copy to
                // the folder the request names.
                String disposition = operation.getAttribute("MessageDisposition");
                if (disposition.equals("SaveOnly")) {
                    mailbox.folders.get("drafts").add(0, mail);
                    messages.append(success(name, "<m:Items><t:Message><t:ItemId Id=\"" + mail.id
                            + "\" ChangeKey=\"0\"/></t:Message></m:Items>"));
                } else if (disposition.equals("SendAndSaveCopy")) {
                    send(mailbox, mail, "sentitems");
                    messages.append(success(name, "<m:Items/>"));
                } else {
                    throw new IllegalArgumentException(disposition + " is not supported");
                }
                break;
            }
            case "CreateAttachment": {
                Mail mail = mail(mailbox, firstChild(operation, "ParentItemId").getAttribute("Id"));
                NodeList files = operation.getElementsByTagNameNS(T, "FileAttachment");
                for (int i = 0; i < files.getLength(); i++) {
                    Element file = (Element) files.item(i);
                    Attachment attachment = new Attachment();
                    attachment.id = "attachment-" + ++nextId;
                    attachment.name = text(file, "Name");
                    attachment.contentType = text(file, "ContentType");
                    attachment.contentId = text(file, "ContentId");
                    attachment.inline = text(file, "IsInline").equals("true");
                    attachment.content = Base64.getMimeDecoder().decode(text(file, "Content"));
                    mail.attachments.add(attachment);
                    messages.append(success(name, "<m:Attachments><t:FileAttachment><t:AttachmentId Id=\""
                            + attachment.id + "\" RootItemId=\"" + mail.id + "\" RootItemChangeKey=\"0\"/>"
                            + "</t:FileAttachment></m:Attachments>"));
                }
                break;
            }
            case "SendItem": {
                NodeList ids = firstChild(operation, "ItemIds").getElementsByTagNameNS(T, "ItemId");
                Element saveTo = firstChild(operation, "SavedItemFolderId");
                for (int i = 0; i < ids.getLength(); i++) {
                    Mail mail = mail(mailbox, ((Element) ids.item(i)).getAttribute("Id"));
                    mailbox.folders.get("drafts").remove(mail);
                    send(mailbox, mail, !operation.getAttribute("SaveItemToFolder").equals("true") ? null
                            : saveTo == null ? "sentitems" : firstChild(saveTo).getAttribute("Id"));
                    messages.append(success(name, ""));
                }
                break;
            }
            case "UpdateItem": {
                // Only SetItemField changes are read, and of those only message:IsRead is
                // accepted; Exchange can set many other fields and also applies AppendToItemField
                // and DeleteItemField changes, which pass here without effect or error.
                NodeList changes = operation.getElementsByTagNameNS(T, "ItemChange");
                for (int i = 0; i < changes.getLength(); i++) {
                    Element change = (Element) changes.item(i);
                    Mail mail = mail(mailbox, firstChild(change, "ItemId").getAttribute("Id"));
                    NodeList fields = change.getElementsByTagNameNS(T, "SetItemField");
                    for (int j = 0; j < fields.getLength(); j++) {
                        Element field = (Element) fields.item(j);
                        String uri = firstChild(field, "FieldURI").getAttribute("FieldURI");
                        if (!uri.equals("message:IsRead")) {
                            throw new IllegalArgumentException(uri + " is not supported");
                        }
                        mail.read = text(firstChild(field, "Message"), "IsRead").equals("true");
                    }
                    messages.append(success(name, "<m:Items><t:Message><t:ItemId Id=\"" + mail.id
                            + "\" ChangeKey=\"0\"/></t:Message></m:Items><m:ConflictResults><t:Count>0</t:Count></m:ConflictResults>"));
                }
                break;
            }
            case "DeleteItem": {
                NodeList ids = firstChild(operation, "ItemIds").getElementsByTagNameNS(T, "ItemId");
                for (int i = 0; i < ids.getLength(); i++) {
                    Mail mail = mail(mailbox, ((Element) ids.item(i)).getAttribute("Id"));
                    // DeleteType is ignored, so the item is always removed for good from every
                    // folder, whereas Exchange moves it to Deleted Items or soft-deletes it when
                    // the request asks for that.
                    mailbox.folders.values().forEach(mails -> mails.remove(mail));
                    messages.append(success(name, ""));
                }
                break;
            }
            case "GetAttachment": {
                NodeList ids = firstChild(operation, "AttachmentIds").getElementsByTagNameNS(T, "AttachmentId");
                for (int i = 0; i < ids.getLength(); i++) {
                    String id = ((Element) ids.item(i)).getAttribute("Id");
                    Attachment file = mailbox.folders.values().stream().flatMap(List::stream)
                            .flatMap(mail -> mail.attachments.stream()).filter(a -> a.id.equals(id)).findFirst()
                            .orElseThrow(() -> new IllegalArgumentException("no attachment " + id));
                    messages.append(success(name, "<m:Attachments>" + attachment(file,
                            "<t:Content>" + Base64.getEncoder().encodeToString(file.content) + "</t:Content>")
                            + "</m:Attachments>"));
                }
                break;
            }
            default:
                throw new IllegalArgumentException(name + " is not supported");
        }
        return messages.toString();
    }

    private Mail mail(Mailbox mailbox, String id) {
        return mailbox.folders.values().stream().flatMap(List::stream).filter(mail -> mail.id.equals(id))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("no item " + id));
    }

    /** Sends a mail: the sender's copy into the named folder (none when null), one into each recipient's Inbox. */
    private void send(Mailbox sender, Mail mail, String saveTo) throws CloneNotSupportedException {
        mail.sent = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
        if (saveTo != null) {
            mails(sender, saveTo).add(0, mail);
        }
        for (List<String> recipients : List.of(mail.to, mail.cc, mail.bcc)) {
            for (String recipient : recipients) {
                // Recipients without a mailbox here receive nothing and raise no error, whereas
                // Exchange routes such mail onward or returns a non-delivery report.
                if (mailboxes.containsKey(recipient)) {
                    mailboxes.get(recipient).folders.get("inbox").add(0, mail.delivered("item-" + ++nextId));
                }
            }
        }
    }

    private List<String> folderIds(Element operation, String list) {
        List<String> ids = new ArrayList<>();
        NodeList nodes = firstChild(operation, list).getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element) {
                String id = ((Element) nodes.item(i)).getAttribute("Id");
                ids.add(id.equals("msgfolderroot") ? "root" : id);
            }
        }
        return ids;
    }

    private List<Mail> mails(Mailbox mailbox, String id) {
        List<Mail> mails = mailbox.folders.get(id);
        if (mails == null && !id.equals("root")) {
            throw new IllegalArgumentException("no folder " + id);
        }
        return mails == null ? List.of() : mails;
    }

    private String folder(Mailbox mailbox, String id) {
        List<Mail> mails = mails(mailbox, id);
        // ChangeKey and UnreadCount are always 0 here, whereas Exchange issues change keys that
        // change with each edit and counts the folder's unread items.
        return "<t:Folder><t:FolderId Id=\"" + id + "\" ChangeKey=\"0\"/><t:DisplayName>" + FOLDERS.get(id)
                + "</t:DisplayName><t:TotalCount>" + mails.size() + "</t:TotalCount><t:ChildFolderCount>"
                + (id.equals("root") ? 2 : 0) + "</t:ChildFolderCount><t:UnreadCount>0</t:UnreadCount></t:Folder>";
    }

    private static String item(Mail mail, boolean body) {
        StringBuilder attachments = new StringBuilder();
        mail.attachments.forEach(file -> attachments.append(attachment(file, "")));
        return "<t:Message><t:ItemId Id=\"" + mail.id + "\" ChangeKey=\"0\"/><t:Subject>" + escape(mail.subject)
                + "</t:Subject><t:IsRead>" + mail.read + "</t:IsRead>"
                + (body ? "<t:Body BodyType=\"HTML\">" + escape(mail.body) + "</t:Body><t:Attachments>"
                + attachments + "</t:Attachments>" : "")
                + (mail.sent == null ? "" : "<t:DateTimeReceived>" + mail.sent + "</t:DateTimeReceived><t:DateTimeSent>"
                + mail.sent + "</t:DateTimeSent>")
                + "<t:HasAttachments>" + !mail.attachments.isEmpty() + "</t:HasAttachments>"
                + "<t:From>" + mailbox(mail.fromName, mail.from) + "</t:From><t:ToRecipients>"
                + mailboxes(mail.to) + "</t:ToRecipients><t:CcRecipients>" + mailboxes(mail.cc)
                + "</t:CcRecipients></t:Message>";
    }

    private static String attachment(Attachment file, String content) {
        return "<t:FileAttachment><t:AttachmentId Id=\"" + file.id + "\"/><t:Name>" + escape(file.name) + "</t:Name>"
                + "<t:ContentType>" + escape(file.contentType) + "</t:ContentType><t:ContentId>" + escape(file.contentId)
                + "</t:ContentId><t:Size>" + file.content.length + "</t:Size><t:IsInline>" + file.inline
                + "</t:IsInline>" + content + "</t:FileAttachment>";
    }

    private static String mailboxes(List<String> addresses) {
        StringBuilder xml = new StringBuilder();
        addresses.forEach(address -> xml.append(mailbox(address, address)));
        return xml.toString();
    }

    private static String mailbox(String name, String address) {
        return "<t:Mailbox><t:Name>" + escape(name) + "</t:Name><t:EmailAddress>" + escape(address)
                + "</t:EmailAddress></t:Mailbox>";
    }

    private static void addresses(Element message, String list, List<String> into) {
        Element recipients = firstChild(message, list);
        NodeList nodes = recipients == null ? null : recipients.getElementsByTagNameNS(T, "EmailAddress");
        for (int i = 0; nodes != null && i < nodes.getLength(); i++) {
            into.add(nodes.item(i).getTextContent());
        }
    }

    private static String text(Element parent, String name) {
        Element child = firstChild(parent, name);
        return child == null ? "" : child.getTextContent();
    }

    /** The first child element, or the first one of the local name. */
    private static Element firstChild(Element parent, String... name) {
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element && (name.length == 0 || name[0].equals(nodes.item(i).getLocalName()))) {
                return (Element) nodes.item(i);
            }
        }
        return null;
    }

    private static String success(String operation, String content) {
        return "<m:" + operation + "ResponseMessage ResponseClass=\"Success\"><m:ResponseCode>NoError</m:ResponseCode>"
                + content + "</m:" + operation + "ResponseMessage>";
    }

    private static String envelope(String operation, String messages) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<s:Header><h:ServerVersionInfo MajorVersion=\"14\" MinorVersion=\"3\" MajorBuildNumber=\"123\""
                + " MinorBuildNumber=\"3\" Version=\"Exchange2010_SP2\" xmlns:h=\"" + T + "\"/></s:Header><s:Body><m:"
                + operation + "Response xmlns:m=\"http://schemas.microsoft.com/exchange/services/2006/messages\" xmlns:t=\""
                + T + "\"><m:ResponseMessages>" + messages + "</m:ResponseMessages></m:" + operation
                + "Response></s:Body></s:Envelope>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
