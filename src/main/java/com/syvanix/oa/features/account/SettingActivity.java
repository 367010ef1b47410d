/*
 * Builds the settings screen. Views are bound by annotation, the version label and new-version dot
 * are set once in initView, and row taps route through onViewClicked. Logging out goes through a
 * confirmation dialog that is built on the first tap and reused after. Confirming tells the
 * server, leaves the RongIM connection and clears the local session, in that order.
 */
package com.syvanix.oa.features.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.BaseActivity;
import com.ralvelor.base.ui.MaterialDialog;
import com.ralvelor.base.update.UpdateUtils;
import com.syvanix.oa.R;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.LoginUtils;
import com.syvanix.oa.features.feedback.FeedbackSubmitActivity;
import com.syvanix.oa.view.OAToolBar;

import io.rong.imkit.RongIM;

/**
 * 设置：人脸录入/人脸识别测试、修改密码、版本更新、意见反馈和退出登录。Opened from the right
 * button of FragmentAccount.
 */
public class SettingActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    OAToolBar toolbar;
    @BindView(R.id.rl_face)
    RelativeLayout rlFace;
    @BindView(R.id.rl_face_test)
    RelativeLayout rlFaceTest;
    @BindView(R.id.hasNew)
    ImageView hasNew;
    @BindView(R.id.version)
    TextView version;
    @BindView(R.id.logoutBtn)
    AppCompatButton logoutBtn;

    /**
     * Built lazily on the first logout tap and kept for reuse; onDestroy dismisses it.
     */
    private MaterialDialog dialog;

    @Override
    protected int contentLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolbar.setTitle("设置");
        toolbar.setLeftImg(R.mipmap.ic_back);
        // Shown as "V" followed by the installed version name.
        version.setText("V" + AppUtils.getAppVersionName());
        // UpdateUtils stores the result of the last update check under this key (AppData).
        hasNew.setVisibility(SPUtils.getInstance().getBoolean("hasNewVersion", false) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initEvent() {
        toolbar.setOnLeftListener(this::finish);
        logoutBtn.setOnClickListener(v -> {
            // Title, message and buttons are set only when the dialog is created, so later taps
            // just show the same dialog again.
            if (dialog == null) {
                dialog = new MaterialDialog(this);
                dialog.setTitle("提示");
                dialog.setMessage("确定退出当前账户吗?");
                dialog.setNegativeButton("取消", v1 -> dialog.dismiss())
                        .setPositiveButton("确定", v12 -> {
                            // The empty observer adds no handling of the reply, and the steps
                            // below run regardless of it.
                            sendRequest(DevRing.httpManager().getService(Lite_API.class).loginOut(),
                                    new AuthObserver<BaseResponse>() {
                                    });
                            RongIM.getInstance().logout();
                            LoginUtils.logout();
                            dialog.dismiss();
                        });
            }
            dialog.show();
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @OnClick({R.id.rl_face, R.id.rl_face_test, R.id.change_password_rl, R.id.rl_version, R.id.rl_feedback})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.change_password_rl:
                Intent intent = new Intent(this, ModifyPasswordActivity.class);
                // Only "phone" is passed and not "siFindPwd", so ModifyPasswordActivity runs in
                // its change mode and asks for the old password as well.
                intent.putExtra("phone", DataManager.getMobile());
                startActivity(intent);
                break;
            case R.id.rl_version:
                // The update check gets the installed version code and the accent colour.
                UpdateUtils.updateDiy(this, true, AppUtils.getAppVersionCode(), 0, getResources().getColor(R.color.colorAccent));
                break;
            case R.id.rl_feedback:
                startActivity(new Intent(this, FeedbackSubmitActivity.class));
                break;
            case R.id.rl_face:
            case R.id.rl_face_test:
                // 人脸录入/识别：the app has no face module; like the face row of the drawer these do nothing.
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a showing dialog from outliving the activity's window when the
        // screen closes.
        if (dialog != null) {
            dialog.dismiss();
        }
        UpdateUtils.destory(this);
        super.onDestroy();
    }

    @Override
    public Object newP() {
        // This screen works without a presenter.
        return null;
    }
}
