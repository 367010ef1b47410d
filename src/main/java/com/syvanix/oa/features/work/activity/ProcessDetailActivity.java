/*
 * Hosts a single web page inside a bridge-enabled WebView and answers the page's calls into native
 * code. Creation or a new intent reads the module extra, sets up the WebView and loads the
 * module's URL. Page calls arrive through three JavaScript objects that all point back to this
 * activity, which drives the toolbar, dialogs, loading indicator, scanning, file picking and
 * browser hand-offs, then replies through each call's completion handler. Native events flow the
 * other way: resume, pause, back and menu clicks call named handlers in the page. The field
 * handler and the two upload callbacks link a request started here to its later result in
 * onActivityResult.
 */
package com.syvanix.oa.features.work.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import butterknife.BindView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.ralvelor.base.ui.BaseActivity;
import com.ralvelor.platform.dsbridge.bridge.JsBusinessApi;
import com.ralvelor.platform.dsbridge.bridge.JsFunctionApi;
import com.ralvelor.platform.dsbridge.bridge.jsinterface.IJsBusinessInterface;
import com.ralvelor.platform.dsbridge.bridge.jsinterface.IJsFunctionInterface;
import com.ralvelor.platform.dsbridge.bridge.model.BaseH5Request;
import com.ralvelor.platform.dsbridge.bridge.model.request.BusinessRequestModel;
import com.ralvelor.platform.dsbridge.bridge.model.request.FunctionRequestModel;
import com.ralvelor.platform.dsbridge.bridge.model.request.UIRequestModel;
import com.ralvelor.platform.dsbridge.bridge.model.response.BusinessResponseModel;
import com.ralvelor.platform.dsbridge.lib_dsbridge.CompletionHandler;
import com.ralvelor.platform.dsbridge.lib_dsbridge.DWebView;
import com.ralvelor.platform.dsbridge.lib_dsbridge.OnReturnValue;
import com.ralvelor.platform.uikit.sweetalertdialog.SweetAlertDialog;
import com.syvanix.oa.R;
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
import com.syvanix.oa.bean.response.H5ModuleResponse;
import com.syvanix.oa.bean.response.IMShareResponse;
import com.syvanix.oa.bean.response.OpenInBrowserResponse;
import com.syvanix.oa.bean.response.WeiChatResponse;
import com.syvanix.oa.features.attendance.activity.CaptureActivity;
import com.syvanix.oa.features.jsbridge.IUWorkerUIInterface;
import com.syvanix.oa.features.jsbridge.JsUWorkerUIApi;
import com.syvanix.oa.features.rongyunim.messagepitemrovider.JSIMShareMessageProvider;
import com.syvanix.oa.features.videoplayer.VideoPlayerActivity;
import com.syvanix.oa.features.web.H5ContainerActivity;
import com.syvanix.oa.features.web.JsMenuPopup;
import com.syvanix.oa.features.work.presenter.ProcessDetailPresenter;
import com.syvanix.oa.utils.matcher.WeChatShareUtils;
import com.syvanix.oa.view.OAToolBar;
import com.zaaach.toprightmenu.MenuItem;
import com.zaaach.toprightmenu.TopRightMenu;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import razerdp.basepopup.BasePopupWindow;
import razerdp.widget.QuickPopup;

import static com.ralvelor.platform.dsbridge.bridge.model.BaseModelConstants.generateSuccessRes;
import static com.ralvelor.platform.dsbridge.bridge.model.response.UIResponseModel.genDialogDiss;
import static com.ralvelor.platform.dsbridge.bridge.model.response.UIResponseModel.genDialogLeft;
import static com.ralvelor.platform.dsbridge.bridge.model.response.UIResponseModel.genDialogRight;
import static com.ralvelor.platform.dsbridge.bridge.model.response.UIResponseModel.genDialogShow;

