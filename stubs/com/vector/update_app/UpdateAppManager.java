// Stand-in for the update-app library (not served by any registry here): only the members this app calls.
package com.vector.update_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.AppUtils;
import com.vector.update_app.listener.ExceptionHandler;
import com.vector.update_app.listener.IUpdateDialogFragmentListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the HttpManager for the update information, lets the UpdateCallback parse and judge it,
 * and shows the update dialog whose Update button downloads and installs the new APK.
 */
public class UpdateAppManager {
    private static final String PREFS_NAME = "update_app_config";
    private static final String KEY_IGNORE_VERSION = "ignore_version";

    private final Activity mActivity;
    private final HttpManager mHttpManager;
    private final String mUpdateUrl;
    private final String mAppKey;
    private final Map<String, String> mParams;
    private final boolean mIsPost;
    private final boolean mIgnoreDefParams;
    private final boolean mShowIgnoreVersion;
    private final int mTopPic;
    private final int mThemeColor;
    private final ExceptionHandler mExceptionHandler;
    private final IUpdateDialogFragmentListener mDialogListener;
    private UpdateAppBean mUpdateApp;

    private UpdateAppManager(Builder builder) {
        mActivity = builder.activity;
        mHttpManager = builder.httpManager;
        mUpdateUrl = builder.updateUrl;
        mAppKey = builder.appKey;
        mParams = builder.params;
        mIsPost = builder.isPost;
        mIgnoreDefParams = builder.ignoreDefParams;
        mShowIgnoreVersion = builder.showIgnoreVersion;
        mTopPic = builder.topPic;
        mThemeColor = builder.themeColor;
        mExceptionHandler = builder.exceptionHandler;
        mDialogListener = builder.dialogListener;
    }

    /**
     * Requests the update information; callback parses it and hears whether there is a new
     * version. Unless default params are ignored, "appKey" and "version" are sent as well.
     */
    public void checkNewApp(final UpdateCallback callback) {
        callback.onBefore();
        Map<String, String> params = new HashMap<>();
        if (!mIgnoreDefParams) {
            params.put("appKey", mAppKey);
            try {
                params.put("version", mActivity.getPackageManager()
                        .getPackageInfo(mActivity.getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                mExceptionHandler.onException(e);
            }
        }
        if (mParams != null) {
            params.putAll(mParams);
        }
        HttpManager.Callback httpCallback = new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                processData(result, callback);
            }

            @Override
            public void onError(String error) {
                callback.noNewApp(error);
            }
        };
        if (mIsPost) {
            mHttpManager.asyncPost(mUpdateUrl, params, httpCallback);
        } else {
            mHttpManager.asyncGet(mUpdateUrl, params, httpCallback);
        }
    }

    private void processData(String result, UpdateCallback callback) {
        try {
            mUpdateApp = callback.parseJson(result);
            if (!mUpdateApp.isUpdate()) {
                callback.noNewApp("没有新版本");
            } else if (mShowIgnoreVersion && mUpdateApp.getNewVersion() != null
                    && mUpdateApp.getNewVersion().equals(getPrefs().getString(KEY_IGNORE_VERSION, null))) {
                callback.noNewApp("已忽略该版本");
            } else {
                callback.hasNewApp(mUpdateApp, this);
            }
        } catch (Exception e) {
            mExceptionHandler.onException(e);
            callback.noNewApp(String.format("解析自定义更新配置消息出错[%s]", e.getMessage()));
        }
    }

    /**
     * Shows the update dialog for the version found by checkNewApp: title, update log and an
     * Update button; a forced update offers no way to cancel.
     */
    public void showDialogFragment() {
        final UpdateAppBean updateApp = mUpdateApp;
        String title = updateApp.getUpdateDefDialogTitle();
        if (TextUtils.isEmpty(title)) {
            title = String.format("是否升级到%s版本？", updateApp.getNewVersion());
        }
        // The real library shows its own dialog fragment with a custom layout. This stub shows a
        // plain AlertDialog instead, where the top picture becomes the dialog icon and the theme
        // colour tints only the Update button.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle(title)
                .setMessage(updateApp.getUpdateLog())
                .setCancelable(!updateApp.isConstraint())
                .setPositiveButton("升级", (dialog, which) -> download(updateApp));
        if (mTopPic != 0) {
            builder.setIcon(mTopPic);
        }
        if (!updateApp.isConstraint()) {
            builder.setNegativeButton("取消", (dialog, which) -> dialog.cancel())
                    .setOnCancelListener(dialog -> mDialogListener.onUpdateNotifyDialogCancel(updateApp));
            if (mShowIgnoreVersion) {
                builder.setNeutralButton("忽略此版本", (dialog, which) -> getPrefs().edit()
                        .putString(KEY_IGNORE_VERSION, updateApp.getNewVersion()).apply());
            }
        }
        AlertDialog dialog = builder.show();
        if (mThemeColor != 0) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(mThemeColor);
        }
    }

    /**
     * Downloads the APK into the external cache directory, showing the progress, and installs it.
     */
    private void download(UpdateAppBean updateApp) {
        String apkUrl = updateApp.getApkFileUrl();
        String fileName = apkUrl.substring(apkUrl.lastIndexOf('/') + 1);
        final ProgressDialog progressDialog = new ProgressDialog(mActivity);
        progressDialog.setTitle("正在下载");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        mHttpManager.download(apkUrl, mActivity.getExternalCacheDir().getAbsolutePath(), fileName,
                new HttpManager.FileCallback() {
                    @Override
                    public void onBefore() {
                        progressDialog.show();
                    }

                    @Override
                    public void onProgress(float progress, long total) {
                        progressDialog.setProgress(Math.round(progress * 100));
                    }

                    @Override
                    public void onError(String error) {
                        progressDialog.dismiss();
                        Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(File file) {
                        progressDialog.dismiss();
                        AppUtils.installApp(file);
                    }
                });
    }

    private SharedPreferences getPrefs() {
        return mActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static class Builder {
        private Activity activity;
        private HttpManager httpManager;
        private String updateUrl;
        private String appKey;
        private Map<String, String> params;
        private boolean isPost;
        private boolean ignoreDefParams;
        private boolean showIgnoreVersion;
        private int topPic;
        private int themeColor;
        private ExceptionHandler exceptionHandler;
        private IUpdateDialogFragmentListener dialogListener;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        /**
         * Key sent as the "appKey" param unless default params are ignored.
         */
        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        /**
         * true sends the update request as POST, false as GET.
         */
        public Builder setPost(boolean isPost) {
            this.isPost = isPost;
            return this;
        }

        /**
         * true leaves out the default "appKey" and "version" params.
         */
        public Builder setIgnoreDefParams(boolean ignoreDefParams) {
            this.ignoreDefParams = ignoreDefParams;
            return this;
        }

        /**
         * Offers "ignore this version" in the dialog; an ignored version is not offered again.
         */
        public Builder showIgnoreVersion() {
            this.showIgnoreVersion = true;
            return this;
        }

        /**
         * Image resource shown at the top of the dialog.
         */
        public Builder setTopPic(int topPic) {
            this.topPic = topPic;
            return this;
        }

        /**
         * Colour of the dialog's Update button.
         */
        public Builder setThemeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public Builder handleException(ExceptionHandler exceptionHandler) {
            this.exceptionHandler = exceptionHandler;
            return this;
        }

        public Builder setUpdateDialogFragmentListener(IUpdateDialogFragmentListener dialogListener) {
            this.dialogListener = dialogListener;
            return this;
        }

        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
