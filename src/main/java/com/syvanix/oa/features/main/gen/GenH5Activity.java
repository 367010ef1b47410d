/*
 * Hosts a bridge-enabled WebView that loads the address passed in the launching intent and lets
 * its pages drive native features: toolbar buttons and menus, status-bar layout, file and camera
 * pickers, QR scanning, colleague selection, group and private chats, sharing, browser hand-off
 * and an auth-code request. Calls from the page arrive through three JavaScript objects. Each
 * object wraps a dynamic proxy that forwards a call to this activity only while the current page
 * shares the origin of the opened address. Work that leaves the screen comes back through
 * onActivityResult by request code: 1003 for the scanner, 1009 for the file chooser and 1001 for
 * colleague selection. State such as the pending upload callbacks, the saved scan handler and the
 * popup menu list is kept in fields between those steps. Back presses first ask the page whether
 * it wants to handle them. Network availability callbacks show or hide an error view and reload a
 * page that never finished loading.
 */
package com.syvanix.oa.features.main.gen;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ljy.devring.other.permission.PermissionListener;
import com.ljy.devring.util.RxLifecycleUtil;
import com.ljy.devring.util.SystemTypeUtil;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.ralvelor.base.ui.BaseActivity;
import com.ralvelor.base.ui.MaterialDialog;
import com.ralvelor.platform.dsbridge.bridge.JsFunctionApi;
import com.ralvelor.platform.dsbridge.bridge.jsinterface.IJsFunctionInterface;
import com.ralvelor.platform.dsbridge.bridge.model.BaseH5Request;
import com.ralvelor.platform.dsbridge.bridge.model.BaseModelConstants;
import com.ralvelor.platform.dsbridge.bridge.model.request.BusinessRequestModel;
import com.ralvelor.platform.dsbridge.bridge.model.request.FunctionRequestModel;
import com.ralvelor.platform.dsbridge.bridge.model.request.UIRequestModel;
import com.ralvelor.platform.dsbridge.lib_dsbridge.CompletionHandler;
import com.ralvelor.platform.dsbridge.lib_dsbridge.DWebView;
import com.ralvelor.platform.dsbridge.lib_dsbridge.OnReturnValue;
import com.syvanix.oa.R;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.api.event.StandbyCornerChangeEvent;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.app.LoginUtils;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.bean.AddScheduleMenu;
import com.syvanix.oa.bean.GenConversationAddMemberBean;
import com.syvanix.oa.bean.GenIMChatBean;
import com.syvanix.oa.bean.HTMLOpenEntity;
import com.syvanix.oa.bean.IMShareBean;
import com.syvanix.oa.bean.JsMenuBean;
import com.syvanix.oa.bean.JsRemoveStatusBarBean;
import com.syvanix.oa.bean.JsResultBean;
import com.syvanix.oa.bean.OpenScanEntity;
import com.syvanix.oa.bean.SetNavTitleBean;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.bean.SyncScheduleToLocalDataBean;
import com.syvanix.oa.bean.TongSQMenuBean;
import com.syvanix.oa.bean.TongSqBigImageBean;
import com.syvanix.oa.bean.TongSqChatBean;
import com.syvanix.oa.bean.TongSqDiscussInputBean;
import com.syvanix.oa.bean.TongSqToDetailBean;
import com.syvanix.oa.bean.UnionPayBean;
import com.syvanix.oa.bean.UserLoginOutEntity;
import com.syvanix.oa.bean.WebNeedAppShowKeyboardBean;
import com.syvanix.oa.bean.WebSelectPeopleBean;
import com.syvanix.oa.bean.request.RongyunGroupMemberAddRequest;
import com.syvanix.oa.bean.request.RongyunIMCreateGroupRequest;
import com.syvanix.oa.bean.response.GetImAccountResponse;
import com.syvanix.oa.bean.response.H5ModuleResponse;
import com.syvanix.oa.bean.response.IMShareResponse;
import com.syvanix.oa.bean.response.OpenInBrowserResponse;
import com.syvanix.oa.bean.response.RongyunGroupCreateResponse;
import com.syvanix.oa.bean.response.RongyunGroupInfoResponse;
import com.syvanix.oa.bean.response.RongyunIMGroupResponse;
import com.syvanix.oa.bean.response.WeiChatResponse;
import com.syvanix.oa.entity.ImGroupMemberDtoListBean;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.addressbook.JsAddressBookActivity;
import com.syvanix.oa.features.attendance.activity.CaptureActivity;
import com.syvanix.oa.features.im.activity.ViewImageActivity;
import com.syvanix.oa.features.jsbridge.AuthInterface;
import com.syvanix.oa.features.jsbridge.IUWorkerUIInterface;
import com.syvanix.oa.features.jsbridge.JsAuthApi;
import com.syvanix.oa.features.jsbridge.JsUWorkerUIApi;
import com.syvanix.oa.features.main.presenter.GenPresenter;
import com.syvanix.oa.features.rongyunim.RongyunIMManager;
import com.syvanix.oa.features.rongyunim.messagepitemrovider.JSIMShareMessageProvider;
import com.syvanix.oa.features.rongyunim.rongyunutil.RongYunInfoUtils;
import com.syvanix.oa.features.videoplayer.VideoPlayerActivity;
import com.syvanix.oa.features.web.H5ContainerActivity;
import com.syvanix.oa.features.web.JsMenuPopup;
import com.syvanix.oa.greendao.RongyunIMGroupResponseDao;
import com.syvanix.oa.utils.BarUtils;
import com.syvanix.oa.utils.ClickUtils;
import com.syvanix.oa.utils.DBUtils;
import com.syvanix.oa.utils.DaoHelper;
import com.syvanix.oa.utils.UrlUtils;
import com.syvanix.oa.utils.matcher.WeChatShareUtils;
import com.syvanix.oa.view.OAToolBar;
import com.zaaach.toprightmenu.MenuItem;
import com.zaaach.toprightmenu.TopRightMenu;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself implements all three bridge interfaces, but the page never holds a direct
 * reference to it: initView wraps it in a proxy, so every page call passes the origin check in
 * hasPermission first.
 */
public class GenH5Activity extends BaseActivity<GenPresenter> implements IUWorkerUIInterface, AuthInterface, IJsFunctionInterface {
    /**
     * Assigned in initView with findViewById. Every other method here that uses it, including
     * dataModule, the keyboard listener and the back handling, needs initView to have run first.
     */
    public DWebView mWebView;
    /**
     * Single-Uri upload callback stored by the older openFileChooser path. It is set to null after
     * a value is delivered, so a non-null value means a chooser result is still owed to the page.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Array upload callback stored by onShowFileChooser. It takes precedence over mUploadMessage
     * in onActivityResult and is cleared after every delivery or cancellation, because the WebView
     * expects exactly one onReceiveValue per request.
     */
    private ValueCallback<Uri[]> mUploadMessage5;
    /**
     * Request code that takePhoto launches the chooser with and that onActivityResult matches to
     * route the result back to the pending upload callback.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 1009;
    /**
     * Address read from the intent's "url" extra in dataModule. It is both the first page loaded
     * and the fixed origin that hasPermission compares the current page against.
     */
    private String url;
    // The address of the page now shown, set when its load starts; bridge calls read it.
    private volatile String currentUrl;
    /**
     * Set by onShowFileChooser when the first accepted type starts with "video". While it is true,
     * openFileChooser skips takePhoto and the newer path cancels the request at once.
     */
    private boolean videoFlag;
    /**
     * Camera target file created by takePhoto. onActivityResultAboveL reads its length to decide
     * whether a photo was actually written when the result carries no usable data.
     */
    private File imageFile;
    /**
     * Address handed to camera apps as EXTRA_OUTPUT: a file Uri before Android N and a
     * FileProvider content Uri from N on. It is also returned to the page when a capture produced
     * the result.
     */
    private Uri imageUri;
    private JsMenuBean menuBean;
    private List<MenuItem> menuItems = new ArrayList<>();
    /**
     * Backing list for the multi-item popup menu. It is cleared and refilled by each navigation
     * call, and the popup reads it only when the toolbar button is tapped, so the latest call
     * decides the items shown.
     */
    private List<JsMenuBean.NavigationBean> list = new ArrayList<>();
    /**
     * True after the page asks to drop the status bar; initImmersionBar reads it to choose between
     * adding and removing the top margin of llContent.
     */
    private boolean isRemove;

