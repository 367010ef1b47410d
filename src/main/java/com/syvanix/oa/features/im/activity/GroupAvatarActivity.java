/*
 * Shows a group's current avatar and lets the user upload a replacement. The image is loaded from
 * the "groupImageUrl" extra. Tapping the toolbar's upload action creates a ChoosePhoto tied to
 * this activity and the "groupID" extra, then opens its photo dialog. Picker results come back
 * through onActivityResult, which forwards them to that same ChoosePhoto. For that reason the
 * chooser is kept in a field instead of a local.
 */
package com.syvanix.oa.features.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.features.im.utils.ChoosePhoto;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.view.OAToolBar;

public class GroupAvatarActivity extends BaseActivity {



    @BindView(R.id.toolbar)
    OAToolBar toolbar;
    @BindView(R.id.iv_groupAvatar)
    ImageView ivGroupAvatar;


    @Override
    protected int contentLayout() {
        return R.layout.activity_group_avatar;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Moves the toolbar down by the status bar height so it is not drawn underneath the status
        // bar.
        BarUtils.addMarginTopEqualStatusBarHeight(toolbar);
    }

    /**
     * 创建放大4倍的图片副本
     *
     * @param bitmap
     * @return
     */
    private static Bitmap big(Bitmap bitmap) {
        // Scales by 4 on both axes: a 100×50 bitmap gives a 400×200 copy. Passing true turns on
        // filtering while scaling.
        Matrix matrix = new Matrix();
        matrix.postScale(4, 4);//长和宽放大缩小的比例
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String url = intent.getStringExtra("groupImageUrl");
        AvatarUtils.displayRongYunServerGroupAvatar(ivGroupAvatar, url);
    }

    @Override
    protected void initEvent() {
        toolbar.setTitle("群头像").setLeftTxt("取消", getResources().getColor(R.color.app_black_1))
                .setRightTxt("上传", getResources().getColor(R.color.app_black_1))
                .setOnLeftListener(() -> GroupAvatarActivity.this.onBackPressed())
                .setOnRightListener(() -> {
                    // Each tap replaces the previous chooser, so only the latest dialog's results
                    // reach onActivityResult.
                    mChoosePhoto = new ChoosePhoto();
                    mChoosePhoto.setGroupAvatarChangeListener(GroupAvatarActivity.this, getIntent().getStringExtra("groupID"));
                    mChoosePhoto.showPhotoDialog(GroupAvatarActivity.this);
                });
    }


    ChoosePhoto mChoosePhoto;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks are ignored. Request codes 2, 3 and 4 are handed to the chooser's
        // photoUtils, and if the chooser or its photoUtils is null a toast asks the user to retry.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                case 3:
                case 4:
                    if (mChoosePhoto == null || mChoosePhoto.photoUtils == null) {
                        ToastUtils.showShort("选择图片异常请重试");
                    } else {
                        mChoosePhoto.photoUtils.onActivityResult(GroupAvatarActivity.this, requestCode, resultCode, data);

                    }
                    break;
            }
        }
    }

    @Override
    public Object newP() {
        return null;
    }
}
