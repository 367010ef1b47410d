/*
 * Adapts one mail record fetched from the HTTP mail API (a MailFromServerBean) to the MailMessage
 * interface, so server mail can be handled like any other MailMessage. Read accessors map bean
 * fields directly. Comma-separated contact strings become NetMailContact lists, and the send date
 * string becomes epoch milliseconds. setRead and markDelete each make a blocking API call built
 * from the bean's account, folder code and message number. On a 200 reply, both post a
 * MailFolderUnreadChangeEvent carrying the integer the server returns.
 */
package com.syvanix.oa.features.mail.httpplatform;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse2;
import com.ralvelor.mailprovider.MailAttach;
import com.ralvelor.mailprovider.MailContact;
import com.ralvelor.mailprovider.MailImage;
import com.ralvelor.mailprovider.MailMessage;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.event.MailFolderUnreadChangeEvent;
import com.syvanix.oa.bean.MailFromServerBean;
import com.syvanix.oa.features.mail.utils.StringManager;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeUtility;

import org.greenrobot.eventbus.EventBus;

public class NetMailMessage implements MailMessage {

    private MailFromServerBean mailFromServerBean;

    /**
     * getSendTime parses the send date with this pattern in the device default time zone; the one
     * formatter is held per message and reused on every call.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public NetMailMessage(MailFromServerBean mailFromServerBean) {
        this.mailFromServerBean = mailFromServerBean;
    }

    /**
     * Turns the first Content-Id header into the "cid:" form that HTML image sources use:
     * "<img1@x>" becomes "cid:img1@x", and a bare "img1@x" also becomes "cid:img1@x". Returns null
     * when the part has no Content-Id, which getImageList takes to mean the part is not an inline
     * image.
     */
    private static String getCid(Part part) throws MessagingException {
        String[] cids = part.getHeader("Content-Id");
        if (cids != null && cids.length > 0) {
            String cid = cids[0];
            if (cid.startsWith("<") && cid.endsWith(">")) {
                cid = "cid:" + cid.substring(1, cid.length() - 1);
            }else{//尝试补上前缀
                cid="cid:"+cid;
            }
            return cid;
        }
        return null;
    }

