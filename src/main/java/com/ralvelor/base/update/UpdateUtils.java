/*
 * Runs the update library's check-and-prompt flow with the app's own HTTP adapter and JSON
 * mapping. updateDiy builds an UpdateAppManager that posts through RetrofitHttpUtil. It parses the
 * reply into an UpdateAppBean by comparing the server's version sequence with the installed one,
 * records the outcome in AppData, and shows the library's dialog when an update exists. isManual
 * decides whether "ignore this version" is offered and whether a no-update message is toasted.
 * destory detaches the fragment tagged "dialog" so it does not outlive the screen.
 */
package com.ralvelor.base.update;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.ralvelor.base.data.AppData;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.vector.update_app.listener.IUpdateDialogFragmentListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUtils {
    /**
     * This is handed to the builder as the update URL, but RetrofitHttpUtil.asyncPost ignores its
     * url argument, so this value does not choose the endpoint.
     */
    private static final String updateUrl = "https://raw.githubusercontent.com/WVector/AppUpdateDemo/master/json/json.txt";

    /**
     * 检查版本更新（支持自定义 Diy UI）
     *
     * @param activity     Activity
     * @param isManual     true：手动触发，false：自动检查更新
     * @param mVersionCode 当前版本号
     * @param topPic       弹窗顶部图片
     * @param themeColour  弹窗主题色
     */
    public static void updateDiy(Activity activity, Boolean isManual, int mVersionCode, int topPic, int themeColour) {
        HashMap<String, String> params = new HashMap<>();
        //通过是否手动点击的更新操作来判断是否添加设置--忽略此版本
        UpdateAppManager.Builder builder = new UpdateAppManager.Builder();
        // isManual is unboxed here, so it must not be null. Automatic checks let the user skip a
        // version, while manual checks always prompt.
        if (!isManual) {
            builder.showIgnoreVersion();
        }
        // setPost(true) sends the check through RetrofitHttpUtil.asyncPost rather than asyncGet's
        // fixed reply. The params map passed along stays empty.
        builder.setAppKey("abc123")
                .setActivity(activity)
                .setHttpManager(new RetrofitHttpUtil(activity))
                .setUpdateUrl(updateUrl)
                //设置异常回调
                .handleException(Throwable::printStackTrace)
                .setPost(true)
                .setIgnoreDefParams(true)
                .setParams(params)
                .setTopPic(topPic)
                .setThemeColor(themeColour)
                .setUpdateDialogFragmentListener(new IUpdateDialogFragmentListener() {
                    @Override
                    public void onUpdateNotifyDialogCancel(UpdateAppBean updateApp) {
                    }
                }).build().checkNewApp(new UpdateCallback() {


                    /**
                     * 解析json,自定义协议
                     *
                     * @param json 服务器返回的json
                     * @return UpdateAppBean
                     */
                    @Override
                    protected UpdateAppBean parseJson(String json) {
                        UpdateAppBean updateAppBean = new UpdateAppBean();
                        try {
                            // If the JSON is malformed, the exception is printed and a bean with
                            // nothing set is returned.
                            JSONObject jsonObject = new JSONObject(json);
                            String versionName = jsonObject.optString("version");
                            //后台返回版本号
                            int versionCode = jsonObject.optInt("verSequenceNum");
                            // Only the integer verSequenceNum decides whether an update exists.
                            // For example, server 12 against installed 11 gives "Yes". A missing
                            // key reads as 0, which is never newer than a positive installed code.
                            boolean hasNewVersion = versionCode > mVersionCode;
                            // The flag is stored on every successful parse, so AppData also learns
                            // when no update exists.
                            AppData.hasNewVersion(hasNewVersion);

                            updateAppBean
                                    //是否更新Yes,No
                                    .setUpdate(hasNewVersion ? "Yes" : "No")
                                    //新版本号
                                    .setNewVersion(versionName)
                                    //下载地址
                                    .setApkFileUrl(jsonObject.optString("apkFileUrl"))
                                    //弹窗标题：版本号及大小（KB 换算为 M）
                                    .setUpdateDefDialogTitle(String.format("最新版本：V%s.%s\n新版本大小：%.2fM", versionName, jsonObject.optString("verSequenceNum"),
                                            jsonObject.optDouble("size", 0) / 1024))
                                    .setUpdateLog(String.format("更新内容：\n%s", jsonObject.optString("updateLog")))
                                    //是否强制更新
                                    .setConstraint(jsonObject.optInt("constrainUpdate", 0) == 1)
                                    //设置md5
                                    .setNewMd5(TextUtils.isEmpty(jsonObject.optString("md5")) ? "abc123" : jsonObject.optString("md5"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return updateAppBean;
                    }

                    /**
                     * 有新版本 UI
                     *
                     * @param updateApp        新版本信息
                     * @param updateAppManager 更新管理器
                     */
                    @Override
                    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                        // Uses the library's own dialog fragment, themed by the top picture and
                        // colour set on the builder.
                        updateAppManager.showDialogFragment();
                    }

                    /**
                     * 无新版本
                     *
                     * @param error 提示信息
                     */
                    @Override
                    public void noNewApp(String error) {
                        // Automatic checks stay silent, and the library's message is shown only
                        // when the user asked for the check.
                        if (isManual) {
                            ToastUtils.showShort(error);
                        }
                    }

                    @Override
                    public void onBefore() {
                    }
                });
    }

    /**
     * 移除更新组件
     *
     * @param activity 当前 Activity
     */
    public static void destory(FragmentActivity activity) {
        if (activity != null) {
            // Only a fragment registered under the tag "dialog" is affected.
            // commitAllowingStateLoss allows this to run even after the activity's state has been
            // saved.
            Fragment ft = activity.getSupportFragmentManager().findFragmentByTag("dialog");
            if (ft != null && !ft.isDetached()) {
                activity.getSupportFragmentManager().beginTransaction().detach(ft).commitAllowingStateLoss();
            }
        }
    }
}
