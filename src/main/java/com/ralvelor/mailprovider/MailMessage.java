package com.ralvelor.mailprovider;

import java.util.List;
import java.util.Map;

/**
 * 邮件
 */
public interface MailMessage {
    /**
     * 获取邮件的 UID
     * @return UID
     */
    String getUID();

    /**
     * 获取邮件正文
     * @return 正文
     */
    String getContent();

    /**
     * 获取附件
     * @return 附件列表
     */
    List<MailAttach> getAttaches();

    /**
     * 获取正文中的内嵌图片
     * @return 图片列表
     */
    List<MailImage> getImages();

    /**
     * 获取发件人
     * @return 发件人列表
     */
    List<MailContact> getFromContacts();

    /**
     * 获取收件人
     * @return 收件人列表
     */
    List<MailContact> getToContacts();

    /**
     * 获取抄送人
     * @return 抄送人列表
     */
    List<MailContact> getCopyContacts();

    /**
     * 获取密送人
     * @return 密送人列表
     */
    List<MailContact> getBlindCopyContacts();

    /**
     * 获取主题
     * @return 主题
     */
    String getSubject();

    /**
     * 获取邮件头
     * @return 邮件头
     */
    Map<String, String> getHeaders();

    /**
     * 设置已读状态
     * @param isRead true==已读
     */
    void setRead(boolean isRead);

    /**
     * 标记删除
     * @return 是否成功
     */
    boolean markDelete();

    /**
     * 获取发送时间（毫秒）
     * @return 发送时间
     */
    long getSendTime();

    /**
     * 是否已读
     * @return true==已读
     */
    boolean isRead();
}
