// Stand-in for the OA server (the app's REST API), which can't be had here: the endpoints of
// the main screen: home, work, account tabs, schedule, work status, app update.
package oaserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The OA server's endpoints for the main screen: the background sync of MainActivity (staff of
 * the tenant, work menus, brochure, open friend requests), the home tab (quick entries, banners,
 * news, to-dos, the month's schedule), the apps by category and the user's choice of quick ones,
 * and the work status (built-in ones, the user's history, setting and deleting). Each answer is
 * computed from {@link OaState} and the state kept here, seeded from seed-main.json; a work
 * status the app sets is kept in OaState, where the colleagues' status list reads it.
 */
final class MainApi {

    private static class Seed {
        List<App> apps;
        List<Banner> banners;
        List<News> news;
        String newsMoreUrl;
        List<Brochure> brochures;
        List<Menu> menus;
        List<Todo> todos;
        String todoMoreUrl;
        List<Schedule> schedules;
        List<BuiltInStatus> workStatuses;
        Map<String, List<String>> workStatusHistory;
        List<FriendRequest> friendRequests;
    }

    /** An app of a tenant; quick ones are the home grid's entries (QuickEntryBean). */
    private static class App {
        int applicationId;
        String tenantId;
        String category;
        boolean quick;
        String applicationName;
        String applicationCode;
        String applicationEnterUrl;
        String applicationIcon;
    }

    private static class Banner {
        String tenantId;
        String bannerUrl;
        String skipUrl;
    }

    private static class News {
        String tenantId;
        String title;
        String cmsDetailUrl;
        boolean status;
    }

    private static class Brochure {
        String tenantId;
        String enerpriseBrochure;
    }

    private static class Menu {
        String tenantId;
        String systemType;
        int menuId;
        String title;
        String name;
        String code;
        int orderNum;
    }

    private static class Todo {
        String userId;
        String todoTitle;
        String contentSummary;
        String todoDetailUrl;
    }

    /** A schedule entry on the day dayOffset days from the day the server starts. */
    private static class Schedule {
        String id;
        String userId;
        int dayOffset;
        String start;
        String end;
        String theme;
        /** m meeting, s schedule, r remark. */
        String status;
    }

    private static class BuiltInStatus {
        int id;
        String workstatus;
        String icon;
    }

    private static class FriendRequest {
        String fromUserId;
        String toUserId;
    }

    private final OaServer server;
    private final OaState state;
    private final Seed seed;
    /** userId to the texts of the user's own work statuses, newest first. */
    private final Map<String, List<String>> history = new LinkedHashMap<>();
    /** userId to the ids of the apps the user chose as his quick entries, in his order. */
    private final Map<String, List<Integer>> chosenApps = new LinkedHashMap<>();
    private final LocalDate today = LocalDate.now();

    MainApi(OaServer server, OaState state) {
        this.server = server;
        this.state = state;
        this.seed = OaState.seed("seed-main.json", Seed.class);
        for (Map.Entry<String, List<String>> entry : seed.workStatusHistory.entrySet()) {
            history.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
    }

    void register() {
        server.route("GET", "/api/ulite/userExtInfo/selectEmpRealUser", request -> withUser(request, this::staff));
        server.route("POST", "/ziguang-personal/employee/getMenus", request -> withUser(request, user -> menus(user, request)));
        server.route("POST", "/api/ulite/EnterpriseIndivid/selectIndividSetting", request -> withUser(request, this::brochures));
        server.route("POST", "/api/ulite/friendInvite/selectFriendCount", request -> withUser(request, this::friendCount));
        server.route("POST", "/api/ulite/enterpriseQuickEntry/selectQuickEntry", request -> withUser(request, this::quickEntries));
        server.route("GET", "/api/ulite/enterpriseApplicationSort/obtainAppSortApplication", request -> withUser(request, this::appsByCategory));
        server.route("POST", "/personal/appMenus/update", request -> withUser(request, user -> chooseApps(user, request)));
        server.route("POST", "/api/ulite/bannerConfig/bannerConfigAll", request -> withUser(request, this::banners));
        server.route("GET", "/api/ulite/cmsNewsManage/obtainUpToDateNew", request -> withUser(request, this::news));
        server.route("GET", "/api/ulite/myTodoManage/obtainMyTodoList", request -> withUser(request, this::todos));
        server.route("GET", "/webgui-server/bpm-api/api/app/taskSum",
                request -> withUser(request, user -> ok(new JsonPrimitive(user.myTodoCount))));
        server.route("POST", "/api/gen/schedule/getScheduleCal", request -> withUser(request, user -> scheduleMonth(user, request)));
        server.route("GET", "/personal/workstatus/getWorkstatus", request -> withUser(request, user -> builtInStatuses()));
        server.route("GET", "/personal/workstatus/getHistoryWorkstatus", request -> withUser(request, this::statusHistory));
        server.route("POST", "/personal/workstatus/updateEmpWorkstatus", request -> withUser(request, user -> setStatus(user, request)));
        server.route("POST", "/personal/workstatus/delHistoryWorkstatus", request -> withUser(request, user -> deleteHistory(user, request)));
    }

    private interface UserRoute {
        JsonObject answer(OaState.User user);
    }

    private JsonObject withUser(OaServer.Request request, UserRoute route) {
        OaState.User user = server.user(request);
        if (user == null) {
            return OaServer.envelope("208", "登录已过期，请重新登录", null);
        }
        synchronized (this) {
            return route.answer(user);
        }
    }

    private static JsonObject ok(JsonElement data) {
        return OaServer.envelope("200", "success", data);
    }

    /** The users of the user's tenant (StaffBean). */
    private JsonObject staff(OaState.User user) {
        OaState.Tenant tenant = state.tenant(user.tenantId);
        JsonArray list = new JsonArray();
        for (OaState.User u : state.usersOfTenant(user.tenantId)) {
            JsonObject staff = new JsonObject();
            staff.addProperty("userId", u.userId);
            staff.addProperty("name", u.name);
            staff.addProperty("userName", u.mobile);
            staff.addProperty("employeeNo", u.employeeNo);
            staff.addProperty("sex", u.sex);
            staff.addProperty("mobile", u.mobile);
            staff.addProperty("email", u.email);
            staff.addProperty("deptName", u.deptName);
            staff.addProperty("deptPostName", u.deptPostName);
            staff.addProperty("post", u.deptPostName);
            staff.addProperty("officeArea", u.address);
            staff.addProperty("companyName", tenant == null ? null : tenant.enterpriseName);
            staff.addProperty("corpsId", u.tenantId);
            staff.addProperty("portraitUrl", u.portraitUrl);
            list.add(staff);
        }
        return ok(list);
    }

    /** The tenant's menus of body.systemType (AppMenu), in their order. */
    private JsonObject menus(OaState.User user, OaServer.Request request) {
        JsonElement systemType = request.jsonObject().get("systemType");
        JsonArray list = new JsonArray();
        for (Menu menu : seed.menus) {
            if (menu.tenantId.equals(user.tenantId) && systemType != null
                    && menu.systemType.equals(systemType.getAsString())) {
                JsonObject entry = new JsonObject();
                entry.addProperty("menuId", menu.menuId);
                entry.addProperty("title", menu.title);
                entry.addProperty("name", menu.name);
                entry.addProperty("code", menu.code);
                entry.addProperty("systemType", menu.systemType);
                entry.addProperty("orderNum", menu.orderNum);
                list.add(entry);
            }
        }
        return ok(list);
    }

    /** The tenant's brochure (AdvertisementBean). */
    private JsonObject brochures(OaState.User user) {
        JsonArray list = new JsonArray();
        for (Brochure brochure : seed.brochures) {
            if (brochure.tenantId.equals(user.tenantId)) {
                JsonObject entry = new JsonObject();
                entry.addProperty("enerpriseBrochure", brochure.enerpriseBrochure);
                entry.addProperty("tenantId", brochure.tenantId);
                list.add(entry);
            }
        }
        return ok(list);
    }

    /** The number of friend requests waiting for the user (NewFriendCountBean). */
    private JsonObject friendCount(OaState.User user) {
        int count = 0;
        for (FriendRequest friendRequest : seed.friendRequests) {
            if (friendRequest.toUserId.equals(user.userId)) {
                count++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("badgeCount", String.valueOf(count));
        return ok(data);
    }

    private static JsonObject quickEntry(App app, int sort) {
        JsonObject entry = new JsonObject();
        entry.addProperty("quickEntryId", app.applicationId);
        entry.addProperty("applicationId", app.applicationId);
        entry.addProperty("applicationIcon", app.applicationIcon);
        entry.addProperty("applicationName", app.applicationName);
        entry.addProperty("applicationEnterUrl", app.applicationEnterUrl);
        entry.addProperty("applicationSortId", sort);
        entry.addProperty("tenantId", app.tenantId);
        entry.addProperty("applicationCode", app.applicationCode);
        return entry;
    }

    /** The tenant's quick entries (QuickEntryBean), in their order. */
    private JsonObject quickEntries(OaState.User user) {
        JsonArray list = new JsonArray();
        List<Integer> chosen = chosenApps.get(user.userId);
        if (chosen != null) {
            for (int applicationId : chosen) {
                for (App app : seed.apps) {
                    if (app.applicationId == applicationId && app.tenantId.equals(user.tenantId)) {
                        list.add(quickEntry(app, list.size() + 1));
                    }
                }
            }
            return ok(list);
        }
        for (App app : seed.apps) {
            if (app.quick && app.tenantId.equals(user.tenantId)) {
                list.add(quickEntry(app, list.size() + 1));
            }
        }
        return ok(list);
    }

    /** Keeps body.menuIds, the apps the user chose in their order, as his quick entries. */
    private JsonObject chooseApps(OaState.User user, OaServer.Request request) {
        JsonElement ids = request.jsonObject().get("menuIds");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            return OaServer.envelope("500", "最少选择一个应用", null);
        }
        List<Integer> chosen = new ArrayList<>();
        for (JsonElement id : ids.getAsJsonArray()) {
            chosen.add(id.getAsInt());
        }
        chosenApps.put(user.userId, chosen);
        return ok(null);
    }

    /** The tenant's apps grouped by category (ShortAppBean), categories in order of first app. */
    private JsonObject appsByCategory(OaState.User user) {
        Map<String, JsonArray> categories = new LinkedHashMap<>();
        for (App app : seed.apps) {
            if (app.tenantId.equals(user.tenantId)) {
                JsonArray apps = categories.computeIfAbsent(app.category, name -> new JsonArray());
                apps.add(quickEntry(app, apps.size() + 1));
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> category : categories.entrySet()) {
            JsonObject entry = new JsonObject();
            entry.addProperty("chName", category.getKey());
            entry.add("applicationConfigManageDtoList", category.getValue());
            list.add(entry);
        }
        return ok(list);
    }

    /** The tenant's banners (LiteBannerResponse). */
    private JsonObject banners(OaState.User user) {
        JsonArray list = new JsonArray();
        for (Banner banner : seed.banners) {
            if (banner.tenantId.equals(user.tenantId)) {
                JsonObject entry = new JsonObject();
                entry.addProperty("bannerUrl", banner.bannerUrl);
                entry.addProperty("skipUrl", banner.skipUrl);
                list.add(entry);
            }
        }
        return ok(list);
    }

    /** The tenant's latest news (HomeNewsResponse), configInfoVo the page of all news. */
    private JsonObject news(OaState.User user) {
        JsonArray records = new JsonArray();
        for (News news : seed.news) {
            if (news.tenantId.equals(user.tenantId)) {
                JsonObject entry = new JsonObject();
                entry.addProperty("title", news.title);
                entry.addProperty("cmsDetailUrl", news.cmsDetailUrl);
                entry.addProperty("status", news.status);
                records.add(entry);
            }
        }
        JsonObject data = new JsonObject();
        data.add("records", records);
        data.addProperty("configInfoVo", seed.newsMoreUrl);
        return ok(data);
    }

    /** The user's to-dos (MyTodoTaskResponse), configInfoVo the to-do centre. */
    private JsonObject todos(OaState.User user) {
        JsonArray list = new JsonArray();
        for (Todo todo : seed.todos) {
            if (todo.userId.equals(user.userId)) {
                JsonObject entry = new JsonObject();
                entry.addProperty("todoTitle", todo.todoTitle);
                entry.addProperty("contentSummary", todo.contentSummary);
                entry.addProperty("todoDetailUrl", todo.todoDetailUrl);
                list.add(entry);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("configInfoVo", seed.todoMoreUrl);
        data.add("myTodo", list);
        return ok(data);
    }

    /**
     * Each day of the month body.calendar ("yyyy-MM") with the user's entries of that day
     * (ScheduleCalResponse): status "y" for a day that has entries, "n" for one that has none.
     */
    private JsonObject scheduleMonth(OaState.User user, OaServer.Request request) {
        JsonElement calendar = request.jsonObject().get("calendar");
        YearMonth month;
        try {
            month = YearMonth.parse(calendar == null ? "" : calendar.getAsString());
        } catch (DateTimeParseException e) {
            return OaServer.envelope("500", "日期格式错误", null);
        }
        JsonArray days = new JsonArray();
        for (int d = 1; d <= month.lengthOfMonth(); d++) {
            LocalDate day = month.atDay(d);
            JsonArray entries = new JsonArray();
            for (Schedule schedule : seed.schedules) {
                if (schedule.userId.equals(user.userId) && today.plusDays(schedule.dayOffset).equals(day)) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("id", schedule.id);
                    entry.addProperty("theme", schedule.theme);
                    entry.addProperty("startTime", day + " " + schedule.start + ":00");
                    entry.addProperty("endTime", day + " " + schedule.end + ":00");
                    entry.addProperty("status", schedule.status);
                    entries.add(entry);
                }
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("day", day.toString());
            entry.addProperty("status", entries.size() > 0 ? "y" : "n");
            entry.add("scheduleVO", entries);
            days.add(entry);
        }
        return ok(days);
    }

    /** The built-in work statuses (WorkStatusBean). */
    private JsonObject builtInStatuses() {
        JsonArray list = new JsonArray();
        for (BuiltInStatus status : seed.workStatuses) {
            JsonObject entry = new JsonObject();
            entry.addProperty("id", status.id);
            entry.addProperty("workstatus", status.workstatus);
            entry.addProperty("icon", status.icon);
            list.add(entry);
        }
        return ok(list);
    }

    /** The user's own earlier statuses (WorkStatusBean), newest first. */
    private JsonObject statusHistory(OaState.User user) {
        JsonArray list = new JsonArray();
        for (String text : history.getOrDefault(user.userId, new ArrayList<>())) {
            JsonObject entry = new JsonObject();
            entry.addProperty("workstatus", text);
            list.add(entry);
        }
        return ok(list);
    }

    /**
     * Sets the user's status: body.wid a built-in one, or else body.workstatus the user's own
     * text, which goes to the top of the history; an empty text clears the status.
     */
    private JsonObject setStatus(OaState.User user, OaServer.Request request) {
        JsonObject body = request.jsonObject();
        if (body.has("wid")) {
            int wid = body.get("wid").getAsInt();
            for (BuiltInStatus status : seed.workStatuses) {
                if (status.id == wid) {
                    state.setWorkStatus(user.userId, wid, status.workstatus);
                    return ok(null);
                }
            }
            return OaServer.envelope("500", "工作状态不存在", null);
        }
        String text = body.has("workstatus") && !body.get("workstatus").isJsonNull()
                ? body.get("workstatus").getAsString().trim() : "";
        if (!text.isEmpty()) {
            List<String> own = history.computeIfAbsent(user.userId, id -> new ArrayList<>());
            own.remove(text);
            own.add(0, text);
        }
        state.setWorkStatus(user.userId, 0, text);
        return ok(null);
    }

    /** Removes body.workstatus from the user's history. */
    private JsonObject deleteHistory(OaState.User user, OaServer.Request request) {
        JsonElement text = request.jsonObject().get("workstatus");
        List<String> own = history.get(user.userId);
        if (text == null || own == null || !own.remove(text.getAsString())) {
            return OaServer.envelope("500", "历史状态不存在", null);
        }
        return ok(null);
    }
}
