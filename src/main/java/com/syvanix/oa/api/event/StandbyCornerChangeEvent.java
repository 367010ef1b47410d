package com.syvanix.oa.api.event;

/**
 * 常用入口（待办角标等）发生改变，收到后重新加载应用列表
 */
public class StandbyCornerChangeEvent {
}
