package com.syvanix.oa.features.main.event;

/**
 * 点击了消息页左上角的头像，主页据此打开个人页面
 */
public class ClickAccountEvent {
}
