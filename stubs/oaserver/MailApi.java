// Stand-in for the OA server (the app's REST API), which can't be had here: the endpoints of
// mail accounts and folders.
package oaserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.activation.DataHandler;
import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.UIDFolder;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.mail.util.ByteArrayDataSource;

/**
 * The OA server's endpoints for mail accounts and folders. The server keeps no mail itself: as the
 * real backend does, it reaches each bound mailbox over IMAP and SMTP (JavaMail) at the mail server
 * that the tenant's mail config names for the address's domain. That mail server is the one on
 * this machine whose ports {@link #setMailServer} sets, or for an Exchange domain (type 1) the
 * {@link EwsServer}, which the app reaches itself; the seed gives only domains and types.
 * Bound accounts, the passwords they were bound with and uploaded attachments are kept here.
 */
final class MailApi {

    /** One mail domain of a tenant, as obtainMailConfigInfo answers it. */
    static class Config {
        String tenantId;
        String enterpriseMailDomain;
        int emailConfigId;
        /** 0 IMAP and SMTP, 1 Exchange, 2 net. */
        int sendEmailAuthType;
        /** 4 is SSL, anything else plain. */
        int receiveServerEncryptionType;
        int sendServerEncryptionType;
    }

    private static class Seed {
        List<Config> configs;
    }

    /** A mailbox bound to an OA user. */
    private static class Account {
        String mailAccount;
        /** As the app sent it: encrypted by the encrypt endpoint. */
        String password;
        String createTime;
    }

    /** An uploaded attachment. */
    private static class Upload {
        String name;
        byte[] bytes;
    }

    private static final String ENCRYPTED = "enc:";
    /** Where uploaded and received attachments are served, each under its own id and name. */
    private static final String ATTACHMENT_PATH = "/api/mailbusiness/mail/attachment/";
    /** The names the backend shows for the standard folders. */
    private static final Map<String, String> FOLDER_NAMES = Map.of("INBOX", "收件箱", "Sent", "已发送", "Drafts", "草稿箱");

    private final OaServer server;
    private final OaState state;
    private final List<Config> configs;
    /** userId to the mailboxes bound, in binding order. */
    private final Map<String, List<Account>> accounts = new HashMap<>();
    /** Attachment URL to the file. */
    private final Map<String, Upload> uploads = new HashMap<>();
    private String mailHost = "127.0.0.1";
    private int imapPort = -1;
    private int smtpPort = -1;

    MailApi(OaServer server, OaState state) {
        this.server = server;
        this.state = state;
        this.configs = OaState.seed("seed-mail.json", Seed.class).configs;
    }

    /** Points every mail config at the mail server on this machine. */
    synchronized void setMailServer(int imapPort, int smtpPort) {
        this.imapPort = imapPort;
        this.smtpPort = smtpPort;
    }

