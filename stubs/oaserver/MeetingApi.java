// Stand-in for the OA server (the app's REST API), which can't be had here: the endpoints of
// meetings and video calls.
package oaserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The OA server's endpoints for meetings and video calls: booked meetings (ulink), instant
 * meetings and joining by number. Meetings live in memory, seeded from seed-meeting.json; the app
 * books, starts, joins and cancels them, and each answer is read from what they hold. Every room
 * is on the one video gateway of the seed, which the Janus stand-in plays on this machine.
 */
final class MeetingApi {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static class Gateway {
        String index;
        String url;
        String address;
        int wsPort;
        int httpPort;
    }

    static class Meeting {
        String roomId;
        String reservationTitle;
        String hostId;
        String tenantId;
        int dayOffset;
        String start;
        int length;
        /** 0: booked, 1: running, 2: cancelled. */
        int status;
        String reservationPassword = "";
        boolean enableIMNotify;
        boolean enableEmailNotify;
        List<String> conferees = new ArrayList<>();
        transient LocalDateTime startTime;
        transient LocalDateTime endTime;
        /** Who joined the room through the server. */
        transient Set<String> joined = new LinkedHashSet<>();
    }

    private static class Seed {
        Gateway gateway;
        List<Meeting> meetings;
    }

    private final OaServer server;
    private final OaState state;
    private final Gateway gateway;
    private final Map<String, Meeting> meetings = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long lastRoomId;

    MeetingApi(OaServer server, OaState state) {
        this.server = server;
        this.state = state;
        Seed seed = OaState.seed("seed-meeting.json", Seed.class);
        gateway = seed.gateway;
        for (Meeting meeting : seed.meetings) {
            meeting.startTime = LocalDate.now().plusDays(meeting.dayOffset).atTime(
                    Integer.parseInt(meeting.start.substring(0, 2)), Integer.parseInt(meeting.start.substring(3)));
            meeting.endTime = meeting.startTime.plusHours(meeting.length);
            meeting.tenantId = state.userById(meeting.hostId).tenantId;
            add(meeting);
        }
    }

    void register() {
        server.route("GET", "/api/ulink/meetings/reservationGroupList/*", request -> withUser(request,
                user -> list(user, Integer.parseInt(last(request.path)))));
        server.route("GET", "/api/ulink/meetings/reservation/*", request -> withUser(request,
                user -> detail(meetings.get(last(request.path)))));
        server.route("POST", "/api/ulink/meetings/createReservation", request -> withUser(request,
                user -> book(request.jsonObject(), user)));
        server.route("POST", "/api/ulink/meetings/open/*", request -> withUser(request,
                user -> open(meetings.get(last(request.path)), user)));
        server.route("POST", "/api/ulink/meetings/cancelReservation/*", request -> withUser(request,
                user -> cancel(meetings.get(last(request.path)), user)));
        server.route("POST", "/api/ulink/meetings/join", request -> withUser(request,
                user -> join(meetings.get(string(request.jsonObject(), "roomId")), user, null)));
        server.route("POST", "/api/ulink/meetings/create", request -> withUser(request, this::instant));
        server.route("POST", "/api/meeting/meeting/selectById", request -> withUser(request,
                user -> select(meetings.get(string(request.jsonObject(), "roomid")))));
        server.route("POST", "/api/meeting/meeting/joinMeeting", request -> withUser(request, user -> {
            JsonObject body = request.jsonObject();
            return join(meetings.get(string(body, "roomid")), user, string(body, "password"));
        }));
        server.route("POST", "/api/meeting/meeting/checkStateForPC", request -> withUser(request,
                user -> state(meetings.get(string(request.jsonObject(), "roomid")))));
        // The gateway lookup of the coworker domain (https): any gateway, or a booked room's.
        server.route("POST", "/coworker", request -> gatewayAddress(request.jsonObject()));
    }

    private JsonElement gatewayAddress(JsonObject body) {
        String kind = string(body, "request");
        JsonObject answer = new JsonObject();
        if (!"gateway-address".equals(kind)
                && !("order-gateway-address".equals(kind) && meetings.containsKey(string(body, "room_id")))) {
            answer.addProperty("error", "unknown request or room");
            return answer;
        }
        answer.addProperty("index", gateway.index);
        answer.addProperty("address", gateway.address);
        answer.addProperty("wsPort", gateway.wsPort);
        answer.addProperty("httpPort", gateway.httpPort);
        answer.addProperty("coworker", gateway.url);
        return answer;
    }

    private interface UserRoute {
        JsonElement answer(OaState.User user);
    }

    private JsonElement withUser(OaServer.Request request, UserRoute route) {
        OaState.User user = server.user(request);
        if (user == null) {
            return OaServer.envelope("208", "登录已过期，请重新登录", null);
        }
        synchronized (this) {
            return route.answer(user);
        }
    }

