package com.syvanix.oa.lite_app.event;

/**
 * 切换企业成功的事件
 */
public class SwitchEnterpriseSucceedEvent {
}
