/*
 * Receives parsed location requests from JsMapApi. The implementation answers the web page through
 * the completion handler it is given.
 */
package com.syvanix.oa.features.jsbridge;

import com.ralvelor.platform.dsbridge.bridge.model.BaseH5Request;
import com.ralvelor.platform.dsbridge.lib_dsbridge.CompletionHandler;

public interface MapInterface {

    /**
     * 地图模块：获取当前位置（经纬度和地址）
     */
    void getCurrentLocation(BaseH5Request request, CompletionHandler<String> completionHandler);
}
