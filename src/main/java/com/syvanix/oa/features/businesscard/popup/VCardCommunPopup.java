/*
 * Defines a bottom menu popup built on BasePopupWindow that inflates popup_card_menu and slides it
 * in and out vertically over 500 ms. It keeps the host activity and a FragmentCommunicate
 * reference. Its permission helper asks for storage read, storage write and camera together and
 * runs a callback when they are granted. Otherwise it tells the user, or offers the app's page in
 * system settings.
 */
package com.syvanix.oa.features.businesscard.popup;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.other.permission.PermissionListener;
import com.ralvelor.base.ui.MaterialDialog;
import com.syvanix.oa.R;
import com.syvanix.oa.features.main.FragmentCommunicate;

import razerdp.basepopup.BasePopupWindow;

public class VCardCommunPopup extends BasePopupWindow implements View.OnClickListener {


    private Activity mAct;
    private FragmentCommunicate mFragment;

    public VCardCommunPopup(Activity act, FragmentCommunicate fragment) {
        super(act);
        mAct = act;
        mFragment = fragment;
        bindEvent();
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Show and dismiss mirror each other, translating from 1 to 0 and from 0 to 1.
        return getTranslateVerticalAnimation(1f, 0f, 500);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getTranslateVerticalAnimation(0f, 1f, 500);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_card_menu);
    }


    private void bindEvent() {
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private void checkPermission(OnGrantedListener onGrantedListener) {
        // getContext() must be a FragmentActivity for this cast; all three permissions are
        // requested in one call, and each outcome arrives through the listener below.
        DevRing.permissionManager().requestEachCombined((FragmentActivity) getContext(),
                new PermissionListener() {
                    @Override
                    public void onGranted(String permission) {
                        onGrantedListener.onGranted();
                    }

                    @Override
                    public void onDenied(String permission) {
                        ToastUtils.showShort("此功能需要以下权限:1.打开系统相机拍照");
                    }

                    @Override
                    public void onDeniedWithNeverAsk(String permission) {
                        // Reached when a permission was denied with never-ask, so asking again
                        // would bring up no system prompt. The positive button instead opens this
                        // app's details page in settings, identified by a package URI built from
                        // getPackageName().
                        MaterialDialog dialog = new MaterialDialog(getContext());
                        dialog.setTitle("此功能需要授权")
                                .setMessage("1.打开系统相机拍照权限\n2.系统读写权限")
                                .setPositiveButton("前往授权", v -> {
                                    dialog.dismiss();
                                    //跳转到系统权限页面
                                    Intent intent = new Intent();
                                    // NEW_TASK lets the settings screen start from a context that
                                    // is not an Activity.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                                    intent.setData(uri);
                                    getContext().startActivity(intent);
                                })
                                .setNegativeButton("取消", v -> {
                                    dialog.dismiss();
                                })
                                .show();
                    }
                },
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
        );
    }


    interface OnGrantedListener {
        void onGranted();
    }
}
