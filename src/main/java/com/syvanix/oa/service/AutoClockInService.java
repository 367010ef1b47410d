/*
 * Runs as a foreground Android service that signs attendance automatically when the device is
 * inside the configured place during a sign-in or sign-out window. On start it fetches the
 * attendance rule, then today's sign records, then polls every 3 seconds until a time window
 * opens, and then requests a single-shot location fix. Each fix is reverse-geocoded when it lacks
 * an address, then checked against the rule's coordinates and scope. Inside the range and the
 * window it submits a sign request, and the response triggers a fresh record load that closes or
 * reopens the loop. Fields shared across these async callbacks hold the rule, the latest records,
 * the current position and a flag that blocks a second submission while one is in flight, and
 * every RxJava result is observed on the main thread and collected in one CompositeDisposable that
 * onDestroy tears down.
 */
package com.syvanix.oa.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.ljy.devring.DevRing;
import com.syvanix.oa.R;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.Lite_API;
import com.syvanix.oa.bean.LiteAttendancePlaceBean;
import com.syvanix.oa.bean.response.LiteSignBean;
import com.syvanix.oa.features.main.MainActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * The service is itself the AMap location listener, so onLocationChanged receives every fix
 * started by requestLocation.
 */
public class AutoClockInService extends Service implements AMapLocationListener {
    /**
     * Channel id used when creating the channel on Android O and above and by every notification
     * builder.
     */
    public static final String CHANNEL_ID = "auto_clock_in";
    public static final String CHANNEL_NAME = "自动打卡";
    public static final String CLOCK_IN_TITLE = "自动打卡";

    /**
     * Id of the foreground notification; sendNotification reuses it, so status messages replace
     * the text of the running foreground notification.
     */
    private int notificationId = 621;
    /**
     * Separate id for the success notice, so it stays visible beside the foreground one and later
     * status updates do not overwrite it.
     */
    private int notificationOnceId = 622;
    private NotificationManager notificationManager;
    /**
     * Holds whichever 3-second timer is pending: a location retry, a time-window poll or a record
     * reload.
     */
    private Disposable locationDisposable;
    private CompositeDisposable disposables;
    /**
     * Last text shown by sendNotification or sendOnceNotification; sendNotification does not post
     * an identical text again.
     */
    private String cacheContent;

    //区域基本信息
    private LiteAttendancePlaceBean liteAttendancePlaceBean;
    /**
     * Set when a sign request starts and cleared only when records load or fail to load, so
     * clockInEnable cannot submit twice while a request and its record refresh are in flight.
     */
    private boolean isClocking;
    //当前坐标
    private String lat;//纬度
    /**
     * Both coordinates are stored as strings built from the fix's doubles and parsed back in
     * handleLocationResult.
     */
    private String lon;//经度

    //地图，定位
    private AMapLocationClient mlocationClient;
    //声明mLocationOption对象
    private AMapLocationClientOption mLocationOption = null;
    //反地理编码参数
    private String address;

    /**
     * Radius in metres; each fix that reaches the distance check replaces this default with the
     * rule's scope.
     */
    private int overRange = 500;//打卡范围正负500

    //是否已获取打卡记录
    private boolean isGetClockInRecord;
    //当前签到情况
    private LiteSignBean onWorkSign;
    /**
     * First and last of today's records, filled by loadDetailSucceed; null means that slot has no
     * record.
     */
    private LiteSignBean offWorkSign;

    //地点范围内签到正常
    private boolean isSignNormal = false;

    /**
     * Formats today's date as the parameter of the daily record request.
     */
    private SimpleDateFormat attendanceFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Skips startService when the service already runs, which would otherwise call onStartCommand
     * again and refetch the rule.
     */
    public static void start(Context context) {
        if (ServiceUtils.isServiceRunning(AutoClockInService.class)) {
            return;
        }

        context.startService(new Intent(context, AutoClockInService.class));
    }

    public static void stop() {
        ServiceUtils.stopService(AutoClockInService.class);
    }

    /**
     * Creates the disposable container before anything can add to it, then the location client,
     * then the notification manager.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        disposables = new CompositeDisposable();

        initLocationClient();

        // On Android O and above a notification is not shown unless its channel exists, so the
        // channel is created here, before onStartCommand posts the foreground notification.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(CHANNEL_NAME);

            notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        } else {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    /**
     * Skips the post when the text equals the last one shown, so a failure repeated by a 3-second
     * loop alerts the user only once.
     */
    private void sendNotification(String title, String content) {
        if (!StringUtils.equals(cacheContent, content)) {
            cacheContent = content;

            NotificationCompat.Builder builder = getNotificationBuilder(title, content);
            notificationManager.notify(notificationId, builder.build());
        }
    }

