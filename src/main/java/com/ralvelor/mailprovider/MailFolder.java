package com.ralvelor.mailprovider;

import com.ralvelor.mailprovider.exception.MailFolderException;

import java.util.List;

public interface MailFolder {
    //文件夹的各种状态
    enum State{
        CLOSE , OPEN , UNKNOWN
    }

    //以下变量表示常用mail文件夹名称
    String FOLDER_INBOX = "INBOX";
    String FOLDER_DRAFT = "Draft";
    String FOLDER_SEND = "已发送";

    /**
     * <p>获取邮件时的数据类型</p>
     * @see MailFolder#getMessages(int, int, int)
     */
    int TYPE_UID = 1;           //只获取uid
    int TYPE_ENVELOPE = 2;      //获取所有信封内容
    int TYPE_CONTENT = 3;       //获取所有内容

    /**
     * 返回该文件夹的状态。
     * @return {@link MailFolder.State}
     */
    State getState();

    /**
     * 永久清除该文件夹中已标记删除的邮件
     * @throws MailFolderException
     */
    void expunge() throws MailFolderException;

    /**
     * 向该文件夹追加邮件。
     * @param messages 要追加的邮件
     */
    void appendMessages(List<MailMessage> messages) throws MailFolderException;

    /**
     * 返回文件夹名称
     * @return 文件夹名称
     */
    String getName();

    /**
     * 如果文件夹存在，则返回 true。
     * @return true==存在
     * @throws MailFolderException
     */
    boolean isExist() throws MailFolderException;

    /**
     * 获取子文件夹
     * @return 子文件夹列表
     */
    List<MailFolder> getChildFolder() throws MailFolderException;

    /**
     * 获取邮件个数
     * @return 邮件个数
     */
    int getMessagesCount() throws MailFolderException;

    /**
     * 获取一段邮件。
     * @param tryStart 起始邮件下标（0--n-1)
     * @param tryEnd 结束邮件下标，结束下标不会返回
     * @param type 获取邮件的类型：TYPE_UID、TYPE_ENVELOPE 或 TYPE_CONTENT
     * @return 邮件列表
     * @throws MailFolderException
     */
    List<MailMessage> getMessages(int tryStart, int tryEnd , int type) throws MailFolderException;

    /**
     * 获取指定邮件的数据
     * @param mails 要获取的邮件
     * @param type 获取邮件的类型：TYPE_UID、TYPE_ENVELOPE 或 TYPE_CONTENT
     * @return 邮件列表
     * @throws MailFolderException
     */
    List<MailMessage> getMessages(List<MailMessage> mails , int type) throws MailFolderException;

    /**
     * 获取所有邮件
     * @return 邮件列表
     * @throws MailFolderException
     */
    List<MailMessage> getMessages() throws MailFolderException;

    /**
     * <p>通过邮件的 UID 来获取这个邮件
     * @param messageID 邮件的 UID
     * @return MailMessage
     * @throws MailFolderException
     */
    MailMessage getMessageByUID(String messageID) throws MailFolderException;
}
