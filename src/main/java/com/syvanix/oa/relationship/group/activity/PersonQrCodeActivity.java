/*
 * Shows the signed-in user's business card: profile fields from DataManager fill the views, a
 * worker thread builds a card link and encodes it as a QR code, and buttons share the link or save
 * a picture of the card. The worker publishes the link through the volatile url field, which the
 * share button reads, so sharing does nothing until encoding has finished. initData sets all texts
 * before calling getConfigSuccess, whose visibility checks depend on that text. Saving renders the
 * card view to a JPEG on a background thread.
 */
package com.syvanix.oa.relationship.group.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.bean.CardConfigBean;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.entity.CardShowEntity;
import com.syvanix.oa.relationship.group.presenter.PersonalQrCodePresenter;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.view.CircleImageView;
import com.syvanix.oa.view.OAToolBar;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的二维码名片
 */

public class PersonQrCodeActivity extends BaseActivity<PersonalQrCodePresenter> {

    @BindView(R.id.toolbar)
    OAToolBar oaToolBar;
    @BindView(R.id.iv_code)
    ImageView ivCode;
    @BindView(R.id.tv_save)
    TextView btnSave;
    @BindView(R.id.tv_share)
    TextView btnShare;
    @BindView(R.id.ll_card)
    LinearLayout llCard;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_dept_post_name)
    TextView tvDeptPostName;
    @BindView(R.id.tv_company)
    TextView tvCompany;
    @BindView(R.id.tv_dept_name)
    TextView tvDeptName;
    @BindView(R.id.tv_tel)
    TextView tvTel;
    @BindView(R.id.iv_head)
    CircleImageView ivHead;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.cl_card)
    ConstraintLayout clCard;

    /**
     * Written by the QR worker thread and read by the share handler on the UI thread; volatile
     * makes the finished link visible across threads, and it stays null until the worker has built
     * it.
     */
    private volatile String url;

    /**
     * Starts empty and is merged in place by getConfigSuccess; its background URL is what
     * loadCardBg receives.
     */
    private CardConfigBean configBean = new CardConfigBean();

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Pushes the toolbar down by the status bar height so its content is not drawn beneath the
        // status bar.
        BarUtils.addMarginTopEqualStatusBarHeight(oaToolBar);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        oaToolBar.setTitle("个人名片")
                .setOnLeftListener(this::onBackPressed);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvName.setText(DataManager.getName());
        tvDeptPostName.setText(DataManager.getDeptPostName());
        tvCompany.setText(DataManager.getTenantName());
        tvDeptName.setText(DataManager.getDeptName());
        tvTel.setText(DataManager.getMobile());
        tvEmail.setText(DataManager.getEmail());
        tvAddress.setText(DataManager.getAddress());
        AvatarUtils.displayRongYunServerAvatar(ivHead, DataManager.getHeadImg(), DataManager.getSex());

        // Building the link and encoding the QR bitmap run on a plain thread; only setting the
        // image is posted back to the UI thread.
        new Thread(() -> {
            StringBuilder builder = new StringBuilder(JMessageManager.BASE_URL + "teamLinkH5/#/yingjiangCard?");
            Map<String, String> params = new HashMap<>();
            params.put("userId", encodeString(DataManager.getUserId()));
            params.put("tenantId", encodeString(DataManager.getTenantId()));
            // hasPair keeps the first pair from getting a leading '&'. Pairs whose encoded value
            // is empty (null or empty source) are skipped, so a missing tenantId gives
            // "...?userId=NDI%3D" with no dangling separator. Pair order follows HashMap
            // iteration, not insertion order.
            boolean hasPair = false;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (StringUtils.isEmpty(entry.getValue())) {
                    continue;
                }
                if (hasPair) {
                    builder.append('&');
                } else {
                    hasPair = true;
                }
                builder.append(entry.getKey());
                builder.append('=');
                builder.append(entry.getValue());
            }
            url = builder.toString();
            BitmapDrawable logo = (BitmapDrawable) ContextCompat.getDrawable(this, R.mipmap.ic_card_qr_logo);
            // Encodes the whole link into a 240dp square black QR image with the logo bitmap
            // overlaid.
            Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(url, SizeUtils.dp2px(240), Color.BLACK, logo.getBitmap());
            runOnUiThread(() -> {
                // ivCode becomes null once the view binding is unbound, so a result that arrives
                // after that is dropped instead of touching a cleared field.
                if (ivCode != null) {
                    ivCode.setImageBitmap(bitmap);
                }
            });
        }).start();
        getConfigSuccess(configBean);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Base64-encodes the bytes of s in the platform default charset, then URL-encodes the result
     * so '+', '/' and '=' survive in a query string; "42" becomes "NDI=" and then "NDI%3D". A null
     * input returns "", which the link builder skips.
     */
    private String encodeString(String s) {
        if (s == null) {
            return "";
        }
        return URLEncoder.encode(EncodeUtils.base64Encode2String(s.getBytes()));
    }

    /**
     * 保存和分享
     */
    @Override
    protected void initEvent() {
        btnShare.setOnClickListener(v -> {
            // Reads the volatile field once into a local so the null check and the share use the
            // same value; before the QR thread finishes, a tap does nothing.
            String shareUrl = url;
            if (shareUrl == null) {
                return;
            }
            Intent intent = IntentUtils.getShareTextIntent(shareUrl);
            // The shared text is the card link, while the extras carry a type marker and the
            // user's card as a JSON StaffBean; post and deptPostName both get the department post
            // name.
            intent.putExtra("type", "teamlink_im/business_card_share");
            StaffBean bean = new StaffBean();
            bean.setUserId(DataManager.getUserId());
            bean.setName(DataManager.getName());
            bean.setDeptPostName(DataManager.getDeptPostName());
            bean.setPost(DataManager.getDeptPostName());
            bean.setCompanyName(DataManager.getTenantName());
            bean.setDeptName(DataManager.getDeptName());
            bean.setMobile(DataManager.getMobile());
            bean.setEmail(DataManager.getEmail());
            bean.setOfficeArea(DataManager.getAddress());
            bean.setPortraitUrl(DataManager.getHeadImg());
            intent.putExtra("extra_msg_data", JSON.toJSONString(bean));
            startActivity(intent);
        });
        btnSave.setOnClickListener(v -> {
            // Work runs off the UI thread: the card is saved as a JPEG in the app's own pictures
            // directory, then copied to the shared pictures directory, and failure of either step
            // reports failure.
            new Thread(() -> {
                try {
                    String fileName = getFileName();
                    String dstPath = getPath(fileName);
                    String picPath = getPicPath(fileName);
                    if (!ImageUtils.save(
                            ImageUtils.view2Bitmap(llCard),
                            dstPath,
                            Bitmap.CompressFormat.JPEG
                    ) || !FileUtils.copy(dstPath, picPath)) {
                        showToast("保存失败");
                        return;
                    }
                    // Asks the media scanner to index the copied file so gallery apps can list it;
                    // the completion callback does nothing.
                    MediaScannerConnection.scanFile(context, new String[]{picPath}, new String[]{"image/jpeg"}, (s, uri) -> {

                    });
                    showToast("保存成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("保存失败");
                }
            }).start();
        });
    }

    private String getPath(String fileName) {
        return PathUtils.getExternalAppPicturesPath() + "/" + fileName;
    }

    private String getPicPath(String fileName) {
        return PathUtils.getExternalPicturesPath() + "/" + fileName;
    }

    private String getFileName() {
        // The name depends only on the IM user id (MD5 hex of the id plus "_0"), so every save by
        // the same user uses the same file name in both directories.
        return "teamlink_" + EncryptUtils.encryptMD5ToString(DataManager.getIMUserId() + "_0") + ".jpg";
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_person_qr_code;
    }


    @Override
    public PersonalQrCodePresenter newP() {
        return new PersonalQrCodePresenter();
    }


    /**
     * 获取名片信息、名片项信息成功
     */

    public void getConfigSuccess(CardConfigBean cardConfigBean) {
        configBean.update(cardConfigBean);
        // Seven fixed display entries. Only department, post, email and address have a rule in the
        // switch: each view is hidden when its text is empty and shown otherwise, whatever the
        // entry's selected flag says.
        List<CardShowEntity> entities = new ArrayList<>();
        CardShowEntity entity1 = new CardShowEntity();
        entity1.setName("姓名");
        entity1.setSelected(true);
        entities.add(entity1);
        CardShowEntity entity2 = new CardShowEntity();
        entity2.setName("电话");
        entity2.setSelected(true);
        entities.add(entity2);
        CardShowEntity entity3 = new CardShowEntity();
        entity3.setName("单位");
        entity3.setSelected(true);
        entities.add(entity3);
        CardShowEntity entity4 = new CardShowEntity();
        entity4.setName("部门");
        entity4.setType(1);
        entity4.setSelected(true);
        entities.add(entity4);
        CardShowEntity entity5 = new CardShowEntity();
        entity5.setName("职务");
        entity5.setType(1);
        entity5.setSelected(true);
        entities.add(entity5);
        CardShowEntity entity6 = new CardShowEntity();
        entity6.setName("邮箱");
        entity6.setType(1);
        entity6.setSelected(false);
        entities.add(entity6);
        CardShowEntity entity7 = new CardShowEntity();
        entity7.setType(1);
        entity7.setName("地址");
        entity7.setSelected(false);
        entities.add(entity7);
        loadCardBg(configBean.getBackgroudUrl());
        for (CardShowEntity entity : entities) {
            // Name, phone and company keep their current visibility. The checks rely on initData
            // having set the texts first; otherwise they would see empty text and hide those
            // fields.
            switch (entity.getName()) {
                case "姓名":
                    break;
                case "电话":
                    break;
                case "单位":
                    break;
                case "部门":
                    tvDeptName.setVisibility(tvDeptName.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
                    break;
                case "职务":
                    tvDeptPostName.setVisibility(tvDeptPostName.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
                    break;
                case "邮箱":
                    tvEmail.setVisibility(tvEmail.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
                    break;
                case "地址":
                    tvAddress.setVisibility(tvAddress.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
                    break;
            }
        }
    }

    public void loadCardBg(String url) {
    }
}
