/*
 * Hosts a bridge-enabled WebView that loads a page with the user's token appended and gives that
 * page native features: title and status bar control, people picking, scanning, image and file
 * choosing, location, image saving, payment, chat and file downloads. The page reaches these
 * through the bridge objects registered in initView, which are built around this fragment and its
 * interface methods; most methods answer the page through a CompletionHandler, either at once or
 * later. Requests that need another screen or async work keep their handler in a field and are
 * answered from onActivityResult, an event-bus pay event or an Rx or location callback, so a new
 * request of the same kind replaces the pending one. String flags set by the page (tab bar, big
 * image, discuss input) steer back-press handling, and network events toggle an error view that
 * decides whether the page is reloaded. initView must have found and configured mWebView before
 * dataModule loads into it.
 */
package com.syvanix.oa.features.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ljy.devring.other.RingLog;
import com.ljy.devring.other.permission.PermissionListener;
import com.ljy.devring.util.RxLifecycleUtil;
import com.ljy.devring.util.SystemTypeUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.mylhyl.circledialog.CircleDialog;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.ralvelor.base.ui.BaseFragment;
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
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.app.LoginUtils;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.bean.AddScheduleMenu;
import com.syvanix.oa.bean.GenConversationAddMemberBean;
import com.syvanix.oa.bean.GenIMChatBean;
import com.syvanix.oa.bean.HTMLOpenEntity;
import com.syvanix.oa.bean.IMShareBean;
import com.syvanix.oa.bean.JsChooseFileResultBean;
import com.syvanix.oa.bean.JsChooseImageBean;
import com.syvanix.oa.bean.JsChooseImageResultBean;
import com.syvanix.oa.bean.JsImageBean;
import com.syvanix.oa.bean.JsLocationResultBean;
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
import com.syvanix.oa.bean.response.GetImAccountResponse;
import com.syvanix.oa.bean.response.H5ModuleResponse;
import com.syvanix.oa.bean.response.IMShareResponse;
import com.syvanix.oa.bean.response.OpenInBrowserResponse;
import com.syvanix.oa.bean.response.WeiChatResponse;
import com.syvanix.oa.entity.JsPayResultEntity;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.addressbook.JsAddressBookActivity;
import com.syvanix.oa.features.attendance.activity.CaptureActivity;
import com.syvanix.oa.features.im.activity.ViewImageActivity;
import com.syvanix.oa.features.jsbridge.AuthInterface;
import com.syvanix.oa.features.jsbridge.IUWorkerUIInterface;
import com.syvanix.oa.features.jsbridge.JsAuthApi;
import com.syvanix.oa.features.jsbridge.JsMapApi;
import com.syvanix.oa.features.jsbridge.JsMediaApi;
import com.syvanix.oa.features.jsbridge.JsUWorkerUIApi;
import com.syvanix.oa.features.jsbridge.MapInterface;
import com.syvanix.oa.features.jsbridge.MediaInterface;
import com.syvanix.oa.features.main.event.HaveNetEvent;
import com.syvanix.oa.features.main.event.NoNetEvent;
import com.syvanix.oa.features.main.event.TabBarEvent;
import com.syvanix.oa.features.main.presenter.FragmentH5Presenter;
import com.syvanix.oa.features.rongyunim.RongyunIMManager;
import com.syvanix.oa.features.rongyunim.messagepitemrovider.JSIMShareMessageProvider;
import com.syvanix.oa.features.rongyunim.rongyunutil.RongYunInfoUtils;
import com.syvanix.oa.features.videoplayer.VideoPlayerActivity;
import com.syvanix.oa.features.web.H5ContainerActivity;
import com.syvanix.oa.pay.PayResultEvent;
import com.syvanix.oa.pay.UnionPayHelper;
import com.syvanix.oa.utils.BarUtils;
import com.syvanix.oa.utils.ClickUtils;
import com.syvanix.oa.utils.LocationUtil;
import com.syvanix.oa.utils.OpenFileUtil;
import com.syvanix.oa.utils.matcher.WeChatShareUtils;
import com.syvanix.oa.view.CommentDialog;
import com.syvanix.oa.view.OAToolBar;
import com.zaaach.toprightmenu.MenuItem;
import com.zaaach.toprightmenu.TopRightMenu;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.FilePreview3Activity;
import io.rong.imlib.model.Conversation;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import razerdp.widget.QuickPopup;

/**
 * Its title and url come from the fragment arguments, pay results arrive both through the event
 * bus and through onActivityResult, and the presenter comes from newP.
 */
public class FragmentH5 extends BaseFragment<FragmentH5Presenter> implements IUWorkerUIInterface, AuthInterface, IJsFunctionInterface, MediaInterface, MapInterface {

    /**
     * Looked up in the host activity's layout, not in this fragment's own view, so it is only
     * valid once the activity's content view holds a view with the webview id.
     */
    public DWebView mWebView;
    private JsMenuBean menuBean;
    /**
     * Single-file callback from the older openFileChooser entry; answered with one Uri or null in
     * onActivityResult and then cleared.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Multi-file callback from onShowFileChooser; it must be answered exactly once, by
     * cancelFileChooser or onActivityResultAboveLTwo, before the page's file input can be used
     * again.
     */
    private ValueCallback<Uri[]> mUploadMessage5;
    /**
     * Set by onShowFileChooser when the first accepted type starts with "video"; such requests are
     * cancelled, and openFileChooser skips the camera while it is still true.
     */
    private boolean videoFlag;
    /**
     * Rebuilt by setTitle each time the page sends a non-empty right-button list, replacing the
     * previous menu and its click listener.
     */
    private TopRightMenu mTopRightMenu;
    /**
     * Reused between setTitle calls; it is cleared before each refill so menu entries do not pile
     * up.
     */
    private List<MenuItem> menuItems = new ArrayList<MenuItem>();
    private List<JsMenuBean.NavigationBean> list = new ArrayList<>();
    @BindView(R.id.toolbar)
    OAToolBar mOAToolBar;
    @BindView(R.id.leftBtn)
    FrameLayout backFragment;
    @BindView(R.id.net_error_view)
    View noNetView;
    /**
     * Time of the last "press again" prompt; exitApp compares the current time against it with a
     * 2000 ms window.
     */
    private long exitTime;
    /**
     * Holds the address actually loaded, including the token query parameter once dataModule or
     * loadUrl has run.
     */
    private String url;
    /**
     * Set as soon as any load has been started, so loadUrl does nothing afterwards and the token
     * is not appended a second time.
     */
    private boolean isAlreadyFisrtCilckLoad = false;
    /**
     * Starts false, so becoming visible shows the loading dialog until the first load reaches full
     * progress.
     */
    private boolean isLoaded = false;
    /**
     * Payment request saved by doUnionPay; its order id is what a successful result reports back.
     */
    private UnionPayBean unionPayBean;
    /**
     * Handler for the pending payment; handlePayResult answers it only while both this and
     * unionPayBean are set.
     */
    private CompletionHandler<String> unionPayHandler;
    /**
     * True after the page asked for no status bar ("NO"); initImmersionBar reads it to pick colour
     * and margin.
     */
    private boolean isRemove;
    private int count;

    private CommentDialog mCommentDialog;
    /**
     * Raw value from setNavAndTabbar; when it is "1" a back press goes to the exit flow even if
     * the WebView has history.
     */
    private String showTabBar;
    /**
     * "1" makes the next back press call closeBigImageMethod on the page instead of navigating;
     * "0" also turns off the long-press image menu.
     */
    private String isShowBigImage = "0";
    /**
     * "1" makes the next back press call closeDiscussInputMethod on the page; reset to "0" once
     * that back press is handled.
     */
    private String isShowDiscussInput = "0";
    /**
     * Name of the page-side handler to call when a back press closes the big image; empty means
     * exitApp is used instead.
     */
    private String closeBigImageMethod = "";
    private String closeDiscussInputMethod = "";

