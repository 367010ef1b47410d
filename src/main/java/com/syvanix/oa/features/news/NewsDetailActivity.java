/*
 * Shows one news item as a web page in a bridged WebView and answers the page's calls into native
 * code. initData takes the news bean from the launching Intent, registers three JavaScript bridge
 * objects, configures the WebView and loads a URL built from the item's id and the session token.
 * Most bridge methods are empty; the ones with bodies open an image viewer, share to WeChat or
 * in-app chat, start a QR scan, play a video, open a browser or log out. The scan reply is sent
 * later from onActivityResult through a stored handler. The isLoaded flag and the error view link
 * page progress with the network callbacks, so a page that failed offline is reloaded once the
 * network returns.
 */
package com.syvanix.oa.features.news;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.ralvelor.base.ui.BaseActivity;
import com.ralvelor.platform.dsbridge.bridge.JsBusinessApi;
import com.ralvelor.platform.dsbridge.bridge.JsFunctionApi;
import com.ralvelor.platform.dsbridge.bridge.jsinterface.IJsBusinessInterface;
import com.ralvelor.platform.dsbridge.bridge.jsinterface.IJsFunctionInterface;
import com.ralvelor.platform.dsbridge.bridge.model.BaseH5Request;
import com.ralvelor.platform.dsbridge.bridge.model.BaseModelConstants;
import com.ralvelor.platform.dsbridge.bridge.model.request.BusinessRequestModel;
import com.ralvelor.platform.dsbridge.bridge.model.request.FunctionRequestModel;
import com.ralvelor.platform.dsbridge.bridge.model.request.UIRequestModel;
import com.ralvelor.platform.dsbridge.lib_dsbridge.CompletionHandler;
import com.ralvelor.platform.dsbridge.lib_dsbridge.DWebView;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.app.LoginUtils;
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
import com.syvanix.oa.bean.response.NewsResponse;
import com.syvanix.oa.bean.response.OpenInBrowserResponse;
import com.syvanix.oa.bean.response.WeiChatResponse;
import com.syvanix.oa.features.attendance.activity.CaptureActivity;
import com.syvanix.oa.features.im.activity.ViewImageActivity;
import com.syvanix.oa.features.jsbridge.IUWorkerUIInterface;
import com.syvanix.oa.features.jsbridge.JsUWorkerUIApi;
import com.syvanix.oa.features.rongyunim.messagepitemrovider.JSIMShareMessageProvider;
import com.syvanix.oa.features.videoplayer.VideoPlayerActivity;
import com.syvanix.oa.utils.matcher.WeChatShareUtils;
import com.syvanix.oa.view.OAToolBar;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single receiver for the UI, business and function bridge interfaces, so every page
 * call lands on one of the methods below.
 */
public class NewsDetailActivity extends BaseActivity implements IUWorkerUIInterface, IJsBusinessInterface, IJsFunctionInterface {

    /**
     * Bound by ButterKnife from activity_news_detail.
     */
    @BindView(R.id.webview)
    DWebView webView;
    @BindView(R.id.toolbar)
    OAToolBar toolbar;
    /**
     * Its visibility doubles as the offline flag: unAvailable makes it VISIBLE, onAvailable sets
     * it back to GONE, and the progress callback reads it to decide isLoaded.
     */
    @BindView(R.id.net_error_view)
    View netErrorView;
    /**
     * Must be present in the launching Intent under "item". initData reads getInformationId from
     * it without a null check.
     */
    private NewsResponse.NewsBean mNewsBean;
    /**
     * Set only when progress reaches 100, and read only by onAvailable, which reloads the page
     * while this is false.
     */
    private boolean isLoaded = false;
    /**
     * Holds the WeChat share subscriptions so that onDestroy can cancel any still running.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    protected int contentLayout() {
        return R.layout.activity_news_detail;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolbar
                .setTitle("新闻详情")
                .setOnLeftListener(this::onBackPressed);

        // The dialog closes when page progress reaches 100, or in onDestroy if that never happens.
        showLoading("加载中...");
    }

    /**
     * 用于html反馈原生的结果，需要全局变量
     */
    private CompletionHandler<JSONObject> handler;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // If "item" is missing or of another type, the cast or the later getInformationId call
        // throws.
        mNewsBean = (NewsResponse.NewsBean) getIntent().getSerializableExtra("item");

        DWebView.setWebContentsDebuggingEnabled(false);

