package com.syvanix.oa.api.event;

/**
 * 日程有了变化（新增、修改或删除），收到后重新加载日程
 */
public class AddScheduleEvent {
}