    private QuickPopup discussPopup;
    /**
     * Collects the delayed reload, the resume pay check and share work; onDestroyView clears it,
     * which disposes whatever is still pending.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private Uri[] results = null;

    @Override
    protected int contentLayout() {
        return R.layout.fragment_h5;
    }

    @Override
    protected void initView() {
        // The toolbar's own back button is hidden; back presses are handled by onBackPressed and
        // handleBackPressWithJs.
        backFragment.setVisibility(View.GONE);
        mWebView = getActivity().findViewById(R.id.webview);
        // Turns off remote debugging of this WebView's page contents.
        mWebView.setWebContentsDebuggingEnabled(false);
        // 注册H5调用Android对象
        mWebView.addJavascriptObject(new JsUWorkerUIApi(this), "UIApi");
        // Each wrapper is handed this fragment as its interface implementation; the second
        // argument is the namespace under which the page addresses that object.
        mWebView.addJavascriptObject(new JsAuthApi(this), "BusinessApi");
        mWebView.addJavascriptObject(new JsFunctionApi(this), "FunctionApi");
        mWebView.addJavascriptObject(new JsMediaApi(this), "MediaApi");
        mWebView.addJavascriptObject(new JsMapApi(this), "MapApi");

        WebSettings webSetting = mWebView.getSettings();
        // JavaScript is needed for the bridge itself; DOM storage lets the page keep local state
        // between navigations.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setBuiltInZoomControls(true);
        // With no cache, each load goes to the network, so a reload after reconnecting fetches
        // fresh content.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setAllowFileAccess(true);
        // null2Length0 turns a missing user agent into an empty string, so the result never starts
        // with "null"; the suffix with the app version lets the server tell this client apart.
        webSetting.setUserAgent(StringUtils.null2Length0(webSetting.getUserAgentString()) + " Teamlink_yingjiang/" + AppUtils.getAppVersionName());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // The regex masks the token value up to the next '&' or the end, so
                // "p?x=1&token=abc&y=2" is logged as "p?x=1&token=***&y=2".
                LogUtils.d("webViewLog", ("onPageStarted" + url).replaceAll("token=[^&]*", "token=***"));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.d("webViewLog", ("onPageFinished" + url).replaceAll("token=[^&]*", "token=***"));

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only logged; the network error view is driven by HaveNetEvent and NoNetEvent,
                // not by this callback.
                LogUtils.d("webViewLog", "onReceivedError" + description);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // isLoaded is set at each full progress, unless the network was lost (error view
                // shown) so the load failed. It decides the reload after the network returns and
                // the loading dialog on becoming visible.
                if (newProgress == 100) {
                    // Closes the dialog opened by dataModule, loadUrl or setUserVisibleHint.
                    dismissLoading();
                    isLoaded = noNetView == null || noNetView.getVisibility() == View.GONE;

                }
            }

            // Single-file chooser entry of the older callback style: the callback is kept for
            // onActivityResult and the camera/gallery chooser opens at once, without the
            // permission request that onShowFileChooser makes.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                // 访问系统相机
                if (!videoFlag) {
                    takePhoto();
                }
            }

            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Stored before any decision, because every branch below answers this callback
                // later, either through cancelFileChooser or through the activity result.
                mUploadMessage5 = filePathCallback;
                if (fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes()[0].startsWith("video")) {
                    videoFlag = true;
                } else {
                    videoFlag = false;
                }
                if (!videoFlag) {
                    // Camera and storage read permissions are asked for together; granting leads
                    // to takePhoto, and a denial answers the page with null so its file input is
                    // released.
                    DevRing.permissionManager().requestEachCombined(getActivity(), new PermissionListener() {
                        @Override
                        public void onGranted(String permission) {
                            takePhoto();
                        }

                        @Override
                        public void onDenied(String permission) {
                            cancelFileChooser();
                        }

                        @Override
                        public void onDeniedWithNeverAsk(String permission) {
                            // The chooser is cancelled first, then a dialog offers the app's
                            // system settings page, since the system will no longer show the
                            // permission prompt.
                            cancelFileChooser();
                            MaterialDialog dialog = new MaterialDialog(getActivity());
                            dialog.setMessage("上传头像需要以下权限\n\n1.访问设备上的照片\n\n2.拍照");
                            dialog.setPositiveButton("前往授权", v -> {
                                dialog.dismiss();
                                startActivity(SystemTypeUtil.getAppDetailSettingIntent(getActivity()));
                            });
                            dialog.setNegativeButton("取消", v -> dialog.dismiss());
                            dialog.show();
                        }
                    }, android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    cancelFileChooser();
                }
                // Returning true tells the WebView this app handles the chooser and will invoke
                // the stored callback itself.
                return true;
            }
        });

        // Downloads are handled in-app by downloadByApp instead of being left to the WebView; the
        // user agent is not passed on.
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength)
                -> downloadByApp(url, contentDisposition, mimetype, contentLength));
    }

    /**
     * Target of the camera capture set by takePhoto; read when the camera returns without Intent
     * data and replaced by the rotated copy when rotation was needed.
     */
    private File imageFile;
    private Uri imageUri;

    /**
     * Answers the multi-file callback with null, which the page sees as "nothing chosen", and
     * clears it so it is not answered twice.
     */
    private void cancelFileChooser() {
        if (mUploadMessage5 != null) {
            mUploadMessage5.onReceiveValue(null);
            mUploadMessage5 = null;
        }
    }

    /**
     * Builds one chooser offering the gallery (multiple images) plus one entry per installed
     * camera app, each told to write into the same imageFile.
     */
    private void takePhoto() {

        // Photos go to a "SDK" folder under the public Pictures directory; the mkdirs result is
        // ignored, so a failure only shows later when the camera cannot write.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SDK");
        if (!mediaStorageDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            mediaStorageDir.mkdirs();
        }


        // File name is "IMG_" plus the current milliseconds and ".jpg", so two captures in the
        // same millisecond would share a name.
        imageFile = new File(mediaStorageDir + File.separator
                + "IMG_" + System.currentTimeMillis() + ".jpg");
        imageUri = Uri.fromFile(imageFile);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(
                    MApplication.getInstance(),
                    "com.syvanix.yingjiang.fileprovider",
                    imageFile);
        }

