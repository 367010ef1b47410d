/*
 * Lets the user take or pick a photo and uploads it as either their own avatar or a group's
 * avatar. setPortraitChangeListener or setGroupAvatarChangeListener must run first, because it
 * creates the PhotoUtils that showPhotoDialog's menu items call. The personal flow also needs
 * setInfo first, since that supplies the fromPersonal flag and the activity the requests are bound
 * to. A successful upload returns a URL, which a second request saves on the server. On success
 * the local caches, IM user info and listeners are updated.
 */
package com.syvanix.oa.features.im.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ljy.devring.http.support.body.ProgressInfo;
import com.ljy.devring.http.support.observer.UploadObserver;
import com.ljy.devring.http.support.throwable.HttpThrowable;
import com.ljy.devring.util.RxLifecycleUtil;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.bean.request.UpdateUserInfoRequest;
import com.syvanix.oa.bean.response.AvatarUploadResponse;
import com.syvanix.oa.bean.response.RongyunIMGroupResponse;
import com.syvanix.oa.features.im.popup.BottomMenuDialog;
import com.syvanix.oa.features.rongyunim.RongyunIMManager;
import com.syvanix.oa.greendao.RongyunIMGroupResponseDao;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.utils.DBUtils;
import com.syvanix.oa.utils.DaoHelper;
import com.syvanix.oa.utils.UserDataObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 小头像相关工具
 */

public class ChoosePhoto {
    /**
     * Activity from setInfo; the personal-avatar requests are cancelled when it is destroyed.
     */
    private Activity mContext;
    /**
     * Replaced on every call to either set-listener method, so the last call decides what a chosen
     * photo is used for.
     */
    public PhotoUtils photoUtils;//图片相关
    /**
     * When false, the personal listener ignores a chosen photo entirely.
     */
    private boolean isFromPersonal;
    private HeaderImageChangeLustener headChangeListener;

    /**
     * Kept so that a second tap dismisses the previous menu before a new one is shown.
     */
    private BottomMenuDialog mDialog;

    /**
     * @param context
     * @param fromPersonal 是否是个人信息过来的
     */
    public void setInfo(FragmentActivity context, boolean fromPersonal) {
        this.mContext = context;
        isFromPersonal = fromPersonal;
    }

    /**
     * 点击小头像时展示拍照、从相册选择菜单
     */
    public void showPhotoDialog(Context context) {

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        mDialog = new BottomMenuDialog(context);
        // The confirm item dismisses the menu and opens the camera, and the middle item opens the
        // gallery. Both cast the context to Activity, so showPhotoDialog must be given an
        // Activity.
        mDialog.setConfirmListener(v -> {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            photoUtils.takePicture((Activity) context);
        });

        mDialog.setMiddleListener(v-> {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            photoUtils.selectPicture((Activity) context);
        });

        mDialog.show();
    }

    /**
     * The context is cast to BaseActivity for the loading dialog, so it must be one. The userId
     * argument is not read here.
     */
    public void setPortraitChangeListener(Context context, ImageView iv_photo, int userId) {

        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Uri uri) {

                // Only the personal flow uploads; otherwise the picked photo is discarded.
                if (isFromPersonal) {
                    ((BaseActivity)context).showLoading("上传中...");
                    //上传头像并更新个人信息
                    File file = new File(uri.getPath());

                    // The raw file is sent as the multipart field "file" with no compression,
                    // unlike the group flow.
                    MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
                    // Step one of two: the upload returns the stored image address, and only a
                    // "200" code moves on to updateUserInfo.
                    DevRing.httpManager().uploadRequest(
                            DevRing.httpManager().getService(ApiService.class).updateHeadImg(part),
                            new UploadObserver<AvatarUploadResponse>(JMessageManager.BASE_URL + "personal/employee/employeeThirdAccount/updateHeadImg") {
                                @Override
                                public void onResult(AvatarUploadResponse avatarUploadResponse) {
                                    LogUtils.d("头像上传", "上传成功");
                                    // Loading stays up on success because updateUserInfo dismisses
                                    // it when its own request finishes.
                                    if ("200".equals(avatarUploadResponse.getCode())) {
                                        //用新头像地址更新个人信息
                                        updateUserInfo(context, iv_photo, avatarUploadResponse.getData());
                                    } else {
                                        ToastUtils.showShort("头像更新失败");
                                        ((BaseActivity)context).dismissLoading();
                                    }
                                }

                                @Override
                                public void onError(long errorCode, HttpThrowable throwable) {
                                    LogUtils.d("HttpThrowable", throwable.toString());
                                    ((BaseActivity)context).dismissLoading();
                                }

                                @Override
                                public void onProgress(ProgressInfo uploadInfo) {
                                    // Each progress event replaces the loading text, for example
                                    // 45 percent shows as "45%".
                                    LogUtils.i("头像上传", "上传进度：" + uploadInfo.getPercent() + "%");
                                    ((BaseActivity)context).showLoading(uploadInfo.getPercent() + "%");
                                }

                                @Override
                                public void onComplete() {
                                    super.onComplete();
                                }
                            }, RxLifecycleUtil.bindUntilDestroy(mContext));
                }
            }

