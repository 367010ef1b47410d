/*
 * Auth-code and payment operations that JsAuthApi hands each parsed page request to; the
 * implementer sends the result back to the page through the CompletionHandler.
 */
package com.syvanix.oa.features.jsbridge;

import com.ralvelor.platform.dsbridge.bridge.jsinterface.IJsBusinessInterface;
import com.ralvelor.platform.dsbridge.bridge.model.BaseH5Request;
import com.ralvelor.platform.dsbridge.lib_dsbridge.CompletionHandler;
import com.syvanix.oa.bean.UnionPayBean;

public interface AuthInterface extends IJsBusinessInterface {

    //js主动获取AuthCode
    void getAuthCode(BaseH5Request request, CompletionHandler<String> completionHandler);

    void doUnionPay(BaseH5Request<UnionPayBean> bean, CompletionHandler<String> completionHandler);
}