    private void add(Meeting meeting) {
        meetings.put(meeting.roomId, meeting);
        lastRoomId = Math.max(lastRoomId, Long.parseLong(meeting.roomId));
    }

    /** The user's meetings (as host or attendee) of the next days, grouped by their day. */
    private JsonElement list(OaState.User user, int days) {
        Map<LocalDate, JsonArray> byDay = new TreeMap<>();
        LocalDate today = LocalDate.now();
        List<Meeting> sorted = new ArrayList<>(meetings.values());
        sorted.sort((a, b) -> a.startTime.compareTo(b.startTime));
        for (Meeting meeting : sorted) {
            LocalDate day = meeting.startTime.toLocalDate();
            if (day.isBefore(today) || !day.isBefore(today.plusDays(days))
                    || !(meeting.hostId.equals(user.userId) || meeting.conferees.contains(user.userId))) {
                continue;
            }
            JsonObject item = room(meeting);
            item.addProperty("reservationTitle", meeting.reservationTitle);
            item.addProperty("hostname", state.userById(meeting.hostId).name);
            item.addProperty("hostId", meeting.hostId);
            item.addProperty("status", meeting.status);
            item.addProperty("startTime", TIME.format(meeting.startTime));
            item.addProperty("endTime", TIME.format(meeting.endTime));
            byDay.computeIfAbsent(day, d -> new JsonArray()).add(item);
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<LocalDate, JsonArray> entry : byDay.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("date", entry.getKey().toString());
            group.add("list", entry.getValue());
            data.add(group);
        }
        return OaServer.envelope("200", "success", data);
    }

    private JsonElement detail(Meeting meeting) {
        if (meeting == null) {
            return OaServer.envelope("400", "会议不存在", null);
        }
        JsonObject data = room(meeting);
        data.addProperty("reservationTitle", meeting.reservationTitle);
        data.addProperty("reservationPassword", meeting.reservationPassword);
        data.addProperty("startTime", TIME.format(meeting.startTime));
        data.addProperty("endTime", TIME.format(meeting.endTime));
        data.addProperty("enableIMNotify", meeting.enableIMNotify);
        data.addProperty("enableEmailNotify", meeting.enableEmailNotify);
        data.addProperty("status", meeting.status);
        data.addProperty("hostId", meeting.hostId);
        JsonArray conferees = new JsonArray();
        for (String userId : meeting.conferees) {
            OaState.User conferee = state.userById(userId);
            JsonObject item = new JsonObject();
            item.addProperty("userId", userId);
            item.addProperty("username", conferee == null ? userId : conferee.name);
            item.addProperty("portraitUrl", conferee == null ? "" : conferee.portraitUrl);
            conferees.add(item);
        }
        data.add("conferees", conferees);
        return OaServer.envelope("200", "success", data);
    }

    /** The room's number and the gateway it runs on. */
    private JsonObject room(Meeting meeting) {
        JsonObject room = new JsonObject();
        room.addProperty("roomId", meeting.roomId);
        room.addProperty("url", gateway.url);
        room.addProperty("address", gateway.address);
        room.addProperty("wsPort", gateway.wsPort);
        room.addProperty("httpPort", gateway.httpPort);
        return room;
    }

    private JsonElement book(JsonObject body, OaState.User user) {
        String title = string(body, "reservationTitle");
        JsonArray conferees = body.has("conferees") && body.get("conferees").isJsonArray()
                ? body.getAsJsonArray("conferees") : new JsonArray();
        int length = body.has("length") ? body.get("length").getAsInt() : 0;
        LocalDateTime start;
        try {
            start = LocalDateTime.parse(string(body, "startTime"), TIME);
        } catch (RuntimeException e) {
            return OaServer.envelope("400", "会议开始时间有误", null);
        }
        if (title == null || title.trim().isEmpty()) {
            return OaServer.envelope("400", "会议标题不能为空", null);
        }
        if (length < 1 || length > 12) {
            return OaServer.envelope("400", "会议时长应为1至12小时", null);
        }
        if (conferees.size() == 0) {
            return OaServer.envelope("400", "请选择参会人员", null);
        }
        Meeting meeting = new Meeting();
        meeting.roomId = String.valueOf(lastRoomId + 1);
        meeting.reservationTitle = title;
        meeting.hostId = user.userId;
        meeting.tenantId = user.tenantId;
        meeting.startTime = start;
        meeting.endTime = start.plusHours(length);
        meeting.length = length;
        meeting.enableIMNotify = body.has("enableIMNotify") && body.get("enableIMNotify").getAsBoolean();
        meeting.enableEmailNotify = body.has("enableEmailNotify") && body.get("enableEmailNotify").getAsBoolean();
        if (body.has("enablePassword") && body.get("enablePassword").getAsBoolean()) {
            meeting.reservationPassword = String.format("%06d", random.nextInt(1000000));
        }
        for (JsonElement conferee : conferees) {
            String userId = string(conferee.getAsJsonObject(), "userId");
            if (userId != null && !meeting.conferees.contains(userId)) {
                meeting.conferees.add(userId);
            }
        }
        add(meeting);
        return OaServer.envelope("200", "预约成功", null);
    }

