// Stand-in for the OA server (the app's REST API), which can't be had here: the endpoints of
// workflow and feedback.
package oaserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The OA server's endpoints for workflow and feedback: the process types of a tenant, its
 * processes with their approval tasks and the users' drafts (the bpmServer lists, paged and
 * filtered), the people of a process and the mail about it, the process web page (bpm/client) with
 * the calls its script makes, and the users' feedback with its uploaded photos. Seeded from
 * seed-workflow.json; what the app posts is kept.
 */
final class WorkflowApi {

    static final class ProcessDef {
        String tenantId;
        String processDefId;
        String processName;
    }

    static final class Task {
        String taskId;
        /** The user id of the approver. */
        String assignee;
        /** Null while the task waits, else "agree" or "reject". */
        String result;
        String comment;
    }

    static final class Process {
        String processId;
        String processDefId;
        String title;
        /** The user id of the initiator. */
        String initiator;
        /** Started this many days before the server started. */
        int daysAgo;
        /** running, finish, revocation or reject. */
        String status;
        List<Task> tasks;
        List<String> notifyPeople;
    }

    static final class Draft {
        String draftId;
        String userId;
        String processDefId;
        String draftName;
    }

    static final class Feedback {
        String id;
        String userId;
        String feedbackInfo;
        String feedbackPicture;
        String mobile;
        int relation;
        /** 0 accepted, 1 processing, 2 completed. */
        int status;
        String createTime;
    }

    /** A mail the app sent about a process. */
    static final class Mail {
        String from;
        String title;
        String content;
        String to;
        String cc;
    }

    private static final class Seed {
        List<ProcessDef> processDefs;
        List<Process> processes;
        List<Draft> drafts;
        List<Feedback> feedback;
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** The start-time filters of the list screen, in days. */
    private static final String[] PERIODS = {"hebdomad", "oneMonths", "trimester", "Semester"};
    private static final int[] PERIOD_DAYS = {7, 30, 90, 180};

    /** The bridge helpers of the page, as WebApi's pages run them. */
    private static final String BRIDGE_SCRIPT = "<script>\n"
            + "var seq = 0;\n"
            + "function call(method, data, done) {\n"
            + "  var cb = 'dscb' + (seq++);\n"
            + "  window[cb] = function (v) { if (done) done(v); };\n"
            + "  return _dsbridge.call(method, JSON.stringify({data: data, _dscbstub: cb}));\n"
            + "}\n"
            + "function req(data) { return {app_key: 'oa-bpm', Version: '1.0', data: data}; }\n"
            + "var handlers = {};\n"
            + "window._handleMessageFromNative = function (info) {\n"
            + "  if (handlers[info.method]) handlers[info.method].apply(null, info.data);\n"
            + "};\n"
            + "_dsbridge.call('_dsb.dsinit', '{}');\n"
            + "</script>\n";

    private final OaServer server;
    private final OaState state;
    private final Gson gson = new Gson();
    private final LocalDateTime started = LocalDateTime.now().withNano(0);
    private final List<ProcessDef> processDefs;
    private final List<Process> processes;
    private final List<Draft> drafts;
    private final List<Feedback> feedback;
    private final List<Mail> mails = new ArrayList<>();
    /** Names of the uploaded feedback photos, by the address handed out. */
    private final List<String> uploads = new ArrayList<>();
    private int lastId = 500;

    WorkflowApi(OaServer server, OaState state) {
        this.server = server;
        this.state = state;
        Seed seed = OaState.seed("seed-workflow.json", Seed.class);
        processDefs = seed.processDefs;
        processes = seed.processes;
        drafts = seed.drafts;
        feedback = seed.feedback;
    }

    /** A route that needs a logged-in user. */
    private interface UserRoute {
        JsonElement answer(OaServer.Request request, OaState.User user) throws java.io.IOException;
    }

