/*
 * Drives the home screen's network loads and sign-ins. Each public method builds a request, hands
 * it to the view's sendRequest, and supplies an anonymous AuthObserver whose handlers turn the
 * response into calls back on FragmentHome. A response code of "200" leads to a success callback.
 * Other codes, errors or no network lead to failure callbacks, toasts or fallback content. The
 * view returned by getV() is the shared state, and many handlers check it for null before use. The
 * two date formats are reused by listSchedule to pick the month it requests and the day it looks
 * for.
 */
package com.syvanix.oa.features.main.presenter;

import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ljy.devring.other.toast.RingToast;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.bean.LiteAttendancePlaceBean;
import com.syvanix.oa.bean.QuickEntryBean;
import com.syvanix.oa.bean.TaskTodoBean;
import com.syvanix.oa.bean.response.HomeNewsResponse;
import com.syvanix.oa.bean.response.LiteBannerResponse;
import com.syvanix.oa.bean.response.LiteSignBean;
import com.syvanix.oa.bean.response.MyTodoTaskResponse;
import com.syvanix.oa.bean.response.NewsResponse;
import com.syvanix.oa.bean.response.ScheduleCalResponse;
import com.syvanix.oa.bean.response.SignDayDetailBean;
import com.syvanix.oa.features.main.FragmentHome;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Presenter bound to FragmentHome; getV() gives the attached view that every callback below
 * reports to.
 */
public class HomePresenter extends XPresent<FragmentHome> {