    private JsonElement open(Meeting meeting, OaState.User user) {
        if (meeting == null) {
            return OaServer.envelope("400", "会议不存在", null);
        }
        if (!meeting.hostId.equals(user.userId)) {
            return OaServer.envelope("400", "只有主持人可以开启会议", null);
        }
        if (meeting.status == 2) {
            return OaServer.envelope("400", "会议已取消", null);
        }
        meeting.status = 1;
        meeting.joined.add(user.userId);
        return OaServer.envelope("200", "success", null);
    }

    private JsonElement cancel(Meeting meeting, OaState.User user) {
        if (meeting == null) {
            return OaServer.envelope("400", "会议不存在", null);
        }
        if (!meeting.hostId.equals(user.userId)) {
            return OaServer.envelope("400", "只有主持人可以取消会议", null);
        }
        if (meeting.status != 0) {
            return OaServer.envelope("400", meeting.status == 1 ? "会议已开始，无法取消" : "会议已取消", null);
        }
        meeting.status = 2;
        return OaServer.envelope("200", "success", null);
    }

    /** Joins a running meeting; password, when given (joining by number), must be the meeting's. */
    private JsonElement join(Meeting meeting, OaState.User user, String password) {
        if (meeting == null) {
            return OaServer.envelope("400", "会议不存在", null);
        }
        if (meeting.status != 1) {
            return OaServer.envelope("400", meeting.status == 0 ? "会议尚未开始" : "会议已取消", null);
        }
        if (password != null && !meeting.reservationPassword.isEmpty()
                && !meeting.reservationPassword.equals(password)) {
            return OaServer.envelope("400", "会议密码错误", null);
        }
        meeting.joined.add(user.userId);
        return OaServer.envelope("200", "success", null);
    }

    /**
     * The state that a meeting card shows: 212 running, 215 cancelled, 213 over, 211 no such
     * meeting, 200 booked; the data says whether joining asks for the password.
     */
    private JsonElement state(Meeting meeting) {
        if (meeting == null) {
            return OaServer.envelope("211", "会议不存在", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("isRequiredPassword", meeting.reservationPassword.isEmpty() ? "0" : "1");
        if (meeting.status == 2) {
            return OaServer.envelope("215", "会议已取消", data);
        }
        if (meeting.status == 1) {
            return OaServer.envelope("212", "会议进行中", data);
        }
        if (LocalDateTime.now().isAfter(meeting.endTime)) {
            return OaServer.envelope("213", "会议已结束", data);
        }
        return OaServer.envelope("200", "success", data);
    }

    /** An instant meeting: a room that runs at once, hosted by the user. */
    private JsonElement instant(OaState.User user) {
        Meeting meeting = new Meeting();
        meeting.roomId = String.valueOf(lastRoomId + 1);
        meeting.reservationTitle = user.name + "的会议";
        meeting.hostId = user.userId;
        meeting.tenantId = user.tenantId;
        meeting.startTime = LocalDateTime.now().withNano(0);
        meeting.endTime = meeting.startTime.plusHours(1);
        meeting.length = 1;
        meeting.status = 1;
        meeting.joined.add(user.userId);
        add(meeting);
        return OaServer.envelope("200", "success", room(meeting));
    }

    /** The meeting as the number search shows it. */
    private JsonElement select(Meeting meeting) {
        if (meeting == null) {
            return OaServer.envelope("400", "会议不存在", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("roomid", Long.parseLong(meeting.roomId));
        data.addProperty("title", meeting.reservationTitle);
        data.addProperty("hostid", meeting.hostId);
        data.addProperty("hostname", state.userById(meeting.hostId).name);
        data.addProperty("startdate", meeting.startTime.toLocalDate().toString());
        data.addProperty("enddate", meeting.endTime.toLocalDate().toString());
        data.addProperty("starttime", meeting.startTime.toLocalTime().toString());
        data.addProperty("endtime", meeting.endTime.toLocalTime().toString());
        data.addProperty("cyclemeeting", false);
        data.addProperty("password", !meeting.reservationPassword.isEmpty());
        data.addProperty("allowin", meeting.status == 1);
        data.addProperty("hostin", meeting.joined.contains(meeting.hostId));
        data.addProperty("attendancecount", meeting.joined.size());
        return OaServer.envelope("200", "success", data);
    }

    private static String last(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static String string(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
    }
}
