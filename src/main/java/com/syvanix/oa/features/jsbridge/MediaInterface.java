/*
 * Media operations that JsMediaApi hands each parsed page request to; the implementer answers the
 * page through the CompletionHandler. Image picking and saving receive payloads typed as
 * JsChooseImageBean and JsImageBean, while chooseFile receives an untyped BaseH5Request.
 */
package com.syvanix.oa.features.jsbridge;

import com.ralvelor.platform.dsbridge.bridge.model.BaseH5Request;
import com.ralvelor.platform.dsbridge.lib_dsbridge.CompletionHandler;
import com.syvanix.oa.bean.JsChooseImageBean;
import com.syvanix.oa.bean.JsImageBean;

public interface MediaInterface  {
    /**
     * 聊天模块：拍照或者从相册选取图片
     */
    void chooseImage(BaseH5Request<JsChooseImageBean> javaScriptModel, CompletionHandler<String> completionHandler);

    /**
     * WebServiceAppNavigationModuleProxy：从手机中选择文件
     */
    void chooseFile(BaseH5Request baseResponse, CompletionHandler<String> completionHandler);

    /**
     * WebServiceAppNavigationModuleProxy：保存图片
     */
    void storeImage(BaseH5Request<JsImageBean> javaScriptModel, CompletionHandler<String> completionHandler);

}
