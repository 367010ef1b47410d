package com.ralvelor.mailprovider;

import java.io.InputStream;

/**
 * 邮件附件
 */
public interface MailAttach {
    /**
     * 获取附件名称
     * @return 附件名称
     */
    String getName();

    /**
     * 获取附件大小（字节）
     * @return 附件大小
     */
    long getSize();

    /**
     * 获取附件内容的输入流
     * @return 输入流，读取失败时为 null
     */
    InputStream getSource();

    /**
     * 获取附件的本地路径
     * @return 本地路径，附件不在本地时为 null
     */
    String getPath();
}
