/*
 * Implements MailSession on the HTTP mail API rather than a direct mail-server connection. Folders
 * are supplied through setFolders and looked up by getFolder, which also maps common sent and
 * draft names and otherwise returns a new, unregistered NetMailFolder. sendMail and saveDraft
 * first upload each local attachment, caching path-to-URL results in uploadMap, then submit a
 * request built from the MailMessage. Every network call uses blockingFirst, so these methods
 * block the calling thread. The static helpers assemble a javax.mail MimeMessage with HTML body,
 * inline images and attachments.
 */
package com.syvanix.oa.features.mail.httpplatform;

import com.blankj.utilcode.util.StringUtils;
import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse2;
import com.ralvelor.mailprovider.MailAttach;
import com.ralvelor.mailprovider.MailContact;
import com.ralvelor.mailprovider.MailFolder;
import com.ralvelor.mailprovider.MailImage;
import com.ralvelor.mailprovider.MailMessage;
import com.ralvelor.mailprovider.MailSession;
import com.ralvelor.mailprovider.MailSessionProtocol;
import com.ralvelor.mailprovider.exception.MailSessionException;
import com.ralvelor.mailprovider.platform.base.RspMsg;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.bean.MailFolderServerBean;
import com.syvanix.oa.bean.MailFromServerBean;
import com.syvanix.oa.bean.SaveDraftRequest;
import com.syvanix.oa.bean.SendMailRequest;
import com.syvanix.oa.bean.response.SaveDraftBean;
import com.syvanix.oa.features.mail.exception.UploadAttachException;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class NetMailSession implements MailSession {

    /**
     * 邮件协议
     */
    private MailSessionProtocol protocol;

    /**
     * 邮箱账号
     */
    private String account;

    /**
     * 邮箱密码
     */
    private String password;

    /**
     * 邮箱的文件夹信息
     */
    private List<MailFolder> folders;

    /**
     * 附件本地路径到已上传地址的缓存
     */
    private Map<String,String> uploadMap=new HashMap<>();

    public NetMailSession(MailSessionProtocol protocol, String account, String password) {
        this.protocol = protocol;
        this.account = account;
        this.password = password;
    }


    /**
     * Builds a multipart/related body: first the HTML content as UTF-8, then one inline part per
     * image, read from the image's local path and tagged with its cid so HTML references resolve
     * to it. Image file names are MIME-encoded so non-ASCII names survive in headers. The related
     * multipart is wrapped in one MimeBodyPart so createMessage can nest it as the first part of
     * the outer multipart.
     */
    private static MimeBodyPart createContentPart(String content, List<MailImage> images) throws MessagingException, IOException {
        MimeBodyPart mimeBodyPart = new MimeBodyPart();
        MimeMultipart multipart = new MimeMultipart("related");
        MimeBodyPart textBodyPart = new MimeBodyPart();
        textBodyPart.setContent(content, "text/html;charset=UTF-8");
        multipart.addBodyPart(textBodyPart);
        if (images != null && !images.isEmpty()) {
            for (int i = 0; i < images.size(); i++) {
                MailImage mailImage = images.get(i);
                MimeBodyPart imageBodyPart = new MimeBodyPart();
                FileDataSource dataSource = new FileDataSource(mailImage.getPath());
                imageBodyPart.setDataHandler(new DataHandler(dataSource));
                imageBodyPart.setContentID(mailImage.getCid());
                imageBodyPart.setFileName(MimeUtility.encodeText(dataSource.getName()));
                imageBodyPart.setDisposition(MimeBodyPart.INLINE);
                multipart.addBodyPart(imageBodyPart);
            }
        }
        mimeBodyPart.setContent(multipart);
        return mimeBodyPart;
    }


    /**
     * One attachment part streamed from the local file at getPath and marked as an attachment; the
     * MailAttach name is set as file name without the MIME encoding applied to inline image names.
     */
    private static MimeBodyPart createAttachment(MailAttach mailAttach) throws MessagingException {
        MimeBodyPart mimeBodyPart = new MimeBodyPart();
        FileDataSource dataSource = new FileDataSource(mailAttach.getPath());
        mimeBodyPart.setDataHandler(new DataHandler(dataSource));
        mimeBodyPart.setDisposition(MimeBodyPart.ATTACHMENT);
        mimeBodyPart.setFileName(mailAttach.getName());
        return mimeBodyPart;
    }


    public String getPassword() {
        return password;
    }

    /**
     * Assembles a complete MimeMessage. The session account is both sender address and display
     * name, and TO, CC and BCC are set only when non-empty. The sent date is the current time. The
     * body is an outer multipart (default subtype mixed) holding the content part first and then
     * one part per attachment. saveChanges runs last so headers such as Content-Type match the
     * final structure before the message is returned.
     */
    private MimeMessage createMessage(Session session, MailMessage mailMessage) throws IOException, MessagingException {
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(account, account));
        setReceiver(message, Message.RecipientType.TO, mailMessage.getToContacts());
        setReceiver(message, Message.RecipientType.CC, mailMessage.getCopyContacts());
        setReceiver(message, Message.RecipientType.BCC, mailMessage.getBlindCopyContacts());
        message.setSubject(mailMessage.getSubject());
        message.setSentDate(new Date());
        MimeMultipart mainMultiPart = new MimeMultipart();
        //保存内容
        mainMultiPart.addBodyPart(createContentPart(mailMessage.getContent(), mailMessage.getImages()));
        //保存附件
        if (mailMessage.getAttaches() != null && !mailMessage.getAttaches().isEmpty()) {
            for (int i = 0; i < mailMessage.getAttaches().size(); i++) {
                mainMultiPart.addBodyPart(createAttachment(mailMessage.getAttaches().get(i)));
            }
        }
        message.setContent(mainMultiPart);
        message.saveChanges();
        return message;
    }

    private static void setReceiver(MimeMessage message, Message.RecipientType type, List<MailContact> receiver) throws UnsupportedEncodingException, MessagingException {
        // A null or empty list leaves that recipient header unset instead of writing an empty one;
        // each contact's name becomes the personal part of its address.
        if (receiver != null && receiver.size() > 0) {
            InternetAddress[] toAddress = new InternetAddress[receiver.size()];
            for (int i = 0; i < receiver.size(); i++) {
                MailContact mailContact = receiver.get(i);
                toAddress[i] = new InternetAddress(mailContact.getAddress(), mailContact.getName());
            }
            message.setRecipients(type, toAddress);
        }
    }

    @Override
    public void close() throws MailSessionException {

    }

    @Override
    public void reconnect() throws MailSessionException {

    }


    /**
     * 获取文件夹实例
     */
    @Override
    public MailFolder getFolder(String nameOrType) {
        // Scans folders in list order and returns the first one that matches. A folder matches
        // when its name equals the request. For a request of "已发送" it also matches when named
        // OUTBOX or Sent, and for "Draft" when it has one of the five draft names below. With
        // folders INBOX then DRAFTS, for example, getFolder("Draft") passes over INBOX and returns
        // DRAFTS. If folders is null or nothing matches, a new NetMailFolder named after the
        // request is returned without being stored, so each such call yields a different instance.
        if (folders != null) {
            for (MailFolder folder : folders) {
                if (StringUtils.equals(folder.getName(), nameOrType)) {
                    return folder;
                } else if (StringUtils.equals(nameOrType, "已发送")) {
                    switch (folder.getName()) {
                        case "OUTBOX":
                        case "Sent":
                            return folder;
                    }
                } else if (StringUtils.equals(nameOrType, "Draft")) {
                    switch (folder.getName()) {
                        case "DRAFT":
                        case "DRAFTS":
                        case "草稿箱":
                        case "Draft":
                        case "Drafts":
                            return folder;
                    }
                }
            }
        }
        return new NetMailFolder(nameOrType, nameOrType, this);
    }

    @Override
    public List<MailFolder> getFolders() {
        return folders;
    }

    public void setFolders(List<MailFolderServerBean> data) {
        // Replaces the whole folder list with one NetMailFolder per server bean, in server order,
        // seeding each with the server's real mail count; getFolder and getFolders read this list.
        folders = new ArrayList<>();
        for (MailFolderServerBean folderServerBean : data) {
            NetMailFolder netMailFolder = new NetMailFolder(folderServerBean.getFolderCode(),
                    folderServerBean.getFolderName(), this);
            netMailFolder.setTempTotal(folderServerBean.getRealMailCount());
            folders.add(netMailFolder);
        }
    }

    @Override
    public MailSessionProtocol getProtocol() {
        return protocol;
    }

    @Override
    public String getAccount() {
        return account;
    }


    @Override
    public boolean sendMail(MailMessage mailMessage) {
        // Uploads attachments, then sends. A path already in uploadMap reuses its stored URL.
        // Otherwise the file is posted as form field upfile with the sent folder code, and the
        // returned URL is cached. A network exception or non-200 upload reply throws
        // UploadAttachException, with the server message when it is non-empty. The exception must
        // be unchecked, as no throws clause is declared, and it aborts the whole send. Example:
        // with attachments A and B, if A uploads and B fails, A stays cached and a retry uploads
        // only B.
        SendMailRequest sendMailRequest = new SendMailRequest();
        List<MailAttach> attaches = mailMessage.getAttaches();
        if (attaches != null && !attaches.isEmpty()) {
            List<MailFromServerBean.AttachmentUrlsBean> attachmentUrlsBeans = new ArrayList<>();
            for (MailAttach attach : attaches) {
                if(uploadMap.get(attach.getPath())==null) {
                    File file = new File(attach.getPath());
                    RequestBody requestFile =
                            RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    MultipartBody.Part body =
                            MultipartBody.Part.createFormData("upfile", file.getName(), requestFile);
                    MultipartBody.Part folderCodeBody =
                            MultipartBody.Part.createFormData("folderCode", getFolder("已发送").getName());
                    BaseResponse2<String> baseResponse2=null;
                    try {
                        baseResponse2= DevRing.httpManager().getService(ApiService.class)
                                .uploadMailFile(body, folderCodeBody)
                                .blockingFirst();
                    }catch (Exception e){
                        e.printStackTrace();
                        throw new UploadAttachException();
                    }

                    if (baseResponse2 == null || baseResponse2.getCode() != 200) {
                        if (baseResponse2 != null && !StringUtils.isEmpty(baseResponse2.getMsg())) {
                            throw new UploadAttachException(baseResponse2.getMsg());
                        } else {
                            throw new UploadAttachException();
                        }
                    } else {
                        uploadMap.put(attach.getPath(),baseResponse2.getData());
                        MailFromServerBean.AttachmentUrlsBean attachmentUrlsBean = new MailFromServerBean.AttachmentUrlsBean();
                        attachmentUrlsBean.setAttachmentUrl(baseResponse2.getData());
                        attachmentUrlsBean.setSize(attach.getSize());
                        attachmentUrlsBeans.add(attachmentUrlsBean);
                    }
                }else{
                    MailFromServerBean.AttachmentUrlsBean attachmentUrlsBean = new MailFromServerBean.AttachmentUrlsBean();
                    attachmentUrlsBean.setAttachmentUrl(uploadMap.get(attach.getPath()));
                    attachmentUrlsBean.setSize(attach.getSize());
                    attachmentUrlsBeans.add(attachmentUrlsBean);
                }
            }
            sendMailRequest.setAttachmentUrls(attachmentUrlsBeans);
        }
        // Recipients go to the server as plain address lists; display names are dropped here,
        // unlike in saveDraft.
        sendMailRequest.setTo(createContacts(mailMessage.getToContacts()));
        sendMailRequest.setCc(createContacts(mailMessage.getCopyContacts()));
        sendMailRequest.setBcc(createContacts(mailMessage.getBlindCopyContacts()));
        sendMailRequest.setTitle(mailMessage.getSubject());
        sendMailRequest.setContent(mailMessage.getContent());
        // The folder code is whatever getFolder resolves for the sent folder, which is a fallback
        // folder named "已发送" when no matching folder has been loaded.
        sendMailRequest.setFolderCode(getFolder("已发送").getName());
        sendMailRequest.setMailAccount(account);
        // Unlike the uploads, this request sits outside any try, so an exception from it reaches
        // the caller; otherwise only code 200 gives true.
        BaseResponse2<String> baseResponse2 = DevRing.httpManager().getService(ApiService.class)
                .sendMail(sendMailRequest)
                .blockingFirst();
        if (baseResponse2 == null || baseResponse2.getCode() != 200) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public RspMsg saveDraft(MailMessage mailMessage) throws MailSessionException {
        // Runs the same upload-and-cache loop as sendMail, also passing the sent folder code with
        // each upload, and marks the draft as having attachments. Because uploadMap is shared, a
        // draft saved and then sent reuses the same uploaded URLs. Contacts are sent as
        // "name<address>" strings and the sender as "<account>".
        SaveDraftRequest saveDraftRequest = new SaveDraftRequest();
        List<MailAttach> attaches = mailMessage.getAttaches();
        if (attaches != null && !attaches.isEmpty()) {
            saveDraftRequest.setHasAttachment(true);
            List<MailFromServerBean.AttachmentUrlsBean> attachmentUrlsBeans = new ArrayList<>();
            for (MailAttach attach : attaches) {
                if(uploadMap.get(attach.getPath())==null) {
                    File file = new File(attach.getPath());
                    RequestBody requestFile =
                            RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    MultipartBody.Part body =
                            MultipartBody.Part.createFormData("upfile", file.getName(), requestFile);
                    MultipartBody.Part folderCodeBody =
                            MultipartBody.Part.createFormData("folderCode", getFolder("已发送").getName());
                    BaseResponse2<String> baseResponse2 =null;
                    try {
                        baseResponse2 = DevRing.httpManager().getService(ApiService.class)
                                .uploadMailFile(body, folderCodeBody)
                                .blockingFirst();
                    }catch (Exception e){
                        e.printStackTrace();
                        throw new UploadAttachException();
                    }

                    if (baseResponse2 == null || baseResponse2.getCode() != 200) {
                        if (baseResponse2 != null && !StringUtils.isEmpty(baseResponse2.getMsg())) {
                            throw new UploadAttachException(baseResponse2.getMsg());
                        } else {
                            throw new UploadAttachException();
                        }
                    } else {
                        uploadMap.put(attach.getPath(),baseResponse2.getData());
                        MailFromServerBean.AttachmentUrlsBean attachmentUrlsBean = new MailFromServerBean.AttachmentUrlsBean();
                        attachmentUrlsBean.setAttachmentUrl(baseResponse2.getData());
                        attachmentUrlsBean.setSize(attach.getSize());
                        attachmentUrlsBeans.add(attachmentUrlsBean);
                    }
                }else{
                    MailFromServerBean.AttachmentUrlsBean attachmentUrlsBean = new MailFromServerBean.AttachmentUrlsBean();
                    attachmentUrlsBean.setAttachmentUrl(uploadMap.get(attach.getPath()));
                    attachmentUrlsBean.setSize(attach.getSize());
                    attachmentUrlsBeans.add(attachmentUrlsBean);
                }
            }
            saveDraftRequest.setAttachmentUrls(attachmentUrlsBeans);
        }
        saveDraftRequest.setSender("<"+account+">");
        saveDraftRequest.setReceiver(contactsString(mailMessage.getToContacts()));
        saveDraftRequest.setCc(contactsString(mailMessage.getCopyContacts()));
        saveDraftRequest.setBcc(contactsString(mailMessage.getBlindCopyContacts()));
        saveDraftRequest.setTitle(mailMessage.getSubject());
        saveDraftRequest.setContent(mailMessage.getContent());
        // A UID made only of digits, or an empty one, leaves messageId unset; for example "a1b2"
        // is submitted while "12345" is not.
        saveDraftRequest.setMailAccount(account);
        // 纯数字的 UID 不作为草稿的 messageId 提交
        if(!StringUtils.isEmpty(mailMessage.getUID())&&!mailMessage.getUID().matches("^[0-9]+$"))
            saveDraftRequest.setMessageId(mailMessage.getUID());
        // Maps the reply to RspMsg. A null reply gives a fresh RspMsg with nothing set. A non-200
        // reply carries getMessage, or getMsg when that is empty. Only code 200 sets success to
        // true.
        BaseResponse2<SaveDraftBean> baseResponse2 = DevRing.httpManager().getService(ApiService.class)
                .saveDraft(saveDraftRequest)
                .blockingFirst();
        if (baseResponse2 == null || baseResponse2.getCode() != 200) {
            if(baseResponse2==null){
                return new RspMsg();
            }else {
                RspMsg rspMsg = new RspMsg();
                rspMsg.setMsg(getNoEmptyContent(baseResponse2.getMessage(),baseResponse2.getMsg()));
                return rspMsg;
            }
        } else {
            RspMsg rspMsg = new RspMsg();
            rspMsg.setSuccess(true);
            return rspMsg;
        }
    }

    /**
     * Returns the first non-empty argument, or "" when there is none; for example ("", "save
     * failed") gives "save failed" and (null, null) gives "".
     */
    private String getNoEmptyContent(String...messages){
        if(messages==null||messages.length==0)
            return "";
        for (String message : messages) {
            if(!StringUtils.isEmpty(message))
                return message;
        }
        return "";
    }
    /**
     * Keeps only each contact's address, in order; a null list gives an empty list, so the send
     * request never holds a null recipient list.
     */
    private List<String> createContacts(List<MailContact> contacts) {
        List<String> stringList = new ArrayList<>();
        if (contacts != null) {
            for (MailContact contact : contacts) {
                stringList.add(contact.getAddress());
            }
        }
        return stringList;
    }

    /**
     * Joins contacts as name<address> separated by commas, so Ann/a@x and Bob/b@y become
     * "Ann<a@x>,Bob<b@y>". The trailing comma is removed only when at least one contact was
     * appended, and null or empty input gives "". NetMailMessage.buildContact reads this same
     * format back.
     */
    private String contactsString(List<MailContact> contacts) {
        StringBuilder contactsBuilder = new StringBuilder();
        if (contacts != null && contacts.size() > 0) {
            for (MailContact contact : contacts) {
                contactsBuilder.append(contact.getName());
                contactsBuilder.append('<');
                contactsBuilder.append(contact.getAddress());
                contactsBuilder.append('>');
                contactsBuilder.append(',');
            }
            contactsBuilder.deleteCharAt(contactsBuilder.length() - 1);
        }
        return contactsBuilder.toString();
    }

    /**
     * Seeds the upload cache so that sendMail and saveDraft treat the file at key as already
     * uploaded and send cache as its URL instead of uploading it again.
     */
    public void addUploadCache(String key,String cache){
        uploadMap.put(key,cache);
    }
}
