package com.syvanix.oa.mail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import oaserver.OaServer;

/**
 * The mail server on this machine (GreenMail: SMTP and IMAP on 127.0.0.1, free ports) with a
 * mailbox for each seeded user's address, and the OA server stand-in's mail config pointed at it.
 */
public final class MailServer {

    /** The mail password of every seeded mailbox. */
    public static final String PASSWORD = "mailpass";
    /**
     * Each address is both the login name and the email address of its mailbox.
     */
    public static final String[] ADDRESSES = {"zhangwei@oa.example", "lina@oa.example", "zhaoqiang@oa.example",
            "chenjing@oa.example"};

    public final GreenMail mail;

    public MailServer(OaServer oaServer) {
        // Port 0 with dynamicPort lets GreenMail pick free ports, which are read back later
        // through getImap and getSmtp.
        mail = new GreenMail(new ServerSetup[]{
                new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort(),
                new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_IMAP).dynamicPort()});
        mail.start();
        for (String address : ADDRESSES) {
            mail.setUser(address, address, PASSWORD);
        }
        // Read after start, so the ports passed on are the ones actually bound.
        oaServer.setMailServer(mail.getImap().getPort(), mail.getSmtp().getPort());
    }

    /** Mails a plain-text message from one address to another through the SMTP server. */
    public void send(String from, String to, String subject, String text) {
        // GreenMailUtil takes the recipient before the sender, the reverse of this method's
        // parameters.
        GreenMailUtil.sendTextEmail(to, from, subject, text, mail.getSmtp().getServerSetup());
    }

    /** The unread count of the mailbox's folder, read over IMAP. */
    public int unread(String address, String folder) throws Exception {
        // A session with empty properties; host, port and login are all given to connect.
        javax.mail.Store store = javax.mail.Session.getInstance(new java.util.Properties()).getStore("imap");
        store.connect("127.0.0.1", mail.getImap().getPort(), address, PASSWORD);
        try {
            // getUnreadMessageCount is asked of the folder without opening it first.
            return store.getFolder(folder).getUnreadMessageCount();
        } finally {
            store.close();
        }
    }

    /** The subjects in the mailbox's folder, read over IMAP. */
    public java.util.List<String> subjects(String address, String folder) throws Exception {
        javax.mail.Store store = javax.mail.Session.getInstance(new java.util.Properties()).getStore("imap");
        store.connect("127.0.0.1", mail.getImap().getPort(), address, PASSWORD);
        try {
            javax.mail.Folder f = store.getFolder(folder);
            // Opened read-only, so listing the subjects changes nothing on the server.
            f.open(javax.mail.Folder.READ_ONLY);
            java.util.List<String> subjects = new java.util.ArrayList<>();
            // Subjects come in the server's message order; an empty folder gives an empty list.
            for (javax.mail.Message message : f.getMessages()) {
                subjects.add(message.getSubject());
            }
            // false means no deleted messages are expunged on close.
            f.close(false);
            return subjects;
        } finally {
            store.close();
        }
    }

    /** Mails a message with one attached file from one address to another through the SMTP server. */
    public void sendWithAttachment(String from, String to, String subject, String text, String fileName, byte[] bytes)
            throws Exception {
        javax.mail.Session session = javax.mail.Session.getInstance(new java.util.Properties());
        javax.mail.internet.MimeMessage message = new javax.mail.internet.MimeMessage(session);
        message.setFrom(new javax.mail.internet.InternetAddress(from));
        message.setRecipients(javax.mail.Message.RecipientType.TO, to);
        // UTF-8 keeps non-ASCII subjects and bodies intact.
        message.setSubject(subject, "UTF-8");
        message.setSentDate(new java.util.Date());
        javax.mail.internet.MimeMultipart multipart = new javax.mail.internet.MimeMultipart();
        javax.mail.internet.MimeBodyPart body = new javax.mail.internet.MimeBodyPart();
        body.setText(text, "UTF-8");
        multipart.addBodyPart(body);
        javax.mail.internet.MimeBodyPart file = new javax.mail.internet.MimeBodyPart();
        file.setDataHandler(new javax.activation.DataHandler(
                new javax.mail.util.ByteArrayDataSource(bytes, "application/octet-stream")));
        file.setFileName(fileName);
        // The file name together with the attachment disposition marks this part as a file;
        // attachments() later picks parts out by their file name.
        file.setDisposition(javax.mail.Part.ATTACHMENT);
        multipart.addBodyPart(file);
        message.setContent(multipart);
        message.saveChanges();
        javax.mail.Transport transport = session.getTransport("smtp");
        // Authenticates as the sender with the shared password.
        transport.connect("127.0.0.1", mail.getSmtp().getPort(), from, PASSWORD);
        try {
            transport.sendMessage(message, message.getAllRecipients());
        } finally {
            transport.close();
        }
    }

    /** Puts a message straight into the mailbox's folder over IMAP, as a mail client filing it. */
    public void append(String address, String folder, String to, String subject) throws Exception {
        javax.mail.Store store = javax.mail.Session.getInstance(new java.util.Properties()).getStore("imap");
        store.connect("127.0.0.1", mail.getImap().getPort(), address, PASSWORD);
        try {
            javax.mail.Folder f = store.getFolder(folder);
            // Creates the folder if missing, for example Sent or Drafts in a new mailbox.
            if (!f.exists()) {
                f.create(javax.mail.Folder.HOLDS_MESSAGES);
            }
            // No session is needed because the message is never sent, only appended over the
            // store's connection.
            javax.mail.internet.MimeMessage message = new javax.mail.internet.MimeMessage((javax.mail.Session) null);
            message.setFrom(new javax.mail.internet.InternetAddress(address));
            message.setRecipients(javax.mail.Message.RecipientType.TO, to);
            message.setSubject(subject, "UTF-8");
            message.setSentDate(new java.util.Date());
            // The body repeats the subject.
            message.setText(subject, "UTF-8");
            message.saveChanges();
            f.appendMessages(new javax.mail.Message[]{message});
        } finally {
            store.close();
        }
    }

    /** The file names and contents of the attachments of the folder's newest message, read over IMAP. */
    public java.util.Map<String, String> attachments(String address, String folder) throws Exception {
        javax.mail.Store store = javax.mail.Session.getInstance(new java.util.Properties()).getStore("imap");
        store.connect("127.0.0.1", mail.getImap().getPort(), address, PASSWORD);
        try {
            javax.mail.Folder f = store.getFolder(folder);
            f.open(javax.mail.Folder.READ_ONLY);
            java.util.Map<String, String> files = new java.util.LinkedHashMap<>();
            // Message numbers start at 1, so the count is the newest message's number; an empty
            // folder makes this call fail.
            javax.mail.Message last = f.getMessage(f.getMessageCount());
            if (last.getContent() instanceof javax.mail.Multipart) {
                javax.mail.Multipart multipart = (javax.mail.Multipart) last.getContent();
                for (int i = 0; i < multipart.getCount(); i++) {
                    javax.mail.BodyPart part = multipart.getBodyPart(i);
                    // Parts without a file name, such as the text body, are skipped.
                    if (part.getFileName() != null) {
                        // decodeText undoes MIME encoding of the name, and the content is read as
                        // UTF-8 text.
                        files.put(javax.mail.internet.MimeUtility.decodeText(part.getFileName()),
                                new String(part.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
                    }
                }
            }
            f.close(false);
            return files;
        } finally {
            store.close();
        }
    }

    public void stop() {
        mail.stop();
    }
}
