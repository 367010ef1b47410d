/*
 * Shows one business card in detail. initData reads the card id and the isMy flag from the
 * launching Intent and asks DetailPresenter for the card. loadDetail fills every view from the
 * card and keeps it in mVCardBean, which the toolbar menu, dial and mail handlers read later; the
 * dial and mail handlers do nothing while it is null. Deletion goes through a confirmation dialog
 * to the presenter. delSuccess and the edit result in onActivityResult both set RESULT_OK, so the
 * screen that opened this one learns the card changed.
 */
package com.syvanix.oa.features.businesscard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ljy.devring.image.support.LoadOption;
import com.ralvelor.base.ui.BaseActivity;
import com.ralvelor.base.ui.MaterialDialog;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.bean.VCardBean;
import com.syvanix.oa.features.businesscard.popup.VCardMenuPopup2;
import com.syvanix.oa.features.businesscard.presenter.DetailPresenter;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.utils.ImageUtils;
import com.syvanix.oa.view.CircleImageView;
import com.syvanix.oa.view.OAToolBar;

/**
 * @Description: 名片
 */

public class VCardDetailActivity extends BaseActivity<DetailPresenter> {

    protected OAToolBar toolbar;
    protected FrameLayout mCardLayout;
    protected CircleImageView mIcon;
    protected TextView mName;
    protected TextView mPosition;
    protected TextView mCompany;
    protected TextView mTel;
    protected TextView mMobile;
    protected TextView mEmail;
    protected TextView mOther;
    protected ImageView mVCardImg;

    /**
     * Holds the last card given to loadDetail and stays null until then; the click listeners check
     * it before building intents.
     */
    private VCardBean mVCardBean;
    private String mId;
    /**
     * Set in initData, and loadDetail reads it to choose the icon source, so it has to be set
     * before a card is loaded.
     */
    private Boolean isMy;

    @Override
    public DetailPresenter newP() {
        return new DetailPresenter();
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_vcard_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbar);
        mName = findViewById(R.id.name);
        mPosition = findViewById(R.id.position);
        mCompany = findViewById(R.id.company);
        mIcon = findViewById(R.id.icon);
        mTel = findViewById(R.id.tel);
        mMobile = findViewById(R.id.mobile);
        mEmail = findViewById(R.id.email);
        mOther = findViewById(R.id.other);
        mCardLayout = findViewById(R.id.cardLayout);
        mVCardImg = findViewById(R.id.vcard_img);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The same id is used again in onActivityResult to reload the card after an edit.
        mId = getIntent().getStringExtra("id");
        isMy = getIntent().getBooleanExtra("isMy", false);
        getP().getVCardDetail(mId);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private boolean isShowEdit = true;

