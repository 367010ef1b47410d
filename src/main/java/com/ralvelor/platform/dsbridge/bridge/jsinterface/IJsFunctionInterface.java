/*
 * Declares the device actions a page can ask for, each taking the parsed request data and the
 * page's handler.
 */
package com.ralvelor.platform.dsbridge.bridge.jsinterface;

import com.ralvelor.platform.dsbridge.bridge.model.request.FunctionRequestModel;
import com.ralvelor.platform.dsbridge.lib_dsbridge.CompletionHandler;

/**
 * The device-function requests a page makes through
 * {@link com.ralvelor.platform.dsbridge.bridge.JsFunctionApi}.
 */
public interface IJsFunctionInterface {

    /**
     * Called on the main thread with a model that is null when the request had no data; the page's
     * callback runs only once handler is completed.
     */
    void firstSelector(FunctionRequestModel model, CompletionHandler<String> handler);

    void datePicker(FunctionRequestModel model, CompletionHandler<String> handler);

    void chooseImage(FunctionRequestModel model, CompletionHandler<String> handler);

    void imageViewer(FunctionRequestModel model, CompletionHandler<String> handler);

    void getPhoneInfo(FunctionRequestModel model, CompletionHandler<String> handler);

    void getCurrentLocation(FunctionRequestModel model, CompletionHandler<String> handler);

    void callPhone(FunctionRequestModel model, CompletionHandler<String> handler);

    void startShare(FunctionRequestModel model, CompletionHandler<String> handler);

    /**
     * Scans a code. A screen without a scanner leaves the request unanswered.
     */
    default void scan(FunctionRequestModel model, CompletionHandler<String> handler) {
    }
}