    private OaServer.Route withUser(UserRoute route) {
        return request -> {
            OaState.User user = server.user(request);
            if (user == null) {
                return OaServer.envelope("208", "登录已过期，请重新登录", null);
            }
            synchronized (this) {
                return route.answer(request, user);
            }
        };
    }

    /** A route of the process page, whose script sends the token of the page's address. */
    private OaServer.Route withPageUser(UserRoute route) {
        return request -> {
            OaState.User user = state.userByToken(request.query.get("token"));
            if (user == null) {
                return OaServer.envelope("208", "登录已过期，请重新登录", null);
            }
            synchronized (this) {
                return route.answer(request, user);
            }
        };
    }

    private static JsonObject ok(JsonElement data) {
        return OaServer.envelope("200", "success", data);
    }

    void register() {
        server.route("GET", "/bpmServer/processDef/publish", withUser((request, user) -> {
            JsonArray types = new JsonArray();
            for (ProcessDef def : processDefs) {
                if (def.tenantId.equals(user.tenantId)) {
                    JsonObject type = new JsonObject();
                    type.addProperty("processDefId", def.processDefId);
                    type.addProperty("processName", def.processName);
                    type.addProperty("publish", true);
                    types.add(type);
                }
            }
            return ok(page(types, request));
        }));
        server.route("POST", "/bpmServer/history/initiator/appfilter", withUser(this::launched));
        server.route("POST", "/bpmServer/task/app", withUser((request, user) -> tasks(request, user, false)));
        server.route("POST", "/bpmServer/history/approver/appfilter", withUser((request, user) -> tasks(request, user, true)));
        server.route("POST", "/bpmServer/process/draft/filter", withUser(this::draftList));
        server.route("GET", "/bpmServer/process/personnel/*", withUser(this::personnel));
        server.route("GET", "/bpmServer/mail/processMailInfo/*", withUser(this::mailInfo));
        server.route("POST", "/bpmServer/mail/send", withUser(this::sendMail));

        server.route("POST", "/api/fileserver/fileupload/store/appicon", withUser(this::upload));
        server.route("POST", "/api/ulite/UliteFeedbackController/addFeedbackMapper", withUser(this::addFeedback));
        server.route("GET", "/api/ulite/UliteFeedbackController/selectFeedbackMapper", withUser((request, user) -> {
            JsonArray rows = new JsonArray();
            for (int i = feedback.size() - 1; i >= 0; i--) {
                Feedback item = feedback.get(i);
                if (item.userId.equals(user.userId) && String.valueOf(item.status).equals(request.query.get("status"))) {
                    rows.add(gson.toJsonTree(item));
                }
            }
            return ok(rows);
        }));

        // The H5 app's page (the app asks for "//teamLinkH5/"): its feedback route,
        // #/suggestion/list?token=T, lists the user's feedback of each state.
        server.page("/teamLinkH5/", request -> "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>我的反馈</title>"
                + "</head><body>\n" + BRIDGE_SCRIPT + "<h2>我的反馈</h2><ul id=\"list\"></ul><pre id=\"result\"></pre>\n<script>\n"
                + "var token = (location.hash.match(/token=([^&]*)/) || [])[1];\n"
                + "if (location.hash.indexOf('#/suggestion/list') === 0) ['已受理', '处理中', '处理完成'].forEach(function (state, status) {\n"
                + "  fetch('/api/ulite/UliteFeedbackController/selectFeedbackMapper?status=' + status, {headers: {'X-token': token}})\n"
                + "    .then(function (r) { return r.json(); }).then(function (r) {\n"
                + "      if (r.code === '208') { call('UIApi.userHasLoginOut', {}); return; }\n"
                + "      r.data.forEach(function (f) {\n"
                + "        var item = document.createElement('li');\n"
                + "        item.textContent = state + ' ' + f.feedbackInfo;\n"
                + "        document.getElementById('list').appendChild(item);\n"
                + "      });\n"
                + "    });\n"
                + "});\n</script>\n</body></html>\n");

        // The process page routes by its hash, #/approveTask?taskId=..&token=.. and the like, which
        // the browser keeps to itself: its script sends that query to /bpm/api/<route>.
        server.page("/bpm/client/", request -> processPage());
        server.route("GET", "/bpm/api/approveTask", withPageUser((request, user) -> {
            Task task = task(request.query.get("taskId"), user);
            return task == null ? OaServer.envelope("404", "审批任务不存在", null) : ok(processJson(processOf(task), user));
        }));
        server.route("POST", "/bpm/api/approveTask", withPageUser(this::approve));
        server.route("GET", "/bpm/api/processHistoryPage", withPageUser((request, user) -> {
            Process process = process(request.query.get("processId"), user);
            return process == null ? OaServer.envelope("404", "流程不存在", null) : ok(processJson(process, user));
        }));
        server.route("GET", "/bpm/api/startProcessByDraft", withPageUser((request, user) -> {
            Draft draft = draft(request.query.get("draftId"), user);
            if (draft == null) {
                return OaServer.envelope("404", "草稿不存在", null);
            }
            JsonObject data = new JsonObject();
            data.addProperty("processName", def(draft.processDefId).processName);
            data.addProperty("title", draft.draftName);
            JsonArray actions = new JsonArray();
            actions.add("提交");
            data.add("actions", actions);
            return ok(data);
        }));
        server.route("POST", "/bpm/api/startProcessByDraft", withPageUser(this::submitDraft));
    }