            @Override
            public void onPhotoCancel() {
            }
        });
        photoUtils.init();
    }

    /**
     * Step two: saves the uploaded address as the user's portrait on the server. Only after the
     * server accepts it does the app update its own copies.
     */
    private void updateUserInfo(Context context, ImageView ivPhoto, String path) {
        UpdateUserInfoRequest request = new UpdateUserInfoRequest();
        request.setPortraitUrl(path);
        DevRing.httpManager().commonRequest(
                DevRing.httpManager().getService(Lite_API.class).updateUserInfo(request),
                new AuthObserver<BaseResponse>() {
                    @Override
                    public void onResult(BaseResponse baseResponse) {
                        super.onResult(baseResponse);
                        if ("200".equals(baseResponse.getCode())) {
                            // The order matters: DataManager is updated first so that the
                            // redisplay, the listener and the cache loop below all read the new
                            // address.
                            DataManager.setHeadImg(path);
                            RongyunIMManager.getInstance().refreshRongYunIMUserInfo(DataManager.getIMUserId(), DataManager.getName(), path);
                            // Clearing Glide's pending load on the view stops a stale earlier load
                            // from overwriting the new image.
                            Glide.with(ivPhoto).clear(ivPhoto);
                            if(null!=headChangeListener){
                                headChangeListener.headImgChanged();
                            }
                            AvatarUtils.displayHeadImage(ivPhoto, DataManager.getHeadImg(),DataManager.getSex(),false);

                            //遍历通讯录把人员的头像进行更新
                            if (DataManager.staffBeanList != null) {
                                // Only the first entry whose user id matches the current user is
                                // updated in the cached contacts list.
                                for (int j = 0; j < DataManager.staffBeanList.size(); j++) {
                                    if (DataManager.staffBeanList.get(j).getUserId().equals(DataManager.getUserId())) {
                                        DataManager.staffBeanList.get(j).setHeadImg(DataManager.getHeadImg());
                                        break;
                                    }
                                }
                            }
                            //通知监听组件刷新头像
                            UserDataObserver.onHeadUrlChange(path);
                        } else {
                            ToastUtils.showShort("头像更新失败");
                        }
                        ((BaseActivity)context).dismissLoading();
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        ((BaseActivity)context).dismissLoading();
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                    }
                }, RxLifecycleUtil.bindUntilDestroy(mContext));
    }


    /**
     * 群聊头像修改
     *
     * @param context  photoSelect所依存的上下文
     * @param groupId   群id
     */
    public void setGroupAvatarChangeListener(Activity context, final String groupId) {

        // Group flow: compresses the picked photo, uploads it, then calls modifyGroupInfo to save
        // the returned address on the group.
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Uri uri) {
                ((BaseActivity)context).showLoading("上传中...");
                //压缩后上传群头像并修改群信息
                File file = new File(uri.getPath());

                List<File> files = new ArrayList<>();

                files.add(file);
                // Luban's ignoreBy(200) leaves files under 200 KB uncompressed, so small photos
                // are uploaded as they are.
                Luban.with(context)
                        .load(files)
                        .ignoreBy(200)
                        .setCompressListener(new OnCompressListener() { //设置回调
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File file) {
                                // The file passed to onSuccess is the compressed output, not the
                                // original shown in the outer variable.
                                MultipartBody.Part fileNamePart = MultipartBody.Part.createFormData("fileName", file.getName());
                                MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
                                DevRing.httpManager().uploadRequest(
                                        DevRing.httpManager().getService(ApiService.class).upDateRongYunGroupImg(part),
                                        new UploadObserver<BaseResponse<String>>() {
                                            @Override
                                            public void onResult(BaseResponse<String> response) {
                                                LogUtils.d("头像上传", "上传成功");
                                                // Loading is dismissed here only on a failure code;
                                                // on success modifyGroupInfo dismisses it.
                                                if ("200".equals(response.getCode())) {
                                                    String portrait = response.getData();
                                                    modifyGroupInfo(groupId, "2", portrait,context);
                                                } else {
                                                    ToastUtils.showShort("头像上传失败");
                                                    ((BaseActivity)context).dismissLoading();
                                                }
                                            }

                                            @Override
                                            public void onError(long errorCode, HttpThrowable httpThrowable) {
                                                LogUtils.d("HttpThrowable", httpThrowable.toString());
                                                ((BaseActivity)context).dismissLoading();
                                            }

                                            @Override
                                            public void onProgress(ProgressInfo uploadInfo) {
                                                LogUtils.i("头像上传", "上传进度：" + uploadInfo.getPercent() + "%");
                                                ((BaseActivity)context).showLoading(uploadInfo.getPercent() + "%");
                                            }

                                            @Override
                                            public void onComplete() {
                                                super.onComplete();
                                            }
                                        }, RxLifecycleUtil.bindUntilDestroy(context));
                            }

                            // A compression failure stops the flow before any upload and clears
                            // the loading dialog.
                            @Override
                            public void onError(Throwable e) {
                                LogUtils.d("头像压缩", e.toString());
                                ToastUtils.showShort("头像上传失败");
                                ((BaseActivity)context).dismissLoading();
                            }
                        }).launch();
            }

            @Override
            public void onPhotoCancel() {
            }
        });
        photoUtils.init();
    }

    /**
     * 更新小头像监听
     */
    public interface HeaderImageChangeLustener{
        void headImgChanged();
    }
    /**
     * The listener is called only by the personal flow, after the server accepts the new portrait.
     */
    public void setHeadChangeListener(HeaderImageChangeLustener headChangeListener){
        this.headChangeListener=headChangeListener;
    }

    /**
     * Sends the group id, modify type and new portrait address to the server. On a "200" code it
     * writes the portrait into the local group record and closes the activity; otherwise it shows
     * the server's message, or a default text when that message is empty.
     */
    private void modifyGroupInfo(final String targetId, final String modifyType, final String modifyString,Activity activity) {
        Map<String, String> commitMap = new HashMap<>();
        commitMap.put("groupId", targetId);
        commitMap.put("modifyType", modifyType);
        commitMap.put("groupPortrait", modifyString);
        DevRing.httpManager().commonRequest(
                DevRing.httpManager().getService(ApiService.class).modifyGroupInfo(commitMap),
                new AuthObserver<BaseResponse>() {
                    @Override
                    public void onResult(BaseResponse baseResponse) {
                        super.onResult(baseResponse);
                        if (baseResponse == null) {
                            return;
                        }
                        ((BaseActivity)activity).dismissLoading();
                        if ("200".equals(baseResponse.getCode())) {

                            // Looks up the single local group row with this id so that the stored
                            // portrait matches the server.
                            RongyunIMGroupResponse res = DaoHelper.getSession().getRongyunIMGroupResponseDao().queryBuilder().where(RongyunIMGroupResponseDao.Properties.GroupId.eq(targetId)).unique();
                            res.setGroupPortrait(modifyString);
                            DBUtils.updateGroup(res);
                            // Closing the activity is the success signal to the user; no toast is
                            // shown on this path.
                            activity.finish();
                        } else {
                            if (TextUtils.isEmpty(baseResponse.getMessage())) {
                                ToastUtils.showShort("修改未成功，请重试");
                            } else {
                                ToastUtils.showShort(baseResponse.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        ((BaseActivity)activity).dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                }, RxLifecycleUtil.bindUntilDestroy(activity));

    }
}