        //jsbridge
        webView.addJavascriptObject(new JsUWorkerUIApi(this), "UIApi");
        webView.addJavascriptObject(new JsBusinessApi(this), "BusinessApi");
        webView.addJavascriptObject(new JsFunctionApi(this), "FunctionApi");
        //setting
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // DOM storage and app cache let the web page keep state between loads; wide viewport and
        // overview mode fit the page to the screen width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        //添加userAgent, 版本号
        String defaultUserAgent = webView.getSettings().getUserAgentString();
        // null2Length0 turns a null default agent into an empty string. A default agent "X"
        // therefore becomes "X Teamlink_yingjiang/<versionName>", which the page can use to detect
        // this app.
        webView.getSettings().setUserAgent(StringUtils.null2Length0(defaultUserAgent) + " Teamlink_yingjiang/" + AppUtils.getAppVersionName());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // 100 is the end of loading. It closes the dialog opened in initView and, unless
                // the network was lost (error view shown) so the load failed, marks the page as
                // loaded, which stops onAvailable from reloading.
                if (newProgress == 100) {
                    dismissLoading();
                    isLoaded = netErrorView == null || netErrorView.getVisibility() == View.GONE;
                }
            }
        });
        //load url
        webView.loadUrl(JMessageManager.BASE_URL + "web-oa/page/index.html#/information/infoShow?id=" + mNewsBean.getInformationId() + "&token="
                + DataManager.getToken() + "&isUworker=true");
        // Downloads are handed to another app rather than fetched here.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            //通过手机安装好的第三方浏览器去下载文件
            downloadByBrowser(url);
        });
    }

    @Override
    protected void onDestroy() {
        // Disposing before super stops any share subscription from running once the activity is
        // gone.
        mCompositeDisposable.dispose();
        dismissLoading();
        super.onDestroy();
    }

    /**
     * 通过系统安装好的第三方浏览器下载文件
     */
    private void downloadByBrowser(String url) {
        // Uses ACTION_VIEW with CATEGORY_BROWSABLE so that browser-type apps resolve the link. If
        // no app can handle the URI, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // 设置intent的data属性
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public boolean isUseFragment() {
        return true;
    }


    @Override
    public Object newP() {
        return null;
    }


    /**
     * Like the other empty bridge methods here, it ignores the call and never completes the
     * handler, so a page waiting on the reply gets nothing back.
     */
    @Override
    public void showLoading(UIRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void zoomImageForWeb(JsMenuBean bean, CompletionHandler<String> handler) {
        // The image URL travels in the app_key field. A null bean or empty key returns without a
        // reply.
        if (bean == null || TextUtils.isEmpty(bean.getApp_key()))
            return;
        Intent intent = new Intent(this, ViewImageActivity.class);
        intent.putExtra("imgUrl", bean.getApp_key());
        startActivity(intent);
    }

    @Override
    public void vChatShare(WeiChatResponse response, CompletionHandler<String> handler) {
        // A null response or null data does nothing. In every case the handler is left
        // uncompleted.
        if (response == null) {
            return;
        }

        WeiChatResponse.DataBean bean = response.getData();
        if (bean != null) {
            String des = bean.getDes();
            // The returned Disposable is kept so the share can be cancelled in onDestroy.
            Disposable disposable = WeChatShareUtils.wechatShare(bean.getTitle(), des, bean.getHerf(), bean.getImageUrl(), bean.getWxType());
            mCompositeDisposable.add(disposable);
        }
    }

    @Override
    public void HTMLOpenNewWebVC(HTMLOpenEntity entity, CompletionHandler<String> handler) {

    }

    @Override
    public void firstSelector(FunctionRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void datePicker(FunctionRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void chooseImage(FunctionRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void imageViewer(FunctionRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void getPhoneInfo(FunctionRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void share(BaseH5Request<IMShareBean> request, CompletionHandler<String> handler) {
        //到app内选择群组，并发送
        JSIMShareMessageProvider.startShareMessage(this, request.getData());
        // Success is reported right after the group picker is launched, so it means the share
        // started, not that anything was sent.
        handler.complete(BaseModelConstants.generateSuccessRes(null));
    }

    @Override
    public void getCurrentLocation(FunctionRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void callPhone(FunctionRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void openScanViewController(OpenScanEntity entity, CompletionHandler<JSONObject> handler) {
        // Kept in the field because the scan result arrives asynchronously in onActivityResult.
        this.handler = handler;
        Intent intent = new Intent(this, CaptureActivity.class);
        // Tells CaptureActivity that the scan came from a web page, so it returns the result as
        // data under "scanResult".
        intent.putExtra("isFromH5", true);
        // Request code 1003 must match the check in onActivityResult.
        startActivityForResult(intent, 1003);
    }

    @Override
    public void tqsShowDiscussInput(TongSqDiscussInputBean bean, CompletionHandler<String> handler) {

    }

    @Override
    public void syncAddSchedule(AddScheduleMenu menu, CompletionHandler<String> handler) {

    }

    @Override
    public void tqsShowBigImage(TongSqBigImageBean bean, CompletionHandler<String> handler) {

    }

    @Override
    public void webNeedAppShowKeyBoard(WebNeedAppShowKeyboardBean bean, CompletionHandler<String> handler) {

    }

    @Override
    public void setNavigationRightButton(JsMenuBean bean, CompletionHandler<String> handler) {

    }

    @Override
    public void setNavigation(JsMenuBean bean, CompletionHandler<String> handler) {

    }

    @Override
    public void setTitle(UIRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void goBack(UIRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void hideLoading(UIRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void confirm(UIRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void exit(UIRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void toast(UIRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void alert(UIRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void setNavAndTabbar(TongSQMenuBean bean, CompletionHandler<String> handler) {

    }

    @Override
    public void setNavTittle(SetNavTitleBean bean, CompletionHandler<String> handler) {

    }

    @Override
    public void reselectInvoiceList(UIRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void removeStatusBar(BaseH5Request<JsRemoveStatusBarBean> request, CompletionHandler<String> handler) {

    }

    @Override
    public void invoiveHasCommit(UIRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void userHasLoginOut(UserLoginOutEntity entity, CompletionHandler<String> handler) {
        // Shows the toast before logging out. No reply is sent to the page.
        ToastUtils.showShort("登录过期，请重新登录");
        LoginUtils.logout();
    }

    @Override
    public void openInBrowser(OpenInBrowserResponse response, CompletionHandler<String> handler) {
        // The response itself is dereferenced without a check, so callers must pass a non-null
        // one. Null data or an empty URL does nothing.
        if (response.getData() == null) {
            return;
        }
        if (!TextUtils.isEmpty(response.getData().getUrl())) {
            // Unlike downloadByBrowser, no BROWSABLE category is added, so any app that handles
            // the URI may open it.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(response.getData().getUrl()));
            startActivity(intent);
        }
    }

    @Override
    public void closeWebview(UIRequestModel model, CompletionHandler<String> handler) {

    }

    /**
     * This overload, taking a UIRequestModel, does nothing. Only the OpenInBrowserResponse
     * overload above acts.
     */
    @Override
    public void openInBrowser(UIRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void newWebview(UIRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void openNativeActivity(UIRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void startShare(FunctionRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void initiateIMChat(TongSqChatBean bean, CompletionHandler<String> handler) {

    }

    @Override
    public void jumpToPersonalDetails(TongSqToDetailBean bean, CompletionHandler<String> handler) {

    }

    @Override
    public void shareAttendanceSummary(IMShareResponse response, CompletionHandler<String> handler) {

    }

    @Override
    public void getUserInfo(BusinessRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void genConversationAddMember(GenConversationAddMemberBean bean, CompletionHandler<String> handler) {

    }

    @Override
    public void genIMChat(GenIMChatBean bean, CompletionHandler<String> handler) {

    }

    @Override
    public void webSelectPeople(WebSelectPeopleBean bean, CompletionHandler<String> handler) {

    }

    @Override
    public void onAvailable() {
        super.onAvailable();
        // Acts only while the error view is showing, so repeated availability events cause no
        // extra reloads. Example: the network drops mid-load, the view is VISIBLE at progress 100
        // and isLoaded becomes false; when the network returns, the view is hidden and the page
        // reloads; at the next progress 100 the view is GONE, isLoaded becomes true, and later
        // reconnects no longer reload.
        if (netErrorView != null && netErrorView.getVisibility() == View.VISIBLE) {
            netErrorView.setVisibility(View.GONE);
            if (webView != null && !isLoaded) {
                webView.reload();
            }
        }
    }

    @Override
    public void unAvailable() {
        // Only a GONE view is switched to VISIBLE; one already visible or INVISIBLE is left as it
        // is.
        if (netErrorView != null && netErrorView.getVisibility() == View.GONE) {
            netErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The resultCode is not checked; a result is sent whenever the returned Intent carries a
        // non-empty "scanResult". An empty or missing value sends nothing.
        if (requestCode == 1003 && handler != null && data != null) {
            String scanResult = data.getStringExtra("scanResult");
            if (!TextUtils.isEmpty(scanResult)) {
                // The reply has the form {"code":"200","data":{"value":<scanResult>}}, with the
                // code as a string rather than a number.
                JSONObject result = new JSONObject();
                try {
                    result.put("code", "200");
                    JSONObject dataJSON = new JSONObject();
                    dataJSON.put("value", scanResult);
                    result.put("data", dataJSON);
                    handler.complete(result);
                } catch (JSONException e) {
                    // If building the JSON fails, the error is only printed and the page receives
                    // no reply.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void playVideo(UIRequestModel model, CompletionHandler<String> handler) {
        // Launches the player with the URL from the model, then reports success at once without
        // waiting for playback.
        VideoPlayerActivity.navTo(this, model.getUrl());
        handler.complete(BaseModelConstants.generateSuccessRes(null));

    }

    /**
     * The incoming schedule list is ignored and no reply is sent.
     */
    @Override
    public void syncScheduleToLocal(List<SyncScheduleToLocalDataBean> app_key, CompletionHandler<String> handler) {

    }
}