    /**
     * Year-month pattern in the default locale; listSchedule formats the current time with it to
     * get the "calendar" request value.
     */
    private SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
    /**
     * Day pattern compared by exact string equality with getDay() in listSchedule, so the server's
     * day field must use this same zero-padded yyyy-MM-dd form to match.
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());



    /**
     * Loads the quick-entry apps. A 200 with a non-empty list shows them. A 200 with null or empty
     * data calls loadMainAppsFailed. Any other code only toasts the message when one is present.
     */
    public void getMyQuickEntryMenus(){
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).getQuickEntry(), new AuthObserver<BaseResponse<List<QuickEntryBean>>>() {
            @Override
            public void onResult(BaseResponse<List<QuickEntryBean>> response) {
                super.onResult(response);
                if (response.getCode().equals("200")) {
                    List<QuickEntryBean> quickEntryBeanList = response.getData();
                    if (quickEntryBeanList != null && quickEntryBeanList.size() > 0) {
                        getV().loadMainApps(quickEntryBeanList);
                    } else {
                        getV().loadMainAppsFailed();
                    }
                } else {
                    // A non-200 code with an empty or null message gives no visible feedback, and
                    // the view gets no failure callback.
                    if (!TextUtils.isEmpty(response.getMessage())) {
                        ToastUtils.showShort(response.getMessage());
                    }
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                if (getV() != null) {
                    getV().dismissLoading();
                }
            }

            // On a failed request, falls back to the list cached in DataManager instead of showing
            // nothing.
            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
                // An empty or missing cache leaves the view unchanged.
                List<QuickEntryBean> quickEntrys = DataManager.getMainQuickAppList();
                if (quickEntrys != null && quickEntrys.size() > 0) {
                    // The tenant of the whole cached list is judged by its first entry alone. The
                    // cache is shown only when that entry's tenant id equals the current one, and
                    // a null current tenant id never matches.
                    QuickEntryBean local = quickEntrys.get(0);
                    String tenantId = DataManager.getTenantId();
                    if (tenantId != null && tenantId.equals(local.getTenantId())) {
                        getV().loadMainApps(quickEntrys);
                    }
                }
            }
        });
    }

    /**
     * Fetches the to-do tasks and passes the response's config info together with the task list to
     * loadTaskTodo. On a non-200 code, the message is shown through RingToast.
     */
    public void listTodo() {
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).listTodo(), new AuthObserver<BaseResponse<MyTodoTaskResponse>>() {
            @Override
            public void onResult(BaseResponse<MyTodoTaskResponse> response) {
                super.onResult(response);
                if (response.getCode().equals("200")) {
                    // getData() is read twice here without a null check, so a 200 response must
                    // carry data.
                    List<TaskTodoBean> beans = response.getData().getMyTodo();
                    getV().loadTaskTodo(response.getData().getConfigInfoVo(),beans);
                } else {
                    RingToast.show(response.getMessage());
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                if (getV() != null) {
                    getV().dismissLoading();
                }
            }

            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
            }
        });
    }

    /**
     * Loads the home banners. Any outcome other than a 200 with a non-empty list falls back to
     * loadDefaultBanner when a view is attached. That includes a null response, a non-200 code,
     * empty data, an error and no network.
     */
    public void getBannerData() {
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).bannerConfigAll(), new AuthObserver<BaseResponse<List<LiteBannerResponse>>>() {
            @Override
            public void onResult(BaseResponse<List<LiteBannerResponse>> response) {
                // The "200".equals form, together with the response null check, sends a null
                // response or a null code to the default banner instead of throwing.
                if (response != null && "200".equals(response.getCode())) {
                    if (getV() != null) {
                        List<LiteBannerResponse> bannerBeanList = response.getData();
                        if (bannerBeanList != null && !bannerBeanList.isEmpty()) {
                            getV().loadBanner(bannerBeanList);
                        } else {
                            getV().loadDefaultBanner();
                        }
                    }
                } else {
                    if (getV() != null) {
                        getV().loadDefaultBanner();
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
                if (getV() != null) {
                    getV().loadDefaultBanner();
                }
            }

            // Overridden so that missing connectivity also switches the banner area to its default
            // content.
            @Override
            public void noNetWork() {
                super.noNetWork();
                if (getV() != null) {
                    getV().loadDefaultBanner();
                }
            }
        });
    }

    /**
     * Builds the news query map. page goes under "page", size under "limit", title under "keyword"
     * and articleCode under "code". The Integer values are autoboxed into the Object-valued map.
     */
    public void getNewsData(int page, int size, int articleCode, String title) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("limit", size);
        params.put("keyword", title);
        params.put("code", articleCode);

        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getNewsList(params), new AuthObserver<BaseResponse<NewsResponse>>() {
            @Override
            public void onResult(BaseResponse<NewsResponse> response) {
                super.onResult(response);
                if (response.getCode().equals("200")) {

                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
            }
        });
    }

    /**
     * Loads the latest home news. A 200 passes the records and config info to loadNewsData, while
     * a non-200 code or an error calls loadNewsDataFailed. A null response only reaches
     * super.onResult.
     */
    public void obtainUpToDateNew() {
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).obtainUpToDateNew(), new AuthObserver<BaseResponse<HomeNewsResponse>>() {
            @Override
            public void onResult(BaseResponse<HomeNewsResponse> response) {
                super.onResult(response);
                if (response != null) {
                    if ("200".equals(response.getCode())) {
                        // An exception while reading the records or config is printed and
                        // reported to the view through loadNewsDataFailed.
                        try {
                            if (getV() != null) {
                                // getData() is dereferenced inside the try, so a 200 response with
                                // null data ends in loadNewsDataFailed through the catch below.
                                getV().loadNewsData(response.getData().getRecords(),response.getData().getConfigInfoVo());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (getV() != null) {
                                getV().loadNewsDataFailed();
                            }
                        }
                    } else {
                        if (getV() != null) {
                            getV().loadNewsDataFailed();
                        }
                    }
                }
            }

            // The loading indicator is closed here rather than in onResult, so it is also closed
            // when onResult takes the failure branch.
            @Override
            public void onComplete() {
                super.onComplete();
                if (getV() != null) {
                    getV().dismissLoading();
                }
            }

            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
                if (getV() != null) {
                    getV().loadNewsDataFailed();
                }
            }
        });
    }

    /**
     * 主页面 获取考勤配置
     */
    public synchronized void getSelectAttendanceRecord() {

        // Requests the attendance location setup. Only a 200 with non-null data reaches
        // getBaseAddressSucceed. A non-200 code, null data or an error each call
        // getBaseAddressFailed.
        getV().sendRequest(
                DevRing.httpManager().getService(Lite_API.class).selectAttendanceRecord(),
                new AuthObserver<BaseResponse<LiteAttendancePlaceBean>>() {
                    @Override
                    public void onResult(BaseResponse<LiteAttendancePlaceBean> response) {
                        super.onResult(response);

                        if ("200".equals(response.getCode())) {
                            if (response.getData() != null) {
                                if (getV() != null) {
                                    getV().getBaseAddressSucceed(response.getData());
                                }
                            } else {
                                if (getV() != null) {
                                    getV().getBaseAddressFailed();
                                }
                            }
                        } else {
                            if (getV() != null) {
                                getV().getBaseAddressFailed();
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // The view is told of the failure before super.onError runs, the reverse
                        // of the order in the other onError handlers here.
                        if (getV() != null) {
                            getV().getBaseAddressFailed();
                        }
                        super.onError(errorMsg);
                    }
                });
    }

    /**
     * Sends a location sign-in. The raw-typed map holds both the string coordinates and the int
     * type. deviceModel joins Build.BRAND and Build.MODEL with no separator, so brand "abc" and
     * model "X1" give "abcX1".
     */
    public void doSign(String longitude, String latitude, String address, int type) {
        Map params = new HashMap<>();
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("addr", address);
        params.put("type", type);
        // The device is identified to the server by its Android ID.
        params.put("deviceId", DeviceUtils.getAndroidID());
        params.put("deviceModel", Build.BRAND + Build.MODEL);
        // The dialog opens before the request. Each of onResult, onError and noNetWork below
        // dismisses it itself, since this observer has no onComplete override.
        getV().showLoading("正在签到...");
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).sign(params), new AuthObserver<BaseResponse>() {
            @Override
            public void onResult(BaseResponse response) {
                getV().dismissLoading();
                super.onResult(response);
                // Any code other than "200" is reported only as signResult(false). The server
                // message is not shown by this method.
                if (response.getCode().equals("200")) {
                    getV().signResult(true);
                } else {
                    getV().signResult(false);
                }
            }

            @Override
            public void onError(String errorMsg) {
                getV().dismissLoading();
                getV().signResult(false);
                super.onError(errorMsg);
            }

            @Override
            public void noNetWork() {
                getV().dismissLoading();
                getV().signResult(false);
                super.noNetWork();
            }
        });
    }

    /**
     * Loads today's schedule by requesting the whole current month and then picking today's entry
     * from the response.
     */
    public void listSchedule() {
        Map<String, String> params = new HashMap<>();
        // The month is taken from the current time on each call, so a call in a new month asks for
        // that month.
        String calendar = monthFormat.format(new Date(System.currentTimeMillis()));
        params.put("calendar", calendar);

        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getScheduleCal(params),
                new AuthObserver<BaseResponse<List<ScheduleCalResponse>>>() {
            @Override
            public void onResult(BaseResponse<List<ScheduleCalResponse>> response) {
                super.onResult(response);
                if ("200".equals(response.getCode())) {
                    List<ScheduleCalResponse> datas = response.getData();
                    if (datas != null) {
                        // Today's date is formatted when the response arrives. Only the first
                        // entry whose day equals it is passed to listScheduleSuccess, and if no
                        // entry matches, the view gets no callback.
                        String targetTime = dayFormat.format(new Date(System.currentTimeMillis()));
                        for (ScheduleCalResponse scheduleCalResponse : datas
                        ) {
                            if (targetTime.equals(scheduleCalResponse.getDay())) {
                                if (getV() != null) {
                                    getV().listScheduleSuccess(scheduleCalResponse.getScheduleVO());
                                }
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                if (getV() != null) {
                    getV().dismissLoading();
                }
            }
        });
    }

    /**
     * Fetches the sign records for the given calendar value. On 200, the list is passed to
     * loadDetailSucceed as is, so the view may receive null.
     */
    public void getAttendanceRecords(String calendar) {
        getV().sendRequest(DevRing.httpManager().getService(Lite_API.class).selectAttendanceRecordDate(calendar), new AuthObserver<BaseResponse<List<LiteSignBean>>>() {
            @Override
            public void onResult(BaseResponse<List<LiteSignBean>> response) {
                super.onResult(response);
                if ("200".equals(response.getCode())) {
                    List<LiteSignBean> signList = response.getData();
                    if (getV() != null) {
                        getV().loadDetailSucceed(signList);
                    }
                } else {
                    // On a non-200 code, both the toast and loadDetailFail depend on a non-empty
                    // message. An empty or null message leaves the view without a failure
                    // callback.
                    if (!TextUtils.isEmpty(response.getMessage())) {
                        ToastUtils.showShort(response.getMessage());
                        if (getV() != null) {
                            getV().loadDetailFail(response.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
                if (getV() != null) {
                    // The view receives the error text from the observer, so a failed request and
                    // a non-200 code both end in loadDetailFail.
                    getV().loadDetailFail(errorMsg);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                if (getV() != null) {
                    getV().dismissLoading();
                }
            }
        });
    }


    public void getAllDataFromNet() {
    }

    @Deprecated
    public void getMyAppMenus() {
    }

    public void getAppList(boolean isEnforceUpdate){}

    public void getTodoProcessCount(){

    }

    public void getAttendanceRecords(String calendar,boolean isAdd){}

    public void getScheduleCal(String calendar){}

    /**
     * Shows a loading dialog, then requests the day sign detail for the calendar value. On 200,
     * the data goes to loadUWorkerDetailSucceed; otherwise the message is toasted. The dialog is
     * dismissed in onComplete.
     */
    public void getUWorkerAttendanceRecords(String calendar){
        getV().showLoading("加载中...");
        Map<String,String> params=new HashMap<>();
        params.put("calendar",calendar);

        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getDayRecordDetail(params), new AuthObserver<BaseResponse<SignDayDetailBean>>() {
            @Override
            public void onResult(BaseResponse<SignDayDetailBean> response) {
                super.onResult(response);
                if (response.getCode().equals("200")){
                    getV().loadUWorkerDetailSucceed(response.getData());
                }else {
                    ToastUtils.showShort(response.getMessage());
                }
            }

            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                getV().dismissLoading();
            }
        });
    }

    /**
     * Follows the same flow as doSign. Here the map carries code under "qrCode" and the operate
     * value in place of the device id and model.
     */
    public void doUworkerSign(String longitude, String latitude, String address, int type,String code,int operate){
        Map<String, Object> params = new HashMap<>();
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("addr", address);
        params.put("type", type);
        params.put("qrCode", code);
        params.put("operate",operate);
        getV().showLoading("正在签到...");
        // Every handler below dismisses the loading dialog before reporting the outcome through
        // signResult. Only a "200" code counts as success.
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).uWorkerSign(params), new AuthObserver<BaseResponse>() {
            @Override
            public void onResult(BaseResponse response) {
                getV().dismissLoading();
                super.onResult(response);
                if (response.getCode().equals("200")) {
                    getV().signResult(true);
                } else {
                    getV().signResult(false);
                }
            }

            @Override
            public void onError(String errorMsg) {
                getV().dismissLoading();
                getV().signResult(false);
                super.onError(errorMsg);
            }

            @Override
            public void noNetWork() {
                getV().dismissLoading();
                getV().signResult(false);
                super.noNetWork();
            }
        });
    }
}
