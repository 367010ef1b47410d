/*
 * Shows a group QR code for the IMBarCodeEntity passed in the launching Intent and lets the user
 * save or share the card. initData finishes at once without the entity. Otherwise it encodes the
 * entity as JSON, encrypts it to Base64 with EncryptConst settings, prefixes "oalite/q/", and
 * draws the QR bitmap on a worker thread. Save and share each render llCode to a JPEG named from
 * the user and entity off the UI thread; save also copies it to the public pictures folder, and
 * share passes the path to ShareFriendListActivity.
 */
package com.syvanix.oa.relationship.group.activity;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.entity.IMBarCodeEntity;
import com.syvanix.oa.features.share.ShareFriendListActivity;
import com.syvanix.oa.relationship.group.presenter.GroupQrCodePresenter;
import com.syvanix.oa.utils.EncryptConst;
import com.syvanix.oa.view.OAToolBar;

public class GroupQrCodeActivity extends BaseActivity<GroupQrCodePresenter> {

    /**
     * Key for the Serializable IMBarCodeEntity; the screen cannot run without it.
     */
    public static final String EXTRA_DATA = "extra_data";
    /**
     * Key for the member count; when absent it defaults to 0, so tvCount shows "0人".
     */
    public static final String EXTRA_COUNT = "extra_count";
    @BindView(R.id.toolbar)
    OAToolBar oaToolBar;
    @BindView(R.id.iv_code)
    ImageView ivCode;
    @BindView(R.id.btn_save)
    AppCompatButton btnSave;
    @BindView(R.id.btn_share)
    AppCompatButton btnShare;
    @BindView(R.id.ll_code)
    LinearLayout llCode;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvCount)
    TextView tvCount;

    /**
     * Set only in initData; getFileName reads its type and id, so save and share depend on it
     * being set.
     */
    private IMBarCodeEntity entity;

    @Override
    protected void initView(Bundle savedInstanceState) {
        oaToolBar.setTitle("群二维码").setOnLeftListener(this::onBackPressed);
        // Moves the toolbar down by the status bar height so it is not drawn under the status bar.
        BarUtils.addMarginTopEqualStatusBarHeight(oaToolBar);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        entity = (IMBarCodeEntity) getIntent().getSerializableExtra(EXTRA_DATA);
        // Returning after finish stops the lines below from reading a null entity.
        if (entity == null) {
            finish();
            return;
        }
        tvName.setText(entity.getName());
        tvCount.setText(getIntent().getIntExtra(EXTRA_COUNT, 0)+"人");
        // Encryption and QR encoding run off the UI thread; only the finished bitmap is posted
        // back with runOnUiThread.
        new Thread(() -> {
            String content = "oalite/q/" + new String(EncryptUtils.encryptAES2Base64(
                    JSON.toJSONString(this.entity).getBytes(),
                    EncryptConst.AES_KEY, EncryptConst.AES_TRANS, EncryptConst.AES_KEY));
            // The QR bitmap is 240dp square, converted to pixels for the current screen density.
            Bitmap qrCode = QRCodeEncoder.syncEncodeQRCode(content, SizeUtils.dp2px(240));
            runOnUiThread(() -> {
                // Skips the update when ivCode has already been cleared by the time the bitmap is
                // ready.
                if (ivCode != null) ivCode.setImageBitmap(qrCode);
            });
        }).start();

    }

    /**
     * Path inside the app's own external pictures folder; both save and share write the JPEG here
     * first.
     */
    private String getPath(String fileName) {
        return PathUtils.getExternalAppPicturesPath() + "/" + fileName;
    }

    /**
     * Path in the shared external pictures folder; only the save button copies the JPEG here.
     */
    private String getPicPath(String fileName) {
        return PathUtils.getExternalPicturesPath() + "/" + fileName;
    }

    /**
     * Hashes "<IM user id>_<type>_<id>" with MD5, so the same user and entity always give the same
     * "teamlink_<hash>.jpg" name.
     */
    private String getFileName() {
        return "teamlink_" + EncryptUtils.encryptMD5ToString(
                DataManager.getIMUserId() + "_" + entity.getType() + "_" + entity.getId())+".jpg";

    }

    @Override
    protected void initEvent() {

        // Renders the whole llCode card, not just the code image, to a JPEG. A save or copy
        // failure reports "保存失败"; on success it scans the public copy so the image shows in media
        // listings.
        btnSave.setOnClickListener(view -> new Thread(() -> {
            try {
                String path = getPath(getFileName());
                boolean saved = ImageUtils.save(ImageUtils.view2Bitmap(llCode), path, Bitmap.CompressFormat.JPEG);
                final String picPath = getPicPath(getFileName());
                if (!saved || !FileUtils.copy(path, picPath)) {
                    runOnUiThread(() -> showToast("保存失败"));
                    return;
                }
                // Scans the public copy, not the app-folder file; the callback only logs the path
                // and the resulting URI.
                MediaScannerConnection.scanFile(context, new String[]{picPath}, new String[]{"image/jpeg"},
                        (s, uri) -> LogUtils.d(s, uri));
                runOnUiThread(() -> showToast("保存成功"));
            } catch (Exception e) {
                e.printStackTrace();
                showToast("保存失败");
            }
        }).start());
        // Writes only the app-folder JPEG and hands its path to ShareFriendListActivity.sendImg on
        // the UI thread; no public copy is made.
        btnShare.setOnClickListener(view -> new Thread(() -> {
            try {
                String path = getPath(getFileName());
                if (!ImageUtils.save(ImageUtils.view2Bitmap(llCode), path, Bitmap.CompressFormat.JPEG)) {
                    runOnUiThread(() -> showToast("保存失败"));
                    return;
                }
                MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"image/jpeg"},
                        (s, uri) -> LogUtils.d(s, uri));
                runOnUiThread(() -> {
                    ShareFriendListActivity.sendImg(GroupQrCodeActivity.this,path);
                });

            } catch (Exception e) {
                e.printStackTrace();
                showToast("分享失败：图片无法保存");
            }
        }).start());
    }


    /**
     * Layout that provides the toolbar, the code card, the two buttons and the name and count
     * texts.
     */
    @Override
    protected int contentLayout() {
        return R.layout.activity_group_qr_code;
    }

    @Override
    public boolean isUseButterknife() {
        return true;
    }

    @Override
    public GroupQrCodePresenter newP() {
        return new GroupQrCodePresenter();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
