/*
 * UI operations that pages in the web container call through the JS bridge, added to the library's
 * IJsUIInterface. They cover navigation and tab bar setup, closing the web view, picking people,
 * starting and sharing chats, scanning, images and video, schedule sync and invoice steps. Each
 * method receives an already parsed request and must answer through its CompletionHandler, whose
 * value goes back to the page. openScanViewController is the only one whose handler carries a
 * JSONObject; all the others carry a String. Most take a plain bean; removeStatusBar and share
 * take a BaseH5Request wrapper, four take the generic UIRequestModel, and syncScheduleToLocal
 * takes a list.
 */
package com.syvanix.oa.features.jsbridge;

import com.ralvelor.platform.dsbridge.bridge.jsinterface.IJsUIInterface;
import com.ralvelor.platform.dsbridge.bridge.model.BaseH5Request;
import com.ralvelor.platform.dsbridge.bridge.model.request.UIRequestModel;
import com.ralvelor.platform.dsbridge.lib_dsbridge.CompletionHandler;
import com.syvanix.oa.bean.AddScheduleMenu;
import com.syvanix.oa.bean.GenConversationAddMemberBean;
import com.syvanix.oa.bean.GenIMChatBean;
import com.syvanix.oa.bean.HTMLOpenEntity;
import com.syvanix.oa.bean.IMShareBean;
import com.syvanix.oa.bean.JsMenuBean;
import com.syvanix.oa.bean.JsRemoveStatusBarBean;
import com.syvanix.oa.bean.OpenScanEntity;
import com.syvanix.oa.bean.SetNavTitleBean;
import com.syvanix.oa.bean.SyncScheduleToLocalDataBean;
import com.syvanix.oa.bean.TongSQMenuBean;
import com.syvanix.oa.bean.TongSqBigImageBean;
import com.syvanix.oa.bean.TongSqChatBean;
import com.syvanix.oa.bean.TongSqDiscussInputBean;
import com.syvanix.oa.bean.TongSqToDetailBean;
import com.syvanix.oa.bean.UserLoginOutEntity;
import com.syvanix.oa.bean.WebNeedAppShowKeyboardBean;
import com.syvanix.oa.bean.WebSelectPeopleBean;
import com.syvanix.oa.bean.response.IMShareResponse;
import com.syvanix.oa.bean.response.OpenInBrowserResponse;
import com.syvanix.oa.bean.response.WeiChatResponse;

import java.util.List;

import org.json.JSONObject;

public interface IUWorkerUIInterface extends IJsUIInterface {


    void setNavTittle(SetNavTitleBean h5Request, CompletionHandler<String> completionHandler);

    void vChatShare(WeiChatResponse weiChatResponse, CompletionHandler<String> completionHandler);

    /**
     * 关闭webview
     */
    @Override
    void closeWebview(UIRequestModel requestModel, CompletionHandler<String> completionHandler);

    /**
     * 网页选人桥接方法
     */
    void webSelectPeople(WebSelectPeopleBean webSelectPeopleBean, CompletionHandler<String> completionHandler);

    /**
     * Receives the whole BaseH5Request wrapper rather than just its payload, so the status bar
     * options are read through the wrapper.
     */
    void removeStatusBar(BaseH5Request<JsRemoveStatusBarBean> baseResponse, CompletionHandler<String> completionHandler);

    void genIMChat(GenIMChatBean model, CompletionHandler<String> completionHandler);
    /**
     * 用户已退出
     */
    void userHasLoginOut(UserLoginOutEntity userLoginEntity, CompletionHandler<String> completionHandler);

    /**
     * 设置导航栏右侧按钮
     */
    void setNavigationRightButton(JsMenuBean bean, CompletionHandler<String> completionHandler);

    /**
     * 设置导航栏
     */
    void setNavigation(JsMenuBean bean, CompletionHandler<String> completionHandler);

    /**
     * 同shareQS 发起聊天
     */
    void initiateIMChat(TongSqChatBean tongSqChatBean, CompletionHandler<String> completionHandler);

    void HTMLOpenNewWebVC(HTMLOpenEntity HTMLOpen, CompletionHandler<String> completionHandler);

    /**
     * 同shareQS 显示大图
     */
    void tqsShowBigImage(TongSqBigImageBean tongSqChatBean, CompletionHandler<String> completionHandler);

    /**
     * 同shareQS 跳转至个人详情
     */
    void jumpToPersonalDetails(TongSqToDetailBean toDetailModel, CompletionHandler<String> completionHandler);

    /**
     * 同shareQS 底部设置导航栏
     */
    void setNavAndTabbar(TongSQMenuBean tongSQMenuBean, CompletionHandler<String> completionHandler);

    /**
     * 同shareQS 新增发现评论
     */
    void tqsShowDiscussInput(TongSqDiscussInputBean tongSqDiscussInputBean, CompletionHandler<String> completionHandler);

    /**
     * 云企信H5扫一扫
     */
    void openScanViewController(OpenScanEntity openScanEntity, CompletionHandler<JSONObject> scanQRCodeCompletionHandler);


    void genConversationAddMember(GenConversationAddMemberBean bean, CompletionHandler<String> completionHandler);


    void openInBrowser(OpenInBrowserResponse bean, CompletionHandler<String> completionHandler);

    void webNeedAppShowKeyBoard(WebNeedAppShowKeyboardBean bean, CompletionHandler<String> completionHandler);


    /**
     * 考勤视图处用户点击分享汇总信息
     */
    void shareAttendanceSummary(IMShareResponse response, CompletionHandler<String> completionHandler);

    /**
     * Takes the generic UIRequestModel, as reselectInvoiceList below does, so no invoice-specific
     * fields are typed at this level.
     */
    void invoiveHasCommit(UIRequestModel requestModel, CompletionHandler<String> completionHandler);


    void reselectInvoiceList(UIRequestModel requestModel, CompletionHandler<String> completionHandler);


    /**
     * Receives every schedule entry to sync in one call, as a list rather than one bean per call.
     */
    void syncScheduleToLocal(List<SyncScheduleToLocalDataBean> syncScheduleToLocalDataBeans, CompletionHandler<String> completionHandler);

    void playVideo(UIRequestModel requestModel, CompletionHandler<String> completionHandler);

    void syncAddSchedule(AddScheduleMenu addScheduleMenu, CompletionHandler<String> completionHandler);


    void share(BaseH5Request<IMShareBean> menu, CompletionHandler<String> completionHandler);

    /**
     * Uses JsMenuBean, the same type as the navigation bar methods, so the image data arrives in
     * that bean's fields.
     */
    void zoomImageForWeb(JsMenuBean bean, CompletionHandler<String> completionHandler);
}