    @BindView(R.id.toolbar)
    OAToolBar mOAToolBar;

    /**
     * Only becomes true when progress reaches 100 while the error view is hidden; onAvailable
     * reloads the page only while this is still false.
     */
    private boolean isLoaded = false;//是否加载完整
    private boolean isShowToast = false;
    //使用CompositeDisposable解决RxJava内存泄露
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Container of the toolbar's left button; initView makes it visible.
     */
    @BindView(R.id.leftBtn)
    FrameLayout backFragment;

    /**
     * Shown by unAvailable and hidden by onAvailable. Its visibility also decides isLoaded at the
     * end of a load.
     */
    @BindView(R.id.net_error_view)
    View netErrorView;

    /**
     * Content container whose top margin initImmersionBar adjusts by the status bar height.
     */
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    /**
     * Created and registered in initView and unregistered in onDestroy; the null check there
     * covers a destroy before initView ran.
     */
    private DownloadCompleteReceiver receiver;//用来监听下载完成的广播

    /**
     * 扫码回调
     */
    private CompletionHandler<JSONObject> handler;
    /**
     * Nothing in the code shown here reads or assigns this field.
     */
    private TopRightMenu mTopRightMenu;

    /**
     * Lets the keyboard listener drop the first soft-input callback it receives, so the page only
     * hears about later height changes.
     */
    private boolean isFirstKeyBoardEvent = true;
    /**
     * Read from the "showCorner" intent extra. When true, onDestroy posts a
     * StandbyCornerChangeEvent on the default EventBus as the screen goes away.
     */
    private boolean isShowCorner = false;

    /**
     * 注册广播，监听下载完成的消息
     */
    private class DownloadCompleteReceiver extends BroadcastReceiver {
        /**
         * Runs for each ACTION_DOWNLOAD_COMPLETE broadcast matched by the filter registered in
         * initView and asks the system to open the finished file with an app that handles its MIME
         * type.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d("onReceive. intent:{}", intent == null ? null : intent.toUri(0));
            // Any other action, or a null intent, is ignored before the DownloadManager is
            // touched.
            if (intent == null || !DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                return;
            }

            // The extra falls back to -1 when missing; such an id resolves to no file, so the
            // later null Uri check stops the flow.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            LogUtils.d("downloadId:{}", downloadId);

            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

            String mimeType = downloadManager.getMimeTypeForDownloadedFile(downloadId);
            LogUtils.d("getMimeTypeForDownloadedFile:{}", mimeType);
            if (TextUtils.isEmpty(mimeType)) {
                mimeType = "*/*";
            }

