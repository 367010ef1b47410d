/*
 * Drives the receipt capture screen: the user either takes a photo with the camera view or picks
 * one from the gallery, and the image file is uploaded for recognition in single or multi mode,
 * chosen by a radio group through isMulti. Both paths show a loading indicator and send a
 * multipart body with a "host" part and a "picture" part through getP(). The public handlers
 * uploadSucceed, uploadMultiSucceed and uploadError then open a detail screen or return the camera
 * to preview. The camera preview is started and stopped with the activity lifecycle and after each
 * capture, and it is released in onDestroy.
 */
package com.syvanix.oa.features.invoice.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.jianjin.camera.utils.UriUtils;
import com.jianjin.camera.widget.CameraContainer;
import com.jianjin.camera.widget.CameraManager;
import com.jianjin.camera.widget.ISavePicCallback;
import com.ljy.devring.http.support.BaseResponse;
import com.ljy.devring.http.support.interceptor.HttpHeaderInterceptor;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.response.ReceiptBean;
import com.syvanix.oa.features.invoice.presenter.ReceiptPhotoPresenter;
import com.syvanix.oa.view.dialog.DialogCommon;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ReceiptPhotoActivity extends BaseActivity<ReceiptPhotoPresenter> implements ISavePicCallback {
    private CameraContainer cameraContainer;
    private ImageView mTakePictureBtn;
    private ImageView flashImage, choosePicImg;
    private TextView flashTv;
    private TextView picture;
    //闪光灯提示文本
    private String[] flashHint = new String[]{"关闭", "灯光较暗，建议开启灯光"};
    /**
     * Camera helper that handles the flash button and its hint text; unbound in onDestroy.
     */
    private CameraManager mCameraManager;
    private RadioGroup rgReceipt;

    /**
     * Request code for the gallery pick. onActivityResult does not compare requestCode against it,
     * so every RESULT_OK result is handled as a picked image.
     */
    private int REQUEST_PICTURE = 0x02;

    /**
     * Folder id and name from the launching intent, with -1 when "fid" is absent. They are passed
     * unchanged to the detail screens.
     */
    private long fid = -1;
    private String fName = "";


    @Override
    protected int contentLayout() {
        //需要全屏，隐藏状态栏

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_receip_photo;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // This binding runs before initView() looks up flashImage and flashTv; checkPermission
        // binds the same views again after they are assigned.
        mCameraManager = CameraManager.getInstance(this);
        mCameraManager.bindOptionMenuView(flashImage, flashTv, null, flashHint, null);
        // initView() must run first because checkPermission calls cameraContainer.bindActivity and
        // needs the view fields to be set.
        initView();
        checkPermission();
    }

    @Override
    protected void initEvent() {
        setListener();
    }



    /**
     * View的初始化
     */
    private void initView() {
        fid = getIntent().getLongExtra("fid", -1);
        Log.d("fid", fid + "");
        fName = getIntent().getStringExtra("fName");
        cameraContainer = findViewById(R.id.camera_container);
        flashImage = findViewById(R.id.camera_iv_light);
        flashTv = findViewById(R.id.camera_iv_lightTv);
        picture = findViewById(R.id.camera_iv_picture);
        mTakePictureBtn = findViewById(R.id.camera_iv_take);
        choosePicImg = findViewById(R.id.img_choose);
        rgReceipt = findViewById(R.id.rg_receipt);
        rgReceipt.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Only these two button ids change isMulti; any other id leaves the current mode
                // unchanged. The mode is read when an image is uploaded, not when it is captured.
                switch (checkedId) {

                    case R.id.rb_dan_x:
                        isMulti = false;
                        break;
                    case R.id.rb_duo_x:
                        isMulti = true;
                        break;

                }
            }
        });
    }

    /**
     * 设置监听事件
     */
    private void setListener() {

        //拍照按钮点击事件
        mTakePictureBtn.setOnClickListener(v -> cameraContainer.takePicture(this));
        // The camera container cycles the flash mode, and the bound CameraManager updates the icon
        // and hint text.
        flashImage.setOnClickListener(v -> cameraContainer.switchFlashMode());

        //选择图片资源打开相册
        picture.setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICTURE));

        //关闭按钮点击事件
        findViewById(R.id.camera_iv_close).setOnClickListener(v -> finish());
    }


    /**
     * 对权限的检测
     */
    private void checkPermission() {
        // 当前已经获得了权限
        if (ContextCompat.checkSelfPermission(ReceiptPhotoActivity.this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(ReceiptPhotoActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(ReceiptPhotoActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            //初始化相机
            mCameraManager = CameraManager.getInstance(this);
            //绑定闪光灯按钮
            mCameraManager.bindOptionMenuView(flashImage, flashTv, null, flashHint, null);
            //绑定activity
            cameraContainer.bindActivity(this);
        } else {
            //提示前往设置授权
            showPermissionsDialog();
        }

    }

    /**
     * Handles the result of a runtime permission request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


        // Only grantResults[0] decides the outcome: a grant binds the camera to this activity, and
        // a denial shows the settings dialog again.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Permission Granted
            Log.d("PermissionsResult", "PERMISSION_GRANTED");
            //绑定activity
            cameraContainer.bindActivity(this);

        } else {
            // Permission Denied
            showPermissionsDialog();
        }
    }

    /**
     * Builds the permission dialog. "去授权" closes this screen and opens the system app settings,
     * and "取消" dismisses only the dialog.
     */
    private void showPermissionsDialog() {
        View messageView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_message, null);
        TextView tvMessage = messageView.findViewById(R.id.message);
        tvMessage.setText("发票功能需要相机和数据存储权限！");
        new AlertDialog.Builder(ReceiptPhotoActivity.this)
                .setTitle("提示").setView(messageView)
                .setPositiveButton("去授权", (dialog, which) -> {
                    dialog.dismiss();
                    // The activity finishes before settings open, so the camera has to be started
                    // again by relaunching this screen once permissions are granted.
                    finish();
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // On API 9 and later the app's details page is opened by package URI. The
                    // FROYO branch instead targets the settings component directly with the
                    // package name as an extra.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                    } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                        intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                    }
                    startActivity(intent);
                })
                .setNegativeButton("取消", null)
                .show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks do nothing. On a successful pick the picked image is shown in
        // choosePicImg, and that preview also changes how back is handled.
        if (resultCode == RESULT_OK) {
            try {
                Uri imgUri = data.getData();
                // A result with no data URI returns before the preview or the loading indicator is
                // shown.
                if (imgUri == null) return;
                choosePicImg.setVisibility(View.VISIBLE);
                LogUtils.d("imgUri", UriUtils.getPath(this, imgUri));
                // UriUtils resolves the content URI to a file path, because the multipart body
                // needs a File rather than a URI.
                File file = new File(UriUtils.getPath(this, imgUri));
                LogUtils.d("imgUri", file.getName());
                Glide.with(this).load(imgUri).into(choosePicImg);
                showLoading("识别中");
                if (isMulti) {
                    uploadMultiImage(file);
                } else {
                    uploadImage(file);

                }

            } catch (Exception e) {
                // Any exception while resolving the file or building the upload hides the loading
                // indicator and the preview, then shows a retry toast.
                e.printStackTrace();
                dismissLoading();
                choosePicImg.setVisibility(View.GONE);
                ToastUtils.showShort("未正常识别，请重试");
            }
        }
    }

    /**
     * Upload mode set by the radio group. The default false means single-receipt recognition.
     */
    private boolean isMulti = false;

    @Override
    public void saveComplete(String savePath) {
        File imgFile = new File(savePath);
        // Stops the preview while recognition runs. uploadError and the retake button restart it
        // with onStart.
        cameraContainer.onStop();
        showLoading("识别中");
        if (isMulti) {
            uploadMultiImage(imgFile);
        } else {
            uploadImage(imgFile);
        }
    }

    @Override
    public void onBackPressed() {

        // While a picked image is shown, back only hides the preview; a second press leaves the
        // screen.
        if (choosePicImg.getVisibility() == View.VISIBLE) {
            choosePicImg.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }

    }


    /**
     * 单张上传
     */
    private void uploadImage(File imgFile) {
        // The host value is uWorkerUrl with its last character dropped, so a value ending in "/"
        // is sent without the slash.
        MultipartBody.Part hostPart = MultipartBody.Part.createFormData("host", HttpHeaderInterceptor.uWorkerUrl.substring(0, HttpHeaderInterceptor.uWorkerUrl.length() - 1));
        // The file is sent as a form part named "picture" under its own file name.
        MultipartBody.Part picture = MultipartBody.Part.createFormData("picture",
                imgFile.getName(),
                RequestBody.create(MediaType.parse("multipart/form-data"), imgFile));
        getP().uploadReceiptImage(picture, hostPart);
    }

    /**
     * 多张上传
     */
    private void uploadMultiImage(File imgFile) {
        // Builds the same two parts as uploadImage; only the call made through getP() differs.
        MultipartBody.Part hostPart = MultipartBody.Part.createFormData("host", HttpHeaderInterceptor.uWorkerUrl.substring(0, HttpHeaderInterceptor.uWorkerUrl.length() - 1));
        MultipartBody.Part picture = MultipartBody.Part.createFormData("picture",
                imgFile.getName(),
                RequestBody.create(MediaType.parse("multipart/form-data"), imgFile));
        getP().uploadReceiptImageMultiable(picture, hostPart);
    }

    /**
     * Shown when recognition fails. The user can continue to the detail screen with whatever was
     * returned or retake the photo.
     */
    private void recognitionDialog(ReceiptBean data) {
        new DialogCommon.Builder(this)
                .setTitle("未检测到可识别的票据")
                .setContent("也可能是照片模糊、拍摄不完整系统未能正确识别")
                .setLeftButton("继续使用", (common) -> {
                    common.dismiss();
                    Intent intent = new Intent(this, ReceiptDetailActivity.class);
                    intent.putExtra("fid", fid);
                    intent.putExtra("fName", fName);

                    // A new empty ReceiptBean stands in for a missing result, so the detail screen
                    // always receives a "detail" extra.
                    if (data == null) {
                        intent.putExtra("detail", new ReceiptBean());
                    } else {
                        intent.putExtra("detail", data);
                    }

                    startActivity(intent);
                    finish();
                })
                .setRightButton("重拍一次", new DialogCommon.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(DialogCommon common) {
                        common.dismiss();
                        // Retake hides any picked-image preview and restarts the camera, which was
                        // stopped in saveComplete.
                        choosePicImg.setVisibility(View.GONE);
                        if (cameraContainer != null) {
                            cameraContainer.onStart();
                        }
                    }
                })
                .create().show();
    }

    @Override
    public void saveFailure(String message) {
        // Only shows a toast. showLoading runs only after a successful save, so there is no
        // loading state to dismiss here.
        ToastUtils.showShort("未正常识别，请重试");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // cameraContainer is null-checked because it is assigned in initView; the camera is
        // started on each resume and stopped on each pause.
        if (cameraContainer != null) {
            cameraContainer.onStart();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cameraContainer != null) {
            cameraContainer.onStop();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the flash bindings and the camera. Both fields are used without a null check,
        // so both must have been set in initView(Bundle).
        mCameraManager.unbindView();
        cameraContainer.releaseCamera();
    }

    public void uploadSucceed(BaseResponse<ReceiptBean> data) {

        dismissLoading();
        // Success requires a non-null response with code "200", and then the returned bean goes to
        // the detail screen. Any other outcome opens the recognition dialog with the bean when a
        // response exists, or with null.
        if (data != null && data.getCode().equals("200")) {

            choosePicImg.setVisibility(View.GONE);
            Intent intent = new Intent(this, ReceiptDetailActivity.class);
            intent.putExtra("fid", fid);
            intent.putExtra("fName", fName);
            intent.putExtra("detail", data.getData());
            startActivity(intent);
            finish();

        } else {
            choosePicImg.setVisibility(View.GONE);
            recognitionDialog(data != null ? data.getData() : null);
        }

    }

    public void uploadMultiSucceed(BaseResponse<List<ReceiptBean>> data) {
        dismissLoading();
        // Multi-mode success also needs a non-empty list. For example, code "200" with zero
        // receipts still falls through to the recognition dialog.
        if (data != null && data.getCode().equals("200") && data.getData().size() > 0) {

            choosePicImg.setVisibility(View.GONE);
            Intent intent = new Intent(this, ReceiptMultiDetailActivity.class);
            // When fName is empty, only the list is passed and neither fid nor the folder name
            // travels on.
            if (TextUtils.isEmpty(fName)) {
                intent.putExtra("receiptlist", (Serializable) data.getData());
            } else {

                intent.putExtra("fName", fName);
                intent.putExtra("fid", fid);
                intent.putExtra("receiptlist", (Serializable) data.getData());
            }

            startActivity(intent);
            finish();

        } else {
            choosePicImg.setVisibility(View.GONE);
            // The dialog gets null here, so continuing opens the single-receipt detail screen with
            // an empty ReceiptBean.
            recognitionDialog(null);
        }

    }
    /**
     * Handles a failed upload by clearing the loading state and preview and restarting the camera,
     * so the user can shoot again.
     */
    public void uploadError() {
        dismissLoading();
        choosePicImg.setVisibility(View.GONE);
        if (cameraContainer != null) {
            cameraContainer.onStart();
        }

    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        Log.i("onUserLeaveHint","onUserLeaveHint");
        onStop();
    }

    @Override
    public ReceiptPhotoPresenter newP() {
        return new ReceiptPhotoPresenter();
    }



    @Override
    protected void initImmersionBar() {
    }
}
