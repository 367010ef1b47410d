/*
 * Screen for creating or editing a business card. On start it reads two intent extras, an "id" and
 * a cropped image file. The file, when present, is shown and handed to the presenter as a Base64
 * string; the id, when present, switches the screen to edit mode and asks the presenter for the
 * stored card. The two loadDetail overloads fill the form from either a stored VCardBean or a
 * VCardResultBean. The toolbar's right button checks the required fields, then picks one of three
 * paths: edit, image upload, or plain add.
 */
package com.syvanix.oa.features.businesscard;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.image.support.LoadOption;
import com.ralvelor.base.ui.BaseActivity;
import com.ralvelor.base.utils.Base64Util;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.VCardBean;
import com.syvanix.oa.bean.VCardResultBean;
import com.syvanix.oa.features.businesscard.presenter.EditPresenter;
import com.syvanix.oa.utils.ImageUtils;
import com.syvanix.oa.view.OAToolBar;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class VCardEditActivity extends BaseActivity<EditPresenter> {


    protected OAToolBar toolBar;
    protected FrameLayout mCardLayout;
    protected ImageView mVCardImg;
    protected EditText mName;
    protected EditText mPosition;
    protected EditText mTel;
    protected EditText mMobile;
    protected EditText mEmail;
    protected EditText mPostcode;
    protected EditText mAddress;
    protected EditText mCompanyName;
    protected EditText mCompanyShort;
    protected EditText mCompanyUrl;

    /**
     * Public and never read or written within this class.
     */
    public String ACCESS_TOKEN;
    public File mCroppedFile;
    /**
     * Never assigned within this class. Whatever it holds when addVcard or editVcard runs is sent
     * as "cardPicture", which is null if nothing has set it.
     */
    public String mPicUrl;

    /**
     * These are set only inside the right-button listener. addVcard and editVcard send them as
     * they are, so calling either method before that listener has run sends nulls.
     */
    private String mNameValue, mPositionValue, mTelValue, mMobileValue, mEmailValue, mCompanyUrlValue, mAddressValue, mCompanyNameValue, mCompanyShortValue, mPostcodeValue;
    private String mId;


    @Override
    protected int contentLayout() {
        return R.layout.activity_vcard_edit;
    }

    @Override
    public EditPresenter newP() {
        return new EditPresenter();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolBar = findViewById(R.id.toolbar);
        mCardLayout = findViewById(R.id.cardLayout);
        mVCardImg = findViewById(R.id.vcard_img);
        mName = findViewById(R.id.name);
        mPosition = findViewById(R.id.position);
        mTel = findViewById(R.id.tel);
        mMobile = findViewById(R.id.mobile);
        mEmail = findViewById(R.id.email);
        mPostcode = findViewById(R.id.postcode);
        mAddress = findViewById(R.id.address);
        mCompanyName = findViewById(R.id.companyName);
        mCompanyShort = findViewById(R.id.companyShort);
        mCompanyUrl = findViewById(R.id.companyUrl);
        // This right-button text is the default for a new card; initData replaces it when an id is
        // present.
        toolBar.setTitle("编辑名片").setRightTxt("确定", getResources().getColor(R.color.colorAccent));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mId = getIntent().getStringExtra("id");
        // getSerializableExtra returns null when no "file" extra was passed, and that null takes
        // the else branch below.
        mCroppedFile = (File) getIntent().getSerializableExtra("file");
        if (mCroppedFile != null) {
        // Rounds the preview corners with a radius of 10.
        ImageUtils.displayImage(mVCardImg,mCroppedFile, new LoadOption().setRoundRadius(10));

            // The image is passed to the presenter as a Base64 string built from the file path.
            getP().postAccessToken(Base64Util.bitmapToString(mCroppedFile.getPath()));
        }else {
            // With no image to show, the card preview area is hidden.
            mCardLayout.setVisibility(View.GONE);
        }
        // A non-empty id means edit mode. The right-button text changes and the stored card is
        // fetched for display.
        if (!TextUtils.isEmpty(mId)) {
            toolBar.setRightTxt("保存",getResources().getColor(R.color.colorAccent));
            getP().getVCardDetail(mId);
        }
    }

    @Override
    protected void initEvent() {
        // The left button behaves like the system back action.
        toolBar.setOnLeftListener(this::onBackPressed).setOnRightListener(() -> {
            //进行校验
            mNameValue = mName.getText().toString().trim();
            mPositionValue = mPosition.getText().toString().trim();
            mTelValue = mTel.getText().toString().trim();
            mMobileValue = mMobile.getText().toString().trim();
            mEmailValue = mEmail.getText().toString().trim();
            mPostcodeValue = mPostcode.getText().toString().trim();
            mAddressValue = mAddress.getText().toString().trim();
            mCompanyNameValue = mCompanyName.getText().toString().trim();
            mCompanyShortValue = mCompanyShort.getText().toString().trim();
            mCompanyUrlValue = mCompanyUrl.getText().toString().trim();
            // This only logs the name with its length in GBK bytes; validation does not use it.
            LogUtils.d(mNameValue + ":" + mNameValue.getBytes(Charset.forName("GBK")).length);
            // The checks run in a fixed order: name, mobile, position, company name. Only the
            // first empty field is reported, and nothing is submitted. Tel, email, postcode,
            // address, short name and URL may stay empty.
            if (TextUtils.isEmpty(mNameValue)) {
                ToastUtils.showShort("姓名不能为空");
                return;
            }
            if (TextUtils.isEmpty(mMobileValue)) {
                ToastUtils.showShort("手机号不能为空");
                return;
            }
            if (TextUtils.isEmpty(mPositionValue)) {
                ToastUtils.showShort("职位不能为空");
                return;
            }
            if (TextUtils.isEmpty(mCompanyNameValue)) {
                ToastUtils.showShort("公司名称不能为空");
                return;
            }

            // Edit mode wins over everything else. For example, with an id and a file both
            // present, editVcard runs and no upload happens. Without an id, a file routes to
            // uploadImage and addVcard is not called here.
            if (!TextUtils.isEmpty(mId)) {
                editVcard();
            } else if (mCroppedFile != null) {
                getP().uploadImage();
            } else {
                addVcard();
            }

        });

    }

    /**
     * 显示信息
     */
    public void loadDetail(VCardBean vCardBean) {
        // The bean is kept in the mVCardBean field; within this method it is read back from that
        // field.
        mVCardBean = vCardBean;
        LogUtils.dTag("--card"+"--", vCardBean);
        // The preview is shown only when the stored card has a picture, and hidden otherwise.
        if (!TextUtils.isEmpty(mVCardBean.getCardPicture())) {
            mCardLayout.setVisibility(View.VISIBLE);
            ImageUtils.displayImage(mVCardImg, mVCardBean.getCardPicture(), new LoadOption().setRoundRadius(10));
        }else {
            mCardLayout.setVisibility(View.GONE);
        }
        mName.setText(mVCardBean.getName());
        mPosition.setText(mVCardBean.getPostName());
        mTel.setText(mVCardBean.getTel());
        mMobile.setText(mVCardBean.getMobile());
        mEmail.setText(mVCardBean.getEmail());
        mPostcode.setText(mVCardBean.getPostCode());
        mAddress.setText(mVCardBean.getAddress());
        mCompanyName.setText(mVCardBean.getCompanyFullName());
        mCompanyShort.setText(mVCardBean.getCompanyShortName());
        mCompanyUrl.setText(mVCardBean.getWebsite());


    }

    /**
     * This builds the same field map as editVcard. The difference is that it sends "cardUserId"
     * with an empty string instead of "id".
     */
    public void addVcard() {
        Map<String, String> params = new HashMap<>();
        params.put("cardUserId", "");
        params.put("cardPicture", mPicUrl);
        params.put("name", mNameValue);
        params.put("postName", mPositionValue);
        params.put("mobile", mMobileValue);
        params.put("tel", mTelValue);
        params.put("email", mEmailValue);
        params.put("website", mCompanyUrlValue);
        params.put("address", mAddressValue);
        params.put("companyFullName", mCompanyNameValue);
        params.put("companyShortName", mCompanyShortValue);
        params.put("postCode", mPostcodeValue);
        getP().addVcard(params);
    }

    /**
     * The id comes from the intent extra read in initData.
     */
    private void editVcard() {
        Map<String, String> params = new HashMap<>();
        params.put("id", mId);
        params.put("cardPicture", mPicUrl);
        params.put("name", mNameValue);
        params.put("postName", mPositionValue);
        params.put("mobile", mMobileValue);
        params.put("tel", mTelValue);
        params.put("email", mEmailValue);
        params.put("website", mCompanyUrlValue);
        params.put("address", mAddressValue);
        params.put("companyFullName", mCompanyNameValue);
        params.put("companyShortName", mCompanyShortValue);
        params.put("postCode", mPostcodeValue);
        getP().editVcard(params);
    }

    /**
     * Assigned only in loadDetail(VCardBean); this class never reads it elsewhere.
     */
    private VCardBean mVCardBean;

    /**
     * Fills the form from a VCardResultBean. Position, company name and company short name are
     * never set here, so the user must still type position and company name to pass validation.
     */
    public void loadDetail(VCardResultBean parseInfo) {
        // When the count is zero or less, nothing is filled and no toast is shown.
        if (parseInfo.getWordsResultNum() > 0) {
            // Each field takes only the first entry of its list, and skips the field when the list
            // is null.
            if (parseInfo.getWordsResult().getNAME() != null) {
                mName.setText(parseInfo.getWordsResult().getNAME().get(0));
            }
            if (parseInfo.getWordsResult().getTEL() != null) {
                mTel.setText(parseInfo.getWordsResult().getTEL().get(0));
            }
            if (parseInfo.getWordsResult().getMOBILE() != null) {
                mMobile.setText(parseInfo.getWordsResult().getMOBILE().get(0));
            }
            if (parseInfo.getWordsResult().getPC() != null) {
                mPostcode.setText(parseInfo.getWordsResult().getPC().get(0));
            }
            if (parseInfo.getWordsResult().getADDR() != null) {
                mAddress.setText(parseInfo.getWordsResult().getADDR().get(0));
            }
            if (parseInfo.getWordsResult().getURL() != null) {
                mCompanyUrl.setText(parseInfo.getWordsResult().getURL().get(0));
            }
            if (parseInfo.getWordsResult().getEMAIL() != null) {
                mEmail.setText(parseInfo.getWordsResult().getEMAIL().get(0));
            }
            // This prompt appears whenever the count is positive, even if every list was null.
            ToastUtils.showShort("请对必要信息进行校验");
        }
    }

    /**
     * Returning false opts this screen out of the base activity's event-bus handling.
     */
    @Override
    public boolean isUseEventBus() {
        return false;
    }

}
