/*
 * Base fragment that loads its content once, either right away or lazily when it first becomes
 * visible to the user, and reports visibility changes. init runs initView, initEvent and initData
 * at most once per attachment, guarded by isLoaded, and is triggered from onActivityCreated or
 * from setUserVisibleHint once the view is ready. Lifecycle callbacks and user hints push
 * visibility into visibleSubject, whose subscriber passes only real changes to onVisibleChange.
 * The host must be a BaseActivity; presenter, binding, loading dialog and requests follow the
 * activity base's pattern, scoped to the view.
 */
package com.ralvelor.base.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ljy.devring.DevRing;
import com.ljy.devring.base.fragment.IBaseFragment;
import com.ljy.devring.other.RingLog;
import com.ljy.devring.util.RxLifecycleUtil;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.ralvelor.base.ui.mvp.IPresent;
import com.ralvelor.base.ui.mvp.IView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

public abstract class BaseFragment<P extends IPresent> extends Fragment
        implements IBaseFragment, IView<P> {
    /**
     * onAttach casts the host context, so a host that is not a BaseActivity throws
     * ClassCastException.
     */
    public BaseActivity mActivity;

    /**
     * Set by init and cleared in onDetach, so a fragment that is detached and attached again loads
     * once more.
     */
    protected boolean isLoaded = false;

    /**
     * True from onActivityCreated until onDetach; lazy loading waits for it so init never runs
     * before the view exists.
     */
    private boolean isViewReady = false;

    private boolean isFragmentVisible = false;

    /**
     * A PublishSubject keeps no value, so hints sent before onCreateView subscribes are lost;
     * onActivityCreated sends the current state afterwards.
     */
    private PublishSubject<Boolean> visibleSubject = PublishSubject.create();

    /**
     * Last value passed to onVisibleChange, used to drop repeated emissions.
     */
    private boolean latestVisible = false;

    private LoadingDialog mLoadingDialog;

    private Unbinder mUnbinder;

    /**
     * Inflated once and kept, so a view recreated after onDestroyView reuses the same instance.
     */
    private View mContentView;

    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private P p;

    private NetworkManager mNetworkManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (BaseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mContentView == null) {
            mContentView = inflater.inflate(contentLayout(), container, false);
        }
        // ButterKnife binds again on every view creation, and a new visibility subscription is
        // added each time.
        if (isUseButterknife()) {
            mUnbinder = ButterKnife.bind(this,mContentView);
        }
        // Emissions are handled on the main thread and equal consecutive values are dropped, so
        // activity-created and resume both sending true yield a single onVisibleChange(true).
        Disposable disposable = visibleSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(isVisible -> {
            if (isVisible != latestVisible) {
                latestVisible = isVisible;
                onVisibleChange(latestVisible);
            }
        });
        mCompositeDisposable.add(disposable);
        return mContentView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewReady = true;
        getP();
        // With lazy loading off, content loads as soon as the view is ready; with it on, only if
        // setUserVisibleHint(true) already arrived.
        if (!isLazyLoad() || isFragmentVisible) {
            init();
        }
        visibleSubject.onNext(isRealVisible());
    }


    @Override
    public void onResume() {
        super.onResume();
        visibleSubject.onNext(isRealVisible());
    }


    @Override
    public void onPause() {
        super.onPause();
        visibleSubject.onNext(isRealVisible());
    }


    private boolean isRealVisible() {
        // Fragment.isVisible needs the fragment added, not hidden and its view attached, and the
        // user hint must also be true.
        return isVisible() && getUserVisibleHint();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Emits the raw hint rather than isRealVisible, so a true hint reports visible even before
        // the view is shown.
        visibleSubject.onNext(isVisibleToUser);
        isFragmentVisible = isVisibleToUser;
        // Covers a pager page that becomes visible after its view was built; the isLoaded guard in
        // init keeps repeated hints from loading again.
        if (isLazyLoad() && isViewReady) {
            if (isFragmentVisible) init();
        }
    }


    public void onVisibleChange(boolean isVisible) {
        Activity activity=getActivity();
        if (activity==null) return;
        if (isVisible) {
            initImmersionBar();
        }
    }


    private void init() {
        if (!isLoaded) {
            isLoaded = true;
            initView();
            initEvent();
            initData(); //这里开始加载网络请求数据
        }
    }

    /**
     * Empty hook, called from onVisibleChange each time the fragment becomes visible.
     */
    protected void initImmersionBar() {
    }

    @Override
    public boolean isUseEventBus() {
        return false;
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveState(Bundle outState) {
    }

    protected boolean isUseButterknife() {
        return true;
    }

    protected abstract boolean isLazyLoad();
    protected abstract int contentLayout();

    protected abstract void initView();

    protected abstract void initEvent();

    protected abstract void initData();

    /**
     * As in the activity, attachV runs whenever hasV() is true (no view attached), including the
     * call that creates it.
     */
    protected P getP() {
        if (null == p) {
            p = newP();
        }
        if (p != null && p.hasV()) {
            p.attachV(this);
        }
        return p;
    }

    @Override
    public void onDestroyView() {
        // clear rather than dispose keeps the composite usable for the subscription added when the
        // view is created again.
        mCompositeDisposable.clear();//取消所有
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        RingLog.d(this.getClass().getSimpleName(), "----onDetach----");
        // Unregisters from the event bus even when isUseEventBus is false, then detaches the
        // presenter, unbinds the last ButterKnife binding and resets the load flags.
        DevRing.busManager().unregister(this);

        if (getP() != null) {
            getP().detachV();
        }
        if (isUseButterknife() && null != mUnbinder) {
            mUnbinder.unbind();
        }
        isViewReady = false;
        isLoaded = false;
    }

    public void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    public void showLoading(String message) {
        FragmentActivity activity=getActivity();
        if (activity==null) return;
        // Unlike the activity, the dialog is created only once the host is known to be alive, and
        // it is built on the host activity.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (mLoadingDialog == null)
            mLoadingDialog = new LoadingDialog(activity);
        mLoadingDialog.setMessage(message).show();
    }

    /**
     * Requests end at DESTROY_VIEW, matching the views they update, while the fragment itself may
     * live on.
     */
    public void sendRequest(Observable observable, Observer observer) {
        DevRing.httpManager().commonRequest(
                observable,
                observer,
                RxLifecycleUtil.bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
        );
    }
}
