/*
 * Holds the requested tab bar state as a string, set once in the constructor and only read.
 */
package com.syvanix.oa.features.main.event;

/**
 * 网页要求显示或隐藏主页底部的标签栏：showTabBar 为 "1" 显示，"0" 隐藏
 */
public class TabBarEvent {

    private String showTabBar;

    public TabBarEvent(String showTabBar) {
        this.showTabBar = showTabBar;
    }

    public String getShowTabBar() {
        return showTabBar;
    }
}
