// Stand-in for the OA server (the app's REST API), which can't be had here: the endpoints of
// attendance: check-in, records, map, shifts.
package oaserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The OA server's endpoints for attendance: check-in, records, map, shifts. Each tenant's place
 * comes from seed-attendance.json; the punches that the app posts are kept and make up the
 * records, the day details, the month and the colleagues' map.
 */
final class AttendanceApi {

    /** seed-attendance.json. */
    static final class Seed {
        List<Place> places = new ArrayList<>();
        List<Menu> menus = new ArrayList<>();
    }

    /** A uWorker menu of a tenant and its components; an href is a page of the uWorker server. */
    static final class Menu {
        String tenantId;
        int menuId;
        String name;
        String title;
        List<Component> children = new ArrayList<>();
    }

    static final class Component {
        String name;
        int orderNum;
        String href;
    }

    static final class Place {
        String tenantId;
        int attendanceClSys;
        String latitude;
        String longitude;
        int attendanceScope;
        String attendanceLocation;
        String workBeginTime;
        String workEndTime;
        List<Workplace> workplaces = new ArrayList<>();
        String qrCode;
    }

    static final class Workplace {
        String city;
        String latitude;
        String longitude;
    }

    /** One punch that the app posted. */
    static final class Punch {
        String userId;
        String time;
        String addr;
        String latitude;
        String longitude;
        int type;
    }

    private final OaServer server;
    private final OaState state;
    private final Map<String, Place> places = new LinkedHashMap<>();
    private final List<Menu> menus;
    private final List<Punch> punches = new ArrayList<>();

    AttendanceApi(OaServer server, OaState state) {
        this.server = server;
        this.state = state;
        Seed seed = OaState.seed("seed-attendance.json", Seed.class);
        for (Place place : seed.places) {
            places.put(place.tenantId, place);
        }
        menus = seed.menus;
    }

    void register() {
        server.route("POST", "/api/ulite/attendanceRecord/selectAttendanceRecord", this::place);
        server.route("POST", "/api/ulite/attendanceRecord/addAttendanceRecord", this::sign);
        server.route("POST", "/ziguang-personal/attendance/punchClock", this::sign);
        server.route("POST", "/api/ulite/employee/attendance/selectAttendanceRecordDate",
                request -> records(request, request.query.get("date")));
        server.route("POST", "/api/ulite/attendanceRecord/selectAttendanceRecordDate",
                request -> records(request, request.query.get("dto")));
        server.route("POST", "/api/ulite/employee/attendance/statistics", this::statistics);
        server.route("POST", "/ziguang-personal/attendanceworkplace/page", this::workplaces);
        server.route("POST", "/ziguang-personal/attendance/getAttDayDetails", this::dayDetails);
        server.route("POST", "/ziguang-personal/attendance/getAttendanceCal", this::calendar);
        server.route("POST", "/ziguang-personal/attendance/attendanceDistribution", this::distribution);
        server.route("POST", "/ziguang-personal/employee/getListComponent", this::components);
    }

    private static JsonObject expired() {
        return OaServer.envelope("208", "登录已过期，请重新登录", null);
    }

