package com.syvanix.oa.features.rongyunim.eventbean;

/**
 * 聊天扩展栏点了"打电话"，聊天界面拨打对方的手机号
 */
public class IMPhoneCallEvent {
}
