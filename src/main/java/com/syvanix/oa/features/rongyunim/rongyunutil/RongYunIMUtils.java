/*
 * Fills an avatar ImageView or a name TextView for a user id. The local StaffBean table is scanned
 * first for a matching userId. Only when no row matches is the user fetched with getOtherUserInfo,
 * bound to the context's lifecycle. Both avatar paths build the URL and pick a gender placeholder
 * the same way. Users fetched from the server are not saved locally by this code, so each later
 * call for them queries again.
 */
package com.syvanix.oa.features.rongyunim.rongyunutil;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ljy.devring.util.RxLifecycleUtil;
import com.syvanix.oa.R;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.utils.DaoHelper;

import java.util.List;

public class RongYunIMUtils {

    /**
     * A null userId returns at once and the view is left unchanged.
     */
    public static void displayRongYunImage(Context mContext, String userId, ImageView imageView) {
        if (userId == null) return;

        boolean isFound = false;

        // Every call loads the whole staff table and scans it in order. The first row with a
        // matching userId wins.
        List<StaffBean> allOrganizationInfo = DaoHelper.getSession().getStaffBeanDao().loadAll();
        if (!allOrganizationInfo.isEmpty()) {
            for (StaffBean staffBean : allOrganizationInfo) {
                if (userId.equals(staffBean.getUserId())) {
                    isFound = true;

                    String imageUrl;
                    // A null portrait becomes "", which does not start with "http". The loaded URL
                    // is then BASE_URL alone.
                    if (staffBean.getPortraitUrl() == null) {
                        imageUrl = "";
                    } else {
                        imageUrl = staffBean.getPortraitUrl();
                    }

                    try {
                        if (!imageUrl.startsWith("http")) {
                            // Relative paths have each backslash turned into "/" and get BASE_URL
                            // in front. For example, "img\a.png" becomes BASE_URL + "img/a.png".
                            // Any exception during URL building or loading is swallowed.
                            imageUrl = JMessageManager.BASE_URL + imageUrl.replaceAll("\\\\", "\\/");
                        }

                        // The same image serves as placeholder and error image. The woman icon is
                        // used only when sex is exactly "女"; any other or null value gets the man
                        // icon.
                        int defaultSrc = R.mipmap.ic_headimg_default_man;
                        if (staffBean.getSex() != null && "女".equals(staffBean.getSex())) {
                            defaultSrc = R.mipmap.ic_headimg_default_woman;
                        }
                        LogUtils.d("search imageUrl", imageUrl);
                        Glide.with(mContext).load(imageUrl).placeholder(defaultSrc).error(defaultSrc).into(imageView);
                    } catch (Exception e) {}

                    break;
                }
            }
        }

        // 本地没有该用户时从服务端获取
        if (!isFound) {
            try {
                // The request ends with the context's destroy event, and any exception thrown
                // while setting it up is swallowed. On success the same URL and placeholder rules
                // as above apply.
                DevRing.httpManager().commonRequest(DevRing.httpManager().getService(ApiService.class).getOtherUserInfo(userId), new AuthObserver<BaseResponse<StaffBean>>() {
                    @Override
                    public void onResult(BaseResponse<StaffBean> response) {
                        super.onResult(response);
                        if (response != null && response.getData() != null) {
                            StaffBean ItemUserInfo = response.getData();

                            String imageUrl;
                            if (ItemUserInfo.getPortraitUrl() == null) {
                                imageUrl = "";
                            } else {
                                imageUrl = ItemUserInfo.getPortraitUrl();
                            }

                            if (!imageUrl.startsWith("http")) {
                                imageUrl = JMessageManager.BASE_URL + imageUrl.replaceAll("\\\\", "\\/");
                            }

                            int defaultSrc = R.mipmap.ic_headimg_default_man;

                            if (ItemUserInfo.getSex() != null && "女".equals(ItemUserInfo.getSex())) {
                                defaultSrc = R.mipmap.ic_headimg_default_woman;
                            }
                            LogUtils.d("search imageUrl", imageUrl);
                            Glide.with(mContext).load(imageUrl).placeholder(defaultSrc).error(defaultSrc).into(imageView);
                        }
                    }

                    @Override
                    public void onError(String exception) {
                        super.onError(exception);
                        // The error text is shown to the user as it is.
                        ToastUtils.showShort(exception);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                    }
                }, RxLifecycleUtil.bindUntilDestroy(mContext));
            } catch (Exception e) {}
        }
    }

    /**
     * Uses the same local-then-server lookup as displayRongYunImage. Text is set only for a
     * non-empty name, otherwise the view keeps its current text. A local match with an empty name
     * stops the lookup, so no server request is made.
     */
    public static void displayRongYunName(Context mContext, String userId, TextView textView) {
        if (userId == null) return;

        boolean isFound = false;

        List<StaffBean> allOrganizationInfo = DaoHelper.getSession().getStaffBeanDao().loadAll();
        if (!allOrganizationInfo.isEmpty()) {
            for (StaffBean staffBean : allOrganizationInfo) {
                if (userId.equals(staffBean.getUserId())) {
                    isFound = true;

                    String name = staffBean.getName();
                    if (!TextUtils.isEmpty(name)) {
                        textView.setText(name);
                    }

                    break;
                }
            }
        }

        // 本地没有该用户时从服务端获取
        if (!isFound) {
            try {
                DevRing.httpManager().commonRequest(DevRing.httpManager().getService(ApiService.class).getOtherUserInfo(userId), new AuthObserver<BaseResponse<StaffBean>>() {
                    @Override
                    public void onResult(BaseResponse<StaffBean> response) {
                        super.onResult(response);
                        if (response != null) {
                            if (response.getData() != null) {
                                StaffBean ItemUserInfo = response.getData();

                                String name = ItemUserInfo.getName();
                                if (!TextUtils.isEmpty(name)) {
                                    // The callback writes to the TextView passed in when the
                                    // request was made. If that view has since been reused for
                                    // another user, it may show this user's name.
                                    textView.setText(name);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String exception) {
                        super.onError(exception);
                        ToastUtils.showShort(exception);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                    }
                }, RxLifecycleUtil.bindUntilDestroy(mContext));
            } catch (Exception e) {}
        }
    }
}
