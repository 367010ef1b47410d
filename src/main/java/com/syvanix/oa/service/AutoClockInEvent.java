package com.syvanix.oa.service;

/**
 * 自动打卡成功事件：AutoClockInService 打卡成功后发出，首页收到后刷新打卡状态。
 */
public class AutoClockInEvent {
}