public class ProcessDetailActivity extends BaseActivity<ProcessDetailPresenter> implements
        View.OnClickListener, IUWorkerUIInterface, IJsBusinessInterface, IJsFunctionInterface {


    /**
     * Intent key for the module whose URL is loaded; newWebview reuses the same key when it opens
     * another container, so both screens read one extra format.
     */
    public static final String EXTRA_MODULE = "H5Module";
    public DWebView mWebView;
    private OAToolBar mOAToolBar;
    /**
     * Single-Uri file callback from the openFileChooser overloads; onActivityResult answers it
     * once and then clears it.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Uri-array file callback from onShowFileChooser; it is answered and cleared in
     * onActivityResult the same way as mUploadMessage.
     */
    private ValueCallback<Uri[]> mUploadMessage5;
    public static final int FILECHOOSER_RESULTCODE = 5173;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 5174;
    /**
     * Pending reply for the page's scan request; onActivityResult completes it when the scanner
     * returns on request code 1003, and a second scan request replaces it.
     */
    private CompletionHandler<JSONObject> handler;
    /**
     * Created only by setTitle when the page sends a list of right-button items; while it is null,
     * showRightList reports index "0" to the page.
     */
    private TopRightMenu mTopRightMenu;
    /**
     * Collects share subscriptions so onDestroy can dispose them all at once.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private H5ModuleResponse.Module module;
    public static final String IS_FROM_CHAT = "fromChat";//用于判断是否通过IM跳转而来
    public static final int RQ_MAIL = 0b1100101;
    public static final int RQ_CHAT = 0b1100110;
    private static final int RQ_TRANSFER = 0b1100111;
    /**
     * Labels for the top-right dropdown, rebuilt from scratch on each setTitle call that carries a
     * list.
     */
    private List<MenuItem> menuItems = new ArrayList<>();
    /**
     * Set only when progress reaches 100 while the network error view is hidden; onAvailable
     * reloads the page while this is still false.
     */
    private boolean isLoaded = false;//web是否加载完成
    //网络状态的判断
    @BindView(R.id.net_error_view)
    View netErrorView;
    /**
     * Read from the "extra_from" extra with -1 as the default; together with isFromChat it decides
     * whether setNavigation shows its right-hand menu.
     */
    private int from;
    private boolean isFromChat = false;
    /**
     * Backing list for the navigation popup; each popup is built from this field when the button
     * is tapped, so it shows the latest items set by setNavigation or setNavigationRightButton.
     */
    private List<JsMenuBean.NavigationBean> list = new ArrayList<>();
    private QuickPopup discussPopup;
    private BasePopupWindow quickPopup;
    public static final String EXTRA_PROCESS = "extra_process";

    @Override
    protected int contentLayout() {
        return R.layout.activity_process_detail;
    }

    @Override
    protected void initView(Bundle bundle) {
        // Shows the loading dialog before the page starts loading; onProgressChanged dismisses it
        // when progress reaches 100.
        mOAToolBar = findViewById(R.id.toolbar);
        mOAToolBar.setTitle("流程详情");
        showLoading("加载中...");
        from = getIntent().getIntExtra("extra_from", -1);
        isFromChat = getIntent().getBooleanExtra(IS_FROM_CHAT, false);
        initWebViewTitle();
        initWebView();
        dataModule();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is needed because dataModule reads the module through getIntent(); without it
        // the old URL would be loaded again. isFromChat is not re-read here, so it keeps its value
        // from initView.
        super.onNewIntent(intent);
        setIntent(intent);
        from = intent.getIntExtra("extra_from", -1);
        initWebViewTitle();
        initWebView();
        dataModule();
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    protected void initEvent() {
        // The left button steps back through page history before closing. setNavigation and
        // setNavigationRightButton later replace the right listener set here with their popup
        // menu.
        mOAToolBar
                .setOnLeftListener(() -> {
                    //返回上层页面
                    if (mWebView.canGoBack())  mWebView.goBack();
                    else finish();
                })
                .setOnRightListener(() -> {
                    showRightList();
                })
                .toggleCloseBtn(true)
                .setOnCloseListener(this::finish);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets the page react to the screen returning to the foreground; the call passes no
        // arguments and expects no reply.
        mWebView.callHandler("onResumeListener", new Object[]{});
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.callHandler("onPauseListener", new Object[]{});
    }

    /**
     * Opens a system picker for openable content of any MIME type; the result always comes back on
     * FILECHOOSER_RESULTCODE, whichever callback started it.
     */
    private void choosePicture() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
    }


    @Override
    protected void onDestroy() {
        // Disposes pending share work and closes the loading dialog before the WebView is
        // destroyed, so nothing touches the view after teardown.
        mCompositeDisposable.dispose();
        dismissLoading();
        if (mWebView != null)
            mWebView.destroy();
        super.onDestroy();
    }

    public void initWebViewTitle() {
    }

    private void initWebView() {
        // Each bridge object wraps this activity, so JavaScript calls under the UIApi, BusinessApi
        // and FunctionApi namespaces end up in the interface methods below.
        mWebView = findViewById(R.id.webview);
        DWebView.setWebContentsDebuggingEnabled(false);
        mWebView.addJavascriptObject(new JsUWorkerUIApi(this), "UIApi");
        mWebView.addJavascriptObject(new JsBusinessApi(this), "BusinessApi");
        mWebView.addJavascriptObject(new JsFunctionApi(this), "FunctionApi");
        // 主要是完成参数的设置
        WebSettings setting = mWebView.getSettings();

        setting.setDomStorageEnabled(true);
        setting.setDatabaseEnabled(true);
        // An app cache directory is set up, but LOAD_NO_CACHE makes every page load come from the
        // network.
        setting.setAppCachePath(getApplicationContext().getDir("cache", MODE_PRIVATE).getPath());
        setting.setAppCacheEnabled(true);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setAllowFileAccess(true); // 允许访问文件
        // The version token is appended to the existing agent string; null2Length0 turns a null
        // agent into an empty string, so the result is at least the app token and version name.
        setting.setUserAgent(StringUtils.null2Length0(setting.getUserAgentString()) + " Teamlink_yingjiang/" + AppUtils.getAppVersionName());

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress reaches 100 even when the load fails, so isLoaded also checks that the
                // network error view is hidden; a load that finishes while offline leaves isLoaded
                // false.
                if (newProgress == 100) {
                    dismissLoading();
                    isLoaded = netErrorView == null || netErrorView.getVisibility() == View.GONE;
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning true tells the WebView the app will answer filePathCallback; the
                // answer is sent in onActivityResult.
                mUploadMessage5 = filePathCallback;
                choosePicture();
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                // These overloads keep only the single-Uri callback, and the picker result goes to
                // it rather than to mUploadMessage5.
                mUploadMessage = valueCallback;
                choosePicture();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                mUploadMessage = valueCallback;
                choosePicture();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                mUploadMessage = valueCallback;
                choosePicture();
            }

        });


        // Downloads are not handled in the WebView; the URL is passed to an app that can view it.
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            downloadByBrowser(url);
        });

    }


    private void downloadByBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        startActivity(intent);
    }

    private void dataModule() {
        module = getIntent().getParcelableExtra(EXTRA_MODULE);
        // Without a module extra no client is set and no URL is loaded.
        if (module == null) return;
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError error) {
                // Any SSL certificate error cancels the request instead of proceeding, so pages
                // with invalid certificates do not load.
                sslErrorHandler.cancel();

            }
        });
        mWebView.loadUrl(module.getWebUrl());
        LogUtils.d("url=" + module.getWebUrl());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }


    @Override
    public void onBackPressed() {
        // Goes back once on the UI thread if the page has not answered within 500 ms.
        Timer timerOne = new Timer();
        timerOne.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> goBack(null, null));
            }
        }, 500);
        // The page gets first say on back handling. If it registers onBackClickListener, its reply
        // decides the action: "1" in needsAPPSelfBack closes the activity, and any other value, no
        // field or a null reply falls back to goBack. super.onBackPressed is never called, so the
        // back key is handled entirely here.
        mWebView.hasJavascriptMethod("onBackClickListener", new OnReturnValue<Boolean>() {
            @Override
            public void onValue(Boolean hasHandler) {
                // Cancelling the timer here stops the 500 ms fallback from running goBack again
                // after the page has answered.
                timerOne.cancel();
                if (hasHandler) {
                    mWebView.callHandler("onBackClickListener", new Object[]{}, new OnReturnValue<JSONObject>() {
                        @Override
                        public void onValue(JSONObject isNeedRespAPP) {
                            try {
                                if (isNeedRespAPP != null && isNeedRespAPP.has("needsAPPSelfBack")) {
                                    if ("1".equals(isNeedRespAPP.getString("needsAPPSelfBack"))) {
                                        finish();
                                    } else {
                                        goBack(null, null);
                                    }
                                } else {
                                    // goBack calls onBackClickListener once more before
                                    // navigating, so on this path the page's handler runs twice.
                                    goBack(null, null);
                                }
                            } catch (JSONException e) {
                                // A JSONException here is only logged, so the back press then has
                                // no effect.
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    goBack(null, null);
                }
            }
        });

    }

    private void showRightList() {
        // With no native menu the tap is passed to the page as index "0"; otherwise the dropdown
        // built in setTitle is shown under the right button, shifted 120 px to the left.
        if (mTopRightMenu == null || menuItems.size() == 0) {
            mWebView.callHandler("onTopRightClickListener", new Object[]{"0"});
        } else {
            mTopRightMenu
                    .setHeight(400)
                    .setWidth(260)
                    .showIcon(false)
                    .addMenuList(menuItems)
                    .showAsDropDown(mOAToolBar.getRightBtn(), -120, 0);
        }

    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        //二维码扫描回调
        if (requestCode == 1003 && handler != null && intent != null) {
            String scanResult = intent.getStringExtra("scanResult");
            if (!TextUtils.isEmpty(scanResult)) {
                JSONObject result = new JSONObject();
                try {
                    result.put("code", "200");
                    JSONObject data = new JSONObject();
                    data.put("value", scanResult);
                    result.put("data", data);
                    handler.complete(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Each callback is set to null after it is answered so that the next file chooser starts
        // fresh. A cancelled pick (no intent or result not RESULT_OK) sends null to whichever
        // callback is waiting.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage && null == mUploadMessage5) {
                return;
            }
            if (null != mUploadMessage) {
                // The legacy callback receives the picked Uri directly, or null when nothing was
                // chosen.
                Uri result = intent == null || resultCode != RESULT_OK ? null
                        : intent.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
            if (null != mUploadMessage5) {
                // The array callback receives a one-element array holding the picked Uri, or null
                // when nothing was chosen.
                Uri result = (intent != null && resultCode == RESULT_OK) ? intent.getData() : null;
                if (result != null) {
                    mUploadMessage5.onReceiveValue(new Uri[]{result});
                } else {
                    mUploadMessage5.onReceiveValue(null);
                }
                mUploadMessage5 = null;
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessage5) {
                return;
            }
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            mUploadMessage5.onReceiveValue(new Uri[]{result});

            mUploadMessage5 = null;
        }
    }

    @Override
    public void setTitle(UIRequestModel model, CompletionHandler<String> handler) {
        // Each toolbar field is applied only when the page sends a non-empty value, so omitted
        // fields keep their current state.
        if (!TextUtils.isEmpty(model.getTitle()))
            mOAToolBar.setTitle(model.getTitle());
        if (!TextUtils.isEmpty(model.getBgColor())) {

        }
        if (!TextUtils.isEmpty(model.getBtnRightText())) {
            mOAToolBar.setRightTxt(model.getBtnRightText(), getResources().getColor(R.color.app_black_1));
        }
        if (!TextUtils.isEmpty(model.getBtnRightImg())) {
            mOAToolBar.setRightImg(model.getBtnRightImg());
        }
        if (!TextUtils.isEmpty(model.getTextColor())) {
            // Color.parseColor expects forms such as "#RRGGBB" or "#AARRGGBB", e.g. "#333333".
            mOAToolBar.setTitleColor(Color.parseColor(model.getTextColor()));
        }
        // A non-empty list replaces the dropdown menu and its items. Positions are reported
        // 1-based so that "0" from showRightList means no item: tapping the first entry (position
        // 0) sends "1".
        if (model.getBtnRightList() != null && model.getBtnRightList().size() > 0) {
            mTopRightMenu = new TopRightMenu(this);
            menuItems.clear();
            for (String s : model.getBtnRightList()) {
                menuItems.add(new MenuItem(s));
            }
            mTopRightMenu.setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(int position) {
                    String clickPosition = position + 1 + "";
                    mWebView.callHandler("onTopRightClickListener", new Object[]{clickPosition});
                }
            });
        }
        handler.complete(generateSuccessRes(null));
    }

    @Override
    public void exit(UIRequestModel model, CompletionHandler<String> handler) {
        // Reports success to the page without closing anything.
        handler.complete(generateSuccessRes(null));
    }

    @Override
    public void goBack(UIRequestModel model, CompletionHandler<String> handler) {
        // The page is told about the back step before native navigation. Native callers such as
        // onBackPressed pass a null handler, which is why completion is guarded.
        mWebView.callHandler("onBackClickListener", new Object[]{});
        if (mWebView.canGoBack())
            mWebView.goBack();
        else
            finish();
        if (handler != null)
            handler.complete(generateSuccessRes(null));
    }

    @Override
    public void closeWebview(UIRequestModel model, CompletionHandler<String> handler) {
        // The reply is still sent after finish() because the activity is only scheduled to close
        // and the WebView stays alive until onDestroy.
        finish();
        handler.complete(generateSuccessRes(null));
    }


    @Override
    public void vChatShare(WeiChatResponse weiChatResponse, CompletionHandler<String> handler) {
        WeiChatResponse.DataBean data;
        // A null request or missing data returns without starting a share; a started share's
        // subscription is kept so onDestroy can dispose it.
        if (weiChatResponse == null) return;
        data = weiChatResponse.getData();
        if (data != null) {
            Disposable disposable = WeChatShareUtils.wechatShare(data.getTitle(),
                    data.getDes(), data.getHerf(), data.getImageUrl(), data.getWxType());
            mCompositeDisposable.add(disposable);
        }
    }

    @Override
    public void openScanViewController(OpenScanEntity entity, CompletionHandler<JSONObject> handler) {
        // The handler is held until the scanner returns in onActivityResult on request code 1003.
        this.handler = handler;
        Intent intent = new Intent(this, CaptureActivity.class);
        //标识从H5点击扫码跳过来的
        intent.putExtra("isFromH5", true);
        startActivityForResult(intent, 1003);
    }


    @Override
    public void userHasLoginOut(UserLoginOutEntity loginOutEntity, CompletionHandler<String> handler) {
        // Shows an expiry message and logs the user out without replying to the page.
        ToastUtils.showShort("登录过期，请重新登录");
        LoginUtils.logout();
    }

    @Override
    public void openInBrowser(OpenInBrowserResponse browserResponse, CompletionHandler<String> handler) {
        // Nothing happens when the data or its URL is missing; otherwise the URL is passed to any
        // app that can view it.
        if (browserResponse.getData() == null) return;
        if (!TextUtils.isEmpty(browserResponse.getData().getUrl())) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(browserResponse.getData().getUrl());
            intent.setData(uri);
            startActivity(intent);
        }
    }

    @Override
    public void newWebview(UIRequestModel model, CompletionHandler<String> handler) {
        Intent intent = new Intent(this, H5ContainerActivity.class);
        // The new container gets a module holding only the URL, under the same EXTRA_MODULE key
        // this activity reads.
        H5ModuleResponse.Module module = new H5ModuleResponse.Module();
        module.setWebUrl(model.getUrl());
        intent.putExtra(EXTRA_MODULE, module);
        startActivity(intent);
        handler.complete(generateSuccessRes(null));
    }

    @Override
    public void openInBrowser(UIRequestModel model, CompletionHandler<String> handler) {
        // Unlike the other openInBrowser overload, the URL is used as given, without an empty
        // check.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(model.getUrl());
        intent.setData(uri);
        startActivity(intent);
        handler.complete(generateSuccessRes(null));
    }

    @Override
    public void alert(UIRequestModel model, CompletionHandler<String> handler) {
        // The page receives a sequence on one handler: show once the dialog is visible, left when
        // its single button is pressed, then dismiss as the final completion.
        SweetAlertDialog sad = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(model.getTitle())
                .setContentText(model.getContent())
                .setConfirmClickListener(sweetAlertDialog -> {
                    handler.setProgressData(generateSuccessRes(genDialogLeft()));
                    sweetAlertDialog.dismiss();
                });
        sad.show();
        // The dismiss listener is attached after show() and calls complete, so dismiss is always
        // the last event the page sees, after any button event.
        sad.setOnDismissListener(dialog -> handler.complete(generateSuccessRes(genDialogDiss())));
        handler.setProgressData(generateSuccessRes(genDialogShow()));

    }

    @Override
    public void confirm(UIRequestModel model, CompletionHandler<String> handler) {
        // Cancel reports left and OK reports right, each followed by the dismiss completion set
        // below.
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
    public void toast(UIRequestModel model, CompletionHandler<String> handler) {
        showToast(model.getTips());
        handler.complete(generateSuccessRes(null));
    }

    @Override
    public void showLoading(UIRequestModel model, CompletionHandler<String> handler) {
        // Native loading uses an empty message, unlike the "加载中..." text shown in initView.
        showLoading("");
        handler.complete(generateSuccessRes(null));
    }

    @Override
    public void hideLoading(UIRequestModel model, CompletionHandler<String> handler) {
        dismissLoading();
        handler.complete(generateSuccessRes(null));
    }

    /**
     * This and the following FunctionApi handlers up to callPhone complete with a success response
     * carrying no data and do nothing else.
     */
    @Override
    public void getPhoneInfo(FunctionRequestModel model, CompletionHandler<String> handler) {
        handler.complete(generateSuccessRes(null));
    }

    @Override
    public void chooseImage(FunctionRequestModel model, CompletionHandler<String> handler) {

        handler.complete(generateSuccessRes(null));
    }

    @Override
    public void imageViewer(FunctionRequestModel model, CompletionHandler<String> handler) {

        handler.complete(generateSuccessRes(null));
    }

    @Override
    public void datePicker(FunctionRequestModel model, CompletionHandler<String> handler) {

        handler.complete(generateSuccessRes(null));
    }

    @Override
    public void getCurrentLocation(FunctionRequestModel model, CompletionHandler<String> handler) {
        handler.complete(generateSuccessRes(null));
    }

    @Override
    public void startShare(FunctionRequestModel model, CompletionHandler<String> handler) {

        handler.complete(generateSuccessRes(null));
    }

    @Override
    public void scan(FunctionRequestModel model, CompletionHandler<String> handler) {

        handler.complete(generateSuccessRes(null));
    }

    @Override
    public void callPhone(FunctionRequestModel model, CompletionHandler<String> handler) {

        handler.complete(generateSuccessRes(null));
    }

    @Override
    public void getUserInfo(BusinessRequestModel model, CompletionHandler<String> handler) {
        // Replies with a new, unfilled BusinessResponseModel wrapped as a success.
        handler.complete(generateSuccessRes(new BusinessResponseModel()));
    }

    @Override
    public ProcessDetailPresenter newP() {
        return new ProcessDetailPresenter();
    }


    @Override
    public void setNavigation(JsMenuBean menuBeen, CompletionHandler<String> handler) {
        // The menu list is rebuilt from the page data; a null bean or null data leaves the current
        // menu as it is but still replies with success.
        if (menuBeen != null) {
            List<JsMenuBean.NavigationBean> data = menuBeen.getData();
            if (data != null) {
                list.clear();
                for (JsMenuBean.NavigationBean MenuBean : data) {
                    addMenu(MenuBean);
                }
                // The right button is set up except when the screen was opened from chat with from
                // equal to 4; in that case the items are stored but no button is shown.
                if (!(isFromChat && this.from == 4)) {
                    mOAToolBar.setRightTxt("操作", getResources().getColor(R.color.app_black_1));
                    // Replaces the toolbar's right listener, so showRightList is no longer reached
                    // from this button.
                    mOAToolBar.setOnRightListener(() -> {
                        //点击标题栏更多的时候
                        JsMenuPopup popup = new JsMenuPopup(this, list, (JsMenuBean.NavigationBean navigationBean) -> {
                            // Each item sends its own callback event name and parameter back to
                            // the page.
                            mWebView.callHandler(navigationBean.getCallbackEventName(), new Object[]{navigationBean.getCallbackEventParam()});
                        });
                        popup.setPopupGravity(Gravity.END | Gravity.BOTTOM).showPopupWindow(mOAToolBar);
                        //点击菜单项时将callbackEventName发消息到js执行回调。
                    });
                }
            }
        }
        handler.complete(generateSuccessRes(null));

    }

    @Override
    public void setNavigationRightButton(JsMenuBean menuBean, CompletionHandler<String> handler) {
        // Same flow as setNavigation: rebuilds list, sets the right button under the same
        // condition and replies with success.
        if (menuBean != null) {
            List<JsMenuBean.NavigationBean> data = menuBean.getData();
            if (data != null) {
                list.clear();
                for (JsMenuBean.NavigationBean MenuBean : data) {
                    addMenu(MenuBean);
                }
                if (!(isFromChat && this.from == 4)) {
                    mOAToolBar.setRightTxt("操作", getResources().getColor(R.color.app_black_1));
                    mOAToolBar.setOnRightListener(() -> {
                        //点击标题栏更多的时候
                        JsMenuPopup popup = new JsMenuPopup(this, list, (JsMenuBean.NavigationBean navigationBean) -> {
                            mWebView.callHandler(navigationBean.getCallbackEventName(), new Object[]{navigationBean.getCallbackEventParam()});
                        });
                        popup.setPopupGravity(Gravity.END | Gravity.BOTTOM).showPopupWindow(mOAToolBar);
                        //点击菜单项时将callbackEventName发消息到js执行回调。
                    });
                }
            }
        }
        handler.complete(generateSuccessRes(null));

    }

    private void addMenu(JsMenuBean.NavigationBean menu) {
        list.add(menu);
    }

    @Override
    public void onAvailable() {
        super.onAvailable();
        // Acts only when the error view is showing. The hide is posted to the UI thread, while the
        // reload decision uses isLoaded right away.
        if (netErrorView != null && (netErrorView.getVisibility() == View.VISIBLE)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 更新界面
                    netErrorView.setVisibility(View.GONE);
                }
            });

            // Reloads only a page that never finished while the error view was hidden; a page that
            // loaded fine is left as it is.
            if (mWebView != null && !isLoaded) {
                mWebView.reload();
            }
        }
    }

    @Override
    public void unAvailable() {
        // 断网的操作（一般在这里提示用户，请检查您的网络）
        if (netErrorView != null && netErrorView.getVisibility() == View.GONE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 更新界面
                    netErrorView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void playVideo(UIRequestModel model, CompletionHandler<String> handler) {
        // Hands the URL to the video player and replies at once, without waiting for playback.
        VideoPlayerActivity.navTo(this, model.getUrl());
        handler.complete(generateSuccessRes(null));
    }

    @Override
    public void HTMLOpenNewWebVC(HTMLOpenEntity entity, CompletionHandler<String> handler) {

    }

    @Override
    public void share(BaseH5Request<IMShareBean> shareBeanBaseH5Request, CompletionHandler<String> handler) {
        // The share data is passed on as received; the page gets success as soon as the share
        // screen is started.
        JSIMShareMessageProvider.startShareMessage(this, shareBeanBaseH5Request.getData());
        handler.complete(generateSuccessRes(null));
    }


    /**
     * From here to the end of the class, the handlers have empty bodies: page calls to them run no
     * native code and get no reply.
     */
    @Override
    public void removeStatusBar(BaseH5Request<JsRemoveStatusBarBean> request, CompletionHandler<String> handler) {
    }

    @Override
    public void genIMChat(GenIMChatBean bean, CompletionHandler<String> handler) {
    }

    @Override
    public void genConversationAddMember(GenConversationAddMemberBean bean, CompletionHandler<String> handler) {
    }

    @Override
    public void jumpToPersonalDetails(TongSqToDetailBean bean, CompletionHandler<String> handler) {

    }

    @Override
    public void invoiveHasCommit(UIRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void reselectInvoiceList(UIRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void shareAttendanceSummary(IMShareResponse data, CompletionHandler<String> handler) {

    }

    @Override
    public void setNavTittle(SetNavTitleBean setNavTitleBean, CompletionHandler<String> handler) {

    }

    @Override
    public void tqsShowBigImage(TongSqBigImageBean imageBean, CompletionHandler<String> handler) {

    }

    @Override
    public void syncAddSchedule(AddScheduleMenu scheduleMenu, CompletionHandler<String> handler) {

    }

    @Override
    public void zoomImageForWeb(JsMenuBean menuBeen, CompletionHandler<String> handler) {

    }

    @Override
    public void syncScheduleToLocal(List<SyncScheduleToLocalDataBean> menuBeen, CompletionHandler<String> handler) {

    }

    @Override
    public void tqsShowDiscussInput(TongSqDiscussInputBean imageBean, CompletionHandler<String> handler) {

    }

    @Override
    public void setNavAndTabbar(TongSQMenuBean menuBean, CompletionHandler<String> handler) {

    }

    @Override
    public void webNeedAppShowKeyBoard(WebNeedAppShowKeyboardBean needAppShowKeyboardBean, CompletionHandler<String> handler) {

    }

    @Override
    public void initiateIMChat(TongSqChatBean chatBean, CompletionHandler<String> handler) {

    }

    @Override
    public void firstSelector(FunctionRequestModel request, CompletionHandler<String> handler) {
    }

    @Override
    public void webSelectPeople(WebSelectPeopleBean webSelectPersonEntity, CompletionHandler<String> handler) {

    }

    @Override
    public void openNativeActivity(UIRequestModel model, CompletionHandler<String> handler) {
    }
}
