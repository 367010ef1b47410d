/*
 * Decides where the app goes on launch. A first launch shows the guide after a short delay.
 * Otherwise a tenant-matched advertisement may count down before moving on, and then the app goes
 * to the main screen, the login screen, or a token login through SplashPresenter whose outcome
 * returns via loginSuccess or loginFail. All delayed work is held in one CompositeDisposable. The
 * skip button clears it and onDestroy disposes it, so no timer navigates after the user has moved
 * on or the screen is gone.
 */
package com.syvanix.oa.features;

import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.bean.AdvertisementBean;
import com.syvanix.oa.features.mail.utils.FileUtils;
import com.syvanix.oa.features.main.LoginActivity;
import com.syvanix.oa.features.main.MainActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity<SplashPresenter> {


    /**
     * Length of the advertisement countdown, in one-second ticks.
     */
    private static final int COUNT = 3;
    @BindView(R.id.tv_skip)
    TextView tvSkip;
    @BindView(R.id.iv_ad)
    ImageView ivAd;
    @BindView(R.id.cl_ad)
    ConstraintLayout clAd;
    private String pingUrl = "";
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity finishes itself when it is not the root of its task; initSdk below still
        // runs in that case.
        if (!isTaskRoot()) {
            finish();
        }
        initSdk();
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initImmersionBar() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A first launch always goes to the guide. Otherwise this navigates at once only when no
        // advertisement was scheduled, because tryShowAds navigates by itself when its countdown
        // ends.
        if (isFirstIn()) {
            navToGuide();
        } else if (!tryShowAds()) {
            navToNext();
        }
    }

    private void navToNext() {
        // With MApplication.isInitMainActivity set, the main screen opens directly and no login is
        // attempted.
        if (MApplication.isInitMainActivity) {
            navToMain();
        } else {
            navToLogin();
        }
    }

    @Override
    protected void initEvent() {
        // Clearing the disposables stops the ad countdown before navigating, so its last tick
        // cannot call navToNext a second time.
        tvSkip.setOnClickListener(v -> {
            disposables.clear();
            navToNext();
        });
    }

    /**
     * Returns true only after scheduling a countdown for the first advertisement that has a
     * non-empty brochure URL and matches the stored tenant ID. A null list, an empty tenant ID or
     * no match returns false, so the caller navigates straight away.
     */
    private boolean tryShowAds() {
        List<AdvertisementBean> advertisements = DataManager.getAdvertisement();
        if (advertisements == null) {
            return false;
        }
        String tenantId = DataManager.getTenantId();
        if (TextUtils.isEmpty(tenantId)) {
            return false;
        }
        for (AdvertisementBean ad : advertisements) {
            if (StringUtils.isEmpty(ad.getEnerpriseBrochure())) {
                continue;
            }
            if (StringUtils.equals(ad.getTenantId(), tenantId)) {
                // take(COUNT + 1) lets four ticks through, valued 0 to 3 and one second apart.
                // Tick 0 shows the ad with 3 in the skip label, ticks 1 and 2 show 2 and 1, and
                // tick 3 reaches 0 and navigates, about four seconds after start.
                Disposable disposable = Observable.interval(1L, TimeUnit.SECONDS)
                        .take(COUNT + 1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                            if (aLong == 0) {
                                clAd.setVisibility(View.VISIBLE);
                                Glide.with(this).load(ad.getEnerpriseBrochure()).into(ivAd);
                                tvSkip.setText("跳过（" + COUNT + "）");
                            } else {
                                tvSkip.setText("跳过（" + (COUNT - aLong) + "）");
                                if ((COUNT - aLong) <= 0) {
                                    navToNext();
                                }
                            }
                        });
                disposables.add(disposable);
                return true;
            }
        }
        return false;
    }

    /**
     * A stored token with the logged-in flag set starts a token login, whose result arrives in
     * loginSuccess or loginFail. A missing token or an unset flag goes straight to the login
     * screen with the back stack cleared.
     */
    private void navToLogin() {
        if (TextUtils.isEmpty(DataManager.getToken())) {
            startActivity(new Intent(SplashActivity.this, LoginActivity.class). setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
        }
        else if(DataManager.isLogined()){
            getP().tokenLogin();
        }
        else{
            startActivity(new Intent(SplashActivity.this, LoginActivity.class). setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
        }
    }

    private void navToMain() {
        startActivity(new Intent(this, MainActivity.class));
        LogUtils.d("RongyunIMOpenClickActivity","to MainActivity");
        finish();
    }

    private void navToGuide() {
        // The guide opens after 1.5 seconds. The timer is tracked so that skip or onDestroy can
        // cancel it.
        Disposable disposable = Observable.timer(1500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    startActivity(new Intent(SplashActivity.this, GuideActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK));
                    finish();
                });
        disposables.add(disposable);
    }

    private boolean isFirstIn() {
        SharedPreferences pref = getSharedPreferences("is_first_in_data", MODE_PRIVATE);
        return pref.getBoolean("isFirstIn", true);
    }

    @Override
    public SplashPresenter newP() {
        return new SplashPresenter();
    }


    /**
     * Called by SplashPresenter after a successful token login. The isFinishing check keeps a late
     * callback from opening the main screen from a screen that is already closing. It sets the
     * logged-in flag that navToLogin checks on later launches.
     */
    public void loginSuccess() {
        if (isFinishing()) return;
        DataManager.setIsLogined(true);
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }

    /**
     * Called by SplashPresenter on any login failure. The message is not shown; the user is sent
     * to the login screen with the back stack cleared.
     */
    public synchronized void loginFail(String message) {
        if (isFinishing()) return;
        startActivity(new Intent(SplashActivity.this, LoginActivity.class). setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }

    /**
     * After the base handling, waits 1.5 seconds and then falls back to the login screen.
     */
    @Override
    public void unAvailable() {
        super.unAvailable();
        Disposable disposable = Observable.timer(1500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class). setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK));
                    finish();
                });
        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels any pending countdown or delayed navigation.
        disposables.dispose();
    }

    /**
     * Initializes the push SDK with a default notification style that clears on tap and uses
     * vibration and lights. It then deletes the tempImage directory under the app's external files
     * path on a background thread, so the file work does not hold up the main thread.
     */
    private void initSdk() {
        JPushInterface.init(getApplicationContext());            // 初始化 JPush
        JPushInterface.setDebugMode(true);
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(getApplicationContext());
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为点击后自动消失
        builder.notificationDefaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;  //震动与呼吸灯
        JPushInterface.setDefaultPushNotificationBuilder(builder);
        new Thread(() -> FileUtils.deleteDir(PathUtils.getExternalAppFilesPath() + File.separator + "tempImage"))
                .start();
    }
}
