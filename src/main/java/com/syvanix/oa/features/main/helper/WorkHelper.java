/*
 * Routes a tap on a quick-entry item to a screen. An entry with an enter URL opens as a web page.
 * Code "GEN" or the "福利商城" name goes to GenH5Activity with the app token appended. Any other URL
 * goes to H5ContainerActivity wrapped in an H5 module whose web URL carries a token. An entry
 * without a URL is matched by its application code to a native activity, and unmatched codes do
 * nothing. The token and user id come from DataManager, and the alternate host and token come from
 * static fields on HttpHeaderInterceptor.
 */
package com.syvanix.oa.features.main.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.ljy.devring.http.support.interceptor.HttpHeaderInterceptor;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.bean.QuickEntryBean;
import com.syvanix.oa.bean.response.H5ModuleResponse;
import com.syvanix.oa.features.addressbook.CompanyStructureActivity;
import com.syvanix.oa.features.attendance.activity.AttendanceActivity;
import com.syvanix.oa.features.attendance.activity.PlaceCheckInActivity2;
import com.syvanix.oa.features.invoice.activity.ReceiptFolderListActivity;
import com.syvanix.oa.features.main.gen.GenH5Activity;
import com.syvanix.oa.features.map.AttendanceDistributionActivity;
import com.syvanix.oa.features.schedule.activity.ScheduleActivity;
import com.syvanix.oa.features.video.activity.VideoMeetingJoinActivity;
import com.syvanix.oa.features.web.H5ContainerActivity;
import com.syvanix.oa.features.work.activity.UWorkerAttendanceActivity;
import com.syvanix.oa.features.work.activity.UWorkerPlaceCheckInActivity;
import com.syvanix.oa.meet.MeetingMainActivity;

public class WorkHelper {

    /**
     * Needs a non-null bean. The enter URL decides between the web branch and the code switch, and
     * each path ends after starting at most one activity.
     */
    public static void openQucikEntryApp(Context context, QuickEntryBean appBean) {
        int applicationId = appBean.getQuickEntryId();
        String applicationName = appBean.getApplicationName();
        String applicationCode = appBean.getApplicationCode();

        // Same value as applicationName, passed on as the "title" extra by several native branches
        // below.
        String entryTitle = appBean.getApplicationName();
        if (!TextUtils.isEmpty(appBean.getApplicationEnterUrl())) {
            // The code is upper-cased, so "gen" and "Gen" also match. The name check is only
            // reached when the code is non-null, so an entry with a null code never takes this
            // branch.
            if (applicationCode != null && ("GEN".equals(applicationCode.toUpperCase())
                    || "福利商城".equals(applicationName))) {
                // Always joins the token with "?", even if the enter URL already has a query.
                String url = appBean.getApplicationEnterUrl() + "?token=" + DataManager.getToken();
                // The prefix check runs after the token is added, so "/mall" becomes BASE_URL +
                // "/mall?token=…".
                if (!url.startsWith("http")) {
                    url = JMessageManager.BASE_URL + url;
                }
                Intent intent = new Intent(context, GenH5Activity.class);
                intent.putExtra("url", url);
                context.startActivity(intent);
                return;
            }

            String url = appBean.getApplicationEnterUrl();
            if (!url.startsWith("http")) {
                url = JMessageManager.BASE_URL + url;
            }
            // Fills the user id into a literal placeholder, for example "list?employeeNo=?"
            // becomes "list?employeeNo=42" when the user id is 42.
            if (url.contains("employeeNo=?")) {
                url = url.replace("employeeNo=?", "employeeNo=" + DataManager.getUserId());
            }
            // The module carries the entry name as both name and content, and the quick-entry id
            // as a string id.
            H5ModuleResponse.Module module = new H5ModuleResponse.Module();
            module.setName(appBean.getApplicationName());
            module.setContent(appBean.getApplicationName());
            module.setId(appBean.getQuickEntryId() + "");
            module.setImgUrl(appBean.getApplicationIcon());
            // Picks the token separator by whether a query already exists. "a?x=1" gets "&token=",
            // and "a" gets "?token=".
            if (url.contains("?")) {
                // The emptiness check matters because contains("") is true for every URL, which
                // would hand the alternate token to all links.
                if (!TextUtils.isEmpty(HttpHeaderInterceptor.uWorkerUrl)
                        && url.contains(HttpHeaderInterceptor.uWorkerUrl)) {
                    module.setWebUrl(url + "&token=" + HttpHeaderInterceptor.uWorkerToken);
                } else {
                    module.setWebUrl(url + "&token=" + DataManager.getToken());
                }
            } else {
                if (!TextUtils.isEmpty(HttpHeaderInterceptor.uWorkerUrl)
                        && url.contains(HttpHeaderInterceptor.uWorkerUrl)) {
                    module.setWebUrl(url + "?token=" + HttpHeaderInterceptor.uWorkerToken);
                } else {
                    module.setWebUrl(url + "?token=" + DataManager.getToken());
                }
            }
            // Logs the URL before the token is added, because url itself never receives it.
            Log.d("this is url:", url);
            Intent intent = new Intent(context, H5ContainerActivity.class);
            intent.putExtra("H5Module", module);
            context.startActivity(intent);
            return;
        }
        //  根据应用code打开应用
        switch (applicationCode == null ? "" : applicationCode) {
            case "员工信息查询":
                context.startActivity(new Intent(context, CompanyStructureActivity.class));
                break;
            case "schedule":
                // ActivityUtils.startActivity does not use the passed context to launch.
                ActivityUtils.startActivity(new Intent(context, ScheduleActivity.class));
                break;
            case "meeting":
                ActivityUtils.startActivity(new Intent(context, MeetingMainActivity.class));
                break;
            case "clockIn":
                Intent placeCheckInIntent = new Intent(context, PlaceCheckInActivity2.class);
                placeCheckInIntent.putExtra("title", entryTitle);
                context.startActivity(placeCheckInIntent);
                break;
            case "attendance": {
                Intent intent = new Intent(context, AttendanceActivity.class);
                // Passes the quick-entry id as menuId, unlike the uworker summary branch below.
                intent.putExtra("menuId", applicationId);
                intent.putExtra("title", entryTitle);
                context.startActivity(intent);
            }
            break;
            case "uworker_clockIn": {
                Intent intent = new Intent(context, UWorkerPlaceCheckInActivity.class);
                intent.putExtra("title", entryTitle);
                context.startActivity(intent);
            }
            break;
            case "uworker_attendance_summary": {
                Intent intent = new Intent(context, UWorkerAttendanceActivity.class);
                // Sends the fixed value 318 as menuId instead of the entry id.
                intent.putExtra("menuId", 318);
                intent.putExtra("title", entryTitle);
                context.startActivity(intent);
            }
            break;
            case "uworker_attendance": {
                Intent intent = new Intent(context, AttendanceDistributionActivity.class);
                intent.putExtra("title", entryTitle);
                context.startActivity(intent);
            }
            break;
            case "uworker_invoice":
                context.startActivity(new Intent(context, ReceiptFolderListActivity.class));
                break;
            case "加入会议":
                context.startActivity(new Intent(context, VideoMeetingJoinActivity.class));
                break;
            // These two codes deliberately share the default branch and open nothing.
            case "资产管理":
            case "资产待办":
            default:
                break;
        }
    }
}
