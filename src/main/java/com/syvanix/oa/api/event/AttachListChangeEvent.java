package com.syvanix.oa.api.event;

/**
 * 邮件的附件列表有变化，界面重新显示附件
 */
public class AttachListChangeEvent {
}
