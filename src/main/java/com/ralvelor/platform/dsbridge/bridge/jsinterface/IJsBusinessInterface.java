package com.ralvelor.platform.dsbridge.bridge.jsinterface;

import com.ralvelor.platform.dsbridge.bridge.model.request.BusinessRequestModel;
import com.ralvelor.platform.dsbridge.lib_dsbridge.CompletionHandler;

/**
 * The business requests a page makes through
 * {@link com.ralvelor.platform.dsbridge.bridge.JsBusinessApi}.
 */
public interface IJsBusinessInterface {

    void getUserInfo(BusinessRequestModel model, CompletionHandler<String> handler);
}
