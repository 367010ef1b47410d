/*
 * Hosts a web page in a DWebView and answers its bridge calls with native dialogs, navigation,
 * sharing, scanning and group-chat creation. initView reads the module, and initWebView attaches
 * the bridge objects and clients before loadUrl is called. The web clients and the network
 * callbacks share currentUrl, isLoaded and netErrorView. onPageStarted records the address that
 * hasPermission checks, and onAvailable reloads only a page that never finished without an error.
 * Scans go from openScanViewController through REQUEST_SCAN to onActivityResult via scanHandler;
 * getThirdAccountSucceed filters looked-up accounts and hands them to createGroup.
 */
package com.syvanix.oa.features.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.BaseActivity;
import com.ralvelor.platform.dsbridge.bridge.JsBusinessApi;
import com.ralvelor.platform.dsbridge.bridge.JsFunctionApi;
import com.ralvelor.platform.dsbridge.bridge.jsinterface.IJsBusinessInterface;
import com.ralvelor.platform.dsbridge.bridge.jsinterface.IJsFunctionInterface;
import com.ralvelor.platform.dsbridge.bridge.model.BaseH5Request;
import com.ralvelor.platform.dsbridge.bridge.model.request.BusinessRequestModel;
import com.ralvelor.platform.dsbridge.bridge.model.request.FunctionRequestModel;
import com.ralvelor.platform.dsbridge.bridge.model.request.UIRequestModel;
import com.ralvelor.platform.dsbridge.lib_dsbridge.CompletionHandler;
import com.ralvelor.platform.dsbridge.lib_dsbridge.DWebView;
import com.ralvelor.platform.uikit.sweetalertdialog.SweetAlertDialog;
import com.syvanix.oa.R;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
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
import com.syvanix.oa.bean.request.RongyunIMCreateGroupRequest;
import com.syvanix.oa.bean.response.GetImAccountResponse;
import com.syvanix.oa.bean.response.H5ModuleResponse;
import com.syvanix.oa.bean.response.IMShareResponse;
import com.syvanix.oa.bean.response.OpenInBrowserResponse;
import com.syvanix.oa.bean.response.RongyunGroupCreateResponse;
import com.syvanix.oa.bean.response.RongyunIMGroupResponse;
import com.syvanix.oa.bean.response.WeiChatResponse;
import com.syvanix.oa.features.attendance.activity.CaptureActivity;
import com.syvanix.oa.features.jsbridge.IUWorkerUIInterface;
import com.syvanix.oa.features.jsbridge.JsUWorkerUIApi;
import com.syvanix.oa.features.rongyunim.RongyunIMManager;
import com.syvanix.oa.features.rongyunim.messagepitemrovider.JSIMShareMessageProvider;
import com.syvanix.oa.features.videoplayer.VideoPlayerActivity;
import com.syvanix.oa.features.web.present.H5ContainderPresenter;
import com.syvanix.oa.features.web.proxy.JsApiProxy;
import com.syvanix.oa.utils.DBUtils;
import com.syvanix.oa.utils.UrlUtils;
import com.syvanix.oa.utils.matcher.WeChatShareUtils;
import com.syvanix.oa.view.OAToolBar;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.disposables.CompositeDisposable;
import io.rong.imlib.model.Conversation;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import static com.ralvelor.platform.dsbridge.bridge.model.BaseModelConstants.generateSuccessRes;
import static com.ralvelor.platform.dsbridge.bridge.model.response.UIResponseModel.genDialogDiss;
import static com.ralvelor.platform.dsbridge.bridge.model.response.UIResponseModel.genDialogLeft;
import static com.ralvelor.platform.dsbridge.bridge.model.response.UIResponseModel.genDialogRight;
import static com.ralvelor.platform.dsbridge.bridge.model.response.UIResponseModel.genDialogShow;

/**
 * H5应用容器：以模块名称为标题，在页面内打开模块地址（intent 中的 "H5Module"），断网或加载失败时显示
 * 网络异常视图。
 * <p>
 * 页面可通过 JS 桥（UIApi、BusinessApi、FunctionApi）调用本页面的方法；调用都经过 {@link JsApiProxy}，
 * 只有当前页面与 BASE_URL 同源时（{@link #hasPermission()}）才会执行，否则直接结束调用。
 */