    /** The attendance place of the user's tenant. */
    private JsonElement place(OaServer.Request request) {
        OaState.User user = server.user(request);
        if (user == null) {
            return expired();
        }
        Place place = places.get(user.tenantId);
        if (place == null) {
            return OaServer.envelope("200", "未设置考勤地点", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("attendanceClSys", place.attendanceClSys);
        data.addProperty("latitude", place.latitude);
        data.addProperty("longitude", place.longitude);
        data.addProperty("attendanceScope", place.attendanceScope);
        data.addProperty("attendanceLocation", place.attendanceLocation);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        data.addProperty("workBeginTime", today + " " + place.workBeginTime + ":00");
        data.addProperty("workEndTime", today + " " + place.workEndTime + ":00");
        return OaServer.envelope("200", "success", data);
    }

    /** The tenant's working hours (HH:mm), as its administrator sets them. */
    void setHours(String tenantId, String begin, String end) {
        Place place = places.get(tenantId);
        place.workBeginTime = begin;
        place.workEndTime = end;
    }

    /**
     * A punch: addAttendanceRecord (type 0 in range, 1 out of range or a scanned qrCode, 2 a place
     * punch whose qrCode field carries its time) and the uWorker punchClock. A scanned code must be
     * the tenant's attendance code.
     */
    private JsonElement sign(OaServer.Request request) {
        OaState.User user = server.user(request);
        if (user == null) {
            return expired();
        }
        JsonObject body = request.jsonObject();
        String qrCode = text(body, "qrCode");
        int type = body.has("type") ? body.get("type").getAsInt() : 0;
        Place place = places.get(user.tenantId);
        if (request.path.startsWith("/api/") && type == 1 && !qrCode.isEmpty()
                && (place == null || !qrCode.equals(place.qrCode))) {
            return OaServer.envelope("500", "无效的考勤二维码", null);
        }
        Punch punch = new Punch();
        punch.userId = user.userId;
        punch.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        punch.addr = text(body, "addr");
        punch.latitude = text(body, "latitude");
        punch.longitude = text(body, "longitude");
        punch.type = type;
        synchronized (punches) {
            punches.add(punch);
        }
        return OaServer.envelope("200", "打卡成功", null);
    }

    private static String text(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : "";
    }

    /** The user's punches whose time starts with the prefix (a day or a month), oldest first. */
    private List<Punch> punchesOf(String userId, String prefix) {
        List<Punch> found = new ArrayList<>();
        synchronized (punches) {
            for (Punch punch : punches) {
                if (punch.userId.equals(userId) && prefix != null && punch.time.startsWith(prefix)) {
                    found.add(punch);
                }
            }
        }
        return found;
    }

    private static JsonArray punchArray(List<Punch> list) {
        JsonArray array = new JsonArray();
        for (Punch punch : list) {
            JsonObject item = new JsonObject();
            item.addProperty("time", punch.time);
            item.addProperty("addr", punch.addr);
            item.addProperty("type", punch.type);
            array.add(item);
        }
        return array;
    }

    /** The user's punches of a day (LiteSignBean, LiteAttendanceRecordBean). */
    private JsonElement records(OaServer.Request request, String day) {
        OaState.User user = server.user(request);
        if (user == null) {
            return expired();
        }
        return OaServer.envelope("200", "success", punchArray(punchesOf(user.userId, day)));
    }

    /** Days of the month (yyyy-MM) with punches: attended, late, early, missing and out of range. */
    private JsonElement statistics(OaServer.Request request) {
        OaState.User user = server.user(request);
        if (user == null) {
            return expired();
        }
        String date = request.query.get("date");
        String month = date == null || date.length() < 7 ? "" : date.substring(0, 7);
        Place place = places.get(user.tenantId);
        Map<String, List<Punch>> days = byDay(punchesOf(user.userId, month));
        int late = 0;
        int early = 0;
        int missing = 0;
        int outOfRange = 0;
        for (List<Punch> day : days.values()) {
            if (place != null && isLate(day, place)) {
                late++;
            }
            if (place != null && isEarly(day, place)) {
                early++;
            }
            if (day.size() < 2) {
                missing++;
            }
            for (Punch punch : day) {
                if (punch.type == 1) {
                    outOfRange++;
                    break;
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("chName", user.name);
        data.addProperty("belate", late);
        data.addProperty("leaveearly", early);
        data.addProperty("clockStatus0", missing);
        data.addProperty("clockStatus1", outOfRange);
        data.addProperty("attendanceDayCount", days.size());
        return OaServer.envelope("200", "success", data);
    }

    private static Map<String, List<Punch>> byDay(List<Punch> list) {
        Map<String, List<Punch>> days = new LinkedHashMap<>();
        for (Punch punch : list) {
            days.computeIfAbsent(punch.time.substring(0, 10), key -> new ArrayList<>()).add(punch);
        }
        return days;
    }

    private static boolean isLate(List<Punch> day, Place place) {
        return day.get(0).time.substring(11, 16).compareTo(place.workBeginTime) > 0;
    }

    private static boolean isEarly(List<Punch> day, Place place) {
        return day.size() > 1 && day.get(day.size() - 1).time.substring(11, 16).compareTo(place.workEndTime) < 0;
    }

    /** The uWorker workplaces of the user's tenant (BaseAddressBean). */
    private JsonElement workplaces(OaServer.Request request) {
        OaState.User user = server.user(request);
        if (user == null) {
            return expired();
        }
        JsonArray rows = new JsonArray();
        Place place = places.get(user.tenantId);
        if (place != null) {
            for (Workplace workplace : place.workplaces) {
                JsonObject row = new JsonObject();
                row.addProperty("city", workplace.city);
                row.addProperty("latitude", workplace.latitude);
                row.addProperty("longitude", workplace.longitude);
                rows.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.add("rows", rows);
        return OaServer.envelope("200", "success", data);
    }

    /** A day of the user (SignDayDetailBean): punches, hours punched, late, early, absent. */
    private JsonElement dayDetails(OaServer.Request request) {
        OaState.User user = server.user(request);
        if (user == null) {
            return expired();
        }
        String day = text(request.jsonObject(), "calendar");
        List<Punch> list = punchesOf(user.userId, day);
        Place place = places.get(user.tenantId);
        JsonObject data = new JsonObject();
        JsonArray details = punchArray(list);
        // A place punch (posted as type 2) was made; type 2 in a day's detail marks a missing one.
        for (JsonElement detail : details) {
            if (detail.getAsJsonObject().get("type").getAsInt() == 2) {
                detail.getAsJsonObject().addProperty("type", 0);
            }
        }
        data.add("attDayDetails", details);
        data.add("attendanceLeaves", new JsonArray());
        data.addProperty("punchedTime", list.size() < 2 ? 0 : hours(list));
        data.addProperty("lateState", !list.isEmpty() && place != null && isLate(list, place) ? 1 : 0);
        data.addProperty("earlyRetreatState", place != null && isEarly(list, place) ? 1 : 0);
        data.addProperty("absenteeismNum", list.isEmpty() ? 1 : 0);
        return OaServer.envelope("200", "success", data);
    }

    private static double hours(List<Punch> day) {
        return (minutes(day.get(day.size() - 1)) - minutes(day.get(0))) / 60.0;
    }

    private static int minutes(Punch punch) {
        return Integer.parseInt(punch.time.substring(11, 13)) * 60 + Integer.parseInt(punch.time.substring(14, 16));
    }

    /** The user's month (RecordCalendarBean): each day with punches, and the month's counts. */
    private JsonElement calendar(OaServer.Request request) {
        OaState.User user = server.user(request);
        if (user == null) {
            return expired();
        }
        JsonObject body = request.jsonObject();
        String calendar = text(body, "calendar");
        String month = calendar.length() < 7 ? "" : calendar.substring(0, 7);
        Place place = places.get(user.tenantId);
        Map<String, List<Punch>> days = byDay(punchesOf(user.userId, month));
        JsonArray list = new JsonArray();
        int late = 0;
        int early = 0;
        double punched = 0;
        for (Map.Entry<String, List<Punch>> entry : days.entrySet()) {
            boolean isLate = place != null && isLate(entry.getValue(), place);
            boolean isEarly = place != null && isEarly(entry.getValue(), place);
            late += isLate ? 1 : 0;
            early += isEarly ? 1 : 0;
            punched += entry.getValue().size() < 2 ? 0 : hours(entry.getValue());
            JsonObject day = new JsonObject();
            day.addProperty("day", entry.getKey());
            day.addProperty("type", 1);
            day.addProperty("status", isLate || isEarly || entry.getValue().size() < 2 ? 1 : 0);
            list.add(day);
        }
        JsonObject data = new JsonObject();
        data.addProperty("haveAttendance", days.size());
        data.addProperty("punchedTime", punched);
        data.addProperty("lateNum", late);
        data.addProperty("earlyRetreatNum", early);
        data.add("list", list);
        return OaServer.envelope("200", "success", data);
    }

    /** Where each colleague of the tenant last punched on the day (keyword yyyy-MM-dd). */
    private JsonElement distribution(OaServer.Request request) {
        OaState.User user = server.user(request);
        if (user == null) {
            return expired();
        }
        String day = text(request.jsonObject(), "keyword");
        JsonArray array = new JsonArray();
        for (OaState.User colleague : state.usersOfTenant(user.tenantId)) {
            List<Punch> list = punchesOf(colleague.userId, day);
            if (list.isEmpty()) {
                continue;
            }
            Punch last = list.get(list.size() - 1);
            JsonObject item = new JsonObject();
            item.addProperty("latitude", last.latitude);
            item.addProperty("longitude", last.longitude);
            item.addProperty("addr", last.addr);
            item.addProperty("employeeNo", colleague.employeeNo);
            array.add(item);
        }
        return OaServer.envelope("200", "success", array);
    }

    /**
     * The components of the user's tenant's menus of body.menuIds (MenuListResponse: an int code,
     * no envelope), in the order asked; an unknown menu is refused.
     */
    private JsonElement components(OaServer.Request request) {
        OaState.User user = server.user(request);
        if (user == null) {
            return expired();
        }
        JsonArray data = new JsonArray();
        JsonElement menuIds = request.jsonObject().get("menuIds");
        for (JsonElement menuId : menuIds == null || !menuIds.isJsonArray() ? new JsonArray() : menuIds.getAsJsonArray()) {
            for (Menu menu : menus) {
                if (menu.tenantId.equals(user.tenantId) && menu.menuId == menuId.getAsInt()) {
                    JsonArray children = new JsonArray();
                    for (Component component : menu.children) {
                        JsonObject child = new JsonObject();
                        child.addProperty("name", component.name);
                        child.addProperty("orderNum", component.orderNum);
                        child.addProperty("href", server.url() + component.href);
                        child.addProperty("menuId", menu.menuId);
                        children.add(child);
                    }
                    JsonObject item = new JsonObject();
                    item.addProperty("menuId", menu.menuId);
                    item.addProperty("name", menu.name);
                    item.addProperty("title", menu.title);
                    item.add("children", children);
                    data.add(item);
                }
            }
        }
        JsonObject answer = new JsonObject();
        if (data.size() == 0) {
            answer.addProperty("code", 500);
            answer.addProperty("title", "菜单不存在");
            return answer;
        }
        answer.addProperty("code", 200);
        answer.add("data", data);
        return answer;
    }
}
