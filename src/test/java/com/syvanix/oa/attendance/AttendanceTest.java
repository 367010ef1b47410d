/*
 * Tests check-in and attendance screens under a location set through the amap.location system
 * property, given as latitude, longitude and address. tearDown clears that property and the
 * capture image one so no test inherits them. Most tests log in as one of two seeded users, each
 * tied to its own tenant place. They open a check-in screen, tap the wave button, follow to the
 * result, then look for the punch on record and summary screens opened through WorkHelper's quick
 * entry. Auto check-in tests drive AutoClockInService and judge it by notifications and the home
 * tab's start time. Scan tests feed a generated QR image to the scanner.
 */
package com.syvanix.oa.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.haibin.calendarview.CalendarView;
import com.ljy.devring.http.support.interceptor.HttpHeaderInterceptor;
import com.syvanix.oa.AppDriver;
import com.syvanix.oa.R;
import com.syvanix.oa.bean.QuickEntryBean;
import com.syvanix.oa.bean.response.H5ModuleResponse;
import com.syvanix.oa.features.attendance.activity.AttendanceActivity;
import com.syvanix.oa.features.attendance.activity.AttendanceDetailActivity;
import com.syvanix.oa.features.attendance.activity.AttendanceDetailNewActivity;
import com.syvanix.oa.features.attendance.activity.CaptureActivity;
import com.syvanix.oa.features.attendance.activity.PlaceCheckInActivity;
import com.syvanix.oa.features.attendance.activity.PlaceCheckInActivity2;
import com.syvanix.oa.features.attendance.activity.ScanResultActivity;
import com.syvanix.oa.features.main.FragmentHome;
import com.syvanix.oa.features.main.helper.WorkHelper;
import com.syvanix.oa.features.map.AttendanceDistributionActivity;
import com.syvanix.oa.features.web.H5ContainerActivity;
import com.syvanix.oa.features.work.activity.UWorkerAttendanceActivity;
import com.syvanix.oa.features.work.activity.UWorkerPlaceCheckInActivity;
import com.syvanix.oa.service.AutoClockInService;
import com.syvanix.oa.shift.Add_shiftActivity;
import com.syvanix.oa.shift.New_shiftActivity;
import com.syvanix.oa.shift.Punch_dateActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    /** This device's position (the location stand-in's setting): tenant 1002's place ... */
    private static final String AT_BEIJING_PLACE = "39.908700,116.397500,北京市东城区东长安街1号";
    /** ... 1 km north of it (beyond its 500 m and the 200 m of the workplace check) ... */
    private static final String KM_NORTH = "39.917700,116.397500,北京市东城区王府井大街";
    /** ... tenant 1001's place ... */
    private static final String AT_SHANGHAI_PLACE = "31.230400,121.473700,上海市黄浦区人民大道200号";
    /** ... and 1 km north of it, in the same city as its uWorker workplace. */
    private static final String KM_NORTH_IN_SHANGHAI = "31.239400,121.473700,上海市黄浦区南京东路";

    private AppDriver driver;
    /**
     * The screen reached by login, kept so tests can point driver.current back at it and read the
     * home tab's views after other screens have opened.
     */
    private Activity main;
    /**
     * Set only by the auto check-in tests; tearDown destroys it when present.
     */
    private ServiceController<AutoClockInService> service;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // The user allowed location on an earlier run.
        shadowOf(driver.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
        }
        driver.stop();
        // System properties outlive the test, so both are cleared here.
        System.clearProperty("amap.location");
        System.clearProperty("oa.capture.image");
    }

    private void openWorkTab(String mobile, String password) {
        main = driver.loginAs(mobile, password);
        driver.clickText("工作");
    }

    /** The markers that the screen's map shows once they are there. */
    private List<Marker> markers(int mapId) {
        // The list is refilled on every poll, so it holds a single snapshot. It is returned even
        // when the wait ends with it still empty.
        List<Marker> markers = new ArrayList<>();
        driver.waitFor(() -> {
            markers.clear();
            markers.addAll(((MapView) driver.current.findViewById(mapId)).getMap().getMapScreenMarkers());
            return !markers.isEmpty();
        }, 5000);
        return markers;
    }

    /**
     * The next screen of this app that it starts within 10 s, past the system's permission
     * screen that the messages tab asks for meanwhile.
     */
    private Activity next() {
        // Asks follow for 200 ms at a time until a screen arrives or 10 s pass. A null slice only
        // means nothing has arrived yet, and the loop keeps going.
        long end = System.currentTimeMillis() + 10000;
        Activity next = null;
        while (next == null && System.currentTimeMillis() < end) {
            next = driver.follow(200);
        }
        return next;
    }

    private Activity checkInFromHome(Class<?> screen) {
        // Opens the check-in screen, waits for its map to show markers, then taps the wave button
        // and returns the screen that follows.
        driver.click(R.id.rl_check);
        assertTrue(screen.isInstance(next()));
        markers(R.id.map_place_check);
        driver.click(R.id.wave_view);
        return next();
    }

    private Activity openEntry(String code, String name) {
        // Quick entries are opened from the main screen, so current is reset to it first.
        driver.current = main;
        QuickEntryBean entry = new QuickEntryBean();
        entry.setApplicationCode(code);
        entry.setApplicationName(name);
        WorkHelper.openQucikEntryApp(main, entry);
        return next();
    }

    @Test
    public void checkInFromTheHomeTabShowsInTheDayAndTheMonth() {
        System.setProperty("amap.location", AT_BEIJING_PLACE);
        openWorkTab("13800000002", "654321");
        assertTrue(checkInFromHome(PlaceCheckInActivity2.class) instanceof ScanResultActivity);
        assertTrue(driver.waitFor(() -> driver.screenText().contains("北京市东城区东长安街1号"), 5000));
        assertTrue(driver.screenText().contains("签到成功!"));
        // The third text on the result screen is kept as the punch and must reappear on both
        // record screens.
        String punched = driver.screenText().get(2);

        driver.current = main;
        driver.click(R.id.cl_record);
        assertTrue(next() instanceof AttendanceDetailNewActivity);
        assertTrue(driver.waitFor(() -> driver.screenText().contains(punched), 5000));

        assertTrue(openEntry("attendance", "考勤") instanceof AttendanceActivity);
        // The month counts one attended day after the single check-in, and the same punch is
        // listed.
        assertTrue(driver.waitFor(() -> driver.screenText().contains("出勤天数 1 天")
                && driver.screenText().contains(punched), 5000));
    }

    @Test
    public void beyondThePlacesScopeTheCheckInIsOutOfRange() {
        System.setProperty("amap.location", KM_NORTH);
        openWorkTab("13800000002", "654321");
        driver.click(R.id.rl_check);
        assertTrue(next() instanceof PlaceCheckInActivity2);
        // One kilometre from the place, the screen reports being out of range, yet the check-in
        // still succeeds.
        assertTrue(driver.waitFor(() -> driver.screenText().contains("您已超出正常考勤范围"), 5000));
        driver.click(R.id.wave_view);
        assertTrue(next() instanceof ScanResultActivity);
        assertTrue(driver.screenText().contains("签到成功!"));
    }

    @Test
    public void aRelocationPendingWhenTheScreenWasLeftArrivesOnReturn() {
        System.setProperty("amap.location", KM_NORTH);
        openWorkTab("13800000002", "654321");
        driver.click(R.id.rl_check);
        assertTrue(next() instanceof PlaceCheckInActivity2);
        assertTrue(driver.waitFor(() -> driver.screenText().contains("您已超出正常考勤范围"), 5000));

        // At the place now, the user taps relocation (a second after the last tap) and leaves the
        // screen before the fix comes.
        System.setProperty("amap.location", AT_BEIJING_PLACE);
        // A condition that is never true makes waitFor simply pass 1100 ms.
        driver.waitFor(() -> false, 1100);
        driver.current.findViewById(R.id.img_relocation).performClick();
        // Pausing and resuming while the fix is pending. Afterwards the out-of-range text must go
        // and no dialog may be left showing.
        driver.pauseAndResume();
        assertTrue(driver.waitFor(() -> !driver.screenText().contains("您已超出正常考勤范围"), 3000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps the day on the calendar view, in its grid of weeks starting on Sunday. */
    private void tapDay(CalendarView calendar, LocalDate day) {
        float density = calendar.getResources().getDisplayMetrics().density;
        // index is the day's cell counted from the grid's first cell. getDayOfWeek gives Monday 1
        // to Sunday 7, and % 7 turns Sunday into 0 for a grid that starts on Sunday. Example: in a
        // month starting on Wednesday (3), day 10 gets 3 + 9 = 12, which is row 1, column 5.
        int index = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
        float x = calendar.getWidth() / 7f * (index % 7 + 0.5f);
        // x lands mid-column in seven equal columns; y skips a 30 dp header and lands mid-row in
        // 48 dp rows. For index 12 at density 2: y = 60 + 96 × 1.5 = 204 px.
        float y = 30 * density + 48 * density * (index / 7 + 0.5f);
        tap(calendar, x, y);
    }

    private void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point, 50 ms apart, form a tap; idle then lets the view
        // handle it.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        driver.idle();
    }

    private static String webUrl(Activity page) {
        // A web page receives its address through the parcelable H5Module extra of the intent that
        // started it.
        return ((H5ModuleResponse.Module) page.getIntent().getParcelableExtra("H5Module")).getWebUrl();
    }

    @Test
    public void uWorkerCheckInShowsInTheMonthAndALateDayOffersToFixThePunch() throws Exception {
        // Working hours that began at midnight: today's punch is late.
        driver.server.setAttendanceHours("1001", "00:00", "23:59");
        // 13800000001 is the uWorker user of tenant 1001, whose home tab opens
        // UWorkerPlaceCheckInActivity.
        System.setProperty("amap.location", AT_SHANGHAI_PLACE);
        openWorkTab("13800000001", "123456");
        assertTrue(checkInFromHome(UWorkerPlaceCheckInActivity.class) instanceof ScanResultActivity);
        assertTrue(driver.screenText().contains("签到成功!"));

        assertTrue(openEntry("uworker_attendance_summary", "考勤统计") instanceof UWorkerAttendanceActivity);
        // The monthly summary must count the check-in above and name the user.
        assertTrue(driver.waitFor(() -> driver.screenText().contains("1天/0天"), 5000));
        assertTrue(driver.screenText().contains("张伟"));

        tapDay(driver.current.findViewById(R.id.calendarView), LocalDate.now());
        assertTrue(next() instanceof AttendanceDetailActivity);
        assertTrue(driver.waitFor(() -> driver.screenText().contains("补卡"), 5000));
        // The late punch offers a repair but is not shown as a missing punch.
        assertFalse(driver.screenText().contains("缺卡"));
        driver.clickText("补卡");
        Activity page = next();
        assertTrue(page instanceof H5ContainerActivity);
        // The repair page's URL carries the menu, the uWorker token, and today's date as
        // URL-encoded JSON of the form {"repairTime":"yyyy-mm-dd"}.
        assertEquals(driver.server.url() + "#/attendance/repairCard?menuId=318&token=" + HttpHeaderInterceptor.uWorkerToken
                + "&initialData=" + URLEncoder.encode("{\"repairTime\":\"" + LocalDate.now() + "\"}", "UTF-8"), webUrl(page));
    }

    @Test
    public void outOfTheWorkplaceACheckInAsksForTheReason() {
        System.setProperty("amap.location", KM_NORTH_IN_SHANGHAI);
        main = driver.loginAs("13800000001", "123456");
        // PlaceCheckInActivity is shown directly rather than reached from the home tab.
        driver.show(new Intent(driver.app(), PlaceCheckInActivity.class));
        assertTrue(driver.waitFor(() -> driver.screenText().contains("您已超出正常考勤范围"), 5000));

        driver.click(R.id.wave_view);
        driver.clickInDialog("确定");
        // Confirming without a reason is refused. The reason is then typed into the dialog's field
        // and confirmed again.
        assertEquals("请填写外勤打卡原因", driver.lastToast());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.place_sign_edit)).setText("拜访客户");
        driver.clickInDialog("确定");
        assertTrue(next() instanceof ScanResultActivity);
        // The result shows the address with the reason appended in parentheses.
        assertTrue(driver.waitFor(() -> driver.screenText().contains("上海市黄浦区南京东路(拜访客户)"), 5000));
    }

    @Test
    public void atTheWorkplaceACheckInIsInRange() {
        System.setProperty("amap.location", AT_SHANGHAI_PLACE);
        main = driver.loginAs("13800000001", "123456");
        driver.show(new Intent(driver.app(), PlaceCheckInActivity.class));
        assertTrue(driver.waitFor(() -> driver.screenText().contains("您已进入正常考勤范围"), 5000));
    }

    /** The service that the home tab started, run as the system runs it. */
    private ServiceController<AutoClockInService> startedAutoClockIn() {
        // Skips started services of other classes until it reaches AutoClockInService's intent or
        // the end of the queue.
        Intent started;
        do {
            started = shadowOf(driver.app()).getNextStartedService();
        } while (started != null && !AutoClockInService.class.getName().equals(started.getComponent().getClassName()));
        assertTrue(started != null);
        // Built from the very intent the home tab used, and started with startId 1.
        return Robolectric.buildService(AutoClockInService.class, started).create().startCommand(0, 1);
    }

    private boolean notified(String text) {
        NotificationManager manager = (NotificationManager) driver.app().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // String.valueOf turns a missing text into "null", so such a notification never
            // matches and nothing throws.
            if (text.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return true;
            }
        }
        return false;
    }

    private static String inMinutes(int minutes) {
        // The current time shifted by the given minutes, formatted HH:mm as setAttendanceHours
        // takes it. At 14:20, inMinutes(30) is 14:50 and inMinutes(-10) is 14:10. The result wraps
        // past midnight.
        return LocalTime.now().plusMinutes(minutes).format(DateTimeFormatter.ofPattern("HH:mm"));
    }

    @Test
    public void autoCheckInPunchesInsideTheWindowAndTheRange() {
        // The administrator sets working hours that start in half an hour (or, late at night,
        // that ended ten minutes ago).
        if (LocalTime.now().getHour() < 23) {
            // Before 23:00, a start 30 minutes ahead stays on the same day. Later it would wrap
            // past midnight, so the other branch ends the hours ten minutes ago instead.
            driver.server.setAttendanceHours("1002", inMinutes(30), "23:59");
        } else {
            driver.server.setAttendanceHours("1002", "08:00", inMinutes(-10));
        }
        System.setProperty("amap.location", AT_BEIJING_PLACE);
        openWorkTab("13800000002", "654321");
        service = startedAutoClockIn();
        assertTrue(driver.waitFor(() -> notified("自动打卡成功"), 8000));
        // The home tab's start time leaves its default value once the automatic punch lands.
        assertTrue(driver.waitFor(() -> !FragmentHome.TIME_DEFAULT.equals(
                ((TextView) main.findViewById(R.id.tv_start)).getText().toString()), 5000));
    }

    @Test
    public void autoCheckInWaitsOutsideTheWindowAndTheRange() {
        // Outside the window (it opens an hour before the start and closes half an hour after
        // the end), at the place.
        driver.server.setAttendanceHours("1002", inMinutes(90), inMinutes(-45));
        // Start 90 minutes ahead and end 45 minutes ago. At 14:00 the hours run 15:30 to 13:15, so
        // the window opens at 14:30 and closed at 13:45, and now falls outside it.
        System.setProperty("amap.location", AT_BEIJING_PLACE);
        openWorkTab("13800000002", "654321");
        service = startedAutoClockIn();
        assertFalse(driver.waitFor(() -> notified("自动打卡成功"), 4000));
        // Destroyed before the second case so its run cannot produce the notification checked
        // next.
        service.destroy();

        // Inside the window, 1 km away.
        driver.server.setAttendanceHours("1002", inMinutes(-600), inMinutes(-20));
        // The hours now put the current time inside the window, so only the distance can stop the
        // punch.
        System.setProperty("amap.location", KM_NORTH);
        // A fresh service built without a started intent, run with startId 2.
        service = Robolectric.buildService(AutoClockInService.class).create().startCommand(0, 2);
        assertFalse(driver.waitFor(() -> notified("自动打卡成功"), 4000));
        // No punch reached the home tab either.
        assertEquals(FragmentHome.TIME_DEFAULT, ((TextView) main.findViewById(R.id.tv_start)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void colleaguesCheckInsShowOnTheMap() {
        System.setProperty("amap.location", AT_SHANGHAI_PLACE);
        openWorkTab("13800000001", "123456");
        checkInFromHome(UWorkerPlaceCheckInActivity.class);

        assertTrue(openEntry("uworker_attendance", "考勤分布") instanceof AttendanceDistributionActivity);
        assertEquals("考勤分布", driver.screenText().get(0));
        List<Marker> markers = markers(R.id.distribution_map);
        // Only the check-in above is on the map, at tenant 1001's place.
        assertEquals(1, markers.size());
        assertEquals(31.2304, markers.get(0).getPosition().latitude, 1e-4);
        assertEquals(121.4737, markers.get(0).getPosition().longitude, 1e-4);

        // Tapping the colleague's marker opens the page of the people who punched there.
        MapView map = driver.current.findViewById(R.id.distribution_map);
        LatLngBounds visible = map.getMap().getProjection().getVisibleRegion().latLngBounds;
        LatLng at = markers.get(0).getPosition();
        // Turns the marker's position into pixels by linear interpolation over the visible bounds.
        // Latitude grows upward, so y is measured down from the north edge. A marker in the middle
        // of the bounds maps to half the width and half the height.
        tap(map, (float) ((at.longitude - visible.southwest.longitude) / (visible.northeast.longitude - visible.southwest.longitude) * map.getWidth()),
                (float) ((visible.northeast.latitude - at.latitude) / (visible.northeast.latitude - visible.southwest.latitude) * map.getHeight()));
        Activity page = next();
        assertTrue(page instanceof H5ContainerActivity);
        // The detail page's URL names the punch's address and ids, plus the uWorker token.
        assertEquals(driver.server.url() + "#/attendanceMap/detail?location=上海市黄浦区人民大道200号&ids=E0001&token="
                + HttpHeaderInterceptor.uWorkerToken, webUrl(page));
    }

    /** The scanner's camera sees a QR code of the text: its setting names an image of it. */
    private void cameraSees(String text) throws Exception {
        // Each module of the 300 × 300 matrix becomes one black or white pixel of an RGB image.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // Written to a temporary file that is deleted when the JVM exits; its path goes into
        // oa.capture.image.
        File file = File.createTempFile("qrcode", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        System.setProperty("oa.capture.image", file.getPath());
    }

    private Activity scanFromTheMessagesTab() {
        main = driver.loginAs("13800000002", "654321");
        openScanner(R.id.btnAddress);
        return next();
    }

    /** Opens the scanner from the tab's menu button. */
    private void openScanner(int menuButton) {
        driver.click(menuButton);
        // The scan entry is in a popup menu under the tab's button.
        driver.clickInPopup("扫一扫");
        assertTrue(next() instanceof CaptureActivity);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanningThePlacesCodeChecksIn() throws Exception {
        // The code names tenant 1002, the logged-in user's place.
        cameraSees("oa-sign-1002");
        assertTrue(scanFromTheMessagesTab() instanceof ScanResultActivity);
        assertTrue(driver.screenText().contains("签到成功!"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanningAnotherCodeFailsTheCheckIn() throws Exception {
        // A code naming tenant 1001 fails for this user of tenant 1002, and the result offers a
        // rescan.
        cameraSees("oa-sign-1001");
        assertTrue(scanFromTheMessagesTab() instanceof ScanResultActivity);
        assertTrue(driver.screenText().contains("签到失败，请重新打卡!"));
        assertTrue(driver.screenText().contains("重新扫码"));

        // Scanned from the contacts tab, the code is neither a group's nor for checking in.
        driver.current = main;
        driver.clickText("通讯录");
        openScanner(R.id.communbicate_add);
        assertTrue(driver.waitForToast("无法识别的二维码", 5000));
    }

    @Test
    public void shiftScreensOpen() {
        // Each shift screen only has to open from a plain intent and become the shown screen.
        for (Class<?> screen : new Class<?>[] {Add_shiftActivity.class, New_shiftActivity.class, Punch_dateActivity.class}) {
            assertTrue(screen.isInstance(driver.show(new Intent(driver.app(), screen))));
        }
    }
}
