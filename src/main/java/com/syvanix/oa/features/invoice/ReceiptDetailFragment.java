/*
 * Shows one receipt in an editable form and writes the user's edits straight back into the
 * ReceiptBean handed over in the fragment arguments. newInstance packs the bean, folder id and
 * folder name into those arguments. initData reads them back, stamps the employee number and
 * folder onto the bean, and calls setData to fill the labels, image, main fields and detail hints.
 * Detail rows appear only when the bean holds a value for them, and each detail EditText swaps
 * between hint (unfocused) and editable text (focused) under its focus listener, while its
 * TextWatcher copies typing into the bean only while focused. The folder can change through the
 * picker activity result, which also broadcasts a SetInvoiceFolderEvent, or through
 * setReceiptFolder.
 */
package com.syvanix.oa.features.invoice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralvelor.base.ui.BaseFragment;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.response.ReceiptBean;
import com.syvanix.oa.features.invoice.activity.ReceiptImageActivity;
import com.syvanix.oa.features.invoice.activity.ReceiptTransferActivity;
import com.syvanix.oa.features.invoice.event.SetInvoiceFolderEvent;
import com.syvanix.oa.features.invoice.presenter.ReceiptDetailFragmentPresenter;
import com.syvanix.oa.utils.SoftKeyBoardListener;
import com.syvanix.oa.utils.filter.CashierInputFilter;

import org.greenrobot.eventbus.EventBus;

/**
 * Owns the mutable receiptBean for its whole lifetime; every listener below writes into that same
 * instance, so callers holding the bean see edits as they are typed.
 */
public class ReceiptDetailFragment extends BaseFragment<ReceiptDetailFragmentPresenter> implements View.OnClickListener {
    /**
     * 默认展开详情
     */
    private boolean isSpread = true;
    private LinearLayout saveLv;
    private LinearLayout moreLv;
    private ScrollView scrollView;
    private TextView moreTv;
    private ImageView moreImg;

    /**
     * Loaded through Glide from the bean's picture path in setData; a click opens the full image
     * screen.
     */
    private ImageView receiptImg;
    /**
     * Holds the readable label that setData picks from the bean's invoice type code.
     */
    private TextView receiptLxTv;
    //票根所属文件夹
    private TextView receiptFolderEdit;
    //票根开票日期
    private EditText receiptTimeEdit;
    //票根类型
    private EditText receiptTypeEdit;
    //金额
    private EditText receiptAmountEdit;
    //备注
    private EditText receiptRemarkEdit;
    //发票细节
    private EditText receiptNumberEdit;
    /**
     * Each detail EditText from the number field onward starts with its stored value as a hint
     * only; focus copies the value in as real text and blur clears it back to a hint (see
     * addFoucusChangeLister).
     */
    private EditText receiptCodeEdit;
    private EditText receiptCheckCodeEdit;
    private EditText receiptNameEdit;
    private EditText receiptIDEdit;
    private EditText receiptStationGetonEdit;
    private EditText receiptStationGetoffEdit;
    private EditText receiptEntranceEdit;
    private EditText receiptExitEdit;
    private EditText receiptBuyerEdit;
    private EditText receiptbuyerTaxIdEdit;
    private EditText receipttrainNumberEdit;
    private EditText receiptseatEdit;
    private EditText receiptmileageEdit;
    private EditText receipttimeGetonEdit;
    private EditText receipttimeGetoffEdit;
    private EditText receiptpretaxAmountEdit;
    private EditText receiptSellerEdit;
    private EditText receiptsellerTaxIdEdit;

    /**
     * Kept in step with the bean: setData fills them with null turned into "", and each detail
     * TextWatcher overwrites its field as the user types.
     */
    private String receiptNumber;
    private String receiptCode;
    private String receiptName;
    private String receiptID;
    private String receiptCheckCode;
    private String receiptStationGeton;
    private String receiptStationGetoff;
    private String receiptEntrance;
    private String receiptExit;
    private String receiptBuyer;
    private String receiptbuyerTaxId;
    private String receipttrainNumber;
    private String receiptseat;
    private String receiptmileage;
    private String receipttimeGeton;
    private String receipttimeGetoff;
    private String receiptpretaxAmount;
    private String receiptSeller;
    private String receiptsellerTaxId;

    //布局
    private RelativeLayout dmRl;
    /**
     * Each row wraps one detail EditText; showOrHideView shows a row only when the matching bean
     * value is non-empty. dmRl, above, is tied to the receipt number.
     */
    private RelativeLayout codeRl;
    private RelativeLayout receiptNameRl;
    private RelativeLayout receiptIDRl;
    private RelativeLayout receiptCheckCodeRl;
    private RelativeLayout receiptStationGetonRl;
    private RelativeLayout receiptStationGetoffRl;
    private RelativeLayout receiptEntranceRl;
    private RelativeLayout receiptExitRl;
    private RelativeLayout receiptBuyerRl;
    private RelativeLayout receiptbuyerTaxIdRl;
    private RelativeLayout receipttrainNumberRl;
    private RelativeLayout receiptseatRl;
    private RelativeLayout receiptmileageRl;
    private RelativeLayout receipttimeGetonRl;
    private RelativeLayout receipttimeGetoffRl;
    private RelativeLayout receiptpretaxAmountRl;
    private RelativeLayout receiptsellerRl;
    private RelativeLayout receiptsellerTaxIdRl;
    private ImageView deleteImg;

