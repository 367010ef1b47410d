package com.syvanix.oa.api.event;

/**
 * 本地邮件数据（如正文摘要）已更新
 */
public class MailDataChangeEvent {
}
