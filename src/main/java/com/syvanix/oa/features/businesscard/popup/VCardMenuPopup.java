/*
 * Shows a bottom menu over the card list with take photo, choose photo, add card and cancel
 * entries. Each tap goes through onClick to the VCardListFragment. The photo entries first request
 * storage and camera permissions and call the fragment's takePhoto or choosePhoto only once these
 * are granted, while add card opens VCardEditActivity for a result. The popup closes after any
 * tap.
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
import com.syvanix.oa.features.businesscard.VCardEditActivity;
import com.syvanix.oa.features.businesscard.VCardListFragment;

import razerdp.basepopup.BasePopupWindow;

public class VCardMenuPopup extends BasePopupWindow implements View.OnClickListener {


    private Activity mAct;
    private VCardListFragment mFragment;

    public VCardMenuPopup(Activity act, VCardListFragment fragment) {
        super(act);
        mAct = act;
        mFragment = fragment;
        bindEvent();
    }

    @Override
    protected Animation onCreateShowAnimation() {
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
        // All four entries share this popup as their click listener, so onClick can switch on the
        // view id.
        findViewById(R.id.tv_take_photo).setOnClickListener(this);
        findViewById(R.id.tv_choose_photo).setOnClickListener(this);
        findViewById(R.id.tv_add_card).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_take_photo:
                // A method reference serves as the OnGrantedListener, so takePhoto runs only from
                // the granted callback, possibly after the popup has closed.
                checkPermission(mFragment::takePhoto);
                break;
            case R.id.tv_choose_photo:
                checkPermission(mFragment::choosePhoto);
                break;
            case R.id.tv_add_card:
                // Started through the fragment with request code 100, so the result is delivered
                // to the fragment.
                mFragment.startActivityForResult(new Intent(mAct, VCardEditActivity.class), 100);
                break;
        }
        // Runs for every id, including tv_cancel, which has no case of its own; for the photo
        // entries it runs before the permission answer arrives.
        dismiss();
    }

    private void checkPermission(OnGrantedListener onGrantedListener) {
        // Needs getContext() to be a FragmentActivity. A denial shows a toast, and a denial with
        // never-ask shows a dialog that leads to this app's page in system settings.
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
                        MaterialDialog dialog = new MaterialDialog(getContext());
                        dialog.setTitle("此功能需要授权")
                                .setMessage("1.打开系统相机拍照权限\n2.系统读写权限")
                                .setPositiveButton("前往授权", v -> {
                                    dialog.dismiss();
                                    //跳转到系统权限页面
                                    Intent intent = new Intent();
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


    /**
     * A single-method callback, so fragment methods can be passed as method references.
     */
    interface OnGrantedListener {
        void onGranted();
    }
}
