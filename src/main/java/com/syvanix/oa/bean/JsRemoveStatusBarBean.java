/*
 * Adds one value, needStatusBar, to the H5 request entity. It is kept as a string rather than a
 * boolean, so callers compare its text.
 */
package com.syvanix.oa.bean;

import com.ralvelor.platform.dsbridge.bridge.model.BaseH5RequestEntity;

/**
 * @Description 描述：页面布局控制是否显示系统状态栏
 */

public class JsRemoveStatusBarBean extends BaseH5RequestEntity {
    private String needStatusBar;

    public String getNeedStatusBar() {
        return needStatusBar;
    }

    public void setNeedStatusBar(String needStatusBar) {
        this.needStatusBar = needStatusBar;
    }
}
