/*
 * Base screen for the app's activities, combining swipe-back, a presenter, view binding, a loading
 * dialog and lifecycle-bound requests. onCreate runs a fixed sequence: background injection before
 * super, layout, presenter attachment, ButterKnife binding, swipe setup, then the subclass's
 * initView, initImmersionBar and initEvent. Data loading is gated on the network: on Lollipop and
 * later a NetworkManager is registered and initData runs from its onAvailable callback, except on
 * Marshmallow without CHANGE_NETWORK_STATE, where initData runs at once as on older versions.
 * onDestroy disposes subscriptions, unbinds views, detaches the presenter and unregisters the
 * network listener.
 */
package com.ralvelor.base.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.base.activity.IBaseActivity;
import com.ljy.devring.util.RxLifecycleUtil;
import com.noober.background.BackgroundLibrary;
import com.ralvelor.base.R;
import com.ralvelor.base.ui.mvp.IPresent;
import com.ralvelor.base.ui.mvp.IView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public abstract class BaseActivity<P extends IPresent> extends SwipeBackActivity
        implements IBaseActivity, IView<P>, NetworkManager.OnNetworkChangedListener {
    /**
     * Refers to this activity once onCreate has run; null before.
     */
    protected Activity context;
    /**
     * 页面是否创建过一次，控制网络初始化
     */
    private boolean needInit = true;

    private LoadingDialog mLoadingDialog;

    private Unbinder mUnbinder;

    /**
     * Disposed in onDestroy; anything added afterwards is disposed immediately, so it cannot be
     * reused.
     */
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Created lazily by getP through newP; stays null if newP returns null.
     */
    private P p;

    private NetworkManager mNetworkManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BackgroundLibrary.inject(this); // 必须在super前注入
        super.onCreate(savedInstanceState);
        setContentView(contentLayout());
        context = this;
        // The presenter is created and attached before views are bound and before initView runs.
        getP();
        if (isUseButterknife()) {
            // mUnbinder is only set here, so isUseButterknife must return the same value in
            // onDestroy, otherwise unbind runs on a null binder.
            mUnbinder = ButterKnife.bind(this);
            ButterKnife.setDebug(true);
        }
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        setSwipeBackEnable(swipeBackEnable());
        initView(savedInstanceState);
        initImmersionBar();
        initEvent();
        // Only on Marshmallow does a missing CHANGE_NETWORK_STATE grant skip the NetworkManager
        // and load data immediately; other Lollipop-and-later versions always register it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CHANGE_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
                    initData(null);
                    return;
                }
            }
            // From here on initData is driven by onAvailable rather than called directly.
            mNetworkManager = new NetworkManager(this);
            mNetworkManager.register(this);
        } else {
            initData(null);
        }
    }

    protected void initImmersionBar() {
        BarUtils.setStatusBarColor(this, 0xffeaedf0);
    }

    /**
     * The dialog is dismissed on every call, but initData runs only while needInit is true; since
     * only finish clears it, each availability callback before finishing calls initData again. The
     * inner check repeats the test because finish can run between posting and running the task,
     * and runOnUiThread puts initData on the main thread whichever thread delivers the callback.
     */
    @Override
    public void onAvailable() {
        if (mNetworkManager != null) {
            mNetworkManager.dismissDialog();
        }
        if (needInit) {
            runOnUiThread(() -> {
                if (needInit) {
                    initData(null);
                }
            });
        }
    }

    @Override
    public void unAvailable() {
        mNetworkManager.showDialog();
    }

    /**
     * Returns the cached presenter, creating it on the first call, and calls attachV every time
     * p.hasV() returns true.
     */
    protected P getP() {
        if (p == null) {
            p = newP();
        }
        if (p != null && p.hasV()) {
            p.attachV(this);
        }
        return p;
    }

    @Override
    public boolean isUseEventBus() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
        // Clearing the flag stops any initData task that onAvailable has queued but not yet run.
        needInit = false;
        KeyboardUtils.hideSoftInput(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // Subscriptions in the composite end first; requests made through sendRequest are bound
        // separately to the destroy event.
        mCompositeDisposable.dispose();//取消所有
        super.onDestroy();
        if (isUseButterknife()) {
            mUnbinder.unbind();
        }
        if (getP() != null) {
            getP().detachV();
        }
        // The version check mirrors onCreate, which creates the manager only on Lollipop and
        // later.
        if (mNetworkManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mNetworkManager.dismissDialog();
            mNetworkManager.unRegister();
        }
    }

    public boolean isUseButterknife() {
        return true;
    }

    @Override
    public boolean isUseFragment() {
        return false;
    }

    public boolean swipeBackEnable() {
        return false;
    }

    protected abstract int contentLayout();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initEvent();

    protected abstract void initData(Bundle savedInstanceState);

    public void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * The dialog is created once and reused; show is skipped while the activity is finishing or
     * destroyed, since a dialog cannot be shown for an activity that is going away.
     */
    public void showLoading(String message) {
        if (mLoadingDialog == null)
            mLoadingDialog = new LoadingDialog(this);
        if (!this.isFinishing() && !this.isDestroyed())
            mLoadingDialog.setMessage(message).show();
    }

    /**
     * Passes the request to DevRing's http manager with a transformer that ends it when this
     * activity is destroyed, so results do not reach a dead screen.
     */
    public void sendRequest(Observable observable, Observer observer) {
        DevRing.httpManager().commonRequest(
                observable,
                observer,
                RxLifecycleUtil.bindUntilDestroy(this)
        );
    }

    /**
     * Shows the message in a custom layout; the positive button opens this app's system details
     * settings page. The intent is started from the base context, which is not an Activity, so
     * FLAG_ACTIVITY_NEW_TASK is required.
     */
    public void showMissingPermissionDialog(String title, String message) {
        View navigationMessageView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_message, null);
        TextView tv = navigationMessageView.findViewById(R.id.message);
        tv.setText(message);
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(navigationMessageView)
                .setPositiveButton("设置", (dialog, which) -> {
                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getBaseContext().getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getBaseContext().startActivity(intent);
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

}
