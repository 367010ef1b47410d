package com.syvanix.oa.features.main.event;

/**
 * 网络已恢复
 */
public class HaveNetEvent {
}