    void register() {
        server.route("GET", "/api/ulite/mailConfigManage/obtainMailConfigInfo", this::configs);
        server.route("POST", "/api/mailbusiness/mailAccount/encrypt", request -> withUser(request, user -> {
            String plain = request.query.get("plainText");
            if (plain == null) {
                return envelope(500, "加密内容不能为空", null);
            }
            return envelope(200, "success", new JsonPrimitive(ENCRYPTED
                    + Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8))));
        }));
        server.route("POST", "/api/mailbusiness/mailAccount/bindMailAccount", request -> withUser(request, user ->
                bind(user, request.jsonObject())));
        server.route("POST", "/api/mailbusiness/mailAccount/deleteMailAccount", request -> withUser(request, user -> {
            String address = string(request.jsonObject(), "mailAccount");
            if (!accountsOf(user).removeIf(a -> a.mailAccount.equals(address))) {
                return envelope(500, "邮箱未绑定", null);
            }
            return envelope(200, "删除成功", null);
        }));
        server.route("POST", "/api/mailbusiness/mail/getMailAccount", request -> withUser(request, user ->
                envelope(200, "success", accountList(user, false))));
        server.route("POST", "/api/mailbusiness/mail/getAccountEmailFolder", request -> withUser(request, user ->
                envelope(200, "success", accountList(user, true))));
        server.route("POST", "/api/mailbusiness/mailAccount/getFrequentContact", request -> withUser(request, user ->
                envelope(200, "success", frequentContacts(user))));
        server.route("POST", "/api/mailbusiness/mail/getFolderEmails", request -> withMailbox(request, (account, body) ->
                folderPage(account, string(body, "folderCode"), integer(body, "offset", 0), integer(body, "limit", 20))));
        server.route("POST", "/api/mailbusiness/mail/getEmailDetails", request -> withMailbox(request, (account, body) ->
                details(account, string(body, "folderCode"), string(body, "messageId"))));
        server.route("POST", "/api/mailbusiness/mail/markFolderEmails", request -> withMailbox(request, (account, body) ->
                mark(account, string(body, "folderCode"), body.getAsJsonArray("messageNumList"),
                        !body.has("flag") || body.get("flag").getAsBoolean(), false)));
        server.route("POST", "/api/mailbusiness/mail/deleteEmail", request -> withMailbox(request, (account, body) ->
                mark(account, string(body, "folderCode"), body.getAsJsonArray("messageNumList"), true, true)));
        server.route("POST", "/api/mailbusiness/mail/sendMail", request -> withMailbox(request, this::send));
        server.route("POST", "/api/mailbusiness/mail/saveDraft", request -> withMailbox(request, this::saveDraft));
        server.route("POST", "/api/mailbusiness/mail/upload", request -> withUser(request, user -> upload(request)));
        server.download(ATTACHMENT_PATH, request -> {
            synchronized (this) {
                Upload upload = uploads.get(server.url() + request.path.substring(1));
                return upload == null ? null : upload.bytes;
            }
        });
    }

    private interface UserAnswer {
        JsonObject answer(OaState.User user) throws Exception;
    }

    private interface MailboxAnswer {
        JsonObject answer(Account account, JsonObject body) throws Exception;
    }

    private JsonObject withUser(OaServer.Request request, UserAnswer answer) {
        OaState.User user = server.user(request);
        if (user == null) {
            return OaServer.envelope("208", "登录已过期，请重新登录", null);
        }
        try {
            synchronized (this) {
                return answer.answer(user);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return envelope(500, "邮件服务异常: " + e.getMessage(), null);
        }
    }

    /** Answers for one bound mailbox of the user, named by the body's mailAccount. */
    private JsonObject withMailbox(OaServer.Request request, MailboxAnswer answer) {
        JsonObject body = request.jsonObject();
        return withUser(request, user -> {
            Account account = find(user, string(body, "mailAccount"));
            if (account == null) {
                return envelope(500, "邮箱未绑定", null);
            }
            try {
                return answer.answer(account, body);
            } catch (javax.mail.AuthenticationFailedException e) {
                return envelope(238, "邮件服务授权过期，请重新绑定", null);
            }
        });
    }

    private JsonObject configs(OaServer.Request request) {
        OaState.User user = server.user(request);
        if (user == null) {
            return OaServer.envelope("208", "登录已过期，请重新登录", null);
        }
        JsonArray data = new JsonArray();
        for (Config config : configs) {
            if (!config.tenantId.equals(user.tenantId)) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("enterpriseMailDomain", config.enterpriseMailDomain);
            item.addProperty("emailConfigId", config.emailConfigId);
            item.addProperty("sendEmailAuthType", config.sendEmailAuthType);
            item.addProperty("receiveServerAddress", config.sendEmailAuthType == 1 ? mailHost + ":" + server.ewsPort() : mailHost);
            item.addProperty("receiveServerPort", String.valueOf(imapPort));
            item.addProperty("receiveServerEncryptionType", config.receiveServerEncryptionType);
            item.addProperty("sendServerAddress", mailHost);
            item.addProperty("sendServerPort", String.valueOf(smtpPort));
            item.addProperty("sendServerEncryptionType", config.sendServerEncryptionType);
            data.add(item);
        }
        return OaServer.envelope("200", "success", data);
    }

    private JsonObject bind(OaState.User user, JsonObject body) throws MessagingException {
        String address = string(body, "mailAccount");
        String password = string(body, "password");
        if (address == null || password == null || !address.contains("@")) {
            return envelope(500, "邮箱账号或密码不能为空", null);
        }
        if (config(user, address) == null) {
            return envelope(500, "企业未配置该邮箱域名", null);
        }
        if (find(user, address) != null) {
            return envelope(500, "该邮箱已绑定", null);
        }
        Account account = new Account();
        account.mailAccount = address;
        account.password = password;
        account.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        Store store;
        try {
            store = connect(user, account);
        } catch (javax.mail.AuthenticationFailedException e) {
            return envelope(500, "邮箱账号或密码错误", null);
        }
        try {
            for (String name : new String[]{"Sent", "Drafts"}) {
                Folder folder = store.getFolder(name);
                if (!folder.exists()) {
                    folder.create(Folder.HOLDS_MESSAGES);
                }
            }
        } finally {
            store.close();
        }
        accountsOf(user).add(account);
        return envelope(200, "绑定成功", null);
    }

    /** The user's mailboxes, each with its folders and their counts when withFolders. */
    private JsonArray accountList(OaState.User user, boolean withFolders) throws MessagingException {
        JsonArray data = new JsonArray();
        for (Account account : accountsOf(user)) {
            JsonObject item = new JsonObject();
            item.addProperty("mailAccount", account.mailAccount);
            item.addProperty("mailDomain", domain(account.mailAccount));
            item.addProperty("password", account.password);
            item.addProperty("isDefaultMail", data.size() == 0 ? 1 : 0);
            item.addProperty("createTime", account.createTime);
            if (withFolders) {
                JsonArray folders = new JsonArray();
                Store store = connect(user, account);
                try {
                    for (Folder folder : store.getDefaultFolder().list("*")) {
                        if ((folder.getType() & Folder.HOLDS_MESSAGES) == 0) {
                            continue;
                        }
                        JsonObject f = new JsonObject();
                        f.addProperty("folderCode", folder.getFullName());
                        f.addProperty("folderName", FOLDER_NAMES.getOrDefault(folder.getFullName(), folder.getName()));
                        f.addProperty("mailAccount", account.mailAccount);
                        f.addProperty("mailDomain", domain(account.mailAccount));
                        f.addProperty("mailCount", folder.getMessageCount());
                        f.addProperty("realMailCount", folder.getMessageCount());
                        f.addProperty("unreadMailCount", folder.getUnreadMessageCount());
                        folders.add(f);
                    }
                } finally {
                    store.close();
                }
                item.add("folders", folders);
            }
            data.add(item);
        }
        return data;
    }

    /** Everyone the user's mailboxes have sent to, by address, in order of first sending. */
    private JsonArray frequentContacts(OaState.User user) throws Exception {
        Map<String, String> contacts = new java.util.LinkedHashMap<>();
        for (Account account : accountsOf(user)) {
            Store store = connect(user, account);
            try {
                Folder sent = store.getFolder("Sent");
                if (!sent.exists()) {
                    continue;
                }
                sent.open(Folder.READ_ONLY);
                for (Message message : sent.getMessages()) {
                    Address[] recipients = message.getAllRecipients();
                    for (Address address : recipients == null ? new Address[0] : recipients) {
                        InternetAddress ia = (InternetAddress) address;
                        contacts.putIfAbsent(ia.getAddress(), ia.getPersonal() != null ? ia.getPersonal() : ia.getAddress());
                    }
                }
                sent.close(false);
            } finally {
                store.close();
            }
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<String, String> entry : contacts.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("contactName", entry.getValue());
            item.addProperty("contactMailAccount", entry.getKey());
            data.add(item);
        }
        return data;
    }

    /** A page of the folder, newest first. */
    private JsonObject folderPage(Account account, String folderCode, int offset, int limit) throws Exception {
        Store store = connect(null, account);
        try {
            Folder folder = store.getFolder(folderCode);
            if (!folder.exists()) {
                return envelope(500, "文件夹不存在", null);
            }
            folder.open(Folder.READ_ONLY);
            Message[] messages = folder.getMessages();
            JsonArray rows = new JsonArray();
            for (int i = messages.length - 1 - offset; i >= 0 && rows.size() < limit; i--) {
                rows.add(row(account, folder, messages[i], false));
            }
            JsonObject page = new JsonObject();
            page.add("rows", rows);
            page.addProperty("total", messages.length);
            page.addProperty("unreadCount", folder.getUnreadMessageCount());
            folder.close(false);
            return envelope(200, "success", page);
        } finally {
            store.close();
        }
    }

    private JsonObject details(Account account, String folderCode, String messageId) throws Exception {
        Store store = connect(null, account);
        try {
            Folder folder = store.getFolder(folderCode);
            folder.open(Folder.READ_ONLY);
            for (Message message : folder.getMessages()) {
                if (messageId != null && messageId.equals(((MimeMessage) message).getMessageID())) {
                    JsonObject row = row(account, folder, message, true);
                    folder.close(false);
                    return envelope(200, "success", row);
                }
            }
            folder.close(false);
            return envelope(500, "邮件不存在", null);
        } finally {
            store.close();
        }
    }

    /** Sets the read flag, or deletes, the messages of the UIDs; data is the folder's unread count. */
    private JsonObject mark(Account account, String folderCode, JsonArray uids, boolean flag, boolean delete) throws Exception {
        Store store = connect(null, account);
        try {
            Folder folder = store.getFolder(folderCode);
            folder.open(Folder.READ_WRITE);
            int changed = 0;
            for (JsonElement uid : uids == null ? new JsonArray() : uids) {
                Message message = ((UIDFolder) folder).getMessageByUID(uid.getAsLong());
                if (message != null) {
                    message.setFlag(delete ? Flags.Flag.DELETED : Flags.Flag.SEEN, flag);
                    changed++;
                }
            }
            folder.close(delete);
            if (changed == 0) {
                return envelope(500, delete ? "删除失败" : "邮件不存在", null);
            }
            folder.open(Folder.READ_ONLY);
            int unread = folder.getUnreadMessageCount();
            folder.close(false);
            return envelope(200, "success", new JsonPrimitive(unread));
        } finally {
            store.close();
        }
    }

    private JsonObject send(Account account, JsonObject body) throws Exception {
        List<String> to = strings(body.getAsJsonArray("to"));
        if (to.isEmpty()) {
            return envelope(500, "收件人不能为空", null);
        }
        MimeMessage message = compose(account, to, strings(body.getAsJsonArray("cc")),
                strings(body.getAsJsonArray("bcc")), string(body, "title"), string(body, "content"),
                body.getAsJsonArray("attachmentUrls"));
        Session session = session();
        Transport transport = session.getTransport("smtp");
        transport.connect(mailHost, smtpPort, account.mailAccount, decrypt(account.password));
        try {
            transport.sendMessage(message, message.getAllRecipients());
        } finally {
            transport.close();
        }
        String folderCode = string(body, "folderCode");
        append(account, folderCode == null ? "Sent" : folderCode, message, null);
        return envelope(200, "发送成功", null);
    }

    private JsonObject saveDraft(Account account, JsonObject body) throws Exception {
        MimeMessage message = compose(account, addresses(string(body, "receiver")), addresses(string(body, "cc")),
                addresses(string(body, "bcc")), string(body, "title"), string(body, "content"),
                body.getAsJsonArray("attachmentUrls"));
        message.setFlag(Flags.Flag.DRAFT, true);
        String messageId = append(account, "Drafts", message, string(body, "messageId"));
        JsonObject data = new JsonObject();
        data.addProperty("messageId", messageId);
        return envelope(200, "保存成功", data);
    }

    /** Keeps a multipart upload's upfile; data is the URL the attachment is known by. */
    private JsonObject upload(OaServer.Request request) throws Exception {
        MimeMultipart parts = new MimeMultipart(new ByteArrayDataSource(request.body, request.contentType));
        for (int i = 0; i < parts.getCount(); i++) {
            BodyPart part = parts.getBodyPart(i);
            String[] disposition = part.getHeader("Content-Disposition");
            if (disposition != null && disposition[0].contains("name=\"upfile\"")) {
                Upload upload = new Upload();
                upload.name = part.getFileName();
                upload.bytes = readAll(part.getInputStream());
                String url = server.url() + ATTACHMENT_PATH.substring(1) + UUID.randomUUID() + "/" + upload.name;
                uploads.put(url, upload);
                return envelope(200, "上传成功", new JsonPrimitive(url));
            }
        }
        return envelope(500, "没有上传文件", null);
    }

    private MimeMessage compose(Account account, List<String> to, List<String> cc, List<String> bcc, String title,
                                String content, JsonArray attachments) throws Exception {
        MimeMessage message = new MimeMessage(session());
        message.setFrom(new InternetAddress(account.mailAccount));
        message.setRecipients(Message.RecipientType.TO, parse(to));
        message.setRecipients(Message.RecipientType.CC, parse(cc));
        message.setRecipients(Message.RecipientType.BCC, parse(bcc));
        message.setSubject(title, "UTF-8");
        message.setSentDate(new Date());
        MimeMultipart multipart = new MimeMultipart();
        MimeBodyPart text = new MimeBodyPart();
        text.setContent(content == null ? "" : content, "text/html;charset=UTF-8");
        multipart.addBodyPart(text);
        for (JsonElement element : attachments == null ? new JsonArray() : attachments) {
            Upload upload = uploads.get(string(element.getAsJsonObject(), "attachmentUrl"));
            if (upload == null) {
                throw new MessagingException("附件不存在");
            }
            MimeBodyPart part = new MimeBodyPart();
            part.setDataHandler(new DataHandler(new ByteArrayDataSource(upload.bytes, "application/octet-stream")));
            part.setFileName(MimeUtility.encodeText(upload.name));
            part.setDisposition(Part.ATTACHMENT);
            multipart.addBodyPart(part);
        }
        message.setContent(multipart);
        message.saveChanges();
        return message;
    }

    /** Appends to the folder, first removing the message of replacedId; answers the Message-ID. */
    private String append(Account account, String folderCode, MimeMessage message, String replacedId) throws Exception {
        Store store = connect(null, account);
        try {
            Folder folder = store.getFolder(folderCode);
            if (!folder.exists()) {
                folder.create(Folder.HOLDS_MESSAGES);
            }
            if (replacedId != null) {
                folder.open(Folder.READ_WRITE);
                for (Message old : folder.getMessages()) {
                    if (replacedId.equals(((MimeMessage) old).getMessageID())) {
                        old.setFlag(Flags.Flag.DELETED, true);
                    }
                }
                folder.close(true);
            }
            folder.appendMessages(new Message[]{message});
            return message.getMessageID();
        } finally {
            store.close();
        }
    }

    /** One mail as MailFromServerBean; with its body and attachments when full. */
    private JsonObject row(Account account, Folder folder, Message message, boolean full) throws Exception {
        JsonObject row = new JsonObject();
        row.addProperty("messageId", ((MimeMessage) message).getMessageID());
        row.addProperty("messageNum", ((UIDFolder) folder).getUID(message));
        row.addProperty("account", account.mailAccount);
        row.addProperty("folderCode", folder.getFullName());
        row.addProperty("title", message.getSubject());
        row.addProperty("from", contacts(message.getFrom()));
        row.addProperty("receiver", contacts(message.getRecipients(Message.RecipientType.TO)));
        row.addProperty("cc", contacts(message.getRecipients(Message.RecipientType.CC)));
        row.addProperty("bcc", contacts(message.getRecipients(Message.RecipientType.BCC)));
        Date date = message.getSentDate() != null ? message.getSentDate() : message.getReceivedDate();
        row.addProperty("sendDate", date == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
        row.addProperty("hasRead", message.isSet(Flags.Flag.SEEN));
        StringBuilder html = new StringBuilder();
        StringBuilder plain = new StringBuilder();
        JsonArray attachments = new JsonArray();
        walk(message, html, plain, attachments);
        row.addProperty("hasAttachment", attachments.size() > 0);
        String text = plain.length() > 0 ? plain.toString() : html.toString().replaceAll("<[^>]*>", "");
        row.addProperty("summary", text.length() > 60 ? text.substring(0, 60) : text);
        if (full) {
            row.addProperty("content", html.toString());
            row.addProperty("plainContent", plain.toString());
            row.add("attachmentUrls", attachments);
        }
        return row;
    }

    private void walk(Part part, StringBuilder html, StringBuilder plain, JsonArray attachments) throws Exception {
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                walk(multipart.getBodyPart(i), html, plain, attachments);
            }
        } else if (Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition()) || part.getFileName() != null) {
            Upload upload = new Upload();
            upload.name = MimeUtility.decodeText(part.getFileName());
            upload.bytes = readAll(part.getInputStream());
            String url = server.url() + ATTACHMENT_PATH.substring(1) + UUID.randomUUID() + "/" + upload.name;
            uploads.put(url, upload);
            JsonObject item = new JsonObject();
            item.addProperty("attachmentUrl", url);
            item.addProperty("name", upload.name);
            item.addProperty("size", upload.bytes.length);
            attachments.add(item);
        } else if (part.isMimeType("text/html")) {
            html.append(part.getContent());
        } else if (part.isMimeType("text/plain")) {
            plain.append(part.getContent());
        }
    }

    private Store connect(OaState.User unused, Account account) throws MessagingException {
        Store store = session().getStore("imap");
        store.connect(mailHost, imapPort, account.mailAccount, decrypt(account.password));
        return store;
    }

    private Session session() {
        Properties properties = new Properties();
        properties.setProperty("mail.smtp.auth", "true");
        properties.setProperty("mail.imap.connectiontimeout", "10000");
        properties.setProperty("mail.imap.timeout", "10000");
        properties.setProperty("mail.smtp.connectiontimeout", "10000");
        properties.setProperty("mail.smtp.timeout", "10000");
        return Session.getInstance(properties);
    }

    private Config config(OaState.User user, String address) {
        for (Config config : configs) {
            if (config.tenantId.equals(user.tenantId) && config.enterpriseMailDomain.equals(domain(address))) {
                return config;
            }
        }
        return null;
    }

    private List<Account> accountsOf(OaState.User user) {
        return accounts.computeIfAbsent(user.userId, k -> new ArrayList<>());
    }

    private Account find(OaState.User user, String address) {
        for (Account account : accountsOf(user)) {
            if (account.mailAccount.equals(address)) {
                return account;
            }
        }
        return null;
    }

    private static String decrypt(String password) {
        return password.startsWith(ENCRYPTED)
                ? new String(Base64.getDecoder().decode(password.substring(ENCRYPTED.length())), StandardCharsets.UTF_8)
                : password;
    }

    private static String domain(String address) {
        return address.substring(address.indexOf('@') + 1);
    }

    private static String contacts(Address[] addresses) {
        if (addresses == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (Address address : addresses) {
            InternetAddress ia = (InternetAddress) address;
            if (text.length() > 0) {
                text.append(',');
            }
            text.append(ia.getPersonal() != null ? ia.getPersonal() : ia.getAddress()).append('<').append(ia.getAddress()).append('>');
        }
        return text.toString();
    }

    /** The addresses of "Name<address>,..." as saveDraft sends them. */
    private static List<String> addresses(String text) {
        List<String> list = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            return list;
        }
        for (String item : text.split(",")) {
            int lt = item.indexOf('<');
            list.add(lt < 0 ? item : item.substring(lt + 1, item.length() - 1));
        }
        return list;
    }

    private static InternetAddress[] parse(List<String> addresses) throws MessagingException {
        InternetAddress[] parsed = new InternetAddress[addresses.size()];
        for (int i = 0; i < parsed.length; i++) {
            parsed[i] = new InternetAddress(addresses.get(i), true);
        }
        return parsed;
    }

    private static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        for (JsonElement element : array == null ? new JsonArray() : array) {
            list.add(element.getAsString());
        }
        return list;
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    private static int integer(JsonObject object, String name, int otherwise) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsInt() : otherwise;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    /** The mail API's envelope (BaseResponse2): a numeric code, message and msg. */
    private static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        answer.addProperty("msg", message);
        answer.add("data", data);
        return answer;
    }
}
