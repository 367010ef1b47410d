/*
 * Collects feedback text, up to MAX_PIC_COUNT photos, a phone number and a switch flag, and posts
 * them to the server. A submit click snapshots the photos from the nine-photo layout. upLoadPic
 * then sends them one at a time, and each callback advances uploadNum and calls upLoadPic again
 * until every picture has been tried. After that, submitFeedBack posts the form with the returned
 * picture strings joined by commas. Picking and previewing go through separate activities whose
 * results come back in onActivityResult and replace the layout's data. Edits to the text reach
 * checkBtnStatus through the view-binding class.
 */
package com.syvanix.oa.features.feedback;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ljy.devring.http.support.body.ProgressInfo;
import com.ljy.devring.http.support.observer.UploadObserver;
import com.ljy.devring.http.support.throwable.HttpThrowable;
import com.ljy.devring.other.permission.PermissionListener;
import com.ljy.devring.util.RxLifecycleUtil;
import com.ljy.devring.util.SystemTypeUtil;
import com.suke.widget.SwitchButton;
import com.ralvelor.base.ui.BaseActivity;
import com.ralvelor.base.ui.MaterialDialog;
import com.syvanix.oa.R;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.bean.response.H5ModuleResponse;
import com.syvanix.oa.features.web.H5ContainerActivity;
import com.syvanix.oa.view.OAToolBar;
import com.syvanix.oa.view.UpLoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FeedbackSubmitActivity extends BaseActivity implements BGASortableNinePhotoLayout.Delegate {
    @BindView(R.id.toolbarLayout)
    LinearLayout toolbarLayout;
    @BindView(R.id.toolbar)
    OAToolBar toolbar;
    @BindView(R.id.snpl_moment_add_photos)
    BGASortableNinePhotoLayout mPhotosSnpl;
    @BindView(R.id.submit_btn)
    AppCompatButton submitAcbtn;
    @BindView(R.id.edit_feedback)
    EditText feedBackEdit;
    @BindView(R.id.tv_edit_tip)
    TextView tvEditTip;
    @BindView(R.id.tv_add_pic)
    TextView tvAddPicTip;
    @BindView(R.id.tu_1)
    TextView tu1;
    @BindView(R.id.relatiomn)
    SwitchButton relatiomn;
    @BindView(R.id.wu_phone1)
    EditText wuPhone1;

    private UpLoadingDialog mLoadingDialog;
    /**
     * Relation flag sent with the form: it is 1 if the switch was checked at its last click and 0
     * otherwise.
     */
    private int mrelation=0;
    /**
     * Request codes that tell onActivityResult whether a result came from the photo picker or from
     * the preview.
     */
    private static final int RC_CHOOSE_PHOTO = 1;

    private static final int RC_PHOTO_PREVIEW = 2;

    /**
     * Index of the next picture in picList to upload, which is also the count of pictures already
     * tried in this submission.
     */
    private int uploadNum = 0;

    /**
     * Number of pictures to try in this submission, fixed when submit is clicked.
     */
    private int uploadLength = 0;
    private List<String> picList = new ArrayList<>();

    /**
     * Data strings returned by successful uploads, in the order the pictures were sent.
     */
    private List<String> uploadPicList = new ArrayList<>();

    public static final String FEEDBACK_TYPE = "type";
    public static final String FEEDBACK_TYPE_ID = "typeID";


    /**
     * Limits the layout's item count, and through getMaxItemCount it also limits how many photos
     * the picker lets the user choose.
     */
    public static int MAX_PIC_COUNT = 3;

    @Override
    protected int contentLayout() {
        // The status bar style is set here, before the layout id is returned.
        MApplication.setStatuBarIsLight(this, true);
        return R.layout.activity_feedback_submit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolbarLayout.setPadding(0, (int) MApplication.getStatusBarHeight(this), 0, 0);
        toolbar.setTitle("意见反馈")
                .setOnLeftListener(this::onBackPressed);
        // The right toolbar button opens the feedback list as a web page in H5ContainerActivity.
        // It passes a module whose URL is built from JMessageManager.BASE_URL and DataManager's
        // current token.
        toolbar.setRightImg(R.mipmap.ic_feedback_list)
                .setOnRightListener(new OAToolBar.OnRightListener() {
                    @Override
                    public void onRightClik() {
                        H5ModuleResponse.Module module = new H5ModuleResponse.Module();
                        module.setName("我的反馈");
                        module.setWebUrl(JMessageManager.BASE_URL+"/teamLinkH5/#/suggestion/list?token="+ DataManager.getToken());
                        Intent intent = new Intent(FeedbackSubmitActivity.this, H5ContainerActivity.class);
                        intent.putExtra("H5Module", module);
                        startActivity(intent);
                    }
                });
        // The layout is editable, so items are added and deleted through the Delegate callbacks
        // below; sorting is off.
        mPhotosSnpl.setMaxItemCount(MAX_PIC_COUNT);
        mPhotosSnpl.setEditable(true);
        mPhotosSnpl.setSortable(false);
        mPhotosSnpl.setDelegate(this);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //1、上传图片
                picList = mPhotosSnpl.getData();
                // The counter and the result list are reset, so a second click starts from the
                // first picture and drops results from an earlier attempt.
                uploadNum = 0;
                uploadPicList.clear();
                // When the list holds one entry more than MAX_PIC_COUNT, an empty-string entry is
                // removed before counting. With MAX_PIC_COUNT 3, four entries including "" leave
                // three to upload.
                if (picList.size() == (MAX_PIC_COUNT + 1)) picList.remove("");
                uploadLength = picList.size();
                // With no pictures the upload step is skipped and the form goes straight to
                // submitFeedBack without a feedbackPicture field.
                if (uploadLength > 0) {
                    upLoadPic();
                } else {
                    showUpLoading("提交中...");
                    submitFeedBack();
                }
            }
        });

        relatiomn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (relatiomn.isChecked()) {
                    mrelation=1;

                } else {
                    mrelation=0;
                }

            }
        });
    }

    /**
     * 上传图片，递归
     */
    private void upLoadPic() {
        // Example with two pictures: the progress text shows "(1/2)", then "(2/2)". After the
        // second callback uploadNum is 2, equal to uploadLength, so the else branch submits.
        if (uploadNum < uploadLength) {
            // uploadIndex is one-based and is used only in the progress text; picList is still
            // read at uploadNum.
            int uploadIndex = uploadNum + 1;
            LogUtils.d("uploadIndex", uploadIndex);
            showUpLoading("图片上传中...(" + uploadIndex + "/" + uploadLength + ")");

            final File file = new File(picList.get(uploadNum));
            // Every file is sent with the image/png media type, whatever its actual format.
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);

            // 表单字段名为 file
            MultipartBody multipartBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(), requestBody)
                    .build();

            DevRing.httpManager().uploadRequest(DevRing.httpManager()
                    .getService(ApiService.class)
                    .uploadFeedBackFile(multipartBody), new UploadObserver<BaseResponse<String>>() {
                @Override
                public void onResult(BaseResponse<String> result) {
                    // Only a "200" code stores the returned data. Any other code moves on like an
                    // error, leaving that picture out.
                    if ("200".equals(result.getCode())) {
                        uploadPicList.add(result.getData());
                        uploadNum += 1;
                        upLoadPic();
                        LogUtils.d("uploadFeedBack", result.getData());
                    } else {
                        uploadNum += 1;
                        upLoadPic();
                    }
                }

                // A failed request still counts as tried, so the chain goes on to the next picture
                // and this picture is missing from uploadPicList.
                @Override
                public void onError(long resultCode, HttpThrowable httpThrowable) {
                    uploadNum += 1;
                    upLoadPic();
                }

                @Override
                public void onProgress(ProgressInfo progressInfo) {
                }
            }, RxLifecycleUtil.bindUntilDestroy(this));

        } else {
            // Reached once every picture has been tried, whether or not any succeeded. The dialog
            // keeps the last upload message until submitFeedBack's callback dismisses it.
            submitFeedBack();
        }
    }


    /**
     * 上传反馈
     */
    private void submitFeedBack() {
        Map<String, Object> map = new HashMap<>();
        // Example: ["a","b","c"] becomes "a,b,c", with a comma after every item except the last.
        if (!uploadPicList.isEmpty()) {

            StringBuilder pic = new StringBuilder();
            int size = uploadPicList.size();
            for (int i = 0; i < size; i++) {
                if (i < size - 1) {
                    pic.append(uploadPicList.get(i));
                    pic.append(",");
                } else {
                    pic.append(uploadPicList.get(i));
                }
            }
            map.put("feedbackPicture", pic.toString());
        }

        // Text and phone number are sent exactly as typed, with no check here, and mrelation is
        // sent as an integer.
        map.put("feedbackInfo", feedBackEdit.getText().toString());
        LogUtils.d("feedbackInfo", feedBackEdit.getText().toString());
        map.put("mobile", wuPhone1.getText().toString());
        map.put("relation", mrelation);
        sendRequest(
                DevRing.httpManager().getService(ApiService.class).submitFeedBack(map),
                new AuthObserver<BaseResponse>() {
                    @Override
                    public void onResult(BaseResponse result) {
                        super.onResult(result);
                        dismissUpLoading();
                        // Only code "200" counts as success and closes the screen. Any other code
                        // shows the server's message and keeps the form open.
                        if ("200".equals(result.getCode())) {
                            ToastUtils.showShort("反馈意见已提交");
                            FeedbackSubmitActivity.this.finish();
                        } else {
                            ToastUtils.showShort(result.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        dismissUpLoading();
                        ToastUtils.showShort(message);
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                    }
                });

    }

    /**
     * 输入内容变化后刷新提交按钮状态
     */
    public void afterTextChanged() {
        checkBtnStatus();
    }

    /**
     * 检测按钮点击状态
     */
    private void checkBtnStatus() {
        // Example: typing "abc" shows "3" in tvEditTip and enables submit; clearing the text shows
        // "0" and disables it.
        String text = feedBackEdit.getText().toString();
        tvEditTip.setText(String.valueOf(text.length()));
        boolean isEnable = !TextUtils.isEmpty(text);
        submitAcbtn.setEnabled(isEnable);
    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models) {

    }


    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // The picker opens only after the camera and storage permissions are granted.
        choicePhotoWrapper();
    }

    private void choicePhotoWrapper() {
        DevRing.permissionManager().requestEachCombined(this, new PermissionListener() {
            @Override
            public void onGranted(String permission) {
                // Camera photos go to a FeedBackTakePhoto folder on external storage. The picker
                // starts with the layout's current photos selected and allows up to the layout's
                // maximum.
                File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "FeedBackTakePhoto");
                Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(FeedbackSubmitActivity.this)
                        .cameraFileDir(takePhotoDir)
                        .maxChooseCount(mPhotosSnpl.getMaxItemCount())
                        .selectedPhotos(mPhotosSnpl.getData())
                        .pauseOnScroll(false)
                        .build();
                startActivityForResult(photoPickerIntent, RC_CHOOSE_PHOTO);
            }

            // A plain denial does nothing, so the add item just stays as it was.
            @Override
            public void onDenied(String permission) {
            }

            @Override
            public void onDeniedWithNeverAsk(String permission) {
                // When the permissions can no longer be requested, a dialog offers to open this
                // app's system settings page.
                MaterialDialog dialog = new MaterialDialog(FeedbackSubmitActivity.this);
                dialog.setMessage("上传头像需要以下权限\n\n1.访问设备上的照片\n\n2.拍照");
                dialog.setPositiveButton("前往授权", view -> {
                    dialog.dismiss();
                    startActivity(SystemTypeUtil.getAppDetailSettingIntent(FeedbackSubmitActivity.this));
                });
                dialog.setNegativeButton("取消", view -> dialog.dismiss());
                dialog.show();
            }
        }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);


    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // After the item is removed, an empty layout shows the add-picture hint again, and tu1
        // shows the new item count.
        mPhotosSnpl.removeItem(position);
        if (mPhotosSnpl.getData() != null && mPhotosSnpl.getData().size() == 0) {
            tvAddPicTip.setVisibility(View.VISIBLE);
        }


        int seletedPhotoSize = mPhotosSnpl.getItemCount();
        //tu_1
        tu1.setText("" + seletedPhotoSize);

    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Applies the same empty-string removal as the submit click. The preview gets this list as
        // both its photos and its selected photos, opened at the tapped position.
        if (models.size() == (MAX_PIC_COUNT + 1)) models.remove("");
        Intent photoPickerPreviewIntent = new FeedBackPreviewActivity.IntentBuilder(this)
                .previewPhotos(models)
                .selectedPhotos(models)
                .currentPosition(position)
                .build();
        startActivityForResult(photoPickerPreviewIntent, RC_PHOTO_PREVIEW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker result is applied only with RESULT_OK; on cancel the layout keeps its photos.
        if (resultCode == RESULT_OK && requestCode == RC_CHOOSE_PHOTO) {
            mPhotosSnpl.setData(BGAPhotoPickerActivity.getSelectedPhotos(data));
            int seletedPhotoSize = mPhotosSnpl.getItemCount();
            // The shown count is capped at the layout's maximum: an item count of 4 with a maximum
            // of 3 shows "3".
            seletedPhotoSize = seletedPhotoSize > mPhotosSnpl.getMaxItemCount() ? mPhotosSnpl.getMaxItemCount() : seletedPhotoSize;
            tu1.setText("" + seletedPhotoSize);
        } else if (requestCode == RC_PHOTO_PREVIEW) {
            ArrayList<String> seletedPhotos = FeedBackPreviewActivity.getSelectedPhotos(data);
            tu1.setText("" + seletedPhotos.size());
            mPhotosSnpl.setData(seletedPhotos);
        }
        // After either result, the hint is hidden if the layout holds any entry; only the delete
        // handler shows it again.
        if (mPhotosSnpl.getData() != null && mPhotosSnpl.getData().size() > 0) {
            tvAddPicTip.setVisibility(View.GONE);
        }
    }


    /**
     * Both helpers share one UpLoadingDialog, which is created on the first show and reused, so
     * later messages change the text of the same dialog.
     */
    public void dismissUpLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    public void showUpLoading(String msg) {
        if (mLoadingDialog == null)
            mLoadingDialog = new UpLoadingDialog(this);
        mLoadingDialog.setMessage(msg).show();
    }


}