    /** The page of pageNo (from 0) and pageSize of the query, as the app's PageBean. */
    private static JsonObject page(JsonArray all, OaServer.Request request) {
        int pageNo = Integer.parseInt(request.query.getOrDefault("pageNo", "0"));
        long pageSize = Long.parseLong(request.query.getOrDefault("pageSize", "10"));
        JsonArray rows = new JsonArray();
        for (long i = pageNo * pageSize; i < all.size() && i < (pageNo + 1) * pageSize; i++) {
            rows.add(all.get((int) i));
        }
        JsonObject page = new JsonObject();
        page.add("data", rows);
        page.addProperty("total", all.size());
        return page;
    }

    private ProcessDef def(String processDefId) {
        for (ProcessDef def : processDefs) {
            if (def.processDefId.equals(processDefId)) {
                return def;
            }
        }
        return null;
    }

    private String startTime(Process process) {
        return started.minusDays(process.daysAgo).format(TIME);
    }

    /** Whether the process passes the list screen's filters in the request body. */
    private boolean matches(Process process, JsonObject filter) {
        if (filter.has("selectProcessDefList") && filter.get("selectProcessDefList").isJsonArray()) {
            boolean found = false;
            for (JsonElement id : filter.getAsJsonArray("selectProcessDefList")) {
                found |= id.getAsString().equals(process.processDefId);
            }
            if (!found) {
                return false;
            }
        }
        String search = string(filter, "search");
        if (search != null && !process.title.contains(search) && !def(process.processDefId).processName.contains(search)) {
            return false;
        }
        String period = string(filter, "startTime");
        for (int i = 0; i < PERIODS.length; i++) {
            if (PERIODS[i].equals(period) && process.daysAgo > PERIOD_DAYS[i]) {
                return false;
            }
        }
        return true;
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    private JsonObject row(Process process) {
        JsonObject row = new JsonObject();
        OaState.User initiator = state.userById(process.initiator);
        row.addProperty("initiatorUserName", initiator == null ? "" : initiator.name);
        row.addProperty("processId", process.processId);
        row.addProperty("processDefId", process.processDefId);
        row.addProperty("processName", def(process.processDefId).processName);
        row.addProperty("title", process.title);
        row.addProperty("startTime", startTime(process));
        row.addProperty("processStatus", process.status);
        return row;
    }

    /** The processes the user started, newest first, of the status asked for. */
    private JsonElement launched(OaServer.Request request, OaState.User user) {
        JsonObject filter = request.jsonObject();
        String status = string(filter, "processStatus");
        JsonArray rows = new JsonArray();
        for (Process process : newestFirst()) {
            if (process.initiator.equals(user.userId) && (status == null || status.equals(process.status))
                    && matches(process, filter)) {
                rows.add(row(process));
            }
        }
        return ok(page(rows, request));
    }

    /** The user's tasks that wait (done false) or that the user decided (done true). */
    private JsonElement tasks(OaServer.Request request, OaState.User user, boolean done) {
        JsonObject filter = request.jsonObject();
        JsonArray rows = new JsonArray();
        for (Process process : newestFirst()) {
            for (Task task : process.tasks) {
                if (task.assignee.equals(user.userId) && (task.result != null) == done
                        && (done || "running".equals(process.status)) && matches(process, filter)) {
                    JsonObject row = row(process);
                    row.addProperty("taskId", task.taskId);
                    rows.add(row);
                }
            }
        }
        return ok(page(rows, request));
    }

    private JsonElement draftList(OaServer.Request request, OaState.User user) {
        JsonObject filter = request.jsonObject();
        String search = string(filter, "search");
        JsonArray rows = new JsonArray();
        for (Draft draft : drafts) {
            String name = def(draft.processDefId).processName;
            if (draft.userId.equals(user.userId) && (search == null || draft.draftName.contains(search) || name.contains(search))) {
                JsonObject row = new JsonObject();
                row.addProperty("draftId", draft.draftId);
                row.addProperty("draftName", draft.draftName);
                row.addProperty("processName", name);
                rows.add(row);
            }
        }
        return ok(page(rows, request));
    }

    private List<Process> newestFirst() {
        List<Process> sorted = new ArrayList<>(processes);
        sorted.sort(java.util.Comparator.comparingInt(p -> p.daysAgo));
        return sorted;
    }

    /** The process that the user may see: one of the user's tenant that the user started or approves. */
    private Process process(String processId, OaState.User user) {
        for (Process process : processes) {
            if (process.processId.equals(processId) && def(process.processDefId).tenantId.equals(user.tenantId)) {
                boolean involved = process.initiator.equals(user.userId) || process.notifyPeople.contains(user.userId);
                for (Task task : process.tasks) {
                    involved |= task.assignee.equals(user.userId);
                }
                return involved ? process : null;
            }
        }
        return null;
    }

    /** The user's own task of that id. */
    private Task task(String taskId, OaState.User user) {
        for (Process process : processes) {
            for (Task task : process.tasks) {
                if (task.taskId.equals(taskId) && task.assignee.equals(user.userId)) {
                    return task;
                }
            }
        }
        return null;
    }

    private Process processOf(Task task) {
        for (Process process : processes) {
            if (process.tasks.contains(task)) {
                return process;
            }
        }
        return null;
    }

    private Draft draft(String draftId, OaState.User user) {
        for (Draft draft : drafts) {
            if (draft.draftId.equals(draftId) && draft.userId.equals(user.userId)) {
                return draft;
            }
        }
        return null;
    }

    /** The rest of the path after prefix, split at "/". */
    private static String[] pathArgs(OaServer.Request request, String prefix) {
        return request.path.substring(prefix.length()).split("/");
    }

    private String employeeNo(String userId) {
        OaState.User user = state.userById(userId);
        return user == null ? null : user.employeeNo;
    }

    /** The initiator, approvers and people to notify of the process, by employee number. */
    private JsonElement personnel(OaServer.Request request, OaState.User user) {
        String[] args = pathArgs(request, "/bpmServer/process/personnel/");
        Process process = args.length == 2 ? process(args[1], user) : null;
        if (process == null || !process.processDefId.equals(args[0])) {
            return OaServer.envelope("404", "流程不存在", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("initiator", employeeNo(process.initiator));
        JsonArray assignee = new JsonArray();
        for (Task task : process.tasks) {
            assignee.add(employeeNo(task.assignee));
        }
        data.add("assignee", assignee);
        JsonArray notify = new JsonArray();
        for (String userId : process.notifyPeople) {
            notify.add(employeeNo(userId));
        }
        data.add("notifyPeople", notify);
        return ok(data);
    }

    private String mailTitle(Process process) {
        return "【" + def(process.processDefId).processName + "】" + process.title;
    }

    /** The subject and body of a mail about the process, from its state. */
    private JsonElement mailInfo(OaServer.Request request, OaState.User user) {
        String[] args = pathArgs(request, "/bpmServer/mail/processMailInfo/");
        Process process = args.length == 2 ? process(args[1], user) : null;
        if (process == null || !process.processDefId.equals(args[0])) {
            return OaServer.envelope("404", "流程不存在", null);
        }
        OaState.User initiator = state.userById(process.initiator);
        JsonObject data = new JsonObject();
        data.addProperty("title", mailTitle(process));
        data.addProperty("content", "<p>" + initiator.name + "于" + startTime(process) + "发起的" + def(process.processDefId).processName
                + "「" + process.title + "」" + ("finish".equals(process.status) ? "已完成" : "正在审批") + "。</p>");
        return ok(data);
    }

    private JsonElement sendMail(OaServer.Request request, OaState.User user) {
        Mail mail = gson.fromJson(request.jsonObject(), Mail.class);
        if (mail.to == null || mail.to.isEmpty()) {
            return OaServer.envelope("400", "收件人不能为空", null);
        }
        mail.from = user.userId;
        mails.add(mail);
        return ok(null);
    }

    /** A feedback photo: kept by name, data is the address it is kept under. */
    private JsonElement upload(OaServer.Request request, OaState.User user) {
        Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(new String(request.body, StandardCharsets.ISO_8859_1));
        if (!name.find()) {
            return OaServer.envelope("400", "文件不能为空", null);
        }
        uploads.add(name.group(1));
        JsonObject answer = ok(null);
        answer.addProperty("data", server.url() + "feedback/" + uploads.size() + "/" + name.group(1));
        return answer;
    }

    private JsonElement addFeedback(OaServer.Request request, OaState.User user) {
        Feedback item = gson.fromJson(request.jsonObject(), Feedback.class);
        if (item.feedbackInfo == null || item.feedbackInfo.trim().isEmpty()) {
            return OaServer.envelope("400", "反馈内容不能为空", null);
        }
        item.id = "F" + (++lastId);
        item.userId = user.userId;
        item.status = 0;
        item.createTime = LocalDateTime.now().format(TIME);
        feedback.add(item);
        return ok(null);
    }

    /** A process as its page shows it: its steps, the mails about it and what the user may do. */
    private JsonObject processJson(Process process, OaState.User user) {
        JsonObject data = row(process);
        JsonArray steps = new JsonArray();
        JsonArray actions = new JsonArray();
        for (Task task : process.tasks) {
            JsonObject step = new JsonObject();
            step.addProperty("taskId", task.taskId);
            step.addProperty("approver", state.userById(task.assignee).name);
            step.addProperty("result", task.result == null ? "审批中" : "agree".equals(task.result) ? "已同意" : "已驳回");
            step.addProperty("comment", task.comment);
            steps.add(step);
            if (task.result == null && task.assignee.equals(user.userId) && "running".equals(process.status)) {
                actions.add("同意");
                actions.add("驳回");
            }
        }
        data.add("steps", steps);
        data.add("actions", actions);
        JsonArray notices = new JsonArray();
        for (Mail mail : mails) {
            if (mailTitle(process).equals(mail.title)) {
                notices.add(mail.to);
            }
        }
        data.add("mailedTo", notices);
        return data;
    }

    /** The page's 同意 or 驳回: decides the user's waiting task and so the process. */
    private JsonElement approve(OaServer.Request request, OaState.User user) {
        Task task = task(request.query.get("taskId"), user);
        Process process = task == null ? null : processOf(task);
        if (task == null || task.result != null || !"running".equals(process.status)) {
            return OaServer.envelope("400", "该任务已处理", null);
        }
        String action = string(request.jsonObject(), "action");
        if (!"同意".equals(action) && !"驳回".equals(action)) {
            return OaServer.envelope("400", "审批操作错误", null);
        }
        task.result = "同意".equals(action) ? "agree" : "reject";
        task.comment = string(request.jsonObject(), "comment");
        boolean allAgreed = true;
        for (Task step : process.tasks) {
            allAgreed &= "agree".equals(step.result);
        }
        if ("reject".equals(task.result)) {
            process.status = "reject";
        } else if (allAgreed) {
            process.status = "finish";
        }
        return ok(processJson(process, user));
    }

    /** The draft page's 提交: starts the process, with the user's colleagues as its approvers. */
    private JsonElement submitDraft(OaServer.Request request, OaState.User user) {
        Draft draft = draft(request.query.get("draftId"), user);
        if (draft == null) {
            return OaServer.envelope("404", "草稿不存在", null);
        }
        Process process = new Process();
        process.processId = "P" + (++lastId);
        process.processDefId = draft.processDefId;
        process.title = draft.draftName;
        process.initiator = user.userId;
        process.status = "running";
        process.tasks = new ArrayList<>();
        process.notifyPeople = new ArrayList<>();
        for (OaState.User colleague : state.usersOfTenant(user.tenantId)) {
            if (!colleague.userId.equals(user.userId)) {
                Task task = new Task();
                task.taskId = "T" + (++lastId);
                task.assignee = colleague.userId;
                process.tasks.add(task);
            }
        }
        if (process.tasks.isEmpty()) {
            return OaServer.envelope("400", "没有可以审批的人", null);
        }
        processes.add(process);
        drafts.remove(draft);
        return ok(processJson(process, user));
    }

    /**
     * The process page. Its script reads the route and query of the address's hash, asks
     * /bpm/api/<route> for the item, shows it, sets the screen's title and puts the actions the
     * user may take in the screen's menu (UIApi.setNavigation); the menu calls the page's "act"
     * handler, which posts the action and, once it is done, toasts and closes the screen.
     */
    private static String processPage() {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>流程</title></head><body>\n" + BRIDGE_SCRIPT
                + "<h2 id=\"name\"></h2><p id=\"title\"></p><ul id=\"steps\"></ul><pre id=\"result\"></pre>\n<script>\n"
                + "var route = location.hash.replace(/^#\\//, '').split('?');\n"
                + "var api = '/bpm/api/' + route[0] + '?' + (route[1] || '');\n"
                + "function show(r) {\n"
                + "  if (r.code === '208') { call('UIApi.userHasLoginOut', {}); return false; }\n"
                + "  if (r.code !== '200') { call('UIApi.toast', req({tips: r.message})); return false; }\n"
                + "  document.getElementById('name').textContent = r.data.processName;\n"
                + "  document.getElementById('title').textContent = r.data.title;\n"
                + "  document.getElementById('steps').innerHTML = (r.data.steps || []).map(function (s) {\n"
                + "    return '<li>' + s.approver + ' ' + s.result + '</li>'; }).join('');\n"
                + "  return true;\n"
                + "}\n"
                + "fetch(api).then(function (r) { return r.json(); }).then(function (r) {\n"
                + "  if (!show(r)) return;\n"
                + "  call('UIApi.setTitle', req({title: r.data.processName}));\n"
                + "  if (r.data.actions.length) call('UIApi.setNavigation', {data: r.data.actions.map(function (a) {\n"
                + "    return {name: a, callbackEventName: 'act', callbackEventParam: a}; })});\n"
                + "});\n"
                + "handlers.act = function (action) {\n"
                + "  fetch(api, {method: 'POST', body: JSON.stringify({action: action})})\n"
                + "    .then(function (r) { return r.json(); }).then(function (r) {\n"
                + "      if (!show(r)) return;\n"
                + "      call('UIApi.toast', req({tips: action + '成功'}));\n"
                + "      call('UIApi.closeWebview', {});\n"
                + "    });\n"
                + "};\n"
                + "</script>\n</body></html>\n";
    }
}
