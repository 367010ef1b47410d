package com.ralvelor.mailprovider;

/**
 * 邮件联系人
 */
public interface MailContact {
    /**
     * 获取联系人名称
     * @return 名称
     */
    String getName();

    /**
     * 获取邮件地址
     * @return 邮件地址
     */
    String getAddress();
}