        List<Intent> cameraIntents = new ArrayList<>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = MApplication.getInstance().getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        // Each camera activity gets an explicit component and EXTRA_OUTPUT, so the full photo
        // lands in imageFile; the null-data branch of onActivityResultAboveLTwo exists for this
        // case.
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cameraIntents.add(intent);
        }

        // 从相册选择图片
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // With multiple selection allowed, several picks come back in ClipData rather than in
        // getData.
        i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

        // Create the chooser
        Intent chooserIntent = Intent.createChooser(i, "Image Chooser");

        // Add the camera options.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
        // The request code routes the answer to the file chooser block of onActivityResult.
        startActivityForResult(chooserIntent, FILE_CHOOSER_REQUEST_CODE);
    }

    @Override
    protected void initData() {
        dataModule();
    }

    private void dataModule() {

        Bundle arguments = getArguments();
        String title = arguments.getString("title");
        url = arguments.getString("url");


        // 显示标题
        if (!TextUtils.isEmpty(title)) {
            mOAToolBar.setTitle(title);
        }

        // With no url nothing is loaded and the first-load flag stays false.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The "http" prefix also covers "https", so only relative paths get BASE_URL in front.
        if (!url.startsWith("http")) {
            url = JMessageManager.BASE_URL + url;
        }
        if (url.contains("?")) {
            url = url + "&token=" + DataManager.getToken();
        } else {
            url = url + "?token=" + DataManager.getToken();
        }

        showLoading("加载中");

        mWebView.loadUrl(url);
        // Marking the load here keeps loadUrl from loading again and from appending a second
        // token.
        isAlreadyFisrtCilckLoad = true;
        LogUtils.d("url", url.replaceAll("token=[^&]*", "token=***"));
    }

    @Override
    protected void initEvent() {
        // Long press offers save or share for images only while the page has set isShowBigImage to
        // something other than "0".
        mWebView.setOnLongClickListener(v -> {
            if ("0".equals(isShowBigImage)) {
                // Returning false leaves the long press to the WebView's default handling.
                return false;
            }
            WebView.HitTestResult result = mWebView.getHitTestResult();
            int type = result.getType();
            if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                new AlertDialog.Builder(mActivity).setItems(new String[]{"保存图片到本地", "分享图片"}, (dialog, which) -> {
                    // For the image hit types, getExtra holds the image's URL.
                    final String url1 = result.getExtra();
                    switch (which) {
                        case 0: {
                            // saveImage only subscribes; the download itself runs on the io
                            // scheduler and results come back on the main thread.
                            new Thread(() ->
                                    saveImage(url1, false)
                            ).start();
                            break;
                        }
                        case 1: {
                            new Thread(() ->
                                    saveImage(url1, true)
                            ).start();
                            break;
                        }
                    }
                }).show();
                // Returning true consumes the long press, so the WebView's own menu does not also
                // appear.
                return true;
            }
            return false;
        });
    }

    @Override
    public FragmentH5Presenter newP() {
        return new FragmentH5Presenter();
    }

    private static final int FILE_CHOOSER_REQUEST_CODE = 1009; //文件选择功能中选择文件的请求码
    public static final int RQ_FILE = 104; //自定义的文件管理中选择文件的请求码

    /**
     * Subscribed on the event bus on the posting thread; the three listed pay types are passed on,
     * any other type is ignored.
     */
    @Subscribe
    public void onPayResultEvent(PayResultEvent event) {
        LogUtils.dTag("union_pay", "receive pay result event: " + JSON.toJSONString(event));
        switch (event.getType()) {
            case "AliPay":
            case "WeChatPay":
            case "AliMiniPay":
                handlePayResult(event.isSucceed());
                break;
        }
    }

    /**
     * Acts only after doUnionPay has stored both bean and handler; success reports the stored
     * order id to the page, failure the bridge's unknown result.
     */
    private void handlePayResult(boolean isSuccess) {
        if (unionPayHandler != null && unionPayBean != null) {
            if (isSuccess) {
                JsPayResultEntity resultEntity = new JsPayResultEntity(unionPayBean.getOrderId());
                unionPayHandler.complete(BaseModelConstants.generateSuccessRes(resultEntity));
            } else {
                unionPayHandler.complete(BaseModelConstants.generateUnknowRes());
            }
        }
    }

    /**
     * The blocks below are independent checks rather than an else chain, so one result can be
     * looked at by several of them; each block filters on its own request code or extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //DSBridge
        if (requestCode == 1003 && handler != null && data != null) {
            String scanResult = data.getStringExtra("scanResult");
            if (!TextUtils.isEmpty(scanResult)) {
                JSONObject res = new JSONObject();
                try {
                    res.put("code", "200");
                    JSONObject value = new JSONObject();
                    value.put("value", scanResult);
                    res.put("data", value);
                    handler.complete(res);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        // Read for every request code: "success" reports success, while "fail" and "cancel" (any
        // case) both report failure; other values are ignored.
        if (data != null && data.getExtras() != null) {

            String str = data.getExtras().getString("pay_result");
            if (str != null) {
                if (str.equalsIgnoreCase("success")) {
                    handlePayResult(true);
                } else if (str.equalsIgnoreCase("fail")) {
                    handlePayResult(false);
                } else if (str.equalsIgnoreCase("cancel")) {
                    handlePayResult(false);
                }
            }
        }

        // Both callbacks missing means no WebView chooser is waiting; the return leaves the whole
        // method, which is harmless because the later blocks use other request codes.
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if (mUploadMessage == null && mUploadMessage5 == null) {
                return;
            }
            Uri uri;
            if (data == null || resultCode != Activity.RESULT_OK) {
                uri = null;
            } else {
                uri = data.getData();
            }

            // The multi-file callback takes priority; the single-file one gets the picked Uri, or
            // null when cancelled.
            if (mUploadMessage5 != null) {
                onActivityResultAboveLTwo(requestCode, resultCode, data);
            } else {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(uri);
                    mUploadMessage = null;
                }
            }

        }

        // Code 1001 is the people picker opened by webSelectPeople; its answer goes to the page
        // through callHandler, not through a stored handler.
        if (requestCode == 1001) {
            if (data == null) {
                return;
            }
            String[] idArr = data.getStringArrayExtra("idArr");
            String[] nameArr = data.getStringArrayExtra("nameArr");
            if (idArr == null || nameArr == null) {
                return;
            }
            // Pairs entries by index using the length of nameArr, so idArr must be at least as
            // long; names ["Li"] and ids ["007"] give ["Li(007)"].
            int l = nameArr.length;
            String[] strings = new String[l];
            for (int i = 0; i < l; i++) {
                strings[i] = nameArr[i] + "(" + idArr[i] + ")";
            }
            Map<String, String[]> callbackData = new HashMap<>();
            callbackData.put("employeeNOArray", strings);
            // Calls the page-side handler "selectPeopleCompelete" with one argument, a map holding
            // the formatted array under "employeeNOArray".
            mWebView.callHandler("selectPeopleCompelete", new Object[]{callbackData});
        }

        // RESULT_OK with data means success for the file and image pickers; anything else goes to
        // their failure paths, so a cancelled picker still answers the page.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case RQ_FILE:
                    String path = data.getStringExtra("path");
                    openFileSuccess(new File(path));
                    break;
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片、视频、音频选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

                    openImageSuccess(selectList);
                    break;
            }
        } else {
            switch (requestCode) {
                case RQ_FILE:
                    openFileFail();
                    break;
                case PictureConfig.CHOOSE_REQUEST:
                    openImageFail();
                    break;
            }
        }

    }

    /**
     * Turns the chooser result into URIs: no Intent data means the camera wrote imageFile,
     * ClipData means several gallery picks, and a data string means one pick. Each photo whose
     * EXIF says it is rotated is decoded, rotated upright and rewritten as JPEG before its URI is
     * passed on.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveLTwo(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || mUploadMessage5 == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                //如果没有图片，又吗有拍照
                String filePath = imageFile.getPath();          //获取相片路径
                int digree = readPictureDegree(filePath);         //读取照片角度用于确认是否需要旋转
                if (digree != 0) {                                //判断照片是否需要旋转，不为0的话需要旋转
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);     //将路径转换成bitmap形式
                    bitmap = rotate(bitmap, digree);                        //旋转成正常角度
                    try {
                        // saveFile rewrites the photo in place; the JPEG written by
                        // Bitmap.compress carries no orientation tag, so the upright copy is not
                        // rotated again by the viewer.
                        imageFile = saveFile(bitmap, imageFile.getPath());         //保存到新决定的路径
                        imageUri = Uri.fromFile(imageFile);
                        // The URI is built again because the file was rewritten, with a content
                        // URI on Android N and later.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            imageUri = FileProvider.getUriForFile(MApplication.getInstance(),
                                    "com.syvanix.yingjiang.fileprovider", imageFile); //通过FileProvider创建一个content类型的Uri
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Sent even when the rotated copy failed to save, in which case it is the URI
                // created in takePhoto.
                results = new Uri[]{imageUri};
            } else {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    // One slot per picked item; an item whose rotated copy fails to save keeps a
                    // null slot.
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        Uri uri = item.getUri();
                        // A URI with no resolvable path gives null, which readPictureDegree turns
                        // into 0, so that item's original URI is used.
                        String filePath = getRealPathFromUri(mActivity, uri);
                        int digree = readPictureDegree(filePath);         //读取照片角度用于确认是否需要旋转
                        if (digree != 0) {                                //判断照片是否需要旋转，不为0的话需要旋转
                            Bitmap bitmap = BitmapFactory.decodeFile(filePath);     //将路径转换成bitmap形式
                            bitmap = rotate(bitmap, digree);                        //旋转成正常角度
                            try {
                                // The rotated image overwrites the gallery file at its original
                                // path.
                                imageFile = saveFile(bitmap, filePath);         //保存到新决定的路径
                                imageUri = Uri.fromFile(imageFile);
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                    imageUri = FileProvider.getUriForFile(MApplication.getInstance(),
                                            "com.syvanix.yingjiang.fileprovider", imageFile); //通过FileProvider创建一个content类型的Uri
                                }
                                results[i] = imageUri;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            results[i] = item.getUri();
                        }
                    }
                }
                // Single pick: when no rotation is needed, the picked URI itself becomes the only
                // result.
                if (dataString != null) {
                    String filePath = getRealPathFromUri(mActivity, Uri.parse(dataString));
                    int digree = readPictureDegree(filePath);         //读取照片角度用于确认是否需要旋转
                    if (digree != 0) {                                //判断照片是否需要旋转，不为0的话需要旋转
                        Bitmap bitmap = BitmapFactory.decodeFile(filePath);     //将路径转换成bitmap形式
                        bitmap = rotate(bitmap, digree);                        //旋转成正常角度
                        try {
                            imageFile = saveFile(bitmap, imageFile.getPath());         //保存到新决定的路径
                            imageUri = Uri.fromFile(imageFile);
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                imageUri = FileProvider.getUriForFile(MApplication.getInstance(),
                                        "com.syvanix.yingjiang.fileprovider", imageFile); //通过FileProvider创建一个content类型的Uri
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
        }
        // Without results, a non-empty imageFile means the camera wrote a photo; otherwise the
        // page gets null.
        if (results != null) {
            mUploadMessage5.onReceiveValue(results);
            mUploadMessage5 = null;
        } else {
            // A missing file also has length 0, so a cancelled camera capture falls through to the
            // null answer.
            if (imageFile.length() > 0) {
                String filePath = imageFile.getPath();          //获取相片路径
                int digree = readPictureDegree(filePath);         //读取照片角度用于确认是否需要旋转
                if (digree != 0) {                                //判断照片是否需要旋转，不为0的话需要旋转
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);     //将路径转换成bitmap形式
                    bitmap = rotate(bitmap, digree);                        //旋转成正常角度
                    try {
                        imageFile = saveFile(bitmap, imageFile.getPath());         //保存到新决定的路径
                        imageUri = Uri.fromFile(imageFile);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            imageUri = FileProvider.getUriForFile(MApplication.getInstance(),
                                    "com.syvanix.yingjiang.fileprovider", imageFile); //通过FileProvider创建一个content类型的Uri
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                mUploadMessage5.onReceiveValue(new Uri[]{imageUri});
                mUploadMessage5 = null;

            } else {
                mUploadMessage5.onReceiveValue(results);
                mUploadMessage5 = null;
            }
        }
    }

    /**
     * "NO" removes the status bar area, any other value restores it; the layout is redone at once
     * and the page is told it succeeded.
     */
    @Override
    public void removeStatusBar(BaseH5Request<JsRemoveStatusBarBean> request, CompletionHandler<String> handler) {
        String needStatusBar = request.getData().getNeedStatusBar();
        LogUtils.dTag("removeStatusBar", needStatusBar);
        isRemove = StringUtils.equals("NO", needStatusBar);
        initImmersionBar();
        handler.complete(BaseModelConstants.generateSuccessRes(null));
    }

    /**
     * Without a status bar the bar becomes transparent and the content's top margin shrinks by the
     * bar's height; otherwise the bar gets an opaque colour and the margin grows by that height.
     */
    @Override
    protected void initImmersionBar() {

        if (isRemove) {
            BarUtils.applyStatusBarColor(getActivity(), 0, false);
            View view = getView();
            if (view != null) {
                BarUtils.subtractMarginTopEqualStatusBarHeight(view.findViewById(R.id.ll_content));
                view.requestLayout();
            }
        } else {
            BarUtils.applyStatusBarColor(getActivity(), 0xffeaedf0, false);
            View view = getView();
            if (view != null) {
                BarUtils.addMarginTopEqualStatusBarHeight(view.findViewById(R.id.ll_content));
                view.requestLayout();
            }
        }
    }

    /**
     * A non-empty app key is opened as the image address in ViewImageActivity; a null bean or
     * empty key does nothing.
     */
    @Override
    public void zoomImageForWeb(JsMenuBean bean, CompletionHandler<String> handler) {
        //提供给网站调用放大图片
        if (bean != null && !TextUtils.isEmpty(bean.getApp_key())) {
            Intent intent = new Intent(getActivity(), ViewImageActivity.class);
            intent.putExtra("imgUrl", bean.getApp_key());
            Objects.requireNonNull(getActivity()).startActivity(intent);
        }
    }

    /**
     * "1" shows the toolbar and "0" hides it, while any other value leaves it as it is; the tab
     * bar value is both kept for onBackPressed and posted unchanged in a TabBarEvent.
     */
    @Override
    public void setNavAndTabbar(TongSQMenuBean bean, CompletionHandler<String> handler) {
        if ("1".equals(bean.getData().getShowNavigationBar())) {
            mOAToolBar.setVisibility(View.VISIBLE);
        } else if ("0".equals(bean.getData().getShowNavigationBar())) {
            mOAToolBar.setVisibility(View.GONE);
        }
        showTabBar = bean.getData().getShowTabBar();
        DevRing.busManager().postEvent(new TabBarEvent(bean.getData().getShowTabBar()));

    }

    /**
     * Opens the user info screen for the given employee number; a missing bean, data or number
     * does nothing.
     */
    @Override
    public void jumpToPersonalDetails(TongSqToDetailBean bean, CompletionHandler<String> handler) {
        if (bean == null || bean.getData() == null) {
            return;
        }
        String employeeNO = bean.getData().getEmployeeNO();
        if (TextUtils.isEmpty(employeeNO)) {
            return;
        }
        Intent intent = new Intent(getActivity(), UserInfoActivity.class);
        intent.putExtra("id", employeeNO);
        startActivity(intent);
    }

    /**
     * The chat title is the staff member's name when RongYunInfoUtils finds one, otherwise the
     * employee number itself.
     */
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
        String targetName = employeeNO;
        if (staffBean != null && !TextUtils.isEmpty(staffBean.getName())) {
            targetName = staffBean.getName();
        }

        RongyunIMManager.getInstance().startConversation(getActivity(), employeeNO, targetName, Conversation.ConversationType.PRIVATE);

    }

    /**
     * Only stores the page's flags; the long-press menu and handleBackPressWithJs read them later.
     */
    @Override
    public void tqsShowBigImage(TongSqBigImageBean bean, CompletionHandler<String> handler) {
        if (bean != null) {
            TongSqBigImageBean.DataBean data = bean.getData();
            if (data != null) {
                isShowBigImage = data.getIsShowBigImage();
                closeBigImageMethod = data.getCloseBigImage();
            }
        }
    }

    /**
     * Stores the flag and close-handler name that handleBackPressWithJs uses on the next back
     * press.
     */
    @Override
    public void tqsShowDiscussInput(TongSqDiscussInputBean bean, CompletionHandler<String> handler) {
        if (bean == null) {
            return;
        }
        TongSqDiscussInputBean.DataBean data = bean.getData();
        if (data != null) {
            isShowDiscussInput = data.getIsDiscuss();
            closeDiscussInputMethod = data.getCloseDisscusInput();
        }
    }



    /**
     * Only the first account in the list is used: a null list does nothing, an empty one shows a
     * toast, the current user's own number is refused, otherwise a private chat opens on the
     * account's third id.
     */
    public void getSingleThirdAccountSucceed(List<GetImAccountResponse.ThirdAccountBean> thirdAccounts, List<GetImAccountResponse.NoThirdAccountBean> noThirdAccounts) {
        if (thirdAccounts == null) {
            return;
        }
        if (thirdAccounts.isEmpty()) {
            ToastUtils.showShort("当前用户暂未开通即时通讯服务");
            return;
        }
        if (thirdAccounts.get(0).getEmployeeNo().equals(DataManager.getUserId())) {
            ToastUtils.showShort("暂不支持和自己聊天");
            return;
        }
        String targetId = thirdAccounts.get(0).getThirdA();
        String name = thirdAccounts.get(0).getName();
        RongyunIMManager.getInstance().startConversation(getActivity(), targetId, name, Conversation.ConversationType.PRIVATE);
    }

    /**
     * Applies each non-empty field on its own, so the page can change just the title or just the
     * right button; the background colour is read but not applied.
     */
    @Override
    public void setTitle(UIRequestModel model, CompletionHandler<String> handler) {
        if (!TextUtils.isEmpty(model.getTitle())) {
            mOAToolBar.setTitle(model.getTitle());
        }

        //bgColor 暂不支持
        if (!TextUtils.isEmpty(model.getBgColor())) {
        }

        if (!TextUtils.isEmpty(model.getBtnRightText())) {
            mOAToolBar.setRightTxt(model.getBtnRightText(), getResources().getColor(R.color.app_black_1));
        }

        if (!TextUtils.isEmpty(model.getBtnRightImg())) {
            mOAToolBar.setRightImg(model.getBtnRightImg());
        }

        if (!TextUtils.isEmpty(model.getTextColor())) {
            // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a colour name and throws
            // IllegalArgumentException for other text.
            mOAToolBar.setTitleColor(Color.parseColor(model.getTextColor()));
        }

        // The menu is rebuilt from scratch each time, so a new list replaces the old entries
        // instead of adding to them.
        if (model.getBtnRightList() != null && model.getBtnRightList().size() > 0) {
            mTopRightMenu = new TopRightMenu(getActivity());
            menuItems.clear();
            for (String s : model.getBtnRightList()) {
                menuItems.add(new MenuItem(s));
            }
            mTopRightMenu
                    .addMenuList(menuItems)
                    .setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                        @Override
                        public void onMenuItemClick(int position) {
                            // Positions are reported 1-based, so tapping the first entry sends "1"
                            // to the page's "onTopRightClickListener" handler.
                            String realPositionStr = "" + (position + 1);
                            mWebView.callHandler("onTopRightClickListener", new Object[]{realPositionStr});
                        }
                    });
            // The -120 x offset moves the drop-down left of the right button's anchor.
            mOAToolBar.setOnRightListener(() -> mTopRightMenu.showAsDropDown(mOAToolBar.getRightBtn(), -120, 0));
        }
        handler.complete(BaseModelConstants.generateSuccessRes(null));
    }

    /**
     * Goes through the same double-press rule as the back key, so a single call only shows the
     * "press again" toast; the page is told it succeeded either way.
     */
    @Override
    public void closeWebview(UIRequestModel model, CompletionHandler<String> handler) {
        exitApp();
        handler.complete(BaseModelConstants.generateSuccessRes(null));
    }

    /**
     * Changes the title only for non-empty text; getData is expected to be non-null whenever the
     * bean is.
     */
    @Override
    public void setNavTittle(SetNavTitleBean bean, CompletionHandler<String> handler) {
        //设置标题
        if (bean != null) {
            if (!bean.getData().getNavTittle().isEmpty()) {
                mOAToolBar.setTitle(bean.getData().getNavTittle());
            }
        }
    }

    /**
     * Passes the share fields to WeChatShareUtils; keeping the disposable lets onDestroyView stop
     * a share still in progress.
     */
    @Override
    public void vChatShare(WeiChatResponse response, CompletionHandler<String> handler) {
        if (response == null) {
            return;
        }
        WeiChatResponse.DataBean data = response.getData();
        if (data != null) {

            String title = data.getTitle();
            String des = data.getDes();
            String herf = data.getHerf();
            String imageUrl = data.getImageUrl();
            String type = data.getWxType();

            Disposable disposable = WeChatShareUtils.wechatShare(title, des, herf, imageUrl, type);
            mCompositeDisposable.add(disposable);
        }

    }

    /**
     * Opens the people picker, pre-selecting employeeNOArray and locking noEditEmployeeNOArray;
     * the picked people come back through onActivityResult code 1001.
     */
    @Override
    public void webSelectPeople(WebSelectPeopleBean bean, CompletionHandler<String> handler) {
        if (bean == null) {
            return;
        }
        WebSelectPeopleBean.DataBean data = bean.getData();
        if (data == null) {
            return;
        }
        Intent addressBookIntent = new Intent(mActivity, JsAddressBookActivity.class);
        List<String> employeeNOArray = data.getEmployeeNOArray();
        List<String> noEditEmployeeNOArray = data.getNoEditEmployeeNOArray();
        String maxPeopleSize = bean.getMaxPeopleSize();

        if (employeeNOArray != null && !employeeNOArray.isEmpty()) {
            // The casts require the parsed lists to be ArrayList instances; another List type
            // would throw ClassCastException.
            ArrayList<String> arrayList = (ArrayList<String>) employeeNOArray;
            addressBookIntent.putStringArrayListExtra("extra_select", arrayList);
        }
        if (noEditEmployeeNOArray != null && !noEditEmployeeNOArray.isEmpty()) {
            ArrayList<String> arrayList = (ArrayList<String>) noEditEmployeeNOArray;
            addressBookIntent.putStringArrayListExtra("noedit_extra_select", arrayList);
        }
        if (!TextUtils.isEmpty(maxPeopleSize)) {
            // maxPeopleSize must be a decimal number, for example "5"; other text makes
            // Integer.valueOf throw NumberFormatException.
            addressBookIntent.putExtra("maxNum", Integer.valueOf(maxPeopleSize));
        }
        startActivityForResult(addressBookIntent, 1001);

    }

    /**
     * Shows a native comment box; empty input is ignored and non-empty text is sent to the page's
     * "offerContentStrToWeb" handler under "contentStr".
     */
    @Override
    public void webNeedAppShowKeyBoard(WebNeedAppShowKeyboardBean bean, CompletionHandler<String> handler) {
        //显示评论输入框
        mCommentDialog = new CommentDialog(getContext(),
                bean.getData().getPlaceholder(), bean.getData().getMaxSizeNum(), commentText -> {
            if (!TextUtils.isEmpty(commentText)) {
                Map<String, String> callbackData = new HashMap<>();
                callbackData.put("contentStr", commentText);

                mWebView.callHandler("offerContentStrToWeb", new Object[]{callbackData}, new OnReturnValue<String>() {
                    @Override
                    public void onValue(String retValue) {
                        // The dialog closes only once the page returns a value, so text stays
                        // visible if the page never answers.
                        mCommentDialog.dismiss();
                    }
                });
            }
        });
        mCommentDialog.show();
    }

    /**
     * Opens the url in a new H5ContainerActivity, titled with data.getTitle(); empty or missing
     * data does nothing.
     */
    @Override
    public void HTMLOpenNewWebVC(HTMLOpenEntity entity, CompletionHandler<String> handler) {
        if (entity == null) {
            return;
        }
        HTMLOpenEntity.DataBean data = entity.getData();
        if (data == null) {
            return;
        }
        String openUrl = data.getOpenUrl();
        //判断openUrl是否为空
        if (TextUtils.isEmpty(openUrl)) {
            return;
        }

        if (openUrl.startsWith(JMessageManager.BASE_URL) && hasSameOrigin(openUrl, JMessageManager.BASE_URL)) {

            if (openUrl.contains("?")) {
                openUrl = openUrl + "&token=" + DataManager.getToken();
            } else {
                openUrl = openUrl + "?token=" + DataManager.getToken();
            }
        }

        H5ModuleResponse.Module module = new H5ModuleResponse.Module();
        module.setWebUrl(openUrl);
        module.setName(data.getTitle());
        Intent intent = new Intent(mActivity, H5ContainerActivity.class);
        intent.putExtra("H5Module", module);
        mActivity.startActivity(intent);
    }

    private static boolean hasSameOrigin(String url, String baseUrl) {
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(baseUrl);
        String host = base.getHost();
        String scheme = base.getScheme();
        return host != null && host.equalsIgnoreCase(target.getHost())
                && scheme != null && scheme.equalsIgnoreCase(target.getScheme())
                && base.getPort() == target.getPort();
    }

    /**
     * The handler goes into the JSONObject-typed field and is answered in onActivityResult code
     * 1003 only when a non-empty scanResult comes back.
     */
    @Override
    public void openScanViewController(OpenScanEntity entity, CompletionHandler<JSONObject> handler) {
        // "this." is needed because the parameter shares the field's name.
        this.handler = handler;
        Intent intent = new Intent(mActivity, CaptureActivity.class);
        intent.putExtra("isFromH5", true);
        startActivityForResult(intent, 1003);
    }

    /**
     * Shows the expiry toast and logs out through LoginUtils; the page's handler is not answered.
     */
    @Override
    public void userHasLoginOut(UserLoginOutEntity entity, CompletionHandler<String> handler) {
        ToastUtils.showShort("登录过期，请重新登录");
        LoginUtils.logout();
    }

    /**
     * Opens the URL in whichever app handles ACTION_VIEW for it; an empty URL does nothing.
     */
    @Override
    public void openInBrowser(UIRequestModel model, CompletionHandler<String> handler) {
        //在浏览器中打开
        if (!TextUtils.isEmpty(model.getUrl())) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(model.getUrl());
            intent.setData(content_url);
            startActivity(intent);
        }

    }

    /**
     * Same as the other overload, but the URL sits inside the response's data, which may be null.
     */
    @Override
    public void openInBrowser(OpenInBrowserResponse response, CompletionHandler<String> handler) {
        if (response.getData() == null) {
            return;
        }
        if (!TextUtils.isEmpty(response.getData().getUrl())) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(response.getData().getUrl());
            intent.setData(content_url);
            startActivity(intent);
        }
    }

    /**
     * With history, a shown tab bar ("1") still leads to the exit flow while any other value goes
     * back one page; without history it is always the exit flow, and open overlays are handled
     * first in handleBackPressWithJs.
     */
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            if ("1".equals(showTabBar)) {
                handleBackPressWithJs(true);
            } else {
                handleBackPressWithJs(false);
            }
        } else {
            handleBackPressWithJs(true);
        }
    }

    /**
     * Handles an open big image first, then an open discuss input, and only then exits or goes
     * back; exit true means exitApp and false means WebView history.
     */
    public void handleBackPressWithJs(boolean exit) {
        if ("1".equals(isShowBigImage)) {
            // The flag is reset before calling the page, so the next back press moves on even if
            // the page never reports the overlay closed.
            isShowBigImage = "0";
            if (TextUtils.isEmpty(closeBigImageMethod)) {
                exitApp();
            } else {

                // The empty callback ignores the page's answer; only the call matters.
                mWebView.callHandler(closeBigImageMethod, new Object[]{}, new OnReturnValue<JSONObject>() {
                    @Override
                    public void onValue(JSONObject retValue) {
                    }
                });
            }
        } else if ("1".equals(isShowDiscussInput)) {
            isShowDiscussInput = "0";
            if (TextUtils.isEmpty(closeDiscussInputMethod)) {
                exitApp();
            } else {

                mWebView.callHandler(closeDiscussInputMethod, new Object[]{});
            }
        } else {
            if (exit) {
                exitApp();
            } else {
                mWebView.goBack();
            }
        }
    }

    /**
     * Loads only if no load has started yet and url is set; unlike dataModule it does not put
     * BASE_URL in front of a relative url.
     */
    public void loadUrl() {
        if (isAlreadyFisrtCilckLoad) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {

            if (url.contains("?")) {
                url = url + "&token=" + DataManager.getToken();
            } else {
                url = url + "?token=" + DataManager.getToken();
            }
            LogUtils.d("点击第一次加载");
            showLoading("加载中");
            mWebView.loadUrl(url);
            isAlreadyFisrtCilckLoad = true;
        }
    }

    /**
     * True while a delayed reload is waiting, so overlapping reloadView calls are dropped.
     */
    private boolean reloading = false;

    /**
     * Waits 250 ms before a full reload while asking the page whether it has "refreshPage"; when
     * it does, the pending reload is disposed and the page refreshes itself. If the answer comes
     * after 250 ms, the full reload has already run.
     */
    public void reloadView() {
        // ClickUtils.fastClick(300) drops calls that come too soon after a previous one.
        if (reloading || ClickUtils.fastClick(300)) {
            return;
        }

        if (mWebView != null && !TextUtils.isEmpty(url)) {
            Disposable d = Observable.just("")
                    .delay(250, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable -> reloading = true)
                    .doOnDispose(() -> reloading = false)
                    .doFinally(() -> reloading = false)
                    .subscribe(s -> {
                        if (mWebView != null) {
                            RingLog.w("webView reload");
                            mWebView.reload();
                        }
                    });

            mCompositeDisposable.add(d);
            mWebView.hasJavascriptMethod("refreshPage", new OnReturnValue<Boolean>() {
                @Override
                public void onValue(Boolean retValue) {
                    RingLog.d("reload", retValue);
                    // Only a page that has refreshPage refreshes itself; else the reload goes on.
                    if (Boolean.TRUE.equals(retValue)) {
                        d.dispose();
                        mWebView.callHandler("refreshPage", new Object[]{});
                    }
                }
            });
        }
    }

    /**
     * Maps EXIF orientation to 90, 180 or 270 degrees. Normal, mirrored and transposed
     * orientations, read errors and a file without a path all give 0.
     */
    private int readPictureDegree(String path) {
        int degree = 0;
        if (path == null) {
            return degree;
        }
        try {
            // The ExifInterface constructor throws IOException for a file it cannot read, which
            // leaves the degree at 0.
            ExifInterface exifInterface = new ExifInterface(path);
            // 获取图片的旋转方向
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // 将获取的方向转换为Matrix需要旋转的角度
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Returns an upright copy and recycles the original; degree 0 or a null bitmap comes back
     * unchanged, and on OutOfMemoryError the original is returned unrotated.
     */
    private Bitmap rotate(Bitmap bitmap, int degree) {
        // 不需要旋转
        if (degree == 0) {
            return bitmap;
        }

        if (bitmap != null) {
            // 创建操作图片用的Matrix对象
            Matrix matrix = new Matrix();
            // 执行图片的旋转动作
            matrix.setRotate(degree, bitmap.getWidth(), bitmap.getHeight());
            try {
                // 创建经过旋转后的目标位图 参数：原图位图，X坐标起点，Y坐标起点，截取宽度，截取高度，变换矩阵，是否滤波
                Bitmap bm1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // createBitmap may hand back the same object when nothing changes; recycling then
                // would destroy the result, hence the identity check.
                if (bitmap != bm1) {
                    bitmap.recycle();
                    bitmap = bm1;
                }
            } catch (OutOfMemoryError ex) {
            }
        }
        return bitmap;
    }

    /**
     * Writes the bitmap as JPEG at quality 80 over whatever is at filePath and returns a File for
     * that same path.
     */
    private File saveFile(Bitmap bm, String filePath) throws IOException {
        File file = new File(filePath);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
        return file;
    }

    /**
     * API 19 and later goes through document-aware resolution; earlier versions query the _data
     * column straight away.
     */
    private String getRealPathFromUri(Context context, Uri uri) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.KITKAT) { // api >= 19
            return getRealPathFromUriAboveApi19(context, uri);
        } else { // api < 19
            return getRealPathFromUriBelowAPI19(context, uri);
        }
    }

    private String getRealPathFromUriBelowAPI19(Context context, Uri uri) {
        return getDataColumn(context, uri, null, null);
    }

    /**
     * 适配api19以上,根据uri获取图片的绝对路径
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private String getRealPathFromUriAboveApi19(Context context, Uri uri) {
        // Handles media and downloads document URIs, plain content URIs and file URIs; other
        // document providers and schemes give null.
        String filePath = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // 如果是document类型的 uri, 则通过document id来进行处理
            String documentId = DocumentsContract.getDocumentId(uri);
            if (isMediaDocument(uri)) { // MediaProvider
                // 使用':'分割
                String id = documentId.split(":")[1];

                String selection = MediaStore.Images.Media._ID + "=?";
                String[] selectionArgs = {id};
                filePath = getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
            } else if (isDownloadsDocument(uri)) { // DownloadsProvider
                // Downloads document ids are parsed as a number and appended to the public
                // downloads URI; a non-numeric id makes Long.valueOf throw.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));
                filePath = getDataColumn(context, contentUri, null, null);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // 如果是 content 类型的 Uri
            filePath = getDataColumn(context, uri, null, null);
        } else if ("file".equals(uri.getScheme())) {
            // 如果是 file 类型的 Uri,直接获取图片对应的路径
            filePath = uri.getPath();
        }
        return filePath;
    }

    /**
     * Returns the _data column of the first row, or null when there is no row, the column is
     * missing or the query throws; the cursor is closed in every case.
     */
    private String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null
            );
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Cancels the work still pending from reloadView, onResume or a share call; work scheduled
     * after a new view is made still runs.
     */
    @Override
    public void onDestroyView() {
        mCompositeDisposable.clear();

        dismissLoading();
        super.onDestroyView();
    }

    /**
     * @param uri the Uri to check
     * @return Whether the Uri authority is MediaProvider
     */
    private boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * True only for URIs from the downloads documents provider.
     */
    private boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * A second call within 2000 ms sends the user to the home screen instead of finishing; at t
     * then t+1500 ms it goes home, at t then t+2500 ms it shows the toast again and restarts the
     * window.
     */
    private void exitApp() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtils.showShort("再次点击退出");
            exitTime = System.currentTimeMillis();
        } else {
            Intent i = new Intent(Intent.ACTION_MAIN);
            // NEW_TASK is set for the home launch, which puts the home screen in front and leaves
            // this app's task in the background.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
        }
    }

    /**
     * Hides the error view when the network returns and reloads only if the page never fully
     * loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void haveNetEventMainThread(HaveNetEvent event) {
        if (noNetView == null) {
            return;
        }
        if (noNetView != null && noNetView.getVisibility() == View.VISIBLE) {
            noNetView.setVisibility(View.GONE);
            if (mWebView != null && !isLoaded) {
                mWebView.reload();
            }
        }
    }

    /**
     * Shows the error view when the network drops; the WebView's load itself is not stopped here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetEventMainThread(NoNetEvent event) {
        if (noNetView == null) {
            return;
        }
        if (noNetView != null && noNetView.getVisibility() == View.GONE) {
            noNetView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isUseEventBus() {
        return true;
    }


    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    /**
     * Becoming visible before the page has fully loaded shows the loading dialog, which progress
     * 100 dismisses.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !isLoaded) {
            showLoading("加载中");
        }
    }


    @Override
    public void showLoading(UIRequestModel requestModel, CompletionHandler<String> handler) {

    }

    @Override
    public void hideLoading(UIRequestModel requestModel, CompletionHandler<String> handler) {

    }

    @Override
    public void toast(UIRequestModel requestModel, CompletionHandler<String> handler) {

    }

    @Override
    public void confirm(UIRequestModel requestModel, CompletionHandler<String> handler) {

    }

    @Override
    public void alert(UIRequestModel requestModel, CompletionHandler<String> handler) {

    }

    @Override
    public void newWebview(UIRequestModel requestModel, CompletionHandler<String> handler) {

    }

    @Override
    public void exit(UIRequestModel requestModel, CompletionHandler<String> handler) {

    }

    @Override
    public void goBack(UIRequestModel requestModel, CompletionHandler<String> handler) {

    }

    @Override
    public void openNativeActivity(UIRequestModel requestModel, CompletionHandler<String> handler) {

    }

    @Override
    public void chooseImage(FunctionRequestModel model, CompletionHandler<String> handler) {

    }

    /**
     * Type 0 asks between camera and album, 1 opens the album, 2 the camera, and any other value
     * answers success with no data at once; picker results come back through
     * PictureConfig.CHOOSE_REQUEST.
     */
    @Override
    public void chooseImage(BaseH5Request<JsChooseImageBean> baseH5Request, CompletionHandler<String> handler) {
        // Stored first so the picker result, the picker cancel or the default branch can answer
        // it.
        this.chooseImageHandler = handler;
        JsChooseImageBean data = baseH5Request.getData();
        int type = data.getType();
        switch (type) {
            case 0:
                List<String> chooseType = new ArrayList<>();
                chooseType.add("拍照");
                chooseType.add("从相册选择");
                CircleDialog.Builder builder = new CircleDialog.Builder();
                builder.setNegative("取消", null);
                builder.setItems(chooseType, (parent, view, position, id) -> {
                    switch (position) {
                        case 0:
                            openCamera();
                            break;
                        case 1:
                            // getMax is clamped to 1..9 inside openImage.
                            openImage(data.getMax());
                            break;
                    }
                }).show(mActivity.getSupportFragmentManager());
                break;
            case 1:
                openImage(data.getMax());
                break;
            case 2:
                openCamera();
                break;
            default:
                this.chooseImageHandler.complete(BaseModelConstants.generateSuccessRes(null));
                break;
        }
    }

    private CompletionHandler<String> chooseImageHandler;
    private CompletionHandler<String> chooseFileHandler;
    /**
     * Answered by requestLocationSuccess or requestLocationFail; a new getCurrentLocation call
     * replaces it.
     */
    private CompletionHandler<String> locationHandler;

    /**
     * Filled by the location listener and copied into the result bean; they stay as strings
     * because the bean is built from them.
     */
    private String lat = "";
    private String lon = "";
    private String address = "";

    /**
     * Error code 0 is a successful fix; when the fix has no address, a reverse geocode fills it in
     * before the result is sent. A null location only closes the loading dialog.
     */
    private AMapLocationListener listener = amapLocation -> {
        LogUtils.d("amapLocation", amapLocation);
        dismissLoading();
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                lat = "" + amapLocation.getLatitude();
                lon = "" + amapLocation.getLongitude();
                address = amapLocation.getAddress();
                LogUtils.d("定位成功", address);
                if (TextUtils.isEmpty(address)) {
                    // 定位结果没有地址时通过逆地理编码获取
                    if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
                        GeocodeSearch geocodeSearch = new GeocodeSearch(mActivity);
                        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                            @Override
                            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                                if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                                    address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                                }
                                LogUtils.d("定位成功 onRegeocodeSearched", address);
                                // The page still gets a success result with an empty address; only
                                // the user sees the toast.
                                if (TextUtils.isEmpty(address)) {
                                    ToastUtils.showShort("系统自动定位失败，请手动定位");
                                }
                                requestLocationSuccess(amapLocation);
                            }

                            @Override
                            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

                            }
                        });
                        LogUtils.d("定位成功 latLonPoint lat", amapLocation.getLatitude());
                        LogUtils.d("定位成功 latLonPoint lon", amapLocation.getLongitude());
                        LatLonPoint latLonPoint = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
                        // The reverse geocode searches within 200 metres of the fix using the
                        // library's own coordinate system, and answers in onRegeocodeSearched.
                        geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(latLonPoint, 200f, GeocodeSearch.AMAP));
                    } else {
                        requestLocationFail("定位失败");
                    }
                } else {
                    requestLocationSuccess(amapLocation);
                }
            } else {
                // The error code and message go only to the log; the page receives the generic
                // unknown result.
                String errText = "定位失败,错误码:" + amapLocation.getErrorCode() + "\n错误信息: " + amapLocation.getErrorInfo();
                requestLocationFail(errText);
                Log.e("AmapErr", errText);
            }
        }
    };

    @Override
    public void chooseFile(BaseH5Request baseH5Request, CompletionHandler<String> handler) {
    }

    @Override
    public void callPhone(FunctionRequestModel model, CompletionHandler<String> handler) {

    }

    /**
     * Saves either a downloaded URL or decoded base64 data as Downloads/image/img_<millis>.jpg.
     * Both success and failure are sent as a success response whose bean code is "1" or "0", so
     * the page must check that code.
     */
    @Override
    public void storeImage(BaseH5Request<JsImageBean> baseH5Request, CompletionHandler<String> handler) {
        JsImageBean data = baseH5Request.getData();
        if (!StringUtils.isEmpty(data.getImageUrl())) {
            // A URL takes priority; base64 is only used when no URL is given.
            DevRing.httpManager().getService(ApiService.class)
                    .downLoadFile(data.getImageUrl())
                    .map(responseBody -> {
                        String filePath = PathUtils.getExternalDownloadsPath() + "/image/img_" + System.currentTimeMillis() + ".jpg";
                        FileIOUtils.writeFileFromIS(filePath, responseBody.byteStream());
                        return new File(filePath);
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.Observer<File>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(File file) {
                            JsResultBean jsResultBean = new JsResultBean();
                            jsResultBean.setCode("1");
                            jsResultBean.setMsg("图片保存成功");
                            handler.complete(BaseModelConstants.generateSuccessRes(jsResultBean));
                        }

                        @Override
                        public void onError(Throwable e) {
                            JsResultBean jsResultBean = new JsResultBean();
                            jsResultBean.setCode("0");
                            jsResultBean.setMsg("图片保存失败");
                            handler.complete(BaseModelConstants.generateSuccessRes(jsResultBean));
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else if (!StringUtils.isEmpty(data.getImageBase64String())) {
            Observable
                    .create((ObservableOnSubscribe<File>) emitter -> {
                        // Decoding and writing happen on the io scheduler; any exception there
                        // reaches onError and is reported with code "0".
                        byte[] bytes = EncodeUtils.base64Decode(data.getImageBase64String());
                        String filePath = PathUtils.getExternalDownloadsPath() + "/image/img_" + System.currentTimeMillis() + ".jpg";
                        FileIOUtils.writeFileFromBytesByChannel(filePath, bytes, true);
                        emitter.onNext(new File(filePath));
                        emitter.onComplete();
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.Observer<File>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(File file) {
                            JsResultBean jsResultBean = new JsResultBean();
                            jsResultBean.setCode("1");
                            jsResultBean.setMsg("图片保存成功");
                            handler.complete(BaseModelConstants.generateSuccessRes(jsResultBean));
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            JsResultBean jsResultBean = new JsResultBean();
                            jsResultBean.setCode("0");
                            jsResultBean.setMsg("图片保存失败");
                            handler.complete(BaseModelConstants.generateSuccessRes(jsResultBean));
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            JsResultBean jsResultBean = new JsResultBean();
            jsResultBean.setCode("0");
            jsResultBean.setMsg("图片保存失败");
            handler.complete(BaseModelConstants.generateSuccessRes(jsResultBean));
        }
    }

    /**
     * Opens the picker library's camera for any media type; the result returns under
     * PictureConfig.CHOOSE_REQUEST like an album pick.
     */
    public void openCamera() {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofAll())
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Clamps the count to 1..9: 0 or less becomes 1, 12 becomes 9 and 5 stays 5.
     */
    public void openImage(int max) {
        if (max <= 0) {
            max = 1;
        }
        // 最多选择9张
        int maxSelectNum = max > 9 ? 9 : max;
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofAll())
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(maxSelectNum)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Sends the file name and the URI string from UriUtils.file2Uri, then clears the handler so it
     * is used only once.
     */
    private void openFileSuccess(File file) {
        if (chooseFileHandler != null) {
            JsChooseFileResultBean resultBean = new JsChooseFileResultBean();
            resultBean.setFile_name(file.getName());
            resultBean.setFile_path(UriUtils.file2Uri(file).toString());
            chooseFileHandler.complete(BaseModelConstants.generateSuccessRes(resultBean));
        }
        chooseFileHandler = null;
    }

    /**
     * Reads each chosen file and encodes it to base64 on the io scheduler, then answers the page
     * on the main thread; an empty selection gives an empty list.
     */
    private void openImageSuccess(List<LocalMedia> selectList) {
        showLoading("处理中");
        if (chooseImageHandler != null) {
            Observable
                    .create((ObservableOnSubscribe<JsChooseImageResultBean>) emitter -> {
                        JsChooseImageResultBean resultBean = new JsChooseImageResultBean();
                        List<JsChooseImageResultBean.ImageBase64ListBean> imageList = new ArrayList<>();
                        if (selectList != null && !selectList.isEmpty()) {
                            for (LocalMedia media : selectList) {
                                JsChooseImageResultBean.ImageBase64ListBean imageBean = new JsChooseImageResultBean.ImageBase64ListBean();
                                File file = new File(media.getPath());
                                imageBean.setName(file.getName());
                                // Each whole file is held in memory, and base64 grows it by a
                                // third, so a 3 MB photo becomes a 4 MB string.
                                imageBean.setImageBase64(EncodeUtils.base64Encode2String(FileIOUtils.readFile2BytesByChannel(file)));
                                imageList.add(imageBean);
                            }
                        }
                        resultBean.setImageBase64_list(imageList);
                        emitter.onNext(resultBean);
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.Observer<JsChooseImageResultBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(JsChooseImageResultBean resultBean) {
                            chooseImageHandler.complete(BaseModelConstants.generateSuccessRes(resultBean));
                            dismissLoading();
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // A read or encode failure falls back to the unknown result, which
                            // also clears the handler and closes the dialog.
                            openImageFail();
                        }

                        @Override
                        public void onComplete() {
                            chooseImageHandler = null;
                        }
                    });
        } else {
            dismissLoading();
        }
    }

    /**
     * Answers with the unknown result, clears the handler so it cannot be used again and closes
     * the loading dialog.
     */
    private void openImageFail() {
        if (chooseImageHandler != null) {
            chooseImageHandler.complete(BaseModelConstants.generateUnknowRes());
        }
        chooseImageHandler = null;
        dismissLoading();
    }

    /**
     * Same rule as openImageFail for the file handler, without a dialog to close.
     */
    private void openFileFail() {
        if (chooseFileHandler != null) {
            chooseFileHandler.complete(BaseModelConstants.generateUnknowRes());
        }
        chooseFileHandler = null;
    }

    /**
     * The listener is added before the request so the first fix is not missed; success and failure
     * both remove it again.
     */
    public void requestLocation() {
        showLoading("定位中...");
        LocationUtil.addListener(listener);
        LocationUtil.requestLocation();
    }

    /**
     * The result is built from the lat, lon and address fields rather than the passed location, so
     * an address found by reverse geocoding is included.
     */
    private void requestLocationSuccess(AMapLocation amapLocation) {
        LocationUtil.removeListener(listener);
        if (locationHandler != null) {
            JsLocationResultBean resultBean = new JsLocationResultBean();
            resultBean.setLon(lon);
            resultBean.setLat(lat);
            resultBean.setAddress(address);
            locationHandler.complete(BaseModelConstants.generateSuccessRes(resultBean));
        }
        locationHandler = null;
    }

    /**
     * errText is not passed on; the page gets only the unknown result.
     */
    private void requestLocationFail(String errText) {
        LocationUtil.removeListener(listener);
        locationHandler.complete(BaseModelConstants.generateUnknowRes());
    }

    /**
     * The handler is stored before the request starts, because the listener may answer it.
     */
    @Override
    public void getCurrentLocation(BaseH5Request request, CompletionHandler<String> handler) {
        this.locationHandler = handler;
        this.requestLocation();
    }

    @Override
    public void scan(FunctionRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void imageViewer(FunctionRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void firstSelector(FunctionRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void datePicker(FunctionRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void startShare(FunctionRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void getUserInfo(BusinessRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void getPhoneInfo(FunctionRequestModel model, CompletionHandler<String> handler) {

    }

    @Override
    public void syncScheduleToLocal(List<SyncScheduleToLocalDataBean> menus, CompletionHandler<String> handler) {

    }

    @Override
    public void syncAddSchedule(AddScheduleMenu menu, CompletionHandler<String> handler) {

    }

    @Override
    public void shareAttendanceSummary(IMShareResponse response, CompletionHandler<String> handler) {

    }

    @Override
    public void reselectInvoiceList(UIRequestModel requestModel, CompletionHandler<String> handler) {

    }

    @Override
    public void invoiveHasCommit(UIRequestModel requestModel, CompletionHandler<String> handler) {

    }

    @Override
    public void setNavigation(JsMenuBean menu, CompletionHandler<String> handler) {

    }

    @Override
    public void setNavigationRightButton(JsMenuBean menu, CompletionHandler<String> handler) {

    }

    /**
     * Downloads to Downloads/image/img_<millis>.jpg; share puts a copy into MediaStore and opens
     * the share sheet, while save asks the media scanner to index the file and shows a toast.
     */
    public void saveImage(String url, boolean share) {
        if (!StringUtils.isEmpty(url)) {
            DevRing.httpManager().getService(ApiService.class)
                    .downLoadFile(url)
                    .map(responseBody -> {
                        String filePath = PathUtils.getExternalDownloadsPath() + "/image/img_" + System.currentTimeMillis() + ".jpg";
                        FileIOUtils.writeFileFromIS(filePath, responseBody.byteStream());
                        return new File(filePath);
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.Observer<File>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(File file) {
                            mActivity.runOnUiThread(() -> {
                                if (share) {
                                    try {
                                        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                        shareIntent.setType("image/*");
                                        // getImageUri inserts the decoded image into MediaStore;
                                        // onResume deletes that entry after the share sheet
                                        // returns.
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, getImageUri(mActivity, bitmap));
                                        startActivity(Intent.createChooser(shareIntent, "分享图片"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // The scan broadcast makes the gallery pick up the new file
                                    // without waiting for a full media scan.
                                    mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                                    Toast.makeText(mActivity, "保存成功", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (share) {
                                mActivity.runOnUiThread(() -> Toast.makeText(mActivity, "分享失败", Toast.LENGTH_SHORT).show());
                            } else {
                                mActivity.runOnUiThread(() -> Toast.makeText(mActivity, "保存失败", Toast.LENGTH_SHORT).show());
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * MediaStore entry made for the last share; onResume deletes it and resets this to null.
     */
    private Uri shareImageUri;

    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage copies the bitmap into the shared image store and returns the new entry's
        // content URI as text.
        String shareImagePath = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "uWorker_share", null);
        LogUtils.d("shareImagePath111", shareImagePath);
        shareImageUri = Uri.parse(shareImagePath);
        return shareImageUri;
    }


    /**
     * First deletes the image shared last time, then queues a failed pay result check; both happen
     * on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (shareImageUri != null) {
            // From N on the entry is deleted through the content resolver, before that by
            // resolving its file path and deleting the file.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //delete image if uri is not null
                mActivity.getContentResolver().delete(shareImageUri, null, null);
            } else {
                //delete image if uri is not null
                File file = new File(getRealFilePath(mActivity, shareImageUri));
                if (file.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    file.delete();
                }
            }
            shareImageUri = null;
        }

        // Each resume runs handlePayResult(false) through this chain on the io scheduler; the
        // disposable joins the others cleared in onDestroyView.
        Disposable disposable = Observable.fromCallable(() -> {
            handlePayResult(false);
            return new Object();
        }).delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(o -> {
                }, Throwable::printStackTrace);

        mCompositeDisposable.add(disposable);
    }

    /**
     * A null URI gives null, no scheme or "file" gives the path part, "content" gives the DATA
     * column of the first row, and any other scheme gives null.
     */
    public static String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    @Override
    public void genConversationAddMember(GenConversationAddMemberBean bean, CompletionHandler<String> handler) {

    }

    @Override
    public void genIMChat(GenIMChatBean bean, CompletionHandler<String> handler) {

    }

    @Override
    public void getCurrentLocation(FunctionRequestModel model, CompletionHandler<String> handler) {

    }

    /**
     * Typed for JSONObject, unlike the String handlers, because the scan answer is built as JSON;
     * method parameters named handler hide it inside their methods.
     */
    private CompletionHandler<JSONObject> handler;

    /**
     * Fetches an auth code for the page; a "200" response sends the code inside the bean, anything
     * else the unknown result, and the request is dropped when the fragment is destroyed.
     */
    @Override
    public void getAuthCode(BaseH5Request request, CompletionHandler<String> handler) {
        DevRing.httpManager().commonRequest(DevRing.httpManager().getService(Lite_API.class).getH5AuthCode(), new AuthObserver<BaseResponse<String>>() {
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
            public void onError(String errorMsg) {
                super.onError(errorMsg);
                handler.complete(BaseModelConstants.generateUnknowRes());
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        }, RxLifecycleUtil.bindUntilDestroy(this));
    }

    /**
     * Null input fails at once; otherwise the payment starts and the bean and handler are kept for
     * handlePayResult, which pay events, the pay_result extra and onResume all reach.
     */
    @Override
    public void doUnionPay(BaseH5Request<UnionPayBean> baseH5Request, CompletionHandler<String> loginPayHandler) {
        LogUtils.dTag("union_pay", JSON.toJSONString(baseH5Request));
        if (baseH5Request == null || baseH5Request.getData() == null) {
            loginPayHandler.complete(BaseModelConstants.generateUnknowRes());
            return;
        }
        UnionPayHelper.getInstance(getContext()).pay(baseH5Request.getData());
        unionPayBean = baseH5Request.getData();
        unionPayHandler = loginPayHandler;
    }

    /**
     * Reports success as soon as the player opens, not when playback ends.
     */
    @Override
    public void playVideo(UIRequestModel model, CompletionHandler<String> handler) {
        VideoPlayerActivity.navTo(getContext(), model.getUrl());
        handler.complete(BaseModelConstants.generateSuccessRes(null));
    }

    /**
     * Reports success once the share screen is started, whatever the user does there.
     */
    @Override
    public void share(BaseH5Request<IMShareBean> request, CompletionHandler<String> handler) {
        JSIMShareMessageProvider.startShareMessage(getContext(), request.getData());
        handler.complete(BaseModelConstants.generateSuccessRes(null));
    }

    private String getDownloadFilePath(String url, String contentDisposition, String mimeType) {
        String filename = null;
        if (StringUtils.isEmpty(contentDisposition)) {
            // 若响应头不包含文件名，则按照以下方法获取文件名
            Pattern p = Pattern.compile("^.+/(.+)$"); // 以'/'符号为前缀获取文件名
            Matcher m = p.matcher(url);
            if (m.find()) {
                filename = m.group(1);
            }
        } else {
            // 响应头包含文件名，按照以下方法获取文件名
            // 移除空格
            contentDisposition = contentDisposition.replaceAll("\\s", "");
            // After spaces are removed, 'attachment; filename="a b.pdf"' becomes
            // '...filename="ab.pdf"'; the group captures 'ab.pdf"', and the trailing quote is
            // removed below.
            Pattern p = Pattern.compile("filename=[\"\']*(.+)[\"\']*"); // 以filename=开头获取文件名
            Matcher m = p.matcher(contentDisposition);
            if (m.find()) {
                // 去掉路径部分，只保留文件名
                filename = new File(m.group(1)).getName();
            }
        }
        if (filename == null) {
            filename = "" + System.currentTimeMillis();
        }
        if (filename.endsWith("\"") || filename.endsWith("'")) {
            StringBuilder sb = new StringBuilder(filename);
            sb.deleteCharAt(sb.length() - 1);
            filename = sb.toString();
        }
        String filePath = PathUtils.getExternalDownloadsPath() + File.separator + filename;
        // The extension is split at the last '.' of the whole path so a counter can go before it.
        int index = filePath.lastIndexOf('.');
        final String label;
        String rawExtension;
        if (index == -1) {
            label = filePath;
            rawExtension = "";
        } else {
            label = filePath.substring(0, index);
            rawExtension = filePath.substring(index, filePath.length());
        }

        StringBuilder name = new StringBuilder(filePath);
        int i = 1;
        // Counts up until the name is free: with report.pdf present the next is report(1).pdf,
        // then report(2).pdf.
        while (FileUtils.isFileExists(name.toString())) {
            name.delete(0, name.length());
            name.append(label);
            name.append('(');
            name.append(i);
            name.append(')');
            name.append(rawExtension);
            i++;
        }
        return name.toString();
    }

    /**
     * Downloads on the io scheduler through URLConnection into "<path>.dl", renames it on success
     * and shows percent progress in a non-cancelable dialog; at 100 the file is opened.
     */
    private void downloadByApp(String preUrl, String contentDisposition, String mimetype, long contentLength) {
        if (getActivity() == null) {
            return;
        }
        LogUtils.dTag("h5_download", "start down");
        String filePath = getDownloadFilePath(preUrl, contentDisposition, mimetype);

        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("下载中...");
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressNumberFormat(null);
        progressDialog.show();

        Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
                    long contentLengthTemp = contentLength;
                    emitter.onNext(0);

                    // Clears the final path and recreates an empty temp file, so writing always
                    // starts from zero bytes.
                    FileUtils.delete(new File(filePath));
                    File tempFile = new File(filePath + ".dl");
                    FileUtils.createFileByDeleteOldFile(tempFile);

                    BufferedOutputStream bos = null;
                    InputStream inputStream = null;
                    try {
                        bos = new BufferedOutputStream(new FileOutputStream(tempFile));
                        URL url = new URL(preUrl);
                        URLConnection urlConnection = url.openConnection();

                        long downloadSize = 0L;
                        // A missing length from the WebView falls back to the header length
                        // reported by the connection.
                        if (contentLengthTemp <= 0L) {
                            contentLengthTemp = urlConnection.getContentLength();
                        }

                        inputStream = urlConnection.getInputStream();
                        byte[] bytes = new byte[8192];

                        int len;
                        while ((len = inputStream.read(bytes)) > 0) {
                            downloadSize += len;
                            bos.write(bytes, 0, len);
                            // Percent of bytes read so far: 4096 of 8192 bytes gives 50. 100 is
                            // sent only once the file has its final name.
                            emitter.onNext((int) Math.min(99, downloadSize * 100 / contentLengthTemp));
                        }
                        inputStream.close();
                        bos.close();
                        // Drops the ".dl" suffix in the same folder, for example
                        // "report(1).pdf.dl" becomes "report(1).pdf".
                        FileUtils.rename(tempFile, tempFile.getName().replaceAll("\\.dl$", ""));
                    } catch (Exception e) {
                        FileUtils.delete(new File(filePath));
                        FileUtils.delete(new File(filePath + ".dl"));
                        // Both partial files are removed before the rethrow, which
                        // Observable.create turns into onError.
                        throw e;
                    } finally {
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            if (bos != null) {
                                bos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    emitter.onNext(100);
                    emitter.onComplete();
                }
        )
                .subscribeOn(Schedulers.io())
                .throttleLatest(50, TimeUnit.MILLISECONDS, true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Integer progress) {
                        if (progress == 100) {
                            progressDialog.dismiss();
                            ToastUtils.showShort("保存成功，文件在：" + filePath + " 目录下");

                            // The extension is the text after the last '.', compared with exact
                            // case, so "PDF" goes to OpenFileUtil rather than the preview screen.
                            String fileExtension = new File(filePath).getName().split("\\.")[new File(filePath).getName().split("\\.").length - 1];
                            if ("pdf".equals(fileExtension) || "doc".equals(fileExtension) || "docx".equals(fileExtension) || "xls".equals(fileExtension) ||
                                    "xlsx".equals(fileExtension) || "ppt".equals(fileExtension) || "pptx".equals(fileExtension)) {
                                FilePreview3Activity.open(getContext(), filePath);
                            } else {
                                OpenFileUtil.init(getActivity());
                                Intent intent = OpenFileUtil.openFile(filePath);
                                startActivity(intent, null);
                            }
                        } else {
                            // Values 0 to 99 only move the bar; 100 is handled above.
                            progressDialog.setProgress(progress);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error, from the connection or from the rename, closes the dialog and
                        // shows the failure toast.
                        progressDialog.dismiss();
                        ToastUtils.showShort("下载失败");
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