public class H5ContainerActivity extends BaseActivity<H5ContainderPresenter>
        implements IUWorkerUIInterface, IJsBusinessInterface, IJsFunctionInterface {

    /**
     * Request code for the scan screen. onActivityResult matches it before it reads the
     * "scanResult" extra.
     */
    private static final int REQUEST_SCAN = 1003;

    /**
     * Shown by onReceivedError and unAvailable and hidden only by onAvailable. onPageFinished
     * reads its visibility to decide whether the page counts as loaded.
     */
    @BindView(R.id.net_error_view)
    View netErrorView;

    /**
     * The web view is added here in initWebView and removed again in onDestroy before it is
     * destroyed.
     */
    @BindView(R.id.ll_content)
    LinearLayout llContent;

    private OAToolBar mOAToolBar;
    /**
     * Created in initWebView, so every method that touches it depends on initView having run
     * first.
     */
    private DWebView mWebView;
    /**
     * Read from the "H5Module" extra in initView. hasPermission falls back to its web URL until
     * the first onPageStarted.
     */
    private H5ModuleResponse.Module module;
    /**
     * Reset on every page start and set only when a page finishes with the error view hidden;
     * onAvailable reloads the page while it is false.
     */
    private boolean isLoaded = false;//页面是否加载成功
    /**
     * 当前加载的页面地址，桥调用线程上判断权限时读取
     */
    private volatile String currentUrl;
    /**
     * 扫码结果回调给页面
     */
    private CompletionHandler<JSONObject> scanHandler;
    /**
     * Holds the subscriptions returned by the WeChat share in vChatShare; onDestroy disposes them
     * so they end with the activity.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * 在容器中打开一个地址，不带标题
     */
    public static void navigateTo(Context context, String url) {
        // Only the web URL is set, so initView puts the unset module name in the toolbar title.
        // The URL also gets no token, unlike HTMLOpenNewWebVC.
        H5ModuleResponse.Module module = new H5ModuleResponse.Module();
        module.setWebUrl(url);
        Intent intent = new Intent(context, H5ContainerActivity.class);
        intent.putExtra("H5Module", module);
        context.startActivity(intent);
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_h5_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mOAToolBar = findViewById(R.id.toolbar);
        // The extra must be present, because module is dereferenced on the next line and read
        // later by hasPermission.
        module = getIntent().getParcelableExtra("H5Module");
        mOAToolBar.setTitle(module.getName());
        // Either onPageFinished or progress reaching 100 dismisses this dialog, so it closes on
        // whichever happens first.
        showLoading("加载中...");
        // Builds the web view and attaches the bridge objects and clients before the first
        // loadUrl, so they are in place for the first page.
        initWebView();
        mWebView.loadUrl(module.getWebUrl());
        LogUtils.d("url=" + module.getWebUrl());
    }

    private void initWebView() {
        // Created in code rather than in the layout and added to llContent, filling it in both
        // directions.
        mWebView = new DWebView(this);
        llContent.addView(mWebView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // 桥接对象都经 JsApiProxy 转到本页面，无权限时调用直接结束
        Object api = Proxy.newProxyInstance(getClassLoader(),
                new Class[]{IUWorkerUIInterface.class, IJsBusinessInterface.class, IJsFunctionInterface.class},
                new JsApiProxy(this));
        // These are the names that page scripts call. All three wrap the one proxy instance, so
        // every bridge object gets the same permission check and the same target.
        mWebView.addJavascriptObject(new JsUWorkerUIApi((IUWorkerUIInterface) api), "UIApi");
        mWebView.addJavascriptObject(new JsBusinessApi((IJsBusinessInterface) api), "BusinessApi");
        mWebView.addJavascriptObject(new JsFunctionApi((IJsFunctionInterface) api), "FunctionApi");
        WebSettings settings = mWebView.getSettings();
        // Without JavaScript the page could not call the bridge objects at all. DOM storage is
        // turned on as well.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 页面内的链接仍在本页面打开
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every navigation updates this address, including in-page links that
                // shouldOverrideUrlLoading keeps in this view. Bridge calls are therefore judged
                // against the page that is now loading.
                currentUrl = url;
                // A new navigation is not yet loaded, so a network return that hides the error
                // view will reload it.
                isLoaded = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This also dismisses a loading dialog that the page opened through the
                // showLoading bridge call.
                dismissLoading();
                // A failed page also finishes; it only counts as loaded when no error was shown.
                if (netErrorView.getVisibility() == View.GONE) {
                    isLoaded = true;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtils.d("webViewLog", "onReceivedError" + description);
                // The view stays visible until onAvailable hides it. Because onPageFinished checks
                // it, isLoaded stays false for the failed page.
                netErrorView.setVisibility(View.VISIBLE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Either this or onPageFinished dismisses the loading dialog, so it closes on
                // whichever comes first.
                if (newProgress == 100) {
                    dismissLoading();
                }
            }
        });
    }

    @Override
    protected void initEvent() {
        // The left button walks back through the web history before it leaves. The close button
        // finishes at once, whatever the history holds.
        mOAToolBar.setOnLeftListener(() -> {
            //返回上层页面
            if (mWebView.canGoBack()) mWebView.goBack();
            else finish();
        }).toggleCloseBtn(true)
                .setOnCloseListener(this::finish);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onBackPressed() {
        // Same rule as the toolbar's left button and the goBack bridge call: web history first,
        // then the activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing ends any pending share work. The web view is then taken out of llContent and
        // destroyed before the base class tears down.
        mCompositeDisposable.dispose();
        dismissLoading();
        llContent.removeView(mWebView);
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public H5ContainderPresenter newP() {
        return new H5ContainderPresenter();
    }

    @Override
    public void onAvailable() {
        super.onAvailable();
        // Acts only while the error view is showing, so repeated availability callbacks do
        // nothing. runOnUiThread lets this callback arrive on any thread.
        if (netErrorView != null && netErrorView.getVisibility() == View.VISIBLE) {
            runOnUiThread(() -> {
                netErrorView.setVisibility(View.GONE);
                // Reloads only a page that never finished cleanly. A page that had loaded before
                // the network dropped is left as it is.
                if (mWebView != null && !isLoaded) {
                    mWebView.reload();
                }
            });
        }
    }

    @Override
    public void unAvailable() {
        // 断网时显示网络异常视图
        if (netErrorView != null && netErrorView.getVisibility() == View.GONE) {
            // The visibility check makes repeated calls harmless, and runOnUiThread moves the
            // change to the UI thread.
            runOnUiThread(() -> netErrorView.setVisibility(View.VISIBLE));
        }
    }

    /**
     * 取到成员的 thirdAccount 后创建群聊（去除自己），未开通即时通讯的成员给出提示
     *
     * @param groupName 群名称，超过7个字时截为前5个字加"..."
     * @param taskId    群聊关联的事项id
     */
    public void getThirdAccountSucceed(String groupName, String taskId, List<GetImAccountResponse.ThirdAccountBean> thirdAccounts, List<GetImAccountResponse.NoThirdAccountBean> noThirdAccounts) {
        // A null account list skips group creation but still reaches the toast below about members
        // without an account.
        if (thirdAccounts != null) {
            // An empty list ends here with the loading dialog dismissed. The early return also
            // skips the toast about missing accounts below.
            if (thirdAccounts.isEmpty()) {
                dismissLoading();
                ToastUtils.showShort("当前没有人员可以发起群聊");
                return;
            }
            List<String> thirdAList = new ArrayList<>();
            List<String> names = new ArrayList<>();

            //去除自己
            for (GetImAccountResponse.ThirdAccountBean thirdAccountBean : thirdAccounts) {
                // Compares employee numbers with DataManager.getUserId(). Ids and names are added
                // in pairs, so index i in both lists is the same person, which createGroup relies
                // on.
                if (!DataManager.getUserId().equals(thirdAccountBean.getEmployeeNo())) {
                    thirdAList.add(thirdAccountBean.getThirdA());
                    names.add(thirdAccountBean.getName());
                }
            }

            String name = groupName;
            if (!TextUtils.isEmpty(name)) {
                // Example: a 9-character name becomes its first 5 characters plus "...", while a
                // 7-character name is kept whole. Null or empty becomes "".
                if (name.length() > 7) {
                    name = name.substring(0, 5) + "...";
                }
            } else {
                name = "";
            }

            // Reached when every account belonged to the current user, for example a list holding
            // only them. This ends the same way as an empty list.
            if (thirdAList.size() <= 0) {
                dismissLoading();
                ToastUtils.showShort("当前没有人员可以发起群聊");
                return;
            }

            // createGroup opens its own loading dialog and dismisses it on a response or an error.
            createGroup(name, thirdAList, names, taskId);
        }

        // Runs after createGroup has started, so this toast appears while the group request is
        // still pending.
        if (noThirdAccounts != null && !noThirdAccounts.isEmpty()) {
            StringBuilder tips = new StringBuilder();
            int size = noThirdAccounts.size();
            // Names are joined with commas and no trailing comma. Example: A and B give "A,B"
            // followed by the not-enabled text.
            for (int i = 0; i < size; i++) {
                tips.append(noThirdAccounts.get(i).getName());
                if (i != size - 1) {
                    tips.append(",");
                }
            }
            ToastUtils.showShort(tips.toString() + ",未开通即时通讯服务");
        }
    }

    /**
     * 创建群组（自己和所选成员），关联到事项后保存群组并进入群聊
     */
    private void createGroup(String groupName, List<String> peopleIds, List<String> peopleNames, String taskId) {
        showLoading("创建中...");
        // The current user goes first under their IM user id, then the chosen members. peopleIds
        // and peopleNames must have the same length.
        List<RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean> imGroupMemberDtoList = new ArrayList<>();
        RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean bean = new RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean();
        String myThirdA = DataManager.getIMUserId();
        bean.setUserName(DataManager.getName());
        bean.setUserId(myThirdA);
        imGroupMemberDtoList.add(bean);
        for (int i = 0; i < peopleIds.size(); i++) {
            RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean groupMemberBean = new RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean();
            groupMemberBean.setUserId(peopleIds.get(i));
            groupMemberBean.setUserName(peopleNames.get(i));
            imGroupMemberDtoList.add(groupMemberBean);
        }
        RongyunIMCreateGroupRequest rongyunIMCreateGroupRequest = new RongyunIMCreateGroupRequest();
        rongyunIMCreateGroupRequest.setGroupName(groupName);
        rongyunIMCreateGroupRequest.setImGroupMemberDtoList(imGroupMemberDtoList);
        // The observer dismisses the loading dialog on both a response and an error.
        sendRequest(DevRing.httpManager().getService(ApiService.class).createRongyunIMGroup(rongyunIMCreateGroupRequest),
                new AuthObserver<BaseResponse<RongyunGroupCreateResponse>>() {
                    @Override
                    public void onResult(BaseResponse<RongyunGroupCreateResponse> response) {
                        super.onResult(response);
                        dismissLoading();
                        // Only code "200" counts as created, and any other code shows a retry
                        // toast. From here on the group id and name come from the server response,
                        // not the requested name.
                        if ("200".equals(response.getCode())) {
                            String groupId = response.getData().getGroupId();
                            String groupName = response.getData().getGroupName();
                            // Links the new group to the task id, saves it locally with this user
                            // as owner, then opens the group conversation.
                            getP().addConversationByTopcId(taskId, groupId);
                            RongyunIMGroupResponse group = new RongyunIMGroupResponse();
                            group.setGroupId(groupId);
                            group.setGroupName(groupName);
                            // myThirdA was read before the request was sent, so the owner is the
                            // user who created the group.
                            group.setGroupOwner(myThirdA);
                            group.setGroupMark(response.getData().getGroupMark());
                            group.setGroupPortrait(response.getData().getGroupPortrait());
                            DBUtils.saveGroup(group);
                            RongyunIMManager.getInstance().startConversation(H5ContainerActivity.this, groupId, groupName, Conversation.ConversationType.GROUP);
                        } else {
                            ToastUtils.showShort("群组创建失败，请重试");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        dismissLoading();
                    }
                });
    }

    /**
     * 页面是否可以使用 JS 桥：当前页面须与 BASE_URL 同源（协议、主机、端口都相同）。
     * 在桥调用线程上执行，只读取 onPageStarted 记下的地址。
     */
    public boolean hasPermission() {
        // Before the first onPageStarted, currentUrl is null and the module's start address is
        // checked instead. An empty address is refused.
        String url = currentUrl != null ? currentUrl : module.getWebUrl();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return UrlUtils.hasSameOrigin(url, JMessageManager.BASE_URL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫码结果：{"code":"200","data":{"value":扫码内容}}，内容为空时不回调
        if (requestCode == REQUEST_SCAN && scanHandler != null && data != null) {
            String scanResult = data.getStringExtra("scanResult");
            if (!TextUtils.isEmpty(scanResult)) {
                JSONObject result = new JSONObject();
                try {
                    result.put("code", "200");
                    JSONObject value = new JSONObject();
                    value.put("value", scanResult);
                    result.put("data", value);
                    scanHandler.complete(result);
                } catch (JSONException e) {
                    // A JSONException is only printed, and the page gets no result.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void setTitle(UIRequestModel model, CompletionHandler<String> handler) {
        // An empty title leaves the toolbar as it is, but the call still completes with success.
        if (!TextUtils.isEmpty(model.getTitle())) {
            mOAToolBar.setTitle(model.getTitle());
        }
        handler.complete(generateSuccessRes(null));
    }

    @Override
    public void setNavTittle(SetNavTitleBean bean, CompletionHandler<String> handler) {
        if (bean != null && bean.getData() != null && !TextUtils.isEmpty(bean.getData().getNavTittle())) {
            mOAToolBar.setTitle(bean.getData().getNavTittle());
        }
    }

    @Override
    public void showLoading(UIRequestModel model, CompletionHandler<String> handler) {
        // Shows the dialog with no message. hideLoading or the next page finish dismisses it.
        showLoading("");
        handler.complete(generateSuccessRes(null));
    }

    @Override
    public void hideLoading(UIRequestModel model, CompletionHandler<String> handler) {
        dismissLoading();
        handler.complete(generateSuccessRes(null));
    }

    @Override
    public void toast(UIRequestModel model, CompletionHandler<String> handler) {
        ToastUtils.showShort(model.getTips());
        handler.complete(generateSuccessRes(null));
    }

    /**
     * 提示框：打开时回 show，点击确定回 left，关闭时结束调用（dismiss）
     */
    @Override
    public void alert(UIRequestModel model, CompletionHandler<String> handler) {
        // Progress data can go out several times before complete ends the call. A confirm tap
        // sends left, and the dismiss that follows completes the call with dismiss.
        SweetAlertDialog sad = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(model.getTitle())
                .setContentText(model.getContent())
                .setConfirmClickListener(sweetAlertDialog -> {
                    handler.setProgressData(generateSuccessRes(genDialogLeft()));
                    sweetAlertDialog.dismiss();
                });
        sad.show();
        sad.setOnDismissListener(dialog -> handler.complete(generateSuccessRes(genDialogDiss())));
        // show is reported last, after the dialog is visible and the dismiss listener is in place.
        handler.setProgressData(generateSuccessRes(genDialogShow()));
    }

    /**
     * 确认框：取消回 left，确定回 right，关闭时结束调用（dismiss）
     */
    @Override
    public void confirm(UIRequestModel model, CompletionHandler<String> handler) {
        // Cancel reports left and confirm reports right before the shared dismiss listener
        // completes the call. Closing the dialog any other way reports only dismiss.
        SweetAlertDialog sad = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(model.getTitle())
                .setContentText(model.getContent())
                .setCancelText(getString(R.string.dialog_cancel))
                .setConfirmText(getString(R.string.dialog_ok))
                .setCancelClickListener(sweetAlertDialog -> {
                    handler.setProgressData(generateSuccessRes(genDialogLeft()));
                    sweetAlertDialog.dismiss();
                })
                .setConfirmClickListener(sweetAlertDialog -> {
                    handler.setProgressData(generateSuccessRes(genDialogRight()));
                    sweetAlertDialog.dismiss();
                });
        sad.show();
        sad.setOnDismissListener(dialog -> handler.complete(generateSuccessRes(genDialogDiss())));
        handler.setProgressData(generateSuccessRes(genDialogShow()));
    }

    @Override
    public void goBack(UIRequestModel model, CompletionHandler<String> handler) {
        // Leaves the page only when the web history is empty; either way the call completes.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
        handler.complete(generateSuccessRes(null));
    }

    @Override
    public void exit(UIRequestModel model, CompletionHandler<String> handler) {
        // Only completes the call; the page stays open.
        handler.complete(generateSuccessRes(null));
    }

    @Override
    public void closeWebview(UIRequestModel model, CompletionHandler<String> handler) {
        // finish only schedules the close, so the completion can still be sent after it.
        finish();
        handler.complete(generateSuccessRes(null));
    }

    @Override
    public void newWebview(UIRequestModel model, CompletionHandler<String> handler) {
        // Opens another container on the given URL with no title and no token appended.
        navigateTo(this, model.getUrl());
        handler.complete(generateSuccessRes(null));
    }

    @Override
    public void openInBrowser(UIRequestModel model, CompletionHandler<String> handler) {
        // An empty URL is ignored. A non-empty one goes to whichever app handles ACTION_VIEW for
        // it.
        if (!TextUtils.isEmpty(model.getUrl())) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(model.getUrl())));
        }
        handler.complete(generateSuccessRes(null));
    }

    @Override
    public void openInBrowser(OpenInBrowserResponse response, CompletionHandler<String> handler) {
        if (response.getData() != null && !TextUtils.isEmpty(response.getData().getUrl())) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.getData().getUrl())));
        }
    }

    @Override
    public void openNativeActivity(UIRequestModel model, CompletionHandler<String> handler) {
    }

    @Override
    public void vChatShare(WeiChatResponse response, CompletionHandler<String> handler) {
        // A missing payload ends without any share. The returned subscription is kept so that
        // onDestroy can dispose it.
        if (response == null || response.getData() == null) {
            return;
        }
        WeiChatResponse.DataBean data = response.getData();
        mCompositeDisposable.add(WeChatShareUtils.wechatShare(data.getTitle(), data.getDes(), data.getHerf(), data.getImageUrl(), data.getWxType()));
    }

    @Override
    public void webSelectPeople(WebSelectPeopleBean bean, CompletionHandler<String> handler) {
    }

    @Override
    public void removeStatusBar(BaseH5Request<JsRemoveStatusBarBean> request, CompletionHandler<String> handler) {
    }

    /**
     * 发起协作群聊：先取成员的 thirdAccount，结果回到 getThirdAccountSucceed
     */
    @Override
    public void genIMChat(GenIMChatBean model, CompletionHandler<String> handler) {
        // Without employee numbers nothing happens and no loading dialog opens. Otherwise the task
        // description, the task id and the employee numbers are passed on in that order.
        if (model == null || model.getData() == null || model.getData().getEmployeeNOArray() == null) {
            return;
        }
        showLoading("加载中...");
        getP().getThirdAccount(model.getData().getGenTaskDes(), model.getData().getGenTaskId(), model.getData().getEmployeeNOArray());
    }

    @Override
    public void userHasLoginOut(UserLoginOutEntity entity, CompletionHandler<String> handler) {
        // Shows a toast and then logs out through LoginUtils.
        ToastUtils.showShort("登录过期，请重新登录");
        LoginUtils.logout();
    }

    @Override
    public void setNavigationRightButton(JsMenuBean bean, CompletionHandler<String> handler) {
    }

    @Override
    public void setNavigation(JsMenuBean bean, CompletionHandler<String> handler) {
    }

    @Override
    public void initiateIMChat(TongSqChatBean bean, CompletionHandler<String> handler) {
    }

    /**
     * 在新的容器中打开页面，同源地址带上 token
     */
    @Override
    public void HTMLOpenNewWebVC(HTMLOpenEntity entity, CompletionHandler<String> handler) {
        // Needs a non-empty open URL. Example: BASE_URL plus "/a" becomes "/a?token=…", and
        // BASE_URL plus "/a?x=1" becomes "/a?x=1&token=…"; addresses without that prefix get no
        // token.
        if (entity == null || entity.getData() == null || TextUtils.isEmpty(entity.getData().getOpenUrl())) {
            return;
        }
        String openUrl = entity.getData().getOpenUrl();
        if (openUrl.startsWith(JMessageManager.BASE_URL)) {
            openUrl = openUrl + (openUrl.contains("?") ? "&token=" : "?token=") + DataManager.getToken();
        }
        H5ModuleResponse.Module newModule = new H5ModuleResponse.Module();
        newModule.setWebUrl(openUrl);
        // Unlike navigateTo, the new container takes its title from the request.
        newModule.setName(entity.getData().getTitle());
        Intent intent = new Intent(this, H5ContainerActivity.class);
        intent.putExtra("H5Module", newModule);
        startActivity(intent);
    }

    @Override
    public void tqsShowBigImage(TongSqBigImageBean bean, CompletionHandler<String> handler) {
    }

    @Override
    public void jumpToPersonalDetails(TongSqToDetailBean bean, CompletionHandler<String> handler) {
    }

    @Override
    public void setNavAndTabbar(TongSQMenuBean bean, CompletionHandler<String> handler) {
    }

    @Override
    public void tqsShowDiscussInput(TongSqDiscussInputBean bean, CompletionHandler<String> handler) {
    }

    @Override
    public void openScanViewController(OpenScanEntity entity, CompletionHandler<JSONObject> handler) {
        // Only one handler is kept, so a second scan request before the first returns replaces it.
        // The result arrives in onActivityResult under REQUEST_SCAN.
        scanHandler = handler;
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("isFromH5", true);
        startActivityForResult(intent, REQUEST_SCAN);
    }

    @Override
    public void genConversationAddMember(GenConversationAddMemberBean bean, CompletionHandler<String> handler) {
    }

    @Override
    public void webNeedAppShowKeyBoard(WebNeedAppShowKeyboardBean bean, CompletionHandler<String> handler) {
    }

    @Override
    public void shareAttendanceSummary(IMShareResponse response, CompletionHandler<String> handler) {
    }

    /**
     * 发票已提交：通知发票列表（"isReceipt" 打开时）刷新并关闭页面
     */
    @Override
    public void invoiveHasCommit(UIRequestModel requestModel, CompletionHandler<String> handler) {
        // Completes before finishing. RESULT_OK is set only when the opener passed "isReceipt"
        // true; otherwise the opener gets the default result.
        handler.complete(generateSuccessRes(null));
        if (getIntent().getBooleanExtra("isReceipt", false)) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * 回到发票列表重新选择
     */
    @Override
    public void reselectInvoiceList(UIRequestModel requestModel, CompletionHandler<String> handler) {
        // Finishes without setting a result, so the opener sees the default cancelled result.
        handler.complete(generateSuccessRes(null));
        finish();
    }

    @Override
    public void syncScheduleToLocal(List<SyncScheduleToLocalDataBean> beans, CompletionHandler<String> handler) {
    }

    @Override
    public void playVideo(UIRequestModel requestModel, CompletionHandler<String> handler) {
        // Hands the URL to VideoPlayerActivity unchanged and completes at once, without waiting
        // for playback.
        VideoPlayerActivity.navTo(this, requestModel.getUrl());
        handler.complete(generateSuccessRes(null));
    }

    @Override
    public void syncAddSchedule(AddScheduleMenu addScheduleMenu, CompletionHandler<String> handler) {
    }

    @Override
    public void share(BaseH5Request<IMShareBean> menu, CompletionHandler<String> handler) {
        // The request's data goes to the IM share flow as it is, and the call completes right
        // after the share starts.
        JSIMShareMessageProvider.startShareMessage(this, menu.getData());
        handler.complete(generateSuccessRes(null));
    }

    @Override
    public void zoomImageForWeb(JsMenuBean bean, CompletionHandler<String> handler) {
    }

    @Override
    public void getUserInfo(BusinessRequestModel model, CompletionHandler<String> handler) {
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
    public void getCurrentLocation(FunctionRequestModel model, CompletionHandler<String> handler) {
    }

    @Override
    public void callPhone(FunctionRequestModel model, CompletionHandler<String> handler) {
    }

    @Override
    public void startShare(FunctionRequestModel model, CompletionHandler<String> handler) {
    }
}
