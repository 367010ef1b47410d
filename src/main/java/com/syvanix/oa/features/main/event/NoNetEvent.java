package com.syvanix.oa.features.main.event;

/**
 * 网络已断开
 */
public class NoNetEvent {
}
