package com.syvanix.oa.features.attendance.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.entity.IMBarCodeEntity;
import com.syvanix.oa.features.attendance.presenter.CapturePresenter;
import com.syvanix.oa.utils.BarUtils;
import com.syvanix.oa.utils.EncryptConst;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：识别二维码后签到、加入群组/团队，或把结果交回 H5 页面。
 * <p>
 * Camera stand-in: this build has no camera preview. The "camera" hands over one frame, the
 * image file named by the SharedPreferences file "capture", key "imagePath" (or, when that is
 * unset, the system property "oa.capture.image"), and the frame is decoded with zxing the way a
 * scanner library decodes a preview frame.
 * <p>
 * Extras: "isFromH5" returns the text as "scanResult" to the caller; "isSign" with "location",
 * "lat" and "lon" signs in with the scanned code. A group code ("oalite/q/" followed by the AES
 * encrypted IMBarCodeEntity of GroupQrCodeActivity) joins the group, type "2" being a team.
 */
public class CaptureActivity extends BaseActivity<CapturePresenter> {

    /**
     * 群二维码前缀，见 GroupQrCodeActivity
     */
    private static final String GROUP_CODE_PREFIX = "oalite/q/";
    /**
     * 扫码签到
     */
    private static final int SIGN_TYPE_QR_CODE = 1;

    private ImageView ivPreview;
    private TextView tvTip;
    private boolean isFromH5;
    private boolean isSign;
    private String location;
    private String lat;
    private String lon;

    @Override
    protected int contentLayout() {
        return R.layout.activity_capture;
    }

    @Override
    public CapturePresenter newP() {
        return new CapturePresenter();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.toolbar));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.title)).setText("扫一扫");
        ivPreview = findViewById(R.id.capture_preview);
        tvTip = findViewById(R.id.capture_tip);
        isFromH5 = getIntent().getBooleanExtra("isFromH5", false);
        isSign = getIntent().getBooleanExtra("isSign", false);
        location = getIntent().getStringExtra("location");
        lat = getIntent().getStringExtra("lat");
        lon = getIntent().getStringExtra("lon");
        startScan();
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * Takes the frame from the camera stand-in and decodes it off the main thread.
     */
    private void startScan() {
        String path = SPUtils.getInstance("capture").getString("imagePath", System.getProperty("oa.capture.image"));
        if (TextUtils.isEmpty(path)) {
            tvTip.setText("未获取到相机画面");
            return;
        }
        new Thread(() -> {
            Bitmap frame = BitmapFactory.decodeFile(path);
            String text = frame == null ? null : decode(frame);
            runOnUiThread(() -> {
                if (isDestroyed()) {
                    return;
                }
                if (frame != null) {
                    ivPreview.setImageBitmap(frame);
                }
                if (text == null) {
                    tvTip.setText("未识别到二维码");
                } else {
                    onScanQRCodeSuccess(text);
                }
            });
        }).start();
    }

    /**
     * Reads a QR code from the frame; null when there is none.
     */
    private String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    private void onScanQRCodeSuccess(String result) {
        tvTip.setText(result);
        if (isFromH5) {
            Intent intent = new Intent();
            intent.putExtra("scanResult", result);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        IMBarCodeEntity barCodeEntity = parseGroupCode(result);
        if (barCodeEntity != null) {
            if ("2".equals(barCodeEntity.getType())) {
                getP().addTeam(barCodeEntity);
            } else {
                getP().addGroup(barCodeEntity);
            }
        } else if (isSign) {
            getP().doSign(
                    TextUtils.isEmpty(lon) ? "" : lon,
                    TextUtils.isEmpty(lat) ? "" : lat,
                    TextUtils.isEmpty(location) ? "" : location,
                    SIGN_TYPE_QR_CODE,
                    result,
                    0
            );
        } else {
            ToastUtils.showShort("无法识别的二维码");
        }
    }

    /**
     * The group or team in a group code, or null when the text is not one.
     */
    private IMBarCodeEntity parseGroupCode(String result) {
        if (!result.startsWith(GROUP_CODE_PREFIX)) {
            return null;
        }
        byte[] json = EncryptUtils.decryptBase64AES(result.substring(GROUP_CODE_PREFIX.length()).getBytes(),
                EncryptConst.AES_KEY, EncryptConst.AES_TRANS, EncryptConst.AES_KEY);
        if (json == null) {
            return null;
        }
        JSONObject object = JSON.parseObject(new String(json));
        return new IMBarCodeEntity(object.getString("type"), object.getString("id"), object.getString("name"));
    }

    public void signResult(boolean isSuccess) {
        Intent intent = new Intent(this, ScanResultActivity.class);
        intent.putExtra("result", isSuccess ? 1 : 0);
        intent.putExtra("type", 0);
        startActivity(intent);
        // On failure the screen stays open so the user can scan again.
        if (isSuccess) {
            finish();
        }
    }

    public void addGroupSuccess() {
        finish();
    }

    public void addGroupFail() {
        ToastUtils.showShort("加入失败");
        finish();
    }
}
