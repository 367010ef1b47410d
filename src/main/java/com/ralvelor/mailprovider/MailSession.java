package com.ralvelor.mailprovider;

import com.ralvelor.mailprovider.exception.MailFolderException;
import com.ralvelor.mailprovider.exception.MailSessionException;
import com.ralvelor.mailprovider.platform.base.RspMsg;

import java.util.List;

public interface MailSession {
    /**
     * 发送邮件
     * @param message 要发送的邮件
     * @return 是否发送成功
     * @throws MailSessionException
     */
    boolean sendMail(MailMessage message) throws MailSessionException;

    /**
     * 获取账户
     * @return 账户
     */
    String getAccount();

    /**
     * <p>重连服务器，如果有错，则抛出异常
     * @throws MailSessionException
     */
    void reconnect() throws MailSessionException;

    /**
     * <p>关闭连接
     * @throws MailSessionException
     */
    void close() throws MailSessionException;

    /**
     * <p>获取该 session 的协议
     */
    MailSessionProtocol getProtocol();

    /**
     * <p>保存草稿邮件
     * @param draft 草稿邮件
     * @return 保存结果
     * @throws MailSessionException
     */
    RspMsg saveDraft(MailMessage draft) throws MailSessionException;

    /**
     * 获取所有文件夹
     * @return 文件夹列表
     * @throws MailSessionException
     */
    List<MailFolder> getFolders() throws MailSessionException, MailFolderException;

    /**
     * 打开某个文件夹
     * @param folderName 文件夹名称
     * @return MailFolder
     * @throws MailSessionException
     */
    MailFolder getFolder(String folderName) throws MailSessionException;

}