            // 根据下载完的任务id获取下载完的文件的uri
            Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
            LogUtils.d("UriForDownloadedFile:{}", uri);
            // getUriForDownloadedFile returns null when the download did not succeed or the id is
            // unknown; in that case nothing is opened.
            if (uri != null) {
                Intent promptInstall = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(uri, mimeType);

                context.startActivity(promptInstall);
            }
        }
    }


    @Override
    protected int contentLayout() {
        // Layout that must contain the toolbar, left button, error view, content container and the
        // webview id this class looks up.
        return R.layout.activity_genh5;
    }


    /**
     * Order matters here: the loading overlay is shown before the page starts, the receiver is
     * registered before any download can finish, and the bridge objects are added before
     * dataModule loads the first page, so early page scripts find them.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        BarUtils.transparentStatusBar(this);

        // Stays up until onProgressChanged reports 100, or until onDestroy dismisses it.
        showLoading("加载中...");
        receiver = new DownloadCompleteReceiver();
        //注册广播监听系统的下载完成事件。
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(receiver, intentFilter);
        backFragment.setVisibility(View.VISIBLE);
        mWebView = findViewById(R.id.webview);
        // Remote debugging of page content is switched off for this and every other DWebView in
        // the process, since the call is static.
        DWebView.setWebContentsDebuggingEnabled(false);
        // Bridge calls reach this screen only from pages on the origin of the address it was
        // opened with; from any other page a call ends at once with no value.
        Object api = Proxy.newProxyInstance(getClassLoader(),
                new Class[]{IUWorkerUIInterface.class, AuthInterface.class, IJsFunctionInterface.class},
                (proxy, method, args) -> {
                    // When the origins match, the call goes to the same method on this activity
                    // with the original arguments via reflection, so bridge results come back
                    // exactly as the real implementation produces them.
                    if (hasPermission()) {
                        return method.invoke(this, args);
                    }
                    // When the origins differ, the first CompletionHandler argument is completed
                    // with no value so the page's callback still fires and does not wait forever.
                    // A null args array, which the proxy passes for methods without parameters, is
                    // treated as empty.
                    for (Object arg : args == null ? new Object[0] : args) {
                        if (arg instanceof CompletionHandler) {
                            ((CompletionHandler) arg).complete();
                            break;
                        }
                    }
                    // Refused calls return null; the implementations shown in this class are all
                    // void, so nothing further is returned to the page.
                    return null;
                });
        // Each wrapper is registered under its own namespace and gets the proxy cast to its
        // interface, never the activity itself, so all three namespaces share the same origin
        // check.
        mWebView.addJavascriptObject(new JsUWorkerUIApi((IUWorkerUIInterface) api), "UIApi");
        mWebView.addJavascriptObject(new JsAuthApi((AuthInterface) api), "BusinessApi");
        mWebView.addJavascriptObject(new JsFunctionApi((IJsFunctionInterface) api), "FunctionApi");
        WebSettings settings = mWebView.getSettings();
        // JavaScript must be enabled for the bridge objects and callHandler to work at all.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        //设置内置的缩放控件
        settings.setBuiltInZoomControls(true);
        // Pages are always fetched from the network rather than the HTTP cache, so each load and
        // reload shows current content.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Together with the camera file this lets the WebView work with file addresses; the
        // chooser results handed back may be file or content Uris.
        settings.setAllowFileAccess(true);


        //定制 userAgent标识，添加自定义标头
        String userAgent = settings.getUserAgentString();
        // A null user agent is turned into an empty string before the app's version name is
        // appended, so the page can detect this container from the user agent header.
        userAgent = StringUtils.null2Length0(userAgent) + " Teamlink/" + AppUtils.getAppVersionName();
        settings.setUserAgent(userAgent);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Tracks the page actually being loaded, including redirects and links followed
                // inside the view; hasPermission compares this value rather than the opened
                // address.
                currentUrl = url;
                LogUtils.d("webViewLog", "onPageStarted" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.d("webViewLog", "onPageFinished" + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtils.d("webViewLog", "onReceivedError" + description);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress can reach 100 more than once per screen, so isLoaded is recomputed and
                // the overlay dismissed on every completed load.
                if (newProgress == 100) {
                    // A load that ends while the error view is showing counts as not loaded, which
                    // makes the next onAvailable call reload the page.
                    isLoaded = netErrorView == null || netErrorView.getVisibility() == View.GONE;
                    dismissLoading();
                }
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                if (!videoFlag) {
                    takePhoto();
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mUploadMessage5 = filePathCallback;

                if (fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes()[0].startsWith("video")) {
                    videoFlag = true;
                } else {
                    videoFlag = false;
                }

                if (!videoFlag) {
                    // Camera and storage permissions are requested together. The granted branch
                    // opens the chooser, and each denial branch cancels the pending callback so
                    // the page's file input can be used again.
                    DevRing.permissionManager().requestEachCombined(GenH5Activity.this, new PermissionListener() {
                        @Override
                        public void onGranted(String permissionName) {
                            takePhoto();
                        }

                        // 已拒绝回此方法
                        @Override
                        public void onDenied(String permissionName) {
                            cancelFileChooser();
                        }

                        // 已拒绝且“禁止再次询问”回调此方法
                        @Override
                        public void onDeniedWithNeverAsk(String permissionName) {
                            // With "never ask again" the upload is cancelled first and a dialog
                            // offers to open this app's system settings page; choosing cancel only
                            // closes the dialog.
                            cancelFileChooser();
                            MaterialDialog dialog = new MaterialDialog(GenH5Activity.this);
                            dialog.setMessage("上传头像需要以下权限\n\n1.访问设备上的照片\n\n2.拍照");
                            dialog.setPositiveButton("前往授权", v -> {
                                dialog.dismiss();
                                startActivity(SystemTypeUtil.getAppDetailSettingIntent(GenH5Activity.this));
                            });
                            dialog.setNegativeButton("取消", v -> {
                                dialog.dismiss();
                            });
                            dialog.show();
                        }

                    }, Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    // Video requests get no picker: the callback receives null immediately.
                    cancelFileChooser();
                }
                // Returning true tells the WebView this code owns filePathCallback and will call
                // onReceiveValue on it, which every branch above, or a later activity result, does
                // exactly once.
                return true;
            }
        });
        // Every download started by a page is handed to an external browser by address only; the
        // user agent, content disposition, MIME type and length the WebView supplies are not used.
        mWebView.setDownloadListener((String url, String downloadUserAgent, String contentDisposition, String mimetype, long contentLength) -> {
            // 使用浏览器下载
            downloadByBrowser(url);
        });
    }

    /**
     * Completes only the array callback with null and clears it; the single-Uri callback is left
     * untouched.
     */
    private void cancelFileChooser() {
        if (mUploadMessage5 != null) {
            mUploadMessage5.onReceiveValue(null);
            mUploadMessage5 = null;
        }
    }

    // 拍照 照相
    private void takePhoto() {
        File imageStorageDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(imageStorageDir, "SDK");
        if (!file.exists()) {
            file.mkdirs();
        }
        // File names come out as, for example, IMG_1700000000000.jpg, so each capture gets a new
        // file instead of overwriting the previous one.
        imageFile = new File(file + File.separator + "IMG_"
                + String.valueOf(System.currentTimeMillis())
                + ".jpg");

        imageUri = Uri.fromFile(imageFile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(MApplication.getInstance(),
                    "com.syvanix.yingjiang.fileprovider", imageFile);
        }

        // Camera
        final List<Intent> cameraIntents = new ArrayList<>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = MApplication.getInstance().getPackageManager();
        // One explicit intent is built per activity that answers ACTION_IMAGE_CAPTURE, each
        // carrying EXTRA_OUTPUT so whichever camera is picked writes to imageFile.
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName,
                    res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cameraIntents.add(intent);
        }

        // 文件 选取文件
        final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("*/*");

        // Chooser of filesystem options.
        final Intent chooserIntent = Intent.createChooser(galleryIntent, "Image Chooser");

        // Add the camera options.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
        // Whatever the user picks returns to onActivityResult with FILE_CHOOSER_REQUEST_CODE,
        // where it is delivered to the pending upload callback.
        startActivityForResult(chooserIntent, FILE_CHOOSER_REQUEST_CODE);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // dataModule uses mWebView and mOAToolBar, so it relies on initView having set them up
        // before this runs.
        dataModule();
    }

    /**
     * Whether the page now shown (before its load starts, the opened address) has the scheme,
     * host and port of the address this screen was opened with.
     */
    private boolean hasPermission() {
        return !TextUtils.isEmpty(url) && UrlUtils.hasSameOrigin(currentUrl != null ? currentUrl : url, url);
    }

    // 数据初始化（Data）
    private void dataModule() {
        String navTitle = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        isShowCorner = getIntent().getBooleanExtra("showCorner", false);
        if (!TextUtils.isEmpty(navTitle)) {
            mOAToolBar.setTitle(navTitle);
        }
        mOAToolBar.setLeftImg(R.mipmap.ic_back);

        // With no address, nothing is loaded and hasPermission stays false for the life of the
        // screen.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mWebView.loadUrl(url);
        LogUtils.d("url", url);
    }

    @Override
    protected void initEvent() {
        mOAToolBar.setOnLeftListener(() -> {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }

        }).toggleCloseBtn(true)
                .setOnCloseListener(() -> {
                    finish();
                });

        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // The first soft-input callback is consumed without notifying the page; every
                // later height change is reported.
                if (isFirstKeyBoardEvent) {
                    isFirstKeyBoardEvent = false;
                    return;
                }
                JSONObject jo = new JSONObject();
                try {
                    // The height is sent in dp as a string, for example 840 px on a density-3
                    // screen becomes "280", inside {"keyBoardHeight": ...} to the page handler
                    // noticeWebKeyBoardHeight.
                    jo.put("keyBoardHeight", "" + SizeUtils.px2dp(height));
                    mWebView.callHandler("noticeWebKeyBoardHeight", new Object[]{jo});
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending share request and any back-press timer still waiting, so they cannot
        // act on a destroyed activity.
        mCompositeDisposable.dispose();
        dismissLoading();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // Lets other screens refresh their badge counts once a screen opened with showCorner
        // closes.
        if (isShowCorner) {
            EventBus.getDefault().post(new StandbyCornerChangeEvent());
        }
    }

    @Override
    public GenPresenter newP() {
        // Presenter used by createGroup through getP() to link a task id with a newly created
        // group.
        return new GenPresenter();
    }


    /**
     * 扫码、选择文件、选择成员返回的结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1003) {
            // A scan result is only delivered when openScanViewController saved a handler and the
            // scanner returned data; an empty "scanResult" completes nothing.
            if (handler == null || intent == null) {
                return;
            }
            String result = intent.getStringExtra("scanResult");
            if (!TextUtils.isEmpty(result)) {
                JSONObject jo = new JSONObject();
                try {
                    // The page receives {"code":"200","data":{"value":<scanned text>}}. The
                    // handler is not cleared, so a later scan result would reuse the same page
                    // callback.
                    jo.put("code", "200");
                    JSONObject data = new JSONObject();
                    data.put("value", result);
                    jo.put("data", data);
                    handler.complete(jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        //选择照片
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            // Without a pending callback there is nobody to deliver to, so a stray result is
            // ignored.
            if (mUploadMessage == null && mUploadMessage5 == null) {
                return;
            }
            // Only the single-Uri path uses this value: a cancelled result or missing intent
            // yields null, which still completes the page's request.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();

            // When both callbacks are somehow pending, the array callback wins and the single one
            // stays set.
            if (mUploadMessage5 != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }

        }

        // Ids and names arrive as parallel arrays and are paired by index; the loop runs over
        // nameArr, so idArr must be at least as long as nameArr.
        if (requestCode == 1001) {//选成员
            if (intent == null) {
                return;
            }
            String[] idArr = intent.getStringArrayExtra("idArr");
            String[] nameArr = intent.getStringArrayExtra("nameArr");
            if (idArr == null || nameArr == null) {
                return;
            }
            int length = nameArr.length;

            String[] resultArr = new String[length];
            for (int i = 0; i < length; i++) {
                // For example name "Li" with id "007" becomes "Li(007)".
                resultArr[i] = nameArr[i] + "(" + idArr[i] + ")";
            }

            Map<String, String[]> map = new HashMap<>();
            map.put("employeeNOArray", resultArr);
            // The page receives {"employeeNOArray": [...]} through its selectPeopleCompelete
            // handler; no completion handler is involved.
            mWebView.callHandler("selectPeopleCompelete", new Object[]{map});
        }
    }

    /**
     * Decides which Uris the array callback receives. A successful result with no intent means a
     * camera capture, so imageUri is returned. With an intent, clip items are collected and a
     * non-null data string then replaces them with a single Uri.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || mUploadMessage5 == null)
            return;
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (data == null) {
                results = new Uri[]{imageUri};
            } else {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // Because this runs after the clip-data loop, a result carrying both a data string
                // and clip data returns only the data string's Uri.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Every branch below calls onReceiveValue once and clears the callback, keeping the
        // one-answer-per-request rule for the WebView.
        if (results != null) {
            mUploadMessage5.onReceiveValue(results);
            mUploadMessage5 = null;
        } else {
            // A null result (cancelled, or no data) still returns the camera photo when the target
            // file has content, since some camera apps write the file but report no data.
            if (imageFile.length() > 0) {
                results = new Uri[]{imageUri};
                mUploadMessage5.onReceiveValue(results);
                mUploadMessage5 = null;
            } else {
                results = null;
                mUploadMessage5.onReceiveValue(results);
                mUploadMessage5 = null;
            }
        }
    }

    @Override
    public void setNavigation(JsMenuBean menuBean, CompletionHandler<String> handler) {
        if (menuBean == null) {
            handler.complete(BaseModelConstants.generateSuccessRes(null));
            return;
        }
        LogUtils.d("setNavigation", menuBean.getHref() + "     sdfsfs");
        this.menuBean = menuBean;
        List<JsMenuBean.NavigationBean> data = menuBean.getData();

        if (data != null) {
            // Exactly one item becomes a text button with that item's name. Zero or several items
            // go to the popup branch, so an empty list still shows the "操作" button with an empty
            // menu.
            if (data.size() == 1) {
                JsMenuBean.NavigationBean navigationBean = data.get(0);

                mOAToolBar.setRightTxt(navigationBean.getName(), getResources().getColor(R.color.app_black_1));
                mOAToolBar.setOnRightListener(() -> {
                    // Items flagged as native do nothing here; other taps call the page handler
                    // named by callbackEventName with its callbackEventParam.
                    if (!navigationBean.isDoNative()) {
                        mWebView.callHandler(navigationBean.getCallbackEventName(), new Object[]{navigationBean.getCallbackEventParam()});
                    }
                });
            } else {
                // The shared list is refilled before the listener is replaced, so any popup opened
                // from now on shows only this call's items.
                list.clear();
                for (JsMenuBean.NavigationBean navigationBean : data) {
                    addMenu(navigationBean);
                }
                mOAToolBar.setRightTxt("操作", getResources().getColor(R.color.app_black_1));
                mOAToolBar.setOnRightListener(() -> {
                    // The popup is built on each tap from the shared list and anchored below the
                    // toolbar at its end edge.
                    JsMenuPopup popupMenu = new JsMenuPopup(this,list,bean -> {
                        if (bean.isDoNative()) {
                            switch (bean.getCallbackEventName()) {
                                case "scanCode"://扫码
                                    break;
                            }
                        } else {
                            mWebView.callHandler(bean.getCallbackEventName(), new Object[]{bean.getCallbackEventParam()});
                        }
                    });
                    popupMenu.setPopupGravity(Gravity.BOTTOM | Gravity.END);
                    popupMenu.showPopupWindow(mOAToolBar);
                });
            }
        }

        handler.complete(BaseModelConstants.generateSuccessRes(null));
    }

    @Override
    public void setNavigationRightButton(JsMenuBean menuBean, CompletionHandler<String> handler) {
        if (menuBean == null) {
            handler.complete(BaseModelConstants.generateSuccessRes(null));
            return;
        }
        LogUtils.d("setNavigation", menuBean.getHref() + "     sdfsfs");
        this.menuBean = menuBean;
        List<JsMenuBean.NavigationBean> data = menuBean.getData();

        if (data != null) {
            if (data.size() == 1) {
                JsMenuBean.NavigationBean navigationBean = data.get(0);
                mOAToolBar.setRightTxt(navigationBean.getName(), getResources().getColor(R.color.app_black_1));
                mOAToolBar.setOnRightListener(() -> {
                    if (!navigationBean.isDoNative()) {
                        mWebView.callHandler(navigationBean.getCallbackEventName(), new Object[]{navigationBean.getCallbackEventParam()});
                    }
                });
            } else {
                list.clear();
                for (JsMenuBean.NavigationBean navigationBean : data) {
                    addMenu(navigationBean);
                }
                mOAToolBar.setRightTxt("操作", getResources().getColor(R.color.app_black_1));
                mOAToolBar.setOnRightListener(() -> {
                    JsMenuPopup popupMenu = new JsMenuPopup(this,list,bean -> {
                        if (bean.isDoNative()) {
                            switch (bean.getCallbackEventName()) {
                                case "scanCode"://扫码
                                    break;
                            }
                        } else {
                            mWebView.callHandler(bean.getCallbackEventName(), new Object[]{bean.getCallbackEventParam()});
                        }
                    });
                    popupMenu.setPopupGravity(Gravity.BOTTOM | Gravity.END);
                    popupMenu.showPopupWindow(mOAToolBar);
                });
            }
        }

        handler.complete(BaseModelConstants.generateSuccessRes(null));
    }

    @Override
    public void removeStatusBar(BaseH5Request<JsRemoveStatusBarBean> requestEntity, CompletionHandler<String> handler) {
        String param = requestEntity.getData().getNeedStatusBar();
        LogUtils.dTag("removeStatusBar", param);
        if (StringUtils.equals("NO", param)) {
            isRemove = true;
        } else {
            isRemove = false;
        }
        initImmersionBar();
        handler.complete(BaseModelConstants.generateSuccessRes(null));
    }


    @Override
    protected void initImmersionBar() {
        if (!isRemove) {
            // 改变 status bar 颜色 ，不限制机型
            BarUtils.applyStatusBarColor(this, 0xffeaedf0, false);
            // 添加 layout 方法
            BarUtils.addMarginTopEqualStatusBarHeight(llContent);
            llContent.requestLayout();
        } else {
            BarUtils.applyStatusBarColor(this, 0x00000000, false);
            BarUtils.subtractMarginTopEqualStatusBarHeight(llContent);
            llContent.requestLayout();
        }
    }


    @Override
    public void zoomImageForWeb(JsMenuBean menuBean, CompletionHandler<String> handler) {
        if (menuBean == null || TextUtils.isEmpty(menuBean.getApp_key())) {
            return;
        }
        Intent intent = new Intent(GenH5Activity.this, ViewImageActivity.class);
        intent.putExtra("imgUrl", menuBean.getApp_key());
        startActivity(intent);
    }

    @Override
    public void syncAddSchedule(AddScheduleMenu menuBean, CompletionHandler<String> handler) {
        if (menuBean == null) {
            mOAToolBar.setRightGone();

        } else {
            AddScheduleMenu.Schedule schedule = menuBean.getSchedule();
            if (schedule != null) {
                mOAToolBar.setRightTxt(schedule.getName(), getResources().getColor(R.color.app_black_1));
                mOAToolBar.setOnRightListener(() -> {
                    mWebView.callHandler(schedule.getCallbackEventName(), new Object[]{});
                });
            } else {
                mOAToolBar.setRightGone();
            }

        }
    }

    @Override
    public void setNavAndTabbar(TongSQMenuBean menuBean, CompletionHandler<String> handler) {
        if ("1".equals(menuBean.getData().getShowNavigationBar())) {
            mOAToolBar.setVisibility(View.VISIBLE);

        } else {
            mOAToolBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void jumpToPersonalDetails(TongSqToDetailBean bean, CompletionHandler<String> handler) {
        if (bean == null || bean.getData() == null) {
            return;
        }
        String employeeNO = bean.getData().getEmployeeNO();
        if (TextUtils.isEmpty(employeeNO)) {
            return;
        }
        Intent intent = new Intent(GenH5Activity.this, UserInfoActivity.class);
        intent.putExtra("id", employeeNO);
        startActivity(intent);

    }

    @Override
    public void initiateIMChat(TongSqChatBean bean, CompletionHandler<String> handler) {
        if (bean == null || bean.getData() == null) {
            return;
        }
        String employeeNO = bean.getData().getEmployeeNO();
        if (TextUtils.isEmpty(employeeNO)) {
            return;
        }
        StaffBean staffBean = RongYunInfoUtils.getByStaffBeanTargetId(employeeNO);
        //遍历数据库查询是否保存了
        String name = employeeNO;
        if (staffBean != null && !TextUtils.isEmpty(staffBean.getName())) {
            name = staffBean.getName();
        }
        RongyunIMManager.getInstance().startConversation(GenH5Activity.this, employeeNO, name, Conversation.ConversationType.PRIVATE);


    }

    @Override
    public void genIMChat(GenIMChatBean requestEntity, final CompletionHandler<String> handler) {
        if (ClickUtils.fastClick(1000)) {
            return;
        }
        LogUtils.d("requestEntity.getData().getConversation()", requestEntity);
        if (requestEntity == null || requestEntity.getData() == null) {
            return;
        }
        String name = requestEntity.getData().getGenTaskDes();
        if (!TextUtils.isEmpty(name)) {
            // Long task descriptions are shortened for the group name: more than seven characters
            // keeps the first five plus "...", so "Quarterly review" becomes "Quart...", while a
            // seven-character name is kept whole.
            if (name.length() > 7) {
                name = name.substring(0, 5) + "...";
            }
        } else {
            name = "";
        }

        String taskId = requestEntity.getData().getGenTaskId();
        List<String> peopleIds = requestEntity.getData().getEmployeeNOArray();
        LogUtils.d("requestEntity.getData().getConversation()", requestEntity.getData().getConversation());

        //是否有groupId,有就不判断
        if (requestEntity.getData().getConversation() != null
                && !requestEntity.getData().getConversation().isEmpty()) {
            String groupId = requestEntity.getData().getConversation();

            // A group already saved in the local database opens immediately; otherwise its details
            // are fetched from the server first.
            RongyunIMGroupResponse group = DaoHelper.getSession().getRongyunIMGroupResponseDao()
                    .queryBuilder()
                    .where(RongyunIMGroupResponseDao.Properties.GroupId.eq(groupId))
                    .unique();
            if (group == null) {
                DevRing.httpManager().commonRequest(
                        DevRing.httpManager().getService(ApiService.class).getRongyunIMGroupInfo(groupId),
                        new AuthObserver<BaseResponse<RongyunGroupInfoResponse>>() {
                            @Override
                            public void onResult(BaseResponse<RongyunGroupInfoResponse> rongyunGroupInfo) {
                                super.onResult(rongyunGroupInfo);
                                // The chat only opens when the server returns code "200" with
                                // data. The member list in that data must be non-null for the loop
                                // that follows.
                                if ("200".equals(rongyunGroupInfo.getCode())) {
                                    if (rongyunGroupInfo.getData() != null) {

                                            openGroup(groupId, rongyunGroupInfo.getData().getGroupName());
                                            for (RongyunGroupInfoResponse.ImGroupMemberDtoListBean imGroupMemberBean : rongyunGroupInfo
                                                    .getData().getImGroupMemberDtoList()) {
                                                ImGroupMemberDtoListBean memberDtoListBean = new ImGroupMemberDtoListBean();
                                                memberDtoListBean.setGroupId(imGroupMemberBean.getGroupId());
                                                memberDtoListBean.setUserId(imGroupMemberBean.getUserId());
                                                memberDtoListBean.setUserName(imGroupMemberBean.getUserName());
                                                memberDtoListBean.setUserPortrait(imGroupMemberBean.getUserPortrait());
                                                // Each member and then the group itself are saved
                                                // locally, so the next call with this conversation
                                                // id takes the local branch without a request.
                                                DBUtils.saveGroupMember(memberDtoListBean);
                                            }


                                            RongyunIMGroupResponse group = new RongyunIMGroupResponse();
                                            group.setGroupId(rongyunGroupInfo.getData().getGroupId());
                                            group.setGroupMark(rongyunGroupInfo.getData().getGroupMark());
                                            group.setGroupName(rongyunGroupInfo.getData().getGroupName());
                                            group.setGroupOwner(rongyunGroupInfo.getData().getGroupOwner());
                                            group.setCreateTime(rongyunGroupInfo.getData().getCreateTime());
                                            group.setUpdateTime(rongyunGroupInfo.getData().getUpdateTime());
                                            group.setGroupPortrait(rongyunGroupInfo.getData().getGroupPortrait());
                                            //存入本地
                                            DBUtils.saveGroup(group);

                                    }
                                }

                            }

                            @Override
                            public void onError(String message) {
                                super.onError(message);
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                            }
                        }, RxLifecycleUtil.bindUntilDestroy(GenH5Activity.this));
            } else {

                RongyunIMManager.getInstance().startConversation(GenH5Activity.this, groupId, group.getGroupName(), Conversation.ConversationType.GROUP);

            }
        } else {
            // Without a conversation id at least one employee number is required. Each id is also
            // passed as that member's name in the create request.
            if (peopleIds == null || peopleIds.isEmpty()) {
                ToastUtils.showShort("当前没有人员可以发起群聊");
                return;
            }
            createGroup(name, peopleIds, peopleIds, taskId);
        }
    }


    @Override
    public void vChatShare(WeiChatResponse entity, CompletionHandler<String> handler) {
        if (entity == null) {
            return;
        }
        WeiChatResponse.DataBean data = entity.getData();
        if (data != null) {
            String des = data.getDes();
            Disposable shareDisposable = WeChatShareUtils.wechatShare(
                    data.getTitle(),
                    des,
                    data.getHerf(),
                    data.getImageUrl(), data.getWxType()
            );
            mCompositeDisposable.add(shareDisposable);
        }
    }

    @Override
    public void webSelectPeople(WebSelectPeopleBean entity, CompletionHandler<String> handler) {
        if (entity == null) {
            return;
        }
        WebSelectPeopleBean.DataBean data = entity.getData();
        if (data == null) {
            return;
        }
        Intent intent = new Intent(this, JsAddressBookActivity.class);
        List<String> number = data.getEmployeeNOArray();
        List<String> noeditNumber = data.getNoEditEmployeeNOArray();
        String maxPeopleSize = entity.getMaxPeopleSize();
        if (number != null && !number.isEmpty()) {
            // The lists are passed by casting, so the data bean must hold ArrayList instances or a
            // ClassCastException is thrown.
            intent.putStringArrayListExtra("extra_select", (ArrayList<String>) number);
        }
        if (noeditNumber != null && !noeditNumber.isEmpty()) {
            intent.putStringArrayListExtra("noedit_extra_select", (ArrayList<String>) noeditNumber);
        }
        if (!TextUtils.isEmpty(maxPeopleSize)) {
            // maxPeopleSize must be a decimal integer string such as "20"; any other non-empty
            // text throws NumberFormatException.
            int size = Integer.valueOf(maxPeopleSize);
            intent.putExtra("maxNum", size);
        }
        startActivityForResult(intent, 1001);

    }

    @Override
    public void HTMLOpenNewWebVC(HTMLOpenEntity requestEntity, CompletionHandler<String> handler) {
        if (requestEntity == null) {
            return;
        }
        HTMLOpenEntity.DataBean data = requestEntity.getData();
        if (data == null) {
            return;
        }

        String openUrl = data.getOpenUrl();
        if (!TextUtils.isEmpty(openUrl)) {
            // Only addresses starting with JMessageManager.BASE_URL get the login token: "…/page"
            // becomes "…/page?token=T" and "…/page?a=1" becomes "…/page?a=1&token=T".
            if (openUrl.startsWith(JMessageManager.BASE_URL)) {
                if (openUrl.contains("?")) {
                    openUrl = openUrl + "&token=" + DataManager.getToken();
                } else {
                    openUrl = openUrl + "?token=" + DataManager.getToken();
                }
            }
            H5ModuleResponse.Module module = new H5ModuleResponse.Module();
            module.setWebUrl(openUrl);
            module.setName(data.getTitle());

            Intent intent = new Intent(this, H5ContainerActivity.class);
            intent.putExtra("H5Module", module);
            startActivity(intent);
        }
    }

    @Override
    public void openScanViewController(OpenScanEntity requestEntity, CompletionHandler<JSONObject> handler) {
        this.handler = handler;
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("isFromH5", true);
        startActivityForResult(intent, 1003);
    }

    @Override
    public void userHasLoginOut(UserLoginOutEntity requestEntity, CompletionHandler<String> handler) {
        ToastUtils.showShort("登录过期，请重新登录");
        LoginUtils.logout();

    }

    @Override
    public void openInBrowser(OpenInBrowserResponse requestEntity, CompletionHandler<String> handler) {
        if (requestEntity.getData() == null) {
            return;
        }
        if (!TextUtils.isEmpty(requestEntity.getData().getUrl())) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(requestEntity.getData().getUrl()));
            startActivity(intent);
        }
    }

    //浏览器打开
    @Override
    public void openInBrowser(final UIRequestModel requestEntity, CompletionHandler<String> handler) {
        if (!TextUtils.isEmpty(requestEntity.getUrl())) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(requestEntity.getUrl()));
            startActivity(intent);
        }
    }


    @Override
    public void onBackPressed() {
        Disposable disposable = Observable.just("")
                .delay(250, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    goBack(null, null);
                });
        mCompositeDisposable.add(disposable);
        mWebView.hasJavascriptMethod("onBackClickListener", new OnReturnValue<Boolean>() {
            @Override
            public void onValue(Boolean retValue) {
                // Once the timer has fired, its observer counts as disposed, so a late answer from
                // the page is dropped and back is not handled twice.
                if (disposable.isDisposed()) {
                    return;
                }
                disposable.dispose();
                if (Boolean.TRUE.equals(retValue)) {
                    // When the page defines the listener it is called, and a reply of
                    // needsAPPSelfBack "1" closes the screen at once; any other reply, or none,
                    // goes through goBack.
                    mWebView.callHandler("onBackClickListener", new Object[]{}, new OnReturnValue<JSONObject>() {
                        @Override
                        public void onValue(JSONObject jsonObject) {
                            try {

                                if (jsonObject.has("needsAPPSelfBack")) {
                                    if ("1".equals(jsonObject.getString("needsAPPSelfBack"))) {
                                        finish();
                                    } else {
                                        goBack(null, null);
                                    }
                                } else {
                                    goBack(null, null);
                                }
                            } catch (JSONException e) {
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

    @Override
    public void goBack(UIRequestModel requestEntity, CompletionHandler<String> handler) {
        mWebView.callHandler("onBackClickListener", new Object[]{});

        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
        if (handler != null) {
            handler.complete(BaseModelConstants.generateSuccessRes(null));
        }
    }

    @Override
    public void closeWebview(final UIRequestModel requestEntity, final CompletionHandler<String> handler) {
        LogUtils.d("closeWebview", "sdfsdfsdfsdfsdf");
        finish();
        handler.complete(BaseModelConstants.generateSuccessRes(null));
    }

    @Override
    public void exit(UIRequestModel requestEntity, CompletionHandler<String> handler) {
        handler.complete(BaseModelConstants.generateSuccessRes(null));
    }

    @Override
    public void genConversationAddMember(GenConversationAddMemberBean requestEntity, CompletionHandler<String> handler) {
        if (requestEntity == null || requestEntity.getData() == null || requestEntity.getData().getConversation().isEmpty()) {
            return;
        }
        List<String> peopleIds = requestEntity.getData().getNewAddMemberArray();
        String groupId = requestEntity.getData().getConversation();
        if (peopleIds.isEmpty()) {
            return;
        }
        RongyunGroupMemberAddRequest addRequest = new RongyunGroupMemberAddRequest();
        addRequest.setGroupId(groupId);
        addRequest.setGroupName("");
        List<RongyunGroupMemberAddRequest.ImGroupMemberDtoListBean> memberAddRequests = new ArrayList<>();
        for (int i = 0; i < peopleIds.size(); i++) {
            String memberId = peopleIds.get(i);
            RongyunGroupMemberAddRequest.ImGroupMemberDtoListBean member = new RongyunGroupMemberAddRequest.ImGroupMemberDtoListBean();
            member.setUserId(memberId);
            // The member's display name comes from the local staff record when it has one;
            // otherwise the id itself is used as the name.
            StaffBean staffBean = RongYunInfoUtils.getByStaffBeanTargetId(memberId);
            //遍历数据库查询是否保存了
            if (staffBean != null && !TextUtils.isEmpty(staffBean.getName())) {
                member.setUserName(staffBean.getName());
            } else {
                member.setUserName(memberId);
            }
            memberAddRequests.add(member);
        }
        addRequest.setImGroupMemberDtoList(memberAddRequests);
        showLoading("正在添加...");
        DevRing.httpManager().commonRequest(
                DevRing.httpManager().getService(ApiService.class).addGroupMembers(addRequest),
                new AuthObserver<BaseResponse>() {
                    @Override
                    public void onResult(BaseResponse response) {
                        super.onResult(response);
                        dismissLoading();
                        // On code "200" each added member is saved locally with the group id, and
                        // a portrait is attached only when the local staff record has one; any
                        // other code or a request error shows a retry toast.
                        if ("200".equals(response.getCode())) {
                            for (RongyunGroupMemberAddRequest.ImGroupMemberDtoListBean imGroupMemberBean : memberAddRequests) {
                                ImGroupMemberDtoListBean memberDtoListBean = new ImGroupMemberDtoListBean();
                                memberDtoListBean.setGroupId(groupId);
                                memberDtoListBean.setUserId(imGroupMemberBean.getUserId());
                                memberDtoListBean.setUserName(imGroupMemberBean.getUserName());
                                StaffBean staffBean = RongYunInfoUtils.getByStaffBeanTargetId(imGroupMemberBean.getUserId());
                                if (staffBean != null && !TextUtils.isEmpty(staffBean.getPortraitUrl())) {
                                    memberDtoListBean.setUserPortrait(staffBean.getPortraitUrl());
                                }
                                DBUtils.saveGroupMember(memberDtoListBean);
                            }
                        } else {
                            ToastUtils.showShort("添加异常，请重试");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        dismissLoading();
                        ToastUtils.showShort("添加异常，请重试");
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                }, RxLifecycleUtil.bindUntilDestroy(this));
    }

    @Override
    public void setNavTittle(SetNavTitleBean entity, CompletionHandler<String> handler) {
        if (entity == null || entity.getData().getNavTittle().isEmpty()) {
            return;
        }
        mOAToolBar.setTitle("" + entity.getData().getNavTittle());
    }


    /**
     * 创建群组并进入群聊
     *
     * @param peopleIds
     * @param peopleNames
     */
    private void createGroup(String groupName, List<String> peopleIds, List<String> peopleNames, String taskId) {
        showLoading("创建中...");
        List<RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean> imGroupMemberDtoList = new ArrayList<>();
        RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean bean = new RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean();
        String myThirdA = DataManager.getIMUserId();
        bean.setUserName(DataManager.getName());
        bean.setUserId(myThirdA);
        imGroupMemberDtoList.add(bean);
        try {
            for (int i = 0; i < peopleIds.size(); i++) {
                String thirdA = peopleIds.get(i);
                String name = peopleNames.get(i);
                RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean groupMemberBean = new RongyunIMCreateGroupRequest.ImGroupMemberDtoListBean();
                groupMemberBean.setUserId(thirdA);
                groupMemberBean.setUserName(name);
                imGroupMemberDtoList.add(groupMemberBean);
            }
            RongyunIMCreateGroupRequest rongyunIMCreateGroupRequest = new RongyunIMCreateGroupRequest();
            rongyunIMCreateGroupRequest.setGroupName(groupName);
            rongyunIMCreateGroupRequest.setImGroupMemberDtoList(imGroupMemberDtoList);
            DevRing.httpManager().commonRequest(
                    DevRing.httpManager().getService(ApiService.class).createRongyunIMGroup(rongyunIMCreateGroupRequest),
                    new AuthObserver<BaseResponse<RongyunGroupCreateResponse>>() {
                        @Override
                        public void onResult(BaseResponse<RongyunGroupCreateResponse> response) {
                            super.onResult(response);
                            dismissLoading();
                            // On success the group is saved locally with the current user's IM id
                            // as owner, the presenter links the task id to the new group, and the
                            // group chat opens.
                            if (response.getCode().equals("200")) {
                                RongyunIMGroupResponse group = new RongyunIMGroupResponse();

                                String groupId = response.getData().getGroupId();
                                String groupName = response.getData().getGroupName();
                                group.setGroupId(groupId);
                                group.setGroupName(groupName);
                                getP().addConversationByTopcId(taskId, groupId);
                                group.setGroupOwner(myThirdA);
                                group.setGroupMark(response.getData().getGroupMark());
                                group.setGroupPortrait(response.getData().getGroupPortrait());
                                DBUtils.saveGroup(group);
                                RongyunIMManager.getInstance().startConversation(GenH5Activity.this, groupId, groupName, Conversation.ConversationType.GROUP);

                            } else {
                                ToastUtils.showShort("群组创建失败，请重试");
                            }
                        }

                        @Override
                        public void onError(String message) {
                            super.onError(message);
                            dismissLoading();
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                        }
                    }, RxLifecycleUtil.bindUntilDestroy(this));

        } catch (Exception e) {
        }
    }

    /**
     * Opens a private chat with the first returned account. An empty list or an account whose
     * employee number is the current user shows a toast instead; a null list does nothing.
     */
    public void getSingleThirdAccountSucceed(List<GetImAccountResponse.ThirdAccountBean> thirdAccounts, List<GetImAccountResponse.NoThirdAccountBean> noThirdAccounts) {

        if (thirdAccounts != null) {
            if (thirdAccounts.isEmpty()) {
                ToastUtils.showShort("当前用户暂未开通即时通讯服务");
                return;
            }

            if (thirdAccounts.get(0).getEmployeeNo().equals(DataManager.getUserId())) {
                ToastUtils.showShort("暂不支持和自己聊天");
                return;
            }

            String thirdA = thirdAccounts.get(0).getThirdA();
            String name = thirdAccounts.get(0).getName();
            RongyunIMManager.getInstance().startConversation(GenH5Activity.this, thirdA, name, Conversation.ConversationType.PRIVATE);

        }
    }

    /**
     * Drops the current user from the returned accounts, shortens the group name with the same
     * seven-character rule as genIMChat, and creates the group. It then lists any people who have
     * no chat account.
     */
    public void getThirdAccountSucceed(String groupName, String taskId, List<GetImAccountResponse.ThirdAccountBean> thirdAccounts, List<GetImAccountResponse.NoThirdAccountBean> noThirdAccounts) {
        if (thirdAccounts != null) {
            if (thirdAccounts.isEmpty()) {
                dismissLoading();
                ToastUtils.showShort("当前没有人员可以发起群聊");
                return;
            }
            List<String> thirdAList = new ArrayList<>();
            List<String> names = new ArrayList<>();

            //去除自己
            for (GetImAccountResponse.ThirdAccountBean thirdAccountBean : thirdAccounts) {
                if (!DataManager.getUserId().equals(thirdAccountBean.getEmployeeNo())) {
                    thirdAList.add(thirdAccountBean.getThirdA());
                    names.add(thirdAccountBean.getName());
                }
            }

            String name = groupName;
            if (!TextUtils.isEmpty(name)) {
                if (name.length() > 7) {
                    name = name.substring(0, 5) + "...";
                }
            } else {
                name = "";
            }

            // If the current user was the only account returned, no group is created.
            if (thirdAList.size() <= 0) {
                dismissLoading();
                ToastUtils.showShort("当前没有人员可以发起群聊");
                return;
            }

            createGroup(name, thirdAList, names, taskId);
        }

        // Names are joined with commas before the suffix, for example ["Li", "Wang"] gives
        // "Li,Wang,未开通即时通讯服务". The early returns above skip this toast.
        if (noThirdAccounts != null && !noThirdAccounts.isEmpty()) {
            StringBuilder tips = new StringBuilder();
            int size = noThirdAccounts.size();
            for (int i = 0; i < size; i++) {
                GetImAccountResponse.NoThirdAccountBean noThirdAccountBean = noThirdAccounts.get(i);
                if (i == size - 1) {
                    tips.append(noThirdAccountBean.getName());
                } else {
                    tips.append(noThirdAccountBean.getName());
                    tips.append(",");
                }
            }
            ToastUtils.showShort(tips.toString() + ",未开通即时通讯服务");
        }
    }

    private void openGroup(String groupId, String groupName) {
        // Opens the group conversation by id with the given display name.
        RongyunIMManager.getInstance().startConversation(GenH5Activity.this, groupId, groupName, Conversation.ConversationType.GROUP);
    }

    /**
     * 根据浏览器下载，最简单的方法
     *
     * @param url 下载的地址
     */
    private void downloadByBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * 使用系统下载器下载
     *
     * @param url                下载链接
     * @param contentDisposition Content-Disposition
     * @param mimetype           资源的媒体类型
     */
    private void downloadBySystem(final String url, final String contentDisposition, final String mimetype) {
        // 指定下载地址
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // 允许媒体扫描，根据下载的文件类型被加入相册、音乐等媒体库
        request.allowScanningByMediaScanner();
        // 设置通知的显示类型，下载进行时和完成后显示通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // 不允许在计费流量下下载
        request.setAllowedOverMetered(false);
        // 该记录在下载管理界面不可见
        request.setVisibleInDownloadsUi(false);
        // 允许漫游时下载
        request.setAllowedOverRoaming(true);
        // 允许下载的网路类型
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        // 设置下载文件保存的路径和文件名
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
        LogUtils.d("fileName:{}", fileName);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        final DownloadManager downloadManager = (DownloadManager) getSystemService(
                Context.DOWNLOAD_SERVICE);
        // 添加一个下载任务
        long downloadId = downloadManager.enqueue(request);
        LogUtils.d("downloadId:{}", downloadId);

    }

    private void addMenu(JsMenuBean.NavigationBean navigationBean) {
        // Appends to the shared popup list that the navigation methods clear before refilling.
        list.add(navigationBean);

    }

    @Override
    public void alert(UIRequestModel requestEntity, CompletionHandler<String> handler) {

    }

    @Override
    public void confirm(UIRequestModel requestEntity, CompletionHandler<String> handler) {

    }

    @Override
    public void setTitle(UIRequestModel requestEntity, CompletionHandler<String> handler) {

    }

    @Override
    public void toast(UIRequestModel requestEntity, CompletionHandler<String> handler) {

    }

    @Override
    public void showLoading(UIRequestModel requestEntity, CompletionHandler<String> handler) {

    }

    @Override
    public void hideLoading(UIRequestModel requestEntity, CompletionHandler<String> handler) {

    }

    @Override
    public void invoiveHasCommit(UIRequestModel requestEntity, CompletionHandler<String> handler) {

    }

    @Override
    public void reselectInvoiceList(UIRequestModel requestEntity, CompletionHandler<String> handler) {

    }

    @Override
    public void newWebview(UIRequestModel requestEntity, CompletionHandler<String> handler) {

    }

    @Override
    public void openNativeActivity(UIRequestModel requestEntity, CompletionHandler<String> handler) {

    }

    @Override
    public void getPhoneInfo(FunctionRequestModel requestEntity, CompletionHandler<String> handler) {

    }

    @Override
    public void datePicker(FunctionRequestModel requestEntity, CompletionHandler<String> handler) {

    }

    @Override
    public void firstSelector(FunctionRequestModel requestEntity, CompletionHandler<String> handler) {

    }

    @Override
    public void scan(FunctionRequestModel requestEntity, CompletionHandler<String> handler) {

    }

    @Override
    public void callPhone(FunctionRequestModel requestEntity, CompletionHandler<String> handler) {
    }

    @Override
    public void imageViewer(FunctionRequestModel requestEntity, CompletionHandler<String> handler) {

    }

    @Override
    public void shareAttendanceSummary(IMShareResponse requestEntity, CompletionHandler<String> handler) {

    }

    @Override
    public void share(BaseH5Request<IMShareBean> requestEntity, CompletionHandler<String> handler) {
        JSIMShareMessageProvider.startShareMessage(this, requestEntity.getData());
        handler.complete(BaseModelConstants.generateSuccessRes(null));
    }

    @Override
    public void getUserInfo(BusinessRequestModel requestEntity, CompletionHandler<String> handler) {

    }

    @Override
    public void startShare(FunctionRequestModel requestEntity, CompletionHandler<String> handler) {

    }

    @Override
    public void webNeedAppShowKeyBoard(WebNeedAppShowKeyboardBean requestEntity, CompletionHandler<String> handler) {

    }

    @Override
    public void chooseImage(FunctionRequestModel requestEntity, CompletionHandler<String> handler) {

    }

    @Override
    public void syncScheduleToLocal(List<SyncScheduleToLocalDataBean> requestEntity, CompletionHandler<String> handler) {

    }

    @Override
    public void getCurrentLocation(FunctionRequestModel requestEntity, CompletionHandler<String> handler) {

    }

    @Override
    public void tqsShowBigImage(TongSqBigImageBean requestEntity, CompletionHandler<String> handler) {

    }

    @Override
    public void tqsShowDiscussInput(TongSqDiscussInputBean requestEntity, CompletionHandler<String> handler) {

    }

    @Override
    public void doUnionPay(BaseH5Request<UnionPayBean> requestEntity, CompletionHandler<String> handler) {

    }

    @Override
    public void onAvailable() {
        super.onAvailable();
        if (netErrorView != null && netErrorView.getVisibility() == View.VISIBLE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    netErrorView.setVisibility(View.GONE);
                }
            });
            // The reload is limited to pages that never completed, so a page that loaded fine is
            // not reset when the connection returns.
            if (mWebView != null && !isLoaded) {
                mWebView.reload();
            }
        }
    }

    @Override
    public void unAvailable() {
        if (netErrorView != null && netErrorView.getVisibility() == View.GONE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    netErrorView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void getAuthCode(BaseH5Request requestEntity, CompletionHandler<String> handler) {
        DevRing.httpManager().commonRequest(
                DevRing.httpManager().getService(Lite_API.class).getH5AuthCode(),
                new AuthObserver<BaseResponse<String>>() {
                    @Override
                    public void onResult(BaseResponse<String> response) {
                        super.onResult(response);
                        dismissLoading();
                        if (response.getCode().equals("200")) {
                            JsResultBean jsResultBean = new JsResultBean();
                            jsResultBean.setCode(response.getData());
                            handler.complete(BaseModelConstants.generateSuccessRes(jsResultBean));
                        } else {
                            handler.complete(BaseModelConstants.generateUnknowRes());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        handler.complete(BaseModelConstants.generateUnknowRes());
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                }, RxLifecycleUtil.bindUntilDestroy(this));
    }

    @Override
    public void playVideo(UIRequestModel requestEntity, CompletionHandler<String> handler) {
        VideoPlayerActivity.navTo(this, requestEntity.getUrl());
        handler.complete(BaseModelConstants.generateSuccessRes(null));
    }
}
