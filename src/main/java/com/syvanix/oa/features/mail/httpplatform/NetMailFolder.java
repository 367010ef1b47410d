/*
 * Implements MailFolder over the HTTP mail API for one folder of one account. The code is sent to
 * the server and returned by getName, while name is only for display. Paged reads block the
 * calling thread on getMailList, wrap each row in NetMailMessage, remember the server total for
 * getMessagesCount and post the unread count on EventBus. getMessageByUID fetches one message with
 * getMailDetail. State and existence are fixed, and append and expunge do nothing.
 */
package com.syvanix.oa.features.mail.httpplatform;

import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse2;
import com.ralvelor.mailprovider.MailFolder;
import com.ralvelor.mailprovider.MailMessage;
import com.ralvelor.mailprovider.exception.MailFolderException;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.event.MailFolderUnreadChangeEvent;
import com.syvanix.oa.bean.MailFromServerBean;
import com.syvanix.oa.bean.PageBean2;
import com.syvanix.oa.features.mail.exception.AuthInvalidException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NetMailFolder implements MailFolder {
    private String code;
    private String name;
    private NetMailSession netMailSession;
    /**
     * Server-reported message total. getMessagesCount returns -1 until a page with data has been
     * read.
     */
    private int total = -1;
    /**
     * Only stored and returned through its accessors; no other code in this class reads it.
     */
    private int tempTotal = -1;

    public NetMailFolder(
            String code,
            String name,
            NetMailSession session) {
        this.code = code;
        this.name = name;
        this.netMailSession = session;
    }

    public int getTempTotal() {
        return tempTotal;
    }

    public void setTempTotal(int tempTotal) {
        this.tempTotal = tempTotal;
    }

    public String getShowName() {
        return name;
    }

    @Override
    public String getName() {
        return code;
    }

    @Override
    public State getState() {
        return MailFolder.State.OPEN;
    }

    @Override
    public boolean isExist() throws MailFolderException {
        return true;
    }

    @Override
    public List<MailFolder> getChildFolder() throws MailFolderException {
        return null;
    }

    @Override
    public List<MailMessage> getMessages() throws MailFolderException {
        return null;
    }

    @Override
    public List<MailMessage> getMessages(List<MailMessage> messages, int maxCount) throws MailFolderException {
        return messages;
    }

    @Override
    public List<MailMessage> getMessages(int fromIndex, int count, int segmentSize) throws MailFolderException {
        // Maps the window straight to offset and limit. For example, fromIndex 40 and count 20
        // request rows 40 to 59; segmentSize is not sent.
        HashMap<String, Object> params = new HashMap<>();
        params.put("mailAccount", netMailSession.getAccount());
        params.put("folderCode", code);
        params.put("offset", fromIndex);
        params.put("limit", count);
        BaseResponse2<PageBean2<MailFromServerBean>> response = null;
        try {
            // Any exception from the call is wrapped in MailFolderException, so callers handle a
            // single type for transport failures.
            response = DevRing.httpManager().getService(ApiService.class).getMailList(params).blockingFirst();
        } catch (Exception e) {
            throw new MailFolderException(e);
        }
        List<MailMessage> list = new ArrayList<>();
        if (response != null) {
            switch (response.getCode()) {
                case 200:
                    PageBean2<MailFromServerBean> data = response.getData();
                    if (data != null) {
                        List<MailFromServerBean> rows = data.getRows();
                        if (rows != null) {
                            for (MailFromServerBean row : rows) {
                                list.add(new NetMailMessage(row));
                            }
                        }
                        // Updated even when rows is null, so an empty page still refreshes the
                        // count.
                        total = data.getTotal();
                        // Posted on every successful page with data, so subscribers can update
                        // unread counts keyed by account and folder code.
                        EventBus.getDefault().post(new MailFolderUnreadChangeEvent(netMailSession.getAccount(), code, data.getUnreadCount()));
                    }
                    break;
                case 238:
                    throw new AuthInvalidException(null);//邮件服务授权过期
                default:
                    // Any other status code fails the whole page. A 200 with null data returns an
                    // empty list and leaves total unchanged.
                    throw new MailFolderException(null);
            }
        }
        return list;
    }

    @Override
    public int getMessagesCount() throws MailFolderException {
        return total;
    }

    @Override
    public void appendMessages(List<MailMessage> mailMessages) throws MailFolderException {

    }

    @Override
    public void expunge() throws MailFolderException {

    }

    @Override
    public MailMessage getMessageByUID(String uid) throws MailFolderException {
        // Unlike the paged read, failures here are not thrown. A failed call, a non-200 code or
        // missing data all return null, so callers must check for null.
        HashMap<String, Object> params = new HashMap<>();
        params.put("mailAccount", netMailSession.getAccount());
        params.put("folderCode", code);
        params.put("messageId", uid);
        BaseResponse2<MailFromServerBean> response = null;
        try {
            response = DevRing.httpManager().getService(ApiService.class).getMailDetail(params).blockingFirst();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (response != null && response.getCode() == 200) {
            MailFromServerBean data = response.getData();
            if (data != null) {
                return new NetMailMessage(data);
            }
        }
        return null;
    }
}
