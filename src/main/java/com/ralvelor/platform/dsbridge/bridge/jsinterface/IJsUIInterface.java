package com.ralvelor.platform.dsbridge.bridge.jsinterface;

import com.ralvelor.platform.dsbridge.bridge.model.request.UIRequestModel;
import com.ralvelor.platform.dsbridge.lib_dsbridge.CompletionHandler;

/**
 * The UI requests a page makes through {@link com.ralvelor.platform.dsbridge.bridge.JsUIApi}.
 */
public interface IJsUIInterface {

    void setTitle(UIRequestModel model, CompletionHandler<String> handler);

    void showLoading(UIRequestModel model, CompletionHandler<String> handler);

    void hideLoading(UIRequestModel model, CompletionHandler<String> handler);

    void toast(UIRequestModel model, CompletionHandler<String> handler);

    /**
     * A dialog with one button.
     */
    void alert(UIRequestModel model, CompletionHandler<String> handler);

    /**
     * A dialog with a cancel and a confirm button.
     */
    void confirm(UIRequestModel model, CompletionHandler<String> handler);

    /**
     * Back to the previous page.
     */
    void goBack(UIRequestModel model, CompletionHandler<String> handler);

    void exit(UIRequestModel model, CompletionHandler<String> handler);

    void closeWebview(UIRequestModel model, CompletionHandler<String> handler);

    /**
     * Opens the model's url in a new web screen.
     */
    void newWebview(UIRequestModel model, CompletionHandler<String> handler);

    /**
     * Opens the model's url in a browser.
     */
    void openInBrowser(UIRequestModel model, CompletionHandler<String> handler);

    void openNativeActivity(UIRequestModel model, CompletionHandler<String> handler);
}