    /**
     * Shared by the collapse/expand scroll and popupInputMethodWindow to defer work until the
     * current event has finished.
     */
    private Handler handler = new Handler();
    /**
     * Set in initData and setData; all TextWatchers, focus listeners and showOrHideView read or
     * mutate it without their own null check.
     */
    private ReceiptBean receiptBean;
    /**
     * Stays -1 when the arguments carry no id, and the folder picker result also yields -1 when
     * its "id" extra is missing.
     */
    private long fid = -1;
    /**
     * An empty or null value means no folder has been chosen yet, which is the one case in which
     * setReceiptFolder applies a new folder.
     */
    private String fName;

    /**
     * The three keys written here ("receiptBean", "fid", "fName") must match the ones initData
     * reads; the bean travels as a Serializable, so it has to implement Serializable.
     */
    public static ReceiptDetailFragment newInstance(ReceiptBean receiptBean, long fid, String fName) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("receiptBean", receiptBean);
        bundle.putLong("fid", fid);
        bundle.putString("fName", fName);
        ReceiptDetailFragment fragment = new ReceiptDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int contentLayout() {
        return R.layout.fragment_receipt_detail;
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    /**
     * Every lookup goes through getView(), so this runs only once the layout from contentLayout()
     * has been inflated; the EditTexts use ids with a tv_ prefix, while their wrapper rows use
     * rl_.
     */
    @Override
    protected void initView() {
        saveLv = getView().findViewById(R.id.lv_receipt_detail_save);
        moreLv = getView().findViewById(R.id.lv_more);
        receiptImg = getView().findViewById(R.id.img_receipt_pic);
        receiptFolderEdit = getView().findViewById(R.id.tv_detail_receipt_folder);
        receiptTimeEdit = getView().findViewById(R.id.tv_detail_receipt_time);
        receiptTypeEdit = getView().findViewById(R.id.tv_detail_receipt_type);
        receiptAmountEdit = getView().findViewById(R.id.tv_detail_receipt_amount);
        receiptRemarkEdit = getView().findViewById(R.id.tv_detail_receipt_remark);

        receiptNumberEdit = getView().findViewById(R.id.tv_detail_receipt_number);
        receiptCodeEdit = getView().findViewById(R.id.tv_detail_receipt_code);
        receiptNameEdit = getView().findViewById(R.id.tv_detail_receipt_name);
        receiptIDEdit = getView().findViewById(R.id.tv_detail_receipt_idcard);
        receiptCheckCodeEdit = getView().findViewById(R.id.tv_detail_receipt_check_code);
        receiptStationGetonEdit = getView().findViewById(R.id.tv_detail_receipt_start_place);
        receiptStationGetoffEdit = getView().findViewById(R.id.tv_detail_receipt_end_place);
        receiptEntranceEdit = getView().findViewById(R.id.tv_detail_receipt_entrance);
        receiptExitEdit = getView().findViewById(R.id.tv_detail_receipt_exit);
        receiptBuyerEdit = getView().findViewById(R.id.tv_detail_receipt_buyer);
        receiptbuyerTaxIdEdit = getView().findViewById(R.id.tv_detail_receipt_buyerTaxId);
        receipttrainNumberEdit = getView().findViewById(R.id.tv_detail_receipt_trainNumber);
        receiptseatEdit = getView().findViewById(R.id.tv_detail_receipt_seat);
        receiptmileageEdit = getView().findViewById(R.id.tv_detail_receipt_mileage);
        receipttimeGetonEdit = getView().findViewById(R.id.tv_detail_receipt_timeGeton);
        receipttimeGetoffEdit = getView().findViewById(R.id.tv_detail_receipt_timeGetoff);
        receiptpretaxAmountEdit = getView().findViewById(R.id.tv_detail_receipt_pretaxAmount);
        receiptSellerEdit = getView().findViewById(R.id.tv_detail_receipt_seller);
        receiptsellerTaxIdEdit = getView().findViewById(R.id.tv_detail_receipt_sellerTaxId);

        moreTv = getView().findViewById(R.id.tv_more);
        moreImg = getView().findViewById(R.id.img_more);

        dmRl = getView().findViewById(R.id.rl_receipt_dm);
        codeRl = getView().findViewById(R.id.rl_receipt_code);
        receiptNameRl = getView().findViewById(R.id.rl_receipt_name);
        receiptIDRl = getView().findViewById(R.id.rl_receipt_idcard);
        receiptCheckCodeRl = getView().findViewById(R.id.rl_receipt_check_code);
        receiptStationGetonRl = getView().findViewById(R.id.rl_receipt_start_place);
        receiptStationGetoffRl = getView().findViewById(R.id.rl_receipt_end_place);
        receiptEntranceRl = getView().findViewById(R.id.rl_receipt_entrance);
        receiptExitRl = getView().findViewById(R.id.rl_receipt_exit);
        receiptBuyerRl = getView().findViewById(R.id.rl_receipt_buyer);
        receiptbuyerTaxIdRl = getView().findViewById(R.id.rl_receipt_buyerTaxId);
        receipttrainNumberRl = getView().findViewById(R.id.rl_receipt_trainNumber);
        receiptseatRl = getView().findViewById(R.id.rl_receipt_seat);
        receiptmileageRl = getView().findViewById(R.id.rl_receipt_mileage);
        receipttimeGetonRl = getView().findViewById(R.id.rl_receipt_timeGeton);
        receipttimeGetoffRl = getView().findViewById(R.id.rl_receipt_timeGetoff);
        receiptpretaxAmountRl = getView().findViewById(R.id.rl_receipt_pretaxAmount);
        receiptsellerRl = getView().findViewById(R.id.rl_receipt_seller);
        receiptsellerTaxIdRl = getView().findViewById(R.id.rl_receipt_sellerTaxId);
        scrollView = getView().findViewById(R.id.lv_receipt_content);
        receiptLxTv = getView().findViewById(R.id.tv_receipt_lx);
    }

    /**
     * Reads the arguments written by newInstance, and then overwrites the bean's employee number,
     * fid and fname, so the folder given at creation wins over whatever the bean carried.
     */
    @Override
    protected void initData() {
        fName = getArguments().getString("fName");
        fid = getArguments().getLong("fid", -1);

        // The bean is cast and used directly, so newInstance has to have been given a non-null
        // bean for setEmployeeNo below to succeed.
        receiptBean = (ReceiptBean) getArguments().getSerializable("receiptBean");

        receiptBean.setEmployeeNo(DataManager.getEmployeeNo());
        receiptBean.setFid(fid);
        receiptBean.setFname(fName);

        // setData re-assigns receiptBean to the same object and fills the view from it.
        setData(receiptBean);
    }

    /**
     * Order: focus listeners, then text watchers, then input filters, click handlers and keyboard
     * tracking; each step only registers callbacks, so none depends on the others having fired.
     */
    @Override
    protected void initEvent() {
        addFoucusChangeLister();
        addEditTextInputListener();
        setListener();
    }

    /**
     * Restricts both amount fields to decimal numeric input through CashierInputFilter, wires the
     * clicks, and shifts the scroll area and the bottom toggle bar with the soft keyboard.
     */
    private void setListener() {
        InputFilter baseFilter = new CashierInputFilter();
        // One filter array is shared by the total and pre-tax fields, so both get the same
        // CashierInputFilter rules.
        InputFilter[] filters = new InputFilter[]{baseFilter};
        receiptAmountEdit.setFilters(filters);
        receiptpretaxAmountEdit.setFilters(filters);
        // The numeric-decimal input type brings up a number keyboard that allows a decimal point,
        // while the filter handles which characters are kept.
        receiptAmountEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        receiptpretaxAmountEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        moreLv.setOnClickListener(this);
        receiptImg.setOnClickListener(this);
        //所属文件夹点击事件，跳转文件夹选择
        getView().findViewById(R.id.rl_receipt_folder).setOnClickListener(this);
        //给scrollview 添加一个 margin，防止scrollview 软键盘顶起布局
        SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // With the keyboard up, the bottom margin drops to 0 and the toggle bar is removed
                // so the form can use the height that is left.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                layoutParams.bottomMargin = 0;
                moreLv.setVisibility(View.GONE);
            }

            @Override
            public void keyBoardHide(int height) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                // With the keyboard gone, a 60dp bottom margin leaves room for the toggle bar,
                // which comes back 80 ms later so it is not drawn while the keyboard is still
                // closing.
                layoutParams.bottomMargin = SizeUtils.dp2px(60);
                new Handler().postDelayed(() -> {
                    moreLv.setVisibility(View.VISIBLE);
                }, 80);

            }
        });
    }

    /**
     * Fills the folder label, type label, image, main fields and detail hints from the bean;
     * detail values go into hints rather than text, so the EditTexts start empty until focused.
     */
    private void setData(ReceiptBean receiptBean) {
        this.receiptBean = receiptBean;

        // With an empty folder name, the label keeps whatever text the layout gave it.
        if (!TextUtils.isEmpty(fName)) {
            receiptFolderEdit.setText(fName);
        }
        // A null bean leaves every field untouched; inside the try, any exception aborts the rest
        // of the filling and hides all detail rows through the catch below.
        if (receiptBean != null) {
            try {
                String invoiceType = receiptBean.getInvoiceType();
                // Maps the bean's invoice type code to a fixed label. Example: "10503" shows 火车票,
                // "00000" shows 其他, and any code not listed falls to the default. A null code
                // makes the String switch throw NullPointerException, so control jumps to the
                // catch and the remaining fields stay unfilled.
                switch (invoiceType) {
                    case "10100":
                        receiptLxTv.setText("增值税专用发票");
                        break;
                    case "10101":
                        receiptLxTv.setText("增值税普通发票");
                        break;
                    case "10102":
                        receiptLxTv.setText("增值税电子普通发票");
                        break;
                    case "10103":
                        receiptLxTv.setText("增值税普通发票(卷票)");
                        break;
                    case "10104":
                        receiptLxTv.setText("机动车销售统一发票");
                        break;
                    case "10105":
                        receiptLxTv.setText("二手车销售统一发票");
                        break;
                    case "10505a":
                        receiptLxTv.setText("船票");
                        break;
                    case "10200":
                        receiptLxTv.setText("定额发票");
                        break;
                    case "10400":
                        receiptLxTv.setText("机打发票");
                        break;
                    case "10500":
                        receiptLxTv.setText("出租车发票");
                        break;
                    case "10503":
                        receiptLxTv.setText("火车票");
                        break;
                    case "10505":
                        receiptLxTv.setText("客运汽车");
                        break;
                    case "10506":
                        receiptLxTv.setText("航空运输电子客票行程单");
                        break;
                    case "10507":
                        receiptLxTv.setText("过路费发票");
                        break;
                    case "10900":
                        receiptLxTv.setText("可报销其他发票");
                        break;
                    case "20100":
                        receiptLxTv.setText("国际小票");
                        break;
                    case "20105":
                        receiptLxTv.setText("滴滴出行行程单");
                        break;
                    case "10902":
                        receiptLxTv.setText("完税证明");
                        break;
                    case "00000":
                        receiptLxTv.setText("其他");
                        break;
                    // Reached for any unlisted code, including an empty string, and labels the
                    // receipt 非票.
                    default:
                        receiptLxTv.setText("非票");
                }

                // The default receipt drawable is shown while the image loads, when loading fails,
                // and when the path is null.
                setImageDrawable(receiptImg, receiptBean.getPicturePath(), R.mipmap.ic_receipt_default);
                // Shows only the rows whose bean values are non-empty, matching the isSpread
                // default of true.
                showOrHideView(true);
                receiptTimeEdit.setText(receiptBean.getBillingDate());
                receiptTypeEdit.setText(receiptBean.getKind());
                // The total goes through String.valueOf, so the field always gets some text;
                // setTotal later receives the edited text back as a String.
                receiptAmountEdit.setText(String.valueOf(receiptBean.getTotal()));
                receiptRemarkEdit.setText(receiptBean.getRemarks());

                // Null values are cached as "", so these fields are never null after setData.
                receiptNumber = receiptBean.getNumber() == null ? "" : receiptBean.getNumber();
                receiptCode = receiptBean.getCode() == null ? "" : receiptBean.getCode();
                receiptName = receiptBean.getName() == null ? "" : receiptBean.getName();
                receiptID = receiptBean.getUserId() == null ? "" : receiptBean.getUserId();
                receiptCheckCode = receiptBean.getCheckCode() == null ? "" : receiptBean.getCheckCode();
                receiptStationGeton = receiptBean.getStationGeton() == null ? "" : receiptBean.getStationGeton();
                receiptStationGetoff = receiptBean.getStationGetoff() == null ? "" : receiptBean.getStationGetoff();
                receiptBuyer = receiptBean.getBuyer() == null ? "" : receiptBean.getBuyer();
                receiptbuyerTaxId = receiptBean.getBuyerTaxId() == null ? "" : receiptBean.getBuyerTaxId();
                receipttrainNumber = receiptBean.getTrainNumber() == null ? "" : receiptBean.getTrainNumber();
                receiptseat = receiptBean.getSeat() == null ? "" : receiptBean.getSeat();
                receiptmileage = receiptBean.getMileage() == null ? "" : receiptBean.getMileage();
                receipttimeGeton = receiptBean.getTimeGeton() == null ? "" : receiptBean.getTimeGeton();
                receipttimeGetoff = receiptBean.getTimeGetoff() == null ? "" : receiptBean.getTimeGetoff();
                receiptpretaxAmount = receiptBean.getPreTaxAmount() == null ? "" : receiptBean.getPreTaxAmount();
                receiptSeller = receiptBean.getSeller() == null ? "" : receiptBean.getSeller();
                receiptsellerTaxId = receiptBean.getSellerTaxId() == null ? "" : receiptBean.getSellerTaxId();
                receiptEntrance = receiptBean.getEntrance() == null ? "" : receiptBean.getEntrance();
                receiptExit = receiptBean.getExit() == null ? "" : receiptBean.getExit();

                // Hints, not text: the values show greyed out and the EditText text stays empty,
                // which keeps the focus swap in addFoucusChangeLister consistent.
                receiptNumberEdit.setHint(receiptBean.getNumber());
                receiptCodeEdit.setHint(receiptBean.getCode());
                receiptNameEdit.setHint(receiptBean.getName());
                receiptIDEdit.setHint(receiptBean.getUserId());
                receiptCheckCodeEdit.setHint(receiptBean.getCheckCode());

                receiptStationGetonEdit.setHint(receiptBean.getStationGeton());
                receiptStationGetoffEdit.setHint(receiptBean.getStationGetoff());
                receiptEntranceEdit.setHint(receiptBean.getEntrance());
                receiptExitEdit.setHint(receiptBean.getExit());
                receiptBuyerEdit.setHint(receiptBean.getBuyer());

                receiptbuyerTaxIdEdit.setHint(receiptBean.getBuyerTaxId());
                receipttrainNumberEdit.setHint(receiptBean.getTrainNumber());
                receiptseatEdit.setHint(receiptBean.getSeat());
                receiptmileageEdit.setHint(receiptBean.getMileage());
                receipttimeGetonEdit.setHint(receiptBean.getTimeGeton());

                receipttimeGetoffEdit.setHint(receiptBean.getTimeGetoff());
                receiptpretaxAmountEdit.setHint(receiptBean.getPreTaxAmount());
                receiptSellerEdit.setHint(receiptBean.getSeller());
                receiptsellerTaxIdEdit.setHint(receiptBean.getSellerTaxId());

            } catch (Exception e) {
                // Hides every detail row when filling failed partway, so no row is shown with an
                // incomplete value.
                showOrHideView(false);
            }
        }
    }

    /**
     * Loads the image center-cropped into the view; placeholder covers loading, error covers a
     * failed load, and fallback covers a null path, all with the same drawable.
     */
    private void setImageDrawable(ImageView imgView, String localImgUrl, int defaultImgId) {
        RequestOptions options = new RequestOptions();
        options = options.centerCrop()
                .placeholder(defaultImgId)
                .error(defaultImgId)
                .fallback(defaultImgId);
        // Glide.with(this) ties the request to this fragment's lifecycle, so the load is dropped
        // when the fragment goes away.
        Glide.with(this)
                .load(localImgUrl)
                .apply(options)
                .into(imgView);
    }

    @Override
    public ReceiptDetailFragmentPresenter newP() {
        return new ReceiptDetailFragmentPresenter();
    }

    /**
     * Handles three clicks: image preview, collapse/expand of the detail rows, and opening the
     * folder picker; any other id is ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_receipt_pic:
                // With no bean the preview gets an empty url instead of null.
                String picPath = receiptBean == null ? "" : receiptBean.getPicturePath();
                Intent intent = new Intent(getActivity(), ReceiptImageActivity.class);
                intent.putExtra("url", picPath);
                startActivity(intent);
                break;
            case R.id.lv_more:
                // Collapsing hides all detail rows; expanding shows only rows that have values.
                // The scroll is posted so it runs after the visibility change has been laid out;
                // scrolling right away would use the old content height.
                if (isSpread) {
                    isSpread = false;
                    moreTv.setText("展开详细信息 ");
                    showOrHideView(false);
                    moreImg.setImageResource(R.mipmap.ic_down_receipt);
                    handler.post(() -> scrollView.fullScroll(ScrollView.FOCUS_DOWN));
                } else {
                    isSpread = true;
                    showOrHideView(true);
                    moreTv.setText("收起详细信息");
                    moreImg.setImageResource(R.mipmap.ic_up_receipt);
                    handler.post(() -> scrollView.fullScroll(ScrollView.FOCUS_UP));
                }
                break;
            case R.id.rl_receipt_folder:
                // Request code 102 must match the case in onActivityResult; the "type" value 2 is
                // passed as-is to the picker screen.
                intent = new Intent(getActivity(), ReceiptTransferActivity.class);
                intent.putExtra("type", 2);
                startActivityForResult(intent, 102);
                break;
            default:
                break;
        }
    }

    /**
     * 显示或隐藏详细view
     */
    private void showOrHideView(boolean showOrHide) {
        // Each row is VISIBLE only if showOrHide is true and its bean value is non-empty. Example:
        // showOrHide true, number "123", code "" gives dmRl visible and codeRl gone; showOrHide
        // false hides all nineteen rows no matter what the values are.
        dmRl.setVisibility(showOrHide && !TextUtils.isEmpty(receiptBean.getNumber()) ? View.VISIBLE : View.GONE);
        codeRl.setVisibility(showOrHide && !TextUtils.isEmpty(receiptBean.getCode()) ? View.VISIBLE : View.GONE);
        receiptNameRl.setVisibility(showOrHide && !TextUtils.isEmpty(receiptBean.getName()) ? View.VISIBLE : View.GONE);
        receiptIDRl.setVisibility(showOrHide && !TextUtils.isEmpty(receiptBean.getUserId()) ? View.VISIBLE : View.GONE);
        receiptCheckCodeRl.setVisibility(showOrHide && !TextUtils.isEmpty(receiptBean.getCheckCode()) ? View.VISIBLE : View.GONE);
        receiptStationGetonRl.setVisibility(showOrHide && !TextUtils.isEmpty(receiptBean.getStationGeton()) ? View.VISIBLE : View.GONE);
        receiptStationGetoffRl.setVisibility(showOrHide && !TextUtils.isEmpty(receiptBean.getStationGetoff()) ? View.VISIBLE : View.GONE);
        receiptEntranceRl.setVisibility(showOrHide && !TextUtils.isEmpty(receiptBean.getEntrance()) ? View.VISIBLE : View.GONE);
        receiptExitRl.setVisibility(showOrHide && !TextUtils.isEmpty(receiptBean.getExit()) ? View.VISIBLE : View.GONE);
        receiptBuyerRl.setVisibility(showOrHide && !TextUtils.isEmpty(receiptBean.getBuyer()) ? View.VISIBLE : View.GONE);
        receiptbuyerTaxIdRl.setVisibility(showOrHide && !TextUtils.isEmpty(receiptBean.getBuyerTaxId()) ? View.VISIBLE : View.GONE);
        receipttrainNumberRl.setVisibility(showOrHide && !TextUtils.isEmpty(receiptBean.getTrainNumber()) ? View.VISIBLE : View.GONE);
        receiptseatRl.setVisibility(showOrHide && !TextUtils.isEmpty(receiptBean.getSeat()) ? View.VISIBLE : View.GONE);
        receiptmileageRl.setVisibility(showOrHide && !TextUtils.isEmpty(receiptBean.getMileage()) ? View.VISIBLE : View.GONE);
        receipttimeGetonRl.setVisibility(showOrHide && !TextUtils.isEmpty(receiptBean.getTimeGeton()) ? View.VISIBLE : View.GONE);
        receipttimeGetoffRl.setVisibility(showOrHide && !TextUtils.isEmpty(receiptBean.getTimeGetoff()) ? View.VISIBLE : View.GONE);
        receiptpretaxAmountRl.setVisibility(showOrHide && !TextUtils.isEmpty(receiptBean.getPreTaxAmount()) ? View.VISIBLE : View.GONE);
        receiptsellerRl.setVisibility(showOrHide && !TextUtils.isEmpty(receiptBean.getSeller()) ? View.VISIBLE : View.GONE);
        receiptsellerTaxIdRl.setVisibility(showOrHide && !TextUtils.isEmpty(receiptBean.getSellerTaxId()) ? View.VISIBLE : View.GONE);
    }

    /**
     * Adds one TextWatcher to each detail EditText and to the four main fields; each watcher
     * copies the new text into the bean and, for detail fields, into the cached string.
     */
    private void addEditTextInputListener() {
        receiptNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The focus guard is needed because losing focus calls setEditTextHint, which runs
                // setText("") on an EditText that is no longer focused; without the guard that
                // programmatic clear would wipe the bean's value. Gaining focus writes the same
                // value back, which changes nothing.
                if (receiptNumberEdit.isFocused()) {
                    receiptNumber = charSequence.toString();
                    receiptBean.setNumber(receiptNumber);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        receiptCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (receiptCodeEdit.isFocused()) {
                    receiptCode = charSequence.toString();
                    receiptBean.setCode(receiptCode);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        receiptNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (receiptNameEdit.isFocused()) {
                    receiptName = charSequence.toString();
                    receiptBean.setName(receiptName);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        receiptIDEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (receiptIDEdit.isFocused()) {
                    receiptID = charSequence.toString();
                    receiptBean.setUserId(receiptID);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        receiptCheckCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (receiptCheckCodeEdit.isFocused()) {
                    receiptCheckCode = charSequence.toString();
                    receiptBean.setCheckCode(receiptCheckCode);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        receiptStationGetonEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (receiptStationGetonEdit.isFocused()) {
                    receiptStationGeton = charSequence.toString();
                    receiptBean.setStationGeton(receiptStationGeton);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        receiptStationGetoffEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (receiptStationGetoffEdit.isFocused()) {
                    receiptStationGetoff = charSequence.toString();
                    receiptBean.setStationGetoff(receiptStationGetoff);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        receiptEntranceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (receiptEntranceEdit.isFocused()) {
                    receiptEntrance = charSequence.toString();
                    receiptBean.setEntrance(receiptEntrance);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        receiptExitEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (receiptExitEdit.isFocused()) {
                    receiptExit = charSequence.toString();
                    receiptBean.setExit(receiptExit);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        receiptBuyerEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (receiptBuyerEdit.isFocused()) {
                    receiptBuyer = charSequence.toString();
                    receiptBean.setBuyer(receiptBuyer);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        receiptbuyerTaxIdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (receiptbuyerTaxIdEdit.isFocused()) {
                    receiptbuyerTaxId = charSequence.toString();
                    receiptBean.setBuyerTaxId(receiptbuyerTaxId);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        receipttrainNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (receipttrainNumberEdit.isFocused()) {
                    receipttrainNumber = charSequence.toString();
                    receiptBean.setTrainNumber(receipttrainNumber);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        receiptseatEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (receiptseatEdit.isFocused()) {
                    receiptseat = charSequence.toString();
                    receiptBean.setSeat(receiptseat);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        receiptmileageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (receiptmileageEdit.isFocused()) {
                    receiptmileage = charSequence.toString();
                    receiptBean.setMileage(receiptmileage);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        receipttimeGetonEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (receipttimeGetonEdit.isFocused()) {
                    receipttimeGeton = charSequence.toString();
                    receiptBean.setTimeGeton(receipttimeGeton);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        receipttimeGetoffEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (receipttimeGetoffEdit.isFocused()) {
                    receipttimeGetoff = charSequence.toString();
                    receiptBean.setTimeGetoff(receipttimeGetoff);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        receiptpretaxAmountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (receiptpretaxAmountEdit.isFocused()) {
                    receiptpretaxAmount = charSequence.toString();
                    receiptBean.setPreTaxAmount(receiptpretaxAmount);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        receiptSellerEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (receiptSellerEdit.isFocused()) {
                    receiptSeller = charSequence.toString();
                    receiptBean.setSeller(receiptSeller);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        receiptsellerTaxIdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (receiptsellerTaxIdEdit.isFocused()) {
                    receiptsellerTaxId = charSequence.toString();
                    receiptBean.setSellerTaxId(receiptsellerTaxId);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        receiptTimeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The four main fields write on every change without a focus check, because they
                // hold real text rather than hints and are never cleared programmatically.
                receiptBean.setBillingDate(receiptTimeEdit.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        receiptTypeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                receiptBean.setKind(receiptTypeEdit.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        receiptAmountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The total is stored as the raw text, so an empty field stores "" and the format
                // is whatever CashierInputFilter let through.
                receiptBean.setTotal(receiptAmountEdit.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        receiptRemarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                receiptBean.setRemarks(receiptRemarkEdit.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Registers one listener per detail EditText that swaps between showing the bean value as
     * editable text (focused) and as a hint (unfocused); the TextWatcher focus guards depend on
     * this being the only place that clears these fields.
     */
    private void addFoucusChangeLister() {
        receiptNumberEdit.setOnFocusChangeListener((view, b) -> {
            if (b) {
                // On focus the stored value becomes real text with the cursor at its end, and the
                // keyboard is requested; an empty value leaves the field blank with its hint.
                setEditTextText(receiptNumberEdit, receiptBean.getNumber());
                popupInputMethodWindow();
            } else {
                // On blur the text is cleared and the bean's current value, which the watcher has
                // already updated, becomes the hint, so the user's edit stays visible in grey.
                setEditTextHint(receiptNumberEdit, receiptBean.getNumber());
            }
        });
        receiptCodeEdit.setOnFocusChangeListener((view, b) -> {
            if (b) {
                setEditTextText(receiptCodeEdit, receiptBean.getCode());
                popupInputMethodWindow();
            } else {
                setEditTextHint(receiptCodeEdit, receiptBean.getCode());
            }
        });
        receiptNameEdit.setOnFocusChangeListener((view, b) -> {
            if (b) {
                setEditTextText(receiptNameEdit, receiptBean.getName());
                popupInputMethodWindow();
            } else {
                setEditTextHint(receiptNameEdit, receiptBean.getName());
            }
        });
        receiptIDEdit.setOnFocusChangeListener((view, b) -> {
            if (b) {
                setEditTextText(receiptIDEdit, receiptBean.getUserId());
                popupInputMethodWindow();
            } else {
                setEditTextHint(receiptIDEdit, receiptBean.getUserId());
            }
        });
        receiptCheckCodeEdit.setOnFocusChangeListener((view, b) -> {
            if (b) {
                setEditTextText(receiptCheckCodeEdit, receiptBean.getCheckCode());
                popupInputMethodWindow();
            } else {
                setEditTextHint(receiptCheckCodeEdit, receiptBean.getCheckCode());
            }
        });
        receiptStationGetonEdit.setOnFocusChangeListener((view, b) -> {
            if (b) {
                setEditTextText(receiptStationGetonEdit, receiptBean.getStationGeton());
                popupInputMethodWindow();
            } else {
                setEditTextHint(receiptStationGetonEdit, receiptBean.getStationGeton());
            }
        });
        receiptStationGetoffEdit.setOnFocusChangeListener((view, b) -> {
            if (b) {
                setEditTextText(receiptStationGetoffEdit, receiptBean.getStationGetoff());
                popupInputMethodWindow();
            } else {
                setEditTextHint(receiptStationGetoffEdit, receiptBean.getStationGetoff());
            }
        });
        receiptEntranceEdit.setOnFocusChangeListener((view, b) -> {
            if (b) {
                setEditTextText(receiptEntranceEdit, receiptBean.getEntrance());
                popupInputMethodWindow();
            } else {
                setEditTextHint(receiptEntranceEdit, receiptBean.getEntrance());
            }
        });
        receiptExitEdit.setOnFocusChangeListener((view, b) -> {
            if (b) {
                setEditTextText(receiptExitEdit, receiptBean.getExit());
                popupInputMethodWindow();
            } else {
                setEditTextHint(receiptExitEdit, receiptBean.getExit());
            }
        });
        receiptBuyerEdit.setOnFocusChangeListener((view, b) -> {
            if (b) {
                setEditTextText(receiptBuyerEdit, receiptBean.getBuyer());
                popupInputMethodWindow();
            } else {
                setEditTextHint(receiptBuyerEdit, receiptBean.getBuyer());
            }
        });
        receiptbuyerTaxIdEdit.setOnFocusChangeListener((view, b) -> {
            if (b) {
                setEditTextText(receiptbuyerTaxIdEdit, receiptBean.getBuyerTaxId());
                popupInputMethodWindow();
            } else {
                setEditTextHint(receiptbuyerTaxIdEdit, receiptBean.getBuyerTaxId());
            }
        });
        receipttrainNumberEdit.setOnFocusChangeListener((view, b) -> {
            if (b) {
                setEditTextText(receipttrainNumberEdit, receiptBean.getTrainNumber());
                popupInputMethodWindow();
            } else {
                setEditTextHint(receipttrainNumberEdit, receiptBean.getTrainNumber());
            }
        });
        receiptseatEdit.setOnFocusChangeListener((view, b) -> {
            if (b) {
                setEditTextText(receiptseatEdit, receiptBean.getSeat());
                popupInputMethodWindow();
            } else {
                setEditTextHint(receiptseatEdit, receiptBean.getSeat());
            }
        });
        receiptmileageEdit.setOnFocusChangeListener((view, b) -> {
            if (b) {
                setEditTextText(receiptmileageEdit, receiptBean.getMileage());
                popupInputMethodWindow();
            } else {
                setEditTextHint(receiptmileageEdit, receiptBean.getMileage());
            }
        });
        receipttimeGetonEdit.setOnFocusChangeListener((view, b) -> {
            if (b) {
                setEditTextText(receipttimeGetonEdit, receiptBean.getTimeGeton());
                popupInputMethodWindow();
            } else {
                setEditTextHint(receipttimeGetonEdit, receiptBean.getTimeGeton());
            }
        });
        receipttimeGetoffEdit.setOnFocusChangeListener((view, b) -> {
            if (b) {
                receipttimeGetoffEdit.setText(receiptBean.getTimeGetoff());
                popupInputMethodWindow();
            } else {
                setEditTextHint(receipttimeGetoffEdit, receiptBean.getTimeGetoff());
            }
        });
        receiptpretaxAmountEdit.setOnFocusChangeListener((view, b) -> {
            if (b) {
                setEditTextText(receiptpretaxAmountEdit, receiptBean.getPreTaxAmount());
                popupInputMethodWindow();
            } else {
                setEditTextHint(receiptpretaxAmountEdit, receiptBean.getPreTaxAmount());
            }
        });
        receiptSellerEdit.setOnFocusChangeListener((view, b) -> {
            if (b) {
                setEditTextText(receiptSellerEdit, receiptBean.getSeller());
                popupInputMethodWindow();
            } else {
                setEditTextHint(receiptSellerEdit, receiptBean.getSeller());
            }
        });
        receiptsellerTaxIdEdit.setOnFocusChangeListener((view, b) -> {
            if (b) {
                setEditTextText(receiptsellerTaxIdEdit, receiptBean.getSellerTaxId());
                popupInputMethodWindow();
            } else {
                setEditTextHint(receiptsellerTaxIdEdit, receiptBean.getSellerTaxId());
            }
        });
    }

    /**
     * Posting with no delay lets the focus change finish before the keyboard call. showSoftInput
     * asks for the keyboard for the focused view and leaves it open if it is already shown.
     */
    private void popupInputMethodWindow() {
        handler.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            View focused = getActivity().getCurrentFocus();
            if (focused != null) {
                imm.showSoftInput(focused, 0);
            }
        }, 0);
    }

    /**
     * Clearing before setting the hint is what makes the hint visible, since an EditText shows its
     * hint only while the text is empty; a null value leaves no hint.
     */
    private void setEditTextHint(EditText editText, String value) {
        editText.setText("");
        editText.setHint(value);
    }

    /**
     * Does nothing for null or empty values, so the field stays empty and keeps showing its hint;
     * the selection puts the cursor after the last character, e.g. index 6 for "ABC123".
     */
    private void setEditTextText(EditText editText, String value) {
        if (!TextUtils.isEmpty(value)) {
            editText.setText(value);
            editText.setSelection(value.length());
        }
    }


    /**
     * Only a RESULT_OK from request 102 is handled; a cancelled picker leaves the folder as it
     * was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 102: //选择保存的文件夹
                    // The id is read as an int extra and widened to long, defaulting to -1 when
                    // the picker returns no "id".
                    fid = data.getIntExtra("id", -1);
                    fName = data.getStringExtra("name");
                    receiptFolderEdit.setText(fName);
                    receiptBean.setFname(fName);
                    receiptBean.setFid(fid);
                    // Posts the new folder on the default EventBus so other subscribers can follow
                    // the choice made here.
                    EventBus.getDefault().post(new SetInvoiceFolderEvent(fid, fName));
                    break;
            }
        }
    }


    /**
     * Applies a folder from outside only while none is set: with fName null or "" the id, name,
     * label and bean are updated; with fName already "Travel", for example, the call does nothing.
     * After the picker has returned a non-empty name, later calls are ignored.
     */
    public void setReceiptFolder(long id, String name) {
        if (TextUtils.isEmpty(fName)) {
            this.fid = id;
            this.fName = name;
            LogUtils.d("set fid", fid);
            receiptFolderEdit.setText(fName);
            receiptBean.setFid(fid);
            receiptBean.setFname(name);
        }

    }

}