    /**
     * Posts whatever the cache holds and is not ongoing, so the user can dismiss it; setting
     * cacheContent means a following sendNotification with the same text is skipped.
     */
    private void sendOnceNotification(String title, String content) {
        cacheContent = content;

        NotificationCompat.Builder builder = getNotificationBuilder(title, content)
                .setOngoing(false);
        notificationManager.notify(notificationOnceId, builder.build());
    }

    /**
     * Builds the shared notification; tapping it opens MainActivity in a new task after clearing
     * the existing one.
     */
    private NotificationCompat.Builder getNotificationBuilder(String title, String text) {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_app_logo)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_app_logo))
                .setContentTitle(title)
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setAutoCancel(true);
    }

    /**
     * Promotes the service to the foreground before any network work, then starts the chain with
     * the rule request; each start command begins that chain again.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationCompat.Builder builder = getNotificationBuilder("自动打卡服务", "正在运行中");
        startForeground(notificationId, builder.build());

        getClockInRule();
        // Service's default return value, START_STICKY, asks the system to recreate the service if
        // it is killed.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and destroys the location client first, then disposes the timers. No pending timer
        // can restart location after the service is gone.
        removeLocation();
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }

        // Passing true also removes notification 621; the success notice under 622 is left in
        // place.
        stopForeground(true);
    }

    //移除定位请求
    public void removeLocation() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
        }
    }

    /**
     * Every callback, success or failure, ends by scheduling the next fix through retryLocation,
     * so after the first request a fix is taken every 3 seconds.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        LogUtils.dTag("auto_clock", aMapLocation);
        // A null fix goes straight to the retry.
        if (null != aMapLocation) {
            if (aMapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                lat = aMapLocation.getLatitude() + "";
                lon = aMapLocation.getLongitude() + "";
                address = aMapLocation.getAddress();
                // The fix can arrive without an address even with setNeedAddress on; the address
                // is then looked up asynchronously, and in this branch only the lookup callback
                // runs handleLocationResult.
                if (TextUtils.isEmpty(address)) {
                    if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
                        GeocodeSearch geocodeSearch = new GeocodeSearch(this);
                        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                            @Override
                            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                                // A failed lookup leaves the address as the fix gave it but still
                                // evaluates the fix; doClockIn then sends an empty address.
                                if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                                    address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                                }
                                handleLocationResult(aMapLocation);
                            }

                            @Override
                            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                            }
                        });

                        LatLonPoint latLonPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        // 第一个参数表示一个Latlng(传入一个经纬度)，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
                        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);

                        //此方法为异步的
                        geocodeSearch.getFromLocationAsyn(query);
                    }
                } else {
                    handleLocationResult(aMapLocation);
                }
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e("AmapErr", "定位失败,错误码:" + aMapLocation.getErrorCode() + "\n" + "错误信息: " + aMapLocation.getErrorInfo());
                // The same error repeated every 3 seconds notifies only once, through the
                // cacheContent check.
                sendNotification("自动打卡", "获取定位失败：" + aMapLocation.getErrorInfo());
            }
        }
        // Runs even while a reverse-geocode lookup is pending, so the next fix is scheduled before
        // that lookup returns.
        retryLocation();
    }

    /**
     * Decides whether the last fix permits signing; it reads lat and lon from the fields set in
     * onLocationChanged, and uses the location argument only for the null check.
     */
    public void handleLocationResult(AMapLocation location) {
        if (location == null) return;

        //当前坐标点
        LatLng currentLatLon = new LatLng(Double.valueOf(lat), Double.valueOf(lon));
        if (liteAttendancePlaceBean != null) {
            // Mode 1 is reported as free clock-in and never signs automatically; only mode 0
            // reaches the distance check, and any other mode with a positive scope does nothing.
            if (liteAttendancePlaceBean.getAttendanceClSys() == 1) {
                sendNotification(CLOCK_IN_TITLE, "当前处于自由打卡模式，无法自动打卡");
                return;
            } else {
                //考勤点坐标
                LatLng attendanceLatLon = new LatLng(Double.parseDouble(liteAttendancePlaceBean.getLatitude()), Double.parseDouble(liteAttendancePlaceBean.getLongitude()));
                //打卡范围配置不为空
                overRange = liteAttendancePlaceBean.getAttendanceScope();
                // A scope of zero or less is treated as unset and reported.
                if (overRange > 0) {
                    if (liteAttendancePlaceBean.getAttendanceClSys() == 0) {
                        // Straight-line distance in metres. Example: with scope 300, a distance of
                        // 250 sets isSignNormal true and goes on to the time check; 320 sets it
                        // false and stops here.
                        float measure = AMapUtils.calculateLineDistance(attendanceLatLon, currentLatLon);
                        if (measure <= overRange) {
                            isSignNormal = true;
                        } else {
                            isSignNormal = false;
                        }
                        if (isSignNormal) {
                            clockInEnable();
                        }
                    }
                } else {
                    sendNotification(CLOCK_IN_TITLE, "打卡范围未设置");
                }
            }
        } else {
            sendNotification(CLOCK_IN_TITLE, "未获取到考勤规则");
        }
    }

    private void retryLocation() {
        // CompositeDisposable.remove also disposes the removed timer. This, tryRequestLocation and
        // loadDetailFail share locationDisposable, so at most one pending 3-second timer exists.
        if (locationDisposable != null) {
            disposables.remove(locationDisposable);
        }
        // Timer emits on RxJava's computation scheduler; observeOn moves requestLocation to the
        // main thread, where the location client and the fields are used.
        locationDisposable = Observable.timer(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> requestLocation(), Throwable::printStackTrace);
        disposables.add(locationDisposable);
    }

    /**
     * Returning null makes the service start-only; nothing can bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Checks whether today's records still allow a sign-in or sign-out and whether the clock is
     * inside that window, and signs when both hold. It needs the rule and at least one successful
     * record load first.
     */
    private void clockInEnable() {
        if (isGetClockInRecord && liteAttendancePlaceBean != null) {
            long currentTime = System.currentTimeMillis();

            boolean beginCan = false;
            boolean endCan = false;

            //当前时间
            Calendar currentCalendar = Calendar.getInstance();

            //上班第一次时间串，下班第一次时间串
            String workBeginTime = liteAttendancePlaceBean.getWorkBeginTime();
            String workEndTime = liteAttendancePlaceBean.getWorkEndTime();

            //上班卡是否允许签定
            if (onWorkSign != null) {
                Date beginDate = TimeUtils.string2Date(onWorkSign.getTime());
                if (beginDate != null) {
                    Calendar beginCalendar = Calendar.getInstance();
                    beginCalendar.setTime(beginDate);
                    if (calendarFiledEquals(beginCalendar, currentCalendar, Calendar.YEAR) &&
                            calendarFiledEquals(beginCalendar, currentCalendar, Calendar.MONTH) &&
                            calendarFiledEquals(beginCalendar, currentCalendar, Calendar.DATE)) {
                        beginCan = false;
                    } else {
                        listClockInRecord();
                        LogUtils.dTag("clock_in", "clock record invalid begin");
                        return;
                    }
                } else {
                    beginCan = true;
                }
            } else {
                beginCan = true;
            }

            //下班卡是否允许签定
            if (offWorkSign != null) {
                Date endDate = TimeUtils.string2Date(offWorkSign.getTime());
                if (endDate != null) {
                    Calendar endCalendar = Calendar.getInstance();
                    endCalendar.setTime(endDate);
                    if (calendarFiledEquals(endCalendar, currentCalendar, Calendar.YEAR) &&
                            calendarFiledEquals(endCalendar, currentCalendar, Calendar.MONTH) &&
                            calendarFiledEquals(endCalendar, currentCalendar, Calendar.DATE)) {
                        //配置信息打卡时间不为空
                        if (workEndTime != null) {
                            Date realEndDate = TimeUtils.string2Date(workEndTime);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(realEndDate);
                            // Keeps only the time of day from the configured value and moves its
                            // year, month and date to today, so it compares with real timestamps.
                            calendar.set(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DATE));
                            // Example: with end time 18:00 and a last record at 17:50, 18:00 is
                            // not before 17:50, so endCan is true; a record at 18:05 sets endCan
                            // false.
                            if (calendar.getTimeInMillis() < endDate.getTime()) {
                                endCan = false;
                            } else {
                                endCan = true;
                            }
                        } else {
                            endCan = true;
                        }
                    } else {
                        listClockInRecord();
                        LogUtils.dTag("clock_in", "clock record invalid end");
                        return;
                    }
                } else {
                    endCan = true;
                }
            } else {
                endCan = true;
            }

            //判断当前是否在打卡
            if (isClocking) {
                return;
            }
            if (workBeginTime != null && beginCan) {
                Date workBeginDate = TimeUtils.string2Date(workBeginTime);
                if (workBeginDate != null) {
                    Calendar workBeginCalendar = Calendar.getInstance();
                    workBeginCalendar.setTime(workBeginDate);
                    workBeginCalendar.set(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DATE));
                    long diffM = workBeginCalendar.getTimeInMillis() - currentTime;

                    // The sign-in window is the hour before the start time. Example: with start
                    // 09:00 and now 08:20, diffM is 40 minutes, inside; at 07:50 it is 70 minutes
                    // and at 09:05 it is negative, both outside.
                    if (diffM > 0 && (diffM < (60 * 60 * 1000))) {
                        LogUtils.dTag("clock_in", "do clock in begin");
                        doClockIn();
                        // Returning here keeps one fix from sending both a sign-in and a sign-out.
                        return;
                    }
                }
            }

            if (workEndTime != null && endCan) {
                Date workEndDate = TimeUtils.string2Date(workEndTime);
                if (workEndDate != null) {
                    Calendar workEndCalendar = Calendar.getInstance();
                    workEndCalendar.setTime(workEndDate);
                    workEndCalendar.set(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DATE));
                    long diffM2 = workEndCalendar.getTimeInMillis() - currentTime;
                    // The sign-out window is the 30 minutes after the end time. Example: with end
                    // 18:00 and now 18:10, diffM2 is minus 10 minutes, inside; at 18:40 it is
                    // minus 40 minutes and at 17:55 it is positive, both outside.
                    if (diffM2 < 0 && (Math.abs(diffM2) < (30 * 60 * 1000))) {
                        LogUtils.dTag("clock_in", "do clock in end");
                        doClockIn();
                    }
                }
            }
        } else {
            sendNotification(CLOCK_IN_TITLE, "未获取到考勤规则和打卡记录");
        }
    }

    /**
     * Applies the same record and window checks as clockInEnable but only reports whether a window
     * is open, so tryRequestLocation can wait before starting location. It also reloads records
     * when a cached one is from another day, and it returns false while a sign request is in
     * flight.
     */
    private boolean isValidClockInTime() {
        if (isGetClockInRecord && liteAttendancePlaceBean != null) {
            long currentTime = System.currentTimeMillis();

            boolean beginCan = false;
            boolean endCan = false;

            //当前时间
            Calendar currentCalendar = Calendar.getInstance();

            //上班第一次时间串，下班第一次时间串
            String workBeginTime = liteAttendancePlaceBean.getWorkBeginTime();
            String workEndTime = liteAttendancePlaceBean.getWorkEndTime();

            //上班卡是否允许签定
            if (onWorkSign != null) {
                Date beginDate = TimeUtils.string2Date(onWorkSign.getTime());
                if (beginDate != null) {
                    Calendar beginCalendar = Calendar.getInstance();
                    beginCalendar.setTime(beginDate);
                    if (calendarFiledEquals(beginCalendar, currentCalendar, Calendar.YEAR) &&
                            calendarFiledEquals(beginCalendar, currentCalendar, Calendar.MONTH) &&
                            calendarFiledEquals(beginCalendar, currentCalendar, Calendar.DATE)) {
                        beginCan = false;
                    } else {
                        listClockInRecord();
                        LogUtils.dTag("clock_in", "clock record invalid begin");
                        return false;
                    }
                } else {
                    beginCan = true;
                }
            } else {
                beginCan = true;
            }

            //下班卡是否允许签定
            if (offWorkSign != null) {
                Date endDate = TimeUtils.string2Date(offWorkSign.getTime());
                if (endDate != null) {
                    Calendar endCalendar = Calendar.getInstance();
                    endCalendar.setTime(endDate);
                    if (calendarFiledEquals(endCalendar, currentCalendar, Calendar.YEAR) &&
                            calendarFiledEquals(endCalendar, currentCalendar, Calendar.MONTH) &&
                            calendarFiledEquals(endCalendar, currentCalendar, Calendar.DATE)) {
                        //配置信息打卡时间不为空
                        if (workEndTime != null) {
                            Date realEndDate = TimeUtils.string2Date(workEndTime);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(realEndDate);
                            calendar.set(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DATE));
                            if (calendar.getTimeInMillis() < endDate.getTime()) {
                                endCan = false;
                            } else {
                                endCan = true;
                            }
                        } else {
                            endCan = true;
                        }
                    } else {
                        listClockInRecord();
                        LogUtils.dTag("clock_in", "clock record invalid end");
                        return false;
                    }
                } else {
                    endCan = true;
                }
            } else {
                endCan = true;
            }

            //判断当前是否在打卡
            if (isClocking) {
                return false;
            }
            if (workBeginTime != null && beginCan) {
                Date workBeginDate = TimeUtils.string2Date(workBeginTime);
                if (workBeginDate != null) {
                    Calendar workBeginCalendar = Calendar.getInstance();
                    workBeginCalendar.setTime(workBeginDate);
                    workBeginCalendar.set(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DATE));
                    long diffM = workBeginCalendar.getTimeInMillis() - currentTime;

                    if (diffM > 0 && (diffM < (60 * 60 * 1000))) {
                        LogUtils.dTag("clock_in", "do clock in begin");
                        return true;
                    }
                }
            }

            if (workEndTime != null && endCan) {
                Date workEndDate = TimeUtils.string2Date(workEndTime);
                if (workEndDate != null) {
                    Calendar workEndCalendar = Calendar.getInstance();
                    workEndCalendar.setTime(workEndDate);
                    workEndCalendar.set(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DATE));
                    long diffM2 = workEndCalendar.getTimeInMillis() - currentTime;
                    if (diffM2 < 0 && (Math.abs(diffM2) < (30 * 60 * 1000))) {
                        LogUtils.dTag("clock_in", "do clock in end");
                        return true;
                    }
                }
            }
        }
        // Also the result while the rule or the records are not loaded yet.
        return false;
    }

    private void initLocationClient() {
        // Built once against the application context and reused for every request; each
        // startLocation yields one fix, so retryLocation's repeated requestLocation calls produce
        // the stream of fixes.
        if (mlocationClient == null) {
            //声明AMapLocationClient类对象
            mlocationClient = new AMapLocationClient(Utils.getApp());
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔，单位毫秒
            mLocationOption.setInterval(2000);
            //设置定位地址服务,打卡需要
            mLocationOption.setNeedAddress(true);
            //设置只定位一次
            mLocationOption.setOnceLocation(true);
            //给定位客户端对象设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
        }
    }

    /**
     * Polls every 3 seconds until isValidClockInTime reports an open window, then asks for the
     * first fix; from there retryLocation keeps fixes coming.
     */
    private void tryRequestLocation() {
        if (isValidClockInTime()) {
            requestLocation();
        } else {
            if (locationDisposable != null) {
                disposables.remove(locationDisposable);
            }
            locationDisposable = Observable.timer(3, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> tryRequestLocation(), Throwable::printStackTrace);
            disposables.add(locationDisposable);
        }
    }

    /**
     * Requires the client created in onCreate and not yet released by onDestroy.
     */
    private void requestLocation() {
        mlocationClient.startLocation();
    }

    /**
     * Sets isClocking before the request, so later fixes in the same window skip signing until
     * records are reloaded. Type 0 is sent when the last fix was inside the scope and 1 otherwise,
     * and empty coordinates or address go out as empty strings.
     */
    private void doClockIn() {
        isClocking = true;

        if (isSignNormal) {
            doSign(TextUtils.isEmpty(lon) ? "" : lon, TextUtils.isEmpty(lat) ? "" : lat, !TextUtils.isEmpty(address) ? address : "", 0);
        } else {
            doSign(TextUtils.isEmpty(lon) ? "" : lon, TextUtils.isEmpty(lat) ? "" : lat, !TextUtils.isEmpty(address) ? address : "", 1);
        }
    }

    /**
     * Submits one sign request with the position, the Android ID, and brand plus model. Only a
     * response code of "200" counts as success; any other code or a network error reports failure.
     */
    public void doSign(String longitude, String latitude, String addr, int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("addr", addr);
        map.put("type", type);
        map.put("deviceId", DeviceUtils.getAndroidID());
        map.put("deviceModel", Build.BRAND + Build.MODEL);

        // The request runs on the io scheduler and the result comes back on the main thread, where
        // signResult changes the shared fields.
        Disposable disposable = DevRing.httpManager().getService(ApiService.class)
                .sign(map)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    if (response.getCode().equals("200")) {
                        signResult(true);
                    } else {
                        signResult(false);
                    }
                }, throwable -> {
                    signResult(false);
                });

        disposables.add(disposable);
    }

    public void signResult(boolean result) {
        // Both outcomes refetch today's records, so a success blocks a second submission in the
        // same window and a failure lets the next fix try again. A success also notifies.
        listClockInRecord();
        if (result) {
            sendOnceNotification(CLOCK_IN_TITLE, "自动打卡成功");
            //发送自动打卡通知
            EventBus.getDefault().post(new AutoClockInEvent());
        }
    }

    /**
     * Compares one Calendar field; called with YEAR, MONTH and DATE to test whether two times fall
     * on the same day.
     */
    private boolean calendarFiledEquals(Calendar one, Calendar other, int field) {
        return one.get(field) == other.get(field);
    }

    /**
     * 获取当前区域打卡规则
     */
    private void getClockInRule() {
        // Start of the chain after onStartCommand. Success stores the rule and loads today's
        // records; failure only posts a notification, and nothing here schedules a retry.
        Disposable disposable = DevRing.httpManager().getService(Lite_API.class).selectAttendanceRecord()
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    LiteAttendancePlaceBean liteAttendancePlaceBean = response.getData();
                    if (liteAttendancePlaceBean != null && "200".equals(response.getCode())) {
                        getBaseAddressSucceed(liteAttendancePlaceBean);
                    } else {
                        getBaseAddressFailed();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    getBaseAddressFailed();
                });
        disposables.add(disposable);
    }

    /**
     * Stores the rule before loading records, because the success path of listClockInRecord reads
     * it.
     */
    public void getBaseAddressSucceed(LiteAttendancePlaceBean liteAttendancePlaceBean) {
        this.liteAttendancePlaceBean = liteAttendancePlaceBean;
        listClockInRecord();
    }

    /**
     * 每日打卡记录
     */
    private void listClockInRecord() {
        // Queries today's records by date string; success stores them and starts the time-window
        // poll, and failure retries after 3 seconds.
        Disposable subscribe = DevRing.httpManager().getService(Lite_API.class)
                .selectAttendanceRecordDate(TimeUtils.millis2String(System.currentTimeMillis(), attendanceFormat))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    List<LiteSignBean> liteAttendanceItems = response.getData();
                    if (liteAttendanceItems != null && "200".equals(response.getCode())) {
                        loadDetailSucceed(liteAttendanceItems);
                        LogUtils.dTag("location_home", "get base = " + liteAttendancePlaceBean.getAttendanceLocation());
                        tryRequestLocation();
                    } else {
                        loadDetailFail(response.getMessage());
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    loadDetailFail("获取打卡记录失败");
                });
        disposables.add(subscribe);
    }

    public void getBaseAddressFailed() {
        sendNotification(CLOCK_IN_TITLE, "未获取到考勤规则");
    }

    /**
     * Marks records as loaded and ends any in-flight sign. The first record fills the sign-in
     * slot, and with two or more the last fills the sign-out slot. Example: three records give the
     * first and the third, one record gives only a sign-in, and an empty list clears both.
     */
    public void loadDetailSucceed(List<LiteSignBean> data) {
        isGetClockInRecord = true;
        isClocking = false;
        if (data == null || data.isEmpty()) {
            onWorkSign = null;
            offWorkSign = null;
            return;
        }

        if (data.size() == 1) {
            onWorkSign = data.get(0);
            offWorkSign = null;
        }
        if (data.size() > 1) {
            LiteSignBean end = data.get(data.size() - 1);
            onWorkSign = data.get(0);
            offWorkSign = end;
        }
    }

    /**
     * Clears the in-flight flag, shows the error and reloads records after 3 seconds, replacing
     * any pending location or poll timer in the shared slot.
     */
    public void loadDetailFail(String message) {
        isClocking = false;
        sendNotification(CLOCK_IN_TITLE, message);
        if (locationDisposable != null) {
            disposables.remove(locationDisposable);
        }
        locationDisposable = Observable.timer(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> listClockInRecord(), Throwable::printStackTrace);
        disposables.add(locationDisposable);
    }
}