    /**
     * Preview text: the server summary when it is non-empty, otherwise the full content from
     * getContent with HTML tags stripped by StringManager.
     */
    public String getContentHint() {
        if (!StringUtils.isEmpty(mailFromServerBean.getSummary())) {
            return mailFromServerBean.getSummary();
        } else {
            return StringManager.removeHtmlTag(getContent());
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    @Override
    public String getUID() {
        return mailFromServerBean.getMessageId();
    }

    private List<MailContact> buildContact(String contactsString) {
        List<MailContact> list = null;
        if (StringUtils.isEmpty(contactsString) || StringUtils.equals(contactsString, "无收件人")) {
            list = Collections.emptyList();
        } else {
            String[] splitTo = contactsString.split(",");
            list = new ArrayList<>();
            for (int i = 0; i < splitTo.length; i++) {
                String item = splitTo[i];
                int index = item.indexOf("<");
                if (index != -1) {
                    String address = item.substring(index + 1, item.length() - 1);
                    String name = item.substring(0, index);
                    list.add(new NetMailContact(name, address));
                } else {
                    list.add(new NetMailContact(item, item));
                }
            }
        }
        return list;
    }

    @Override
    public String getContent() {
        // HTML content wins; the plain-text body is used only when the content is null or empty.
        return StringUtils.isEmpty(mailFromServerBean.getContent()) ? mailFromServerBean.getPlainContent() : mailFromServerBean.getContent();
    }

    @Override
    public List<MailAttach> getAttaches() {
        // Wraps each server attachment entry in a NetMailAttach; a null bean, null list or empty
        // list all give an empty list, so callers never receive null.
        List<MailAttach> list = null;
        if (mailFromServerBean != null) {
            List<MailFromServerBean.AttachmentUrlsBean> attachmentUrls = mailFromServerBean.getAttachmentUrls();
            if (attachmentUrls != null && !attachmentUrls.isEmpty()) {
                list = new ArrayList<>();
                for (MailFromServerBean.AttachmentUrlsBean attachmentUrlsBean : attachmentUrls) {
                    list.add(new NetMailAttach(attachmentUrlsBean));
                }
            }
        }
        return list == null ? Collections.emptyList() : list;
    }

    @Override
    public List<MailImage> getImages() {
        return null;
    }

    @Override
    public List<MailContact> getFromContacts() {
        // With a bean, the from string is parsed by buildContact; without one, the result is a
        // single placeholder contact whose address is "unknown".
        return mailFromServerBean != null ? buildContact(mailFromServerBean.getFrom()) : new ArrayList<MailContact>() {
            {
                add(new NetMailContact("未知", "unknown"));
            }
        };
    }

    @Override
    public List<MailContact> getToContacts() {
        // Recipient lists come from the bean's receiver, cc and bcc strings; getMailContacts only
        // serves the case of a null bean and always returns an empty list.
        return mailFromServerBean != null ? buildContact(mailFromServerBean.getReceiver())
                : getMailContacts(Message.RecipientType.TO);
    }

    @Override
    public List<MailContact> getCopyContacts() {
        return mailFromServerBean != null ? buildContact(mailFromServerBean.getCc())
                : getMailContacts(Message.RecipientType.CC);
    }

    @Override
    public List<MailContact> getBlindCopyContacts() {
        return mailFromServerBean != null ? buildContact(mailFromServerBean.getBcc())
                : getMailContacts(Message.RecipientType.BCC);
    }

    @Override
    public String getSubject() {
        return mailFromServerBean.getTitle();
    }

    @Override
    public long getSendTime() {
        // Returns the send date as epoch milliseconds; a null or unparseable date string is caught
        // and yields -1, so callers must read a negative value as an unknown time.
        try {
            Date parse = simpleDateFormat.parse(mailFromServerBean.getSendDate());
            return parse.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }


    @Override
    public boolean isRead() {
        return mailFromServerBean.isHasRead();
    }

    @Override
    public void setRead(boolean read) {
        // Sets the HAS_READ flag for this single message on the server through updateMailFlag, and
        // blockingFirst holds the calling thread until the reply arrives. On code 200 the returned
        // integer is forwarded in the unread-change event; other replies and exceptions are only
        // logged. The bean's own read flag is not touched, so isRead keeps reporting the value
        // loaded from the server.
        Map<String, Object> params = new HashMap<>();
        params.put("mailAccount", mailFromServerBean.getAccount());
        params.put("folderCode", mailFromServerBean.getFolderCode());
        params.put("flagType", "HAS_READ");
        params.put("flag", read);
        List<Integer> msgNumList = new ArrayList<>();
        msgNumList.add(mailFromServerBean.getMessageNum());
        params.put("messageNumList", msgNumList);
        try {
            BaseResponse2<Integer> baseResponse2 = DevRing.httpManager().getService(ApiService.class)
                    .updateMailFlag(params)
                    .blockingFirst();
            if (baseResponse2 != null && baseResponse2.getCode() == 200) {
                EventBus.getDefault().post(new MailFolderUnreadChangeEvent(
                        mailFromServerBean.getAccount(),
                        mailFromServerBean.getFolderCode(),
                        baseResponse2.getData()
                ));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean markDelete() {
        // Deletes this message on the server through delMail and blocks until the reply arrives.
        // Returns true only for code 200, after posting the unread-change event. A non-200 reply
        // shows a toast with the server message, or a fixed fallback text when that message is
        // null or empty. An exception returns false without any toast.
        Map<String, Object> params = new HashMap<>();
        params.put("mailAccount", mailFromServerBean.getAccount());
        params.put("folderCode", mailFromServerBean.getFolderCode());
        List<Integer> msgNumList = new ArrayList<>();
        msgNumList.add(mailFromServerBean.getMessageNum());
        params.put("messageNumList", msgNumList);
        try {
            BaseResponse2<Integer> baseResponse2 = DevRing.httpManager().getService(ApiService.class)
                    .delMail(params)
                    .blockingFirst();
            if(baseResponse2!=null&&baseResponse2.getCode()==200){
                EventBus.getDefault().post(new MailFolderUnreadChangeEvent(
                        mailFromServerBean.getAccount(),
                        mailFromServerBean.getFolderCode(),
                        baseResponse2.getData()
                ));
                return true;
            }else{
                String message = baseResponse2 == null ? "删除失败" : baseResponse2.getMsg();
                if (message== null || message.isEmpty()) {
                    ToastUtils.showShort("删除失败");
                } else {
                    ToastUtils.showShort(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }

    private void getImageList(Part part, List<MailImage> images) throws IOException {
        try {
            if (part.isMimeType("message/rfc822")) {
                getImageList(
                        (Part) part.getContent(),
                        images);
            } else if (part.isMimeType("multipart/*")) {
                Multipart multipart = (Multipart) part.getContent();
                int count = multipart.getCount();
                for (int i = 0; i < count; i++) {
                    BodyPart bodyPart = multipart.getBodyPart(i);
                    if (bodyPart.isMimeType("multipart/*")) {
                        getImageList(bodyPart, images);
                    } else if (bodyPart.isMimeType("image/*")) {
                        String cid = getCid(bodyPart);
                        if (!TextUtils.isEmpty(cid)) {
                            MailImage image = new MailImage();
                            image.setCid(cid);
                            image.setFileName(MimeUtility.decodeText(bodyPart.getFileName()));
                            InputStream inputStream = bodyPart.getInputStream();
                            image.setSource(inputStream);
                            images.add(image);
                        }
                    }
                }
            }
        } catch (MessagingException e) {
            e.printStackTrace();
        }
    }

    private List<MailContact> getMailContacts(Message.RecipientType type) {
        return new ArrayList<>();
    }

    /**
     * Reports false when there is no bean.
     */
    public boolean hasAttach() {
        return mailFromServerBean != null ? mailFromServerBean.isHasAttachment() : false;
    }

}