    @Override
    protected void initEvent() {
        // Defaults to true, so the more-menu icon shows unless the launcher passes isShowEdit as
        // false.
        isShowEdit = getIntent().getBooleanExtra("isShowEdit", true);
        if (isShowEdit) {
            toolbar.setTitle("名片详情")
                    .setOnLeftListener(this::onBackPressed)
                    .setRightImg(R.mipmap.ic_more)
                    .setOnRightListener2(v -> {
                        // The popup gets the card held at the moment of the click, not the one
                        // loaded when the listener was attached.
                        VCardMenuPopup2 popup = new VCardMenuPopup2(this, mVCardBean);
                        popup.showPopupWindow(v);
                    });
        } else {
            toolbar.setTitle("名片详情")
                    .setOnLeftListener(this::onBackPressed);

        }
        //打电话
        mTel.setOnClickListener(v -> {
            if (mVCardBean == null)
                return;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Dialing uses an ACTION_VIEW intent with a tel: URI, which opens the dialer with the
            // number filled in and does not place the call.
            intent.setData(Uri.parse("tel:" + mVCardBean.getTel()));
            startActivity(intent);
        });
        mMobile.setOnClickListener(v -> {
            if (mVCardBean == null)
                return;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("tel:" + mVCardBean.getMobile()));
            startActivity(intent);
        });
        //写邮件
        mEmail.setOnClickListener(v -> {
            // Mail is sent only when MApplication.mailCurrIndex is not -1 and a card has been
            // loaded; otherwise the tap is ignored.
            if (MApplication.mailCurrIndex == -1 || mVCardBean == null)
                return;
            MailUtils.sendMailByAddress(this, mVCardBean.getEmail());
        });
    }

    /**
     * Renders the given card into every field, hiding the phone, mobile, email and card image rows
     * whose values are empty.
     */
    public void loadDetail(VCardBean vCardBean) {
        this.mVCardBean = vCardBean;
        //icon
        if (isMy) {
            // The user's own card shows the stored head image rather than anything taken from the
            // card.
            ImageUtils.displayImage(mIcon, DataManager.getHeadImg());
        } else if (!TextUtils.isEmpty(mVCardBean.getWebsite())) {
            String url;
            if (!mVCardBean.getWebsite().startsWith("http"))
                url = "http://" + mVCardBean.getWebsite() + "/favicon.ico";
            else
                url = mVCardBean.getWebsite() + "/favicon.ico";
            // The default head image is used as both the placeholder and the error image, so a
            // site with no favicon still shows an icon.
            ImageUtils.displayImage(mIcon, url, new LoadOption(R.mipmap.ic_headimg_default_man, R.mipmap.ic_headimg_default_man));
        } else {
            mIcon.setImageResource(R.mipmap.ic_headimg_default_man);
        }
        //姓名
        if (mVCardBean.getName().length() > 4)
            mName.setText(String.format("%s...", mVCardBean.getName().substring(0, 4)));
        else
            mName.setText(mVCardBean.getName());
        //职位
        mPosition.setText(mVCardBean.getPostName());
        //公司
        mCompany.setText(mVCardBean.getCompanyFullName());
        //固话
        if (TextUtils.isEmpty(mVCardBean.getTel())) {
            mTel.setVisibility(View.GONE);
        } else {
            mTel.setVisibility(View.VISIBLE);
            mTel.setText(String.format("电话：%s", mVCardBean.getTel()));
        }
        //手机
        if (TextUtils.isEmpty(mVCardBean.getMobile())) {
            mMobile.setVisibility(View.GONE);
        } else {
            mMobile.setVisibility(View.VISIBLE);
            mMobile.setText(String.format("手机：%s", mVCardBean.getMobile()));
        }
        //邮箱
        if (TextUtils.isEmpty(mVCardBean.getEmail())) {
            mEmail.setVisibility(View.GONE);
        } else {
            mEmail.setVisibility(View.VISIBLE);
            mEmail.setText(String.format("邮箱：%s", mVCardBean.getEmail()));
        }
        //其他
        StringBuilder otherInfo = new StringBuilder();
        if (!TextUtils.isEmpty(mVCardBean.getPostCode()))
            otherInfo.append(String.format("邮编：%s\n", mVCardBean.getPostCode()));
        if (!TextUtils.isEmpty(mVCardBean.getWebsite()))
            otherInfo.append(String.format("网址：%s\n", mVCardBean.getWebsite()));
        if (!TextUtils.isEmpty(mVCardBean.getAddress()))
            otherInfo.append(String.format("地址：%s\n", mVCardBean.getAddress()));
        if (otherInfo.length() > 0)
            mOther.setText(otherInfo.subSequence(0, otherInfo.length() - 1));
        //名片图片
        if (TextUtils.isEmpty(mVCardBean.getCardPicture())) {
            mCardLayout.setVisibility(View.GONE);
        } else {
            mCardLayout.setVisibility(View.VISIBLE);
            // The card picture is drawn with a corner radius of 10 through the same image helper
            // as the icon.
            ImageUtils.displayImage(mVCardImg, mVCardBean.getCardPicture(), new LoadOption().setRoundRadius(10));
        }
    }

    /**
     * Marking the result OK before finishing lets the opening screen see that the card list
     * changed.
     */
    public void delSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    public void delete(String id, String name) {
        MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitle("删除名片");
        dialog.setMessage("确认删除" + name + "的名片");
        // The dialog closes before the presenter is asked to delete, so it does not stay on screen
        // while the request runs.
        dialog.setPositiveButton("确定", v -> {
            dialog.dismiss();
            getP().delete(id);
        });
        dialog.setNegativeButton("取消", v -> dialog.dismiss());
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 100 is passed on to the opener and the card is
        // fetched again by mId, so the screen shows the edited values.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            getP().getVCardDetail(mId);
        }
    }
}
